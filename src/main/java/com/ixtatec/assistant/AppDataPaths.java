package com.ixtatec.assistant;

import android.content.Context;

import com.facebook.share.model.AppInviteContent;

/**
 * Where a game package keeps its data: the folder the in-game plugin reads its flag files from
 * and where material packs are applied.
 */
public final class AppDataPaths {

    public static String getAppDataPath(Context context, String packageName) {
        return AppInviteContent.Builder.getGameDataDir(packageName);
    }

    public static String getDataPath(Context context, String packageName) {
        return getAppDataPath(context, packageName);
    }

    public static String getDataDir(String packageName) {
        return AppInviteContent.Builder.getGameDataDir(packageName);
    }
}
