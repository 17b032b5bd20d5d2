/*
 * Static entry point for the ad SDK. init sets the process-wide context, counts the launch, loads
 * page configuration, starts SDK and image-cache setup, installs the default ad UI factory and
 * tries to start an optional tester. It runs once before other methods rely on getContext. All
 * loadAd overloads funnel into the seven-argument version, where canLoadAd consults AdPageManager
 * and AdTriggerManager before an AdLoader2 is built and started. Native ads render through
 * NativeAdViewFactory, and Unity Ads rewarded video uses the first placement of page 20.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.unity3d.ads.UnityAds;
import com.melvabex.fusionads.AdEventListener;
import com.melvabex.fusionads.AdException;
import com.melvabex.fusionads.AdLoadListener;
import com.melvabex.fusionads.AdLoader2;
import com.melvabex.fusionads.DefaultAdLoadListener;
import com.melvabex.fusionads.UnityAdListener;
import com.melvabex.fusionads.formats.NativeAdData;
import com.melvabex.fusionads.formats.NativeAdViewFactory;
import com.melvabex.fusionads.formats.VNativeCommAdView;
import com.melvabex.fusionads.loader.NativeAdPool;
import com.melvabex.fusionads.ui.AdUiManager;
import com.melvabex.fusionads.ui.AdUiView;
import com.melvabex.fusionads.ui.AdViewFactory;
import com.melvabex.fusionads.ui.DefaultAdUiView;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

public class FusionAdsManager {
    private static final String logTag = FusionAdsManager.class.getSimpleName();
    /**
     * Must be set before init, because initPageManager reads it only there to decide whether to
     * add the test interceptors.
     */
    public static boolean testMode = false;
    private static Context appContext;
    private static String channelName;
    public static ConcurrentMap<String, String> adCache;

    public static Context getContext() {
        return appContext;
    }

    public static AdLoader2 loadAd(Context context, final int pageId) {
        // Requests 1 ad with a timeout of 1 through a DefaultAdLoadListener, with the trigger
        // check applied.
        return loadAd(context, pageId, 1, 1, new DefaultAdLoadListener());
    }

    public static AdLoader2 loadAd(Context context, final int pageId, int orientation, long popLimit, AdLoadListener dialogListener) {
        // Arguments pass through by position. The value named orientation becomes the ad count and
        // popLimit becomes the timeout of the seven-argument overload, with no event listener and
        // the trigger check applied.
        return loadAd(context, pageId, orientation, popLimit, dialogListener, null, false);
    }

    public static AdLoader2 loadAd(Context context, final int pageId, int orientation, long popLimit, AdLoadListener dialogListener, AdEventListener loadListener) {
        return loadAd(context, pageId, orientation, popLimit, dialogListener, loadListener, false);
    }


    /**
     * Throws AdException when dialogListener is null. Unless ignoreTrigger is set, canLoadAd gates
     * the load. When it refuses, onError is called and null is returned. popLimit sets the ad
     * count and timeout the timeout, and preload is always off.
     */
    public static AdLoader2 loadAd(Context context, final int pageId, int popLimit, long timeout, AdLoadListener dialogListener, AdEventListener loadListener, boolean ignoreTrigger) {
        AdLoader2 adLoader = null;
        if (dialogListener != null) {
            if (ignoreTrigger || canLoadAd(context, pageId)) {
                AdLoader2.Builder builder = new AdLoader2.Builder(context, pageId).setLoadListener(dialogListener).setAdCount(popLimit).setPreload(false).setTimeout(timeout);
                if (loadListener != null) {
                    builder.setEventListener(loadListener);
                }
                adLoader = builder.build();
                // The load starts right after build. The loader is returned so the caller can keep
                // a reference; the method returns null when the trigger check refuses.
                adLoader.load();
            } else {
                dialogListener.onAdError(new AdException("ad can not load"));
            }
            return adLoader;
        } else {
            throw new AdException("IAdLoadListener is null!!!");
        }
    }

    public static AdLoader2 loadAd(Context context, int pageId, AdLoadListener adLoadListener) {
        // Requests 1 ad with a timeout of 0, with no event listener and the trigger check applied.
        return loadAd(context, pageId, 1, 0, adLoadListener, null, false);
    }

    public static VNativeCommAdView renderNativeAd(Context context, ViewGroup viewContainer, NativeAdData nativeAd) {
        return new NativeAdViewFactory().createView(context, viewContainer, nativeAd);
    }


    /**
     * Returns whatever NativeAdPool currently holds for the page and does not start a load.
     */
    public static List<NativeAdData> getNativeAds(int pageId) {
        return NativeAdPool.getInstance().getAds(pageId);
    }

    /**
     * A null activity is ignored without a callback. The ActionListeners dialog is created and
     * shown before loadAd is called, and the load uses the application context rather than the
     * activity.
     */
    public static void showInterstitial(Activity activity, int pageId, int orientation, ActionListeners.Listener listener) {
        if (activity != null) {
            ActionListeners.Builder builder = new ActionListeners.Builder(activity);
            builder.setListener(listener).create().show();
            builder.loadAd(activity.getApplicationContext(), pageId, orientation);
        }
    }


    /**
     * Does nothing when Unity Ads is already initialised or AdPageManager has no Unity app id. In
     * both cases this method never passes the listener to Unity Ads.
     */
    public static void initUnityAds(Activity activity, UnityAdListener unityAdListener) {
        if (!UnityAds.isInitialized()) {
            String gameID = AdPageManager.getInstance(activity.getApplicationContext()).getUnityAppId();
            Logger2.info(logTag, "-------initUnityAd appId:" + gameID);
            if (!TextUtils.isEmpty(gameID)) {
                UnityAds.initialize(activity, gameID, unityAdListener);
            }
        }
    }



    /**
     * Synchronized and guarded by appContext, so a second call throws AdException instead of
     * repeating setup.
     */
    public static synchronized void init(Application application) {
        if (appContext != null) {
            throw new AdException("FusionAds all ready init!");
        } else {
            appContext = application.getApplicationContext();
            // Each successful init counts one app start, which AdTriggerManager.shouldTrigger
            // later tests against page frequencies.
            AdTriggerManager.incrementAppStart(appContext);
            initPageManager();
            // Runs after initPageManager has called loadConfig, so a refresh after an upgrade acts
            // on a manager that has already loaded its configuration.
            checkVersionUpdate();
            AdSdkInitializer.init(appContext);
            ImageCacheManager.init(appContext);
            initFanPlus(application);
            AdUiManager.getInstance(appContext).setViewFactory(new AdViewFactory() {
                @Override
                public AdUiView create(Context context, String pageId) {
                    return new DefaultAdUiView(context, pageId);
                }
            });
            // recordFirstStart stores the time only on the first launch, so calling it on every
            // init keeps the earliest value.
            AdTriggerManager.recordFirstStart(appContext);

            initAdTester();
        }
    }


    public static void refreshAdPages(Context context) {
        AdPageManager.getInstance(context).refresh();
    }

    /**
     * Does nothing for a null context or container. Only the first non-null-checked ad of the
     * result is rendered, errors are dropped by the empty onAdError, and the trigger check from
     * loadAd still applies.
     */
    public static void loadNativeAdInto(final Context context, final ViewGroup viewContainer, final int pageId) {
        if (context != null && viewContainer != null) {
            loadAd(context, pageId, new AdLoadListener() {
                @Override
                public void onAdLoaded(List<NativeAdData> adList) {
                    if (adList != null && adList.size() > 0) {
                        NativeAdData nativeAd = adList.get(0);
                        if (nativeAd != null) {
                            new NativeAdViewFactory().createView(context, viewContainer, nativeAd);
                        }
                    }
                }

                @Override
                public void onAdError(AdException adException) {

                }
            });
        }
    }


    /**
     * Registers a global report callback.
     *
     * @param listener the callback to register
     */
    public static void registerGlobalListener(ReportCallback listener) {
        AdReporter.setCallback(listener);
    }


    /**
     * Returns false when page 20 is missing or has no placements. Otherwise it asks Unity Ads
     * whether the first placement's unit id is ready.
     */
    public static boolean isUnityAdReady(Activity activity) {
        boolean ready = false;
        // page 20 holds the Unity rewarded video placement
        AdPage vPage = AdPageManager.getInstance(activity.getApplicationContext()).findPage(20);
        if (vPage != null) {
            List<AdPage.AdPlacement> adList = vPage.getAdList();
            if (adList != null && adList.size() != 0) {
                AdPage.AdPlacement vPlacement = adList.get(0);
                ready = UnityAds.isReady(vPlacement.getUnitId());
            }
        }
        return ready;
    }

    public static String getChannelName() {
        return channelName;
    }

    /**
     * A null listener makes this method return without showing anything, since the listener is
     * installed through UnityAds.setListener before show. A placement that is not ready is only
     * logged.
     */
    public static void showRewardedVideo(Activity activity, UnityAdListener unityAdListener) {
        AdPage vPage = AdPageManager.getInstance(activity.getApplicationContext()).findPage(20);


        if (vPage == null) {
            Logger2.info(logTag, "-------showRewardedVideo vPage: is null");
            return;
        }
        if (unityAdListener != null) {
            UnityAds.setListener(unityAdListener);
            List<AdPage.AdPlacement> adList = vPage.getAdList();
            if (adList != null && adList.size() != 0) {
                AdPage.AdPlacement vPlacement = adList.get(0);
                String placementId = vPlacement.getUnitId();
                if (UnityAds.isReady(placementId)) {
                    Logger2.info(logTag, "-------showRewardedVideo show placementId:" + placementId);
                    UnityAds.show(activity, placementId);
                } else {
                    Logger2.info(logTag, "-------showRewardedVideo: not ready");
                }
            }
        }
    }

    private static void initFanPlus(Application application) {
        com.melvabex.fusionads.fanplus.FanPlusManager.init(application);
    }


    /**
     * An unknown page id returns false, so loadAd reports "ad can not load" through onAdError for
     * it.
     */
    public static boolean canLoadAd(Context context, int pageId) {
        Logger2.info(logTag, "-------beforeLoadingAd pageId:" + pageId);
        AdPage vPage = getPage(context, pageId);
        return vPage == null ? false : AdTriggerManager.shouldTriggerForPage(context, vPage);
    }

    public static AdPage getPage(Context context, int pageId) {
        return AdPageManager.getInstance(context).getPage(pageId);
    }

    public static boolean isUnityInitialized() {
        return UnityAds.isInitialized();
    }


    /**
     * Example: on first run the stored value is 0, so an installed versionCode of 12 triggers a
     * refresh and then stores 12. Later starts with 12 skip the refresh. A downgrade leaves both
     * the stored value and the configuration untouched.
     */
    private static void checkVersionUpdate() {
        int oldVersionCode = PrefsStore.getInstance(appContext).getInt("versionCode", 0);
        int newVersionCode = AppInfoUtils.getVersionCode(appContext);
        if (oldVersionCode < newVersionCode) {
            AdPageManager.getInstance(appContext).refresh();
            PrefsStore.getInstance(appContext).putInt("versionCode", newVersionCode);
        }
    }


    /**
     * Interceptors are added only when testMode is already true at init time. They are added after
     * loadConfig has run.
     */
    private static void initPageManager() {
        AdPageManager pm = AdPageManager.getInstance(appContext);
        pm.loadConfig();
        if (testMode) {
            pm.addInterceptor(new TestPageInterceptor(appContext));
            pm.addInterceptor(new TestAdInterceptor(appContext));
        }
    }

    /**
     * Calls a static no-argument init on the tester class through reflection when that class is on
     * the classpath. The four caught reflective failures are ignored, so init carries on without
     * the tester.
     */
    private static void initAdTester() {
        try {
            Class.forName("com.melvabex.adtester.AdTester").getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            //do nothing
        } catch (NoSuchMethodException e) {
            //do nothing
        } catch (InvocationTargetException e) {
            //do nothing
        } catch (IllegalAccessException e) {
            //do nothing
        }
    }
}
