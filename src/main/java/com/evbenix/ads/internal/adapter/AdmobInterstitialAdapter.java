/*
 * Adapts an AdMob interstitial request to the shared adapter interface. It reads the unit id from
 * the request bundle and reports an error at once when it is missing. Otherwise it hands a new
 * InterstitialAd to InterstitialAdLoadTask on the main thread, which configures the ad, loads it
 * and reports through the callbacks.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.NativeAdItem;
import com.ixtatec.assistant.AdMobInitializer;

public final class AdmobInterstitialAdapter implements AdNetworkAdapter<NativeAdItem> {

    public AdmobInterstitialAdapter(Context context, String appId) {
        AdMobInitializer.initialize(context.getApplicationContext(), appId);
    }

    @Override
    public final void requestAd(Context context, Bundle bundle, ILoadCallback<NativeAdItem> callback, IActionCallback<NativeAdItem> actionCallback) {
        // The handler is bound to the given context's main looper, so the load task runs on the UI
        // thread even when requestAd is called from another thread.
        Handler handler = new Handler(context.getMainLooper());

        String unitId = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        InterstitialAd interstitialAd = new InterstitialAd(context);
        // An empty or absent unit id fails on the caller's thread, so onError can arrive before
        // requestAd returns.
        if (TextUtils.isEmpty(unitId)) {
            AdException error = new AdException("no admob placement id", 30000);
            callback.onError(bundle, error);
        } else {
            handler.post(new InterstitialAdLoadTask(interstitialAd, unitId, callback, bundle, actionCallback));
        }
    }

}
