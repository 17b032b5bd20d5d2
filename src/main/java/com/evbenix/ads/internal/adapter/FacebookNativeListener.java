/*
 * Receives Facebook native ad events for one request and forwards them to the adapter callbacks,
 * converting the ad with FacebookNativeAdapter.toNativeAd each time. It keeps the NativeAd it was
 * created for so that a load can be checked against it.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.evbenix.ads.AdException;

final class FacebookNativeListener implements AdListener {

    private AdNetworkAdapter.IActionCallback actionCallback;

    private Bundle bundle;
    private NativeAd nativeAd;

    private AdNetworkAdapter.ILoadCallback callback;

    FacebookNativeListener(AdNetworkAdapter.ILoadCallback callback, Bundle bundle, NativeAd ad, AdNetworkAdapter.IActionCallback actionCallback) {
        this.callback = callback;
        this.bundle = bundle;
        this.nativeAd = ad;
        this.actionCallback = actionCallback;
    }

    /**
     * A null action callback is tolerated here and in onLoggingImpression; the event is then
     * dropped.
     */
    public final void onAdClicked(Ad ad) {
        if (actionCallback != null) {
            actionCallback.onClick(FacebookNativeAdapter.toNativeAd((NativeAd) ad));
        }
    }

    public final void onAdLoaded(Ad ad) {
        // A load is accepted only for the same NativeAd instance the listener was built for; a
        // null or different ad is reported as an error.
        if (ad == null || nativeAd != ad) {
            if (callback != null) {
                AdException error = new AdException("fb ad error unknown reasion", 30000);
                callback.onError(bundle, error);
            }
        } else if (callback != null) {
            callback.onResponse(bundle, FacebookNativeAdapter.toNativeAd(this.nativeAd));
        }
    }

    public final void onError(Ad ad, AdError error) {
        if (error != null) {
            // The message joins code and text with a space; for example, code 2 with text X gives
            // "2 X".
            callback.onError(bundle, new AdException(error.getErrorCode() + " " + error.getErrorMessage(), 30000));
        } else {
            callback.onError(bundle, new AdException("fb ad error unknown reasion", 30000));
        }
    }

    public final void onLoggingImpression(Ad ad) {
        if (actionCallback != null) {
            actionCallback.onImpression(FacebookNativeAdapter.toNativeAd((NativeAd) ad));
        }
    }
}
