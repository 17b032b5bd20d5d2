package com.ixtatec.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * The host package manager of a context, for the packages installed on the device.
 */
public class ContextPackageManager {
    private final PackageManager packageManager;

    public ContextPackageManager(Context context) {
        packageManager = context.getPackageManager();
    }

    public Intent getLaunchIntentForPackage(String packageName) {
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    public Resources getResourcesForActivity(ComponentName activityName) throws PackageManager.NameNotFoundException {
        return packageManager.getResourcesForActivity(activityName);
    }
}
