// Stand-in for the Virgo ad SDK core: start-up; loads the SDK config in the background.
package com.evbenix.ads.xxoo;

import android.app.Application;

import com.evbenix.ads.internal.utils.ThreadPool;

public class AdCore {

    public static void init(final Application application) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance(application).prefetch();
            }
        });
    }
}
