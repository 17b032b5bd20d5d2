/*
 * Loads ads for one placement from every source the policy lists, in parallel, and then returns
 * one source's list chosen at random by weight. selectAd starts one FetchTask thread per source
 * entry. Each task takes unexpired ads from AdCache when caching is on, and otherwise fetches them
 * live through AdManager. It then stores them in that source's list and calls onSourceDone.
 * selectAd waits until every entry has reported or the timeout passes, then closes intake through
 * selectionDone, fills still-empty lists from the cache, lays consecutive weight ranges over the
 * sources that have ads and draws a random number to pick one.
 */
package com.ixtatec.assistant.ad.common;

import android.os.ConditionVariable;
import android.util.Log;

import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.config.AdCache;
import com.ixtatec.assistant.ad.config.PolicyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 从多个广告中选择一条广告
 */
public class AdSelector {
    private static final String TAG = AdSelector.class.getSimpleName();
    /**
     * Starts closed and is opened by onSourceDone once completedCount reaches sourceCount, which
     * ends the wait in selectAd before its timeout.
     */
    private ConditionVariable loadCondition = new ConditionVariable(false);
    /**
     * Taken from the policy's load timeout. It is used both as the wait limit in selectAd and as
     * the timeout handed to each live AdManager.fetchAds call.
     */
    private long timeoutMillis;
    /**
     * Counts source entries that have finished, including entries with an unknown type; it is only
     * incremented inside the synchronized onSourceDone.
     */
    private volatile int completedCount;
    /**
     * Set once selectAd stops waiting; after that addFetched discards results from tasks that
     * finish late. Both sides touch it under the instance lock.
     */
    private boolean selectionDone;
    /**
     * Running sum of the weights of sources that ended with at least one ad; it is the exclusive
     * upper bound of the random draw.
     */
    private int totalWeight = 0;
    /**
     * 是否填充了百度广告
     */
    private boolean baiduFilled;
    /**
     * 是否填充了广点通广告
     */
    private boolean gdtFilled;
    /**
     * Like the two flags above, true when that source's ads came from AdCache rather than a live
     * fetch; preloadCache uses it to refill the cache for the chosen source.
     */
    private boolean selfFilled;
    private boolean facebookFilled;
    /**
     * Copied from each source's policy entry during selectAd; a weight of 0 means loadFromCache
     * will not try the cache for that source.
     */
    private int baiduWeight = 0;
    private int gdtWeight = 0;
    private int selfWeight=0;
    private int facebookWeight=0;
    /**
     * Set to the number of source entries before any task starts, so onSourceDone compares against
     * the full count.
     */
    private int sourceCount = 0;//有几个广告位请求
    /**
     * 百度广告集合
     */
    private List<IAd> baiduAds = new ArrayList<>();

    /**
     * 广点通广告集合
     */
    private List<IAd> gdtAds = new ArrayList<>();
    private List<IAd> selfAds = new ArrayList<>();
    private  List<IAd> facebookAds = new ArrayList<>();

    private String positionId;

    /**
     * When true, FetchTask tries AdCache before fetching live; it comes from the policy in the
     * constructor.
     */
    private boolean cacheEnabled = false;
    private PolicyModel policy;
    /**
     * Ads requested per live fetch; a policy value of 0 or less falls back to 1.
     */
    private int fetchCount = 1;

    /**
     * @param policy 策略
     */
    public AdSelector(PolicyModel policy) {
        this.policy = policy;
        this.timeoutMillis = policy.getLoadTimeout();
        positionId = policy.getPositionId();
        cacheEnabled = policy.isCacheEnabled();
        fetchCount = policy.getFetchCount() > 0 ? policy.getFetchCount() : 1;
        Log.e(TAG, "<拉取广告超时时间为: " + timeoutMillis + ">");
    }

