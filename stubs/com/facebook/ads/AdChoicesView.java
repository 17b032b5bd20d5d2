// Stand-in for Facebook Audience Network (4.x API): the "AdChoices" badge of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
