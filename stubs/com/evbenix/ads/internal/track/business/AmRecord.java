// Stand-in for the Virgo ad SDK: the network-specific show record (am) for its tracker.
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.NativeAdItem;

public class AmRecord extends AdRecord {

    public static AmRecord buildAdShowAmRecord(NativeAdItem ad) {
        return fillShow(new AmRecord(), ad);
    }

    @Override
    public String getCategory() {
        return "am_show";
    }
}
