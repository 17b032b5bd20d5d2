package com.melvabex.sdk.business.upgrade.bean;

/**
 * Reply of /box/app/get_upgrade_info: data.{latestVerCode, enforce, gpMarketUrl,
 * latestDes}. gpMarketUrl is what the store is opened with (DownloadLauncher.openStore puts it
 * after market://details?id=), i.e. the app's package name.
 */
public class UpgradeInfo {
    /** enforce value of an upgrade the user may decline. */
    public static final int UNFORCE = 0;

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int latestVerCode;
        private int enforce;
        private String gpMarketUrl;
        private String latestDes;

        public int getLatestVerCode() {
            return latestVerCode;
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
    }
}
