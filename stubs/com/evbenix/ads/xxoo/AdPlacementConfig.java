// Stand-in for the Virgo ad SDK core: the show rules of one ad page (pageId) from the SDK config.
package com.evbenix.ads.xxoo;

import org.json.JSONObject;

public class AdPlacementConfig {

    private final int pageId;
    private final boolean enabled;
    private final long refreshSeconds;
    private final int newUserProtectMinutes;
    private final long showInterval;
    private final int countInterval;

    AdPlacementConfig(JSONObject json) {
        pageId = json.optInt("pageId");
        enabled = json.optBoolean("enabled");
        refreshSeconds = json.optLong("refreshSeconds");
        newUserProtectMinutes = json.optInt("newUserProtectMinutes");
        showInterval = json.optLong("showInterval");
        countInterval = json.optInt("countInterval");
    }

    /** A page the config does not name: not enabled. */
    AdPlacementConfig(int pageId) {
        this.pageId = pageId;
        enabled = false;
        refreshSeconds = 0;
        newUserProtectMinutes = 0;
        showInterval = 0;
        countInterval = 1;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getRefreshSeconds() {
        return refreshSeconds;
    }

    public int getNewUserProtectMinutes() {
        return newUserProtectMinutes;
    }

    /** Least time (ms) between two shows on this page. */
    public long getShowInterval() {
        return showInterval;
    }

    /** Show only on every countInterval-th chance. */
    public int getCountInterval() {
        return countInterval;
    }
}
