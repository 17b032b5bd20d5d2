/*
 * Requests the game version list from the backend on a loader background thread and parses it with
 * Gson into a GameMsgBean. The constructor forces the load immediately; an empty response or a
 * thrown exception yields null.
 */
package com.ixtatec.assistant;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixtatec.assistant.sdk.biz.laucher.bean.GameMsgBean;
import com.ixtatec.assistant.utilities.ApiClient;

public class GameVersionLoader extends AsyncTaskLoader<GameMsgBean> {

    public GameVersionLoader(Context context) {
        super(context);
        forceLoad();
    }


    public GameMsgBean loadGameVersions() {
        try {
            String responseStr = ApiClient.postJson("/box/game/get_versions", null);
            // An empty response becomes null here without reaching Gson, and unlike the config
            // request nothing is cached.
            return TextUtils.isEmpty(responseStr) ? null :
                    new Gson().fromJson(responseStr, GameMsgBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public GameMsgBean loadInBackground() {
        return loadGameVersions();
    }
}
