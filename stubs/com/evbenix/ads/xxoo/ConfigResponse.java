// Stand-in for the Virgo ad SDK core: the SDK config the server answers (global show rules, the
// AdMob app id and the pages).
package com.evbenix.ads.xxoo;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConfigResponse {

    private final JSONObject json;
    private final SparseArray<AdPlacementConfig> placements = new SparseArray<>();
    private final List<Integer> specialPageIds = new ArrayList<>();

    ConfigResponse(JSONObject json) {
        this.json = json;
        JSONArray pages = json.optJSONArray("placements");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            JSONObject page = pages.optJSONObject(i);
            if (page != null) {
                placements.put(page.optInt("pageId"), new AdPlacementConfig(page));
            }
        }
        JSONArray special = json.optJSONArray("specialPageIds");
        for (int i = 0; special != null && i < special.length(); i++) {
            specialPageIds.add(special.optInt(i));
        }
    }

    JSONObject toJson() {
        return json;
    }

    AdPlacementConfig getPlacement(int pageId) {
        return placements.get(pageId);
    }

    int getConfigVersion() {
        return json.optInt("configVersion");
    }

    String getAdUnitId() {
        return json.optString("adUnitId", null);
    }

    /** Least time (ms) between shows on two different special pages. */
    public long getAdsInterval() {
        return json.optLong("adsInterval");
    }

    /** Shows a day over all special pages. */
    public int getAdsMaxShowDaily() {
        return json.optInt("adsMaxShowDaily", 15);
    }

    public List<Integer> getSpecialPageIds() {
        return specialPageIds;
    }

    /** The part of the config ConfigManager takes (the whole config here). */
    public Object getConfigData() {
        return json;
    }
}
