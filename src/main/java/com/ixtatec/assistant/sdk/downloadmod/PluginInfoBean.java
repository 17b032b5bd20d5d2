package com.ixtatec.assistant.sdk.downloadmod;

import java.util.List;

/**
 * Reply of /box/plugin/get_list: rc (0 = ok) and data.pluginList[] with each plugin's package
 * name, version code and download URL.
 */
public class PluginInfoBean {

    private int rc;

    private PluginInfoListData data;

    public int getRc() {
        return rc;
    }

    public PluginInfoListData getData() {
        return data;
    }

    public static class PluginInfoListData {

        private List<PluginInfo> pluginList;

        public List<PluginInfo> getPluginList() {
            return pluginList;
        }
    }

    public static class PluginInfo {

        private String pluginPkgName;

        private int pluginVercode;

        private String pluginDownloadUrl;

        public String getPluginPkgName() {
            return pluginPkgName;
        }

        public int getPluginVercode() {
            return pluginVercode;
        }

        public String getPluginDownloadUrl() {
            return pluginDownloadUrl;
        }
    }
}
