/*
 * Loads one AdMob native express view on the thread that runs it and turns AdMob listener events
 * into the adapter callbacks. run sets the unit id, picks a fixed AdSize when both width and
 * height are positive and SMART_BANNER otherwise, then attaches a listener and starts the load.
 * Both listeners behave the same way: a load failure becomes onError, a successful load becomes
 * onResponse with a NativeAdItem wrapping the view, and an open becomes onClick on the action
 * callback. Any exception thrown during setup is reported as onError.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.internal.helper.AdTrackHelper;

final class ExpressAdLoadTask implements Runnable {

    /**
     * Set on the view first in run; the view needs both a unit id and a size before loadAd.
     */
    private String placementId;
    /**
     * Requested size from the bundle; 0 or below in either dimension selects SMART_BANNER.
     */
    private final int width;
    private final int height;
    final AdNetworkAdapter.ILoadCallback callback;
    final Bundle bundle;
    final NativeExpressAdView view;
    final AdNetworkAdapter.IActionCallback actionCallback;

    ExpressAdLoadTask(NativeExpressAdView view, String placementId, int width, int height, AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AdNetworkAdapter.IActionCallback actionCallback) {
        this.view = view;
        this.placementId = placementId;
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.bundle = bundle;
        this.actionCallback = actionCallback;
    }

    @Override
    public void run() {
        try {
            this.view.setAdUnitId(this.placementId);
            StringBuilder sb = new StringBuilder();
            sb.append("admob request: width:").append(this.width);
            sb.append("height：").append(this.height);
            // A fixed size needs both dimensions positive. For example, width 300 and height 250
            // give AdSize(300, 250), while width 300 with height 0 falls through to SMART_BANNER
            // below.
            if (this.width > 0) {
                if (this.height > 0) {
                    this.view.setAdSize(new AdSize(this.width, this.height));
                    // The listener is set before loadAd, so load events are always delivered to
                    // it.
                    this.view.setAdListener(new AdListener() {
                        public final void onAdClosed() {
                            super.onAdClosed();
                        }

                        public final void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            StringBuilder sb = new StringBuilder("ExpressAd::onAdFailedToLoad ");
                            sb.append(errorCode);
                            sb.append(" width: ").append(width);
                            sb.append(" height:").append(height);
                            // The AdMob error code is carried only in the message text; the
                            // exception code is the same 30000 used by the other failures in these
                            // adapters.
                            callback.onError(bundle, new AdException(new StringBuilder("admob ad error  errorCode : ").append(errorCode).toString(), 30000));
                        }

                        // The item is built from the view. An empty package name from
                        // AdTrackHelper gives AdType.Content and any other gives
                        // AdType.AppInstall, and the view itself becomes the native object the
                        // caller renders.
                        public final void onAdLoaded() {
                            StringBuilder sb = new StringBuilder("ExpressAd::onAdLoaded");
                            sb.append(" width: ").append(width);
                            sb.append(" height:").append(height);
                            // source id 10: AdMob native express
                            NativeAdItem.Builder nativeAdSourceBuilder = new NativeAdItem.Builder().setSource(10).setAdType(TextUtils.isEmpty(AdTrackHelper.getAdmobPackageName(view)) ? AdType.Content : AdType.AppInstall);
                            nativeAdSourceBuilder.setNativeObject(view).setPackageName(AdTrackHelper.getAdmobPackageName(view));
                            callback.onResponse(bundle, nativeAdSourceBuilder.build());
                        }

                        // Opening the ad counts as a click here. A new NativeAdItem is built for
                        // the click instead of reusing the one delivered on load.
                        public final void onAdOpened() {
                            super.onAdOpened();
                            NativeAdItem.Builder nativeAdSourceBuilder = new NativeAdItem.Builder().setSource(10).setAdType(TextUtils.isEmpty(AdTrackHelper.getAdmobPackageName(view)) ? AdType.Content : AdType.AppInstall);
                            nativeAdSourceBuilder.setNativeObject(view).setPackageName(AdTrackHelper.getAdmobPackageName(view));
                            actionCallback.onClick(nativeAdSourceBuilder.build());
                        }
                    });
                    // The return keeps the fixed-size path from also running the SMART_BANNER
                    // setup below, which would replace both the size and the listener.
                    this.view.loadAd(new AdRequest.Builder().build());
                    return;
                }
            }

            // Fallback when either dimension is not positive; the listener below mirrors the
            // fixed-size one.
            this.view.setAdSize(AdSize.SMART_BANNER);
            this.view.setAdListener(new AdListener() {
                public final void onAdClosed() {
                    super.onAdClosed();
                }

                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    StringBuilder sb = new StringBuilder("ExpressAd::onAdFailedToLoad ");
                    sb.append(errorCode);
                    sb.append(" width: ").append(width);
                    sb.append(" height:").append(height);
                    callback.onError(bundle, new AdException(new StringBuilder("admob ad error  errorCode : ").append(errorCode).toString(), 30000));
                }

                public final void onAdLoaded() {
                    StringBuilder sb = new StringBuilder("ExpressAd::onAdLoaded");
                    sb.append(" width: ").append(width);
                    sb.append(" height:").append(height);
                    NativeAdItem.Builder nativeAdSourceBuilder = new NativeAdItem.Builder().setSource(10).setAdType(TextUtils.isEmpty(AdTrackHelper.getAdmobPackageName(view)) ? AdType.Content : AdType.AppInstall);
                    nativeAdSourceBuilder.setNativeObject(view).setPackageName(AdTrackHelper.getAdmobPackageName(view));
                    callback.onResponse(bundle, nativeAdSourceBuilder.build());
                }

                public final void onAdOpened() {
                    super.onAdOpened();
                    NativeAdItem.Builder nativeAdSourceBuilder = new NativeAdItem.Builder().setSource(10).setAdType(TextUtils.isEmpty(AdTrackHelper.getAdmobPackageName(view)) ? AdType.Content : AdType.AppInstall);
                    nativeAdSourceBuilder.setNativeObject(view).setPackageName(AdTrackHelper.getAdmobPackageName(view));
                    actionCallback.onClick(nativeAdSourceBuilder.build());
                }
            });
            this.view.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            callback.onError(bundle, new AdException(e));
        }
    }
}
