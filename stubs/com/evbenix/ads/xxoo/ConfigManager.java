// Stand-in for the Virgo ad SDK core: takes the config data and the factory of native ad view
// holders.
package com.evbenix.ads.xxoo;

import android.content.Context;

public class ConfigManager {

    private static ConfigManager instance;

    private ViewHolderFactory viewHolderFactory;
    private Object configData;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setViewHolderFactory(ViewHolderFactory factory) {
        this.viewHolderFactory = factory;
    }

    public void update(Object configData) {
        this.configData = configData;
    }
}
