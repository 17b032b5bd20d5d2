// Stand-in for the Virgo ad SDK (com.evbenix.ads): the kind of a native ad.
package com.evbenix.ads.formats;

public enum AdType {
    Content, AppInstall;

    /** The number ad records carry for the type. */
    public int getOrdinal() {
        return ordinal();
    }
}
