/*
 * Fetches one content item's detail in the background. The constructor builds a JSON body holding
 * topic_id and forces a load at once. loadInBackground then posts that body to the article detail
 * path and passes the reply to fromJson as a ContentDetailResponse.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.terrariabox.community.response.ContentDetailResponse;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.utilities.UrlPaths;

import org.json.JSONObject;

public final class DetailLoader extends AsyncTaskLoader{
    private String requestJson;

    public DetailLoader(Context context, int id){
        super(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("topic_id", id);
            requestJson = jsonObject.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        // forceLoad starts the request as soon as the loader is constructed.
        forceLoad();
    }

    /**
     * Any exception from the request or conversion is printed and yields null, so a caller sees
     * null for every failure.
     */
    private ContentDetailResponse requestDetail(){
        ContentDetailResponse result = null;
        try{
            String responseJson = ApiClient.postJson(UrlPaths.articleDetailPath, requestJson);
            result = AppInviteContent.Builder.fromJson(responseJson, ContentDetailResponse.class);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Object loadInBackground(){
        return requestDetail();
    }
}
