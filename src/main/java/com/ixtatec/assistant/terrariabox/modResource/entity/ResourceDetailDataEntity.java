package com.ixtatec.assistant.terrariabox.modResource.entity;

import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;

import java.io.Serializable;

/**
 * data of a material detail: the resource (terraria_detail) and what sharing it sends (share_data).
 */
public class ResourceDetailDataEntity implements Serializable {
    private ItemDetailEntity terraria_detail;
    private ItemDetailShareEntity share_data;

    public ItemDetailEntity getTerraria_detail() {
        return terraria_detail;
    }

    public ItemDetailShareEntity getShare_data() {
        return share_data;
    }

    /**
     * The loader builds bean (the download button's state) from the other fields.
     */
    public class ItemDetailEntity implements Serializable {
        private String title;
        private String en_title;
        private String author;
        private String display_game_code;
        private String game_code;
        private String time;
        private String size;
        private int size_bytes;
        private String description;
        private String attentions;
        private String icon_url;
        private String[] images;
        private String download_url;
        private String qq_key;
        private int is_compare;

        private DownloadInfo.DataBean.GameListBean bean;

        public String getTitle() {
            return title;
        }

        public String getEn_title() {
            return en_title;
        }

        public String getAuthor() {
            return author;
        }

        public String getDisplay_game_code() {
            return display_game_code;
        }

        public String getGame_code() {
            return game_code;
        }

        public String getTime() {
            return time;
        }

        public String getSize() {
            return size;
        }

        public int getSize_bytes() {
            return size_bytes;
        }

        public String getDescription() {
            return description;
        }

        public String getAttentions() {
            return attentions;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String[] getImages() {
            return images;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getQq_key() {
            return qq_key;
        }

        public int is_compare() {
            return is_compare;
        }

        public DownloadInfo.DataBean.GameListBean getBean() {
            return bean;
        }

        public void setBean(DownloadInfo.DataBean.GameListBean bean) {
            this.bean = bean;
        }
    }

    public class ItemDetailShareEntity implements Serializable {
        private String desc;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }
}
