package com.ixtatec.assistant.ad.self;

import java.io.Serializable;

/**
 * One of the app's own ads ("self" source) as the server sends it. An empty packageName makes it a
 * web ad (url opened on click), otherwise url is the download address.
 */
public class AdSelfModel implements Serializable {

    private String bid;
    private String title;
    private String desc;
    private String iconUrl;
    private String imageUrl;
    private String packageName;
    private String deepLink;
    private String url;

    public String getBid() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getUrl() {
        return url;
    }
}
