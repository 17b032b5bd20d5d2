/*
 * Shows an AdMob express ad view, either directly in this view or inside the express_container
 * slot of the inherited containerView layout. inflateAdmobExpressAd first detaches the express
 * view from any parent and adds it here. When containerView exists and has that slot, the express
 * view is moved again into the slot, and containerView is added here in its place.
 */
package com.melvabex.fusionads.formats;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.melvabex.fusionads.ResourceIds;

public class VNativeAdViewAdmobExp extends VNativeCommAdView {

    public VNativeAdViewAdmobExp(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void onInflaterAdView(final NativeAdData data) {
        Object adObject = data.getAdObject();
        if (adObject != null && adObject instanceof NativeExpressAdView) {
            inflateAdmobExpressAd((NativeExpressAdView) adObject);
        }
    }

    private void inflateAdmobExpressAd(NativeExpressAdView expAdView) {
        if (expAdView != null) {
            // A view that has a parent cannot be added elsewhere, so it is detached first.
            ViewGroup adContainer = (ViewGroup) expAdView.getParent();
            if (adContainer != null) {
                adContainer.removeView(expAdView);
            }
            addView(expAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (containerView != null) {
            ViewGroup adContainer = (ViewGroup) containerView.getParent();
            if (adContainer != null) {
                adContainer.removeView(containerView);
            }

            // Slot inside the custom layout that hosts the express ad view
            ViewGroup adWrapper = (ViewGroup) containerView.findViewById(ResourceIds.id.express_container);
            // Without the slot, containerView stays detached and is not added here.
            if (adWrapper != null) {
                // At this point the parent is normally this view, from the step above.
                ViewGroup adView = (ViewGroup) expAdView.getParent();
                if (adView != null) {
                    adView.removeView(expAdView);
                }
                // Inserted as the slot's first child, sized with the slot's own layout width and
                // height.
                adWrapper.addView(expAdView, 0,
                        new ViewGroup.LayoutParams(adWrapper.getLayoutParams().width,
                                adWrapper.getLayoutParams().height));

                addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

    }
}
