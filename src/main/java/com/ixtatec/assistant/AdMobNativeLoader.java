/*
 * Loads AdMob native app-install and content ads and converts them into the library's
 * NativeAdData. loadAd checks the unit id in the extras, creates one AdListener per request that
 * both per-format loaded listeners share, builds the request and posts the load to the main
 * thread. A loaded listener converts the ad, hands it to the shared listener so a later open can
 * report it, and calls LoadCallback.onLoaded. Failures reach LoadCallback.onError with exception
 * code 30000. The constructor initializes the SDK before any load can start.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.melvabex.fusionads.AdException;
import com.melvabex.fusionads.ReflectionUtils;
import com.melvabex.fusionads.formats.AdType;
import com.melvabex.fusionads.formats.NativeAdData;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMobNativeLoader implements NativeAdLoader<NativeAdData> {
    private static final String TAG = AdMobNativeLoader.class.getSimpleName();
    /**
     * Holds the most recently converted ad. Both loaded listeners write it; onAdOpened reports the
     * ad loaded by its own request instead.
     */
    private NativeAdData cachedAd;
    /**
     * Bound to the main looper; the AdLoader call is posted here, so the load runs on the main
     * thread whichever thread calls loadAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the app-install variant of one request; loadAd sets eventListener after
     * construction so the converted ad can reach the open callback.
     */
    class AppInstallLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        final Bundle extras;
        final LoadCallback<NativeAdData> loadCallback;
        NativeAdEventListener eventListener;

        AppInstallLoadedListener(Bundle bundle, LoadCallback<NativeAdData> loadCallback) {
            this.extras = bundle;
            this.loadCallback = loadCallback;
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
            if (nativeAppInstallAd != null) {
                AdMobNativeLoader.this.cachedAd = AdMobNativeLoader.this.convertNativeAd(nativeAppInstallAd);
                if (this.eventListener != null) {
                    // Gives the request's event listener the ad, so a later onAdOpened passes this
                    // ad to onShow.
                    this.eventListener.loadedAd = AdMobNativeLoader.this.cachedAd;
                }
                this.loadCallback.onLoaded(this.extras, AdMobNativeLoader.this.cachedAd);
                return;
            }
            // A null ad is reported with the same generic code 30000 that request failures use.
            this.loadCallback.onError(this.extras, new AdException("admob ad error unknown reasion", 30000));
        }
    }

    /**
     * Same flow as the app-install listener, for content ads; both report with the request's
     * extras and LoadCallback, so the caller sees the same bundle whichever format arrives.
     */
    class ContentLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
        final Bundle extras;
        final LoadCallback<NativeAdData> loadCallback;
        NativeAdEventListener eventListener;

        ContentLoadedListener(Bundle bundle, LoadCallback<NativeAdData> loadCallback) {
            this.extras = bundle;
            this.loadCallback = loadCallback;
        }

        @Override
        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
            if (nativeContentAd != null) {
                AdMobNativeLoader.this.cachedAd = AdMobNativeLoader.this.convertNativeAd(nativeContentAd);
                if (this.eventListener != null) {
                    this.eventListener.loadedAd = AdMobNativeLoader.this.cachedAd;
                }
                this.loadCallback.onLoaded(this.extras, AdMobNativeLoader.this.cachedAd);
                return;
            }
            this.loadCallback.onError(this.extras, new AdException("admob ad error unknown reasion", 30000));
        }
    }

    /**
     * AdMob lifecycle listener for one request: an open becomes ShowCallback.onShow and a load
     * failure becomes LoadCallback.onError, while the other events only call the superclass.
     */
    class NativeAdEventListener extends AdListener {
        final Bundle extras;
        final LoadCallback<NativeAdData> loadCallback;
        final ShowCallback<NativeAdData> showCallback;
        /**
         * Set by whichever loaded listener fires; if the ad opens before any conversion, onShow
         * receives null.
         */
        NativeAdData loadedAd;

        NativeAdEventListener(ShowCallback<NativeAdData> showCallback, Bundle bundle, LoadCallback<NativeAdData> loadCallback) {
            this.showCallback = showCallback;
            this.extras = bundle;
            this.loadCallback = loadCallback;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            this.showCallback.onShow(this.loadedAd);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            // The AdMob error code appears only in the message; the exception code is always
            // 30000.
            this.loadCallback.onError(this.extras, new AdException("admob ad error  errorCode : " + i, 30000));
        }
    }

    /**
     * The app id is used only for SDK initialization, which AdMobInitializer performs once per
     * process.
     */
    public AdMobNativeLoader(Context context, String appId) {
        AdMobInitializer.initialize(context, appId);
    }

    /**
     * Copies only the fields that are present, skipping nulls so the builder keeps its defaults;
     * any NativeAd that is neither app-install nor content yields null.
     */
    private NativeAdData convertNativeAd(NativeAd ad) {
        NativeAdData nadata = null;
        // Every ad from this loader carries source 6.
        NativeAdData.Builder builder = new NativeAdData.Builder().setSource(6);
        if (ad instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) ad;
            // Only app-install ads get a package name; it is empty when the reflective lookup
            // fails and may be null when neither URL has an id parameter.
            String trackingId = extractTrackingId(nativeAppInstallAd);
            builder.setAdType(AdType.AppInstall).setAdObject(nativeAppInstallAd);
            if (nativeAppInstallAd.getCallToAction() != null) {
                builder.setCallToAction(nativeAppInstallAd.getCallToAction().toString());
            }
            if (nativeAppInstallAd.getBody() != null) {
                builder.setBody(nativeAppInstallAd.getBody().toString());
            }
            if (nativeAppInstallAd.getHeadline() != null) {
                builder.setHeadline(nativeAppInstallAd.getHeadline().toString());
            }
            if (!(nativeAppInstallAd.getIcon() == null || nativeAppInstallAd.getIcon().getUri() == null)) {
                builder.setIconUri(nativeAppInstallAd.getIcon().getUri());
            }
            // Only the first image becomes the image uri; any further images are ignored.
            if (!(nativeAppInstallAd.getImages() == null || nativeAppInstallAd.getImages().size() <= 0)) {
                builder.setImageUri(((NativeAd.Image) nativeAppInstallAd.getImages().get(0)).getUri());
            }
            builder.setPackageName(trackingId);
            nadata = builder.build();
        } else if (ad instanceof NativeContentAd) {
            NativeContentAd nativeContentAd = (NativeContentAd) ad;
            builder.setAdType(AdType.Content).setAdObject(nativeContentAd);
            if (nativeContentAd.getCallToAction() != null) {
                builder.setCallToAction(nativeContentAd.getCallToAction().toString());
            }
            if (nativeContentAd.getBody() != null) {
                builder.setBody(nativeContentAd.getBody().toString());
            }
            if (nativeContentAd.getHeadline() != null) {
                builder.setHeadline(nativeContentAd.getHeadline().toString());
            }
            // Content ads have no icon, so their logo fills the icon uri.
            if (!(nativeContentAd.getLogo() == null || nativeContentAd.getLogo().getUri() == null)) {
                builder.setIconUri(nativeContentAd.getLogo().getUri());
            }
            if (!(nativeContentAd.getImages() == null || nativeContentAd.getImages().size() <= 0)) {
                builder.setImageUri(((NativeAd.Image) nativeContentAd.getImages().get(0)).getUri());
            }
            nadata = builder.build();
        }
        return nadata;
    }

    // Reads the ad's first click action from AdMob's internal fields by reflection and returns the "id" query parameter of its URL
    private String extractTrackingId(NativeAppInstallAd ad) {
        // A missing field, a failed cast or a JSON error, including a missing u2_final_url, ends
        // in the catch and yields an empty string.
        try {
            Object obj = ReflectionUtils.getField(ad, "zzHr").get(ad);
            obj = ReflectionUtils.getField(obj, "zzrk").get(obj);
            obj = ReflectionUtils.getField(obj, "n").get(obj);
            obj = ReflectionUtils.getField(obj, "e").get(obj);
            JSONObject jSONObject = ((JSONObject) obj).getJSONObject("tracking_urls_and_actions");
            JSONArray jSONArray = jSONObject.getJSONArray("click_actions");
            // An empty click_actions array also yields the empty string.
            if (jSONArray.length() > 0) {
                JSONObject jsonObj = jSONArray.getJSONObject(0);
                String string = jsonObj.getString("u2_final_url");
                String queryParameter = Uri.parse(string).getQueryParameter("id");
                // When u2_final_url has no id parameter, the plain url is tried, and its result is
                // returned even if that is empty too; for example, a url ending in
                // ?id=com.example.app returns com.example.app.
                if (TextUtils.isEmpty(queryParameter)) {
                    string = jsonObj.getString("url");
                    queryParameter = Uri.parse(string).getQueryParameter("id");
                    return queryParameter;
                }
                return queryParameter;
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void loadAd(Context context, Bundle extras, LoadCallback<NativeAdData> loadCB, ShowCallback<NativeAdData> showCB) {
        // This literal matches AdMobInitializer.KEY_UNIT_ID; a missing or empty unit id fails at
        // once through onError, and no request is made.
        String placement_id = extras.getString("key_admob_unit");
        if (TextUtils.isEmpty(placement_id)) {
            loadCB.onError(extras, new AdException("no admob placement id", 30000));
            return;
        }
        // Both format listeners share this one event listener, so an open reports whichever format
        // loaded.
        final NativeAdEventListener eventListener = new NativeAdEventListener(showCB, extras, loadCB);
        AppInstallLoadedListener appInstallListener = new AppInstallLoadedListener(extras, loadCB);
        appInstallListener.eventListener = eventListener;
        ContentLoadedListener contentListener = new ContentLoadedListener(extras, loadCB);
        contentListener.eventListener = eventListener;
        // Both formats are registered on one AdLoader for the same unit, so AdMob may return
        // either kind.
        final AdLoader build = new AdLoader.Builder(context.getApplicationContext(), placement_id).forAppInstallAd(appInstallListener).forContentAd(contentListener).withAdListener(eventListener).build();
        AdRequest.Builder builder = new AdRequest.Builder();
        // Devices mapped to "am" are added as AdMob test devices
        if (!(FusionAdsManager.adCache == null || FusionAdsManager.adCache.size() == 0)) {
            for (String str : FusionAdsManager.adCache.keySet()) {
                // Only adCache entries whose value is exactly "am" have their key added as a test
                // device.
                if ("am".equals((String) FusionAdsManager.adCache.get(str))) {
                    builder.addTestDevice(str);
                    BLog.d("*******am\u6dfb\u52a0\u6d4b\u8bd5\u8bbe\u5907\u5b8c\u6210\uff1a", str);
                }
            }
        }
        // The request is built on the calling thread; only the load itself is posted.
        final AdRequest adRequest = builder.build();
        // Because the load is posted, loadAd returns before any callback fires, even for a load
        // that fails at once.
        this.mainHandler.post(new Runnable() {
            public void run() {
                build.loadAd(adRequest);
            }
        });
    }
}
