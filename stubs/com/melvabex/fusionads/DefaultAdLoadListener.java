// Stand-in for the FusionAds SDK core: an AdLoadListener that ignores the result.
package com.melvabex.fusionads;

import com.melvabex.fusionads.formats.NativeAdData;

import java.util.List;

public class DefaultAdLoadListener implements AdLoadListener {
    @Override
    public void onAdLoaded(List<NativeAdData> ads) {
    }

    @Override
    public void onAdError(AdException exception) {
    }
}
