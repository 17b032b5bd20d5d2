/*
 * Turns the result of an RtbAdResponse load into one adapter callback for the request bundle.
 * Errors become onError, a non-empty list delivers only its first entry through
 * RtbNativeAdapter.toNativeAd, and an empty list is reported as no fill.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;

import com.evbenix.ads.AdException;
import com.evbenix.ads.internal.server.rtb.RtbAdResponse;
import com.evbenix.ads.xxoo.AdLoadCallback;

import java.util.List;

final class RtbLoadListener implements AdLoadCallback<RtbAdResponse> {

    private AdNetworkAdapter.ILoadCallback callback;

    private Bundle bundle;

    RtbLoadListener(AdNetworkAdapter.ILoadCallback callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public void onError(String error) {
        this.callback.onError(this.bundle, new AdException(error, 30000));
    }

    @Override
    public void onResponse(List<RtbAdResponse> list) {
        // Entries after the first are ignored; a list of three delivers only index 0.
        if (list.size() > 0) {
            this.callback.onResponse(this.bundle, RtbNativeAdapter.toNativeAd(list.get(0)));
        } else {
            this.callback.onError(this.bundle, new AdException("no fill", 30000));
        }
    }
}
