/*
 * Shows a rotating native ad inside a view that refreshes on a timer. loadAd builds an AdLoader2
 * that reports results and errors back here. Each load schedules refreshRunnable on a main-thread
 * handler, and that runnable swaps in the first cached ad; impressions start the next load and
 * clicks force an immediate swap. Shown ads are reference-counted in a map shared by every
 * instance, so an ad shown by several views is destroyed only when the last one releases it.
 * onPause and onResume stop and restart the cycle, and detaching cancels it and releases the
 * loader and the current ad.
 */
package com.evbenix.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdView;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.formats.VNativeAdView;
import com.evbenix.ads.xxoo.AdManager;
import com.evbenix.ads.xxoo.AdPlacementConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动轮播广告view
 */

public class AdAutoView extends VNativeAdView implements VNativeAdEventListener, AdLoadListener {
    /**
     * Static and keyed by ad hashCode, so counts span all instances; an entry is removed when its
     * count reaches zero.
     */
    private static Map<Integer, Integer> refCounts = new HashMap<>();
    private int pageId;
    private int adWidth;
    private int adHeight;

    // 自动刷新的handler
    private Handler handler;
    private AdLoader2.AdLoaderBuilder loaderBuilder;
    private AdLoader2 adLoader;
    /**
     * Stays true until the first non-empty load, and decides whether results and errors are
     * forwarded to the caller's listener.
     */
    private boolean firstLoad = true;
    private AdLoadListener listener;
    private NativeAdItem currentAd;
    private boolean paused = false;

    public AdAutoView(Context context) {
        super(context);
    }

    public AdAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdAutoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts a new load only when not paused, the interval is positive and the loader says the ad
     * may be shown; the results arrive later through onAdLoaded.
     */
    private void refreshIfNeeded() {
        if (paused) {
            return;
        }
        if (hasRefreshInterval()) {
            if (adLoader.canShowAd()) {
                adLoader.loadAdsDefault();
            }
        }
    }

    /**
     * With immediate true and a positive interval, any pending swap is cancelled and posted again
     * after the interval, for example 45000 ms with no placement config; every other case posts a
     * swap at once without cancelling. Does nothing while paused or before loadAd creates the
     * handler.
     */
    private void scheduleRefresh(boolean immediate) {
        if (paused) {
            return;
        }
        new StringBuilder().append("virgo view checkRefresh :").append(getAdRefreshInterval());
        if (immediate && hasRefreshInterval()) {
            if (null != handler) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, getAdRefreshInterval());
            }
        } else {
            if (null != handler) {
                handler.post(refreshRunnable);
            }
        }
    }

    private boolean hasRefreshInterval() {
        return getAdRefreshInterval() > 0;
    }

    /**
     * Reads the loader's cache rather than the list passed to onAdLoaded; an empty cache starts
     * another load instead of swapping.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            List<NativeAdItem> cached = adLoader.getCachedAds();
            if (cached != null && cached.size() > 0) {
                // The new ad is counted before the old one is released, so swapping to the same ad
                // keeps its count unchanged.
                NativeAdItem next = cached.get(0);
                if (refCounts.containsKey(next.hashCode())) {
                    refCounts.put(next.hashCode(), refCounts.get(next.hashCode()) + 1);
                } else {
                    refCounts.put(next.hashCode(), 1);
                }
                releaseCurrentAd();
                currentAd = next;
                // Registers this view on the new ad so its click and impression callbacks drive
                // the refresh cycle.
                currentAd.setListener(AdAutoView.this);
                setNativeAd(currentAd);
                checkImpression();
            } else {
                refreshIfNeeded();
            }
        }
    };

    /**
     * Detaches the listener, then drops one reference: with two views on the same ad the count
     * goes from 2 to 1 and the ad survives, then from 1 to 0, which destroys it and removes the
     * entry. An ad with no entry is destroyed at once.
     */
    private void releaseCurrentAd() {
        if (currentAd != null) {
            currentAd.setListener(null);
            Integer count = refCounts.get(currentAd.hashCode());
            if (count != null) {
                count--;
                if (count == 0) {
                    currentAd.destroy2();
                    refCounts.remove(currentAd.hashCode());
                } else {
                    refCounts.put(currentAd.hashCode(), count);
                }
            } else {
                currentAd.destroy2();
            }
        }
    }

    /**
     * Converts the placement's refresh seconds to milliseconds, so 30 becomes 30000; without a
     * config it falls back to 45 seconds. A value of zero turns off timed refresh because
     * hasRefreshInterval then fails.
     */
    private long getAdRefreshInterval() {
        AdPlacementConfig placementConfig = AdManager.getInstance(getContext().getApplicationContext()).getPlacementConfig(pageId);
        if (placementConfig != null) {
            return placementConfig.getRefreshSeconds() * 1000;
        }
        return 45 * 1000;
    }

    /**
     * @param pageId   广告位Id
     * @param listener 广告监听器
     */
    public void loadAd(int pageId, AdLoadListener listener) {
        this.pageId = pageId;
        this.listener = listener;
        // The handler is created only here, so scheduling does nothing until loadAd runs, and
        // swaps run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        loaderBuilder = new AdLoader2.AdLoaderBuilder(getContext().getApplicationContext(), pageId);
        loaderBuilder.setListener(this);
        // The size is copied into the loader when it is built, so setAdSize must be called before
        // loadAd to take effect.
        loaderBuilder.setAdSize(adWidth, adHeight);
        adLoader = loaderBuilder.build();
        if (adLoader.canShowAd()) {
            adLoader.loadAdsDefault();
        }
    }

    @Override
    public void onAdLoaded(List<NativeAdItem> adList) {
        if (adList == null || adList.size() <= 0) {
            return;
        }
        // The first non-empty result is forwarded to the caller and shown at once; later results
        // wait the full interval before the swap.
        if (firstLoad) {
            firstLoad = false;
            if (this.listener != null) {
                this.listener.onAdLoaded(adList);
            }
            scheduleRefresh(false);
        } else {
            scheduleRefresh(true);
        }
    }

    public void setAdSize(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    @Override
    public void onVNativeAdClick(NativeAdItem ad) {
        // A click swaps to the next cached ad right away.
        scheduleRefresh(false);
    }

    @Override
    public void onVNativeAdImpression(NativeAdItem ad) {
        // An impression starts loading the next ad so that it is cached before the timed swap.
        refreshIfNeeded();
    }

    @Override
    public void onError(AdException e) {
        // Errors reach the caller only before the first success; in either case a swap is
        // scheduled after the interval.
        if (firstLoad) {
            if (this.listener != null) {
                this.listener.onError(e);
            }
        }
        scheduleRefresh(true);
    }

    public void onPause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            // Ads with source 12 carry an AdView, which is paused and resumed together with this
            // view.
            if (currentAd != null && currentAd.getSource() == 12) {
                ((AdView) currentAd.getNativeObject()).pause();
            }
        }
    }

    public void onResume() {
        // Acts only after onPause, then posts an immediate swap.
        if (paused) {
            paused = false;
            scheduleRefresh(false);
            if (currentAd != null && currentAd.getSource() == 12) {
                ((AdView) currentAd.getNativeObject()).resume();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels pending swaps, clears the loader's listeners so queued notifiers skip this view,
        // and drops this view's reference to the shown ad.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
        if (adLoader != null) {
            adLoader.release();
        }
        releaseCurrentAd();
    }

}
