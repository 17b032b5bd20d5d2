// Stand-in for the Virgo ad SDK: the interface of a network adapter (AdMob, Facebook, RTB, own
// server) that loads one ad for a request bundle.
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;

import com.evbenix.ads.AdException;

public interface AdNetworkAdapter<T> {

    void requestAd(Context context, Bundle bundle, ILoadCallback<T> callback, IActionCallback<T> actionCallback);

    interface ILoadCallback<T> {
        void onError(Bundle bundle, AdException error);

        void onResponse(Bundle bundle, T ad);
    }

    interface IActionCallback<T> {
        void onClick(T ad);

        void onImpression(T ad);
    }
}
