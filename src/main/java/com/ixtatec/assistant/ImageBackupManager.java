/*
 * Lays a material package archive over a game's image directory. restoreMaterialImages first
 * copies the Images.zip bundled in the installed game package, when AppSettings allows it.
 * updateImagesDir then unpacks that copy over the directory to put the original images back, and
 * unpacks the new package on top. The applied package path is remembered in AppSettings, so asking
 * again for the same path changes nothing. Backup failures are only logged, while failures in the
 * apply step reach the caller as -2.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.melvabex.sandbox.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import com.ixtatec.assistant.utilities.AppSettings;

/**
 * Image (material) backup and restore manager
 * Handles backing up game images and extracting material package images
 */
public class ImageBackupManager {
    private static String imagesZipName = "Images.zip";

    /**
     * Applies a material package archive to the game image directory.
     * Only activates when the image directory contains 100+ files.
     *
     * @param resolvedImagePath path of the material package archive
     * @return 0 = success, -1 = skipped (directory missing or not enough files), -2 = failure
     */
    public static int restoreMaterialImages(String resolvedImagePath) {
        int result = -1;
        File file = new File(PackageUtils.getImagesDir());
        // A missing directory, or one with fewer than 100 entries, returns -1 without touching
        // anything. The method also returns 0 when the requested path equals the one already
        // applied, because updateImagesDir then does nothing.
        if (file.exists() && file.listFiles().length >= 100) {
            try {
                backupGameImages();
                updateImagesDir(resolvedImagePath);
                result = 0;
            } catch (Exception e) {
                e.printStackTrace();
                result = -2;
            }
        }
        return result;
    }

    private static void backupGameImages() {
        try {
            // The backup is copied only while AppSettings says so and is then marked as done; any
            // error is only logged, so applying the package goes ahead without a backup.
            if (AppSettings.shouldBackupImages()){
                copyImagesZipFromApp(BoxApplication.getInstance(), PackageUtils.getDataDir("com.and.games505.TerrariaPaid") + File.separator + "materialbackup");
                AppSettings.markImagesBackedUp();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void copyImagesZipFromApp(Context context, String backupDirPath) throws Exception {
        String pkgName = "com.and.games505.TerrariaPaid";
        File targetFile = new File(backupDirPath, imagesZipName);
        // Reads the first entry ending in Images.zip from the APK file of the installed game
        // package and copies it into the materialbackup directory.
        InputStream zipEntryInputStream = ZipUtils.openZipEntry(context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo.sourceDir, imagesZipName);
        FileUtils.copyToFile(zipEntryInputStream, targetFile);
    }

    private static void extractBackup() {
        try {
            File f = new File(PackageUtils.getDataDir("com.and.games505.TerrariaPaid") + File.separator + "materialbackup" + File.separator + imagesZipName);
            if (f.exists()) {
                ZipUtils.unzip(f.getAbsolutePath(), PackageUtils.getImagesDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateImagesDir(String resolvedPath) {
        try {
            if (!TextUtils.isEmpty(AppSettings.getAppliedMaterialPath())){
                if (!TextUtils.equals(AppSettings.getAppliedMaterialPath(), resolvedPath)){
                    // Unpacking the backup first overwrites images changed by a previous package
                    // with their originals before the new package is laid on top.
                    extractBackup();
                    ZipUtils.unzip(resolvedPath, PackageUtils.getImagesDir());
                    AppSettings.setAppliedMaterialPath(resolvedPath);
                }
            }else {
                if (!TextUtils.isEmpty(resolvedPath)){
                    extractBackup();
                    ZipUtils.unzip(resolvedPath, PackageUtils.getImagesDir());
                    AppSettings.setAppliedMaterialPath(resolvedPath);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            // Rethrown so that restoreMaterialImages reports -2.
            throw new RuntimeException(e);
        }
    }
}
