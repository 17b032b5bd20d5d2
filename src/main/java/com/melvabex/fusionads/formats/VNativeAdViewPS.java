/*
 * Binds a PsNativeAd into this view, taking its text and image URLs from the NativeAdData wrapper
 * rather than from the ad object. containerView is moved here, the text views get the title,
 * subtitle, body and call-to-action, and the icon and image URLs are requested through
 * ImageCacheManager. A click listener is placed on ctaView when ctaOnly is set and ctaView exists,
 * and on containerView otherwise. On click it reports the click on data and launches
 * GPForwardActivity with the ad's package name, download URL, tracking URLs, referrer and ad id,
 * plus the ad unit id and source.
 */
package com.melvabex.fusionads.formats;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.ImageCacheManager;
import com.ixtatec.assistant.PsNativeAd;
import com.melvabex.fusionads.ui.GPForwardActivity;

import java.util.ArrayList;

public class VNativeAdViewPS extends VNativeCommAdView {

    public VNativeAdViewPS(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void onInflaterAdView(final NativeAdData data) {
        Object adObject = data.getAdObject();
        if (adObject != null && adObject instanceof PsNativeAd) {
            inflatePSNativeAd(data);
        }
    }

    private void inflatePSNativeAd(final NativeAdData data) {
        if (containerView != null) {
            // Detaching is required before addView, because a view with a parent cannot be added
            // again.
            ViewGroup adContainer = (ViewGroup) containerView.getParent();
            if (adContainer != null) {
                adContainer.removeView(containerView);
            }
            addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (titleView != null) {
            titleView.setText(data.getTitle());
        }
        if (subTitleView != null) {
            subTitleView.setText(data.getSubTitle());
        }

        if (bodyView != null) {
            bodyView.setText(data.getBody());
        }
        if (iconView != null) {
            if (data.getIconUrl() != null) {
                // Each image view is tagged with the URL it was asked for before the request is
                // made; a null URL leaves the view untouched.
                iconView.setTag(data.getIconUrl().toString());
                ImageCacheManager.getInstance().getImage(data.getIconUrl().toString(),
                        ImageCacheManager.getImageListener(iconView, 0, 0));
            }
        }
        if (imageView != null) {
            if (data.getImageUrl() != null) {
                imageView.setTag(data.getImageUrl().toString());
                ImageCacheManager.getInstance().getImage(data.getImageUrl().toString(),
                        ImageCacheManager.getImageListener(imageView, 0, 0));
            }
        }
        if (ctaView != null) {
            ctaView.setText(data.getCallToAction());
        }

        // Only one view gets a click listener: the call-to-action view in ctaOnly mode, otherwise
        // the whole container.
        if (ctaOnly && ctaView != null) {
            ctaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    data.onAdClicked();
                    // The cast holds because this method is reached only when data's ad object is
                    // a PsNativeAd.
                    PsNativeAd adData = (PsNativeAd) data.getAdObject();
                    // getTrackingUrls(false) is copied into a new ArrayList before being handed to
                    // the activity.
                    GPForwardActivity.launch(VNativeAdViewPS.this.getContext(), adData.getPackageName(),
                            adData.getDownloadUrl(), new ArrayList<String>(adData.getTrackingUrls(false)),
                            adData.getReferrer(),
                            adData.getAdId(),
                            data.getAdUnitId(),
                            data.getAdSource());
                }
            });
        } else {
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same click handling as the ctaOnly branch, but the listener sits on the
                    // whole container.
                    data.onAdClicked();
                    PsNativeAd adData = (PsNativeAd) data.getAdObject();
                    GPForwardActivity.launch(VNativeAdViewPS.this.getContext(), adData.getPackageName(),
                            adData.getDownloadUrl(), new ArrayList<String>(adData.getTrackingUrls(false)),
                            adData.getReferrer(),
                            adData.getAdId(),
                            data.getAdUnitId(),
                            data.getAdSource());
                }
            });
        }

    }
}
