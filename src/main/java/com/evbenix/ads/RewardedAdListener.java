/*
 * Every callback is an empty default, so a subclass overrides only the events it needs and the
 * rest are ignored. onRewarded receives its reward details as a Bundle.
 */
package com.evbenix.ads;

import android.os.Bundle;

/**
 * 激励广告回调监听抽象类，包含广告从加载到中间加载成功、失败，关闭以及用户完成任务时的回调
 */
public abstract class RewardedAdListener {

    public static final String REWARDED_BUNDLE_RESULT = "result";
    public static final String REWARDED_BUNDLE_NAME = "name";
    public static final String REWARDED_BUNDLE_AMOUNT = "amount";

    public void onAdLoaded() {

    }


    public void onAdFailedToLoad(String error) {

    }

    public void onAdShown() {

    }

    public void onAdClicked() {

    }

    public void onRewarded(Bundle rewardItem) {

    }

    public void onAdClosed() {

    }
}
