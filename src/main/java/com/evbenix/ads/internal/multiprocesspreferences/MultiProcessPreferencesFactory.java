/*
 * Hands out one MultiProcessPreferences per store name, creating it on the first request and
 * caching it under that name.
 */
package com.evbenix.ads.internal.multiprocesspreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.WeakHashMap;

public final class MultiProcessPreferencesFactory {

    /**
     * Weak keys keep an entry only while its name string is reachable elsewhere. Once the entry is
     * dropped, the next request builds a new instance and registers another receiver.
     */
    private static final WeakHashMap<String, SharedPreferences> instances =
            new WeakHashMap<>();

    private static MultiProcessPreferencesFactory instance = new MultiProcessPreferencesFactory();

    private MultiProcessPreferencesFactory() {
    }

    public static MultiProcessPreferencesFactory getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads asking for a new name create only one instance. The context is
     * used only at that creation, and later calls ignore it.
     */
    public synchronized SharedPreferences getPreferences(Context context, String name) {
        SharedPreferences prefs = instances.get(name);
        if (prefs == null) {
            prefs = new MultiProcessPreferences(context, name);
            instances.put(name, prefs);
        }
        return prefs;
    }
}
