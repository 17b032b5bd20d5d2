// Stand-in for Facebook Audience Network (4.x API): any ad (native or interstitial).
package com.facebook.ads;

public interface Ad {
}
