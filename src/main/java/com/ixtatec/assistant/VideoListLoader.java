/*
 * Fetches one page of the video list on a loader background thread. It posts to whatever path or
 * next-page URL the Bundle holds under PARAMS_VIDEO_API_KEY and parses the response with
 * JsonUtils; exceptions are printed and give null.
 */
package com.ixtatec.assistant;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.ixtatec.assistant.sdk.biz.video.bean.VideoListBean;
import com.ixtatec.assistant.utilities.ApiClient;

public class VideoListLoader extends AsyncTaskLoader<VideoListBean> {
    private Bundle args;

    public VideoListLoader(Context context, Bundle params) {
        super(context);
        args = params;
        forceLoad();
    }

    public VideoListBean loadVideoList() {
        try {
            // The same key carries both the first-page path and the server-supplied nextPageUrl,
            // so this loader needs no paging logic of its own.
            String responseStr = ApiClient.postJson(args.getString("PARAMS_VIDEO_API_KEY"), null);
            return JsonUtils.fromJson(responseStr, VideoListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public VideoListBean loadInBackground() {
        return loadVideoList();
    }

}
