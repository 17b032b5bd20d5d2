// Stand-in for Google Mobile Ads (AdMob): base of the native ad formats. The stand-in never loads one.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public static abstract class Image {
        public abstract Drawable getDrawable();
    }
}
