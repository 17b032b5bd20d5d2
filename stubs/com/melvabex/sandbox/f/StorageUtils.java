// Stand-in for the sandbox engine's storage helper: recursive delete of a sandbox data path.
package com.melvabex.sandbox.f;

import java.io.File;

public class StorageUtils {

    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
