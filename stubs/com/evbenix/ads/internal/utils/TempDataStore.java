// Stand-in for the Virgo ad SDK: objects handed between screens (e.g. a listener for an ad screen).
package com.evbenix.ads.internal.utils;

import java.util.HashMap;
import java.util.Map;

public class TempDataStore {

    private static final TempDataStore instance = new TempDataStore();

    private final Map<String, Object> data = new HashMap<>();

    public static TempDataStore getInstance() {
        return instance;
    }

    public synchronized Object get(String key) {
        return data.get(key);
    }

    public synchronized void remove(String key) {
        data.remove(key);
    }
}
