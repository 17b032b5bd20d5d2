/*
 * Binds an AdMob native ad, of either the app-install or the content kind, into this view by
 * wrapping the inherited containerView in the matching SDK ad view. onInflaterAdView passes only
 * NativeAd objects to inflateAdmobNativeAd. That method detaches containerView from its old
 * parent, puts it under a fresh NativeAppInstallAdView or NativeContentAdView and adds that
 * wrapper here. It then fills each non-null inherited child view with the ad's assets and
 * registers it with the wrapper. When ctaOnly is set, most views still get content but are not
 * registered as assets; the call-to-action view, and for install ads the rating view, are
 * registered regardless.
 */
package com.melvabex.fusionads.formats;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class VNativeAdViewAdmobAdv extends VNativeCommAdView {

    public VNativeAdViewAdmobAdv(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void onInflaterAdView(final NativeAdData data) {
        // Ad objects of any other type are ignored, and the view is left as it was.
        Object adObject = data.getAdObject();
        if (adObject != null && adObject instanceof NativeAd) {
            inflateAdmobNativeAd((NativeAd) adObject);
        }
    }

    /**
     * Returns true only when the ad is an install or content ad and containerView is non-null; in
     * every other case nothing is attached and false is returned.
     */
    private boolean inflateAdmobNativeAd(NativeAd nativeAd) {
        boolean valid = false;

        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd installAppAd = (NativeAppInstallAd) nativeAd;
            NativeAppInstallAdView adView = new NativeAppInstallAdView(getContext());
            // The wrapper is made non-clickable so it does not itself take the touch events that
            // reach it.
            adView.setClickable(false);

            if (containerView != null) {
                // containerView may still sit inside a wrapper from an earlier bind. It must be
                // detached first, because addView throws IllegalStateException for a view that
                // already has a parent. If that old parent was added directly to this view, it is
                // removed as well, so wrappers do not pile up across binds.
                ViewGroup adContainer = (ViewGroup) containerView.getParent();
                if (adContainer != null) {
                    adContainer.removeView(containerView);
                    if (adContainer.getParent() == this) {
                        removeView(adContainer);
                    }
                }

                // containerView fills the SDK wrapper, which in turn fills this view.
                adView.addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
                lp.gravity = Gravity.TOP;

                if (ratingView != null) {
                    // Unlike the other views, the rating view is registered even when ctaOnly is
                    // set, and no value is set on it here.
                    adView.setStarRatingView(ratingView);
                }
                if (titleView != null) {
                    titleView.setText(installAppAd.getHeadline());
                    if (!ctaOnly) {
                        adView.setHeadlineView(titleView);
                    }
                }
                if (subTitleView != null) {
                    subTitleView.setText(installAppAd.getHeadline());
                }
                if (iconView != null) {
                    // A null icon leaves whatever drawable the view already had.
                    if (installAppAd.getIcon() != null) {
                        iconView.setImageDrawable(installAppAd.getIcon().getDrawable());
                    }
                    if (!ctaOnly) {
                        adView.setIconView(iconView);
                    }
                }

                if (mediaView != null) {
                    // The custom mediaView is given the ad before its AdMob media view is
                    // registered with the wrapper.
                    mediaView.setNativeAd(installAppAd);
                    if (!ctaOnly) {
                        adView.setMediaView(mediaView.getAdmobMediaView());
                    }
                }
                if (imageView != null) {
                    // Only the first image is shown; a null or empty list leaves the previous
                    // drawable in place.
                    if (installAppAd.getImages() != null && installAppAd.getImages().size() > 0) {
                        imageView.setImageDrawable(installAppAd.getImages().get(0).getDrawable());
                    }
                    if (!ctaOnly) {
                        adView.setImageView(imageView);
                    }
                }
                if (bodyView != null) {
                    bodyView.setText(installAppAd.getBody());
                    if (!ctaOnly) {
                        adView.setBodyView(bodyView);
                    }
                }
                if (ctaView != null) {
                    ctaView.setText(installAppAd.getCallToAction());
                    // The call-to-action view is registered even when ctaOnly is set, so it is
                    // always linked as an asset.
                    adView.setCallToActionView(ctaView);
                }

                // The ad is attached last, after every asset view has been registered, as AdMob
                // expects asset views to be set before setNativeAd.
                adView.setNativeAd(installAppAd);
                valid = true;
            }
        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) nativeAd;
            NativeContentAdView adView = new NativeContentAdView(getContext());
            adView.setClickable(false);

            if (containerView != null) {
                ViewGroup adContainer = (ViewGroup) containerView.getParent();
                if (adContainer != null) {
                    adContainer.removeView(containerView);
                    if (adContainer.getParent() == this) {
                        removeView(adContainer);
                    }
                }

                adView.addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
                lp.gravity = Gravity.TOP;

                if (titleView != null) {
                    titleView.setText(contentAd.getHeadline());
                    if (!ctaOnly) {
                        adView.setHeadlineView(titleView);
                    }
                }
                if (subTitleView != null) {
                    subTitleView.setText(contentAd.getHeadline());
                }
                if (iconView != null) {
                    // A null logo leaves iconView's current drawable unchanged.
                    if (contentAd.getLogo() != null) {
                        iconView.setImageDrawable(contentAd.getLogo().getDrawable());
                    }
                    if (!ctaOnly) {
                        adView.setLogoView(iconView);
                    }
                }

                if (mediaView != null) {
                    mediaView.setNativeAd(contentAd);
                    if (!ctaOnly) {
                        adView.setMediaView(mediaView.getAdmobMediaView());
                    }
                }
                if (imageView != null) {
                    // As with install ads, only the first image is used.
                    if (contentAd.getImages() != null && contentAd.getImages().size() > 0) {
                        imageView.setImageDrawable(contentAd.getImages().get(0).getDrawable());
                    }
                    if (!ctaOnly) {
                        adView.setImageView(imageView);
                    }
                }
                if (bodyView != null) {
                    bodyView.setText(contentAd.getBody());
                    if (!ctaOnly) {
                        adView.setBodyView(bodyView);
                    }
                }
                if (ctaView != null) {
                    ctaView.setText(contentAd.getCallToAction());
                    adView.setCallToActionView(ctaView);
                }
                adView.setNativeAd(contentAd);
                valid = true;
            }
        }

        return valid;
    }

}
