// Stand-in for the Virgo ad SDK: one impression or click record for its tracker (category "ad").
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.NativeAdItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdRecord {

    final Map<String, String> fields = new LinkedHashMap<>();

    public String getCategory() {
        return "ad";
    }

    /** Fills a network's show record (af, am, fb) with the ad's page, placement and package. */
    static <T extends AdRecord> T fillShow(T record, NativeAdItem ad) {
        record.fields.put("pageId", String.valueOf(ad.getPageId()));
        record.fields.put("placementId", String.valueOf(ad.getPlacementId()));
        record.fields.put("packageName", String.valueOf(ad.getPackageName()));
        return record;
    }

    public Map<String, String> toHashMap() {
        return new LinkedHashMap<>(fields);
    }

    @Override
    public String toString() {
        return fields.toString();
    }

    public static class Builder {
        private final AdRecord record = new AdRecord();

        private Builder put(String key, Object value) {
            record.fields.put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        public Builder setPageId(String pageId) {
            return put("pageId", pageId);
        }

        public Builder setCurrentTime() {
            return put("time", System.currentTimeMillis());
        }

        public Builder setConfigVersion(String configVersion) {
            return put("configVersion", configVersion);
        }

        public Builder setPackageName(String packageName) {
            return put("packageName", packageName);
        }

        public Builder setSource(String source) {
            return put("source", source);
        }

        public Builder setEventType(String eventType) {
            return put("eventType", eventType);
        }

        public Builder setAdType(String adType) {
            return put("adType", adType);
        }

        public Builder setFbPlacementId(String placementId) {
            return put("fbPlacementId", placementId);
        }

        public Builder setAmPlacementId(String placementId) {
            return put("amPlacementId", placementId);
        }

        public Builder setOfferId(String offerId) {
            return put("offerId", offerId);
        }

        public Builder setOfferUrl(String offerUrl) {
            return put("offerUrl", offerUrl);
        }

        public Builder setClickTime(long clickTime) {
            return put("clickTime", clickTime);
        }

        public AdRecord build() {
            return record;
        }
    }
}
