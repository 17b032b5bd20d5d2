// Stand-in for the FusionAds SDK core: receives the result of one AdLoader2 load.
package com.melvabex.fusionads;

import com.melvabex.fusionads.formats.NativeAdData;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(List<NativeAdData> ads);

    void onAdError(AdException exception);
}
