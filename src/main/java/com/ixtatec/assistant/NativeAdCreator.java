/*
 * Builds a config response from a string; AdRegistry holds one per adapter id.
 */
package com.ixtatec.assistant;

import com.evbenix.ads.xxoo.ConfigResponse;

public interface NativeAdCreator<T> {
    ConfigResponse createAd(String str);
}
