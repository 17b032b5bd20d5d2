// Stand-in for the FusionAds SDK core: base of the native ad renderers (VNativeAdView*). The SDK's
// own ad layout is not part of this build, so containerView is a plain FrameLayout and the other
// slots stay null; every renderer skips a slot it does not have.
package com.melvabex.fusionads.formats;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class VNativeCommAdView extends FrameLayout {
    protected ViewGroup containerView;
    protected TextView titleView;
    protected TextView subTitleView;
    protected TextView bodyView;
    protected TextView ctaView;
    protected ImageView iconView;
    protected ImageView imageView;
    protected ImageView animView;
    protected View ratingView;
    protected View adImageContainer;
    protected View fullClickView;
    protected VMediaView mediaView;
    protected boolean ctaOnly;
    private final ViewGroup parent;
    private OnNativeAdListener onNativeAdListener;

    public VNativeCommAdView(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
        this.containerView = new FrameLayout(context);
    }

    protected abstract void onInflaterAdView(NativeAdData data);

    public void setOnNativeAdListener(OnNativeAdListener listener) {
        this.onNativeAdListener = listener;
    }

    /**
     * Renders data, then puts this view alone into the parent container.
     */
    void showAd(NativeAdData data) {
        onInflaterAdView(data);
        if (parent != null) {
            parent.removeAllViews();
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Callbacks of the ad's own buttons; override the ones needed. The stand-in layout has no such
     * buttons, so none is called.
     */
    public static abstract class OnNativeAdListener {
        public void onAdDismissed(NativeAdData nativeAd) {
        }

        public void onCloseOrSkipClick(NativeAdData nativeAd) {
        }

        public void onNoAd(NativeAdData nativeAd) {
        }
    }
}
