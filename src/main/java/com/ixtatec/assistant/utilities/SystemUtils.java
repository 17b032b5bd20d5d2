package com.ixtatec.assistant.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Device checks used before background work starts. */
public class SystemUtils {

    /** True when the active network is of the given ConnectivityManager type. */
    public static boolean isNetworkType(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /** The update policy level kept in the settings (0 when none was stored). */
    public static int getUpdatePolicy(Context context) {
        AppSettings.init(context);
        return AppSettings.getUpdatePolicy();
    }
}
