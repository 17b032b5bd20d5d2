/*
 * Extracts archives and reads single entries from them. unzip streams a zip file into a directory,
 * puts every file directly in that directory under the last part of its name, and skips any entry
 * whose canonical path falls outside that directory. openZipEntry scans an archive's entries for a
 * name suffix and returns a stream for the match. ImageBackupManager uses openZipEntry to pull a
 * bundled archive out of an installed package, and unzip to lay archives over an image directory.
 */
package com.ixtatec.assistant;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Zip utility
 * Handles unzipping and reading zip entries
 */
public class ZipUtils {
    public static void unzip(String zipFile, String targetDir) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
        try {
        while (true) {
            ZipEntry zipEntry = inZip.getNextEntry();
            if (zipEntry != null) {
                String szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory names end in a slash, which is cut off, so "sub/" becomes
                    // targetDir/sub.
                    File dir = new File(targetDir + File.separator + szName.substring(0, szName.length() - 1));
                    if (!isInsideDir(new File(targetDir), dir)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    // Files are flattened into targetDir: keep only the last path component
                    String fileName = szName.substring(szName.lastIndexOf("\\") == 0 ? 0 : szName.lastIndexOf("\\") + 1, szName.length());
                    try {
                        // Entry names with forward slashes are cut to their last part, so
                        // "textures/ui/Item_1.png" is written as targetDir/Item_1.png.
                        if (fileName.contains("/")) {
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File newFile = new File(targetDir + File.separator + fileName);
                    if (!isInsideDir(new File(targetDir), newFile)) {
                        continue;
                    }
                    // An existing file of the same name is truncated and overwritten, so when two
                    // entries reduce to the same name the later one wins.
                    newFile.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(newFile);
                    try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // read returns -1 at the end of the current entry, not of the archive;
                        // getNextEntry then moves on to the next entry.
                        int bytesRead = inZip.read(buffer);
                        if (bytesRead == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, bytesRead);
                        outputStream.flush();
                    }
                    } finally {
                    outputStream.close();
                    }
                }
            } else {
                inZip.close();
                return;
            }
        }
        } finally {
            inZip.close();
        }
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/img2 from counting as inside
        // /data/img.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Returns a stream for the first entry, in archive order, whose name ends with suffix, or null
     * if none matches. When an entry matches, the ZipFile is left open, since closing it would also
     * close the returned stream.
     */
    public static InputStream openZipEntry(String zipFile, String suffix) throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        Enumeration<?> entries = zf.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = entry.getName();
            // Logs the name of each entry checked, up to and including the match.
            Log.d("<file_lsit>", name);
            if (name.endsWith(suffix)) {
                return zf.getInputStream(entry);
            }
        }
        zf.close();
        return null;
    }
}
