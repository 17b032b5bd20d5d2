/*
 * Initializes the Google Mobile Ads SDK at most once per process and defines the bundle keys that
 * AdMob requests are read from.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;

public class AdMobInitializer {
    /** Bundle keys of an AdMob request (the Virgo AdMob adapters read them). */
    public static final String KEY_UNIT_ID = "key_admob_unit";
    public static final String KEY_WIDTH = "key_admob_width";
    public static final String KEY_HEIGHT = "key_admob_height";
    /**
     * Set only after MobileAds.initialize returns, so a call that throws leaves it false and the
     * next call retries.
     */
    private static volatile boolean initialized = false;

    /**
     * The synchronized modifier and the inner block both lock the class, so concurrent callers run
     * one at a time; the SDK always receives the application context.
     */
    public static synchronized void initialize(final Context context, final String admobAppId) {
        synchronized (AdMobInitializer.class) {
            if (!initialized) {
                if (TextUtils.isEmpty(admobAppId)) {
                    Logger2.d("AdMobSDK: init AdMobSDK: ADMOB_APP_ID is null !!!!!!!!!!!!!!");
                    // A null or empty id does not skip initialization; a fixed built-in id is used
                    // instead.
                    MobileAds.initialize(context.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
                } else {
                    Logger2.d("AdMobSDK: init AdMobSDK: ADMOB_APP_ID is %s", admobAppId);
                    MobileAds.initialize(context.getApplicationContext(), admobAppId);
                }
                initialized = true;
            }
        }
    }
}
