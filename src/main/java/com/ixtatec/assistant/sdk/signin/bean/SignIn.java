/*
 * Models the sign-in state reply: msg and rc beside a DataBean with counters, display flags, a
 * ShowMsgBean message and one SignInfoBean per day, plus an empty TipsBean. Every level is
 * Serializable and has public getters and setters, so a caller can both read a reply and build or
 * adjust one. Boolean fields named with an "is" prefix get getters such as isIsTodaySign and
 * isIsShow.
 */
package com.ixtatec.assistant.sdk.signin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 签到json
 */
@SuppressWarnings("all")
public class SignIn implements Serializable {

    private String msg;
    private int rc;
    private DataBean data;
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

        private int alreadySignCount;
        private int countDown;
        private String donateDesc;
        private boolean isDisplayDonate;
        private boolean isTodaySign;
        private ShowMsgBean showMsg;
        private String signDesc;
        /**
         * Per-day entries in list order; the getter and setter pass this list reference through
         * without copying.
         */
        private List<SignInfoBean> signInfo;

        public int getAlreadySignCount() {
            return alreadySignCount;
        }

        public int getCountDown() {
            return countDown;
        }

        public String getDonateDesc() {
            return donateDesc;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public String getSignDesc() {
            return signDesc;
        }

        public List<SignInfoBean> getSignInfo() {
            return signInfo;
        }

        /**
         * Named after the flag with its prefix dropped, as is setDisplayDonate, while isTodaySign
         * keeps the prefix in both its getter and its setter.
         */
        public boolean isDisplayDonate() {
            return isDisplayDonate;
        }

        public boolean isIsTodaySign() {
            return isTodaySign;
        }

        public void setAlreadySignCount(int alreadySignCount) {
            this.alreadySignCount = alreadySignCount;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        /**
         * Assigns the field without this, which works because the parameter name differs from the
         * field name.
         */
        public void setDisplayDonate(boolean displayDonate) {
            isDisplayDonate = displayDonate;
        }

        public void setIsTodaySign(boolean isTodaySign) {
            this.isTodaySign = isTodaySign;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setSignDesc(String signDesc) {
            this.signDesc = signDesc;
        }

        public void setSignInfo(List<SignInfoBean> signInfo) {
            this.signInfo = signInfo;
        }

        public static class ShowMsgBean implements Serializable {

            private boolean isShow;
            private String msg;

            public boolean isIsShow() {
                return isShow;
            }

            public String getMsg() {
                return msg;
            }

            /**
             * Same pattern as setDisplayDonate: the parameter show differs from the field isShow.
             */
            public void setIsShow(boolean show) {
                isShow = show;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

        }

        public static class SignInfoBean implements Serializable {
            /**
             * Three status codes, with ABLE_SIGN = 1 and HAD_SIGN = 2 below; none of them is 0, so
             * an int left at its default of 0, such as a new SignInfoBean's signStatus, matches
             * none of them.
             */
            public static final int NOT_SIGN = 3;
            public static final int ABLE_SIGN = 1; // 可签到
            public static final int HAD_SIGN = 2;

            /**
             * The numeric amount is stored apart from amountName, its text form; no code here
             * keeps the two in step.
             */
            private int amount;
            private String amountName;
            /**
             * Two image address strings, one per checked state, beside signedImgUrl below; each is
             * only held and returned.
             */
            private String checkedCoinImgUrl;
            private String unCheckedCoinImgUrl;
            private String dayName;
            private String signedImgUrl;
            private int signStatus;
            /**
             * dayId is a separate number from dayName; setDayId and setDayName change them
             * independently.
             */
            private int dayId;

            public int getAmount() {
                return amount;
            }

            public String getAmountName() {
                return amountName;
            }

            public String getCheckedCoinImgUrl() {
                return checkedCoinImgUrl;
            }

            public int getDayId() {
                return dayId;
            }

            public String getDayName() {
                return dayName;
            }

            public int getSignStatus() {
                return signStatus;
            }

            public String getSignedImgUrl() {
                return signedImgUrl;
            }

            public String getUnCheckedCoinImgUrl() {
                return unCheckedCoinImgUrl;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setAmountName(String amountName) {
                this.amountName = amountName;
            }

            public void setCheckedCoinImgUrl(String checkedCoinImgUrl) {
                this.checkedCoinImgUrl = checkedCoinImgUrl;
            }

            public void setDayId(int dayId) {
                this.dayId = dayId;
            }

            public void setDayName(String dayName) {
                this.dayName = dayName;
            }

            public void setSignStatus(int signStatus) {
                this.signStatus = signStatus;
            }

            public void setSignedImgUrl(String signedImgUrl) {
                this.signedImgUrl = signedImgUrl;
            }

            public void setUnCheckedCoinImgUrl(String unCheckedCoinImgUrl) {
                this.unCheckedCoinImgUrl = unCheckedCoinImgUrl;
            }
        }
    }

    /**
     * Declares no fields, so a TipsBean serializes to nothing but its class, and getTips only
     * tells whether one is set or null.
     */
    public static class TipsBean implements Serializable {
    }
}
