/*
 * Decides whether an ad page may show an ad now, using rules from AdManager's config and a show
 * history kept in a multi-process SharedPreferences file named "interval". recordShowTime,
 * incrementDailyCount and incrementPageCount write that history. canShow reads it and applies its
 * checks in a fixed order, each running only if the earlier ones passed. Pages listed in the
 * config's special page ids share extra state: the last special page and its show time, plus a
 * daily count with a rolling 24-hour window.
 */
package com.evbenix.ads.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbenix.ads.internal.multiprocesspreferences.MultiProcessPreferencesFactory;
import com.evbenix.ads.internal.utils.AppUtils;
import com.evbenix.ads.xxoo.AdManager;
import com.evbenix.ads.xxoo.AdPlacementConfig;
import com.evbenix.ads.xxoo.ConfigResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 检查广告展示的合法性(按照配置的广告展示规则)
 */
public class AdShowChecker {

    /**
     * Application context, so the singleton does not hold on to an activity.
     */
    private Context context;

    private AdShowChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    private long getAdsInterval() {
        ConfigResponse config = AdManager.getInstance(context).getConfig();
        long adsInterval = 0;
        if (config != null) {
            adsInterval = config.getAdsInterval();
        }
        return adsInterval;
    }

    private static AdShowChecker instance;

