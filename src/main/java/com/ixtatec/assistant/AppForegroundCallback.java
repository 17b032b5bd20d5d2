/*
 * Turns ActivityCounter's activity start and stop events into app-level callbacks. A start seen
 * while activityCount is 0 fires onAppForeground. A stop after which activityCount is 0 records
 * the exit time and fires onAppBackground. foregroundState is a shared static flag, set to 0 on
 * foreground and 1 on background.
 */
package com.ixtatec.assistant;

import android.app.Activity;

/**
 * Notifies when the app moves to the foreground or to the background.
 */
public abstract class AppForegroundCallback<T> extends ActivityCounter {

    public static int foregroundState = 0;
    private T savedData;

    public abstract void onAppForeground();

    public abstract void onAppBackground(T savedData);

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityCount == 0) {
            foregroundState = 0;
            onAppForeground();
        }
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        if (activityCount == 0) {
            foregroundState = 1;
            AdTriggerManager.recordExitTime(activity.getBaseContext());
            onAppBackground(savedData);
        }
    }
}
