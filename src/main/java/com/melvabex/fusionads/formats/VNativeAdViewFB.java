/*
 * Binds a com.facebook.ads NativeAd into this view. inflateFBNativeAd moves containerView here and
 * fills each non-null inherited child view from the ad's title, subtitle, icon, cover image, body
 * and call-to-action. onInflaterAdView then registers one click target with the ad: ctaView when
 * ctaOnly is set and ctaView exists, otherwise fullClickView (made visible), otherwise
 * containerView. When both mediaView and animView exist, the cover image is also loaded into
 * animView and adImageContainer is rotated by an animator.
 */
package com.melvabex.fusionads.formats;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.ads.NativeAd;
import com.ixtatec.assistant.ImageLoader;
import com.melvabex.fusionads.ResourceIds;

public class VNativeAdViewFB extends VNativeCommAdView {

    public VNativeAdViewFB(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void onInflaterAdView(final NativeAdData data) {
        Object adObject = data.getAdObject();
        if (adObject != null && adObject instanceof NativeAd) {
            inflateFBNativeAd((NativeAd) adObject);

            ((NativeAd) adObject).unregisterView();

            if (ctaOnly && ctaView != null) {
                ((NativeAd) adObject).registerViewForInteraction(ctaView);
            } else {
                if (fullClickView != null) {
                    fullClickView.setVisibility(VISIBLE);
                    ((NativeAd) adObject).registerViewForInteraction(fullClickView);
                } else {
                    ((NativeAd) adObject).registerViewForInteraction(containerView);
                }
            }
        }
    }

    private boolean inflateFBNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) return false;

        nativeAd.unregisterView();

        if (containerView != null) {
            ViewGroup adContainer = (ViewGroup) containerView.getParent();
            if (adContainer != null) {
                adContainer.removeView(containerView);
            }
            addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (titleView != null) {
            titleView.setText(nativeAd.getAdTitle());
        }
        if (subTitleView != null) {
            subTitleView.setText(nativeAd.getAdSubtitle());
        }
        if (iconView != null) {
            // The icon is loaded through Glide and drawn as a circle; see loadCircleImage.
            loadCircleImage(getContext(), nativeAd.getAdIcon().getUrl(), iconView, 0);
        }
        if (mediaView != null) {
            mediaView.setNativeAd(nativeAd);
            // Both the custom mediaView and the Facebook media view it holds receive the ad.
            mediaView.getFbMediaView().setNativeAd(nativeAd);
            if (animView != null) {
                ImageLoader.loadImage(this.getContext(), nativeAd.getAdCoverImage().getUrl(), animView);
                // The rotation animator starts on every bind that reaches this branch.
                animaView(this.getContext());
            }
        }
        if (imageView != null) {
            // The SDK's static helper fetches the cover image and sets it on imageView.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), imageView);
        }
        if (bodyView != null) {
            bodyView.setText(nativeAd.getAdBody());
        }
        if (ctaView != null) {
            ctaView.setText(nativeAd.getAdCallToAction());
        }

        return true;
    }

    /**
     * Inflates the ad_rotation animator, which must be a ValueAnimator producing Float values,
     * because the cast in the update listener throws otherwise. Each frame sets adImageContainer's
     * rotation in degrees, beginning 500 ms after start.
     */
    private void animaView(Context context) {
        ValueAnimator valueAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(context,
                ResourceIds.animator.ad_rotation);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                adImageContainer.setRotation(value);
            }
        });
        valueAnimator.setStartDelay(500);
        valueAnimator.start();
    }

    /**
     * Loads url as a center-cropped bitmap through Glide, with resourceId as the placeholder. It
     * replaces the default bitmap handling with a RoundedBitmapDrawable set to circular, so the
     * image view shows the picture clipped to a circle.
     */
    public void loadCircleImage(final Context context, String url, final ImageView imageView,
                                int resourceId) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(resourceId)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
