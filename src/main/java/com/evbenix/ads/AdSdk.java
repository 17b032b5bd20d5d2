/*
 * Sets up the ad SDK from the Application and exposes the app context and channel tag to the rest
 * of the library. init stores the context first because later steps and AdLoader2.loadAdsDefault
 * read it. It then runs tracking, image loading, core, config and extension setup in a fixed
 * sequence. A background task resets ad state after an app version upgrade, and a config callback
 * initializes AdMob and applies new config data each time config loads.
 */
package com.evbenix.ads;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixtatec.assistant.AdExtensionLoader;
import com.ixtatec.assistant.BiTrackFlags;
import com.evbenix.ads.internal.Tracker;
import com.evbenix.ads.internal.helper.AdTrackHelper;
import com.ixtatec.assistant.AdMobInitializer;
import com.evbenix.ads.internal.network.NativeImageVolley;
import com.evbenix.ads.internal.track.business.AdInstallReceiver;
import com.evbenix.ads.internal.utils.AppUtils;
import com.evbenix.ads.internal.utils.BackgroundTasks;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.evbenix.ads.internal.utils.ThreadPool;
import com.evbenix.ads.xxoo.AdCore;
import com.evbenix.ads.xxoo.AdManager;
import com.evbenix.ads.xxoo.ConfigManager;
import com.evbenix.ads.xxoo.ConfigResponse;

/**
 * Ad SDK 的初始化等
 */
public class AdSdk {
    /**
     * Default tag, replaced by init only when a non-empty tag is passed.
     */
    private static String channelTag = "B0";
    private static AdJsonSource config;
    private static Context appContext;

    /**
     * Returns null until init runs.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * init SDK
     *
     * @param application application
     * @param cTag        the String tag to identify your app
     */
    public static void init(Application application, String cTag) {
        appContext = application.getApplicationContext();
        if (!TextUtils.isEmpty(cTag)) {
            channelTag = cTag;
        }
        AdTrackHelper.init();
        checkVersionUpgrade();
        registerConfigCallback();
        AdTrackHelper.attach(appContext);
        NativeImageVolley.init(appContext);
        AdCore.init(application);
        AppUtils.init(appContext);
        ConfigManager.getInstance(appContext).setViewHolderFactory(new DefaultViewHolderFactory());
        Tracker.init(application);
        AdTrackHelper.startListening();
        AdExtensionLoader.loadExtensions(appContext);
        startBiTrack();
        AdInstallReceiver.register(appContext);
    }

    public static String getChannelTag() {
        return channelTag;
    }

    public static AdJsonSource getConfig() {
        return config;
    }

    private static void checkVersionUpgrade() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread: if the stored code is lower than the installed one, for
                // example 5 against 6, ad state is reset and 6 is stored. Pending background tasks
                // are flushed in every case.
                int versionCodeSaved = PrefsStore.getInstance(appContext).getInt("versionCode");
                int curVersionCode = AppUtils.getVersionCode(appContext);
                if (versionCodeSaved < curVersionCode) {
                    AdManager.getInstance(appContext).reset();
                    PrefsStore.getInstance(appContext).putInt("versionCode", curVersionCode);
                }
                BackgroundTasks.getInstance().flush();
            }
        });
    }

    private static void registerConfigCallback() {
        AdManager.getInstance(appContext).addConfigCallback(new AdManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigResponse response) {
                // AdMob is initialized on every config load, even when the response or its data is
                // null.
                AdMobInitializer.initialize(appContext, AdManager.getInstance(appContext).getAdUnitId());
                if (response != null && response.getConfigData() != null) {
                    ConfigManager.getInstance(appContext).update(response.getConfigData());
                }

            }
        });

    }

    private static void startBiTrack() {
        new StringBuilder().append("BI_TRACK : ").append(BiTrackFlags.enabled);
        if (BiTrackFlags.enabled) {
            // Tracking failures are caught and printed, so init still goes on to register the
            // install receiver.
            try {
                AdTrackHelper.startTracking();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
