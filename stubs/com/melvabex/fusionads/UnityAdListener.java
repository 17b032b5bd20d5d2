// Stand-in for the FusionAds SDK core: the Unity Ads listener type FusionAdsManager takes.
package com.melvabex.fusionads;

import com.unity3d.ads.IUnityAdsListener;

public interface UnityAdListener extends IUnityAdsListener {
}
