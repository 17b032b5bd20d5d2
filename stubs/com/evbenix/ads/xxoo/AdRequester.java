// Stand-in for the Virgo ad SDK core: requests ads for a page from its networks. No network is
// available, so every request answers "no fill".
package com.evbenix.ads.xxoo;

import android.content.Context;

import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.NativeAdItem;

import java.util.List;

public class AdRequester {

    private final AdPlacementConfig placement;

    public AdRequester(Context context, Object networkConfig, AdPlacementConfig placement) {
        this.placement = placement;
    }

    public List<NativeAdItem> requestAds(int count, int width, int height) {
        if (placement == null) {
            throw new AdException(AdException.ERROR_CODE_POLICY_NULL_MESSAGE, AdException.ERROR_CODE_POLICY);
        }
        if (!placement.isEnabled()) {
            throw new AdException(AdException.ERROR_CODE_POLICY_DISABLE_MESSAGE, AdException.ERROR_CODE_POLICY);
        }
        throw new AdException("no fill", AdException.ERROR_CODE_AD);
    }
}
