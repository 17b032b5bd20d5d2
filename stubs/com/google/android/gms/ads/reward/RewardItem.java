// Stand-in for Google Mobile Ads (AdMob): a reward. The stand-in never grants one.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
