// Stand-in for Facebook Audience Network (4.x API): a native ad. No ad is ever loaded, so its texts
// and images are null and registering views does nothing.
// A load answers "no fill" (AdError 1001) on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.List;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ICON, IMAGE;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.allOf(MediaCacheFlag.class);
    }

    public static class Rating {
        public double getValue() {
            return 0;
        }
    }

    private AdListener adListener;

    public NativeAd() {
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, adListener);
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        loadAd();
    }

    public void destroy() {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getId() {
        return null;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public String getAdChoicesLinkUrl() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public static class Image {
        public String getUrl() {
            return null;
        }
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSubtitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
