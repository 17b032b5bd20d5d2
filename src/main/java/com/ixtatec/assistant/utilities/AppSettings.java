package com.ixtatec.assistant.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.sdk.bean.DialogConfigBean;

import org.json.JSONObject;

/**
 * The app's one settings store (SharedPreferences "app_settings"). The code also calls it
 * com.ixtatec.assistant.AppSettings and utilities.AppPreferences. Values written under one name
 * and read under another share one key here.
 */
public class AppSettings {
    private static final String KEY_CONTACT_EMAIL = "contact_email";
    private static final String KEY_SHARE_DESC = "share_desc";
    private static final String KEY_SHARE_ICON = "share_icon";
    private static final String KEY_SHARE_URL = "share_url";
    private static final String KEY_OPTION_TITLE = "option_title";
    private static final String KEY_OPTION_DESC = "option_desc";
    private static final String KEY_BACKUP_RULE = "backup_rule";
    private static final String KEY_FB_PAGE_URL = "fb_page_url";
    private static final String KEY_JOIN_GROUP = "join_group_url";

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return prefs().getString(key, null);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Every setter writes at once; this stays for the callers that save after a group of setters. */
    public static void save() {
    }

    public static void saveConfig(String config) {
        putString("config", config);
    }

    public static String getConfig() {
        return getString("config");
    }

    public static boolean isDisclaimerAccepted(Context ctx) {
        init(ctx);
        return getBoolean("disclaimer_accepted", false);
    }

    public static void setDisclaimerAccepted(Context ctx) {
        init(ctx);
        putBoolean("disclaimer_accepted", true);
    }

    public static String getDisclaimerUrl() {
        return getString("disclaimer_url");
    }

    public static void setDisclaimerUrl(String url) {
        putString("disclaimer_url", url);
    }

    public static void setDisclaimerTitle(String title) {
        putString("disclaimer_title", title);
    }

    public static String getPrivacyUrl() {
        return getString("privacy_url");
    }

    public static void setPrivacyPolicyUrl(String url) {
        putString("privacy_url", url);
    }

    public static String getUserAgreementUrl() {
        return getString("user_agreement_url");
    }

    public static void setLevelInstructionUrl(String url) {
        putString("level_instruction_url", url);
    }

    public static String getSignInstructionUrl() {
        return getString("level_instruction_url");
    }

    public static void setContactEmail(String email) {
        putString(KEY_CONTACT_EMAIL, email);
    }

    public static String getContactInfo() {
        return getString(KEY_CONTACT_EMAIL);
    }

    public static String getEmail() {
        return getString(KEY_CONTACT_EMAIL);
    }

    public static void setFbPageUrl(String url) {
        putString(KEY_FB_PAGE_URL, url);
    }

    public static void setFacebookInfo(String url) {
        putString(KEY_FB_PAGE_URL, url);
    }

    public static String getFacebookUrl() {
        return getString(KEY_FB_PAGE_URL);
    }

    public static void setFbPageId(String id) {
        putString("fb_page_id", id);
    }

    public static String getFacebookPageId() {
        return getString("fb_page_id");
    }

    public static void setShareTitle(String title) {
        putString("share_title", title);
    }

    public static String getShareTitle() {
        return getString("share_title");
    }

    public static void setShareDesc(String desc) {
        putString(KEY_SHARE_DESC, desc);
    }

    public static void setShareDescription(String desc) {
        putString(KEY_SHARE_DESC, desc);
    }

    public static String getShareDesc() {
        return getString(KEY_SHARE_DESC);
    }

    public static void setShareContent(String content) {
        putString(KEY_SHARE_URL, content);
    }

    /** The text shared first: the share link. */
    public static String getShareText() {
        return getString(KEY_SHARE_URL);
    }

    public static void setShareIconUrl(String url) {
        putString(KEY_SHARE_ICON, url);
    }

    public static void setShareImage(String url) {
        putString(KEY_SHARE_ICON, url);
    }

    public static String getShareIcon() {
        return getString(KEY_SHARE_ICON);
    }

    public static void setShareUrl(String url) {
        putString(KEY_SHARE_URL, url);
    }

    public static void setShareLink(String url) {
        putString(KEY_SHARE_URL, url);
    }

    public static void setShareBannerUrl(String url) {
        putString("share_banner_url", url);
    }

    public static boolean isShowShare() {
        return storedConfig().optBoolean("showShare");
    }

    public static void setJoinGroupInfo(String url) {
        putString(KEY_JOIN_GROUP, url);
    }

    public static String getJoinGroupUrl() {
        return getString(KEY_JOIN_GROUP);
    }

    public static String getJoinGroupKey() {
        return storedConfig().optString("qqGroupKey", null);
    }

    public static void setContributeInfo(boolean enabled) {
        putBoolean("show_contrib", enabled);
    }

    /** The Account tab's own copy once it has one, else the stored server config. */
    public static boolean isContributeEnabled() {
        return getBoolean("show_contrib", storedConfig().optBoolean("showContrib"));
    }

    public static String getAboutUsUrl() {
        return storedConfig().optString("aboutUsUrl", null);
    }

    public static boolean isLogOffVisible() {
        return storedConfig().optBoolean("showLogin", true);
    }

    public static boolean isHideImage() {
        return getBoolean("hide_image", false);
    }

    public static void setHideImage(boolean hide) {
        putBoolean("hide_image", hide);
    }

    public static boolean isDownloadOnlyWifi() {
        return getBoolean("download_only_wifi", false);
    }

    public static void setDownloadOnlyWifi(boolean wifiOnly) {
        putBoolean("download_only_wifi", wifiOnly);
    }

    public static void setSuitRule(String json) {
        putString(KEY_BACKUP_RULE, json);
    }

