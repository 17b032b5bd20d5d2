// Stand-in for the Virgo ad SDK's RTB (real-time bidding) ad: no bid server is available, so a
// load answers "no fill" on the main thread and the ad carries no data.
package com.evbenix.ads.internal.server.rtb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evbenix.ads.xxoo.AdLoadCallback;

public class RtbAdResponse {

    private AdLoadCallback<RtbAdResponse> callback;

    public RtbAdResponse(Context context) {
    }

    public void setLoadCallback(AdLoadCallback<RtbAdResponse> callback) {
        this.callback = callback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError("no fill");
                }
            }
        });
    }

    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void reportImpression() {
    }

    public void handleClick() {
    }
}
