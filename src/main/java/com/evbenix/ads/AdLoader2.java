/*
 * Loads native ads for one placement on a worker thread and reports the results on the main
 * thread. The nested builder fills a single loader instance with context, placement id, size and
 * listeners. loadAds either serves cached ads when the placement was requested too recently or
 * asks AdRequester for fresh ones. It rebinds each ad with the placement id and event listener,
 * then posts LoadedNotifier or ErrorNotifier to the main-looper handler. release clears both
 * listeners so that notifiers still queued do nothing.
 */
package com.evbenix.ads;

import android.content.Context;
import android.os.Handler;

import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.AdShowChecker;
import com.evbenix.ads.internal.FrequencyLimiter;
import com.evbenix.ads.internal.utils.ThreadPool;
import com.evbenix.ads.xxoo.AdListCache;
import com.evbenix.ads.xxoo.AdManager;
import com.evbenix.ads.xxoo.AdPlacementConfig;
import com.evbenix.ads.xxoo.AdRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 广告加载器
 */

public class AdLoader2 {
    private int pageId;
    /**
     * Number of ads asked of AdRequester on each request.
     */
    private int adCount = 1;
    private Context context;
    AdLoadListener listener;
    private Handler handler;
    private VNativeAdEventListener eventListener;
    private int adWidth = 0;
    private int adHeight = 0;

    private AdLoader2() {
    }

    public VNativeAdEventListener getEventListener() {
        return eventListener;
    }

    public Future<List<NativeAdItem>> loadAds(final Context context) {
        // The returned Future holds the same list the listener receives, or an empty list after an
        // AdException; any other exception surfaces from Future.get.
        return ThreadPool.getInstance().submit(new Callable<List<NativeAdItem>>() {

            private List<NativeAdItem> request() {
                List<NativeAdItem> adItems = new ArrayList<NativeAdItem>();
                try {
                    new StringBuilder().append("request ad pageId ============ :").append(pageId);
                    // frequency check
                    if (FrequencyLimiter.isFrequent(pageId)) {
                        new StringBuilder().append(pageId).append("request frequently ");

                        // When throttled and the cache has ads, those ads are returned without a
                        // network request; a throttled call with an empty cache goes on to a
                        // normal request.
                        List<NativeAdItem> ads = getCachedAds();
                        if (ads != null && ads.size() > 0) {
                            new StringBuilder().append(pageId)
                                    .append("request frequently .first request has ad return immediately");
                            handler.post(new LoadedNotifier(AdLoader2.this, ads));
                            return ads;
                        }
                    }
                    AdManager.getInstance(context).prefetch();
                    AdPlacementConfig placementConfig = AdManager.getInstance(context).getPlacementConfig(pageId);
                    AdRequester adRequester = new AdRequester(context,
                            AdManager.getInstance(context).getNetworkConfig(), placementConfig);
                    // A size of 0 by 0 is passed when setAdSize was never called.
                    List<NativeAdItem> ads = adRequester.requestAds(adCount, adWidth, adHeight);
                    adItems.addAll(ads);
                    // set pageId to ads
                    bindAds(adItems);
                    handler.post(new LoadedNotifier(AdLoader2.this, adItems));
                    return adItems;
                } catch (AdException e) {
                    // The failure is reported, and the empty list is returned after the finally
                    // block.
                    handler.post(new ErrorNotifier(AdLoader2.this, e));
                } finally {
                    // Runs for cache hits, successes and failures alike, so every attempt is
                    // recorded for the frequency check.
                    FrequencyLimiter.markRequested(pageId);
                }
                return adItems;
            }

            @Override
            public List<NativeAdItem> call() throws Exception {
                return request();
            }
        });
    }

    /**
     * Replaces each element in place with a rebuilt copy that carries this loader's page id and,
     * if set, its event listener. The list must be mutable; null or empty lists are left
     * untouched.
     */
    private void bindAds(List<NativeAdItem> adItems) {
        if (adItems != null && !adItems.isEmpty()) {
            for (int i = 0; i < adItems.size(); i++) {
                NativeAdItem ad = adItems.get(i);
                NativeAdItem.Builder builder = new NativeAdItem.Builder(ad);
                if (getEventListener() != null) {
                    builder.setListener(getEventListener());
                }
                builder.setPageId(getPageId());
                NativeAdItem newAd = builder.build();
                adItems.set(i, newAd);
                new StringBuilder().append("bindPageAndListeners :  ").append(i).append(" Priority : ")
                        .append(ad.getPriority()).append(" adSource ").append(ad.getSource()).append(" pageId:")
                        .append(getPageId()).append(" ").append(ad);
            }
        }
    }

    public int getPageId() {
        return pageId;
    }

    public Future<List<NativeAdItem>> loadAdsDefault() {
        return loadAds(AdSdk.getAppContext());
    }

    /**
     * Cached ads are rebound on each call, so they report to this loader's event listener.
     */
    public List<NativeAdItem> getCachedAds() {
        List<NativeAdItem> ads = AdListCache.getInstance().getAds(getPageId());
        bindAds(ads);
        return ads;
    }

    public boolean isRequestAllowed() {
        AdPlacementConfig placementConfig = AdManager.getInstance(context).getPlacementConfig(pageId);
        return placementConfig != null && placementConfig.isEnabled();
    }

    /**
     * Needs an enabled placement config and approval from AdShowChecker; a missing config returns
     * false.
     */
    public boolean canShowAd() {
        if (!isRequestAllowed()) {
            return false;
        }
        return AdShowChecker.getInstance(context).canShow(getPageId());
    }


    /**
     * The notifiers read listener when they run, so results posted after this are dropped, and ads
     * bound afterwards get no event listener.
     */
    public void release() {
        listener = null;
        eventListener = null;
    }

    public static class AdLoaderBuilder {
        /**
         * The setters write straight into this one instance and build returns it, so calling build
         * twice yields the same loader.
         */
        private final AdLoader2 loader = new AdLoader2();

        public AdLoaderBuilder(Context context, int pageId) {
            loader.context = context;
            loader.pageId = pageId;
            // Notifiers are posted through this handler, so they run on the main thread whatever
            // the worker thread.
            loader.handler = new Handler(context.getMainLooper());
        }

        public AdLoaderBuilder setAdSize(int adWidth, int adHeight) {
            loader.adWidth = adWidth;
            loader.adHeight = adHeight;
            return this;
        }

        public AdLoaderBuilder setEventListener(VNativeAdEventListener listener) {
            loader.eventListener = listener;
            return this;
        }

        public AdLoaderBuilder setListener(AdLoadListener listener) {
            loader.listener = listener;
            return this;
        }


        public AdLoader2 build() {

            return loader;

        }
    }

}
