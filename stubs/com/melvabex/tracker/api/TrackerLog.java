// Stand-in for the event tracker SDK's log switch: only remembers whether logging is on.
package com.melvabex.tracker.api;

public class TrackerLog {

    private static final TrackerLog logger = new TrackerLog();

    private boolean enableLogging;

    public static TrackerLog getLogger() {
        return logger;
    }

    public void setEnableLogging(boolean enable) {
        enableLogging = enable;
    }
}
