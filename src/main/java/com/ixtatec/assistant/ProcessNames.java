package com.ixtatec.assistant;

/**
 * Process name of a component: its declared process, or its package's default process.
 */
public final class ProcessNames {

    public static String resolve(String processName, String packageName) {
        return processName != null ? processName : packageName;
    }
}
