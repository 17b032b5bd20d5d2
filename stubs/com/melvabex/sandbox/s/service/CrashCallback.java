// Stand-in for the sandbox engine's crash callback (used by CrashReporter).
package com.melvabex.sandbox.s.service;

public interface CrashCallback {

    void onAppCrashed(String packageName, boolean fatal);
}
