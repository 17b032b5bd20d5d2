/*
 * Shows one native ad item in views that the caller supplies, and reports its impressions and
 * clicks. A caller first hands in its views through the with* setters, then calls setNativeAd.
 * That call clears this frame and picks a binding path from the item's source code. The path
 * either fills the views and wires clicks itself, hands the views to an ad network's wrapper view,
 * or adds the ad object directly when that object is already a View. On attach, a posted runnable
 * polls checkValid every 300 ms until the view is on screen, visible and large enough, then
 * records the impression. Detaching cancels the pending runnables and the stored image requests.
 */
package com.evbenix.ads.formats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evbenix.ads.internal.network.NativeImageVolley;
import com.evbenix.ads.internal.server.rtb.RTBAdChoices;
import com.evbenix.ads.internal.server.rtb.RtbAdResponse;
import com.evbenix.ads.internal.ui.GPForwardActivity;
import com.evbenix.ads.internal.utils.AdHelper;
import com.evbenix.ads.xxoo.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

import org.evbenix.volley.toolbox.g;

/**
 * Views are held only as references and are read when setNativeAd runs. At bind time this frame
 * takes containerView out of any parent it has and makes it (or a wrapper around it) a child, so
 * the container should not be expected to stay in another layout.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class VNativeAdView extends FrameLayout {
    // The item currently bound. setNativeAd compares items by identity, so passing the same
    // instance again changes nothing. Both runnables read this field when they run rather than
    // capturing it.
    private NativeAdItem nativeAd;
    // Root of the caller's layout. At bind time it is detached from whatever parent it has and
    // re-added under this frame or under a network wrapper view, so one container can be rebound
    // repeatedly.
    private ViewGroup containerView;
    private TextView titleView;
    private TextView subTitleView;
    private VMediaView mediaView;
    private ImageView iconView;
    private ImageView imageView;
    // Both values are zero unless set through the three-argument withImageView. They are passed
    // with imageView to g.a, while icon requests always pass 0 for both.
    private int imageWidth;//for v-image-request
    private int imageHeight;//for v-image-request
    private TextView bodyView;
    private TextView ctaView;
    private RatingBar ratingView;
    private VShimmerLayout shimmerLayout;
    // Last values returned by the image loader for the main image and the icon. Each bind
    // overwrites them, and onDetachedFromWindow calls a() on whichever are non-null.
    private g.c imageRequest;
    private g.c iconImageRequest;

    // Both flags are false until the first attach. The attach and detach callbacks always set them
    // as an opposite pair, and isAttachedToWindow reports this pair instead of the framework's own
    // state.
    private boolean detached = false;
    private boolean attached = false;

    // Built in every constructor. It removes its own pending copy before running, so at most one
    // copy is queued, and it reposts itself every 300 ms while checkValid reports any flag.
    private Runnable impressionRunnable;

    // Package-visible so the impression path can post it. It reads nativeAd at run time, so if a
    // different item is bound before it fires, the newer item is reported.
    Runnable showAdRunnable;

    // All four constructors build identical runnables, so a change to the impression logic has to
    // be made in each of them.
    public VNativeAdView(Context context) {
        super(context);
        // self lets the anonymous runnables refer to this view; inside them, this means the
        // runnable itself.
        final VNativeAdView self = this;
        impressionRunnable = new Runnable() {
            @Override
            public void run() {
                self.removeCallbacks(this);
                // Zero means every visibility check passed; any flag bit sends control to the
                // retry branch below.
                if (checkValid(self) == 0) {
                    if (nativeAd != null) {
                        nativeAd.recordImpression();
                        // Source 7 items also notify AdHelper and schedule the shown callback. The
                        // delay is the loader's impression delay when positive, otherwise 1000 ms,
                        // so a delay of 0 or -5 becomes 1000 ms.
                        if (nativeAd.getSource() == 7) {
                            NativeAdLoader xxooNativeAd = (NativeAdLoader) nativeAd.getNativeObject();
                            AdHelper.onImpression(xxooNativeAd);
                            self.postDelayed(showAdRunnable, xxooNativeAd.getImpressionDelay() > 0 ? xxooNativeAd.getImpressionDelay() : 1000);

                        } else if (nativeAd.getSource() == 23) {
                            ((RtbAdResponse) nativeAd.getNativeObject()).reportImpression();
                        }
                    }
                } else {
                    // There is no retry limit: polling continues while the view stays invalid,
                    // until onDetachedFromWindow removes the callback.
                    self.postDelayed(this, 300);
                }
            }
        };

        showAdRunnable = new Runnable() {
            @Override
            public void run() {
                AdHelper.onAdShown(self.getContext(), nativeAd);
            }
        };
    }

    public VNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final VNativeAdView self = this;
        impressionRunnable = new Runnable() {
            @Override
            public void run() {
                self.removeCallbacks(this);
                if (checkValid(self) == 0) {
                    if (nativeAd != null) {
                        nativeAd.recordImpression();
                        if (nativeAd.getSource() == 7) {
                            NativeAdLoader xxooNativeAd = (NativeAdLoader) nativeAd.getNativeObject();
                            AdHelper.onImpression(xxooNativeAd);
                            self.postDelayed(showAdRunnable, xxooNativeAd.getImpressionDelay() > 0 ? xxooNativeAd.getImpressionDelay() : 1000);

                        } else if (nativeAd.getSource() == 23) {
                            ((RtbAdResponse) nativeAd.getNativeObject()).reportImpression();
                        }
                    }
                } else {
                    self.postDelayed(this, 300);
                }
            }
        };

        showAdRunnable = new Runnable() {
            @Override
            public void run() {
                AdHelper.onAdShown(self.getContext(), nativeAd);
            }
        };
    }

    public VNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final VNativeAdView self = this;
        impressionRunnable = new Runnable() {
            @Override
            public void run() {
                self.removeCallbacks(this);
                if (checkValid(self) == 0) {
                    if (nativeAd != null) {
                        nativeAd.recordImpression();
                        if (nativeAd.getSource() == 7) {
                            NativeAdLoader xxooNativeAd = (NativeAdLoader) nativeAd.getNativeObject();
                            AdHelper.onImpression(xxooNativeAd);
                            self.postDelayed(showAdRunnable, xxooNativeAd.getImpressionDelay() > 0 ? xxooNativeAd.getImpressionDelay() : 1000);

                        } else if (nativeAd.getSource() == 23) {
                            ((RtbAdResponse) nativeAd.getNativeObject()).reportImpression();
                        }
                    }
                } else {
                    self.postDelayed(this, 300);
                }
            }
        };

        showAdRunnable = new Runnable() {
            @Override
            public void run() {
                AdHelper.onAdShown(self.getContext(), nativeAd);
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final VNativeAdView self = this;
        impressionRunnable = new Runnable() {
            @Override
            public void run() {
                self.removeCallbacks(this);
                if (checkValid(self) == 0) {
                    if (nativeAd != null) {
                        nativeAd.recordImpression();
                        if (nativeAd.getSource() == 7) {
                            NativeAdLoader xxooNativeAd = (NativeAdLoader) nativeAd.getNativeObject();
                            AdHelper.onImpression(xxooNativeAd);
                            self.postDelayed(showAdRunnable, xxooNativeAd.getImpressionDelay() > 0 ? xxooNativeAd.getImpressionDelay() : 1000);

                        } else if (nativeAd.getSource() == 23) {
                            ((RtbAdResponse) nativeAd.getNativeObject()).reportImpression();
                        }
                    }
                } else {
                    self.postDelayed(this, 300);
                }
            }
        };

        showAdRunnable = new Runnable() {
            @Override
            public void run() {
                AdHelper.onAdShown(self.getContext(), nativeAd);
            }
        };
    }

    // Wraps containerView in the Google wrapper view that matches the ad's subtype, fills the
    // caller's views from the ad and registers them on the wrapper. Headline, icon or logo, media,
    // image and body views are registered only when the item is neither enabled nor set to skip
    // preload. The call-to-action, and for app installs the star rating, are always registered.
    // Returns true once bound. Returns false when the ad is of neither subtype, when containerView
    // is null, or when an exception is caught; only the app-install branch catches exceptions.
    private boolean bindGoogleAd(com.google.android.gms.ads.formats.NativeAd googleAd) {
        if (googleAd instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
            try {
                final com.google.android.gms.ads.formats.NativeAppInstallAd appAd =
                        (com.google.android.gms.ads.formats.NativeAppInstallAd) googleAd;
                NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(getContext());
                appInstallAdView.setClickable(false);

                if (containerView != null) {
                    // The container may still sit in a wrapper from an earlier bind. It is
                    // detached first because a view that already has a parent cannot be added to
                    // another one.
                    ViewGroup parent = (ViewGroup) containerView.getParent();
                    if (parent != null) {
                        parent.removeView(containerView);
                    }
                    addView(appInstallAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // The wrapper sits between this frame and the container, so every registered
                    // asset view lies inside the wrapper's hierarchy.
                    appInstallAdView.addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    if (ratingView != null) {
                        appInstallAdView.setStarRatingView(ratingView);
                    }
                    if (titleView != null) {
                        titleView.setText(appAd.getHeadline());
                        if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                            appInstallAdView.setHeadlineView(titleView);
                        }
                    }
                    if (subTitleView != null) {
                        // The subtitle is filled with the headline as well, and it is never
                        // registered on the wrapper.
                        subTitleView.setText(appAd.getHeadline());
                    }

                    if (iconView != null) {
                        if (appAd.getIcon() != null) {
                            // A drawable delivered with the ad is used directly. Only when it is
                            // missing does the item's icon URI go to the image loader, with the
                            // URI kept as the view's tag. If the ad has no icon at all, the icon
                            // view is left as it was.
                            if (appAd.getIcon().getDrawable() != null) {
                                iconView.setImageDrawable(appAd.getIcon().getDrawable());
                            } else if (getNativeAd().getIconUri() != null) {
                                iconView.setTag(getNativeAd().getIconUri().toString());
                                iconImageRequest = NativeImageVolley.getImageLoader()
                                        .a(getNativeAd().getIconUri().toString(),
                                        g.a(iconView, 0, 0));
                            }
                        }
                        if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                            appInstallAdView.setIconView(iconView);
                        }
                    }

                    if (mediaView != null) {
                        // The media view is given the ad whether or not its inner admob media view
                        // is then registered.
                        mediaView.setNativeAd(appAd);
                        if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                            appInstallAdView.setMediaView(mediaView.getAdmobMediaView());
                        }
                    }

                    if (imageView != null) {
                        // Only the first image is shown; an empty or null image list leaves the
                        // image view untouched.
                        if (appAd.getImages() != null && appAd.getImages().size() > 0) {
                            if (appAd.getImages().get(0).getDrawable() != null) {
                                imageView.setImageDrawable(appAd.getImages().get(0).getDrawable());
                            } else if (getNativeAd().getImageUri() != null) {
                                imageView.setTag(getNativeAd().getImageUri().toString());
                                imageRequest = NativeImageVolley.getImageLoader()
                                        .a(getNativeAd().getImageUri().toString(),
                                        g.a(imageView, imageWidth, imageHeight));
                            }
                        }
                        if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                            appInstallAdView.setImageView(imageView);
                        }
                    }

                    if (bodyView != null) {
                        bodyView.setText(appAd.getBody());
                        if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                            appInstallAdView.setBodyView(bodyView);
                        }

                    }

                    if (ctaView != null) {
                        ctaView.setText(appAd.getCallToAction());
                        // Registered unconditionally, so the call-to-action stays tied to the ad
                        // in every mode.
                        appInstallAdView.setCallToActionView(ctaView);
                    }

                    // Called last, after the asset views have been registered on the wrapper.
                    appInstallAdView.setNativeAd(appAd);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (googleAd instanceof com.google.android.gms.ads.formats.NativeContentAd) {
            // Follows the same steps as the app-install branch, except that the logo fills the
            // icon view, no rating view is registered, and exceptions are not caught here.
            final com.google.android.gms.ads.formats.NativeContentAd contentAd =
                    (com.google.android.gms.ads.formats.NativeContentAd) googleAd;
            NativeContentAdView contentAdView = new NativeContentAdView(getContext());
            contentAdView.setClickable(false);

            if (containerView != null) {
                ViewGroup parent = (ViewGroup) containerView.getParent();
                if (parent != null) {
                    parent.removeView(containerView);
                }

                addView(contentAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                contentAdView.addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                if (titleView != null) {
                    titleView.setText(contentAd.getHeadline());
                    if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                        contentAdView.setHeadlineView(titleView);
                    }
                }

                if (subTitleView != null) {
                    subTitleView.setText(contentAd.getHeadline());
                }

                if (iconView != null) {
                    if (contentAd.getLogo() != null) {
                        if (contentAd.getLogo().getDrawable() != null) {
                            iconView.setImageDrawable(contentAd.getLogo().getDrawable());
                        } else if (getNativeAd().getIconUri() != null) {
                            iconView.setTag(getNativeAd().getIconUri().toString());
                            iconImageRequest = NativeImageVolley.getImageLoader()
                                    .a(getNativeAd().getIconUri().toString(),
                                    g.a(iconView, 0, 0));
                        }
                    }
                    if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                        contentAdView.setLogoView(iconView);
                    }
                }

                if (mediaView != null) {
                    mediaView.setNativeAd(contentAd);
                    if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                        contentAdView.setMediaView(mediaView.getAdmobMediaView());
                    }

                }

                if (imageView != null) {
                    if (contentAd.getImages() != null && contentAd.getImages().size() > 0) {
                        if (contentAd.getImages().get(0).getDrawable() != null) {
                            imageView.setImageDrawable(contentAd.getImages().get(0).getDrawable());
                        } else if (getNativeAd().getImageUri() != null) {
                            imageView.setTag(getNativeAd().getImageUri().toString());
                            imageRequest = NativeImageVolley.getImageLoader()
                                    .a(getNativeAd().getImageUri().toString(),
                                    g.a(imageView, imageWidth, imageHeight));
                        }
                    }
                    if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                        contentAdView.setImageView(imageView);
                    }
                }

                if (bodyView != null) {
                    bodyView.setText(contentAd.getBody());
                    if (!getNativeAd().isEnabled() && !getNativeAd().shouldSkipPreload()) {
                        contentAdView.setBodyView(bodyView);
                    }
                }

                if (ctaView != null) {
                    ctaView.setText(contentAd.getCallToAction());
                    contentAdView.setCallToActionView(ctaView);
                }

                contentAdView.setNativeAd(contentAd);
                return true;
            }
        }

        return false;
    }

    // Reports this class's own flag, which only the attach and detach callbacks below set, rather
    // than the framework's state.
    @Override
    public boolean isAttachedToWindow() {
        return attached;
    }

    public boolean isDetachedFromWindow() {
        return detached;
    }

    // Starts impression polling on attach unless the item's source is 3 or 16 or it is already
    // impressed. post defers the first check to a later message rather than running it inside the
    // attach callback.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        detached = false;

        if (nativeAd != null && nativeAd.getSource() != 3
                && nativeAd.getSource() != 16 && !nativeAd.isImpressed()) {
            post(impressionRunnable);
        }
    }

    // Re-runs the impression check under the same source and impressed conditions as attach. It
    // does nothing while detached, and the earlier pending copy is removed first so checks never
    // double up.
    public void checkImpression() {
        if (attached && !detached && nativeAd != null && nativeAd.getSource() != 3
                && nativeAd.getSource() != 16 && !nativeAd.isImpressed()) {
            removeCallbacks(impressionRunnable);
            post(impressionRunnable);
        }
    }

    // Cancels both runnables so no impression or shown callback fires for a view that has left the
    // window, then calls a() on the stored image requests.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        attached = false;

        removeCallbacks(impressionRunnable);
        removeCallbacks(showAdRunnable);

        if (imageRequest != null) {
            imageRequest.a();
        }

        if (iconImageRequest != null) {
            iconImageRequest.a();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    // Binds an item to this frame, using only the values the with* setters hold at this moment.
    // The item must be non-null, because getNativeObject is called on it before any null check. A
    // missing containerView throws unless the item's object is itself a View. Passing the same
    // instance returns at once; a different one clears all children and binds by source. Sources
    // outside the listed cases add no views.
    @SuppressWarnings({"unchecked", "ThrowablePrintedToSystemOut", "TypeMayBeWeakened"})
    public void setNativeAd(final NativeAdItem nativeAd) {
        if (containerView == null && !(nativeAd.getNativeObject() instanceof View)) {
            throw new RuntimeException("can not call setNativeAd before view set");
        }

        if (this.nativeAd != nativeAd) {
            this.nativeAd = nativeAd;

            if (this.nativeAd != null) {
                // Removes the previous ad's wrapper, choices icon or network view; the branch that
                // needs the container adds it back.
                this.removeAllViews();
                switch (this.nativeAd.getSource()) {
                    // With a com.facebook.ads.NativeAd object, earlier view registrations are
                    // dropped first so the ad is tied only to the views of this bind.
                    case 3:
                        Object fbNative = this.nativeAd.getNativeObject();
                        if (fbNative != null && fbNative instanceof com.facebook.ads.NativeAd) {
                            com.facebook.ads.NativeAd fbAd = (com.facebook.ads.NativeAd) fbNative;
                            if (fbAd != null) {
                                fbAd.unregisterView();
                                // Collects every filled view so that, outside the enabled mode,
                                // each one is registered for interaction with the ad.
                                List<View> views = new ArrayList<>();
                                if (containerView != null) {
                                    ViewGroup parent = (ViewGroup) containerView.getParent();
                                    if (parent != null) {
                                        parent.removeView(containerView);
                                    }
                                    addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                                }

                                if (titleView != null) {
                                    titleView.setText(fbAd.getAdTitle());
                                    views.add(titleView);
                                }

                                if (subTitleView != null) {
                                    subTitleView.setText(fbAd.getAdSubtitle());
                                    views.add(subTitleView);
                                }

                                // The icon comes only from the item's icon URI, stored as the
                                // view's tag. A null URI leaves the icon view out of the collected
                                // set.
                                if (iconView != null && this.nativeAd.getIconUri() != null) {
                                    iconView.setTag(this.nativeAd.getIconUri().toString());
                                    iconImageRequest = NativeImageVolley.getImageLoader().a(this.nativeAd.getIconUri().toString(),
                                            g.a(iconView, 0, 0));
                                    views.add(iconView);
                                }

                                // The media view receives the ad both on itself and on its inner
                                // fb media view, and it joins the collected set.
                                if (mediaView != null) {
                                    mediaView.setNativeAd(fbAd);
                                    mediaView.getFbMediaView().setNativeAd(fbAd);
                                    views.add(mediaView);
                                }

                                if (imageView != null && this.nativeAd.getImageUri() != null) {
                                    imageView.setTag(this.nativeAd.getImageUri().toString());
                                    imageRequest = NativeImageVolley.getImageLoader()
                                            .a(this.nativeAd.getImageUri().toString(), g.a(imageView, imageWidth, imageHeight));
                                    views.add(imageView);
                                }

                                if (bodyView != null) {
                                    bodyView.setText(fbAd.getAdBody());
                                    views.add(bodyView);
                                }

                                if (ctaView != null) {
                                    ctaView.setText(fbAd.getAdCallToAction());
                                    views.add(ctaView);
                                }

                                // Enabled items register only the call-to-action view. Otherwise
                                // the container is registered with the collected views, falling
                                // back to the container alone when none were filled.
                                if ((getNativeAd().isEnabled() || views.size() <= 0) && ctaView != null) {
                                    fbAd.registerViewForInteraction(ctaView);
                                } else {
                                    if (views.size() == 0) {
                                        views.add(containerView);
                                    }
                                    fbAd.registerViewForInteraction(containerView, views);
                                }

                                // The choices icon is added after the container, so FrameLayout
                                // draws it above the container, pinned to the top-end corner.
                                AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbAd);
                                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                layoutParams.gravity = Gravity.TOP | Gravity.END;
                                addView(adChoicesView, layoutParams);
                            }
                        }
                        break;
                    case 4:
                        Object googleNative = this.nativeAd.getNativeObject();
                        if (googleNative != null && googleNative instanceof com.google.android.gms.ads.formats.NativeAd) {
                            // Google native objects go through bindGoogleAd, which builds the
                            // wrapper and re-adds the container itself.
                            bindGoogleAd((com.google.android.gms.ads.formats.NativeAd) googleNative);
                        }
                        break;
                    case 7:
                        // For a NativeAdLoader object, the views are filled from the item's own
                        // getters and clicks are handled here instead of by a network SDK.
                        Object xxooObject = this.nativeAd.getNativeObject();
                        if (xxooObject != null && xxooObject instanceof NativeAdLoader) {
                            // Captured as final so the click listeners keep this item even if a
                            // later setNativeAd replaces the field.
                            final NativeAdItem adItem = this.nativeAd;

                            if (containerView != null) {
                                ViewGroup parent = (ViewGroup) containerView.getParent();
                                if (parent != null) {
                                    parent.removeView(containerView);
                                }
                                addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                            }

                            if (titleView != null) {
                                titleView.setText(adItem.getTitle());
                            }

                            if (subTitleView != null) {
                                subTitleView.setText(adItem.getSubtitle());
                            }

                            if (bodyView != null) {
                                bodyView.setText(adItem.getBodyText());
                            }

                            if (iconView != null && adItem.getIconUri() != null) {
                                iconView.setTag(adItem.getIconUri().toString());
                                iconImageRequest = NativeImageVolley.getImageLoader().a(adItem.getIconUri().toString(),
                                        g.a(iconView, 0, 0));
                            }

                            if (imageView != null && adItem.getImageUri() != null) {
                                imageView.setTag(adItem.getImageUri().toString());
                                imageRequest = NativeImageVolley.getImageLoader().a(adItem.getImageUri().toString(),
                                        g.a(imageView, imageWidth, imageHeight));
                            }

                            if (ctaView != null) {
                                ctaView.setText(adItem.getCtaText());
                            }

                            if (ratingView != null) {
                                float score = adItem.getStarRating();
                                // A zero rating is shown as four stars: 0 becomes 4.0, while 3.5
                                // stays 3.5.
                                score = (score == 0 ? 4f : score);
                                ratingView.setRating(score);
                            }

                            // Enabled items react only to taps on the call-to-action. Otherwise
                            // that view is made non-clickable and the listener goes on the
                            // container. Either path records the click, then opens
                            // GPForwardActivity with the loader's id, name, a copy of its tracking
                            // URLs, its click URL and description, plus the item's page id and
                            // source.
                            if (getNativeAd().isEnabled() && ctaView != null) {
                                ctaView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        adItem.recordClick();
                                        NativeAdLoader xxooNativeAd = (NativeAdLoader) adItem.getNativeObject();
                                        GPForwardActivity.start(getContext(),
                                                xxooNativeAd.getId(), xxooNativeAd.getName(),
                                                new ArrayList<String>(xxooNativeAd.getTrackingUrls(false)),
                                                xxooNativeAd.getClickUrl(),
                                                xxooNativeAd.getDescription(),
                                                adItem.getPageId(),
                                                adItem.getSource());
                                    }
                                });
                            } else {
                                if (ctaView != null) {
                                    ctaView.setClickable(false);
                                }

                                // containerView is used here without a null check, so this path
                                // relies on it having been supplied.
                                containerView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        adItem.recordClick();
                                        NativeAdLoader xxooNativeAd = (NativeAdLoader) adItem.getNativeObject();
                                        GPForwardActivity.start(getContext(),
                                                xxooNativeAd.getId(), xxooNativeAd.getName(),
                                                new ArrayList<String>(xxooNativeAd.getTrackingUrls(false)),
                                                xxooNativeAd.getClickUrl(),
                                                xxooNativeAd.getDescription(),
                                                adItem.getPageId(),
                                                adItem.getSource());
                                    }
                                });
                            }
                        }
                        break;
                    case 12:
                        Object bannerObject = this.nativeAd.getNativeObject();
                        // Here the ad object is the view itself. It is moved out of any earlier
                        // parent and fills this frame, and containerView is not used.
                        if (bannerObject != null && bannerObject instanceof AdView) {
                            AdView adView = (AdView) bannerObject;
                            if (adView != null) {
                                ViewGroup parent = (ViewGroup) adView.getParent();
                                if (parent != null) {
                                    parent.removeView(adView);
                                }
                                addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }

                        break;
                    // Handled the same way as the AdView case, for a NativeExpressAdView.
                    case 10:
                        Object nativeExpressObject = this.nativeAd.getNativeObject();
                        if (nativeExpressObject != null && nativeExpressObject instanceof NativeExpressAdView) {
                            NativeExpressAdView nativeExpressView = (NativeExpressAdView) nativeExpressObject;
                            if (nativeExpressView != null) {
                                ViewGroup parent = (ViewGroup) nativeExpressView.getParent();
                                if (parent != null) {
                                    parent.removeView(nativeExpressView);
                                }
                                addView(nativeExpressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                        break;
                    case 23:
                        Object rtbObject = this.nativeAd.getNativeObject();
                        // Mirrors the NativeAdLoader branch, but a click is recorded on the item
                        // and then handed to the response's handleClick, and no rating view is
                        // filled.
                        if (rtbObject != null && rtbObject instanceof RtbAdResponse) {
                            // Captured as final so the click listeners keep this item and response
                            // across later rebinds.
                            final NativeAdItem rtbItem = this.nativeAd;
                            final RtbAdResponse rtbAd = (RtbAdResponse) rtbItem.getNativeObject();

                            if (containerView != null) {
                                ViewGroup parent = (ViewGroup) containerView.getParent();
                                if (parent != null) {
                                    parent.removeView(containerView);
                                }
                                addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                            }

                            if (titleView != null) {
                                titleView.setText(rtbItem.getTitle());
                            }

                            if (subTitleView != null) {
                                subTitleView.setText(rtbItem.getSubtitle());
                            }

                            if (bodyView != null) {
                                bodyView.setText(rtbItem.getBodyText());
                            }

                            if (iconView != null && rtbItem.getIconUri() != null) {
                                iconView.setTag(rtbItem.getIconUri().toString());
                                iconImageRequest = NativeImageVolley.getImageLoader().a(rtbItem.getIconUri().toString(),
                                        g.a(iconView, 0, 0));
                            }

                            if (imageView != null && rtbItem.getImageUri() != null) {
                                imageView.setTag(rtbItem.getImageUri().toString());
                                imageRequest = NativeImageVolley.getImageLoader().a(rtbItem.getImageUri().toString(),
                                        g.a(imageView, imageWidth, imageHeight));
                            }

                            if (ctaView != null) {
                                ctaView.setText(rtbItem.getCtaText());
                            }

                            if (getNativeAd().isEnabled() && ctaView != null) {
                                ctaView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rtbItem.recordClick();
                                        rtbAd.handleClick();
                                    }
                                });
                            } else {
                                if (ctaView != null) {
                                    ctaView.setClickable(false);
                                }

                                containerView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rtbItem.recordClick();
                                        rtbAd.handleClick();
                                    }
                                });
                            }

                            // With no gravity set, FrameLayout places the choices view in the
                            // top-start corner, drawn above the container.
                            addView(new RTBAdChoices(getContext(), rtbAd),
                                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        }
                        break;
                    default:
                        if (this.nativeAd.getAdData() != null) {
                            this.nativeAd.getAdData();
                        }
                        break;
                }

                // The shimmer starts only for force-load items. Its duration comes from the item's
                // create time cast to int, and its repeat delay comes from the retry count.
                if (shimmerLayout != null) {
                    if (this.nativeAd.isForceLoad()) {
                        shimmerLayout.setDuration((int) this.nativeAd.getCreateTime());
                        shimmerLayout.setRepeatDelay(this.nativeAd.getRetryCount());
                        shimmerLayout.startShimmerAnimation();
                    }
                }
            }
        }
    }

    // Bit flags added into the result of checkValid. Each is added at most once, so the sum reads
    // as a bit mask: a screen that is off plus a view 10 px wide gives 1 + 16 = 17.
    private final static int ERROR_FG = 1;
    private final static int ERROR_FW = 1 << 1;
    private final static int ERROR_VISIBILITY_VIEW = 1 << 2;
    private final static int ERROR_VISIBILITY_PARENT = 1 << 3;
    private final static int ERROR_WIDTH = 1 << 4;
    private final static int ERROR_POSITION = 1 << 5;

    // Returns 0 when every check passes, otherwise the sum of the flags for each failed check. An
    // exception partway through returns only the flags gathered so far, so a failure before any
    // flag is set returns 0, the same as a pass.
    @SuppressLint("ObsoleteSdkInt")
    public static int checkValid(View view) {
        int checkResult = 0;

        try {
            PowerManager powerManager = (PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE);

            // A screen that is off adds 1 regardless of the view's own state.
            if (!powerManager.isScreenOn()) {
                checkResult += ERROR_FG;
            }

            // Checks the visibility of the whole window the view is attached to, which the view's
            // own visibility flag does not reflect.
            if (view.getWindowVisibility() != View.VISIBLE) {
                checkResult += ERROR_FW;
            }

            try {
                if (view.getVisibility() != View.VISIBLE) {
                    checkResult += ERROR_VISIBILITY_VIEW;
                }
            } catch (Exception e) {
                return checkResult;
            }

            // checks the view itself and every ancestor that still has a View parent
            View parent = view;
            // A GONE view with a View parent fails both the own-visibility check and the first
            // loop step, giving 4 + 8 = 12. A visible view inside an INVISIBLE ancestor gives only
            // 8.
            while (parent.getParent() != null && parent.getParent() instanceof View) {
                if (parent.getVisibility() != View.VISIBLE) {
                    checkResult += ERROR_VISIBILITY_PARENT;
                    break;
                }
                parent = (View) parent.getParent();
            }

            // Either side under 20 px counts, so a 300 x 15 view adds 16.
            if (view.getWidth() < 20 || view.getHeight() < 20) {
                checkResult += ERROR_WIDTH;
            }

            int location[] = new int[2];
            view.getLocationOnScreen(location);
            Point size = new Point();
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            // API 17 and later report the full display size including system decoration areas;
            // older levels fall back to the display's width and height getters.
            if (Build.VERSION.SDK_INT >= 17) {
                wm.getDefaultDisplay().getRealSize(size);
            } else {
                size.set(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
            }
            // Screen bounds start at 0,0, so a view partly above or left of the screen has a
            // negative location and gets clipped.
            Rect screenRect = new Rect(0, 0, size.x, size.y);

            Rect viewRect = new Rect(location[0], location[1],
                    location[0] + view.getWidth(), location[1] + view.getHeight());

            // Rect.intersect clips viewRect to the screen in place when they overlap, so
            // result.second holds the visible part that the check below measures.
            Pair<Boolean, Rect> result = new Pair<>(viewRect.intersect(screenRect), viewRect);

            // A view is flagged here when less than half its width or height is on screen. A 400 px
            // view at x = -300 shows 100 px, which is under 200, so it is flagged. A view entirely
            // off screen does not overlap, so it is flagged as well.
            if (!result.first || (result.second.width() < view.getWidth() / 2 || result.second.height() < view.getHeight() / 2)) {
                checkResult += ERROR_POSITION;
            }
        } catch (final Exception e) {
            return checkResult;
        }

        return checkResult;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public VMediaView getMediaView() {
        return mediaView;
    }

    public NativeAdItem getNativeAd() {
        return nativeAd;
    }

    // Returned as a plain View although the field holds a RatingBar.
    public View getRatingView() {
        return ratingView;
    }

    public VShimmerLayout getShimmerLayout() {
        return shimmerLayout;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    // Each with* setter only stores the reference and returns this for chaining. The value takes
    // effect at the next setNativeAd with a different item, since rebinding the same item does
    // nothing.
    public VNativeAdView withBodyView(TextView bodyView) {
        this.bodyView = bodyView;
        return this;
    }

    // Must be set before setNativeAd unless the item's native object is itself a View; otherwise
    // setNativeAd throws.
    public VNativeAdView withContainerView(ViewGroup containerView) {
        this.containerView = containerView;
        return this;
    }

    public VNativeAdView withCtaView(TextView ctaView) {
        this.ctaView = ctaView;
        return this;
    }

    public VNativeAdView withIconView(ImageView iconView) {
        this.iconView = iconView;
        return this;
    }

    // Leaves imageWidth and imageHeight at their previous values, which stay 0 unless the
    // three-argument form set them earlier.
    public VNativeAdView withImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    // The size is stored for the image requests made in setNativeAd and bindGoogleAd.
    public VNativeAdView withImageView(ImageView imageView, int vimageWidth, int imageHeight) {
        this.imageView = imageView;
        this.imageWidth = vimageWidth;
        this.imageHeight = imageHeight;
        return this;
    }

    public VNativeAdView withMediaView(VMediaView mediaView) {
        this.mediaView = mediaView;
        return this;
    }

    public VNativeAdView withRatingView(RatingBar ratingView) {
        this.ratingView = ratingView;
        return this;
    }

    // setNativeAd starts this layout only for force-load items.
    public VNativeAdView withShimmerLayout(VShimmerLayout shimmerLayout) {
        this.shimmerLayout = shimmerLayout;
        return this;
    }

    public VNativeAdView withSubTitleView(TextView subTitleView) {
        this.subTitleView = subTitleView;
        return this;
    }

    public VNativeAdView withTitleView(TextView titleView) {
        this.titleView = titleView;
        return this;
    }
}
