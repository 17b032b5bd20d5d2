/*
 * Holds a parsed video list response: an rc status and msg, plus a data block with a next-page
 * URL, the list entries and a show-message flag with text. Each VideoList entry is either a video
 * with title, URLs, image, counts and like and play flags, or an ad slot wrapping a NativeAdData,
 * told apart by its ResourceType. getResourceType reports VIDEO unless a non-null type was set, so
 * code that renders the list can branch on it without a null check.
 */
package com.ixtatec.assistant.sdk.biz.video.bean;

import com.melvabex.fusionads.formats.NativeAdData;

import java.io.Serializable;
import java.util.List;

public class VideoListBean implements Serializable {

    private TipsBean tips;
    private int rc;
    private String msg;
    private DataBean data;

    public TipsBean getTips() {
        return tips;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class TipsBean implements Serializable {
    }

    public static class DataBean implements Serializable {
        /**
         * Kept exactly as received; this bean neither builds nor follows it.
         */
        private String nextPageUrl;
        private List<VideoList> videoList;
        private ShowMsgBean showMsg;


        public String getNextPageUrl() {
            return nextPageUrl;
        }

        public void setNextPageUrl(String nextPageUrl) {
            this.nextPageUrl = nextPageUrl;
        }

        public List<VideoList> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoList> videoList) {
            this.videoList = videoList;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        /**
         * No no-argument constructor is declared, so any code building entries has to use one of
         * the two constructors below.
         */
        public static  class VideoList implements Serializable{
            private String videoTitle;
            private String videoUrl;
            private String videoImage;
            private String ytbVideoId;
            /**
             * Both counts are kept as text as received; nothing here parses or formats them.
             */
            private String likeCount;
            private String playCount;
            private int videoId;
            private boolean isLike;
            private boolean isPlay;
            /**
             * Defaults to VIDEO, so entries made by the title and URL constructor count as videos.
             */
            private ResourceType resourceType = ResourceType.VIDEO;
            private NativeAdData VNativeAd;

            /**
             * Builds an ad entry: only the ad data and type are set, leaving every video field
             * null, zero or false. The type is stored as passed, so passing VIDEO or null yields
             * an entry the getter reports as a video even though it carries ad data.
             */
            public VideoList(NativeAdData VNativeAd ,ResourceType type){
                this.VNativeAd = VNativeAd;
                resourceType = type;
            }

            /**
             * Builds a video entry with only title and URL; resourceType keeps its VIDEO default
             * and VNativeAd stays null.
             */
            public VideoList(String videoTitle, String videoUrl){
                super();
                this.videoUrl = videoUrl;
                this.videoTitle = videoTitle;
            }

            public boolean isLike() {
                return isLike;
            }

            public void setLike(boolean like) {
                isLike = like;
            }

            public boolean isPlay() {
                return isPlay;
            }

            public void setPlay(boolean play) {
                isPlay = play;
            }

            public String getVideoTitle() {
                return videoTitle;
            }

            public void setVideoTitle(String videoTitle) {
                this.videoTitle = videoTitle;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getVideoImage() {
                 return videoImage;
            }

            public void setVideoImage(String videoImage) {
                this.videoImage = videoImage;
            }

            public String getYtbVideoId() {
                return ytbVideoId;
            }

            public void setYtbVideoId(String ytbVideoId) {
                this.ytbVideoId = ytbVideoId;
            }

            public String getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(String likeCount) {
                this.likeCount = likeCount;
            }

            public String getPlayCount() {
                return playCount;
            }

            public void setPlayCount(String playCount) {
                this.playCount = playCount;
            }

            public int getVideoId() {
                return videoId;
            }

            public void setVideoId(int videoId) {
                this.videoId = videoId;
            }

            public void setResourceType(ResourceType type){
                resourceType = type;
            }

            /**
             * A null stored type, possible through setResourceType(null) or the ad constructor, is
             * reported as VIDEO, so this getter never returns null.
             */
            public ResourceType getResourceType(){
                return resourceType == null ? ResourceType.VIDEO : resourceType;
            }

            public void setVNativeAd(NativeAdData VNativeAd){
                this.VNativeAd = VNativeAd;
            }

            public NativeAdData getVNativeAd(){
                return VNativeAd;
            }
        }

        public static class ShowMsgBean implements Serializable{
            /**
             * This accessor pair uses the names isIsShow and setIsShow for the isShow field
             * declared below.
             */
            public boolean isIsShow() {
                return isShow;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }

            private boolean isShow;
            private String msg;



            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

    }

    //视频类型
    public enum  ResourceType{
        VIDEO,//视频
        AD//广告
    }
}
