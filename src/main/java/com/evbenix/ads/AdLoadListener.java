package com.evbenix.ads;

import com.evbenix.ads.formats.NativeAdItem;

import java.util.List;

/**
 * 广告加载的回调监听器
 */
public interface AdLoadListener {

    /**
     * 广告加载成功时会调用此方法
     *
     * @param ads 广告列表
     */
    void onAdLoaded(List<NativeAdItem> ads);

    /**
     * 在广告加载失败时会调用此方法
     *
     * @param e 广告加载异常信息
     */
    void onError(AdException e);
}
