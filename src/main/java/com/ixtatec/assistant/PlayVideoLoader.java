/*
 * Reports a video play to the backend from a loader background thread, sending as JSON the video
 * id taken from the constructor's Bundle. The loader delivers null whatever the outcome, so it
 * works as a fire-and-forget request.
 */
package com.ixtatec.assistant;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;
import com.ixtatec.assistant.utilities.ApiClient;

public class PlayVideoLoader extends AsyncTaskLoader<String> {
    private Bundle args;

    public PlayVideoLoader(Context context, Bundle params) {
        super(context);
        args = params;
        forceLoad();
    }

    public String requestPlay() {
        try {
            JSONObject json = new JSONObject();
            // The Bundle must carry PARAMS_VIDEO_ID; getInt gives 0 for a missing key, and a null
            // Bundle throws and is caught below.
            json.put("videoId", args.getInt("PARAMS_VIDEO_ID"));
            ApiClient.postJson("/box/video/play",
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server response is discarded, so callers get null on success and on failure alike.
        return null;
    }

    @Override
    public String loadInBackground() {
        return requestPlay();
    }
}
