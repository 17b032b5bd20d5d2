// Stand-in for the Unity Ads SDK (2.x API): it never initialises and no video is ever ready, so
// a video never finishes COMPLETED and no reward follows. initialize and show answer through
// onUnityAdsError on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static IUnityAdsListener listener;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        reportNotInitialized();
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void show(Activity activity, String placementId) {
        reportNotInitialized();
    }

    private static void reportNotInitialized() {
        final IUnityAdsListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not available");
                }
            });
        }
    }
}
