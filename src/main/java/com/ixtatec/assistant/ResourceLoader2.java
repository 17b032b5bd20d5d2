/*
 * Fetches a Resource by POSTing JSON parameters to a URL on the loader's background thread. The
 * URL and the parameter string come from the Bundle passed in, and loading starts as soon as the
 * loader is constructed.
 */
package com.ixtatec.assistant;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.modresource.bean.Resource;

import org.json.JSONObject;
import com.ixtatec.assistant.utilities.ApiClient;

/**
 * Loader for downloading resource list and metadata asynchronously
 */
public class ResourceLoader2 extends AsyncTaskLoader {
    private String requestUrl;
    private String requestParams;

    public ResourceLoader2(final Context context, final Bundle args) {
        super(context);
        requestUrl = args.getString("requestUrl");
        requestParams = args.getString("requestParams");
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        return this.fetchResource();
    }

    public Resource fetchResource() {
        Resource resource = null;
        try {
            JSONObject jo = new JSONObject();
            // Missing or empty parameters are sent as an empty JSON object, "{}".
            String params = TextUtils.isEmpty(requestParams) ? jo.toString() : requestParams;
            String response = ApiClient.postJson(requestUrl, params);
            resource = JsonUtils.fromJson(response, Resource.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resource;
    }
}
