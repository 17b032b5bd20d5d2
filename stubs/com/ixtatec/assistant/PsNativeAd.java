// Stand-in for the FusionAds SDK core: an ad from the app's own ad server ("PS"). The stand-in
// loaders never create one.
package com.ixtatec.assistant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsNativeAd {
    private String packageName;
    private String downloadUrl;
    private String referrer;
    private String adId;
    private List<String> trackingUrls = new ArrayList<>();

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Collection<String> getTrackingUrls(boolean impression) {
        return trackingUrls;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getAdId() {
        return adId;
    }
}
