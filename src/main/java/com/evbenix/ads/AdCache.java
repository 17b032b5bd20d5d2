/*
 * Returns the first cached ad for a placement and keeps one shared event fan-out per placement.
 * fetchFirstAd builds a short-lived AdLoader2 wired to that placement's ListenerGroup. The cached
 * ads it returns are therefore rebound to report clicks and impressions to the group, which passes
 * each event to every listener in its set.
 */
package com.evbenix.ads;

import android.content.Context;
import android.util.SparseArray;

import com.evbenix.ads.formats.NativeAdItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告缓存管理对象
 */
public final class AdCache {
    /**
     * One ListenerGroup per placement id, created lazily and held in a static map.
     */
    private static SparseArray<ListenerGroup> groups = new SparseArray<>();
    private static SparseArray<List<NativeAdItem>> listSparseArray = new SparseArray<>();
    private static SparseArray<AdLoader2.AdLoaderBuilder> adLoaderBuilderSparseArray = new SparseArray<>();

    /**
     * 获取第一个广告
     *
     * @param pageId  广告位ID
     */
    public static NativeAdItem fetchFirstAd(Context context, int pageId) {
        AdLoader2.AdLoaderBuilder builder = new AdLoader2.AdLoaderBuilder(context, pageId);
        List<NativeAdItem> nativeAdItemList = builder.setEventListener(getOrCreateGroup(pageId)).build()
                .getCachedAds();
        // Returns null when the placement's cache is null or empty.
        if (nativeAdItemList != null && nativeAdItemList.size() > 0) {
            return nativeAdItemList.get(0);
        } else {
            return null;
        }
    }


    /**
     * Synchronized on the class so that concurrent callers for one placement share a single group.
     */
    private static synchronized ListenerGroup getOrCreateGroup(int pageId) {
        ListenerGroup group = groups.get(pageId);
        if (group == null) {
            group = new ListenerGroup();
            groups.put(pageId, group);
        }
        return group;
    }

    static final class ListenerGroup implements VNativeAdEventListener {
        private Set<VNativeAdEventListener> listeners = new HashSet<VNativeAdEventListener>();

        private ListenerGroup() {
        }

        @Override
        public void onVNativeAdClick(NativeAdItem ad) {
            // Delivery holds the group's lock, so each event reaches the whole set in one pass.
            synchronized (this) {
                for (VNativeAdEventListener l : listeners) {
                    l.onVNativeAdClick(ad);
                }
            }
        }

        @Override
        public void onVNativeAdImpression(NativeAdItem ad) {
            synchronized (this) {
                for (VNativeAdEventListener l : listeners) {
                    l.onVNativeAdImpression(ad);
                }
            }
        }
    }

}
