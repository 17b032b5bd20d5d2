/*
 * Logs named events with string key-value attributes; logBusinessAd is deprecated.
 */
package com.evbenix.ads;

import java.util.Map;

public interface EventLogger {
    @Deprecated
    void logBusinessAd(String eventName, Map<String, String> customEvent);

    void logEvent(String eventName, Map<String, String> customEvent);
}
