// Stand-in for the sandbox engine's service manager (used by BoxApplication, PluginProvider,
// CrashReporter). The plain engine runs no sandboxed process: there are no process records, and
// activities are started on the host.
package com.melvabex.sandbox.s.service;

import android.content.Context;
import android.content.Intent;

public class SandboxServiceManager {

    private final Context context;

    private SandboxServiceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SandboxServiceManager getInstance(Context context) {
        // Holds nothing but the context, so a new one per call (also keeps no stale context).
        return new SandboxServiceManager(context);
    }

    public static SandboxServiceManager get(Context context) {
        return getInstance(context);
    }

    /** The plain engine's service is up from the start, so the callback hears so at once. */
    public static void registerCallback(SandboxServiceCallback serviceCallback) {
        serviceCallback.onServiceReady();
    }

    public static CrashCallback getCrashCallback() {
        return null;
    }

    public SandboxInfo getSandboxInfo() {
        return new SandboxInfo(context);
    }

    public void startActivity(int userId, Intent intent) {
        SandboxManager.get(context).startActivity(userId, intent);
    }

    public ProcessRecord getProcessRecord(int pid) {
        return null;
    }

    public boolean hasActivity(int pid) {
        return false;
    }

    public String getDeviceId() {
        return null;
    }

    public String getActivityStack() {
        return null;
    }

    public static class ProcessRecord {
        public int vuid;
        public String packageName;
    }
}
