package com.ixtatec.assistant;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

/** Marks the start of an app session for the Facebook app-events logger (its activate-app call). */
public class SessionTracker {

    public static void onResume(Context context) {
        AppEventsLogger.a(context);
    }
}
