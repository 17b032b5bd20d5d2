/*
 * Adapts an AdMob native express request. It takes the unit id and an optional width and height
 * from the bundle, creates the view, and posts an ExpressAdLoadTask to the main looper that sizes,
 * loads and reports the ad. A missing unit id skips the task and fails through the callback at
 * once.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.NativeExpressAdView;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.NativeAdItem;
import com.ixtatec.assistant.AdMobInitializer;

public final class AdmobNativeExpressAdapter implements AdNetworkAdapter<NativeAdItem> {

    /**
     * Bound to the process main looper in the constructor and shared by every request this adapter
     * makes.
     */
    private Handler handler;

    public AdmobNativeExpressAdapter(Context context, String appId) {
        AdMobInitializer.initialize(context.getApplicationContext(), appId);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void requestAd(Context context, Bundle bundle, ILoadCallback<NativeAdItem> callback, IActionCallback<NativeAdItem> actionCallback) {
        String value = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        if (!TextUtils.isEmpty(value)) {
            // Absent sizes default to 0, which ExpressAdLoadTask treats as a request for a smart
            // banner rather than a fixed size.
            int width = bundle.getInt(AdMobInitializer.KEY_WIDTH, 0);
            int height = bundle.getInt(AdMobInitializer.KEY_HEIGHT, 0);
            NativeExpressAdView nativeExpressAd = new NativeExpressAdView(context);
            handler.post(new ExpressAdLoadTask(nativeExpressAd, value, width, height, callback, bundle, actionCallback));
            return;
        }

        // Reached only when the unit id is null or empty; nothing is posted in that case.
        AdException error = new AdException("no admob placement id", 30000);
        callback.onError(bundle, error);
    }

}
