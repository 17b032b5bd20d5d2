// Stand-in for the FusionAds SDK core: impressions and clicks of loaded ads. The splash calls it
// AdInteractionListener; it is this one interface.
package com.melvabex.fusionads;

import com.melvabex.fusionads.formats.NativeAdData;

public interface AdEventListener {
    void onAdShow(NativeAdData ad);

    void onAdClick(NativeAdData ad);
}
