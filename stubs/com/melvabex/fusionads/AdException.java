// Stand-in for the FusionAds SDK core: the unchecked error handed to AdLoadListener.onAdError.
package com.melvabex.fusionads;

public class AdException extends RuntimeException {

    public AdException(String detailMessage) {
        super(detailMessage);
    }
}
