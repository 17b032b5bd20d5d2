// Stand-in for the Virgo ad SDK core: makes the view holders of native ads.
package com.evbenix.ads.xxoo;

public interface ViewHolderFactory {
    ViewHolder create();
}
