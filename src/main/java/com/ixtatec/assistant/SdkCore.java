package com.ixtatec.assistant;

import android.content.Context;

/**
 * Set-up of the app's SDK layer, reached only through SdkBootstrap.init (MainTabActivity on start,
 * the settings screen's five-star row). Nothing in the app reads anything back from it, so init
 * only keeps the application context, once.
 */
public class SdkCore {
    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
