package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads ad images by url (Glide keeps the cache) and hands the bitmap to an ImageListener.
 * init must run first with a Context; FusionAdsManager.init does it.
 */
public class ImageCacheManager {
    private static ImageCacheManager instance;
    private final Context context;

    public interface ImageListener {
        void onResponse(Bitmap bitmap);

        void onError();
    }

    private ImageCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new ImageCacheManager(context);
    }

    public static ImageCacheManager getInstance() {
        return instance;
    }

    /**
     * Must be called on the main thread, like any Glide request.
     */
    public void getImage(String url, final ImageListener listener) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                listener.onResponse(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onError();
            }
        });
    }

    /**
     * A listener that shows the bitmap in view. A non-zero defaultImageResId is shown at once,
     * a non-zero errorImageResId when the load fails.
     */
    public static ImageListener getImageListener(final ImageView view, int defaultImageResId,
                                                 final int errorImageResId) {
        if (defaultImageResId != 0) {
            view.setImageResource(defaultImageResId);
        }
        return new ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onError() {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }
}
