/*
 * Adapts an AdMob rewarded video request. With a non-empty unit id it posts a
 * RewardedVideoLoadTask to the main looper; otherwise it reports an error through the load
 * callback without posting anything.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.NativeAdItem;
import com.ixtatec.assistant.AdMobInitializer;

public final class AdmobRewardedVideoAdapter implements AdNetworkAdapter<NativeAdItem> {


    /**
     * Main-looper handler created once per adapter, so every RewardedVideoLoadTask runs on the UI
     * thread.
     */
    private Handler handler;

    public AdmobRewardedVideoAdapter(Context context, String appId) {
        AdMobInitializer.initialize(context.getApplicationContext(), appId);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void requestAd(Context context, Bundle bundle, ILoadCallback<NativeAdItem> callback, IActionCallback<NativeAdItem> actionCallback) {
        String unitId = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        if (TextUtils.isEmpty(unitId)) {
            AdException error = new AdException("no admob placement id", 30000);
            callback.onError(bundle, error);
        } else {
            // The context is passed on because the task obtains the rewarded video instance itself
            // instead of receiving a prebuilt ad object.
            handler.post(new RewardedVideoLoadTask(context, callback, bundle, actionCallback, unitId));
        }
    }

}