    public static void setBackupRule(String json) {
        putString(KEY_BACKUP_RULE, json);
    }

    public static void setOptionInfoTitle(String title) {
        putString(KEY_OPTION_TITLE, title);
    }

    public static void setTipsTitle(String title) {
        putString(KEY_OPTION_TITLE, title);
    }

    public static String getOptionTitle() {
        return getString(KEY_OPTION_TITLE);
    }

    public static void setOptionInfoDesc(String desc) {
        putString(KEY_OPTION_DESC, desc);
    }

    public static void setTipsContent(String desc) {
        putString(KEY_OPTION_DESC, desc);
    }

    public static String getOptionDes() {
        return getString(KEY_OPTION_DESC);
    }

    public static void setGgDownloadTitle(String title) {
        putString("gg_download_title", title);
    }

    public static void setGgDownloadTask(String task) {
        putString("gg_download_task", task);
    }

    public static void setGgDownloadReward(String reward) {
        putString("gg_download_reward", reward);
    }

    public static void setGgDownloadUrl(String url) {
        putString("gg_download_url", url);
    }

    public static String getGlRenderer() {
        return getString("gl_renderer");
    }

    public static void setGlRenderer(String renderer) {
        putString("gl_renderer", renderer);
    }

    public static void setAccountName(String name) {
        putString("account_name", name);
    }

    public static String getAccountName() {
        return getString("account_name");
    }

    public static String getUserName() {
        return getString("account_name");
    }

    public static void setIdType(int idType) {
        prefs().edit().putInt("id_type", idType).apply();
    }

    public static void setToken(String token) {
        putString("token", token);
    }

    public static String getToken() {
        return getString("token");
    }

    /** Nothing in the app grants a trial extension, so the trial counts as over. */
    public static boolean isTrialOver() {
        return getBoolean("trial_over", true);
    }

    public static int getThreadCount() {
        return prefs().getInt("thread_count", 3);
    }

    public static void setLaunching(boolean launching) {
        putBoolean("launching", launching);
    }

    public static void setExitTime(long time) {
        prefs().edit().putLong("exit_time", time).apply();
    }

    public static String getSfValue() {
        return getString("sf");
    }

    public static String getRsaValue() {
        return getString("rsa");
    }

    public static String getMfValue() {
        return getString("mf");
    }

    public static int getUpdatePolicy() {
        return prefs().getInt("update_policy", 0);
    }

    public static void setCoins(int coins) {
        prefs().edit().putInt("coins", coins).apply();
    }

    public static int getCoins() {
        return prefs().getInt("coins", 0);
    }

    /** data.config of the stored server config (saveConfig), or an empty object. */
    private static JSONObject storedConfig() {
        try {
            return new JSONObject(getString("config")).getJSONObject("data").getJSONObject("config");
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static boolean isAlipayEnabled() {
        return storedConfig().optBoolean("showAlipay");
    }

    public static boolean isWechatPayEnabled() {
        return storedConfig().optBoolean("showWeChatPay");
    }

    public static void saveDialogConfig(String json) {
        putString("dialog_config", json);
    }

    public static void saveDialogResponse(String response) {
        putString("dialog_response", response);
    }

    public static String getDialogResponse() {
        return getString("dialog_response");
    }

    /** The purchase dialog entry for an ad page (-100: all mods), or null. */
    public static DialogConfigBean.DialogListBean getDialogConfig(int pageId) {
        DialogConfigBean config = JsonUtils.fromJson(getString("dialog_config"), DialogConfigBean.class);
        if (config != null && config.getConfig() != null) {
            for (DialogConfigBean.DialogListBean bean : config.getConfig()) {
                if (bean.getPageId() == pageId) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static DialogConfigBean.DialogListBean getSkuInfo(int pageId) {
        return getDialogConfig(pageId);
    }

    public static void setAllModHasBuy(boolean hasBuy) {
        putBoolean("all_mod_has_buy", hasBuy);
    }

    /** Once the all-mods goods are bought, there is nothing left to pay for. */
    public static boolean shouldHidePay() {
        return getBoolean("all_mod_has_buy", false);
    }

    /** When the rating prompt was last shown. */
    public static void recordGoodDialogTime() {
        prefs().edit().putLong("good_dialog_time", System.currentTimeMillis()).apply();
    }

    /** The user answered the rating prompt. */
    public static void markDoGoodReputation() {
        putBoolean("good_reputation_done", true);
    }

    /** Game starts, counted by AppInviteContent.Builder.countGameStart(PackageInfo) under the same key. */
    public static int getStartTerriaGameTimes() {
        return prefs().getInt("start_terraria_game_times", 0);
    }

    public static boolean isBackUpMaterialPackage() {
        return getBoolean("material_backed_up", false);
    }

    public static void markBackUpMaterialPackage() {
        putBoolean("material_backed_up", true);
    }

    public static boolean isGuidancerDialogType1Shown() {
        return getBoolean("guide_dialog_1_shown", false);
    }

    public static void markGuidancerDialogType1Shown() {
        putBoolean("guide_dialog_1_shown", true);
    }

    public static boolean isGuidancerDialogType2Shown() {
        return getBoolean("guide_dialog_2_shown", false);
    }

    public static void markGuidancerDialogType2Shown() {
        putBoolean("guide_dialog_2_shown", true);
    }

    /** Whether the game is still unpacking its data (nothing in the box sets it yet). */
    public static boolean isGameInitializing() {
        return getBoolean("game_initializing", false);
    }

    /** Remembers when the last daily sign-in succeeded (SignInActivity). */
    public static void onSignSuccess() {
        prefs().edit().putLong("last_sign_time", System.currentTimeMillis()).apply();
    }
}
