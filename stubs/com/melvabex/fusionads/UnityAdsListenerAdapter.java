// Stand-in for the FusionAds SDK core: a UnityAdListener with empty callbacks to override.
package com.melvabex.fusionads;

import com.unity3d.ads.UnityAds;

public class UnityAdsListenerAdapter implements UnityAdListener {
    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
    }
}
