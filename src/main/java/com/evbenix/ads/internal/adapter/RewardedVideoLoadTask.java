/*
 * Loads an AdMob rewarded video through the MobileAds instance, gated by AdCache, and connects its
 * events to the adapter callbacks and a RewardedVideoHelper. run starts a load only when
 * AdCache.releaseIfStale returns true and fails at once otherwise. A successful load stores the
 * wrapped item in AdCache. Closing the video destroys the instance, reports whether a reward was
 * granted and resets the cache.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.helper.AdCache;
import com.evbenix.ads.internal.helper.AdTrackHelper;
import com.evbenix.ads.internal.helper.RewardedVideoHelper;

final class RewardedVideoLoadTask implements Runnable {
    private AdNetworkAdapter.IActionCallback actionCallback;

    private String placementId;
    /**
     * Built in onRewardedVideoAdLoaded and shared by the click, impression and close handlers;
     * null until then.
     */
    private NativeAdItem ad;

    final Context context;
    final AdNetworkAdapter.ILoadCallback callback;
    final Bundle bundle;

    RewardedVideoLoadTask(Context context, AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AdNetworkAdapter.IActionCallback actionCallback, String placementId) {
        this.context = context;
        this.callback = callback;
        this.bundle = bundle;
        this.actionCallback = actionCallback;
        this.placementId = placementId;
    }

    @Override
    public void run() {
        // When releaseIfStale returns false, no listener is set and the request fails with a
        // readyToLoad error.
        if (AdCache.releaseIfStale()) {
            try {
                final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                final RewardedVideoHelper helper = new RewardedVideoHelper();
                // The instance from MobileAds has a single listener, so setting it here replaces
                // whichever listener was set before.
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    // Per-load flag set by onRewarded and read on close, so a video closed before
                    // any reward reports false.
                    private boolean rewarded = false;

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        StringBuilder sb = new StringBuilder("RewardedVideoAd::onRewarded.").append(" type=").append(rewardItem.getType());
                        sb.append(" amount=").append(rewardItem.getAmount());
                        rewarded = true;
                        // Reward extras use the keys name, amount and result; result is always
                        // true because this runs only when a reward is granted.
                        Bundle extra = new Bundle();
                        extra.putString("name", rewardItem.getType());
                        extra.putInt("amount", rewardItem.getAmount());
                        extra.putBoolean("result", true);
                        helper.onRewarded(extra);
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        helper.onAdClosed();
                        // Order on close: the helper is told first, then the instance is
                        // destroyed, the reward outcome is reported with the loaded item, and the
                        // cache is reset.
                        rewardedVideoAd.destroy(context);
                        AdTrackHelper.reportRewardResult(ad, rewarded);
                        AdCache.resetAd();
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        callback.onError(bundle, new AdException("admob ad error  errorCode : " + errorCode, 30000));
                        helper.onAdFailedToLoad(String.valueOf(errorCode));
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        actionCallback.onClick(ad);
                        helper.onAdClicked();
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        // If isLoaded is false, ad stays null on a fresh task, so the branch below
                        // reports an error and discards the cache entry.
                        if (rewardedVideoAd.isLoaded()) {
                            helper.setRewardedVideoAd(rewardedVideoAd);
                            // source id 15: AdMob rewarded video
                            ad = new NativeAdItem.Builder().setSource(15).setNativeObject(helper).build();
                        }
                        if (ad != null) {
                            callback.onResponse(bundle, ad);
                            helper.onAdLoaded();
                            // The item is cached only after the caller and the helper have been
                            // notified.
                            AdCache.setAd(ad);
                        } else {
                            callback.onError(bundle, new AdException("admob ad error unknown reasion", 30000));
                            AdCache.discardAd();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        actionCallback.onImpression(ad);
                        helper.onAdShown();
                    }

                    // Video start is not forwarded; the impression comes from
                    // onRewardedVideoAdOpened.
                    @Override
                    public void onRewardedVideoStarted() {

                    }
                });
                AdRequest request = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(placementId, request);
            } catch (Exception e) {
                callback.onError(bundle, new AdException("admob ad error ", 30000));
            }
        } else {
            callback.onError(bundle, new AdException("admob ad error  wrong readyToLoad.", 30000));
        }
    }
}
