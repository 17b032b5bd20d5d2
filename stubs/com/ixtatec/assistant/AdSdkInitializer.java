// Stand-in for the FusionAds SDK core: start-up of the ad networks behind FusionAds. Their
// stand-ins load nothing, so there is nothing to start.
package com.ixtatec.assistant;

import android.content.Context;

public class AdSdkInitializer {

    public static void init(Context context) {
    }
}
