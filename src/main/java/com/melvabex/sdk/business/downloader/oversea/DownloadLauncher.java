package com.melvabex.sdk.business.downloader.oversea;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtatec.assistant.ActionLogger;

public class DownloadLauncher {
    public static void openStore(Context context, String target, String pkgName) {
        ActionLogger.logGameDownload("download_start", target);
        try {
            try {
                // A null or empty target launches nothing and logs no failure, only the start
                // event.
                if (!TextUtils.isEmpty(target)) {
                    if (TextUtils.equals(pkgName, "com.amazon.venezia")
                        || TextUtils.equals(pkgName, "com.amazon.mShop.android")
                        || TextUtils.equals(pkgName, "amazon")) {
                        try {
                            PackageManager packageManager = context.getPackageManager();
                            PackageInfo genieInfo = null;
                            // Tries the Venezia package first and then the shopping app; if
                            // neither is installed genieInfo stays null.
                            try {
                                genieInfo = packageManager.getPackageInfo("com.amazon.venezia", 0);
                            } catch (Exception e) {
                                try {
                                    genieInfo = packageManager.getPackageInfo("com.amazon.mShop.android", 0);
                                } catch (Exception ex) {
                                }
                            }
                            if (genieInfo != null) {
                                Intent aIntent = new Intent();
                                aIntent.setPackage(genieInfo.packageName);
                                context.startActivity(aIntent);
                            }
                            // Returns even when no Amazon app was found, so the market intent is
                            // skipped. Only an exception thrown in this block, such as from
                            // startActivity, lets control fall through to the market path.
                            return;
                        } catch (Exception amazonException) {
                        }
                    }

                    Uri uri = Uri.parse("market://details?id=" + target);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    if (!TextUtils.isEmpty(pkgName)) {
                        intent.setPackage(pkgName);
                    } else {
                        intent.setPackage("com.android.vending");
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception marketException) {
                marketException.printStackTrace();
                // Web fallback for a failed market intent; if this startActivity also throws, the
                // outer catch logs "download_fail".
                context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception browserException) {
            browserException.printStackTrace();
            ActionLogger.logGameDownload("download_fail", target);
        }
    }
}
