/*
 * Plain holder for one ad source's app id, placement id, ad type and title. AdConfig keeps these
 * in a map keyed by string, and every field is a nullable string that is stored without
 * validation.
 */
package com.ixtatec.assistant;

public class AdSourceInfo {
    private String appId;
    private String placementId;
    private String adType;
    private String title;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
