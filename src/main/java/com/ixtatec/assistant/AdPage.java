/*
 * Models one ad page: an id, a set of status flags, counters and numeric tuning values, an
 * optional placement id, and an ordered list of AdPlacement entries naming the ad units the page
 * may load. createWithId gives a bare page for a known id, while createDefault builds a ready
 * fallback page with id -1 and five preset placements. The nested AdPlacement carries a unit id, a
 * numeric type, a separate string tag, and the load delay and expiry values for each unit.
 */
package com.ixtatec.assistant;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description. 页面设置实体类
 */
public class AdPage {
    /**
     * The key that callers pass to AdPageManager.getPage and findPage. createDefault uses -1 for
     * its fallback page.
     */
    private int pageId;
    private int sourceId;
    private boolean active;
    /**
     * Only a ready page can pass AdTriggerManager.shouldTriggerForPage. The default is false, so a
     * page from createWithId or a plain constructor never triggers until setReady(true) is called.
     */
    private boolean ready;
    private boolean inUse;
    private boolean hidden;
    private boolean paused;
    private long lastUpdate;
    private int limit;
    private int cap;
    private int retryCount;
    private int maxShows;
    private int interval;
    private int delayMs;
    private int pending;
    private int offset;
    private int spacing;
    private int counter;
    private int weight;
    private int rank;
    /**
     * AdTriggerManager.shouldTriggerForPage passes this value as the app-start frequency. A value
     * of 0 or less triggers on every start, and N greater than 0 triggers only when the start
     * count is a multiple of N.
     */
    private int priority;
    private int sortOrder;
    private int timeout;
    private int extra;
    private String placementId;
    /**
     * Starts as an empty mutable list. setAdList replaces the reference, so passing null there
     * makes getAdList return null, which FusionAdsManager checks for before reading the first
     * entry.
     */
    private List<AdPlacement> adList = new ArrayList<>();

    /**
     * Only the id is set. Every other field keeps its default, including ready = false, so the
     * page will not pass the trigger check.
     */
    public static AdPage createWithId(int id) {
        AdPage page = new AdPage();
        page.setPageId(id);
        return page;
    }

    /**
     * The list keeps insertion order, giving types 6, 3, 5, 7 and 8. Load delays run 0, 0, 2000,
     * 4000, 6000 and expiries run 4000, 4000, 6000, 8000, 10000, so each later entry starts later
     * and gets a longer window. Callers that use only element 0 get the type 6 entry.
     */
    public static AdPage createDefault() {
        AdPage vPage = new AdPage();
        vPage.ready = true;
        vPage.pageId = -1;
        vPage.lastUpdate = 0;
        vPage.adList.add(AdPlacement.createPlacementType6());
        vPage.adList.add(AdPlacement.createPlaceholder());
        vPage.adList.add(AdPlacement.createPlacementType5());
        vPage.adList.add(AdPlacement.createPlacementType7());
        vPage.adList.add(AdPlacement.createPlacementType8());
        return vPage;
    }

    public int getCounter() {
        return counter;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdList(List<AdPlacement> adList) {
        this.adList = adList;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isReady() {
        return ready;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public List<AdPlacement> getAdList() {
        return adList;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getCap() {
        return cap;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getExtra() {
        return extra;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPending() {
        return pending;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setMaxShows(int maxShows) {
        this.maxShows = maxShows;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isActive() {
        return active;
    }

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    public int getPriority() {
        return priority;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getWeight() {
        return weight;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getMaxShows() {
        return maxShows;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isInUse() {
        return inUse;
    }

    public int getRank() {
        return rank;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getOffset() {
        return offset;
    }

    public int getSpacing() {
        return spacing;
    }


    /**
     * One ad unit entry of a page. The setters store values without validation. FusionAdsManager
     * reads only the first entry of page 20 and uses its unit id as the Unity Ads placement.
     */
    public static class AdPlacement {
        private int adTag;
        private String unitId;
        private String network;
        private String format;
        private String label;
        private String adTagValue;
        private int weight;
        private int poolSize;
        private int cacheSize;
        private int maxLoad;
        private int order;
        private long loadDelay;
        private long expireMs;

        public static AdPlacement createPlaceholder() {
            AdPlacement config = new AdPlacement();
            config.adTag = 3;
            config.unitId = "YOUR_PLACEMENT_ID";
            config.loadDelay = 0L;
            config.expireMs = 4000L;
            return config;
        }

        public static AdPlacement createPlacementType6() {
            AdPlacement config = new AdPlacement();
            config.adTag = 6;
            config.unitId = "ca-app-pub-3940256099942544/2247696110";
            config.loadDelay = 0L;
            config.expireMs = 4000L;
            return config;
        }

        /**
         * Types 5 and 7 share the same unit id and differ only in load delay and expiry.
         */
        public static AdPlacement createPlacementType5() {
            AdPlacement config = new AdPlacement();
            config.adTag = 5;
            config.unitId = "ca-app-pub-3940256099942544/1033173712";
            config.loadDelay = 2000L;
            config.expireMs = 6000L;
            return config;
        }

        public static AdPlacement createPlacementType7() {
            AdPlacement config = new AdPlacement();
            config.adTag = 7;
            config.unitId = "ca-app-pub-3940256099942544/1033173712";
            config.loadDelay = 4000L;
            config.expireMs = 8000L;
            return config;
        }

        /**
         * This factory alone sets no unitId, so getUnitId returns null for entries it creates.
         */
        public static AdPlacement createPlacementType8() {
            AdPlacement config = new AdPlacement();
            config.adTag = 8;
            config.loadDelay = 6000L;
            config.expireMs = 10000L;
            return config;
        }

        /**
         * Returns the string adTagValue set by setAdTagValue, not the int adTag. Use getType for
         * the numeric type; the two fields are not linked.
         */
        public String getAdTag() {
            return adTagValue;
        }

        public void setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
        }

        public void setLoadDelay(long loadDelayMs) {
            this.loadDelay = loadDelayMs;
        }

        public void setAdTagValue(String adTag) {
            this.adTagValue = adTag;
        }

        public String getNetwork() {
            return network;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setExpireMs(long expireMs) {
            this.expireMs = expireMs;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public String getFormat() {
            return format;
        }

        public void setPoolSize(int poolSize) {
            this.poolSize = poolSize;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public int getCacheSize() {
            return cacheSize;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setMaxLoad(int maxLoad) {
            this.maxLoad = maxLoad;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public int getWeight() {
            return weight;
        }

        /**
         * Writes the int adTag field that the factories set and getType reads.
         */
        public void setType(int type) {
            this.adTag = type;
        }

        public int getPoolSize() {
            return poolSize;
        }

        public int getOrder() {
            return order;
        }

        public int getMaxLoad() {
            return maxLoad;
        }

        public int getType() {
            return adTag;
        }

        public long getLoadDelay() {
            return loadDelay;
        }

        public long getExpireMs() {
            return expireMs;
        }

        public String getUnitId() {
            return unitId;
        }
    }
}
