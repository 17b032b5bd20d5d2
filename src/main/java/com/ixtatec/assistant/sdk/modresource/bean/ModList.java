/*
 * Holds a mod list response: rc, msg and a Mod_list whose trialInfo is a list of Mod entries. Each
 * Mod pairs a NativeAdData, given at construction and replaceable through setNativeAd, with
 * commodity details. These are id, title, descriptions, icon, an int price with its text, trial
 * strings, unlock tips and a bought flag. Each Mod also has an int status whose three named codes
 * are LOCK, UNLOCKABLE and UNLOCKED.
 */
package com.ixtatec.assistant.sdk.modresource.bean;

import com.melvabex.fusionads.formats.NativeAdData;

import java.io.Serializable;
import java.util.List;

/**
 * 模块信息
 */

public class ModList implements Serializable {

    private Mod_list data;
    private String msg;
    private int rc;

    public Mod_list getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public static class Mod_list implements Serializable {
        /**
         * Has no setter. The list is returned as stored, so a caller that edits it changes this
         * bean's list.
         */
        private List<Mod> trialInfo;

        public List<Mod> getTrialInfo() {
            return trialInfo;
        }
    }

    public static class Mod implements Serializable {

        /**
         * Codes for status, numbered 0, 1 and 2. A new Mod has status 0, which equals LOCK until
         * setStatus changes it. Nothing here rejects values outside these three.
         */
        public final static int LOCK = 0;

        public final static int UNLOCKABLE = 1;

        public final static int UNLOCKED = 2;

        /**
         * The only constructor, so every Mod is built with an ad slot, which may be null.
         */
        public Mod(NativeAdData nativeAd) {
            this.nativeAd = nativeAd;
        }

        NativeAdData nativeAd;

        public NativeAdData getNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(NativeAdData nativeAd) {
            this.nativeAd = nativeAd;
        }

        String commodityDesc;
        String commodityId;
        String commodityTitle;
        String desc;
        /**
         * hasBuy and status are stored apart, so setting hasBuy does not move status to UNLOCKED.
         */
        boolean hasBuy;
        String iconUrl;
        /**
         * price is an int and priceText a separate string; nothing here formats one from the
         * other.
         */
        int price;
        String priceText;
        /**
         * Paired with statusText, but setStatus does not update the text, so both must be set to
         * stay in step.
         */
        int status;
        String statusText;
        /**
         * supportTrial, trialCnt and trialTime are all strings, so any numeric or boolean reading
         * of them is left to the caller.
         */
        String supportTrial;
        String trialCnt;
        String trialTime;
        String unlockTips;

        public String getCommodityDesc() {
            return commodityDesc;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public String getCommodityTitle() {
            return commodityTitle;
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

        public String getSupportTrial() {
            return supportTrial;
        }

        public String getTrialCnt() {
            return trialCnt;
        }

        public String getTrialTime() {
            return trialTime;
        }

        public boolean isHasBuy() {
            return hasBuy;
        }

        public String getUnlockTips() {
            return unlockTips;
        }


        public void setCommodityDesc(String commodityDesc) {
            this.commodityDesc = commodityDesc;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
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

        public void setSupportTrial(String supportTrial) {
            this.supportTrial = supportTrial;
        }

        public void setTrialCnt(String trialCnt) {
            this.trialCnt = trialCnt;
        }

        public void setTrialTime(String trialTime) {
            this.trialTime = trialTime;
        }

        public void setCommodityTitle(String commodityTitle) {
            this.commodityTitle = commodityTitle;
        }

        public void setUnlockTips(String unlockTips) {
            this.unlockTips = unlockTips;
        }
    }
}
