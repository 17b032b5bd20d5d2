package com.ixtatec.assistant;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The extra request parameters (AppConfig.extraParams): the device — Android id, model, brand,
 * system version and country.
 */
public class ExtraConfigLoader {

    public static JSONObject load(Context context) {
        JSONObject config = new JSONObject();
        try {
            config.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            config.put("model", Build.MODEL);
            config.put("brand", Build.BRAND);
            config.put("osVersion", Build.VERSION.RELEASE);
            config.put("sdkInt", Build.VERSION.SDK_INT);
            config.put("country", Locale.getDefault().getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
