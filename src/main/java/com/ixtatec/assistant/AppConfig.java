/*
 * Holds process-wide settings as public static fields that any code can read directly, as
 * ImageLoader does with wifiOnlyImages; each setter only assigns its field, with no validation or
 * synchronization, so a value lasts until it is overwritten or the process ends.
 */
package com.ixtatec.assistant;

import org.json.JSONObject;

/**
 * Global runtime configuration values and flags
 */
public class AppConfig {
    public static String baseUrl = "";
    public static String baseName = "";
    public static JSONObject baseParams = null;
    public static JSONObject extraParams = null;

    public static String mode = "";
    public static boolean wifiOnlyImages = false;
    public static boolean forceUpdate = false;
    public static String channel = "";
    public static boolean showAds = true;
    public static boolean testMode = false;
    public static boolean offline = false;

    public static void setMode(String m) {
        mode = m;
    }

    /**
     * Replaces all three request settings together; null JSON objects are stored as given, and
     * baseName is not touched here.
     */
    public static void setBaseConfig(String url, JSONObject baseParams, JSONObject extra) {
        baseUrl = url;
        AppConfig.baseParams = baseParams;
        extraParams = extra;
    }

    public static void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static void setWifiOnlyImages(boolean wifiOnly) {
        wifiOnlyImages = wifiOnly;
    }

    public static void setShowAds(boolean show) {
        showAds = show;
    }

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public static void setOffline(boolean off) {
        offline = off;
    }
}
