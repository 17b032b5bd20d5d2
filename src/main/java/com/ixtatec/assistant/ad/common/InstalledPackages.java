/*
 * Caches the names of installed non-system apps, both in a map and as one comma-separated string,
 * loading them once on a background thread. getPackageNames returns an empty string until that
 * thread finishes, so early callers must cope with an empty result.
 */
package com.ixtatec.assistant.ad.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

public final class InstalledPackages {
    private static Map<String, String> installedPackages = new HashMap<String, String>();
    // true until the installed packages have been loaded once
    private static Boolean pendingLoad = true;
    /**
     * Volatile, so the string published by the loader thread is seen by other threads.
     */
    private static volatile String packageNames =  "";

    public static String getPackageNames() {
        packageNames.toString();
        return packageNames;
    }

    public static void loadInstalledPackages(final Application application) {
        new Thread(new Runnable() {
            public void run() {
                // Locking on the map makes checking and clearing pendingLoad atomic. Only the
                // first thread loads, and later calls start a thread that finds nothing to do.
                synchronized (installedPackages) {
                    if (pendingLoad) {
                        pendingLoad = false;
                        String names = "";
                        for (PackageInfo packageInfo : application.getPackageManager().getInstalledPackages(0)) {
                            // The FLAG_SYSTEM bit test keeps only apps that are not system apps.
                            if (((packageInfo.applicationInfo.flags) & (ApplicationInfo.FLAG_SYSTEM)) == 0) {
                                names  = names+(packageInfo.applicationInfo.packageName) + ",";
                                installedPackages.put(packageInfo.applicationInfo.packageName, packageInfo.applicationInfo.packageName);
                            }
                        }
                        // Drops the trailing comma, so "a,b," becomes "a,b". With no matching apps
                        // the string stays empty.
                        if(names.length() > 0) {
                            names = names.substring(0, names.length() - 1);
                        }
                        packageNames = names;
                    }
                }
            }
        }).start();
    }
}
