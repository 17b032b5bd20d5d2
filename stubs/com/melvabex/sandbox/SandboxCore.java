// Stand-in for the sandbox engine (virtual-app engine) core: entry points the Application calls.
// The plain engine never starts a sandboxed process, so the box always runs as the host process:
// getStatus() answers "not set up" (< 0) and the app initialises normally.
package com.melvabex.sandbox;

import android.app.Application;
import android.content.Context;

public class SandboxCore {

    private static Context context;

    public static void attachApplication(Application application) {
        // Called from the Application constructor, before its base context exists; only kept.
        context = application;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void setup(Application application) {
        context = application;
    }

    /** Status of the sandboxed process: >= 0 in a game process, -1 in the box's own process. */
    public static int getStatus() {
        return -1;
    }

    public static Context getContext() {
        return context;
    }
}
