// Stand-in for the Virgo ad SDK: the network-specific show record (af) for its tracker.
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.NativeAdItem;

public class AfRecord extends AdRecord {

    public static AfRecord buildAdShowAfRecord(NativeAdItem ad) {
        return fillShow(new AfRecord(), ad);
    }

    @Override
    public String getCategory() {
        return "af_show";
    }
}
