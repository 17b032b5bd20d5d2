// Stand-in for the FusionAds SDK core: the pool of preloaded ads per page. Nothing is ever
// preloaded, so every page's list is empty.
package com.melvabex.fusionads.loader;

import com.melvabex.fusionads.formats.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public class NativeAdPool {
    private static final NativeAdPool INSTANCE = new NativeAdPool();

    public static NativeAdPool getInstance() {
        return INSTANCE;
    }

    public List<NativeAdData> getAds(int pageId) {
        return new ArrayList<>();
    }
}
