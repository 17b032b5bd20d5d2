/*
 * Adapts a NativeAdLoader load result to the adapter callbacks for one request bundle. Errors are
 * passed on, the first loaded ad is converted with ServerNativeAdapter.toNativeAd, and an empty
 * list is reported as no fill.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;

import com.evbenix.ads.AdException;
import com.evbenix.ads.xxoo.AdLoadCallback;
import com.evbenix.ads.xxoo.NativeAdLoader;

import java.util.List;

final class ServerLoadListener implements AdLoadCallback<NativeAdLoader> {

    private Bundle bundle;

    private AdNetworkAdapter.ILoadCallback callback;

    ServerLoadListener(AdNetworkAdapter.ILoadCallback callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public void onError(String error) {
        // Unlike RtbLoadListener, the exceptions here are built without the 30000 code.
        this.callback.onError(this.bundle, new AdException(error));
    }

    @Override
    public void onResponse(List<NativeAdLoader> list) {
        // Only the first loader in the list is used; any others are ignored.
        if (list.size() > 0) {
            this.callback.onResponse(this.bundle, ServerNativeAdapter.toNativeAd(list.get(0)));
        } else {
            this.callback.onError(this.bundle, new AdException("no fill"));
        }
    }

}
