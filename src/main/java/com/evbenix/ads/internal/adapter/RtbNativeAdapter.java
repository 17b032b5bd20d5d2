/*
 * Fetches a native ad from an RTB server and converts it to NativeAdItem. requestAd builds an
 * RtbAdResponse with the application context, gives it an RtbLoadListener for the request bundle
 * and posts the load to the main looper. The listener calls toNativeAd on the first result. The
 * action callback is not used, so this adapter reports no clicks or impressions.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.server.rtb.RtbAdResponse;

public final class RtbNativeAdapter implements AdNetworkAdapter {

    /**
     * Main-looper handler created in the constructor and reused for every request.
     */
    private Handler handler;

    public RtbNativeAdapter() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Copies title, call to action and body and keeps the response as the native object; no ad
     * type, subtitle or package name is set.
     */
    static NativeAdItem toNativeAd(RtbAdResponse rtbAdResponse) {
        NativeAdItem.Builder nativeAdSourceBuilder = new NativeAdItem.Builder();
        // source id 23: RTB server
        nativeAdSourceBuilder.setSource(23).setNativeObject(rtbAdResponse).setTitle(rtbAdResponse.getTitle()).setCtaText(rtbAdResponse.getCallToAction()).setBodyText(rtbAdResponse.getBody());
        // Icon and image are set in separate blocks, so a failure on one still leaves the other
        // Uri and the text fields in the item.
        try {
            nativeAdSourceBuilder.setIconUri(Uri.parse(rtbAdResponse.getIconUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            nativeAdSourceBuilder.setImageUri(Uri.parse(rtbAdResponse.getImageUrl()));
        } catch (Exception e2) {
            Log.getStackTraceString(e2);
        }
        return nativeAdSourceBuilder.build();
    }

    @Override
    public final void requestAd(Context context, Bundle bundle, final ILoadCallback callback, IActionCallback actionCallback) {
        Context appContext = context.getApplicationContext();
        final RtbAdResponse adLoader = new RtbAdResponse(appContext);
        adLoader.setLoadCallback(new RtbLoadListener(callback, bundle));
        this.handler.post(new Runnable() {
            public final void run() {
                adLoader.load();
            }
        });
    }
}
