// Stand-in for the FusionAds SDK core: the default ad UI of a page.
package com.melvabex.fusionads.ui;

import android.content.Context;

public class DefaultAdUiView implements AdUiView {
    public DefaultAdUiView(Context context, String pageId) {
    }
}
