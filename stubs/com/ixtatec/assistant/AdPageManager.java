// Stand-in for the FusionAds SDK core: the ad page config (AdPage by page id, the Unity app id).
// The config comes from the FusionAds ad server, which no run here reaches, so no page is ever
// known: findPage/getPage answer null and FusionAdsManager.canLoadAd refuses every page.
package com.ixtatec.assistant;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AdPageManager {
    private static AdPageManager instance;
    private final SparseArray<AdPage> pages = new SparseArray<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private String unityAppId;

    public static synchronized AdPageManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdPageManager();
        }
        return instance;
    }

    public AdPage findPage(int pageId) {
        return pages.get(pageId);
    }

    public AdPage getPage(int pageId) {
        return pages.get(pageId);
    }

    public String getUnityAppId() {
        return unityAppId;
    }

    /**
     * There is no stored or served config to read.
     */
    public void loadConfig() {
    }

    /**
     * There is no ad server to fetch a new config from.
     */
    public void refresh() {
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * Test-build hooks on the page config (testMode); with no config they have nothing to change.
     */
    public interface Interceptor {
    }
}
