// Stand-in for the FusionAds SDK core: holds the factory for the ad UI. The stand-in never shows a
// full-screen ad, so the factory is kept and not called.
package com.melvabex.fusionads.ui;

import android.content.Context;

public class AdUiManager {
    private static final AdUiManager INSTANCE = new AdUiManager();
    private AdViewFactory viewFactory;

    public static AdUiManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setViewFactory(AdViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }
}
