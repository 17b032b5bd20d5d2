/*
 * Relays package install, removal and replacement broadcasts. For the package in
 * AppConstants.terrariaPackage it re-sends one of three custom actions and, on install, tells
 * IncentiveTaskManager. Separately, every added package, whatever its name, produces an
 * "APP_INSTALL_COMPLETE_ACTION" broadcast that carries its name.
 */
package com.ixtatec.assistant.sdk.startmotor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveTaskManager;

public class AppInstallReceiver extends BroadcastReceiver {
    public static String installSuccessAction = "install_terraia_success";
    public static String uninstallSuccessAction = "uninstall_terraia_success";
    public static String replaceSuccessAction = "replaces_terraia_success";


    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myBroadcast = new Intent();
        // Package broadcasts carry a URI such as "package:com.example", whose scheme-specific part
        // is the bare name "com.example".
        String packageName = intent.getData().getSchemeSpecificPart();
        if (packageName.equals(AppConstants.terrariaPackage)) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                myBroadcast.setAction(installSuccessAction);
                IncentiveTaskManager.onPackageInstalled(AppConstants.terrariaPackage);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                myBroadcast.setAction(uninstallSuccessAction);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                myBroadcast.setAction(replaceSuccessAction);
            }
            // Sent after the branch so that it carries whichever of the three actions matched.
            context.sendBroadcast(myBroadcast);
        }

        if (intent != null) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Unlike the block above, this runs for any added package, not only the tracked
                // one.
                Intent completeIntent = new Intent("APP_INSTALL_COMPLETE_ACTION");
                completeIntent.putExtra("packageName", packageName);
                context.sendBroadcast(completeIntent);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {

            }
        }
    }
}
