/*
 * Holds a goods response for in-app purchases: rc, msg, an empty TipsBean and a DataBean. DataBean
 * joins a ShowMsgBean (a display flag plus text) with an InappPurchaseInfoBean that splits
 * products into two titled lists, managedList of ManagedListBean and subscriptionList of
 * SubscriptionListBean. Both item types carry the same product fields: sku, title, description,
 * icons, currency, priceMicros, showPrice, purchaseType and disabled. Only ManagedListBean adds a
 * selection flag, and all access is plain get and set with no validation.
 */
package com.ixtatec.assistant.sdk.account.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表
 */

public class GoodsList implements Serializable {

    private DataBean data;
    /**
     * Result code and message sit beside data at the top level, so a response can carry rc and msg
     * while data is still null.
     */
    private String msg;
    private int rc;
    private TipsBean tips;

    /**
     * data stays null until setData is called, so readers of getData() must handle null before
     * walking into inappPurchaseInfo.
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

    public static class DataBean implements Serializable {

        private InappPurchaseInfoBean inappPurchaseInfo;
        /**
         * Independent of inappPurchaseInfo, so either may be set without the other.
         */
        private ShowMsgBean showMsg;

        public InappPurchaseInfoBean getInappPurchaseInfo() {
            return inappPurchaseInfo;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public void setInappPurchaseInfo(InappPurchaseInfoBean inappPurchaseInfo) {
            this.inappPurchaseInfo = inappPurchaseInfo;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public static class ShowMsgBean implements Serializable {

            private boolean isShow;
            private String msg;

            public String getMsg() {
                return msg;
            }

            /**
             * Named isIsShow because the field is isShow; a fresh bean returns false.
             */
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

        public static class InappPurchaseInfoBean implements Serializable {

            /**
             * Each title labels its matching list. Nothing links a title to its list, so a title
             * can exist with an empty or null list.
             */
            private String managedTitle;
            private String subscriptionTitle;
            /**
             * Managed and subscription items are separate types, so code that treats them alike
             * has to walk each list on its own. A sku may appear in both lists, since nothing here
             * checks for duplicates.
             */
            private List<ManagedListBean> managedList;
            private List<SubscriptionListBean> subscriptionList;

            /**
             * Returns the stored reference itself, so edits to the list or to item flags are
             * shared with anyone else holding it.
             */
            public List<ManagedListBean> getManagedList() {
                return managedList;
            }

            public String getManagedTitle() {
                return managedTitle;
            }

            public List<SubscriptionListBean> getSubscriptionList() {
                return subscriptionList;
            }

            public String getSubscriptionTitle() {
                return subscriptionTitle;
            }

            public void setManagedList(List<ManagedListBean> managedList) {
                this.managedList = managedList;
            }

            public void setManagedTitle(String managedTitle) {
                this.managedTitle = managedTitle;
            }

            public void setSubscriptionList(List<SubscriptionListBean> subscriptionList) {
                this.subscriptionList = subscriptionList;
            }

            public void setSubscriptionTitle(String subscriptionTitle) {
                this.subscriptionTitle = subscriptionTitle;
            }

            /**
             * One managed item. Unlike SubscriptionListBean it tracks isSelected, which a caller
             * can toggle with setSelected to mark the chosen item.
             */
            public static class ManagedListBean implements Serializable {
                private boolean isSelected;
                private String currency;
                private String description;
                /**
                 * disabled pairs with disabledIconUrl and iconUrl: the bean stores both icons and
                 * leaves the choice between them to whoever reads isDisabled().
                 */
                private boolean disabled;
                private String disabledIconUrl;
                private String iconUrl;
                /**
                 * An int, so the largest value it can hold is 2,147,483,647. It is stored apart
                 * from showPrice and currency, and nothing here derives one from another.
                 */
                private int priceMicros;
                private String purchaseType;
                /**
                 * A display string kept as given. It is not computed from priceMicros, so the two
                 * can disagree if they are set apart.
                 */
                private String showPrice;
                private String sku;
                private String title;

                public String getCurrency() {
                    return currency;
                }

                public String getDescription() {
                    return description;
                }

                public String getDisabledIconUrl() {
                    return disabledIconUrl;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public int getPriceMicros() {
                    return priceMicros;
                }

                public String getPurchaseType() {
                    return purchaseType;
                }

                public String getShowPrice() {
                    return showPrice;
                }

                public String getSku() {
                    return sku;
                }

                public String getTitle() {
                    return title;
                }

                public boolean isDisabled() {
                    return disabled;
                }

                /**
                 * False on a new bean. Setting it on one item does not clear it on other items in
                 * managedList.
                 */
                public boolean isSelected() {
                    return isSelected;
                }

                public void setCurrency(String currency) {
                    this.currency = currency;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setDisabled(boolean disabled) {
                    this.disabled = disabled;
                }

                public void setDisabledIconUrl(String disabledIconUrl) {
                    this.disabledIconUrl = disabledIconUrl;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public void setPriceMicros(int priceMicros) {
                    this.priceMicros = priceMicros;
                }

                public void setSelected(boolean selected) {
                    isSelected = selected;
                }

                public void setPurchaseType(String purchaseType) {
                    this.purchaseType = purchaseType;
                }

                public void setShowPrice(String showPrice) {
                    this.showPrice = showPrice;
                }

                public void setSku(String sku) {
                    this.sku = sku;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Mirrors ManagedListBean field for field, except that it has no selection flag, so
             * any choice among subscriptions must be tracked outside this bean.
             */
            public static class SubscriptionListBean implements Serializable {

                private String currency;
                private String description;
                private boolean disabled;
                private String disabledIconUrl;
                private String iconUrl;
                /**
                 * Uses the same int range as the managed item's price, up to 2,147,483,647.
                 */
                private int priceMicros;
                private String purchaseType;
                private String showPrice;
                private String sku;
                private String title;

                public String getCurrency() {
                    return currency;
                }

                public String getDescription() {
                    return description;
                }

                public String getDisabledIconUrl() {
                    return disabledIconUrl;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public int getPriceMicros() {
                    return priceMicros;
                }

                public String getPurchaseType() {
                    return purchaseType;
                }

                public String getShowPrice() {
                    return showPrice;
                }

                public String getSku() {
                    return sku;
                }

                public String getTitle() {
                    return title;
                }

                /**
                 * As with the managed item, both iconUrl and disabledIconUrl are stored, and the
                 * caller reading this flag picks between them.
                 */
                public boolean isDisabled() {
                    return disabled;
                }

                public void setCurrency(String currency) {
                    this.currency = currency;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setDisabled(boolean disabled) {
                    this.disabled = disabled;
                }

                public void setDisabledIconUrl(String disabledIconUrl) {
                    this.disabledIconUrl = disabledIconUrl;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public void setPriceMicros(int priceMicros) {
                    this.priceMicros = priceMicros;
                }

                public void setPurchaseType(String purchaseType) {
                    this.purchaseType = purchaseType;
                }

                public void setShowPrice(String showPrice) {
                    this.showPrice = showPrice;
                }

                public void setSku(String sku) {
                    this.sku = sku;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }

    /**
     * An empty class, so tips only shows whether the response had that part; it holds no content.
     */
    public static class TipsBean implements Serializable {
    }
}
