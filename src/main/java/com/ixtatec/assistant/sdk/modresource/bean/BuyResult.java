/*
 * Holds a purchase response: rc and msg, plus a DataBean with the commodity id, a bought flag, an
 * int status with its text, and a ShowMsgBean (a flag plus a message). Only some fields have
 * setters. The outer class cannot set data, and DataBean cannot set hasBuy or showMsg, so through
 * these methods those fields stay null or false.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import java.io.Serializable;

/**
 * 购买结果
 */

public class BuyResult implements Serializable {

    private DataBean data;
    private String msg;
    private int rc;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class ShowMsgBean implements Serializable {

        /**
         * Getters only; isShow() returns the field of the same name, which is false on a new bean.
         */
        private boolean isShow;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public boolean isShow() {
            return isShow;
        }
    }

    public static class DataBean implements Serializable {

        private String commodityId;
        private boolean hasBuy;
        private ShowMsgBean showMsg;
        /**
         * status and statusText have separate setters, so the text is not derived from the code.
         */
        private int status;
        private String statusText;

        public String getCommodityId() {
            return commodityId;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public boolean isHasBuy() {
            return hasBuy;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }
    }
}
