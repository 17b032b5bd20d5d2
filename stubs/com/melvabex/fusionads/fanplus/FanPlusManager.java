// Stand-in for the FusionAds SDK's FanPlus module: without its network there is nothing to start.
package com.melvabex.fusionads.fanplus;

import android.app.Application;

public class FanPlusManager {

    public static void init(Application application) {
    }
}
