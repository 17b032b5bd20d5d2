/*
 * Serializable holder for a promotion response with the same outer shape as GameMsgBean: result
 * code rc, message, tips and a data section. Its data section pairs a show-message flag and text
 * with a list of promoted apps, each holding download, play and icon links, an image, a title, a
 * package name, a video id and an installed flag. There is no logic beyond plain getters and
 * setters, and getters return the stored references.
 */
package com.ixtatec.assistant.sdk.biz.laucher.bean;

import java.io.Serializable;
import java.util.List;

public class SpreadBean implements Serializable{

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
     * Distinct from GameMsgBean.DataBean even though both carry a ShowMsgBean; the two nested
     * types are separate classes and cannot be swapped for each other.
     */
    public static class DataBean  implements Serializable{

        private ShowMsgBean showMsg;
        /**
         * spreadList is stored as given, so it may be null or empty and callers must check before
         * iterating.
         */
        private List<SpreadListBean> spreadList;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<SpreadListBean> getSpreadList() {
            return spreadList;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setSpreadList(List<SpreadListBean> spreadList) {
            this.spreadList = spreadList;
        }

        /**
         * Same shape as the show-message type in GameMsgBean, with the isIsShow getter for the
         * isShow field.
         */
        public static class ShowMsgBean  implements Serializable{

            private String msg;
            private boolean isShow;

            public String getMsg() {
                return msg;
            }

            public boolean isIsShow() {
                return isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }
        }

        /**
         * One promoted app entry; the links, texts and installed flag are independent and no field
         * is derived from another.
         */
        public static class SpreadListBean implements Serializable{

            private String spreadDownloadUrl;
            private String ytbVideoId;
            private String spreadIcon;
            private String spreadImage;
            private String spreadTitle;
            private String spreadPkgName;
            private String spreadPlayUrl;
            /**
             * The accessors for this field are isInstall and setInstall, so bean-style naming sees
             * a property called install, unlike ShowMsgBean, whose isShow field is exposed through
             * isIsShow and setIsShow.
             */
            private boolean isInstall;

            public String getSpreadDownloadUrl() {
                return spreadDownloadUrl;
            }

            public String getSpreadIcon() {
                return spreadIcon;
            }

            public String getSpreadImage() {
                return spreadImage;
            }

            public String getSpreadPkgName() {
                return spreadPkgName;
            }

            public String getSpreadPlayUrl() {
                return spreadPlayUrl;
            }

            public String getSpreadTitle() {
                return spreadTitle;
            }

            public String getYtbVideoId() {
                return ytbVideoId;
            }

            public boolean isInstall() {
                return isInstall;
            }

            public void setInstall(boolean install) {
                isInstall = install;
            }

            public void setSpreadDownloadUrl(String spreadDownloadUrl) {
                this.spreadDownloadUrl = spreadDownloadUrl;
            }

            public void setSpreadIcon(String spreadIcon) {
                this.spreadIcon = spreadIcon;
            }

            public void setSpreadImage(String spreadImage) {
                this.spreadImage = spreadImage;
            }

            public void setSpreadPkgName(String spreadPkgName) {
                this.spreadPkgName = spreadPkgName;
            }

            public void setSpreadPlayUrl(String spreadPlayUrl) {
                this.spreadPlayUrl = spreadPlayUrl;
            }

            public void setSpreadTitle(String spreadTitle) {
                this.spreadTitle = spreadTitle;
            }

            public void setYtbVideoId(String ytbVideoId) {
                this.ytbVideoId = ytbVideoId;
            }
        }
    }

    /**
     * Has no fields, so tips content is not kept.
     */
    public static class TipsBean implements Serializable{
    }
}
