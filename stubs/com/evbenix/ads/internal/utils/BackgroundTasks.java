// Stand-in for the Virgo ad SDK: deferred background work (none is ever queued).
package com.evbenix.ads.internal.utils;

public class BackgroundTasks {

    private static final BackgroundTasks instance = new BackgroundTasks();

    public static BackgroundTasks getInstance() {
        return instance;
    }

    public void flush() {
    }
}
