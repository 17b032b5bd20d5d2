package com.ixtatec.assistant.ad.config;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * The ad policy of one place (position id) as the server sends it (Gson field names = JSON keys).
 * Screens read several accessors under more than one name; each alias reads the same field.
 * Times: loadTimeout and expireTime in milliseconds, pageInterval and showNeedTime in minutes,
 * countdown in seconds.
 */
public class PolicyModel implements Serializable {

    private String positionId;
    private boolean enabled;
    private boolean insertEnabled;

    private long loadTimeout;
    private boolean cacheEnabled;
    private int fetchCount;
    private int preloadCount;
    private long expireTime;
    private List<AdsBean> ads;

    private int startCount;
    private int startInterval;
    private int pageInterval;
    private int showTimes;
    private int showNeedTime;

    private boolean showSkip;
    private int countdown;
    private int clickType;

    private boolean adTagShown;
    private boolean buttonShown;
    private String buttonText;
    private int clickArea;
    private boolean changeAdOnClick;
    private double closeButtonPercent;

    private boolean soundShown;
    private int layoutType;
    private boolean actionTextShown;
    private String actionText;

    private int downloadType;
    private int openType;

    private int position;
    private int interval;

    /** The call to action of the ad this copy of the policy belongs to (set by AdSelector). */
    private String callToAction;

    /** One ad source of the place: which network, its own position id there, and its share. */
    public static class AdsBean implements Serializable {
        private int sourceType;
        private String positionId;
        private int weight;

        public int getSourceType() {
            return sourceType;
        }

        public int getFromType() {
            return sourceType;
        }

        public String getPositionId() {
            return positionId;
        }

        public String getAdId() {
            return positionId;
        }

        public int getWeight() {
            return weight;
        }

        @Override
        public String toString() {
            return "AdsBean{sourceType=" + sourceType + ", positionId=" + positionId + ", weight=" + weight + "}";
        }
    }

    /** A deep copy (through serialization), so each ad can carry its own call to action and position. */
    public PolicyModel copy() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(this);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return (PolicyModel) in.readObject();
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPolicyId() {
        return positionId;
    }

    public String getAdPlaceId() {
        return positionId;
    }

    public String getPlacementId() {
        return positionId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAdEnabled() {
        return enabled;
    }

    public boolean isShowAd() {
        return enabled;
    }

    public boolean isInsertEnabled() {
        return insertEnabled;
    }

    public boolean isInsertAdEnabled() {
        return insertEnabled;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public int getFetchCount() {
        return fetchCount;
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public List<AdsBean> getAdSources() {
        return ads;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    public int getStartCount() {
        return startCount;
    }

    public int getStartInterval() {
        return startInterval;
    }

    public int getPageInterval() {
        return pageInterval;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public int getShowNeedTime() {
        return showNeedTime;
    }

    public boolean isShowSkip() {
        return showSkip;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getDelaySeconds() {
        return countdown;
    }

    public int getClickType() {
        return clickType;
    }

    public boolean isAdTagShown() {
        return adTagShown;
    }

    public boolean isShowAdTag() {
        return adTagShown;
    }

    public boolean isShowAdLabel() {
        return adTagShown;
    }

    public boolean isShowAdMark() {
        return adTagShown;
    }

    public boolean isLabelShown() {
        return adTagShown;
    }

    public boolean isButtonShown() {
        return buttonShown;
    }

    /** The ad's own call to action when it has one, else the text the policy configures. */
    public String getButtonText() {
        return TextUtils.isEmpty(callToAction) ? buttonText : callToAction;
    }

    public int getClickArea() {
        return clickArea;
    }

    public boolean isChangeAdOnClick() {
        return changeAdOnClick;
    }

    public boolean isReplaceOnClick() {
        return changeAdOnClick;
    }

    public boolean isReplaceAfterClick() {
        return changeAdOnClick;
    }

    public boolean isReloadOnClick() {
        return changeAdOnClick;
    }

    /** Percent of the dialog header that closes it, e.g. 30.0. */
    public double getCloseButtonPercent() {
        return closeButtonPercent;
    }

    public boolean isSoundShown() {
        return soundShown;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public boolean isActionTextShown() {
        return actionTextShown;
    }

    /** Like getButtonText: the ad's own call to action wins over the configured text. */
    public String getActionText() {
        return TextUtils.isEmpty(callToAction) ? actionText : callToAction;
    }

    public int getDownloadType() {
        return downloadType;
    }

    /** 1: open the link in the in-app page, 2: in an external browser. */
    public int getOpenType() {
        return openType;
    }

    /** 1-based row of the ad in a list (0: first row). */
    public int getInsertPosition() {
        return position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Rows between two ads in a list. */
    public int getInterval() {
        return interval;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }
}
