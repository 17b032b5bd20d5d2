// Stand-in for the Virgo ad SDK: the network-specific show record (fb) for its tracker.
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.NativeAdItem;

public class FbRecord extends AdRecord {

    public static FbRecord buildAdShowFbRecord(NativeAdItem ad) {
        return fillShow(new FbRecord(), ad);
    }

    @Override
    public String getCategory() {
        return "fb_show";
    }
}