    /**
     * One task runs on its own thread for one source entry. pid is the entry's own position id
     * used for live fetches, while cache lookups use the selector's positionId.
     */
    final class FetchTask implements Runnable {
        private String pid;
        private AdManager.AdFromType source;
        private AdSelector owner = AdSelector.this;

        public FetchTask(String pid, AdManager.AdFromType source) {
            this.pid = pid;
            this.source = source;
        }

        @Override
        public final void run() {
            List<IAd> currentAds = null;
            boolean isFilled = false;
            // A non-empty cache result is used as is and marked filled. On a miss or expiry,
            // AdCache.getCachedAds itself queues a background refill and returns null.
            if (cacheEnabled) {
                currentAds = AdCache.getCachedAds(source, positionId);
                if (currentAds == null || currentAds.size() == 0) {
                    Log.e(TAG, "缓存广告为空");
                    isFilled = false;
                } else {
                    if (currentAds != null && currentAds.size() > 0) {
                        Log.e(TAG, "缓存广告不为空");
                        isFilled = true;
                    }
                }
            }
            /**当前无可用的缓存广告，现场进行广告的拉取*/
            if (currentAds == null || currentAds.size() == 0) {
                Log.e(TAG, "广告拉取张数为----" + fetchCount);
                AdManager.getInstance();
                currentAds = AdManager.fetchAds(source, pid, fetchCount, timeoutMillis);
                if (currentAds == null || currentAds.size() == 0) {
                    Log.e(TAG, "现取  未取到广告" + source);
                } else {
                    Log.e(TAG, "现取  取出了的了广告" + source);
                }
            }

            // Results go through addFetched so they are dropped once selectAd has moved on; the
            // filled flag is written only when ads were found.
            switch (source) {
                case BaiDu:
                    if (currentAds != null && currentAds.size() > 0) {
                        addFetched(baiduAds, currentAds);
                        baiduFilled = isFilled;
                    }
                    Log.e(TAG, "来源百度" + baiduAds.size());
                    break;
                case GDT:
                    if (currentAds != null && currentAds.size() > 0) {
                        addFetched(gdtAds, currentAds);
                        gdtFilled = isFilled;
                    }
                    Log.e(TAG, "来源广点通" + gdtAds.size());
                    break;
                case SELF:
                    if (currentAds != null && currentAds.size() > 0) {
                        addFetched(selfAds, currentAds);
                        selfFilled = isFilled;
                    }
                    Log.e(TAG, "来源self" + selfAds.size());

                    break;
                case Facebook:
                    if (currentAds != null && currentAds.size() > 0) {
                        addFetched(facebookAds, currentAds);
                        facebookFilled = isFilled;
                    }
                    Log.e(TAG, "来源facebook" + facebookAds.size());
                    break;
            }
            // Reached on every path, even with no ads, so an empty source still counts toward
            // releasing the wait in selectAd.
            owner.onSourceDone();
        }
    }

    /**
     * Synchronized so concurrent tasks cannot lose increments. Example: with three source entries,
     * the third call makes completedCount 3 and opens loadCondition.
     */
    private synchronized void onSourceDone() {
        completedCount++;
        if (completedCount >= sourceCount) {
            loadCondition.open();
        }
    }

    /**
     * Shares the instance lock with the selectionDone update in selectAd, so a task is either
     * fully added before selection or not at all.
     */
    private synchronized void addFetched(List<IAd> target, List<IAd> ads) {
        if (!selectionDone) {
            target.addAll(ads);
        }
    }

    /**
     * Queues an AdCache refill only for a source whose ads were served from the cache, so those
     * used cached ads are replaced for the next request.
     */
    private void preloadCache(AdManager.AdFromType sourceType, boolean filled) {
        if (filled) {//如果是载入的是缓存广告，则直接预加载下次拉取广告
            AdCache.fetchAds(sourceType, positionId);
        }
    }

