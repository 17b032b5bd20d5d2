package com.ixtatec.assistant;

import com.ixtatec.assistant.sdk.bean.ConfigBean;
import com.ixtatec.assistant.utilities.AppSettings;

import org.json.JSONObject;

/**
 * The server answers the in-game plugin asks for: the app config (/box/app/get_config) and the
 * goods list (/box/commodity/get_list), both as last stored, and the pay switches of the config.
 */
public final class ConfigManager {

    public static String getPluginConfig() {
        return AppSettings.getConfig();
    }

    /** The stored goods response's data object (freeAdGoods, goodsList), or null before one is stored. */
    public static String getPluginConfigMessage() {
        try {
            return new JSONObject(AppSettings.getDialogResponse()).getJSONObject("data").toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getShowQQPay() {
        ConfigBean.Config config = getConfig();
        return config != null && config.isShowQQPay();
    }

    public static boolean getShowAlipay() {
        ConfigBean.Config config = getConfig();
        return config != null && config.isShowAlipay();
    }

    public static boolean getShowWeChatPay() {
        ConfigBean.Config config = getConfig();
        return config != null && config.isShowWeChatPay();
    }

    private static ConfigBean.Config getConfig() {
        ConfigBean bean = JsonUtils.fromJson(AppSettings.getConfig(), ConfigBean.class);
        if (bean == null || bean.getData() == null) {
            return null;
        }
        return bean.getData().getConfig();
    }
}
