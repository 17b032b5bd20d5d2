package com.ixtatec.assistant.ad;

import android.app.Activity;
import android.os.ConditionVariable;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.ad.common.AdNativeItem;
import com.ixtatec.assistant.ad.common.AdSelector;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.config.AdCache;
import com.ixtatec.assistant.ad.config.AdConfigKeys;
import com.ixtatec.assistant.ad.config.PolicyModel;
import com.ixtatec.assistant.ad.config.PolicyTTLModel;
import com.ixtatec.assistant.ad.self.SelfAdSource;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own ad stack: loads the ad config (the policy of every place) once, then gives the ads
 * of a place picked by AdSelector from its sources. Only the self source is served (by the app's
 * server); Facebook goes through its SDK, and BaiDu/GDT have no loader in the build (no fill).
 */
public class AdManager {

    /** Ad sources; getFrom() is the source type in the server's policies and in event reports. */
    public enum AdFromType {
        BaiDu(1), GDT(2), SELF(3), Facebook(4);

        private final int from;

        AdFromType(int from) {
            this.from = from;
        }

        public int getFrom() {
            return from;
        }
    }

    /** What a click on an ad does: get an app, or open a web page. */
    public enum AdEventType {
        DOWNLOAD, JUMPTOWEB
    }

    private static final AdManager instance = new AdManager();
    /** How long getAds waits for the config load that is running. */
    private static final long CONFIG_WAIT_MS = 15000L;
    /** Source wait when the policy gives no timeout. */
    private static final long DEFAULT_FETCH_TIMEOUT_MS = 5000L;

    /** Open while no config load runs. */
    private static final ConditionVariable configAttempt = new ConditionVariable(false);
    private static boolean loading;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Starts loading the ad config unless it is loaded or loading: the stored copy while it is
     * valid, else the server's (POST /api/v1/ad/config). Returns at once.
     */
    public static void init() {
        synchronized (AdManager.class) {
            if (loading || AdCache.configLoaded) {
                return;
            }
            loading = true;
            configAttempt.close();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadConfig();
                } finally {
                    synchronized (AdManager.class) {
                        loading = false;
                    }
                    configAttempt.open();
                }
            }
        }, "ad-config").start();
    }

    private static void loadConfig() {
        if (AdCache.application == null) {
            AdCache.setApplication(BoxApplication.getInstance());
        }
        if (AdCache.application == null) {
            return;
        }
        PolicyTTLModel config = AdCache.readConfig(AdCache.application);
        if (config == null) {
            config = requestConfig();
            if (config != null) {
                AdCache.saveConfig(config, AdCache.application);
            }
        }
        if (config != null) {
            AdCache.loadConfig(config);
        }
    }

    /** data = PolicyTTLModel; the request names the places wanted. */
    private static PolicyTTLModel requestConfig() {
        try {
            JSONObject body = new JSONObject();
            body.put("pids", new JSONArray(AdConfigKeys.POSITION_IDS));
            String json = ApiClient.postJson("/api/v1/ad/config", body.toString());
            JSONObject answer = new JSONObject(json);
            if (answer.optInt("rc", -1) != 0) {
                Logger2.warn("<AdManager> ad config refused: %s", answer.optString("msg"));
                return null;
            }
            return JsonUtils.fromJson(answer.getJSONObject("data").toString(), PolicyTTLModel.class);
        } catch (Exception e) {
            Logger2.warn("<AdManager> ad config not loaded: %s", e);
            return null;
        }
    }

    /** Called by AdCache once the policies are in place. */
    public static void onConfigLoaded() {
        Logger2.info("<AdManager> ad config loaded");
        configAttempt.open();
    }

    /** The policy of a place, or null while the config is not loaded or has no such place. */
    public static PolicyModel getPolicy(String pid) {
        return AdCache.getPolicy(pid);
    }

    /**
     * The ads to show at a place, each carrying its own copy of the place's policy; null when the
     * config is not ready, the place is disabled or no source filled. Blocks: call it off the main
     * thread (AdDataLoader does).
     */
    public static List<IAd> getAds(String pid) {
        init();
        configAttempt.block(CONFIG_WAIT_MS);
        PolicyModel policy = getPolicy(pid);
        if (policy == null || !policy.isEnabled()) {
            return null;
        }
        List<IAd> ads = new AdSelector(policy).selectAd();
        if (ads != null) {
            for (IAd ad : ads) {
                ad.setPlaceId(pid);
            }
        }
        return ads;
    }

    /**
     * Up to count ads from one source for its own position id (sourcePid); never null.
     */
    public static List<IAd> fetchAds(AdFromType source, String sourcePid, int count, long timeoutMs) {
        long timeout = timeoutMs > 0 ? timeoutMs : DEFAULT_FETCH_TIMEOUT_MS;
        List<IAd> ads;
        switch (source) {
            case SELF:
                ads = new SelfAdSource().getLoader().loadAds(sourcePid, count, timeout);
                break;
            case Facebook:
                ads = fetchFacebookAds(sourcePid, count, timeout);
                break;
            default:
                // BaiDu and GDT: no loader of theirs is in the build, so they answer no fill.
                ads = new ArrayList<>();
                break;
        }
        for (IAd ad : ads) {
            ad.setPid(sourcePid);
        }
        return ads;
    }

    /** One Facebook native ad per round, until count or the first error. */
    private static List<IAd> fetchFacebookAds(String placementId, int count, long timeoutMs) {
        final List<IAd> ads = new ArrayList<>();
        for (int i = 0; i < count && AdCache.application != null; i++) {
            final ConditionVariable done = new ConditionVariable(false);
            final boolean[] failed = {true};
            final NativeAd nativeAd = new NativeAd(AdCache.application, placementId);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Logger2.info("<AdManager> facebook: %s", error == null ? "error" : error.getErrorMessage());
                    done.open();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    synchronized (ads) {
                        ads.add(new AdNativeItem(nativeAd, AdLoader.nativeAdToJson(nativeAd)));
                    }
                    failed[0] = false;
                    done.open();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
            if (!done.block(timeoutMs) || failed[0]) {
                break;
            }
        }
        synchronized (ads) {
            return new ArrayList<>(ads);
        }
    }

    /** Drawable of the small source logo shown on an ad. */
    public static int getAdFromIcon(AdFromType type) {
        if (type == null) {
            return R.drawable.ad_from_self;
        }
        switch (type) {
            case BaiDu:
                return R.drawable.ad_from_baidu;
            case GDT:
                return R.drawable.ad_from_gdt;
            case Facebook:
                return R.drawable.ad_from_facebook;
            default:
                return R.drawable.ad_from_self;
        }
    }

    public static int getAdSourceIcon(AdFromType type) {
        return getAdFromIcon(type);
    }

    /** Loads one Facebook native ad into container; on no fill the container stays as it is. */
    public static void showFacebookAd(final Activity activity, final ViewGroup container, String placementId) {
        final NativeAd nativeAd = new NativeAd(activity, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Logger2.info("<AdManager> facebook ad for detail: %s", error == null ? "error" : error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (activity.isFinishing()) {
                    return;
                }
                MediaView mediaView = new MediaView(activity);
                mediaView.setNativeAd(nativeAd);
                container.addView(mediaView);
                nativeAd.registerViewForInteraction(container);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
