/*
 * Loads a URL into an ImageView with Glide and honours AppConfig.wifiOnlyImages: when that flag is
 * set and the device has no Wi-Fi connection, no Glide request is made, so the view keeps whatever
 * it already showed.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loader
 * Uses Glide for image loading
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (AppConfig.wifiOnlyImages) {
            if (NetworkUtils.isWifiConnected(context)) {
                Glide.with(context).load(url).into(imageView);
            }
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView,
                                                    int placeholder, int error) {
        if (AppConfig.wifiOnlyImages) {
            if (NetworkUtils.isWifiConnected(context)) {
                // In the skipped case the placeholder and error images are not shown either; they
                // take effect only once a request is made.
                Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
            }
        } else {
            Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
        }
    }
}
