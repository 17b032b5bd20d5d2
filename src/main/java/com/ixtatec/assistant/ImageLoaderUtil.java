package com.ixtatec.assistant;

import android.content.Context;
import android.widget.ImageView;

/**
 * The gallery's name for ImageLoader.loadImage.
 */
public final class ImageLoaderUtil {

    public static void displayImage(Context context, String url, ImageView imageView) {
        ImageLoader.loadImage(context, url, imageView);
    }
}
