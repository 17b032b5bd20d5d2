/*
 * Implements SharedPreferences on top of PreferenceStorage and keeps one named store in step
 * across processes through broadcasts. Reads go straight to storage and are cast to the requested
 * type. Writes collect in an editor and reach storage only on commit or apply. Each instance
 * registers a receiver for change and clear actions. A change from another process reloads that
 * key, and a clear from another process reloads everything. Change broadcasts for this name also
 * reach the registered listeners, whichever process sent them.
 */
package com.evbenix.ads.internal.multiprocesspreferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class MultiProcessPreferences implements SharedPreferences {

    /**
     * Filler value for the listener map, whose values are never read, so the map acts as a weak
     * set.
     */
    private static final Object PRESENT = new Object();

    private final BroadcastReceiver changeReceiver;

    /**
     * Weak keys let a listener be collected once callers drop it, even without unregistering.
     * Guarded by this instance's monitor.
     */
    private final WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners =
            new WeakHashMap<>();

    private PreferenceStorage storage;
    private String name;

    public MultiProcessPreferences(Context context, String name) {
        final MultiProcessPreferences prefs = this;
        changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (TextUtils.equals(intent.getAction(), "shared_pref_change")) {
                        // The default -1 never equals a real process id, so a broadcast without a
                        // pid always triggers a reload.
                        int pid = intent.getIntExtra("pid", -1);
                        String name = intent.getStringExtra(PreferenceStorage.StorageKeys.PREF_NAME);
                        String key = intent.getStringExtra(PreferenceStorage.StorageKeys.KEY);
                        // Broadcasts for other store names, or without a key, are ignored, so many
                        // instances can listen to the same actions.
                        if (!TextUtils.equals(name, prefs.name) || TextUtils.isEmpty(key)) {
                            return;
                        }
                        // A broadcast that carries this process's pid is taken as already applied
                        // locally, so only other processes reload.
                        if (pid != Process.myPid()) {
                            prefs.storage.reload(key);
                        }
                        Set<OnSharedPreferenceChangeListener> listeners;
                        synchronized (prefs) {
                            // Copying under the lock lets listeners register or unregister during
                            // the callbacks without breaking the loop.
                            listeners = new HashSet<>(prefs.listeners.keySet());
                        }
                        for (OnSharedPreferenceChangeListener listener : listeners) {
                            // Registering null stores a null key, because WeakHashMap allows one;
                            // it is skipped here.
                            if (listener != null) {
                                listener.onSharedPreferenceChanged(prefs, key);
                            }
                        }
                    } else {
                        // Any other action that passes the filter is shared_pref_clear. It carries
                        // no key and never notifies listeners.
                        int pid = intent.getIntExtra("pid", -1);
                        String name = intent.getStringExtra(PreferenceStorage.StorageKeys.PREF_NAME);
                        if (!TextUtils.equals(name, prefs.name)) {
                            return;
                        }
                        if (pid != Process.myPid()) {
                            prefs.storage.reloadAll();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from a malformed intent or a failed reload are printed and
                    // swallowed inside onReceive.
                    e.printStackTrace();
                }
            }
        };

        this.name = name;
        this.storage = PreferenceStorage.open(context, name);

        // Registration comes last, after name and storage are assigned, so the receiver never
        // reads them as null.
        IntentFilter filter = new IntentFilter();
        filter.addAction("shared_pref_change");
        filter.addAction("shared_pref_clear");
        context.registerReceiver(changeReceiver, filter);
    }

    @Override
    public final Map<String, ?> getAll() {
        return storage.getAll();
    }

    private Object getValue(String key) {
        return storage.getValue(key);
    }

    public final boolean contains(String key) {
        return storage.contains(key);
    }

    public final Editor edit() {
        return new MultiProcessEditor();
    }

    public final boolean getBoolean(String key, boolean defValue) {
        Object value = getValue(key);
        // The null check covers only missing keys. A value of another type throws
        // ClassCastException: for example, getInt on a key written with putLong fails when Long is
        // cast to Integer.
        return value != null ? (Boolean) value : defValue;
    }

    public final float getFloat(String key, float defValue) {
        Object value = getValue(key);
        return value != null ? (Float) value : defValue;
    }

    public final int getInt(String key, int defValue) {
        Object value = getValue(key);
        return value != null ? (Integer) value : defValue;
    }

    public final long getLong(String key, long defValue) {
        Object value = getValue(key);
        return value != null ? (Long) value : defValue;
    }

    @Nullable
    public final String getString(String key, String defValue) {
        Object value = getValue(key);
        return value != null ? (String) value : defValue;
    }

    @Nullable
    public final Set<String> getStringSet(String key, Set<String> defValue) {
        // Unlike the other getters, a non-Set value is caught here and defValue is returned.
        try {
            Object value = getValue(key);
            if (value != null) {
                //noinspection unchecked
                defValue = (Set<String>) value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defValue;
    }

    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            // Registering the same listener twice keeps one entry, because it is a map key.
            listeners.put(listener, PRESENT);
        }
    }

    public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    public final class MultiProcessEditor implements Editor {
        /**
         * Each editor writes to the preferences object that created it.
         */
        private MultiProcessPreferences owner = MultiProcessPreferences.this;

        /**
         * The last put or remove for a key wins until commit.
         */
        private final Map<String, Object> pendingValues = new HashMap<>();

        private boolean clearRequested = false;

        /**
         * Runs synchronously through commit, unlike the platform's asynchronous apply, and drops
         * the result.
         */
        public final void apply() {
            commit();
        }

        public final Editor clear() {
            clearRequested = true;
            return this;
        }

        /**
         * Returns false when storage throws. When clear was requested, pending puts
         * are dropped, not written.
         */
        public final boolean commit() {
            try {
                // clearRequested is never reset, so every later commit of this editor clears
                // again.
                if (clearRequested) {
                    owner.storage.clearAll();
                } else {
                    // Passes this editor, which is the same object that remove stores as a value.
                    owner.storage.commitChanges(pendingValues, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        public final Editor putBoolean(String key, boolean value) {
            pendingValues.put(key, value);
            return this;
        }

        public final Editor putFloat(String key, float value) {
            pendingValues.put(key, value);
            return this;
        }

        public final Editor putInt(String key, int value) {
            pendingValues.put(key, value);
            return this;
        }

        public final Editor putLong(String key, long value) {
            pendingValues.put(key, value);
            return this;
        }

        public final Editor putString(String key, String value) {
            pendingValues.put(key, value);
            return this;
        }

        public final Editor putStringSet(String key, Set<String> values) {
            pendingValues.put(key, values);
            return this;
        }

        /**
         * Because the removal is a map entry, a later put of the same key in this editor replaces
         * it, and a later remove replaces a put.
         */
        public final Editor remove(String key) {
            // The editor itself marks a key as removed.
            pendingValues.put(key, this);
            return this;
        }
    }
}
