// Stand-in for the sandbox engine's launch manager (used by LauncherActivity). The plain engine
// starts the game as installed on the host: launchApp starts the package's normal launch intent.
package com.melvabex.sandbox.s.service;

import android.content.Context;
import android.content.Intent;

public class SandboxManager {

    private final Context context;
    private final SandboxPackageManager packageManager;

    private SandboxManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageManager = new SandboxPackageManager(this.context);
    }

    public static SandboxManager get(Context context) {
        // Holds nothing but the context, so a new one per call (also keeps no stale context).
        return new SandboxManager(context);
    }

    public SandboxPackageManager getSandboxPackageManager() {
        return packageManager;
    }

    public void launchApp(int userId, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(userId, intent);
        }
    }

    public void startActivity(int userId, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void prepareLaunch(int userId, String packageName) {
    }

    public boolean isProcessRunning(int userId, String packageName, String processName) {
        return false;
    }

    public void abortLaunch() {
    }
}
