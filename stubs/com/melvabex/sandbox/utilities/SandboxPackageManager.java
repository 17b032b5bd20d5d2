// Stand-in for the sandbox engine's package lookup (used by the sdk SettingActivity's data sync):
// the plain engine runs the games installed on the host, so their host PackageInfo is answered.
package com.melvabex.sandbox.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SandboxPackageManager {

    private final Context context;

    public SandboxPackageManager(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
