/*
 * Requests Facebook native ads and converts them into NativeAdItem. requestAd reads the placement
 * id under placementIdKey, attaches a FacebookNativeListener to a new NativeAd and posts the load
 * to the main looper, optionally asking for all media to be cached. The listener also uses
 * toNativeAd for loads, clicks and impressions, so each event gets a freshly built item.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.helper.AdTrackHelper;

public final class FacebookNativeAdapter implements AdNetworkAdapter<NativeAdItem> {

    /**
     * When true, the load uses MediaCacheFlag.ALL so Facebook caches the ad's media as part of
     * loading; otherwise plain loadAd is used.
     */
    private boolean cacheMedia;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Public, non-final bundle key for the placement id, read on every request.
     */
    public static String placementIdKey = "key_facebook_placement_id";

    public FacebookNativeAdapter(boolean cacheMedia) {
        this.cacheMedia = cacheMedia;
    }

    @Override
    public final void requestAd(Context context, Bundle bundle, ILoadCallback<NativeAdItem> callback, IActionCallback<NativeAdItem> actionCallback) {
        String placementId = bundle.getString(placementIdKey);
        if (TextUtils.isEmpty(placementId)) {
            AdException error = new AdException("no fb placement id", 30000);
            callback.onError(bundle, error);
        } else {
            final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), placementId);
            nativeAd.setAdListener(new FacebookNativeListener(callback, bundle, nativeAd, actionCallback));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (cacheMedia) {
                        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                    } else {
                        nativeAd.loadAd();
                    }
                }
            });
        }
    }

    /**
     * Copies title, subtitle, call to action, body and package name from the ad. An empty package
     * name gives AdType.Content and any other gives AdType.AppInstall.
     */
    static NativeAdItem toNativeAd(NativeAd ad) {
        NativeAdItem.Builder nativeAdSourceBuilder = new NativeAdItem.Builder();
        String packageName = AdTrackHelper.getFacebookPackageName(ad);
        // source id 3: Facebook native
        nativeAdSourceBuilder.setSource(3).setAdType(TextUtils.isEmpty(AdTrackHelper.getFacebookPackageName(ad)) ? AdType.Content : AdType.AppInstall).setNativeObject(ad).setTitle(ad.getAdTitle()).setSubtitle(ad.getAdSubtitle()).setCtaText(ad.getAdCallToAction()).setPackageName(packageName).setBodyText(ad.getAdBody());
        // Icon and cover image are optional. If getting either URL or parsing it fails, the item
        // is built without that Uri instead of failing the whole conversion.
        try {
            nativeAdSourceBuilder.setIconUri(Uri.parse(ad.getAdIcon().getUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            nativeAdSourceBuilder.setImageUri(Uri.parse(ad.getAdCoverImage().getUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return nativeAdSourceBuilder.build();
    }

}
