/*
 * Loads a Facebook Audience Network interstitial and bridges its listener to the adapter callbacks
 * and a FacebookInterstitialHelper. requestAd reads the placement id from the bundle, wraps the
 * new InterstitialAd in a helper, attaches a FacebookInterstitialListener and posts loadAd to the
 * main looper. The listener sends load results to the load callback and clicks and impressions to
 * the action callback. It also passes each event it acts on to the helper, which the delivered
 * NativeAdItem carries as its native object.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.helper.FacebookInterstitialHelper;

public final class FacebookInterstitialAdapter implements AdNetworkAdapter {
    /**
     * Bundle key under which callers pass the placement id. It is a public, non-final static, so
     * changing it affects every later request.
     */
    public static String interstitialPlacementIdKey = "key_facebook_interstitial_placement_id";

    @Override
    public final void requestAd(Context context, Bundle bundle, ILoadCallback callback, IActionCallback actionCallback) {
        String value = bundle.getString(interstitialPlacementIdKey);
        if (TextUtils.isEmpty(value)) {
            AdException error = new AdException("placementid is null", 30000);
            callback.onError(bundle, error);
        } else {
            final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext(), value);
            final FacebookInterstitialHelper helper = new FacebookInterstitialHelper();
            helper.setFacebookInterstitial(interstitialAd);
            // The listener is attached before loadAd is posted, so no load event arrives without
            // it.
            interstitialAd.setAdListener(new FacebookInterstitialListener(helper, bundle, callback, actionCallback));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            });
        }
    }

    public static final class FacebookInterstitialListener implements InterstitialAdListener {

        private FacebookInterstitialHelper helper;
        private Bundle bundle;

        private ILoadCallback loadCallback;
        private IActionCallback actionCallback;
        /**
         * Set only in onAdLoaded; a click or impression reported before a successful load passes
         * null to the action callback.
         */
        private NativeAdItem ad;

        public FacebookInterstitialListener(final FacebookInterstitialHelper helper, final Bundle bundle, final ILoadCallback callback, final IActionCallback actionCallback) {
            this.helper = helper;
            this.bundle = bundle;
            this.loadCallback = callback;
            this.actionCallback = actionCallback;
        }

        /**
         * A null AdError yields an empty message. The load callback hears of the failure before
         * the helper does.
         */
        public final void onError(Ad ad, AdError error) {
            String desc = "";
            if (error != null) {
                desc = error.getErrorMessage();
            }
            loadCallback.onError(bundle, new AdException(desc, 30000));
            helper.onAdFailedToLoad(desc);
        }

        public final void onAdLoaded(Ad ad) {
            NativeAdItem.Builder builder = new NativeAdItem.Builder();
            // source id 25: Facebook interstitial
            builder.setSource(25).setNativeObject(helper);
            // Kept so later clicks and impressions report the same item the caller received.
            this.ad= builder.build();
            loadCallback.onResponse(bundle, this.ad);
            this.helper.onAdLoaded();
        }

        public final void onAdClicked(Ad ad) {
            actionCallback.onClick(this.ad);
            helper.onAdClicked();
        }

        public final void onInterstitialDismissed(Ad ad) {
            helper.onAdClosed();
        }

        public final void onLoggingImpression(Ad ad) {
            actionCallback.onImpression(this.ad);
            helper.onAdShown();
        }

        /**
         * Display is not forwarded; the impression is reported from onLoggingImpression instead.
         */
        public final void onInterstitialDisplayed(Ad ad) {
        }
    }
}
