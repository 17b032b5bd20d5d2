/*
 * Loads the goods-dialog configuration on a background thread and stores it in AppSettings.
 * Constructing the loader starts a load right away. loadInBackground calls fetchDialogConfig,
 * which posts to the commodity list endpoint, stores the raw reply text and hands it to
 * saveDialogConfig. That method parses the text into the private DialogBean tree, reports to
 * Analytics when the free-goods list is missing or empty, then flattens each goods item into one
 * DialogConfigBean.DialogListBean per ad page id and saves the list as JSON. The loader's own
 * result is always null; all output goes through AppSettings.
 */
package com.ixtatec.assistant.sdk.biz.other.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.sdk.bean.DialogConfigBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the raw AsyncTaskLoader type, so loadInBackground is declared to return Object.
 */
public class DialogMsgConfigloader extends AsyncTaskLoader {


    public DialogMsgConfigloader(Context context) {
        super(context);
        // This class does not override onStartLoading, so this call is what starts the load. Each
        // new instance schedules loadInBackground once on a worker thread.
        forceLoad();
    }

    /**
     * Rebuilds the whole dialog config and overwrites the stored copy, but only when the reply
     * parses to a bean whose rc is 0. On any other outcome, including an exception anywhere in the
     * method, the stored config is left as it was.
     */
    private void saveDialogConfig(String response) {
        try {
            DialogBean dialogBean = JsonUtils.fromJson(response, DialogBean.class);
            // Runs before the rc check, so a missing or empty free-goods list is reported even for
            // a reply whose rc is not 0.
            reportMissingFreeAdGoods(response, dialogBean);

            if (dialogBean == null || dialogBean.getRc() != 0) return;
            // A null data or freeAdGoods throws here or in the loop below. The catch only prints
            // the exception, so nothing is saved and the previous config survives.
            List<DialogBean.DataBean.FreeAdGoodsBean> freeAdGoods = dialogBean.getData().getFreeAdGoods();
            DialogConfigBean config = new DialogConfigBean();
            List<DialogConfigBean.DialogListBean> configList = new ArrayList<>();
            for (DialogBean.DataBean.FreeAdGoodsBean goodsBean : freeAdGoods) {
                List<Integer> adPageIds = goodsBean.getAdPageIds();
                // Each page id yields its own entry carrying the same goods values. For example, a
                // goods item with adPageIds [3, 7] and isAllMod true adds three entries, for pages
                // 3, 7 and -100. A null adPageIds, or a null element that cannot unbox to int,
                // throws and ends the whole save.
                for (int page : adPageIds) {
                    configList.add(new DialogConfigBean.DialogListBean(page, goodsBean.getAppTitle(), goodsBean.getAppContent(), goodsBean.getPrice(),
                            goodsBean.getTitle(), goodsBean.getDesc(), goodsBean.getGoodsId(), goodsBean.getSku(), goodsBean.getSkuType(),
                            goodsBean.getDiscountPrice()));
                }
                if (goodsBean.isAllMod) {
                    // An item marked isAllMod gets one extra entry under the fixed page id -100,
                    // added after its per-page entries.
                    configList.add(new DialogConfigBean.DialogListBean(-100, goodsBean.getAppTitle(), goodsBean.getAppContent(), goodsBean.getPrice(),
                            goodsBean.getTitle(), goodsBean.getDesc(), goodsBean.getGoodsId(), goodsBean.getSku(), goodsBean.getSkuType(),
                            goodsBean.getDiscountPrice()));
                    // Stored at once, before the config is saved. If a later item throws, this
                    // flag is already written while the config is not. When several items are
                    // marked isAllMod, the last one's hasBuy is what remains.
                    AppSettings.setAllModHasBuy(goodsBean.hasBuy);

                }
            }
            config.setConfig(configList);
            // Replaces the stored config with the newly built list. An empty freeAdGoods list
            // still reaches this line and saves a config with no entries.
            AppSettings.saveDialogConfig(JsonUtils.toJson(config));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上报上服务器返回的 免费数据包含异常的情况
     *
     * @param response 请求响应
     * @param bean     解析后的数据bean
     */
    private void reportMissingFreeAdGoods(String response, DialogBean bean) {
        try {
            // When bean.getData() is null, this condition throws inside the try. The exception is
            // only printed, so no event is sent in that case.
            if (bean != null && (bean.getData().getFreeAdGoods() == null || bean.getData().getFreeAdGoods().size() == 0)) {
                Map<String, String> params = new HashMap<>();
                // Re-reads the raw text with org.json rather than using the bean, so the event
                // carries what the server actually sent under freeAdGoods. An explicit empty array
                // gives "[]", while an absent key or a non-array value gives a null parameter.
                JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                JSONArray array = jsonObject.optJSONArray("freeAdGoods");
                params.put("freeGoods", array == null ? null : array.toString());
                Analytics.logEvent("server_data_no_freeAdGoods_action", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null on every path. Callers read the result from AppSettings, not from this return
     * value. An exception from the request is caught here, so in that case neither the raw
     * response nor the config is saved.
     */
    public String fetchDialogConfig() {
        try {
            String response = ApiClient.postJson("/box/commodity/get_list", null);
            // The raw response is stored only when it is non-empty, so an empty or null reply
            // keeps the last stored response. saveDialogConfig still runs on that reply, and its
            // own checks and catch decide whether anything is saved.
            if (!TextUtils.isEmpty(response)) {
                AppSettings.saveDialogResponse(response);
            }
            saveDialogConfig(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object loadInBackground() {
        // AsyncTaskLoader calls this on a worker thread, so the network request and the
        // AppSettings writes happen off the main thread. The null it returns is what the loader
        // delivers.
        return fetchDialogConfig();
    }

    /**
     * Private model of the commodity-list reply, seen only inside this loader. Within this file,
     * saveDialogConfig and reportMissingFreeAdGoods read rc and data.freeAdGoods from it.
     */
    private static class DialogBean implements Serializable {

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

            /**
             * May be null or empty. reportMissingFreeAdGoods reports both cases; a null list makes
             * saveDialogConfig stop without saving, while an empty one saves an empty config.
             */
            private List<FreeAdGoodsBean> freeAdGoods;
            private List<TrialInfoBean> trialInfo;
            private TrialAllBean trialAll;
            private ShowMsgBean showMsg;

            public List<FreeAdGoodsBean> getFreeAdGoods() {
                return freeAdGoods;
            }

            public ShowMsgBean getShowMsg() {
                return showMsg;
            }

            public TrialAllBean getTrialAll() {
                return trialAll;
            }

            public List<TrialInfoBean> getTrialInfo() {
                return trialInfo;
            }

            public void setFreeAdGoods(List<FreeAdGoodsBean> freeAdGoods) {
                this.freeAdGoods = freeAdGoods;
            }

            public void setShowMsg(ShowMsgBean showMsg) {
                this.showMsg = showMsg;
            }

            public void setTrialAll(TrialAllBean trialAll) {
                this.trialAll = trialAll;
            }

            public void setTrialInfo(List<TrialInfoBean> trialInfo) {
                this.trialInfo = trialInfo;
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

            /**
             * One goods item. saveDialogConfig copies nine of its values (appTitle, appContent,
             * price, title, desc, goodsId, sku, skuType and discountPrice), plus one page id, into
             * each DialogListBean it creates.
             */
            public static class FreeAdGoodsBean implements Serializable {

                private String appContent;
                private String appTitle;
                private String activityDesc;
                private String title;
                private String desc;
                private String discountPrice;
                private String goodsId;
                /**
                 * Read by saveDialogConfig only for items whose isAllMod is true, and then written
                 * to AppSettings as a single flag.
                 */
                private boolean hasBuy;
                /**
                 * saveDialogConfig reads this field directly rather than through isIsAllMod; Java
                 * lets the enclosing class reach private members of its nested classes.
                 */
                private boolean isAllMod;
                private boolean isDiscount;
                private String originalPrice;
                /**
                 * An int, while discountPrice and originalPrice are Strings; only price and
                 * discountPrice are copied into the config entries.
                 */
                private int price;
                private String purchasedButtonText;
                private String reverseContent;
                private String reverseTitle;
                private String sku;
                private String skuType;
                /**
                 * Each element becomes one config entry. An empty list yields no per-page entries,
                 * but an item marked isAllMod still gets its -100 entry.
                 */
                private List<Integer> adPageIds;
                private List<?> relateMods;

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

                public List<?> getRelateMods() {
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

                public void setRelateMods(List<?> relateMods) {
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
            }

            /**
             * Per-commodity trial details. price is an int with a separate priceText string, and
             * hasBuy here is kept apart from FreeAdGoodsBean's hasBuy.
             */
            public static class TrialInfoBean implements Serializable {

                private String commodityId;
                private String commodityTitle;
                private String commodityDesc;
                private String iconUrl;
                private int status;
                private String statusText;
                private int price;
                private String priceText;
                private int cooldown;
                private int trialCnt;
                private int trialTime;
                private boolean supportTrial;
                private String desc;
                private String unlockTips;
                private boolean hasBuy;

                public boolean isHasBuy() {
                    return hasBuy;
                }

                public String getCommodityDesc() {
                    return commodityDesc;
                }

                public String getCommodityId() {
                    return commodityId;
                }

                public String getCommodityTitle() {
                    return commodityTitle;
                }

                public int getCooldown() {
                    return cooldown;
                }

                public String getDesc() {
                    return desc;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public int getPrice() {
                    return price;
                }

                public String getPriceText() {
                    return priceText;
                }

                public int getStatus() {
                    return status;
                }

                public String getStatusText() {
                    return statusText;
                }

                public int getTrialCnt() {
                    return trialCnt;
                }

                public int getTrialTime() {
                    return trialTime;
                }

                public String getUnlockTips() {
                    return unlockTips;
                }

                public boolean isSupportTrial() {
                    return supportTrial;
                }

                public void setCommodityDesc(String commodityDesc) {
                    this.commodityDesc = commodityDesc;
                }

                public void setCommodityId(String commodityId) {
                    this.commodityId = commodityId;
                }

                public void setCommodityTitle(String commodityTitle) {
                    this.commodityTitle = commodityTitle;
                }

                public void setCooldown(int cooldown) {
                    this.cooldown = cooldown;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setHasBuy(boolean hasBuy) {
                    this.hasBuy = hasBuy;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                public void setPriceText(String priceText) {
                    this.priceText = priceText;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setStatusText(String statusText) {
                    this.statusText = statusText;
                }

                public void setSupportTrial(boolean supportTrial) {
                    this.supportTrial = supportTrial;
                }

                public void setTrialCnt(int trialCnt) {
                    this.trialCnt = trialCnt;
                }

                public void setTrialTime(int trialTime) {
                    this.trialTime = trialTime;
                }

                public void setUnlockTips(String unlockTips) {
                    this.unlockTips = unlockTips;
                }
            }

            public static class TrialAllBean implements Serializable {

                private String trialIconUrl;
                private String trialTitle;
                private String trialButtonText;
                private String trialDesc;

                public String getTrialButtonText() {
                    return trialButtonText;
                }

                public String getTrialDesc() {
                    return trialDesc;
                }

                public String getTrialIconUrl() {
                    return trialIconUrl;
                }

                public String getTrialTitle() {
                    return trialTitle;
                }

                public void setTrialButtonText(String trialButtonText) {
                    this.trialButtonText = trialButtonText;
                }

                public void setTrialDesc(String trialDesc) {
                    this.trialDesc = trialDesc;
                }

                public void setTrialIconUrl(String trialIconUrl) {
                    this.trialIconUrl = trialIconUrl;
                }

                public void setTrialTitle(String trialTitle) {
                    this.trialTitle = trialTitle;
                }
            }
        }

        /**
         * Declares no fields, so nothing from the tips object is kept in it.
         */
        public static class TipsBean implements Serializable {
        }
    }
}
