// Stand-in for the Virgo ad SDK's tracking (analytics) helper: events and latencies are accepted
// and dropped; no click is ever stored for a re-send.
package com.evbenix.ads.internal.helper;

import android.content.Context;

import com.evbenix.ads.formats.NativeAdItem;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Map;

public class AdTrackHelper {

    /** The click url to open again after a re-send; never set by the stand-in. */
    public static String clickUrl;

    public static void init() {
    }

    public static void attach(Context context) {
    }

    public static void startListening() {
    }

    public static void startTracking() {
    }

    public static void trackShowLatency(NativeAdItem ad, long latencyMs) {
    }

    public static void trackClickLatency(NativeAdItem ad, long latencyMs) {
    }

    public static void trackEvent(String category, Map<String, String> params) {
    }

    public static void saveClick(NativeAdItem ad, String clickId, String referrer, long time) {
    }

    public static void reportClick(NativeAdItem ad) {
    }

    public static void reportRewardResult(NativeAdItem ad, boolean rewarded) {
    }

    public static String getAdmobPackageName(NativeExpressAdView view) {
        return null;
    }

    public static String getFacebookPackageName(NativeAd ad) {
        return null;
    }

    public static void onResendFinished() {
        clickUrl = null;
    }
}
