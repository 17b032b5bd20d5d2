/*
 * Wraps a native ad from any ad network in one object filled through the nested Builder: display
 * texts, image links, the network's own ad object and placement settings. recordImpression and
 * recordClick each do their tracking only once per item. They record the show with AdShowChecker,
 * report latency and events through AdTrackHelper, tell AdListCache the ad was used, and build an
 * AdRecord whose fields depend on the numeric source. destroy2 posts a task to the main thread
 * that tears down the wrapped network object at most once, and only after the ad was impressed,
 * clicked or has expired.
 */
package com.evbenix.ads.formats;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ixtatec.assistant.NativeAdCreator;
import com.ixtatec.assistant.Refreshable;
import com.evbenix.ads.AdSdk;
import com.evbenix.ads.VNativeAdEventListener;
import com.evbenix.ads.internal.AdShowChecker;
import com.evbenix.ads.internal.helper.AdTrackHelper;
import com.evbenix.ads.internal.track.business.AdRecord;
import com.evbenix.ads.internal.track.business.AfRecord;
import com.evbenix.ads.internal.track.business.AmRecord;
import com.evbenix.ads.internal.track.business.FbRecord;
import com.evbenix.ads.xxoo.AdListCache;
import com.evbenix.ads.xxoo.AdManager;
import com.evbenix.ads.xxoo.NativeAdLoader;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A generic native ad class. All ad sdk's native ad can wrap to this.
 */
public class NativeAdItem {
    /**
     * Numeric network code. recordImpression and recordClick branch on it (3, 7, and the group 4,
     * 10, 11, 12, 15) to choose which placement or offer fields and which extra records to report.
     */
    private int source;
    /**
     * Set only through the builder and kept apart from createdTime, which the constructor takes
     * from the elapsed-time clock and which drives expiry and show latency.
     */
    private long createTime;
    private long retryCount;

    private VNativeAdEventListener listener;
    private boolean clicked;
    private boolean impressed;
    /**
     * Elapsed-realtime value of the first impression; it stays 0 until recordImpression runs, and
     * recordClick's latency depends on it.
     */
    private long impressionTime;
    private AdType adType;
    private String title;
    private String subtitle;
    private Uri iconUri;
    private Uri imageUri;
    private float starRating;
    private String ctaText;
    private String bodyText;
    /**
     * Network-specific ad object. destroy2 picks its teardown calls by runtime type, and for
     * source 7 the impression and click paths cast it to NativeAdLoader, so for that source it
     * must be one or the cast throws.
     */
    private Object nativeObject;
    /**
     * Starts empty rather than null, but setPlacementId can still store null.
     */
    private String placementId = "";

    private Handler mainHandler;
    private Runnable destroyTask;
    /**
     * Guards teardown so the destroy task's body runs at most once, even if destroy2 posts the
     * task several times.
     */
    private AtomicBoolean destroyed;
    private int pageId;
    private long createdTime;
    /**
     * Kept in milliseconds and stays 0 unless setCacheTimeout is called; at 0, isExpired turns
     * true as soon as the elapsed clock moves past createdTime.
     */
    private long cacheTimeout;
    private long expireTime;
    private String packageName;

    private boolean enabled;
    private boolean forceLoad;
    private boolean skipPreload;
    private int priority;

    private NativeAdCreator adData;

