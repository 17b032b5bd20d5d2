// Stand-in for the Virgo ad SDK: the network-specific show record (fb) for its tracker.
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.NativeAdItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class FbRecord {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public static FbRecord buildAdShowFbRecord(NativeAdItem ad) {
        FbRecord record = new FbRecord();
        record.fields.put("pageId", String.valueOf(ad.getPageId()));
        record.fields.put("placementId", String.valueOf(ad.getPlacementId()));
        record.fields.put("packageName", String.valueOf(ad.getPackageName()));
        return record;
    }

    public String getCategory() {
        return "fb_show";
    }

    public Map<String, String> toHashMap() {
        return new LinkedHashMap<>(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
