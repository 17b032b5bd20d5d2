/*
 * Builds the settings screen. onCreate inflates the layout, looks up each row and toggle, and
 * wires their clicks to the about page, the bootstrap call, logout, data transfer and the upgrade
 * check. Logout happens in two steps: the confirm dialog clears the local session and hides the
 * row at once, then restarts a loader whose LogoutLoader posts the logout request on a background
 * thread. Data transfer reads the installed target package's version code, asks SyncDataHelper for
 * matching configs, and lets the user pick one in a dialog before syncing off the main thread.
 * Both toggles read their start state from AppSettings and write each change straight back.
 */
package com.ixtatec.assistant.sdk.biz.other;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.ActionLogger;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.AppConfig;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.PackageHelper;
import com.ixtatec.assistant.PackageUtils;
import com.ixtatec.assistant.SdkBootstrap;
import com.ixtatec.assistant.UpgradeChecker;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.biz.other.loader.DialogMsgConfigloader;
import com.ixtatec.assistant.sdk.syncdata.SyncDataHelper;
import com.ixtatec.assistant.sdk.syncdata.SyncDataView;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.widgets.ToggleButton;

import java.util.List;

public class SettingActivity extends BaseActivity {

    /**
     * These rows are bound in onCreate before any listener is set. logOffLayout is also read by
     * the logout confirm handler, which hides the row.
     */
    RelativeLayout aboutUsLayout;
    RelativeLayout fiveStarLayout;
    RelativeLayout logOffLayout;
    RelativeLayout dataTransferLayout;
    RelativeLayout upgradeLayout;
    private LinearLayout mobileDataLayout;
    private ToggleButton hideImageToggle;
    private ToggleButton downloadWifiOnlyToggle;

    /**
     * This single callbacks object supplies the loader id through its hashCode in
     * showLogoutDialog. Because the same object is used each time, repeated logouts reuse one id.
     */
    private LoaderManager.LoaderCallbacks<String> loaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            // Ignores id and args. Every loader made through these callbacks is a LogoutLoader,
            // which starts its own request in its constructor.
            return new LogoutLoader(SettingActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            // Receives the logout response string on the main thread and hands it to handleResult.
            handleResult(loader, data);
        }

