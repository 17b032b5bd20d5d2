// Stand-in for the sandbox engine's plugin helper (used by CrashReporter). The plain engine loads
// no plugin, so there is no crash record to keep.
package com.melvabex.sandbox.p;

import android.content.Context;

public class PluginHelper {

    public static void increaseCrashRecord(Context context, String packageName) {
    }
}
