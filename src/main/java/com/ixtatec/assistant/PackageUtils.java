package com.ixtatec.assistant;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.BoxApplication;

/** Game package helpers: data folders, installed checks, stopping the game. */
public class PackageUtils {

    public static String getDataDir(String packageName) {
        return AppInviteContent.Builder.getGameDataDir(packageName);
    }

    public static String getImagesDir() {
        return AppInviteContent.Builder.getGameImagesDir();
    }

    public static boolean isInstalled(String packageName) {
        return isInstalled(BoxApplication.getInstance(), packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return AppInviteContent.Builder.isPackageInstalled(context, packageName);
    }

    /** The first of the two packages that is installed (the first one when neither is). */
    public static String resolvePackage(Context context, String packageName, String fallbackPackage) {
        return AppInviteContent.Builder.firstInstalledPackage(context, packageName, fallbackPackage);
    }

    public static void stopApp(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(packageName);
    }
}
