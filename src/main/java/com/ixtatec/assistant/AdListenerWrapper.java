/*
 * Forwards each rewarded-ad callback first to the superclass implementation and then to an
 * optional delegate. The delegate can be swapped or detached without registering the wrapper
 * again. Every callback checks for null, so events that arrive after clearDelegate get only the
 * superclass handling.
 */
package com.ixtatec.assistant;

import android.os.Bundle;

import com.evbenix.ads.RewardedAdListener;

public class AdListenerWrapper extends RewardedAdListener {
    /**
     * Target of the forwarded events; null while no delegate is attached.
     */
    private RewardedAdListener delegate;

    public void setDelegate(RewardedAdListener rewardedAdListener) {
        this.delegate = rewardedAdListener;
    }

    public final void clearDelegate() {
        this.delegate = null;
    }

    public void onAdClicked() {
        super.onAdClicked();
        if (this.delegate != null) {
            this.delegate.onAdClicked();
        }
    }

    public void onAdFailedToLoad(String str) {
        super.onAdFailedToLoad(str);
        if (this.delegate != null) {
            this.delegate.onAdFailedToLoad(str);
        }
    }

    public void onAdClosed() {
        super.onAdClosed();
        if (this.delegate != null) {
            this.delegate.onAdClosed();
        }
    }

    public void onAdShown() {
        super.onAdShown();
        if (this.delegate != null) {
            this.delegate.onAdShown();
        }
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        if (this.delegate != null) {
            this.delegate.onAdLoaded();
        }
    }

    public void onRewarded(Bundle bundle) {
        super.onRewarded(bundle);
        if (this.delegate != null) {
            this.delegate.onRewarded(bundle);
        }
    }
}
