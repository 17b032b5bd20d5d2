// Stand-in for the Virgo ad SDK: watches installs of advertised apps for its tracking. Tracking is
// not available, so nothing is registered.
package com.evbenix.ads.internal.track.business;

import android.content.Context;

public class AdInstallReceiver {

    public static void register(Context context) {
    }
}
