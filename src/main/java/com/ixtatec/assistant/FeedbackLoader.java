package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.utilities.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one feedback (message and contact text) and delivers the server's raw JSON reply
 * (rc, data.showMsg.msg). The screens start it with forceLoad. No reply gives "", which the
 * screens' JSON parsing rejects like any unreadable reply.
 */
public class FeedbackLoader extends AsyncTaskLoader<String> {

    private final String message;
    private final String contacts;

    public FeedbackLoader(Context context, String message, String contacts) {
        super(context);
        this.message = message;
        this.contacts = contacts;
    }

    @Override
    public String loadInBackground() {
        JSONObject params = new JSONObject();
        try {
            params.put("message", message);
            params.put("contacts", contacts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = ApiClient.postJson("/box/app/feedback", params.toString());
        return result == null ? "" : result;
    }
}
