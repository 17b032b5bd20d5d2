/*
 * Keeps two launch statistics in the default SharedPreferences. One is a launch count that each
 * call to incrementStartCount raises by one; the other is the time of the first recorded start,
 * written only while no earlier value is stored. ONE_DAY_MILLIS holds the length of a day in
 * milliseconds.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.preference.PreferenceManager;

public class StartupStats {
    
    /**
     * 24 × 60 × 60 = 86400 in int arithmetic, then × 1000L makes it a long: 86,400,000.
     */
    public static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    
    /**
     * 每次启动app, 统计启动次数
     */
    public static void incrementStartCount(Context context) {
        // A missing key reads as 0, so the first launch stores 1.
        int pre = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("app_start_count", 0) + 1;
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt("app_start_count", pre).apply();
    }
    
    /**
     * record first start time.
     */
    public static void recordFirstStart(Context context) {
        long currentTime = System.currentTimeMillis();
        long old = getFirstStartTime(context);
        // 0 is the default for a missing key and so means nothing was recorded yet; once a time is
        // stored, later calls leave it unchanged.
        if (old == 0) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putLong("app_first_start_time", currentTime).apply();
        }
    }
    
    private static long getFirstStartTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("app_first_start_time", 0);
    }
}
