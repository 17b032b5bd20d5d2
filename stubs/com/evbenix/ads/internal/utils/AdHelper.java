// Stand-in for the Virgo ad SDK: impression hooks of rendered ads (tracking; nothing to do here).
package com.evbenix.ads.internal.utils;

import android.content.Context;

import com.evbenix.ads.formats.NativeAdItem;
import com.evbenix.ads.xxoo.NativeAdLoader;

public class AdHelper {

    public static void onImpression(NativeAdLoader ad) {
    }

    public static void onAdShown(Context context, NativeAdItem ad) {
    }
}
