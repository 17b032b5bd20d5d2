// Stand-in for the Facebook app-events logger (obfuscated member names as the app calls them):
// a(Context) activates the app, b(Context) gives a logger, logger.a(name, params) logs an event.
// Events are accepted and nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    public static void a(Context context) {
    }

    public static AppEventsLogger b(Context context) {
        return new AppEventsLogger();
    }

    public void a(String eventName, Bundle parameters) {
    }
}
