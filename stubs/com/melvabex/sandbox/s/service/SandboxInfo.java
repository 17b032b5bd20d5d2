// Stand-in for the sandbox engine's sandbox information: the sandbox spaces (users) and the
// activities they can start. The plain engine has created no space, so callers fall back to the
// default space 0, and activities are resolved on the host.
package com.melvabex.sandbox.s.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class SandboxInfo {

    private final Context context;

    SandboxInfo(Context context) {
        this.context = context;
    }

    public int[] getSandboxIds() {
        return new int[0];
    }

    public int getDefaultId() {
        return 0;
    }

    public List<ResolveInfo> queryIntentActivities(int userId, Intent intent, int flags) {
        return context.getPackageManager().queryIntentActivities(intent, flags);
    }
}