    /**
     * Gives each ad its own copy of the policy carrying that ad's call-to-action. If copying
     * throws, the shared policy is used, so those ads all write into the same object.
     */
    private void attachPolicy(List<IAd> ads) {
        for (IAd ad : ads) {
            PolicyModel policy;
            try {
                policy = this.policy.copy();
            } catch (Exception e) {
                policy = this.policy;
                e.printStackTrace();
            }
            policy.setCallToAction(ad.getCallToAction());
            ad.setAdPolicy(policy);
        }
    }

    /**
     * For a configured source (weight above 0) whose list is still empty after the wait, appends
     * any unexpired cached ads and marks the source as cache-filled. Callers ignore the returned
     * value.
     */
    private boolean loadFromCache(List<IAd> ads, int declare, AdManager.AdFromType sourceType) {
        if (ads.size() == 0 && declare > 0) {
            List<IAd> list = AdCache.getCachedAds(sourceType, positionId);
            if (list != null && list.size() > 0) {
                ads.addAll(list);
                switch (sourceType) {
                    case BaiDu:
                        baiduFilled = true;
                        break;
                    case GDT:
                        gdtFilled = true;
                        break;
                    case Facebook:
                        facebookFilled=true;
                        break;
                    case SELF:
                        selfFilled = true;
                        break;
                }
            }
        }
        return false;
    }

