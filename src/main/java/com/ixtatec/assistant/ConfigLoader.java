/*
 * Fetches the app configuration from the backend on a loader background thread. The constructor
 * forces the load at once, and loadInBackground delegates to loadConfig. loadConfig posts to the
 * config endpoint, caches a non-empty response through AppSettings and parses it with Gson into a
 * ConfigBean. Any exception yields null.
 */
package com.ixtatec.assistant;

import android.support.v4.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixtatec.assistant.sdk.bean.ConfigBean;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.ApiClient;

public class ConfigLoader extends AsyncTaskLoader<ConfigBean> {

    public ConfigLoader(Context context) {
        super(context);
        // Calling forceLoad here starts the request as soon as the loader is constructed.
        forceLoad();
    }


    public ConfigBean loadConfig() {
        try {
            String responseStr = ApiClient.postJson("/box/app/get_config", null);
            if (!TextUtils.isEmpty(responseStr)) {
                AppSettings.saveConfig(responseStr);
            }
            // An empty or null response is not saved but still goes to Gson, which returns null
            // for it; a malformed body throws and is caught below.
            return new Gson().fromJson(responseStr, ConfigBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ConfigBean loadInBackground() {
        return loadConfig();
    }

}
