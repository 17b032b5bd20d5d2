package com.ixtatec.assistant;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the image at url into Pictures/TerraBox and gives the message to show: where it was saved,
 * or that saving failed.
 */
public class ImageUrlLoader extends AsyncTaskLoader<String> {
    private final String url;

    public ImageUrlLoader(Context context, String url) {
        super(context);
        this.url = url;
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TerraBox");
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        File file = new File(dir, name == null ? "image_" + url.hashCode() : name);
        try (InputStream in = new URL(url).openStream()) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return getContext().getString(R.string.home_image_saved, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return getContext().getString(R.string.home_image_save_failed);
        }
    }
}
