// Stand-in for the Virgo ad SDK: the store behind MultiProcessPreferences. Values live in the
// named SharedPreferences file and in memory; each commit tells the other processes by broadcast
// ("shared_pref_change" per key, "shared_pref_clear") with this pid and the file name.
package com.evbenix.ads.internal.multiprocesspreferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreferenceStorage {

    public static final class StorageKeys {
        public static final String PREF_NAME = "pref_name";
        public static final String KEY = "key";

        private StorageKeys() {
        }
    }

    private final Context context;
    private final String name;
    private final SharedPreferences file;
    private final Map<String, Object> values = new HashMap<>();

    private PreferenceStorage(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.file = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        reloadAll();
    }

    public static PreferenceStorage open(Context context, String name) {
        return new PreferenceStorage(context, name);
    }

    public synchronized void reload(String key) {
        Object value = file.getAll().get(key);
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public synchronized void reloadAll() {
        values.clear();
        values.putAll(file.getAll());
    }

    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    public synchronized Object getValue(String key) {
        return values.get(key);
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    public void clearAll() {
        synchronized (this) {
            values.clear();
            file.edit().clear().commit();
        }
        context.sendBroadcast(new Intent("shared_pref_clear")
                .putExtra("pid", Process.myPid())
                .putExtra(StorageKeys.PREF_NAME, name));
    }

    /** Writes changes; a value that is the editor itself (removeMarker) removes its key. */
    @SuppressWarnings("unchecked")
    public void commitChanges(Map<String, Object> changes, SharedPreferences.Editor removeMarker) {
        synchronized (this) {
            SharedPreferences.Editor editor = file.edit();
            for (Map.Entry<String, Object> change : changes.entrySet()) {
                String key = change.getKey();
                Object value = change.getValue();
                if (value == removeMarker || value == null) {
                    editor.remove(key);
                    values.remove(key);
                    continue;
                }
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Set) {
                    editor.putStringSet(key, (Set<String>) value);
                }
                values.put(key, value);
            }
            editor.commit();
        }
        for (String key : changes.keySet()) {
            context.sendBroadcast(new Intent("shared_pref_change")
                    .putExtra("pid", Process.myPid())
                    .putExtra(StorageKeys.PREF_NAME, name)
                    .putExtra(StorageKeys.KEY, key));
        }
    }
}
