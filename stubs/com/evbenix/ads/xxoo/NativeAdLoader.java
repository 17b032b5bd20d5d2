// Stand-in for the Virgo ad SDK core: one ad from the SDK's own ad server (source 7), and its
// loader. The server is not available, so every load answers "no fill" on the main thread and
// no ad object ever carries data.
package com.evbenix.ads.xxoo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;

public class NativeAdLoader {

    private AdLoadCallback<NativeAdLoader> callback;

    public NativeAdLoader(Context context) {
    }

    public void setLoadCallback(AdLoadCallback<NativeAdLoader> callback) {
        this.callback = callback;
    }

    public void setAdListener(AdLoadCallback<NativeAdLoader> callback) {
        this.callback = callback;
    }

    public void load() {
        loadAds(1);
    }

    public void loadAds(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError("no fill");
                }
            }
        });
    }

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getCtaText() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getClickUrl() {
        return null;
    }

    public Collection<String> getTrackingUrls(boolean impression) {
        return Collections.emptyList();
    }

    public String getOfferId() {
        return null;
    }

    public String getOfferUrl() {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

    public float getStarRating() {
        return 0;
    }

    public long getImpressionDelay() {
        return 0;
    }
}
