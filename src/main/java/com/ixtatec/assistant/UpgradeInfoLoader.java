/*
 * Fetches upgrade data in the background by posting to upgradePath with a null body and parsing
 * the reply into UpgradeInfo.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;
import com.melvabex.sdk.business.upgrade.bean.UpgradeInfo;
import com.ixtatec.assistant.utilities.ApiClient;

public final class UpgradeInfoLoader extends AsyncTaskLoader {
    private String upgradePath = "/api/upgrade_info";

    public UpgradeInfoLoader(Context context) {
        super(context);
        // forceLoad in the constructor begins loading as soon as the loader exists, without
        // waiting for onStartLoading.
        forceLoad();
    }

    @Override // android.support.v4.content.Loader
    public final Object loadInBackground() {
        String resultStr = ApiClient.postJson(this.upgradePath, null);
        // A null or empty response returns null instead of being passed to Builder.fromJson.
        return !TextUtils.isEmpty(resultStr) ? (UpgradeInfo) AppInviteContent.Builder.fromJson(resultStr,
                UpgradeInfo.class) : null;
    }

    @Override // android.support.v4.content.Loader
    protected final void onReset() {
        // Only delegates to the base class; this loader keeps no cached state to clear.
        super.onReset();
    }
}
