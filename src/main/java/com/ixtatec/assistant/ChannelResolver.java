package com.ixtatec.assistant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The distribution channel of this build: the manifest meta-data "CHANNEL", or the default
 * channel "BOX1" (BoxApplication.channelId's first value) when the build names none.
 */
public class ChannelResolver {

    public static String resolve(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && !TextUtils.isEmpty(metaData.getString("CHANNEL"))) {
                return metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "BOX1";
    }
}
