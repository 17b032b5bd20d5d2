// Stand-in for the sandbox engine's package manager (used by LauncherActivity): activities are
// resolved on the host, no package is locked and no sandbox data needs cleaning.
package com.melvabex.sandbox.s.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class SandboxPackageManager {

    private final Context context;

    SandboxPackageManager(Context context) {
        this.context = context;
    }

    public ResolveInfo resolveActivity(int userId, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0);
    }

    public boolean isLockedPackage(String packageName) {
        return false;
    }

    public boolean needsCleanup(int userId, String packageName) {
        return false;
    }
}