    /**
     * 选择加载广告
     */
    public final List<IAd> selectAd() {
        // Closed again and selectionDone cleared so a reused selector waits afresh and accepts
        // task results.
        loadCondition.close();
        selectionDone = false;
        List<PolicyModel.AdsBean> adItems = policy.getAdSources();
        if (adItems != null) {
            sourceCount = adItems.size();
            for (PolicyModel.AdsBean bean : adItems) {
                if (bean.getSourceType() == AdManager.AdFromType.BaiDu.getFrom()) {
                    Log.e(TAG, "来源百度" + AdCache.appId + "-" + bean.getPositionId() + "--" + bean.toString());
                    baiduWeight = bean.getWeight();
                    new Thread(new FetchTask(bean.getPositionId(), AdManager.AdFromType.BaiDu)).start();
                } else if (bean.getSourceType() == AdManager.AdFromType.GDT.getFrom()) {
                    gdtWeight = bean.getWeight();
                    new Thread(new FetchTask(bean.getPositionId(), AdManager.AdFromType.GDT)).start();
                } else if (bean.getSourceType() == AdManager.AdFromType.SELF.getFrom()) {
                    selfWeight= bean.getWeight();
                    new Thread(new FetchTask(bean.getPositionId(), AdManager.AdFromType.SELF)).start();
                } else if (bean.getSourceType() == AdManager.AdFromType.Facebook.getFrom()) {
                    facebookWeight= bean.getWeight();
                    new Thread(new FetchTask(bean.getPositionId(), AdManager.AdFromType.Facebook)).start();
                } else {
                    // An entry with an unknown source type starts no task but still counts as
                    // done; without this the wait could only end by timeout.
                    onSourceDone();
                }
            }
        }
        // Returns when all entries have reported or after timeoutMillis, whichever comes first;
        // tasks still running keep going but their results are discarded.
        loadCondition.block(timeoutMillis);
        // Taken under the lock so a task that is inside addFetched completes its add before intake
        // closes.
        synchronized (this) {
            selectionDone = true;
        }
        WeightRange bdRange = new WeightRange(AdManager.AdFromType.BaiDu);
        WeightRange gdtRange = new WeightRange(AdManager.AdFromType.GDT);
        WeightRange selfRange = new WeightRange(AdManager.AdFromType.SELF);
        WeightRange facebookRange = new WeightRange(AdManager.AdFromType.Facebook);

        // 获取缓存数据
        List<IAd> bdAds = baiduAds;
        List<IAd> gdtAds = this.gdtAds;
        List<IAd> selfAds = this.selfAds;
        List<IAd> facebookAds = this.facebookAds;

        loadFromCache(bdAds, baiduWeight, AdManager.AdFromType.BaiDu);
        loadFromCache(gdtAds, gdtWeight, AdManager.AdFromType.GDT);
        loadFromCache(selfAds, selfWeight, AdManager.AdFromType.SELF);
        loadFromCache(facebookAds, facebookWeight, AdManager.AdFromType.Facebook);
        // Each source with ads claims the next slice of totalWeight in the order BaiDu, GDT, SELF,
        // Facebook. Example: a BaiDu weight of 30 makes bdRange cover draws 0 to 29 and
        // totalWeight 30.
        if (bdAds.size() > 0) {
            bdRange.setStart(totalWeight);
            totalWeight += baiduWeight;
            bdRange.setEnd(totalWeight);
            attachPolicy(bdAds);
            Log.e(TAG, "bdAds---->总权重" + totalWeight);
        }
        if (gdtAds.size() > 0) {
            gdtRange.setEnd(totalWeight);
            totalWeight += gdtWeight;
            gdtRange.setEnd(totalWeight);
            attachPolicy(gdtAds);
            Log.e(TAG, "gdtAds---->总权重" + totalWeight);
        }
        if (selfAds.size() > 0) {
            selfRange.setEnd(totalWeight);
            totalWeight += selfWeight;
            selfRange.setEnd(totalWeight);
            attachPolicy(selfAds);
            Log.e(TAG, "self---->总权重" + totalWeight);
        }
        if (facebookAds.size() > 0) {
            facebookRange.setEnd(totalWeight);
            totalWeight += facebookWeight;
            facebookRange.setEnd(totalWeight);
            attachPolicy(facebookAds);
            Log.e(TAG, "facebook---->总权重" + totalWeight);
        }

        List<IAd> selectedAds = null;
        // Zero when no source ended with ads, or their weights were all 0. The guard matters
        // because Random.nextInt throws for a bound of 0, and null is returned instead.
        if (totalWeight == 0) {
            Log.e(TAG, "广告未取回来" + policy.getPositionId());
        } else {
            // Draw is uniform in [0, totalWeight). Ranges are tested in order and the first that
            // contains it wins; its list is returned and a cache refill is queued if it came from
            // the cache.
            int weight = new Random().nextInt(totalWeight);
            if (bdRange.contains(weight)) {
                preloadCache(AdManager.AdFromType.BaiDu, baiduFilled);
                selectedAds = bdAds;
            } else if (gdtRange.contains(weight)) {
                preloadCache(AdManager.AdFromType.GDT, gdtFilled);
                selectedAds = gdtAds;
            } else if (selfRange.contains(weight)){
                preloadCache(AdManager.AdFromType.SELF, selfFilled);
                selectedAds = selfAds;
            }else if(facebookRange.contains(weight)) {
                preloadCache(AdManager.AdFromType.Facebook,facebookFilled);
                selectedAds= facebookAds;
            } else {
                Log.e(TAG, "广告未取回来" + policy.getPositionId());
            }
        }

        // Null when nothing was loaded or no range matched; otherwise the chosen source's list
        // field itself.
        return selectedAds;
    }

    /**
     * Half-open interval [start, end) of draw values that selects one source; a range whose bounds
     * were never set stays [0, 0) and matches nothing.
     */
    public static final class WeightRange {
        private int start;
        private int end;


        private AdManager.AdFromType type = AdManager.AdFromType.BaiDu;

        public WeightRange(AdManager.AdFromType type) {
            this.type = type;
        }

        public final void setStart(int start) {
            this.start = start;
        }

        public final void setEnd(int end) {
            this.end = end;
        }

        /**
         * Logs a lookup only for ranges with a positive end, and logs again on a hit; the result
         * is just start <= weight < end.
         */
        public final boolean contains(int weight) {
            if (end > 0) {
                Log.e(TAG, type + "---->获取广告" + weight);
            }
            boolean isContain = weight >= start && weight < end;
            if (isContain) {
                Log.e(TAG, type + "---->被命中" + weight);
            }
            return isContain;
        }
    }
}
