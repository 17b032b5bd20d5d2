/*
 * Sends a like for one video to the backend on a loader background thread, building a JSON body
 * from the videoId in the constructor's Bundle. The response is ignored and the loader always
 * delivers null.
 */
package com.ixtatec.assistant;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.ixtatec.assistant.sdk.biz.video.bean.ThumbUpBean;

import org.json.JSONObject;
import com.ixtatec.assistant.utilities.ApiClient;

public class ThumbUpLoader extends AsyncTaskLoader<ThumbUpBean> {
    private Bundle args;

    public ThumbUpLoader(Context context, Bundle params) {
        super(context);
        args = params;
        forceLoad();
    }

    public ThumbUpBean likeVideo() {
        try {
            JSONObject json = new JSONObject();
            // This loader reads the key "videoId", while the play loader reads PARAMS_VIDEO_ID; a
            // missing key gives 0.
            json.put("videoId", args.getInt("videoId"));
            ApiClient.postJson("/box/video/like",
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ThumbUpBean loadInBackground() {
        return likeVideo();
    }
}
