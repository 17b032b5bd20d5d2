package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.utilities.ApiClient;

/**
 * Loads the game list by POSTing an empty body to resourcePath.
 */
public final class TerrariaGamesLoader extends AsyncTaskLoader {
    private String resourcePath = "/terraria_box/terraria_games";

    public TerrariaGamesLoader(Context context) {
        super(context);
    }

    @Override // android.support.v4.content.Loader
    public final Object loadInBackground() {
        // The response is not checked for empty before being passed to Builder.fromJson, and the result
        // is cast to DownloadInfo.
        return (DownloadInfo) AppInviteContent.Builder.fromJson(ApiClient.postJson(this.resourcePath, ""),
                DownloadInfo.class);
    }
}
