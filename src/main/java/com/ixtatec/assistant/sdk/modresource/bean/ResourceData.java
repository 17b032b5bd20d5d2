/*
 * Holds one page of resource results: URLs for loading more and for refreshing, an optional top
 * download entry (TopAdItemEntity), and material_list, a list of ItemEntity records. Several
 * accessors rename their fields. getLoadMoreUrl reads next_page_url, and in ItemEntity
 * getResourceId reads fm_id, getPic reads image, getDownloadCount reads download_count and
 * getVersion reads game_code. An ItemEntity can also hold a NativeAdData and a
 * DownloadInfo.DataBean.GameListBean next to its own fields.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.melvabex.fusionads.formats.NativeAdData;

import java.io.Serializable;
import java.util.List;

/**
 * 资源信息
 */

public class ResourceData implements Serializable {
    private String next_page_url;
    private String refreshUrl;
    /**
     * Stays null unless setGg_download is called.
     */
    private TopAdItemEntity gg_download;
    private List<ItemEntity> material_list;

    /**
     * A renamed accessor that returns next_page_url; it is null until a next-page link is set.
     */
    public String getLoadMoreUrl() {
        return next_page_url;
    }

    public void setLoadMoreUrl(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    public TopAdItemEntity getGg_download() {
        return gg_download;
    }

    public void setGg_download(TopAdItemEntity gg_download) {
        this.gg_download = gg_download;
    }

    /**
     * The lower-case accessor names follow the field name. The list is returned as stored, so
     * edits by a caller change this page's list.
     */
    public List<ItemEntity> getmaterial_list() {
        return material_list;
    }

    public void setmaterial_list(List<ItemEntity> material_list) {
        this.material_list = material_list;
    }

    /**
     * Declared without static, so each instance needs an enclosing ResourceData, created as
     * outer.new TopAdItemEntity(), and holds a hidden reference to it. Serializing one therefore
     * also serializes that ResourceData.
     */
    public class TopAdItemEntity implements Serializable {
        private String desc;
        private String download_url;
        private String icon;
        private String title;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Static, so entries can be built on their own. The no-argument constructor leaves nativeAd
     * null, while the other stores the given ad.
     */
    public static class ItemEntity implements Serializable {
        /**
         * Kept alongside the flat fields below, and nothing here keeps the two in step.
         */
        private DownloadInfo.DataBean.GameListBean bean;

        private NativeAdData nativeAd;

        public NativeAdData getNativeAd() {
            return nativeAd;
        }

        public ItemEntity() {
        }

        public ItemEntity(NativeAdData ad) {
            nativeAd = ad;
        }

        private String cid;
        /**
         * need_lock and is_compare are ints read through getNeed_lock() and is_compare(); the
         * latter has no get prefix.
         */
        private int need_lock;

        private int is_compare;


        private String apk_type;


        /**
         * Exposed through getResourceId and setResourceId rather than by its own name; 0 on a new
         * entry.
         */
        private int fm_id;
        private String title;
        /**
         * Accessed through getPic and setPic.
         */
        private String image;
        private String en_title;
        private String size;
        /**
         * An int, so byte counts above 2,147,483,647 (about 2 GiB) cannot be held. The text form
         * is kept separately in size.
         */
        private int size_bytes;
        private String download_count;
        private String download_url;
        private String author;
        /**
         * Read and written through getVersion and setVersion. display_game_code is a separate
         * string with its own accessors.
         */
        private String game_code;
        private String display_game_code;

        public DownloadInfo.DataBean.GameListBean getBean() {
            return bean;
        }

        public void setBean(DownloadInfo.DataBean.GameListBean bean) {
            this.bean = bean;
        }


        public int is_compare() {
            return is_compare;
        }

        public void setIs_compare(int is_compare) {
            this.is_compare = is_compare;
        }

        public int getNeed_lock() {
            return need_lock;
        }

        public void setNeed_lock(int need_lock) {
            this.need_lock = need_lock;
        }


        public int getResourceId() {
            return fm_id;
        }

        public void setResourceId(int fm_id) {
            this.fm_id = fm_id;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getEn_title() {
            return en_title;
        }

        public void setEn_title(String en_title) {
            this.en_title = en_title;
        }

        public String getPic() {
            return image;
        }

        public void setPic(String image) {
            this.image = image;
        }

        public String getDownloadCount() {
            return download_count;
        }

        public void setDownloadCount(String download_count) {
            this.download_count = download_count;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getApk_type() {
            return apk_type;
        }

        public void setApk_type(String apk_type) {
            this.apk_type = apk_type;
        }

        public String getVersion() {
            return game_code;
        }

        public void setVersion(String version) {
            game_code = version;
        }

        public String getDisplay_game_code() {
            return display_game_code;
        }

        public void setDisplay_game_code(String display_game_code) {
            this.display_game_code = display_game_code;
        }

        public int getSize_bytes() {
            return size_bytes;
        }

        public void setSize_bytes(int size_bytes) {
            this.size_bytes = size_bytes;
        }

    }
}
