// Stand-in for the Virgo ad SDK core: ads loaded ahead per page. Nothing ever loads, so it is empty.
package com.evbenix.ads.xxoo;

import com.evbenix.ads.formats.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class AdListCache {

    private static final AdListCache instance = new AdListCache();

    public static AdListCache getInstance() {
        return instance;
    }

    /** A fresh (mutable) list of the page's cached ads. */
    public List<NativeAdItem> getAds(int pageId) {
        return new ArrayList<>();
    }

    public void onAdUsed(NativeAdItem ad) {
    }
}
