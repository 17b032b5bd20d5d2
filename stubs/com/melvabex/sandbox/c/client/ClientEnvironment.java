// Stand-in for the sandbox engine's client environment: the context of the running process.
package com.melvabex.sandbox.c.client;

import android.content.Context;

import com.melvabex.sandbox.SandboxCore;

public class ClientEnvironment {

    public static Context getContext() {
        return SandboxCore.getContext();
    }
}
