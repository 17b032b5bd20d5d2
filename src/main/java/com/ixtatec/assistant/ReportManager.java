package com.ixtatec.assistant;

import java.util.Map;

/**
 * Holds the one report listener (set at app start) and hands report events to it.
 */
public class ReportManager {

    private static ReportCallback listener;

    public static void register(ReportCallback reportListener) {
        listener = reportListener;
    }

    public static void report(String event, Map<String, String> extras) {
        if (listener != null) {
            listener.onReport(event, extras);
        }
    }
}
