package com.ixtatec.assistant;

import com.google.gson.Gson;

/**
 * Gson helpers (the code also calls them JsonUtil and JsonParser). A reply that can't be parsed
 * gives null, like a missing one.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
