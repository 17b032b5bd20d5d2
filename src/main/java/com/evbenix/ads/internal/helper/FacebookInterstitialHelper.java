/*
 * Has the same wrapper shape as the Google interstitial helper, but for an Audience Network
 * interstitial. Here refresh also destroys the ad before dropping the delegate.
 */
package com.evbenix.ads.internal.helper;

import com.facebook.ads.InterstitialAd;
import com.ixtatec.assistant.AdListenerWrapper;
import com.ixtatec.assistant.Refreshable;
import com.evbenix.ads.RewardedAdListener;

public final class FacebookInterstitialHelper extends AdListenerWrapper implements Refreshable {

    private InterstitialAd facebookInterstitial;


    public final void setFacebookInterstitial(InterstitialAd facebookInterstitial) {
        this.facebookInterstitial = facebookInterstitial;
    }

    @Override
    public final void setDelegate(RewardedAdListener delegate) {
        super.setDelegate(delegate);
    }

    public final boolean show() {
        boolean shown = false;
        if (facebookInterstitial != null) {
            facebookInterstitial.show();
            shown = true;
        }
        return shown;
    }

    @Override
    public final void refresh() {
        // Requires setFacebookInterstitial to have been called first, because the field is
        // dereferenced without a null check.
        facebookInterstitial.destroy();
        clearDelegate();
    }
}
