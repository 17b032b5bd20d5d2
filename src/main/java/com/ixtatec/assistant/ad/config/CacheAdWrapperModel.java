package com.ixtatec.assistant.ad.config;

import com.ixtatec.assistant.ad.common.IAd;

import java.util.List;

/**
 * Ads fetched ahead for one place and source, with the time they were cached and how long
 * (ms, the policy's expireTime) they stay usable.
 */
public class CacheAdWrapperModel {

    private List<IAd> ads;
    private long cacheTimeStart;
    private long expireTime;

    public List<IAd> getAds() {
        return ads;
    }

    public void setAds(List<IAd> ads) {
        this.ads = ads;
    }

    public void setCacheTimeStart(long cacheTimeStart) {
        this.cacheTimeStart = cacheTimeStart;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpire() {
        return System.currentTimeMillis() - cacheTimeStart > expireTime;
    }
}
