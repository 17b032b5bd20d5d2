// Stand-in for the event tracker SDK's client: accepts the set-up and the events and sends nothing.
package com.melvabex.tracker.ext;

import android.content.Context;

import org.json.JSONObject;

public class TrackerClientExt {

    public void setUserProperties(JSONObject userProperties) {
    }

    public void initialize(Context context, String trackerId) {
    }

    public void injectUrl(String url) {
    }

    public void injectDbHelper(String dbName) {
    }

    public void logEvent(String eventId, JSONObject params) {
    }
}
