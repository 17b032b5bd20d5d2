// Stand-in for the FusionAds SDK core: the media slot that shows an AdMob or an Audience Network
// media view.
package com.melvabex.fusionads.formats;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;

public class VMediaView extends FrameLayout {
    private final MediaView admobMediaView;
    private final com.facebook.ads.MediaView fbMediaView;

    public VMediaView(Context context) {
        super(context);
        admobMediaView = new MediaView(context);
        fbMediaView = new com.facebook.ads.MediaView(context);
    }

    public void setNativeAd(com.google.android.gms.ads.formats.NativeAd nativeAd) {
        removeAllViews();
        addView(admobMediaView);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        addView(fbMediaView);
    }

    public MediaView getAdmobMediaView() {
        return admobMediaView;
    }

    public com.facebook.ads.MediaView getFbMediaView() {
        return fbMediaView;
    }
}
