// Stand-in for the Virgo ad SDK core: the views of one rendered native ad.
package com.evbenix.ads.xxoo;

public interface ViewHolder {
}
