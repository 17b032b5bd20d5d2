package com.ixtatec.assistant;

import android.content.Context;

/** Background start-up work: a silent check for a newer version of the app. */
public class StartupHelper {

    public static void start(Context context) {
        UpgradeChecker.checkUpgrade(context, true);
    }
}
