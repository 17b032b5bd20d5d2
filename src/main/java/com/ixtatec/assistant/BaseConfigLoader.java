package com.ixtatec.assistant;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The base request parameters (AppConfig.baseParams): who is calling — package, version,
 * channel and language.
 */
public class BaseConfigLoader {

    public static JSONObject load(Context context, String channel) {
        JSONObject config = new JSONObject();
        try {
            config.put("pkgName", context.getPackageName());
            config.put("channel", channel);
            config.put("language", Locale.getDefault().getLanguage());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            config.put("verCode", packageInfo.versionCode);
            config.put("verName", packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
