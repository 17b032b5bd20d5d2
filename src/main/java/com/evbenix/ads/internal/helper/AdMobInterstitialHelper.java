/*
 * Adapts a Google interstitial to the shared listener wrapper. show reports whether an ad had been
 * set and show was called on it. refresh only drops the delegate and keeps the interstitial
 * reference.
 */
package com.evbenix.ads.internal.helper;

import com.google.android.gms.ads.InterstitialAd;
import com.ixtatec.assistant.AdListenerWrapper;
import com.ixtatec.assistant.Refreshable;
import com.evbenix.ads.RewardedAdListener;

public final class AdMobInterstitialHelper extends AdListenerWrapper implements Refreshable {

    private InterstitialAd adMobInterstitial;


    public final void setAdMobInterstitial(InterstitialAd adMobInterstitial) {
        this.adMobInterstitial = adMobInterstitial;
    }

    @Override
    public final void setDelegate(RewardedAdListener delegate) {
        super.setDelegate(delegate);
    }

    /**
     * Returns true as soon as an interstitial is set, without checking whether it has finished
     * loading.
     */
    public final boolean show() {
        boolean shown = false;
        if (adMobInterstitial != null) {
            adMobInterstitial.show();
            shown = true;
        }
        return shown;
    }

    @Override
    public final void refresh() {
        clearDelegate();
    }
}
