package com.ixtatec.assistant.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtatec.assistant.ad.config.AdCache;

/**
 * Uses the default shared preferences of AdCache.application, which must be set before any call.
 * The key strings are persisted, so renaming one loses the stored value.
 */
public final class AdPreferences {

  private static String appInBackgroundTimeKey = "app_in_background_time";
  private static String screenOffTimeKey = "screen_off_time";
  private static String insertAdPlaceShowAllCountsKey = "insert_ad_place_show_all_counts";
  private static String isAppExitKey = "is_app_exit";
  private static String appStartCountsKey = "app_start_counts";
  private static String insertAdPlaceCountKey = "insert_ad_place_count";

  private static String insertAdPlaceTimeKey = "insert_ad_place_time";
  private static String appFirstStartTimeKey = "app_first_start_time";

  public static void setAppInBackgroundTime() {
    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(AdCache.application).edit();
    // commit writes synchronously, so the time is stored when this returns. The setters using
    // apply return before the write finishes.
    e.putLong(appInBackgroundTimeKey, System.currentTimeMillis()).commit();
  }

  public static void setAppStartCounts(int appStartCount) {
    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(AdCache.application).edit();
    e.putInt(appStartCountsKey, appStartCount).apply();
  }

  public static void setInsertAdPlaceTime(long insertAdPlaceTime) {
    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(AdCache.application).edit();
    e.putLong(insertAdPlaceTimeKey, insertAdPlaceTime).apply();
  }

  public static long getScreenOffTime() {
    SharedPreferences e = PreferenceManager.getDefaultSharedPreferences(AdCache.application);
    // Defaults to 0, so an unset screen-off time counts as long past.
    return e.getLong(screenOffTimeKey, 0);
  }

  public static void setInsertAdPlaceShowAllCounts(int insertAdPlaceShowAllCounts) {
    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(AdCache.application).edit();
    e.putInt(insertAdPlaceShowAllCountsKey, insertAdPlaceShowAllCounts).apply();
  }

  public static void setScreenOffTime(long screenOffTime) {
    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(AdCache.application).edit();
    e.putLong(screenOffTimeKey, screenOffTime).apply();
  }

  public static long getAppInBackgroundTime() {
    SharedPreferences e = PreferenceManager.getDefaultSharedPreferences(AdCache.application);
    // Defaults to now, not 0, so an unset value reads as no elapsed time.
    return e.getLong(appInBackgroundTimeKey, System.currentTimeMillis());
  }

  public static int getInsertAdPlaceShowAllCounts() {
    SharedPreferences e = PreferenceManager.getDefaultSharedPreferences(AdCache.application);
    return e.getInt(insertAdPlaceShowAllCountsKey, 0);
  }

  public static boolean isAppExit() {
    SharedPreferences e = PreferenceManager.getDefaultSharedPreferences(AdCache.application);
    return e.getBoolean(isAppExitKey, false);
  }

  public static int getAppStartCounts() {
    SharedPreferences e = PreferenceManager.getDefaultSharedPreferences(AdCache.application);
    return e.getInt(appStartCountsKey, 0);
  }

  public static void resetInsertAdPlaceCount() {
    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(AdCache.application).edit();
    e.putInt(insertAdPlaceCountKey, 0).apply();
  }

  public static long getInsertAdPlaceTime() {
    SharedPreferences e = PreferenceManager.getDefaultSharedPreferences(AdCache.application);
    // Returns 0 when unset, so the first insert-ad check in AdLoader passes.
    return e.getLong(insertAdPlaceTimeKey, 0);
  }

  public static void incrementTerriaGameTimes() {
    // Stored under its own literal key and written with commit.
    int count = PreferenceManager.getDefaultSharedPreferences(AdCache.application).getInt("START_TERRIA_GAME_TIMES", 0);
    SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(AdCache.application).edit();
    e.putInt("START_TERRIA_GAME_TIMES", count + 1).commit();
  }

  public static long getAppFirstStartTime() {
    SharedPreferences e = PreferenceManager.getDefaultSharedPreferences(AdCache.application);
    return e.getLong(appFirstStartTimeKey, 0);
  }
}
