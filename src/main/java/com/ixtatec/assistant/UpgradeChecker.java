/*
 * Checks for an upgrade of the running app by passing its own package name to
 * UpgradeManager.requestUpgradeInfo.
 */
package com.ixtatec.assistant;

import android.content.Context;

public class UpgradeChecker {

    public static void checkUpgrade(Context context, boolean silently) {
        UpgradeManager.requestUpgradeInfo(context, context.getPackageName(), silently);
    }

}
