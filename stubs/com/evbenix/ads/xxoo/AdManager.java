// Stand-in for the Virgo ad SDK core: holds the SDK config. It is loaded from the app's server
// (POST /api/v1/ad/sdk_config {configVersion, channelTag}) and kept in the "virgo_ad_config"
// preferences; reset() (after an app upgrade) forgets it. Ad networks are not configured: every
// request answers no fill (AdRequester).
package com.evbenix.ads.xxoo;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbenix.ads.AdSdk;
import com.ixtatec.assistant.utilities.ApiClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    public interface ConfigCallback {
        void onConfigLoaded(ConfigResponse response);
    }

    private static AdManager instance;

    private final SharedPreferences prefs;
    private final List<ConfigCallback> callbacks = new ArrayList<>();
    private ConfigResponse config;
    private boolean fetched;

    private AdManager(Context context) {
        prefs = context.getSharedPreferences("virgo_ad_config", Context.MODE_PRIVATE);
        try {
            String stored = prefs.getString("config", null);
            if (stored != null) {
                config = new ConfigResponse(new JSONObject(stored));
            }
        } catch (Exception e) {
            config = null;
        }
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addConfigCallback(ConfigCallback callback) {
        callbacks.add(callback);
    }

    /** Asks the server once per process for a newer config; blocks, so call it off the main thread. */
    public void prefetch() {
        synchronized (this) {
            if (fetched) {
                return;
            }
            fetched = true;
        }
        ConfigResponse loaded = null;
        try {
            JSONObject body = new JSONObject();
            body.put("configVersion", getConfigVersion());
            body.put("channelTag", AdSdk.getChannelTag());
            JSONObject answer = new JSONObject(ApiClient.postJson("/api/v1/ad/sdk_config", body.toString()));
            JSONObject data = answer.optInt("rc", -1) == 0 ? answer.optJSONObject("data") : null;
            if (data != null && !data.optBoolean("notModified")) {
                loaded = new ConfigResponse(data);
                prefs.edit().putString("config", data.toString()).apply();
            }
        } catch (Exception e) {
            synchronized (this) {
                fetched = false;
            }
        }
        List<ConfigCallback> toNotify;
        synchronized (this) {
            if (loaded != null) {
                config = loaded;
            }
            if (config == null) {
                return;
            }
            toNotify = new ArrayList<>(callbacks);
        }
        for (ConfigCallback callback : toNotify) {
            callback.onConfigLoaded(config);
        }
    }

    public synchronized ConfigResponse getConfig() {
        return config;
    }

    /** The rules of a page; a page the config does not name (or no config yet) is not enabled. */
    public synchronized AdPlacementConfig getPlacementConfig(int pageId) {
        AdPlacementConfig placement = config == null ? null : config.getPlacement(pageId);
        return placement != null ? placement : new AdPlacementConfig(pageId);
    }

    /** The ad networks of the config; none is configured. */
    public Object getNetworkConfig() {
        return null;
    }

    public synchronized int getConfigVersion() {
        return config == null ? 0 : config.getConfigVersion();
    }

    public synchronized String getAdUnitId() {
        return config == null ? null : config.getAdUnitId();
    }

    public synchronized void reset() {
        config = null;
        fetched = false;
        prefs.edit().remove("config").apply();
    }
}
