// Stand-in for the Virgo ad SDK's event tracker: start-up only; events are accepted and dropped.
package com.evbenix.ads.internal;

import android.app.Application;

public class Tracker {

    public static void init(Application application) {
    }
}
