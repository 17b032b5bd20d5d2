/*
 * Serializable data holder for a response that lists purchasable goods. It has the same outer
 * shape as the incentive response: result code, message, data and an empty tips part. The data
 * part carries a content string, a show-message flag with text, and the goods list. Each goods
 * entry has price and discount fields, purchase state, ad page ids and related mods. Every type
 * here is plain accessors with no checks, so any field missing from the source stays null, 0 or
 * false.
 */
package com.ixtatec.assistant.sdk.biz.other.bean;

import java.io.Serializable;
import java.util.List;

public class NoAdListBean implements Serializable{

    private DataBean data;
    private String msg;
    private int rc;
    private TipsBean tips;

    /**
     * Returns null when no data part was set, so callers should check it before reading goods.
     */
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

    /**
     * Groups the three data fields. goodsList is stored and returned as the same list reference,
     * so changes to it show in this bean.
     */
    public static class DataBean implements Serializable{

        private String freeAdContent;
        private ShowMsgBean showMsg;
        private List<GoodsListBean> goodsList;

        public String getFreeAdContent() {
            return freeAdContent;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setFreeAdContent(String freeAdContent) {
            this.freeAdContent = freeAdContent;
        }

        public void setGoodsList(List<GoodsListBean> goodsList) {
            this.goodsList = goodsList;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        /**
         * Has the same shape as the show-message type in the incentive response, but it is a
         * separate class, so the two cannot be used in place of each other.
         */
        public static class ShowMsgBean implements Serializable{

            private boolean isShow;
            private String msg;

            public String getMsg() {
                return msg;
            }

            public boolean isIsShow() {
                return isShow;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * One purchasable item. price is an int while originalPrice and discountPrice are strings;
         * nothing here converts between them.
         */
        public static class GoodsListBean implements Serializable{

            private String activityDesc;
            private String appContent;
            private String appTitle;
            private String desc;
            /**
             * Stored as a long and written by both setters below.
             */
            private long discountEndTime;
            private String discountPrice;
            private String goodsId;
            /**
             * These three flags default to false. Their getters are isHasBuy, isIsAllMod and
             * isIsDiscount.
             */
            private boolean hasBuy;
            private boolean isAllMod;
            private boolean isDiscount;
            private String originalPrice;
            private int price;
            private String purchasedButtonText;
            private String reverseContent;
            private String reverseTitle;
            private String sku;
            private String skuType;
            private String title;
            /**
             * The getter returns this list itself, not a copy.
             */
            private List<Integer> adPageIds;
            /**
             * Each entry pairs a mod id with its name.
             */
            private List<RelateModsBean> relateMods;

            public String getActivityDesc() {
                return activityDesc;
            }

            public List<Integer> getAdPageIds() {
                return adPageIds;
            }

            public String getAppContent() {
                return appContent;
            }

            public String getAppTitle() {
                return appTitle;
            }

            public String getDesc() {
                return desc;
            }

            public long getDiscountEndTime() {
                return discountEndTime;
            }

            public String getDiscountPrice() {
                return discountPrice;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public int getPrice() {
                return price;
            }

            public String getPurchasedButtonText() {
                return purchasedButtonText;
            }

            public List<RelateModsBean> getRelateMods() {
                return relateMods;
            }

            public String getReverseContent() {
                return reverseContent;
            }

            public String getReverseTitle() {
                return reverseTitle;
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

            public boolean isHasBuy() {
                return hasBuy;
            }

            public boolean isIsAllMod() {
                return isAllMod;
            }

            public boolean isIsDiscount() {
                return isDiscount;
            }

            public void setActivityDesc(String activityDesc) {
                this.activityDesc = activityDesc;
            }

            public void setAdPageIds(List<Integer> adPageIds) {
                this.adPageIds = adPageIds;
            }

            public void setAppContent(String appContent) {
                this.appContent = appContent;
            }

            public void setAppTitle(String appTitle) {
                this.appTitle = appTitle;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            /**
             * An int argument selects this overload and is widened to long, so
             * setDiscountEndTime(1500) stores 1500L. The long overload below stores its value as
             * is.
             */
            public void setDiscountEndTime(int discountEndTime) {
                this.discountEndTime = discountEndTime;
            }

            public void setDiscountEndTime(long discountEndTime) {
                this.discountEndTime = discountEndTime;
            }

            public void setDiscountPrice(String discountPrice) {
                this.discountPrice = discountPrice;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public void setHasBuy(boolean hasBuy) {
                this.hasBuy = hasBuy;
            }

            public void setIsAllMod(boolean isAllMod) {
                this.isAllMod = isAllMod;
            }

            public void setIsDiscount(boolean isDiscount) {
                this.isDiscount = isDiscount;
            }

            public void setOriginalPrice(String originalPrice) {
                this.originalPrice = originalPrice;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setPurchasedButtonText(String purchasedButtonText) {
                this.purchasedButtonText = purchasedButtonText;
            }

            public void setRelateMods(List<RelateModsBean> relateMods) {
                this.relateMods = relateMods;
            }

            public void setReverseContent(String reverseContent) {
                this.reverseContent = reverseContent;
            }

            public void setReverseTitle(String reverseTitle) {
                this.reverseTitle = reverseTitle;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public void setSkuType(String skuType) {
                this.skuType = skuType;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Both fields are strings, so a numeric mod id is kept as text.
             */
            public static class RelateModsBean implements Serializable{

                private String modId;
                private String modName;

                public String getModId() {
                    return modId;
                }

                public String getModName() {
                    return modName;
                }

                public void setModId(String modId) {
                    this.modId = modId;
                }

                public void setModName(String modName) {
                    this.modName = modName;
                }
            }
        }
    }

    /**
     * Has no fields, so no tips content is kept.
     */
    public static class TipsBean implements Serializable{
    }
}
