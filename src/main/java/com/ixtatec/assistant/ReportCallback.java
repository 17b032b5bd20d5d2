package com.ixtatec.assistant;

import java.util.Map;

/**
 * Receives report events (an action name and its parameters). The code also calls it ReportListener.
 */
public interface ReportCallback {
    void onReport(String action, Map<String, String> extras);
}
