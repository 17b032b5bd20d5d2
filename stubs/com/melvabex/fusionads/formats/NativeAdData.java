// Stand-in for the FusionAds SDK core: one loaded native ad, the network's ad object with its texts
// and images. FusionAds' formats.NativeAd and the obfuscated formats.b are this same type. The
// stand-in loaders never create one.
package com.melvabex.fusionads.formats;

public class NativeAdData {
    private Object adObject;
    private String title;
    private String subTitle;
    private String body;
    private String callToAction;
    private String iconUrl;
    private String imageUrl;
    private String adUnitId;
    private int adSource;
    private int taskTag;

    public Object getAdObject() {
        return adObject;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getAdSource() {
        return adSource;
    }

    public int getTaskTag() {
        return taskTag;
    }

    /**
     * A real SDK reports the click to its network here; the stand-in has none to tell.
     */
    public void onAdClicked() {
    }
}
