/*
 * Posts a JSON body to a URL on a background thread and parses the reply into a Resource. The
 * constructor reads "requestUrl" and "requestParams" from the Bundle and starts loading at once.
 * loadInBackground delegates to loadResource, which returns null if anything fails.
 */
package com.ixtatec.assistant;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.modresource.bean.Resource;

import org.json.JSONObject;
import com.ixtatec.assistant.utilities.ApiClient;

public class ResourceLoader extends AsyncTaskLoader {

    private String requestUrl;
    private String requestParams;

    public ResourceLoader(Context context, Bundle args) {
        super(context);
        requestUrl = args.getString("requestUrl");
        requestParams = args.getString("requestParams");
        // Calling forceLoad here starts the background load as soon as the loader is built.
        forceLoad();
    }

    public Resource loadResource() {
        Resource resource = null;
        String json = null;
        try {
            // With no request params, the body falls back to an empty JSON object, "{}".
            JSONObject jo = new JSONObject();
            String jsonParams = jo.toString();
            if(!TextUtils.isEmpty(requestParams)){
                jsonParams = requestParams;
            }
            json = ApiClient.postJson(requestUrl, jsonParams);
            resource = JsonUtils.fromJson(json, Resource.class);

        } catch (Exception ex) {
            // Any network or parse failure is only printed, so the loader delivers null.
            ex.printStackTrace();
        }
        return resource;
    }

    @Override
    public Object loadInBackground() {
        Resource tempResource = loadResource();
        return tempResource;
    }
}
