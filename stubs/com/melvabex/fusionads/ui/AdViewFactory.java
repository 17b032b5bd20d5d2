// Stand-in for the FusionAds SDK core: makes the ad UI for a page.
package com.melvabex.fusionads.ui;

import android.content.Context;

public interface AdViewFactory {
    AdUiView create(Context context, String pageId);
}
