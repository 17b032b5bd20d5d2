// Stand-in for the Virgo ad SDK: the media slot of a native ad view, holding the AdMob or Facebook
// media view of the ad it is given. No network ever fills, so it stays empty.
package com.evbenix.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;

public class VMediaView extends FrameLayout {

    private MediaView admobMediaView;
    private com.facebook.ads.MediaView fbMediaView;

    public VMediaView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        admobMediaView = new MediaView(getContext());
        addView(admobMediaView);
    }

    public void setNativeAd(com.facebook.ads.NativeAd nativeAd) {
        removeAllViews();
        fbMediaView = new com.facebook.ads.MediaView(getContext());
        addView(fbMediaView);
    }

    public MediaView getAdmobMediaView() {
        return admobMediaView;
    }

    public com.facebook.ads.MediaView getFbMediaView() {
        return fbMediaView;
    }
}
