// Stand-in for the Virgo ad SDK: the network-specific show record (af) for its tracker.
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.NativeAdItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class AfRecord {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public static AfRecord buildAdShowAfRecord(NativeAdItem ad) {
        AfRecord record = new AfRecord();
        record.fields.put("pageId", String.valueOf(ad.getPageId()));
        record.fields.put("placementId", String.valueOf(ad.getPlacementId()));
        record.fields.put("packageName", String.valueOf(ad.getPackageName()));
        return record;
    }

    public String getCategory() {
        return "af_show";
    }

    public Map<String, String> toHashMap() {
        return new LinkedHashMap<>(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
