package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.common.IAd;

import java.util.List;

/**
 * Loads the ads of one place (position id) of the app's own ad stack; each ad carries the place's
 * policy. The result is null when the place shows no ads.
 */
public class AdDataLoader extends AsyncTaskLoader<List<IAd>> {

    private final String placeId;

    public AdDataLoader(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<IAd> loadInBackground() {
        return AdManager.getAds(placeId);
    }
}
