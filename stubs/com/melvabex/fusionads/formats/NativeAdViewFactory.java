// Stand-in for the FusionAds SDK core: picks the renderer for an ad by its network ad object and
// shows the ad in the container.
package com.melvabex.fusionads.formats;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeAdViewFactory {

    public VNativeCommAdView createView(Context context, ViewGroup container, NativeAdData nativeAd) {
        Object adObject = nativeAd.getAdObject();
        VNativeCommAdView view;
        if (adObject instanceof NativeExpressAdView) {
            view = new VNativeAdViewAdmobExp(context, container);
        } else if (adObject instanceof com.google.android.gms.ads.formats.NativeAd) {
            view = new VNativeAdViewAdmobAdv(context, container);
        } else {
            // The app's own server ads (PsNativeAd); the PS renderer ignores any other object.
            // Audience Network ads get VNativeAdViewFB once that renderer is in the build.
            view = new VNativeAdViewPS(context, container);
        }
        view.showAd(nativeAd);
        return view;
    }
}
