// Stand-in for Google Mobile Ads (AdMob): an ad request.
package com.google.android.gms.ads;

public class AdRequest {

    /** "No fill", what every stand-in load answers. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
