/*
 * Holds a donation response: rc and msg, an empty TipsBean, and a DataBean. The DataBean pairs a
 * ShowMsgBean (a flag plus text) with a DonateDetailBean that carries a description and a list of
 * DonateListBean options, each with an sku, an sku description and a selection flag. Every level
 * has plain getters and setters with no checks, so null lists, null strings and duplicate entries
 * pass through unchanged.
 */
package com.ixtatec.assistant.sdk.account.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 赞助列表
 */

public class Donation implements Serializable {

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

    public static class DataBean implements Serializable {

        private DonateDetailBean donateDetail;
        /**
         * The isShow flag and msg are set separately, and nothing here makes msg depend on the
         * flag, so callers must read isIsShow() themselves.
         */
        private ShowMsgBean showMsg;

        public DonateDetailBean getDonateDetail() {
            return donateDetail;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setDonateDetail(DonateDetailBean donateDetail) {
            this.donateDetail = donateDetail;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class DonateDetailBean implements Serializable {

            private String donateDesc;
            /**
             * Stored as given, and the getter returns that same reference, so changes a caller
             * makes to the list, or to the selection flags of its items, are seen by every other
             * holder of this bean.
             */
            private List<DonateListBean> donateList;

            public String getDonateDesc() {
                return donateDesc;
            }

            public List<DonateListBean> getDonateList() {
                return donateList;
            }

            public void setDonateDesc(String donateDesc) {
                this.donateDesc = donateDesc;
            }

            public void setDonateList(List<DonateListBean> donateList) {
                this.donateList = donateList;
            }

            public static class DonateListBean implements Serializable {
                /**
                 * Toggled per option through setSelected, and false on a new option. Nothing here
                 * clears the flag on the other options, so keeping only one option selected is
                 * left to the caller.
                 */
                private boolean isSelected;

                private String sku;
                private String skuDesc;

                public String getSku() {
                    return sku;
                }

                public String getSkuDesc() {
                    return skuDesc;
                }

                public boolean isSelected() {
                    return isSelected;
                }

                public void setSelected(boolean selected) {
                    isSelected = selected;
                }

                public void setSku(String sku) {
                    this.sku = sku;
                }

                public void setSkuDesc(String skuDesc) {
                    this.skuDesc = skuDesc;
                }
            }
        }

        public static class ShowMsgBean implements Serializable {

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
    }

    /**
     * Has no fields, so tips carries no data beyond whether it is null.
     */
    public static class TipsBean implements Serializable {
    }
}
