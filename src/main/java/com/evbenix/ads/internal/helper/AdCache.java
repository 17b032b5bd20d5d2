/*
 * Holds one process-wide ad item and the time it was shown, stored in a SparseArray under a fixed
 * key so every static call works on the same instance. setAd replaces the item, markLoadTime
 * stamps the elapsed-realtime clock, and releaseIfStale tells a caller whether the slot is free.
 * It is free when nothing is held, when the item has expired (its rewarded video is destroyed
 * first), or when the item was stamped more than 8000 ms ago without an impression.
 */
package com.evbenix.ads.internal.helper;

import android.os.SystemClock;
import android.util.SparseArray;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.evbenix.ads.AdSdk;
import com.evbenix.ads.formats.NativeAdItem;

public final class AdCache {

    private static SparseArray<AdCache> cache = new SparseArray<>();
    private long loadTime;
    private NativeAdItem loadedAd;

    public static void setAd(NativeAdItem loadedAd) {
        AdCache adCache = getInstance();
        adCache.clearState();
        adCache.loadedAd = loadedAd;
    }

    public static boolean releaseIfStale() {
        AdCache adCache = getInstance();
        if (adCache.loadedAd == null) {
            return true;
        } else if (adCache.loadedAd.isExpired()) {
            // The rewarded-video item's native object is its RewardedVideoHelper.
            RewardedVideoHelper helper = (RewardedVideoHelper) adCache.loadedAd.getNativeObject();
            RewardedVideoAd rewardedVideoAd = helper == null ? null : helper.getRewardedVideoAd();
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(AdSdk.getAppContext());
            }
            adCache.loadedAd = null;
            return true;
        } else if (!adCache.loadedAd.isImpressed() && (adCache.loadTime > 0
                && SystemClock.elapsedRealtime() - adCache.loadTime > 4 * 2000)) {
            adCache.clearState();
            return true;
        }

        return false;
    }

    public static void markLoadTime() {
        getInstance().loadTime = SystemClock.elapsedRealtime();
    }

    public static void resetAd() {
        getInstance().clearState();
    }

    public static void discardAd() {
        getInstance().clearState();
    }

    /**
     * The fixed key 15 is the only one used, so the array never holds more than one entry.
     */
    private static AdCache getInstance() {
        AdCache adCache = cache.get(15);
        if (adCache == null) {
            cache.put(15, adCache = new AdCache());
        }
        return adCache;
    }

    private void clearState() {
        loadedAd = null;
        loadTime = 0;
    }
}
