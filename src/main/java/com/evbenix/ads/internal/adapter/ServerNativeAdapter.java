/*
 * Loads a native ad from the app's own ad server through NativeAdLoader and converts it into
 * NativeAdItem. requestAd builds the loader with the application context, attaches a
 * ServerLoadListener and posts the load to the main looper. Every item is typed AppInstall and
 * carries the loader's enabled flag and package name.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.xxoo.NativeAdLoader;

public final class ServerNativeAdapter implements AdNetworkAdapter {

    private Handler handler;
    /**
     * Holds only the most recently posted load; each call to requestAd overwrites it.
     */
    private Runnable loadTask;

    public ServerNativeAdapter() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The item always gets AdType.AppInstall, whatever the package name, and also copies the
     * loader's subtitle and enabled state.
     */
    static NativeAdItem toNativeAd(NativeAdLoader nativeAdLoader) {
        // source id 7: own ad server
        NativeAdItem.Builder nativeAdSourceBuilder = new NativeAdItem.Builder().setSource(7).setNativeObject(nativeAdLoader).setTitle(nativeAdLoader.getTitle()).setAdType(AdType.AppInstall).setCtaText(nativeAdLoader.getCallToAction()).setBodyText(nativeAdLoader.getBody()).setEnabled(nativeAdLoader.isEnabled()).setPackageName(nativeAdLoader.getPackageName()).setSubtitle(nativeAdLoader.getSubtitle());
        // Icon and image are set in their own try blocks, so a bad or missing URL leaves only that
        // Uri unset.
        try {
            nativeAdSourceBuilder.setIconUri(Uri.parse(nativeAdLoader.getIconUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            nativeAdSourceBuilder.setImageUri(Uri.parse(nativeAdLoader.getImageUrl()));
        } catch (Exception e2) {
            Log.getStackTraceString(e2);
        }
        return nativeAdSourceBuilder.build();
    }

    @Override
    public final void requestAd(Context context, Bundle bundle, final ILoadCallback callback, IActionCallback actionCallback) {
        Context appContext = context.getApplicationContext();
        final NativeAdLoader adLoader = new NativeAdLoader(appContext);
        adLoader.setLoadCallback(new ServerLoadListener(callback, bundle));
        this.loadTask = new Runnable() {
            public final void run() {
                adLoader.load();
            }
        };
        this.handler.post(this.loadTask);
    }

}
