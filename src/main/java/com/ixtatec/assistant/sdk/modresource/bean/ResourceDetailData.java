/*
 * Holds the reply for a single resource entry's detail as plain serializable beans. A top-level
 * object has two parts: the entry data and the share data, each held in its own inner class. Every
 * type only stores values through setters and returns them through getters, with no checks and no
 * derived fields. Fields keep Java's defaults (null or 0) until they are set. Both inner classes
 * are non-static, so an instance needs an enclosing ResourceDetailData, and Java serialization of
 * one carries that enclosing object along with it.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;

import java.io.Serializable;

/**
 * 单个条目详情Data
 */
public class ResourceDetailData implements Serializable {

    /**
     * Entry detail fields, kept under their snake_case names. The int fields are 0 and all others
     * null until they are set. As an inner class, it is created from an existing
     * ResourceDetailData instance.
     */
    public class ItemDetailEntity implements Serializable {
        private String apk_type;
        private String attentions;
        private String author;
        /**
         * Nested bean type from DownloadInfo, stored by reference as given and null until setBean
         * is called.
         */
        private DownloadInfo.DataBean.GameListBean bean;
        private String description;
        private String display_game_code; // 需要展示的游戏code
        private String download_cnt;
        private String download_url;
        private String en_title;
        private String game_code;
        private String icon_url;
        /**
         * getImages returns this same array and setImages stores the caller's array, so both sides
         * share one array.
         */
        private String[] images;
        private int is_compare;
        private int need_lock;
        private String qq;
        private String qq_group;
        private String qq_key;
        /**
         * size is text kept apart from size_bytes, and nothing here keeps the two in step.
         */
        private String size;
        /**
         * As an int this holds at most 2147483647, so byte counts stop just under 2 GiB.
         */
        private int size_bytes;
        private String time;
        private String title;

        public String getApk_type() {
            return apk_type;
        }

        public String getAttentions() {
            return attentions;
        }

        public String getAuthor() {
            return author;
        }

        public DownloadInfo.DataBean.GameListBean getBean() {
            return bean;
        }

        public String getDescription() {
            return description;
        }

        public String getDisplay_game_code() {
            return display_game_code;
        }

        public String getDownload_cnt() {
            return download_cnt;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getEn_title() {
            return en_title;
        }

        public String getGame_code() {
            return game_code;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String[] getImages() {
            return images;
        }

        public int getNeed_lock() {
            return need_lock;
        }

        public String getQq() {
            return qq;
        }

        public String getQq_group() {
            return qq_group;
        }

        public String getQq_key() {
            return qq_key;
        }

        public String getSize() {
            return size;
        }

        public int getSize_bytes() {
            return size_bytes;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Reader for is_compare, named without the get prefix the other getters use; setIs_compare
         * is its matching writer.
         */
        public int is_compare() {
            return is_compare;
        }

        public void setApk_type(String apk_type) {
            this.apk_type = apk_type;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBean(DownloadInfo.DataBean.GameListBean bean) {
            this.bean = bean;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDisplay_game_code(String display_game_code) {
            this.display_game_code = display_game_code;
        }

        public void setDownload_cnt(String download_cnt) {
            this.download_cnt = download_cnt;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setEn_title(String en_title) {
            this.en_title = en_title;
        }

        public void setGame_code(String game_code) {
            this.game_code = game_code;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public void setImages(String[] images) {
            this.images = images;
        }

        public void setIs_compare(int is_compare) {
            this.is_compare = is_compare;
        }

        public void setNeed_lock(int need_lock) {
            this.need_lock = need_lock;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setQq_group(String qq_group) {
            this.qq_group = qq_group;
        }

        public void setQq_key(String qq_key) {
            this.qq_key = qq_key;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSize_bytes(int size_bytes) {
            this.size_bytes = size_bytes;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Share fields (text, icon, url) stored as given, each null until set. This is also an inner
     * class that needs an enclosing ResourceDetailData.
     */
    public class ItemDetailShareEntity implements Serializable {
        private String desc;
        private String icon;
        private String title;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private ItemDetailShareEntity share_data;  // 分享的数据
    private ItemDetailEntity terraria_detail;  // 条目详情数据

    public ItemDetailShareEntity getShare_data() {
        return share_data;
    }

    /**
     * Returns whatever setTerraria_detail stored, or null before that call.
     */
    public ItemDetailEntity getTerraria_detail() {
        return terraria_detail;
    }

    public void setShare_data(ItemDetailShareEntity share_data) {
        this.share_data = share_data;
    }

    public void setTerraria_detail(ItemDetailEntity terraria_detail) {
        this.terraria_detail = terraria_detail;
    }
}
