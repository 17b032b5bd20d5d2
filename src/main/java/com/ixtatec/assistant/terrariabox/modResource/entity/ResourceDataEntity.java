package com.ixtatec.assistant.terrariabox.modResource.entity;

import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * data of a list page: the next page's path and the rows. getLoadMoreUrl reads next_page_url,
 * getPic image, getVersion game_code and getResourceId fm_id.
 */
public class ResourceDataEntity implements Serializable {
    private String next_page_url;
    private List<ItemEntity> material_list;

    public String getLoadMoreUrl() {
        return next_page_url;
    }

    public List<ItemEntity> getmaterial_list() {
        return material_list;
    }

    /**
     * A resource row, or an ad row when adEntity is set. The loader builds bean (the download
     * button's state) from the other fields.
     */
    public class ItemEntity implements Serializable {
        private int fm_id;
        private String title;
        private String en_title;
        private String image;
        private String size;
        private int size_bytes;
        private String download_count;
        private String download_url;
        private String author;
        private String game_code;
        private int is_compare;

        private DownloadInfo.DataBean.GameListBean bean;
        private transient IAd adEntity;

        public int getResourceId() {
            return fm_id;
        }

        public String getTitle() {
            return title;
        }

        public String getEn_title() {
            return en_title;
        }

        public String getPic() {
            return image;
        }

        public String getSize() {
            return size;
        }

        public int getSize_bytes() {
            return size_bytes;
        }

        public String getDownloadCount() {
            return download_count;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getAuthor() {
            return author;
        }

        public String getVersion() {
            return game_code;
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

        public IAd getAdEntity() {
            return adEntity;
        }

        public void setAdEntity(IAd adEntity) {
            this.adEntity = adEntity;
        }
    }
}
