/*
 * Holds a list of dialog entries as plain Serializable beans. Each entry pairs display text
 * (title, detail) with product and purchase fields such as a price, goods id and SKU.
 */
package com.ixtatec.assistant.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable rather than Parcelable. Because no serialVersionUID is declared, the JVM derives
 * one from the class shape, and changing the fields changes it for previously written streams.
 */
public class DialogConfigBean implements Serializable {

    /**
     * Null until setConfig is called or a deserialized stream supplies it.
     */
    private List<DialogListBean> config;

    public List<DialogListBean> getConfig() {
        return config;
    }

    public void setConfig(List<DialogListBean> config) {
        this.config = config;
    }

    public static class DialogListBean implements Serializable {
        private int pageId;
        private String title;
        private String detail;
        /**
         * price is an int and showPrice a separate String; nothing here derives one from the other
         * or keeps them in step.
         */
        private int price;
        private String productName;
        private String productDetail;
        private String goodsId;
        private String sku;
        private String skuType;
        private String showPrice;

        /**
         * Stores every argument as given, with no null or range checks.
         */
        public DialogListBean(int pageId, String title, String detail, int price, String productName, String productDetail, String goodsId, String sku, String skuType, String showPrice) {
            this.pageId = pageId;
            this.title = title;
            this.detail = detail;
            this.price = price;
            this.productName = productName;
            this.productDetail = productDetail;
            this.goodsId = goodsId;
            this.sku = sku;
            this.skuType = skuType;
            this.showPrice = showPrice;
        }

        public String getDetail() {
            return detail;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public int getPageId() {
            return pageId;
        }

        public int getPrice() {
            return price;
        }

        public String getProductDetail() {
            return productDetail;
        }

        public String getProductName() {
            return productName;
        }

        public String getShowPrice() {
            return showPrice;
        }

        public String getSku() {
            return sku;
        }

        public String getSkuType() {
            return skuType;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Setters exist only for detail, pageId, showPrice and title; the other six fields keep
         * their constructor values.
         */
        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public void setShowPrice(String showPrice) {
            this.showPrice = showPrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
