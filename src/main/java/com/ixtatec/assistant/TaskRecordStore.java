package com.ixtatec.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Trial-play records of the test-group run tasks. submitTask opens the game and records when the
 * trial began; the record counts once the game has had the task's play time since then.
 */
public class TaskRecordStore {
    private static final String PREFS_NAME = "task_records";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String pkgName, String taskId) {
        return pkgName + "#" + taskId;
    }

    /**
     * Starts the trial of taskId: opens pkgName and records the start. False when the game cannot
     * be opened (not installed), so nothing is recorded.
     *
     * @param playTimeSec the play time the task asks for, in seconds
     */
    public static boolean submitTask(Context context, String pkgName, String taskId, int playTimeSec, String channel, String extra) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launch == null) {
            return false;
        }
        prefs(context).edit().putString(key(pkgName, taskId), SystemClock.elapsedRealtime() + ":" + playTimeSec).apply();
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
        } catch (Exception e) {
            prefs(context).edit().remove(key(pkgName, taskId)).apply();
            return false;
        }
        return true;
    }

    /**
     * True when a trial of taskId was started and its play time has passed since (on this boot).
     */
    public static boolean hasTaskRecord(Context context, String pkgName, String taskId) {
        String record = prefs(context).getString(key(pkgName, taskId), null);
        if (record == null) {
            return false;
        }
        try {
            String[] parts = record.split(":");
            long start = Long.parseLong(parts[0]);
            long playTime = Long.parseLong(parts[1]) * 1000L;
            long elapsed = SystemClock.elapsedRealtime() - start;
            return elapsed >= 0 && elapsed >= playTime;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the record of a task whose game can no longer be opened, so a reinstall starts over.
     */
    public static void syncTaskRecord(Context context, String pkgName, String taskId) {
        if (pkgName == null || context.getPackageManager().getLaunchIntentForPackage(pkgName) == null) {
            prefs(context).edit().remove(key(pkgName, taskId)).apply();
        }
    }
}
