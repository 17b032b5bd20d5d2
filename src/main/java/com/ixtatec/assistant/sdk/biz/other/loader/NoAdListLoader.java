/*
 * Fetches the goods list from the server on a loader worker thread, starting as soon as the loader
 * is built, and returns the parsed NoAdListBean as the load result.
 */
package com.ixtatec.assistant.sdk.biz.other.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.sdk.biz.other.bean.NoAdListBean;

public class NoAdListLoader extends AsyncTaskLoader {

    public NoAdListLoader(Context context) {
        super(context);
        forceLoad();
    }

    /**
     * Returns null when the request or parsing throws; a parsed response is returned without
     * checking its rc, so callers must inspect it.
     */
    public NoAdListBean loadNoAdList() {
        NoAdListBean noAdListBean = null;
        try {
            String json = ApiClient.postJson("/box/goods/get_list", null);
            noAdListBean = (NoAdListBean) JsonUtils.fromJson(json, NoAdListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noAdListBean;
    }

    @Override
    public Object loadInBackground() {
        return loadNoAdList();
    }
}
