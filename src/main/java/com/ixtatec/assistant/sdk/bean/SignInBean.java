/*
 * Sign-in state returned with a result code and message. DataBean says whether today is already
 * signed and holds a description, a countdown, the number of days signed, an optional message,
 * donation text with its display flag, and a list with one SignInfoBean per day. Each day entry
 * has a status, an amount with its display text, and separate image URLs for the signed, checked
 * and unchecked looks.
 */
package com.ixtatec.assistant.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class SignInBean implements Serializable {

    /**
     * TipsBean declares no fields, so this reference can only tell whether a tips object was
     * present.
     */
    private TipsBean tips;
    private String msg;
    private DataBean data;
    private int rc;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TipsBean getTips() {
        return tips;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class TipsBean implements Serializable {

    }

    public static class DataBean implements Serializable {

        /**
         * The accessors for this flag drop the "is" prefix (isDisplayDonate, setDisplayDonate),
         * unlike the todaySign accessors below.
         */
        private boolean isDisplayDonate;//是否显示捐赠
        /**
         * The accessors keep a doubled prefix, isIsTodaySign and setIsTodaySign, so any code that
         * finds a property by its accessor name must use those forms.
         */
        private boolean isTodaySign;//当前是否已经签到
        private String signDesc;
        /**
         * Like every int field here, this defaults to 0 when never assigned.
         */
        private int countDown;
        private int alreadySignCount;
        private ShowMsgBean showMsg;
        /**
         * The list reference is stored and returned as it is, so changes made through the list
         * from getSignInfo show up in this bean.
         */
        private List<SignInfoBean> signInfo;
        /**
         * Unlike the other fields of DataBean, donateDesc has only a getter.
         */
        private String donateDesc;

        public boolean isDisplayDonate() {
            return isDisplayDonate;
        }

        public void setDisplayDonate(boolean displayDonate) {
            isDisplayDonate = displayDonate;
        }

        public boolean isIsTodaySign() {
            return isTodaySign;
        }

        public void setIsTodaySign(boolean todaySign) {
            isTodaySign = todaySign;
        }

        public String getSignDesc() {
            return signDesc;
        }

        public void setSignDesc(String signDesc) {
            this.signDesc = signDesc;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public int getAlreadySignCount() {
            return alreadySignCount;
        }

        public void setAlreadySignCount(int alreadySignCount) {
            this.alreadySignCount = alreadySignCount;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public List<SignInfoBean> getSignInfo() {
            return signInfo;
        }

        public void setSignInfo(List<SignInfoBean> signInfo) {
            this.signInfo = signInfo;
        }

        public String getDonateDesc() {
            return donateDesc;
        }

        public static class ShowMsgBean implements Serializable {

            private String msg;
            /**
             * The accessors are isIsShow and setIsShow; the flag defaults to false when never
             * assigned.
             */
            private boolean isShow;

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public boolean isIsShow() {
                return isShow;
            }

            public void setIsShow(boolean show) {
                isShow = show;
            }
        }

        public static class SignInfoBean implements Serializable {

            /**
             * Named values for signStatus, so callers can compare getSignStatus() against these
             * instead of bare 1, 2 and 3. A status of 0 means the field was never assigned, and it
             * matches none of them.
             */
            public static final int ABLE_SIGN = 1;
            public static final int HAD_SIGN = 2;
            public static final int NOT_SIGN = 3;


            private int signStatus; //1 当日可领取 2已经领取 3未领取

            /**
             * Each of the three image URLs is a separate String and any of them may be null;
             * nothing here falls back from one to another.
             */
            private String signedImgUrl; //已经签到之后显示的图片路径

            private String checkedCoinImgUrl; //选中图标

            private String unCheckedCoinImgUrl; //未选中图标

            private int amount;//数量

            private String amountName; //文字显示

            private int dayId;

            private String dayName;

            public String getUnCheckedCoinImgUrl() {
                return unCheckedCoinImgUrl;
            }

            public void setUnCheckedCoinImgUrl(String unCheckedCoinImgUrl) {
                this.unCheckedCoinImgUrl = unCheckedCoinImgUrl;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public String getAmountName() {
                return amountName;
            }

            public void setAmountName(String amountName) {
                this.amountName = amountName;
            }

            public int getDayId() {
                return dayId;
            }

            public void setDayId(int dayId) {
                this.dayId = dayId;
            }

            public String getCheckedCoinImgUrl() {
                return checkedCoinImgUrl;
            }

            public void setCheckedCoinImgUrl(String checkedCoinImgUrl) {
                this.checkedCoinImgUrl = checkedCoinImgUrl;
            }

            public String getSignedImgUrl() {
                return signedImgUrl;
            }

            public void setSignedImgUrl(String signedImgUrl) {
                this.signedImgUrl = signedImgUrl;
            }

            /**
             * Returns the raw int; nothing here checks that it is one of the three constants.
             */
            public int getSignStatus() {
                return signStatus;
            }

            public void setSignStatus(int signStatus) {
                this.signStatus = signStatus;
            }

            public String getDayName() {
                return dayName;
            }

            public void setDayName(String dayName) {
                this.dayName = dayName;
            }
        }
    }
}
