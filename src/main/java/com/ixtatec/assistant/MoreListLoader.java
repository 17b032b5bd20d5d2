/*
 * Fetches a following page of a content list by posting an empty body to the full next-page URL
 * from the previous response, then turning the reply into a ContentListResponse; the load starts
 * as soon as the loader is constructed.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.terrariabox.community.response.ContentListResponse;
import com.ixtatec.assistant.utilities.ApiClient;

public class MoreListLoader extends AsyncTaskLoader{
    private String nextPageUrl;

    public MoreListLoader(Context context, String nextPageUrl){
        super(context);
        this.nextPageUrl = nextPageUrl;
        forceLoad();
    }
    /**
     * Any exception yields null, which the fragment's load-more callback ignores apart from hiding
     * the footer.
     */
    private ContentListResponse requestList(){
        ContentListResponse result = null;
        try{
            String responseJson = ApiClient.postJson(nextPageUrl, "");
            result = AppInviteContent.Builder.fromJson(responseJson, ContentListResponse.class);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Object loadInBackground(){
        return requestList();
    }
}
