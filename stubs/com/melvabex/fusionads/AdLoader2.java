// Stand-in for the FusionAds SDK core loader. No ad network stands behind it, so every load answers
// "no fill" through AdLoadListener.onAdError on the main thread; it never delivers an ad. The splash
// calls this handle NativeAdLoader; it is this one class.
package com.melvabex.fusionads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdLoader2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int pageId;
    private AdLoadListener loadListener;

    private AdLoader2(Builder builder) {
        this.pageId = builder.pageId;
        this.loadListener = builder.loadListener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onAdError(new AdException("no fill, page " + pageId));
                }
            }
        });
    }

    /**
     * Drops a pending answer, so nothing reaches a listener whose screen is gone.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loadListener = null;
    }

    /**
     * Count, preload, timeout and event listener only matter to a real network; they are accepted
     * and not used.
     */
    public static class Builder {
        private final int pageId;
        private AdLoadListener loadListener;

        public Builder(Context context, int pageId) {
            this.pageId = pageId;
        }

        public Builder setLoadListener(AdLoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setPreload(boolean preload) {
            return this;
        }

        public Builder setTimeout(long timeoutMs) {
            return this;
        }

        public Builder setEventListener(AdEventListener eventListener) {
            return this;
        }

        public AdLoader2 build() {
            return new AdLoader2(this);
        }
    }
}
