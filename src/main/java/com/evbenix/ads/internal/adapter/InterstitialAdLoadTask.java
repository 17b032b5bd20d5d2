/*
 * Configures and loads one AdMob InterstitialAd on the thread that runs it and connects its events
 * to the adapter callbacks and an AdMobInterstitialHelper. Load results go to the load callback,
 * leaving the app counts as a click, and opening counts as an impression on the action callback.
 * Each of these events is also passed to the helper. The delivered NativeAdItem wraps the helper,
 * which receives the InterstitialAd only after a successful load.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.helper.AdMobInterstitialHelper;

final class InterstitialAdLoadTask implements Runnable {

    private String placementId;
    final AdNetworkAdapter.ILoadCallback callback;
    final Bundle bundle;
    final InterstitialAd ad;
    final AdNetworkAdapter.IActionCallback actionCallback;

    InterstitialAdLoadTask(InterstitialAd ad, String placementId, AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AdNetworkAdapter.IActionCallback actionCallback) {
        this.ad = ad;
        this.placementId = placementId;
        this.callback = callback;
        this.bundle = bundle;
        this.actionCallback = actionCallback;
    }

    @Override
    public void run() {
        try {
            ad.setAdUnitId(this.placementId);
            // An ad that is already loading or loaded is left alone, and neither callback is
            // invoked for this request.
            if (ad.isLoading() || ad.isLoaded()) {
                 // ad loading ignored
            } else {
                final AdRequest adRequest = new AdRequest.Builder().build();
                final AdMobInterstitialHelper helper = new AdMobInterstitialHelper();
                ad.setAdListener(new AdListener() {

                    // Assigned in onAdLoaded; until then, clicks and impressions pass null to the
                    // action callback.
                    private NativeAdItem nativeAdItem;

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        callback.onError(bundle, new AdException("admob ad error  errorCode : " + errorCode, 30000));
                        helper.onAdFailedToLoad(String.valueOf(errorCode));
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        helper.onAdClosed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        actionCallback.onClick(nativeAdItem);
                        helper.onAdClicked();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The load is confirmed with isLoaded before delivery. If it reports
                        // false, the request fails and the helper gets an empty reason.
                        if (ad.isLoaded()) {
                            // source id 11: AdMob interstitial
                            nativeAdItem = new NativeAdItem.Builder().setNativeObject(helper).setSource(11).build();
                            // The helper gets the ad before onResponse, so a caller that shows the
                            // item straight away finds the ad already set.
                            helper.setAdMobInterstitial(ad);
                            callback.onResponse(bundle, nativeAdItem);
                            helper.onAdLoaded();
                        } else {
                            callback.onError(bundle, new AdException("admob ad error unknown reasion", 30000));
                            helper.onAdFailedToLoad("");
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        actionCallback.onImpression(nativeAdItem);
                        helper.onAdShown();
                    }
                });
                ad.loadAd(adRequest);
            }
        } catch (Exception e) {
            // Any exception from configuring or starting the load becomes a generic error instead
            // of escaping the posted Runnable.
            callback.onError(bundle, new AdException("admob ad error ", 30000));
        }
    }
}
