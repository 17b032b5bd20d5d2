package com.ixtatec.assistant;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is not public API, so it is
 * reached by reflection).
 */
public class SystemPropertiesUtil {

    /** The property as a number, or 0 when it is unset, not a number or can't be read. */
    public static long getLong(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getLong = systemProperties.getMethod("getLong", String.class, long.class);
            return (Long) getLong.invoke(null, key, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }
}
