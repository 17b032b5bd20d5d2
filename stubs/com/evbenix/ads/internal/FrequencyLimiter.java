// Stand-in for the Virgo ad SDK: request throttle. A page asked again within 10 s of its last
// request counts as frequent (the loader then serves cached ads if it has any).
package com.evbenix.ads.internal;

import android.os.SystemClock;
import android.util.SparseArray;

public class FrequencyLimiter {

    private static final long MIN_INTERVAL_MS = 10000L;
    private static final SparseArray<Long> lastRequest = new SparseArray<>();

    public static synchronized boolean isFrequent(int pageId) {
        Long last = lastRequest.get(pageId);
        return last != null && SystemClock.elapsedRealtime() - last < MIN_INTERVAL_MS;
    }

    public static synchronized void markRequested(int pageId) {
        lastRequest.put(pageId, SystemClock.elapsedRealtime());
    }
}
