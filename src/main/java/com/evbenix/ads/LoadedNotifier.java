/*
 * Delivers loaded ads to the loader's listener on the main thread; the listener is read at run
 * time, so a call to release drops the delivery.
 */
package com.evbenix.ads;

import com.evbenix.ads.formats.NativeAdItem;

import java.util.List;

final class LoadedNotifier implements Runnable {
    private AdLoader2 loader;
    private List<NativeAdItem> ads;

    LoadedNotifier(AdLoader2 loader, List<NativeAdItem> ads) {
        this.loader = loader;
        this.ads = ads;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onAdLoaded(ads);
        }
    }
}
