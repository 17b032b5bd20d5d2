package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes the image at url; null when that fails.
 */
public class BitmapLoader extends AsyncTaskLoader<Bitmap> {
    private final String url;

    public BitmapLoader(Context context, String url) {
        super(context);
        this.url = url;
        forceLoad();
    }

    @Override
    public Bitmap loadInBackground() {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