    private NativeAdItem() {
        destroyed = new AtomicBoolean(false);

        // Bound to the main looper so the destroy task runs on the UI thread, whichever thread
        // calls destroy2.
        mainHandler = new Handler(Looper.getMainLooper());
        destroyTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // When none of the three holds, the task does nothing and destroyed stays
                    // false, so a later destroy2 can try again.
                    if (clicked || impressed || isExpired()) {
                        // The flag is set before teardown, so if a call below throws, the
                        // swallowed error still leaves the item marked destroyed and teardown is
                        // not retried.
                        if (destroyed.compareAndSet(false, true)) {
                            new StringBuilder("Ad destroy:").append(getPageId()).append(" placementId:").append(getPlacementId()).append(" source:").append(getSource());
                            if (nativeObject instanceof AdView) {
                                ((AdView) nativeObject).destroy();
                            } else if (nativeObject instanceof NativeExpressAdView) {
                                ((NativeExpressAdView) nativeObject).destroy();
                            }

                            // Not an else branch: an object that is an AdView and also Refreshable
                            // gets both destroy and refresh.
                            if (nativeObject instanceof Refreshable) {
                                ((Refreshable) nativeObject).refresh();
                            }

                            if (nativeObject instanceof NativeAd) {
                                ((NativeAd) nativeObject).unregisterView();
                                ((NativeAd) nativeObject).destroy();
                            }
                        }
                    }
                } catch (Throwable ignore) {

                }
            }
        };
        // Taken from elapsedRealtime, which wall-clock changes do not affect; isExpired and the
        // show latency both measure from here.
        createdTime = SystemClock.elapsedRealtime();
    }

    /**
     * Writes fields directly on one NativeAdItem, and build returns that same instance, so setters
     * called after build still change the item.
     */
    public static class Builder {
        private NativeAdItem item;

        public Builder() {
            item = new NativeAdItem();
        }

        /**
         * Wraps an existing item, so the setters change that item in place rather than a copy.
         */
        public Builder(NativeAdItem item) {
            this.item = item;
        }

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            item.subtitle = subtitle;
            return this;
        }

        public Builder setCtaText(String text) {
            item.ctaText = text;
            return this;
        }

        public Builder setBodyText(String bodyText) {
            item.bodyText = bodyText;
            return this;
        }

        public Builder setStarRating(float starRating) {
            item.starRating = starRating;
            return this;
        }


        public Builder setExpireTime(long expireTime) {
            item.expireTime = expireTime;
            return this;
        }

        public Builder setIconUri(Uri iconUri) {
            item.iconUri = iconUri;
            return this;
        }

        public Builder setImageUri(Uri imageUri) {
            item.imageUri = imageUri;
            return this;
        }

        public Builder setCacheTimeout(long minutes) {
            // Takes minutes and stores milliseconds; for example 30 becomes 1,800,000.
            item.cacheTimeout = TimeUnit.MINUTES.toMillis(minutes);
            return this;
        }

        public Builder setListener(VNativeAdEventListener listener) {
            // Goes through the item's own setter instead of assigning the field.
            item.setListener(listener);
            return this;
        }

        public Builder setAdType(AdType adType) {
            item.adType = adType;
            return this;
        }

        public Builder setNativeObject(Object nativeObject) {
            item.nativeObject = nativeObject;
            return this;
        }

        public Builder setSource(int source) {
            item.source = source;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            item.createTime = createTime;
            return this;
        }

        public Builder setForceLoad(boolean forceLoad) {
            item.forceLoad = forceLoad;
            return this;
        }

        public Builder setSkipPreload(boolean skipPreload) {
            item.skipPreload = skipPreload;
            return this;
        }

        public Builder setPageId(int pageId) {
            item.pageId = pageId;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            item.enabled = enabled;
            return this;
        }

        public Builder setRetryCount(long retryCount) {
            item.retryCount = retryCount;
            return this;
        }

        public Builder setPriority(int priority) {
            item.priority = priority;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            item.placementId = placementId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            item.packageName = packageName;
            return this;
        }

        public NativeAdItem build() {
            return item;
        }
    }

    public void setListener(VNativeAdEventListener listener) {
        this.listener = listener;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public int getSource() {
        return this.source;
    }

    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public Uri getIconUri() {
        return iconUri;
    }

    public @Nullable
    String getSubtitle() {
        return subtitle;
    }

    public @Nullable
    Uri getImageUri() {
        return imageUri;
    }

    @Nullable
    public String getCtaText() {
        return ctaText;
    }

    public @Nullable String getBodyText() {
        return bodyText;
    }

    public float getStarRating() {
        return starRating;
    }

    @Nullable
    public Object getNativeObject() {
        return nativeObject;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Posts the destroy task to the main thread. The wrapped ad object is only destroyed once the ad
     * was shown, clicked or has expired.
     */
    public void destroy2() {
        // Once teardown has run, further calls do nothing.
        if (!destroyed.get()) {
            // Removing before posting keeps at most one destroy task pending on the queue.
            mainHandler.removeCallbacks(destroyTask);
            mainHandler.post(destroyTask);
            // This happens at once, even when the posted task later finds the ad neither shown,
            // clicked nor expired and keeps the network object alive.
            this.listener = null;  // no more events after destroy
        }
    }

    public boolean isExpired() {
        long now = SystemClock.elapsedRealtime();
        // Example: an item created at 10,000 ms with a 30-minute timeout expires once
        // elapsedRealtime exceeds 1,810,000; with no timeout set it expires right after creation.
        return now > (createdTime + cacheTimeout);
    }

    public void recordImpression() {
        // Only the first call records anything; repeated impressions are ignored.
        if (!impressed) {
            new StringBuilder("onImpression:").append(getPageId()).append(" placementId:").append(getPlacementId()).append(" source:").append(getSource());
            impressed = true;

            impressionTime = SystemClock.elapsedRealtime();
            // Uses wall-clock time because AdShowChecker compares stored show times with
            // System.currentTimeMillis.
            AdShowChecker.getInstance(AdSdk.getAppContext()).recordShowTime(pageId, System.currentTimeMillis());
            AdShowChecker.getInstance(AdSdk.getAppContext()).incrementDailyCount(pageId);
            // Latency is measured from construction, not from createTime.
            AdTrackHelper.trackShowLatency(this, impressionTime - createdTime);
            AdListCache.getInstance().onAdUsed(this);
            if (listener != null) {
                listener.onVNativeAdImpression(this);
            }

            AdRecord record;
            if (this == null) {
                record = new AdRecord();
            } else {
                String pageIdText = String.valueOf(getPageId());
                String configVersion = String.valueOf(AdManager.getInstance(AdSdk.getAppContext()).getConfigVersion());
                // Event type "1" marks an impression; recordClick uses "2".
                AdRecord.Builder builder = new AdRecord.Builder().setPageId(pageIdText).setCurrentTime()
                        .setConfigVersion(configVersion).setPackageName(getPackageName())
                        .setSource(String.valueOf(getSource())).setEventType("1");
                new StringBuilder("packageName----------------------- : ").append(getPackageName());
                if (getAdType() != null) {
                    builder.setAdType(String.valueOf(getAdType().getOrdinal()));
                }
                // Sources 4, 10, 11, 12 and 15 report the placement as the Am placement id, and
                // source 3 reports it as the Fb placement id. Source 7 reports the loader's offer
                // id and URL, and any other source gets none of these fields.
                if (getSource() != 11 && getSource() != 10 && getSource() != 4 && getSource() != 12 && getSource() != 15) {
                    if (getSource() == 3) {
                        builder.setFbPlacementId(getPlacementId());
                    } else if (getSource() == 7) {
                        NativeAdLoader loader = (NativeAdLoader) getNativeObject();
                        builder.setOfferId(loader.getOfferId());
                        builder.setOfferUrl(loader.getOfferUrl());
                    }
                } else {
                    builder.setAmPlacementId(getPlacementId());
                }
                record = builder.build();
            }
            AdTrackHelper.trackEvent(record.getCategory(), record.toHashMap());
            new StringBuilder().append(record.getCategory()).append(": ").append(record.toString());
            if (this != null) {
                // A second, network-specific record follows the generic one for source 3, source 7
                // and the 4/10/11/12/15 group; other sources produce only the generic record.
                if (getSource() == 3) {
                    FbRecord fbRecord = FbRecord.buildAdShowFbRecord(this);
                    AdTrackHelper.trackEvent(fbRecord.getCategory(), fbRecord.toHashMap());
                    new StringBuilder("showNature, ").append(fbRecord.getCategory()).append(": ").append(fbRecord.toString());
                } else if (getSource() == 4 || getSource() == 11 || getSource() == 10 || getSource() == 12 || getSource() == 15) {
                    AmRecord amRecord = AmRecord.buildAdShowAmRecord(this);
                    AdTrackHelper.trackEvent(amRecord.getCategory(), amRecord.toHashMap());
                    new StringBuilder("showNature, ").append(amRecord.getCategory()).append(": ").append(amRecord.toString());
                } else if (getSource() == 7) {
                    AfRecord afRecord = AfRecord.buildAdShowAfRecord(this);
                    AdTrackHelper.trackEvent(afRecord.getCategory(), afRecord.toHashMap());
                    new StringBuilder("showNature, ").append(afRecord.getCategory()).append(": ").append(afRecord.toString());
                }
            }
        }
    }

    public void recordClick() {
        new StringBuilder("onClick:").append(getPageId()).append(" placementId:").append(getPlacementId()).append(" source:").append(getSource());
        // The listener hears every click, while the tracking below runs only for the first one.
        if (listener != null) {
            listener.onVNativeAdClick(this);
        }

        if (!clicked) {
            clicked = true;

            // If no impression was recorded, impressionTime is 0 and this reports the whole
            // elapsed time since boot, e.g. 5,000,000 ms.
            AdTrackHelper.trackClickLatency(this, SystemClock.elapsedRealtime() - impressionTime);
            AdListCache.getInstance().onAdUsed(this);
            AdTrackHelper.saveClick(this, "", "", System.currentTimeMillis());

            //record click event;
            AdRecord record;
            if (this == null) {
                record = new AdRecord();
            } else {
                String configVersion = String.valueOf(AdManager.getInstance(AdSdk.getAppContext()).getConfigVersion());
                String pageIdText = String.valueOf(getPageId());
                long currentTimeMillis = System.currentTimeMillis();
                AdRecord.Builder builder = new AdRecord.Builder();
                // Unlike the impression record, this one stores the click time explicitly instead
                // of calling setCurrentTime.
                builder.setConfigVersion(configVersion).setPageId(pageIdText).setSource(String.valueOf(getSource()))
                        .setEventType("2").setPackageName(getPackageName()).setClickTime(currentTimeMillis);
                if (getAdType() != null) {
                    builder.setAdType(String.valueOf(getAdType().getOrdinal()));
                }
                if (getSource() != 11 && getSource() != 10 && getSource() != 4 && getSource() != 12 && getSource() != 15) {
                    if (getSource() == 3) {
                        builder.setFbPlacementId(getPlacementId());
                    } else if (getSource() == 7) {
                        NativeAdLoader loader = (NativeAdLoader) getNativeObject();
                        builder.setOfferId(loader.getOfferId());
                        builder.setOfferUrl(loader.getOfferUrl());
                    }
                } else {
                    builder.setAmPlacementId(getPlacementId());
                }
                record = builder.build();
            }
            AdTrackHelper.trackEvent(record.getCategory(), record.toHashMap());
            new StringBuilder().append(record.getCategory()).append(": ").append(record.toString());

            AdTrackHelper.reportClick(this);
        }
    }

    public int getPriority() {
        return priority;
    }

    public long getImpressionTime() {
        return impressionTime;
    }
    public long getExpireTime() {
        return expireTime;
    }

    public boolean isEnabled() {
        return enabled;
    }
    final boolean shouldSkipPreload() {
        return skipPreload;
    }
    final boolean isForceLoad() {
        return forceLoad;
    }
    final int getRetryCount() {
        // Narrows the stored long, so values outside the int range wrap around.
        return (int) retryCount;
    }

    final long getCreateTime() {
        return createTime;
    }

    @Nullable
    public String getPlacementId() {
        return placementId;
    }

    public NativeAdCreator getAdData() {
        return adData;
    }

    public @Nullable String getPackageName() {
        return packageName;
    }
}
