/*
 * Serializable data holder for an incentive-task response. The top level has a result code and
 * message, a data part with the task list and a message flag, and an empty tips part. Any field
 * missing from the source stays null, 0 or false.
 */
package com.ixtatec.assistant.sdk.biz.other.bean;

import java.io.Serializable;
import java.util.List;

public class IncentiveBean implements Serializable{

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

    /**
     * The getter returns the stored task list itself, so a caller that changes it changes this
     * bean.
     */
    public static class DataBean implements Serializable{

        private List<IncentiveTask> incentiveTaskList;
        private ShowMsgBean showMsg;

        public List<IncentiveTask> getIncentiveTaskList() {
            return incentiveTaskList;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setIncentiveTaskList(List<IncentiveTask> incentiveTaskList) {
            this.incentiveTaskList = incentiveTaskList;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        /**
         * Pairs a boolean with a message text. The boolean's getter is named isIsShow.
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
    }

    /**
     * Has no fields, so no tips content is kept.
     */
    public static class TipsBean implements Serializable{
    }
}