    /**
     * Creates the instance lazily; the context passed on later calls is ignored.
     */
    public static AdShowChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (AdShowChecker.class) {
                if (instance == null) {
                    instance = new AdShowChecker(context);
                }
            }
        }
        return instance;
    }

    public final void recordShowTime(int pageId, long time) {
        SharedPreferences preferences = MultiProcessPreferencesFactory.getInstance().getPreferences(context, "interval");
        SharedPreferences.Editor editor = preferences.edit();
        // Special pages also overwrite the shared last-special-page and time keys, which canShow
        // uses to space out different special pages.
        if (isSpecialPage(pageId)) {
            editor.putInt("lp", pageId);
            editor.putLong("st", time);
        }
        // Per-page last show time, keyed by the page id as text.
        editor.putLong(String.valueOf(pageId), time);
        editor.apply();
    }

    private long getNewUserProtectTime(int pageId) {
        int adsNewUserTimeProtect = 0;
        AdPlacementConfig config = AdManager.getInstance(context).getPlacementConfig(pageId);
        if (config != null) {
            adsNewUserTimeProtect = config.getNewUserProtectMinutes();
        }
        // Converts configured minutes to milliseconds; with no config this gives 0, which lets
        // every page pass the new-user check.
        return TimeUnit.MINUTES.toMillis(adsNewUserTimeProtect);
    }

    private long getShowInterval(int pageId) {
        AdPlacementConfig config = AdManager.getInstance(context).getPlacementConfig(pageId);
        long showInterval = 0;
        if (config != null) {
            showInterval = config.getShowInterval();
        }
        // Returned as configured and compared directly with a millisecond difference in canShow; 0
        // when there is no config.
        return showInterval;
    }

    private int getCountInterval(int pageId) {
        int interval = 0;
        AdPlacementConfig config = AdManager.getInstance(context).getPlacementConfig(pageId);
        // Missing or non-positive values fall back to 1, and since any count modulo 1 is 0, that
        // makes the count check always pass.
        if (config != null && config.getCountInterval() > 0) {
            interval = config.getCountInterval();
        } else {
            interval = 1;
        }
        return interval;
    }

    private int getDailyShowLimit() {
        // 15 applies only when there is no config; a configured value of 0 or less turns the daily
        // limit off in canShow.
        int adsMaxShowDaily = 15;
        ConfigResponse config = AdManager.getInstance(context).getConfig();
        if (config != null) {
            adsMaxShowDaily = config.getAdsMaxShowDaily();
        }
        return adsMaxShowDaily;
    }

    private static String buildCountKey(int pageId) {
        // For example, page 5 uses the key "5cnt".
        return String.valueOf(pageId) + "cnt";
    }

    public final void incrementPageCount(int pageId) {
        SharedPreferences preferences = MultiProcessPreferencesFactory.getInstance().getPreferences(context, "interval");
        String key = buildCountKey(pageId);
        int countForPage = preferences.getInt(key, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, countForPage + 1);
        editor.apply();
    }

    private boolean isSpecialPage(int pageId) {
        boolean isSpecial = false;
        ConfigResponse config = AdManager.getInstance(context).getConfig();
        if (config != null) {
            List<Integer> list = config.getSpecialPageIds();
            if (list != null && list.contains(pageId)) {
                isSpecial = true;
            }
        }
        return isSpecial;
    }

    public final void incrementDailyCount(int pageId) {
        SharedPreferences preferences = MultiProcessPreferencesFactory.getInstance().getPreferences(context, "interval");
        SharedPreferences.Editor editor = preferences.edit();

        // Only special pages are counted; for other pages the editor is applied with no changes.
        if (isSpecialPage(pageId)) {
            int showCountDaily = preferences.getInt("scd", 0);
            showCountDaily++;
            editor.putInt("scd", showCountDaily);
        }
        editor.apply();
    }

    public final boolean canShow(int pageId) {
        boolean canShow = true;
        String log = "";

        SharedPreferences preferences = MultiProcessPreferencesFactory.getInstance().getPreferences(context, "interval");
        if (isSpecialPage(pageId)) {
            int lastPageId = preferences.getInt("lp", -1);//拿到一个-1,说明没取到
            long lastShowTime = preferences.getLong("st", 0);
            //验证距离特殊广告位展示时间是否满足条件
            if (lastPageId != pageId && Math.abs(System.currentTimeMillis() - lastShowTime) <= getAdsInterval()) {
                canShow = false;
                log = "距离其他广告位展示时间过短. 距离上一次展示时间 ： " + (System.currentTimeMillis() - lastShowTime) + ". AdsInterval : " + getAdsInterval();
            }

            //验证是否到一天最大展示次数
            if (canShow && getDailyShowLimit() > 0) {

                SharedPreferences.Editor editor = preferences.edit();
                //判断是否跨越天数
                long lastSpecialDayTime = preferences.getLong("std", 0);
                // The day is a rolling 24 hours from the stored start, not a calendar day; with no
                // start stored, the first check opens a window and clears the count.
                if (System.currentTimeMillis() - lastSpecialDayTime > TimeUnit.HOURS.toMillis(24)) {
                    //跨越天数
                    editor.putLong("std", System.currentTimeMillis());
                    editor.putInt("scd", 0);
                    editor.apply();
                }
                int showCountDaily = preferences.getInt("scd", 0);
                if (showCountDaily < getDailyShowLimit()) {
                    canShow = true;
                } else {
                    canShow = false;
                    log = "达到一天最大展示次数. showCountDaily : " + showCountDaily + ". AdsMaxShowDaily : " + getDailyShowLimit();
                }
            }
        }
        //普通广告位或者特殊广告位都需要验证
        //验证展示时间是否满足条件
        if (canShow) {
            long lastTime = preferences.getLong(String.valueOf(pageId), 0L);
            // With no earlier show the stored time is 0, so the difference is huge and this check
            // passes.
            if (Math.abs(System.currentTimeMillis() - lastTime) > getShowInterval(pageId)) {
                canShow = true;
            } else {
                canShow = false;
                log = "没有达到当前广告位的展示时间. 距离上一次展示时间 ： " + (System.currentTimeMillis() - lastTime) + ". interval : " + getShowInterval(pageId);
            }
        }

        //新用户保护
        if (canShow) {
            if (Math.abs(System.currentTimeMillis() - AppUtils.getInstallTime(context)) > getNewUserProtectTime(pageId)) {
                canShow = true;
            } else {
                canShow = false;
                log = "新用户保护 . 当前时间距离安装时间为 ： " + (System.currentTimeMillis() - AppUtils.getInstallTime(context)) + ". 新用户保护时间 ： " + getNewUserProtectTime(pageId);
            }
        }

        //验证CountInterval
        if (canShow && getCountInterval(pageId) > 0) {
            int pageShowCount = preferences.getInt(buildCountKey(pageId), 0);

            // Passes only when the show count is a multiple of the interval: with interval 3,
            // counts 0, 3 and 6 pass, while 1, 2, 4 and 5 fail.
            if (pageShowCount % getCountInterval(pageId) == 0) {
                canShow = true;
            } else {
                canShow = false;
                log = "没有达到当前广告位展示次数CountInterval. 当前次数 ： " + preferences.getInt(buildCountKey(pageId), 0) + " 展示次数为 : " + getCountInterval(pageId);
            }
        }

        new StringBuilder("pageId : ").append(pageId).append(". canShow : ").append(canShow);

        if (!canShow) {
            new StringBuilder("pageId : ").append(pageId).append(". canShow : ").append(canShow).append(". reason : ").append(log);
        }

        return canShow;
    }
}
