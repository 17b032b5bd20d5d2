/*
 * Stores the user's selected resource id and name in the "full_version_sp" preferences; ids pass
 * through ResourceIdCodec on write and on read, while names are stored as given.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;

public class ResourcePrefs {
    /**
     * Cached from the context of the first call; later calls reuse it whatever context they pass.
     */
    private static SharedPreferences prefs;

    public static String getSelectedResourceId(Context ctx) {
        initPrefs(ctx);
        String encodedId = prefs.getString("selectResourceId", "Default");
        // The literal "Default", which is also returned when nothing is stored, skips decoding;
        // every other stored value is decoded.
        if (TextUtils.equals(encodedId, "Default")) {
            return "Default";
        }
        return ResourceIdCodec.decode(BoxApplication.getInstance(), prefs.getString("selectResourceId", "Default"));
    }

    public static void setSelectedResourceId(Context ctx, String resourceId) {
        initPrefs(ctx);
        prefs.edit().putString("selectResourceId", ResourceIdCodec.encode(BoxApplication.getInstance(), resourceId)).apply();
    }

    public static String getSelectedResourceName(Context ctx) {
        initPrefs(ctx);
        // Falls back to the localized default texture name when no name has been saved.
        return prefs.getString("selectResourceName", ctx.getString(R.string.MainStartFragment_default_texture_name));
    }

    public static void setSelectedResourceName(Context ctx, String resourceName) {
        initPrefs(ctx);
        prefs.edit().putString("selectResourceName", resourceName).apply();
    }

    private static void initPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("full_version_sp", Context.MODE_PRIVATE);
        }
    }
}
