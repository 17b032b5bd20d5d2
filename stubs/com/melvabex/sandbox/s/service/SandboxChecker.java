// Stand-in for the sandbox engine's readiness check (used by LauncherActivity when a game process
// already runs; the plain engine never reports one).
package com.melvabex.sandbox.s.service;

import android.content.Context;

public class SandboxChecker {

    private static SandboxChecker instance;

    public static synchronized SandboxChecker get(Context context) {
        if (instance == null) {
            instance = new SandboxChecker();
        }
        return instance;
    }

    public boolean isReady(int userId, String packageName) {
        return true;
    }
}
