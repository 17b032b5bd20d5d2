// Stand-in for the sandbox engine's native crash helpers (used by CrashReporter). Without the
// native library no crash report can be prepared.
package com.melvabex.sandbox;

public class NativeUtils {

    public static boolean nativePrepareCrashReport(int pid, int tid) {
        return false;
    }

    public static void nativeCrashReport(int pid, int tid, int signo, int code) {
    }
}
