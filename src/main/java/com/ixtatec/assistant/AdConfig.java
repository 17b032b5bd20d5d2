/*
 * Holds one ad configuration: daily and session show limits, a country, the list of AdPage entries
 * with their placements, per-source AdSourceInfo keyed by string, a request id, a version and a
 * nested IntervalConfig of timing rules. isExpired compares expireTime with the wall clock, so
 * expireTime must be an absolute epoch-millisecond timestamp and not a duration.
 * IntervalConfig.createDefault supplies a preset set of timings.
 */
package com.ixtatec.assistant;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdConfig {
    private long updateTime;
    private long expireTime;//过期时间
    /**
     * Both limits start at 0 until a setter supplies a value; this class gives 0 no special
     * meaning.
     */
    private int dailyLimit = 0;
    private int sessionLimit = 0;
    private String country;
    private List<Integer> pageIds;
    /**
     * pages starts as an immutable empty list, so getPages never returns null before setPages is
     * called, but adding to that default list throws UnsupportedOperationException. pageIds,
     * channelInfos and rules start as null.
     */
    private List<AdPage> pages = Collections.emptyList();
    private String requestId;
    private Map<String, AdSourceInfo> channelInfos;
    private int version;
    private IntervalConfig rules;


    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setRules(IntervalConfig rules) {
        this.rules = rules;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPageIds(List<Integer> pageIds) {
        this.pageIds = pageIds;
    }

    public void setChannelInfos(Map<String, AdSourceInfo> channelInfos) {
        this.channelInfos = channelInfos;
    }

    public int getSessionLimit() {
        return sessionLimit;
    }

    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPages(List<AdPage> pages) {
        this.pages = pages;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getVersion() {
        return version;
    }

    public List<Integer> getPageIds() {
        return pageIds;
    }

    public String getCountry() {
        return country;
    }

    public List<AdPage> getPages() {
        return pages;
    }

    public com.ixtatec.assistant.AdConfig.IntervalConfig getRules() {
        return rules;
    }

    public Map<String, AdSourceInfo> getChannelInfos() {
        return channelInfos;
    }

    /**
     * Example: with the default expireTime of 0, any current time is greater, so a config that was
     * never given an expiry reads as expired at once. An expiry equal to the current millisecond
     * still counts as not expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }

    public String getRequestId() {
        return this.requestId;
    }

    /**
     * 配置项
     */
    public static class IntervalConfig {
        /**
         * All eight timings are plain ints, and the setters store them without range checks.
         */
        private int videoGap;
        private int rewardGap;
        private int interstitialGap;
        private int nativeRefresh;
        private int bannerRefresh;
        private int homeDelay;
        private int exitGap;
        private int splashDelay;

        public int getSplashDelay() {
            return splashDelay;
        }

        public void setSplashDelay(int splashDelay) {
            this.splashDelay = splashDelay;
        }

        public int getHomeDelay() {
            return homeDelay;
        }

        public void setHomeDelay(int homeDelay) {
            this.homeDelay = homeDelay;
        }

        public int getInterstitialGap() {
            return interstitialGap;
        }

        public void setInterstitialGap(int interstitialGap) {
            this.interstitialGap = interstitialGap;
        }

        public int getRewardGap() {
            return rewardGap;
        }

        public void setRewardGap(int rewardGap) {
            this.rewardGap = rewardGap;
        }

        public int getBannerRefresh() {
            return bannerRefresh;
        }

        public void setBannerRefresh(int bannerRefresh) {
            this.bannerRefresh = bannerRefresh;
        }

        public int getNativeRefresh() {
            return nativeRefresh;
        }

        public void setNativeRefresh(int nativeRefresh) {
            this.nativeRefresh = nativeRefresh;
        }

        public int getVideoGap() {
            return videoGap;
        }

        public void setVideoGap(int videoGap) {
            this.videoGap = videoGap;
        }

        /**
         * Sets seven of the eight timings. Splash and home delays are 240, and the banner refresh,
         * native refresh, interstitial, reward and exit gaps are 60. videoGap is not assigned, so
         * it stays 0.
         */
        public static IntervalConfig createDefault() {
            IntervalConfig config = new IntervalConfig();
            config.splashDelay = 240;
            config.homeDelay = 240;
            config.bannerRefresh = 60;
            config.nativeRefresh = 60;
            config.interstitialGap = 60;
            config.rewardGap = 60;
            config.exitGap = 60;
            return config;
        }

        public void setExitGap(int exitGap) {
            this.exitGap = exitGap;
        }

        public int getExitGap() {
            return exitGap;
        }
    }
}
