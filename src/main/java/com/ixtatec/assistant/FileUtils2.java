package com.ixtatec.assistant;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copy an asset out to the app's files folder, delete a file or folder tree.
 */
public class FileUtils2 {

    /**
     * Writes the stream (an asset) to files/<name> and returns that file's path. The stream is
     * closed; an IOException leaves no half-written file behind.
     */
    public static String writeAssetToFile(Context context, String name, InputStream in) throws IOException {
        File file = new File(context.getFilesDir(), name);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
