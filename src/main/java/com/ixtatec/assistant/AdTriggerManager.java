/*
 * Keeps app-launch bookkeeping in the default SharedPreferences and uses it to decide whether an
 * ad page may fire. The launch counter under "app_start" is raised by incrementAppStart, which
 * FusionAdsManager.init calls, and shouldTrigger tests that counter against a frequency. A
 * separate trigger counter, the first-start time and the exit time are stored alongside it. Writes
 * use apply, so they reach disk asynchronously but are visible at once to later reads in the same
 * process.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdTriggerManager {

    /**
     * Stores a counter that only getTriggerCount reads. No method in this class compares it
     * against anything.
     */
    public static void incrementTriggerCount(Context context) {
        int count = getTriggerCount(context);
        ++count;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("INSERT_AD_TRIGGER_COUNT", count).apply();
    }

    // Triggers on every pageFrequency-th app start; a non-positive frequency always triggers.
    public static boolean shouldTrigger(Context context, int pageFrequency) {
        Logger2.debug("AdTriggerManager", "app start count:" + getAppStart(context) + "，page count：" + pageFrequency);
        if (pageFrequency > 0) {
            // Example: with 6 starts and frequency 3, 6 % 3 is 0 and the ad triggers; at 7 starts
            // it does not. Frequency 1 triggers on every start.
            Logger2.debug("AdTriggerManager", getAppStart(context) + "%" + pageFrequency + "=" + getAppStart(context) % pageFrequency);
            return getAppStart(context) % pageFrequency == 0;
        }
        return true;
    }


    /**
     * Returns false for a null page or a page that is not ready. Otherwise the page's priority
     * value is used as the frequency, so a priority of 0 lets the page trigger on every start.
     */
    public static boolean shouldTriggerForPage(Context context, AdPage page) {
        boolean result = false;
        if (page != null) {
            page.getPageId();
            if (page.isReady()) {
                result = shouldTrigger(context, page.getPriority());
            }
        }
        return result;
    }

    public static int getTriggerCount(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int count = sp.getInt("INSERT_AD_TRIGGER_COUNT", 0);
        return count;
    }

    public static void incrementAppStart(Context context) {
        int count = getAppStart(context);
        ++count;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("app_start", count).apply();
    }

    /**
     * Writes the time only while the stored value is still 0, so the first recorded launch
     * survives all later starts.
     */
    public static void recordFirstStart(Context context) {
        long now = System.currentTimeMillis();
        if (getFirstStart(context) == 0) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            sp.edit().putLong("app_first_start", now).apply();
        }
    }

    /**
     * Called by AppForegroundCallback when the app goes to the background, and overwrites the
     * stored time each time.
     */
    public static void recordExitTime(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("app_exit_time", now).apply();
    }


    private static long getFirstStart(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long firstStartTime = sp.getLong("app_first_start", 0);
        return firstStartTime;
    }

    private static int getAppStart(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int count = sp.getInt("app_start", 0);
        return count;
    }
}
