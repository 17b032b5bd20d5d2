// Stand-in for the Virgo ad SDK's worker thread (one daemon thread, so start-up steps run in order).
package com.evbenix.ads.internal.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {

    private static final ExecutorService pool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "virgo-ads");
            t.setDaemon(true);
            return t;
        }
    });

    public static ExecutorService getInstance() {
        return pool;
    }
}
