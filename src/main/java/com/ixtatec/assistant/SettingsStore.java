package com.ixtatec.assistant;

import android.content.SharedPreferences;

import com.ixtatec.assistant.sdk.BoxApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Small settings of the sandbox launcher (SharedPreferences "sandbox_settings").
 */
public final class SettingsStore {
    private static SettingsStore instance;

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BoxApplication.getInstance().getSharedPreferences("sandbox_settings", 0);
    }

    /**
     * A copy the caller may change, or null when nothing is stored under the key.
     */
    public Set<String> getStringSet(String key) {
        Set<String> set = prefs().getStringSet(key, null);
        return set == null ? null : new HashSet<>(set);
    }

    public void putStringSet(String key, Set<String> values) {
        prefs().edit().putStringSet(key, values).apply();
    }
}
