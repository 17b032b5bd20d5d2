/*
 * Wraps a Google rewarded video so that showing it also updates AdCache. A successful show stamps
 * the show time, which lets releaseIfStale free an unimpressed item after 8 seconds, while a
 * failed show empties the cache at once. getRewardedVideoAd lets AdCache destroy the video when
 * its item expires.
 */
package com.evbenix.ads.internal.helper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ixtatec.assistant.AdListenerWrapper;
import com.ixtatec.assistant.Refreshable;
import com.evbenix.ads.RewardedAdListener;

public final class RewardedVideoHelper extends AdListenerWrapper implements Refreshable {

    private RewardedVideoAd rewardedVideoAd;

    public final void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    public final RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    @Override
    public final void setDelegate(RewardedAdListener delegate) {
        super.setDelegate(delegate);
    }

    public final boolean show() {
        boolean shown = false;
        // A null ad and an ad that is still loading both count as a failed show.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            shown = true;
            AdCache.markLoadTime();
        } else {
            AdCache.discardAd();
        }
        return shown;
    }

    @Override
    public final void refresh() {
        clearDelegate();
    }
}
