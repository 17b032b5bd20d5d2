// Stand-in for the Virgo ad SDK: its image loader for native ads (see org.evbenix.volley.toolbox.g).
package com.evbenix.ads.internal.network;

import android.content.Context;

import org.evbenix.volley.toolbox.g;

public class NativeImageVolley {

    private static final g imageLoader = new g();

    public static void init(Context context) {
    }

    public static g getImageLoader() {
        return imageLoader;
    }

    public static void purgeBitmapLruCache() {
    }
}
