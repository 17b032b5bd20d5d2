/*
 * Holds process-wide ad state: policies per position id, four per-source caches of fetched ads
 * keyed by position id, and weakly held listeners. loadConfig stores the policies, then queues one
 * CacheLoadTask per position id on a three-thread pool. Each task reads its policy's source ids
 * and fills the caches through AdManager. getCachedAds serves unexpired entries and otherwise
 * queues a single-source refill through fetchAds. saveConfig and readConfig persist the config in
 * an app file; readConfig rejects it on version change, expired TTL or fewer than 14 policies.
 */
package com.ixtatec.assistant.ad.config;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.common.AdNativeItem;
import com.ixtatec.assistant.ad.common.IAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 广告缓存
 */
public final class AdCache {
    /**
     * Both are assigned from the config in loadConfig and stay null until it runs.
     */
    public static String appId, appKey;
    /**
     * Listeners are held weakly, so registration does not keep them alive; cleared references are
     * pruned during each notify call.
     */
    private static List<WeakReference<AdCacheListener>> listeners = new ArrayList<>();
    //<position_id, data_cache>
    public static Map<String, CacheAdWrapperModel> baiduCache = Collections.synchronizedMap(new HashMap<String, CacheAdWrapperModel>());
    /**
     * Each cache map is synchronized on its own and maps a placement id to a wrapper of ads plus
     * cache start and expiry data.
     */
    public static Map<String, CacheAdWrapperModel> gdtCache = Collections.synchronizedMap(new HashMap<String, CacheAdWrapperModel>());
    public static Map<String, CacheAdWrapperModel> selfCache = Collections.synchronizedMap(new HashMap<String, CacheAdWrapperModel>());
    public static Map<String, CacheAdWrapperModel> facebookCache = Collections.synchronizedMap(new HashMap<String, CacheAdWrapperModel>());

    public static Application application;
    /**
     * Set true in loadConfig after the policies are stored but before the queued cache tasks have
     * run.
     */
    public static boolean configLoaded = false;
    /**
     * Plain HashMap written in loadConfig and read by getPolicy, including from pool threads
     * running CacheLoadTask.
     */
    private static Map<String, PolicyModel> policyMap = new HashMap<>();
    /**
     * At most three cache loads run at once; further tasks wait in the pool's queue.
     */
    private static Executor executor = Executors.newFixedThreadPool(3);

