/*
 * Holds a content response: rc, msg and a ContentData that wraps a list of ContentInfo entries.
 * Each ContentInfo is built around a NativeAdData passed to its only constructor, so every entry
 * can carry an ad object next to its content fields. Those fields are id, title, detail text,
 * icon, update time and view count, all strings. They are package-private, so classes in this
 * package can also assign them directly instead of through the setters.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import com.melvabex.fusionads.formats.NativeAdData;

import java.io.Serializable;
import java.util.List;

/**
 * 内容信息
 */

public class Content implements Serializable {

    private ContentData data;
    private String msg;
    private int rc;

    public ContentData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class ContentData implements Serializable {
        private List<ContentInfo> contentInfos;

        public List<ContentInfo> getContentInfos() {
            return contentInfos;
        }

        public void setContentInfos(List<ContentInfo> contentInfos) {
            this.contentInfos = contentInfos;
        }
    }

    public static class ContentInfo implements Serializable {

        public NativeAdData getNativeAd() {
            return nativeAd;
        }

        /**
         * Set only by the constructor and has no setter; it is null if null is passed. Serializing
         * a ContentInfo includes this field, so serialization succeeds only when the referenced
         * object is itself serializable or null.
         */
        NativeAdData nativeAd;
        String contentDetail;
        /**
         * Has a getter but no setter, so only code in this package can assign it.
         */
        String contentDetailUrl;
        String contentIcon;
        String contentId;
        String contentTitle;
        String updateTime;
        String viewCount;

        public ContentInfo(NativeAdData ad) {
            nativeAd = ad;
        }

        public String getContentDetail() {
            return contentDetail;
        }

        public String getContentDetailUrl() {
            return contentDetailUrl;
        }

        public String getContentIcon() {
            return contentIcon;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getViewCount() {
            return viewCount;
        }

        public void setContentDetail(String contentDetail) {
            this.contentDetail = contentDetail;
        }

        public void setContentIcon(String contentIcon) {
            this.contentIcon = contentIcon;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }
    }

}
