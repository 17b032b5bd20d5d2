package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.melvabex.fusionads.AdException;
import com.melvabex.fusionads.AdLoadListener;
import com.melvabex.fusionads.formats.NativeAdData;

import java.util.List;

/**
 * The interstitial ad dialog of FusionAdsManager.showInterstitial: a dialog that shows the first
 * ad loaded for a page. It closes when the load fails; the listener hears when it closes.
 */
public class ActionListeners {

    public interface Listener {
        void onAdClosed();
    }

    public static class Builder {
        private final Activity activity;
        private Listener listener;
        private Dialog dialog;
        private FrameLayout adContainer;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            adContainer = new FrameLayout(activity);
            dialog = new Dialog(activity);
            dialog.setContentView(adContainer);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
            return dialog;
        }

        /**
         * Loads count ads of pageId through FusionAdsManager, so its page gate applies.
         */
        public void loadAd(Context context, int pageId, int count) {
            FusionAdsManager.loadAd(context, pageId, count, 0, new AdLoadListener() {
                @Override
                public void onAdLoaded(List<NativeAdData> ads) {
                    if (dialog != null && dialog.isShowing() && ads != null && ads.size() > 0) {
                        FusionAdsManager.renderNativeAd(activity, adContainer, ads.get(0));
                    }
                }

                @Override
                public void onAdError(AdException exception) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
