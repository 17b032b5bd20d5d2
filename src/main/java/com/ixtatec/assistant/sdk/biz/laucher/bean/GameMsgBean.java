/*
 * Serializable holder for a response made of a result code rc, a message, a tips object and a data
 * section, with no logic beyond getters and setters. DataBean nests a show-message flag and text,
 * one video course and a list of game entries, each in its own static nested class. The rc, data,
 * showMsg and msg layout matches the keys FeedBackActivity reads from its feedback response.
 * Getters hand back the stored references, so a caller that edits a returned list or nested bean
 * changes this bean too.
 */
package com.ixtatec.assistant.sdk.biz.laucher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts at null or 0 until a setter runs, so on a fresh instance getRc() reads 0 and
 * getData() returns null.
 */
public class GameMsgBean implements Serializable{

    private DataBean data;
    private String msg;
    private int rc;
    private TipsBean tips;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public TipsBean getTips() {
        return tips;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public static class DataBean implements Serializable{

        private ShowMsgBean showMsg;
        private VidoeCourseBean vidoeCourse;
        /**
         * game_list is kept exactly as set, null or empty included; nothing here sorts, copies or
         * checks its entries.
         */
        private List<GameListBean> game_list;

        public List<GameListBean> getGame_list() {
            return game_list;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public VidoeCourseBean getVidoeCourse() {
            return vidoeCourse;
        }

        public void setGame_list(List<GameListBean> game_list) {
            this.game_list = game_list;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setVidoeCourse(VidoeCourseBean vidoeCourse) {
            this.vidoeCourse = vidoeCourse;
        }

        /**
         * Pairs a text with a show flag whose getter is named isIsShow; nothing ties the flag to
         * msg, so msg can be null while the flag is true.
         */
        public static class ShowMsgBean implements Serializable {

            private String msg;
            private boolean isShow;

            public String getMsg() {
                return msg;
            }

            public boolean isIsShow() {
                return isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }
        }

        /**
         * Holds four independent strings describing one video course; none is checked against or
         * derived from another.
         */
        public static class VidoeCourseBean implements Serializable {

            private String ytbVideoId;
            private String courseImage;
            private String courseUrl;
            private String courseTitle;

            public String getCourseImage() {
                return courseImage;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public String getCourseUrl() {
                return courseUrl;
            }

            public String getYtbVideoId() {
                return ytbVideoId;
            }

            public void setCourseImage(String courseImage) {
                this.courseImage = courseImage;
            }

            public void setCourseTitle(String courseTitle) {
                this.courseTitle = courseTitle;
            }

            public void setCourseUrl(String courseUrl) {
                this.courseUrl = courseUrl;
            }
        }

        /**
         * One downloadable entry: display data, package name, version text and code, a size string
         * and a byte count, a numeric id, and the MF, RSA and SF strings. The size string and
         * size_bytes are stored separately and never cross-checked.
         */
        public static class GameListBean implements Serializable {

            private String icon;
            private String title;
            private String MF;
            private String packgeName;
            private String RSA;
            private String SF;
            private String url;
            private String version;
            private int ver_code;
            private String size;
            /**
             * As an int, size_bytes tops out at 2,147,483,647, about 2 GiB; ver_code and t_id
             * share that range.
             */
            private int size_bytes;
            private int t_id;

            public String getIcon() {
                return icon;
            }

            public String getMF() {
                return MF;
            }

            public String getPackgeName() {
                return packgeName;
            }

            public String getRSA() {
                return RSA;
            }

            public String getSF() {
                return SF;
            }

            public String getSize() {
                return size;
            }

            public int getSize_bytes() {
                return size_bytes;
            }

            public int getT_id() {
                return t_id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public int getVer_code() {
                return ver_code;
            }

            public String getVersion() {
                return version;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setMF(String MF) {
                this.MF = MF;
            }

            public void setPackgeName(String packgeName) {
                this.packgeName = packgeName;
            }

            public void setRSA(String RSA) {
                this.RSA = RSA;
            }

            public void setSF(String SF) {
                this.SF = SF;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setSize_bytes(int size_bytes) {
                this.size_bytes = size_bytes;
            }

            public void setT_id(int t_id) {
                this.t_id = t_id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVer_code(int ver_code) {
                this.ver_code = ver_code;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }

    /**
     * Declares no fields, so a TipsBean carries no data of its own when serialized or read back.
     */
    public static class TipsBean implements Serializable{
    }
}