    /**
     * Returns -1 when application is unset or the package lookup throws, since the exception is
     * printed and swallowed.
     */
    private static int getVersionCode() {
        int code = -1;
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Returns null for a null or empty list; otherwise stamps the current time as cache start and
     * takes the expiry time from the policy.
     */
    public static CacheAdWrapperModel buildCacheWrapper(PolicyModel policy, List<IAd> ads) {
        CacheAdWrapperModel model = null;
        if (ads != null && ads.size() > 0) {
            model = new CacheAdWrapperModel();
            model.setAds(ads);
            model.setCacheTimeStart(System.currentTimeMillis());
            model.setExpireTime(policy.getExpireTime());
        }

        return model;
    }

    /**
     * Null for a position id that loadConfig never stored.
     */
    public static PolicyModel getPolicy(String positionId) {
        return policyMap.containsKey(positionId) ? policyMap.get(positionId) : null;
    }

    /**
     * Starts from the BaiDu map so any source type still has a map to read. On a missing or
     * expired entry it queues a refill for that source and returns null, so the caller sees a miss
     * now and may find ads on a later call.
     */
    public static List<IAd> getCachedAds(AdManager.AdFromType sourceType, String positionId) {
        Map<String, CacheAdWrapperModel> cacheMap = AdCache.baiduCache;
        switch (sourceType) {
            case BaiDu:
                cacheMap = baiduCache;
                break;
            case SELF:
                cacheMap = selfCache;
                break;
            case GDT:
                cacheMap = gdtCache;
                break;
            case Facebook:
                cacheMap=facebookCache;
                break;
        }
        if (cacheMap.containsKey(positionId)) {
            CacheAdWrapperModel item = cacheMap.get(positionId);
            if (item != null && !item.isExpire()) {
                return item.getAds();
            } else fetchAds(sourceType, positionId);
        } else fetchAds(sourceType, positionId);
        return null;
    }

    /**
     * A null argument is ignored and the previous application is kept.
     */
    public static void setApplication(Application app) {
        if (app != null) {
            application = app;
        }
    }

    /**
     * A later policy with the same position id replaces an earlier one. Any exception is printed
     * and swallowed, and it skips the remaining steps, including AdManager.onConfigLoaded.
     */
    public static void loadConfig(PolicyTTLModel config) {
        try {
            appId = config.getAppId();
            appKey = config.getAppKey();
            List<PolicyModel> models = config.getPolicies();
            if (models != null) {
                for (PolicyModel policyModel : models) {
                    policyMap.put(policyModel.getPositionId(), policyModel);
                }
            }
            configLoaded = true;
            /**拉取广告位置id对应广告内容并完成缓存*/
            String[] pidArray = AdConfigKeys.POSITION_IDS;
            // Queues one task for each of the first 14 entries of AdConfigKeys.POSITION_IDS.
            for (int i = 0; i < 14; i++) {
                String pid = pidArray[i];
                executor.execute(new CacheLoadTask(pid));
            }
            // Runs right after the tasks are queued, not after they finish, so the caches may
            // still be empty.
            AdManager.onConfigLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both constructors resolve the policy and source ids at once. Without a source, run caches
     * every source that has an id; with one, only that source.
     */
    public static final class CacheLoadTask implements Runnable {
        private String positionId;
        private String bdPositionId;
        private String gdtPositionId;
        private String selfPositionId;
        private String facebookPositionId;
        private PolicyModel policy;
        //广告来源类型
        private AdManager.AdFromType source = null;

        public CacheLoadTask(String positionId) {
            this.positionId = positionId;
            loadPolicy(positionId);
        }

        public CacheLoadTask(String positionId, AdManager.AdFromType source) {
            this.positionId = positionId;
            this.source = source;
            loadPolicy(positionId);
        }

        /**
         * Requests the policy's preload count, or 1 when there is no policy; a count of 0 fetches
         * nothing. The result is stored under the placement id, the key getCachedAds looks up.
         */
        private void cacheAds(AdManager.AdFromType sourceType) {
            int declare = policy == null ? 1 : policy.getPreloadCount();
            //预加载个数
            if (declare == 0) return;
            // Any type not matched by the first three tests, including SELF, uses selfPositionId.
            String contentPositionId = null;
            if (sourceType == AdManager.AdFromType.BaiDu) contentPositionId = bdPositionId;
            else if (sourceType== AdManager.AdFromType.GDT) contentPositionId = gdtPositionId;
            else if (sourceType == AdManager.AdFromType.Facebook) contentPositionId = facebookPositionId;
            else if (sourceType == sourceType) contentPositionId = selfPositionId;

            AdManager.getInstance();
            List<IAd> ads = AdManager.fetchAds(sourceType, contentPositionId, declare, 0L);


            // An empty or null result leaves any existing cache entry untouched.
            if (ads != null && ads.size() > 0) {
                switch (sourceType) {
                    case BaiDu:
                        baiduCache.put(positionId, buildCacheWrapper(policy, ads));
                        break;
                    case SELF:
                        selfCache.put(positionId, buildCacheWrapper(policy, ads));
                        break;
                    case GDT:
                        gdtCache.put(positionId, buildCacheWrapper(policy, ads));
                        break;
                    case Facebook:
                        facebookCache.put(positionId, buildCacheWrapper(policy, ads));
                        break;
                }
            }
        }

        /**
         * Fills the per-source ids from the policy's source entries; a later entry of the same
         * type overwrites an earlier one. For SELF the placement id is stored rather than the
         * entry's id. Without a policy every id stays null and run returns at once.
         */
        private void loadPolicy(String positionId) {
            policy = getPolicy(positionId);
            if (policy == null) return;
            List<PolicyModel.AdsBean> adItems = policy.getAdSources();
            for (PolicyModel.AdsBean bean : adItems) {
                if (AdManager.AdFromType.BaiDu.getFrom() == bean.getSourceType()) {//百度广告
                    bdPositionId = bean.getPositionId();
                } else if (AdManager.AdFromType.GDT.getFrom() == bean.getSourceType()) {//广点通广告
                    gdtPositionId = bean.getPositionId();
                } else if (AdManager.AdFromType.SELF.getFrom() == bean.getSourceType()) {
                    selfPositionId = positionId;
                }else if(AdManager.AdFromType.Facebook.getFrom()== bean.getSourceType()) {
                    facebookPositionId = bean.getPositionId();
                    System.out.println("face_book"+bean.getPositionId());
                }
            }
        }

        @Override
        public final void run() {
            if (policy == null) return;
            // With no source given, each source with a non-empty id is fetched one after another
            // on this same pool thread.
            if (source == null) {
                if(!TextUtils.isEmpty(bdPositionId))
                cacheAds(AdManager.AdFromType.BaiDu);
                if(!TextUtils.isEmpty(gdtPositionId))
                cacheAds(AdManager.AdFromType.GDT);
                if(!TextUtils.isEmpty(selfPositionId))
                cacheAds(AdManager.AdFromType.SELF);
                if(!TextUtils.isEmpty(facebookPositionId))
                cacheAds(AdManager.AdFromType.Facebook);
            } else {
                cacheAds(source);
            }
        }
    }

    /**
     * Writes the bytes returned by com.facebook.a.a for the model to ad_config in the app files
     * directory, replacing any earlier file; errors are printed and ignored.
     */
    public static void saveConfig(PolicyTTLModel model, Application application) {
        try {
            File configFile = new File(application.getFilesDir(), "ad_config");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(configFile));
            bos.write(com.facebook.a.a(model));
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is wrapped in a WeakReference, so the caller must keep its own strong reference
     * for callbacks to keep arriving.
     */
    public static void addListener(AdCacheListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Walks backwards so that removing a cleared reference at index i does not skip an entry.
     * Callbacks run on the calling thread while the listeners lock is held.
     */
    public static void notifyNativeItem(String tabName, String title, String msg, String decript, AdNativeItem item) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<AdCacheListener> ref = listeners.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().onNativeItem(tabName, title, msg, decript, item);
                } else {
                    listeners.remove(i);
                }
            }
        }
    }

    /**
     * Same backward walk and pruning as notifyNativeItem, forwarding an event name and its
     * parameter map.
     */
    public static void notifyEvent(@NonNull String tabName, @NonNull String clickarea, String type, Map<String, String> map) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<AdCacheListener> ref = listeners.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().onEvent(tabName, clickarea, type, map);
                } else {
                    listeners.remove(i);
                }
            }
        }
    }

    /**
     * Same backward walk and pruning as notifyNativeItem, handing the same list to every live
     * listener.
     */
    public static void notifyAds(List<IAd> ads) {
        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<AdCacheListener> ref = listeners.get(i);
                if (ref != null && ref.get() != null) {
                    ref.get().onAds(ads);
                } else {
                    listeners.remove(i);
                }
            }
        }
    }

    /**
     * 读取配置信息
     */

    public static PolicyTTLModel readConfig(Application application) {
        PolicyTTLModel policyTTLModel = null;
        try {
            // Prefers ad_config in the files directory, where saveConfig writes, and falls back to
            // ad_config in the com.ixtatec.assistant.terraria_box subdirectory, which is created
            // if absent.
            File appConfig = new File(application.getFilesDir(), "ad_config");
            File configDir = new File(application.getFilesDir(), "com.ixtatec.assistant.terraria_box");
            if (!configDir.exists()) configDir.mkdirs();
            if (!appConfig.exists()) {
                appConfig = new File(configDir, "ad_config");
            }

            if (appConfig.exists()) {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(appConfig));
                byte[] bytes = new byte[1024];
                int len;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    while ((len = bis.read(bytes)) != -1) {
                        bos.write(bytes, 0, len);
                        bos.flush();
                    }
                } finally {
                    bis.close();
                }
                policyTTLModel = com.facebook.a.a(PolicyTTLModel.CREATOR, bos.toByteArray());
                // TTL minutes converted to milliseconds; for example 30 minutes gives 1,800,000
                // ms, and a file stamped longer ago than that is dropped.
                int timeout = policyTTLModel.getTtlMinutes() * 60 * 1000;
                // A config saved under a different app version code is rejected, as is one whose
                // TTL has passed.
                if (policyTTLModel.getVersionCode() != getVersionCode() || System.currentTimeMillis() - policyTTLModel.getTimestamp() > timeout) {
                    policyTTLModel = null;
                } else {
                    List<PolicyModel> policies = policyTTLModel.getPolicies();
                    // Fewer than 14 policies is treated as unusable, matching the 14 position ids
                    // that loadConfig queues tasks for.
                    if (policies.size() < 14) policyTTLModel = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policyTTLModel;
    }

    /**
     * 获取广告
     *
     * @param source        广告来源
     * @param currentPageId 广告位ID
     */
    public static void fetchAds(AdManager.AdFromType source, String currentPageId) {
        //广告来源类型
        executor.execute(new CacheLoadTask(currentPageId, source));
    }

    /**
     * Callbacks are invoked synchronously by the notify methods on the notifying thread while the
     * listener list is locked.
     */
    public interface AdCacheListener {
        /**
         * 原生广告通知
         *
         * @param adNative  广告信息
         */
        void onNativeItem(String tabName, String title, String msg, String decript, AdNativeItem adNative);

        void onEvent(@NonNull String pageTitle, @NonNull String position, String event, Map<String, String> params);

        /**
         * 获取到拉取回来的广告数据
         *
         * @param ads 广告对象
         */
        void onAds(List<IAd> ads);
    }

}
