package com.melvabex.sdk.business.upgrade.bean;

/**
 * Reply of /box/app/get_upgrade_info and /api/upgrade_info: data.{latestVerCode, latestVerName,
 * enforce, gpMarketUrl, latestDes, latestUrl}. gpMarketUrl is what the store is opened with
 * (DownloadLauncher.openStore puts it after market://details?id=), i.e. the app's package name;
 * latestUrl is the APK that SelfUpgradeActivity downloads.
 */
public class UpgradeInfo {
    /** enforce value of an upgrade the user may decline. */
    public static final int UNFORCE = 0;
    /** enforce value of an upgrade the user must take. */
    public static final int FORCE = 1;

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int latestVerCode;
        private String latestVerName;
        private int enforce;
        private String gpMarketUrl;
        private String latestDes;
        private String latestUrl;

        public int getLatestVerCode() {
            return latestVerCode;
        }

        public String getLatestVerName() {
            return latestVerName;
        }

        public int getEnforce() {
            return enforce;
        }

        public String getGpMarketUrl() {
            return gpMarketUrl;
        }

        public String getLatestDes() {
            return latestDes;
        }

        public String getLatestUrl() {
            return latestUrl;
        }
    }
}
