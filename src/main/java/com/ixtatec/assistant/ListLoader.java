/*
 * Fetches the first page of a content list in the background. The constructor puts list_type and
 * show_type into a JSON body and forces a load at once. loadInBackground posts it to the list path
 * and passes the reply to fromJson as a ContentListResponse; ContentListFragment creates this
 * loader through its list callbacks.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.terrariabox.community.response.ContentListResponse;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.utilities.UrlPaths;

import org.json.JSONObject;

public final class ListLoader extends AsyncTaskLoader {
    private String requestJson;

    public ListLoader(Context context, String listType, String showType){
        super(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("list_type", listType);
            jsonObject.put("show_type", showType);
            requestJson = jsonObject.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        forceLoad();
    }

    /**
     * Any exception is printed and yields null, which the fragment shows as its error view.
     */
    private ContentListResponse requestList(){
        ContentListResponse result = null;
        try{
            String responseJson = ApiClient.postJson(UrlPaths.raiderListPath, requestJson);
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
