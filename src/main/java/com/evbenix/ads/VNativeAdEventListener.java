package com.evbenix.ads;

import com.evbenix.ads.formats.NativeAdItem;

/**
 * 发生展示与点击后的回调
 */
public interface VNativeAdEventListener {
    /**
     * 当广告点击发生时，会被调用
     * @param ad 广告对象
     */
    void onVNativeAdClick(NativeAdItem ad);

    /**
     * 当广告展示发生时，会被调用
     * @param ad 广告对象
     */
    void onVNativeAdImpression(NativeAdItem ad);

}
