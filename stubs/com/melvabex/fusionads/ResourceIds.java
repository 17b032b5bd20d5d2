// Stand-in for the FusionAds SDK core: its resource ids. The SDK's own layouts and animators are
// not part of this build; 0 names no view (findViewById gives null). ad_rotation is read only when
// a renderer has a media view, which the stand-in VNativeCommAdView never has.
package com.melvabex.fusionads;

public final class ResourceIds {
    public static final class id {
        public static final int express_container = 0;
    }

    public static final class animator {
        public static final int ad_rotation = 0;
    }
}