        public void handleResult(Loader<String> loader, String data) {

        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }
    };

    /**
     * Asks for confirmation before logging out. Only the positive button acts; the negative one
     * just closes the dialog.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.SettingActivity_logout)
                .setPositiveButton(R.string.App_str_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The local session is cleared first and the row is hidden right away. The
                        // server request below runs afterwards in the background and does not gate
                        // these steps.
                        AccountSession.getInstance().logout();
                        logOffLayout.setVisibility(View.GONE);
                        // These two refreshes run after logout() has cleared the session.
                        FusionAdsManager.refreshAdPages(SettingActivity.this);
                        new DialogMsgConfigloader(SettingActivity.this).startLoading();
                        // restartLoader is used instead of initLoader, so each confirm builds a
                        // fresh LogoutLoader and sends a new request even when a loader with this
                        // id already exists.
                        getSupportLoaderManager().restartLoader(loaderCallbacks.hashCode(), null, loaderCallbacks);

                    }
                }).setNegativeButton(R.string.App_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Shows the backup choice dialog for the target package. The same no-more-data toast covers
     * three cases: the package is not installed, the config list is null or empty, or any
     * exception is thrown.
     */
    private void startDataSync() {
        if (!PackageUtils.isInstalled(AppConstants.terrariaPackage)) {
            BottomToast.show(R.string.App_str_no_more_data);
            return;
        }
        PackageHelper packageHelper = new PackageHelper(this);
        try {
            // Flags 0 asks only for basic package info. Its versionCode is passed to
            // getSyncDataList along with the package name.
            PackageInfo packageInfo = packageHelper.getPackageInfo(AppConstants.terrariaPackage, 0);
            int versionCode = packageInfo.versionCode;
            List<Bundle> configList = SyncDataHelper.getSyncDataList(this, AppConstants.terrariaPackage, versionCode);

            if (configList == null || configList.isEmpty()) {
                BottomToast.show(R.string.App_str_no_more_data);
                return;
            }

            SyncDataView view = new SyncDataView(this, configList);

            // The dialog is built and shown before the callback is set, so the callback can close
            // it. It is final so the anonymous class can use it.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(view).create();
            dialog.show();
            view.setActionCallback(new SyncDataView.ActionCallback() {
                @Override
                public void onPrimaryAction() {//取消
                    dialog.dismiss();
                }

                @Override
                public void onItemAction(final Bundle bundle) {//选择备份
                    dialog.dismiss();
                    showLoading();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a new thread so the sync does not block the main thread. It
                            // takes the chosen bundle's "auth" string and the context from
                            // FusionAdsManager, not this activity.
                            SyncDataHelper.syncData(FusionAdsManager.getContext(), bundle.getString("auth"));
                            // hideLoading is called only after syncData returns, which pairs it
                            // with the showLoading above.
                            hideLoading();
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            // Any failure in this block, including the package lookup, is printed and the user
            // sees the same no-more-data toast.
            e.printStackTrace();
            BottomToast.show(R.string.App_str_no_more_data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_setting);
        findViewById(R.id.iv_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        aboutUsLayout = (RelativeLayout) findViewById(R.id.layoutId_about_us);
        fiveStarLayout = (RelativeLayout) findViewById(R.id.layoutId_five_star);
        logOffLayout = (RelativeLayout) findViewById(R.id.layoutId_log_off);
        // This is the first pass: the row is shown only when the user is logged in. For a
        // logged-in user the check further down may hide it again.
        logOffLayout.setVisibility(AccountSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        dataTransferLayout = (RelativeLayout) findViewById(R.id.layoutId_data_transfer);
        upgradeLayout = (RelativeLayout) findViewById(R.id.layoutId_upgrade);
        mobileDataLayout = (LinearLayout) findViewById(R.id.layoutId_234G);
        downloadWifiOnlyToggle = (ToggleButton) findViewById(R.id.tb_download_only_wifi);
        hideImageToggle = (ToggleButton) findViewById(R.id.tb_hide_image);

        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(SettingActivity.this, AppSettings.getAboutUsUrl(), getString(R.string.SettingActivity_str_about_us));
            }
        });

        // A long press shows a build info dialog built from literal values plus the channel id,
        // not read from the installed package.
        aboutUsLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringBuilder sb = new StringBuilder();
                sb.append("DEBUG:").append(false).append("\n");
                sb.append("VersionCode:").append(126).append("\n");
                sb.append("VersionName:").append("1.0.4653").append("\n");
                sb.append("Channel:").append(BoxApplication.channelId).append("\n");
                new AlertDialog.Builder(SettingActivity.this).setMessage(sb.toString()).create().show();
                // Returning true consumes the long press, so the about page does not also open on
                // release.
                return true;
            }
        });

        fiveStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkBootstrap.init(SettingActivity.this);
            }
        });

        logOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        dataTransferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDataSync();
            }
        });

        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeChecker.checkUpgrade(v.getContext(), true);
            }
        });
        // This is the second pass, for logged-in users only: AppSettings.isLogOffVisible()
        // decides. The row therefore shows only when logged in and the flag is true. A logged-out
        // user with the flag true still keeps the row hidden from the first pass.
        if (AccountSession.getInstance().isLoggedIn()) {
            logOffLayout.setVisibility(AppSettings.isLogOffVisible() ? View.VISIBLE : View.GONE);
        }
        // The toggle first shows the stored value, then the listener is attached.
        hideImageToggle.setToggle(AppSettings.isHideImage());
        hideImageToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isOpen) {
                // One switch writes the same value to two settings, keeping AppSettings and
                // AppConfig in step.
                AppSettings.setHideImage(isOpen);
                AppConfig.setWifiOnlyImages(isOpen);
            }
        });
        downloadWifiOnlyToggle.setToggle(AppSettings.isDownloadOnlyWifi());
        downloadWifiOnlyToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isOpen) {
                AppSettings.setDownloadOnlyWifi(isOpen);
            }
        });
    }

    @Override
    protected void onPause() {
        // Page end is recorded here and page start in onResume, so each visible stretch becomes
        // one start/end pair under the same page name.
        super.onPause();
        Analytics.recordPageEnd("SettingActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionLogger.logPageResume("SettingActivity");
        Analytics.recordPageStart("SettingActivity", "");
    }

    /**
     * Loader that starts work as soon as it is built, because its constructor calls forceLoad.
     * LoaderManager then delivers the result to onLoadFinished.
     */
    public static class LogoutLoader extends AsyncTaskLoader<String> {

        public LogoutLoader(Context context) {
            super(context);
            forceLoad();
        }

        @Override
        public String loadInBackground() {
            return requestLogout();
        }

        public String requestLogout() {
            // POSTs to the logout path with a null body.
            return ApiClient.postJson("/box/account/logout",null);
        }
    }
}
