/*
 * Checks the server for a newer app version and prompts the user. requestUpgradeInfo posts to the
 * upgrade endpoint on a new thread, parses the reply and, if that yields an object, sends it as
 * message 1 to an UpgradeHandler on the main looper. The handler compares the server's latest
 * version code with the installed one, then shows a dialog in an Activity or opens the store from
 * any other context. Optional upgrades are limited to about one prompt a day through a cache
 * folder whose child is named with the time of the last prompt: showUpgradeDialog writes it and
 * hasRecentCheck reads it.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melvabex.sandbox.utils.FileUtils;
import com.melvabex.sdk.business.downloader.oversea.DownloadLauncher;
import com.melvabex.sdk.business.upgrade.bean.UpgradeInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import com.ixtatec.assistant.utilities.ApiClient;

public class UpgradeManager {

    /**
     * Holds the context through a WeakReference so a pending message does not keep an Activity
     * reachable; if the context has been collected, the message is ignored.
     */
    private static class UpgradeHandler extends Handler {

        String packageName;
        WeakReference<Context> contextRef;

        public UpgradeHandler(Context context, String packageName, Looper mainLooper) {
            super(mainLooper);
            this.packageName = packageName;
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextRef.get();
            if(context!=null) {
                switch (msg.what) {
                    case 1:
                        UpgradeInfo info = (UpgradeInfo) msg.obj;
                        if (info != null && info.getData() != null) {
                            // getVersionCode gives 0 when the package cannot be found, so any
                            // positive latest version then counts as newer.
                            boolean needUpgrade = info.getData().getLatestVerCode() > getVersionCode(context, packageName);
                            // Only optional upgrades are held back by the one-day check; forced
                            // ones bypass it and are shown every time.
                            if (info.getData().getEnforce() == UpgradeInfo.UNFORCE &&  hasRecentCheck(context)) {
                                return;
                            }
                            if (needUpgrade) {
                                String gpUrl = info.getData().getGpMarketUrl();
                                // A dialog needs an Activity; any other context goes straight to
                                // the store.
                                if (context instanceof Activity) {
                                    showUpgradeDialog(context, info.getData().getLatestDes(), gpUrl, info.getData().getEnforce());
                                } else {
                                    DownloadLauncher.openStore(context, gpUrl, "");
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * When enforce is not UNFORCE the dialog cannot be cancelled and has only the confirm button.
     */
    public static void showUpgradeDialog(final Context context, String content, final String gpUrl, final int enforce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setPositiveButton(AppResources.Strings.upgradeConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadLauncher.openStore(context, gpUrl, "");
                if (enforce == UpgradeInfo.UNFORCE) dialog.dismiss();
            }
        });
        if (UpgradeInfo.UNFORCE == enforce) {
            builder.setNegativeButton(AppResources.Strings.upgradeCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().setCanceledOnTouchOutside(true);
            builder.setCancelable(false);
        } else {
            builder.setCancelable(false);
            builder.create().setCanceledOnTouchOutside(false);
        }

        // The dialog is shown only on an Activity that is not finishing; otherwise nothing is
        // shown and no prompt time is written.
        if (context != null && context instanceof Activity && (!((Activity)context).isFinishing())) {
            AlertDialog dialog = builder.create();
            // Touching outside closes only the optional dialog.
            dialog.setCanceledOnTouchOutside(UpgradeInfo.UNFORCE == enforce);
            dialog.show();
            if (UpgradeInfo.UNFORCE != enforce) {
                // An AlertDialog button dismisses the dialog after its listener runs, so the forced
                // dialog's button is given a plain click listener that only opens the store.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadLauncher.openStore(context, gpUrl, "");
                    }
                });
            }
            if (UpgradeInfo.UNFORCE == enforce) {
                // Writing the prompt time only when an optional dialog is shown starts the one-day
                // quiet period that hasRecentCheck tests.
                clearCheckCache(context);
            }
        }
    }

    public static void requestUpgradeInfo(final Context context, final String packageName, boolean silently) {
        final UpgradeHandler handler = new UpgradeHandler(context, packageName, Looper.getMainLooper());
        Thread upgradeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String appUpgradeUrl = "/box/app/get_upgrade_info";
                // Runs on the new thread because it is a network call; a failed or empty response
                // sends no message, so nothing is shown.
                String jsonResult = ApiClient.postJson(appUpgradeUrl, null);
                UpgradeInfo upgradeInfo = null;
                if (!TextUtils.isEmpty(jsonResult)) {
                    upgradeInfo = JsonUtils.fromJson(jsonResult, UpgradeInfo.class);
                }

                if (upgradeInfo != null) {
                    // The handler is bound to the main looper, so the dialog and store calls in
                    // handleMessage run on the main thread.
                    handler.obtainMessage(1, upgradeInfo).sendToTarget();
                }
            }
        });
        upgradeThread.start();
    }

    private static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }

    /**
     * Returns true when the cache folder's first listed child is named with a millisecond time no
     * more than 24 hours old: a name 3 hours old gives true and one 25 hours old gives false. A
     * missing folder, an empty folder or a non-numeric name gives false.
     */
    private static boolean hasRecentCheck(Context context) {
        File upgradeCircle = new File(context.getCacheDir(), UpgradeManager.class.getSimpleName());
        boolean saveTimeNotEnough = false;
        if (upgradeCircle.exists() ) {
            File[] files = upgradeCircle.listFiles();
            if (files != null && files.length > 0 && files[0] != null) {
                String fileName = files[0].getName();
                if (!TextUtils.isEmpty(fileName)) {
                    try {
                        long circle = Long.valueOf(fileName);
                        long current = System.currentTimeMillis();
                        // A time in the future gives a negative difference and also counts as
                        // recent.
                        saveTimeNotEnough = (current - circle) <= TimeUnit.DAYS.toMillis(1);
                    } catch (Exception e) {

                    }
                }
            }
        }
        return saveTimeNotEnough;
    }

    /**
     * Removes the old folder together with its timestamp child, then recreates it with one child
     * named for the current time, so listFiles finds a single entry.
     */
    private static void clearCheckCache(Context context) {
        File upgradeCircle = new File(context.getCacheDir(), UpgradeManager.class.getSimpleName());
        FileUtils.rm(upgradeCircle);
        new File(upgradeCircle, String.valueOf(System.currentTimeMillis())).mkdirs();
    }
}
