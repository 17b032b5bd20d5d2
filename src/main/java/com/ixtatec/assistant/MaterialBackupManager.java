package com.ixtatec.assistant;

import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.utilities.AppSettings;

import java.io.File;

/**
 * Backs up and restores material files, using a materialbackup folder under the terrariaPackage
 * path.
 */
public final class MaterialBackupManager {
    private static String imageArchiveName = "Images.zip";

    /**
     * Runs at most once per preference flag. The flag is set only after Builder.copyImagesZip returns
     * normally, so a failure is retried on the next call.
     */
    public static void backupMaterials() {
        try {
            if (!AppSettings.isBackUpMaterialPackage()) {
                AppInviteContent.Builder.copyImagesZip(BoxApplication.getInstance(),
                        AppInviteContent.Builder.getGameDataDir(AppConstants.terrariaPackage) + File.separator +
                                "materialbackup");
                AppSettings.markBackUpMaterialPackage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true in every branch that completes normally, and false after an exception.
     */
    public static boolean restoreMaterials(String materialDir) {
        try {
            // getSelectedPackPath() non-empty and different from getAppliedPackPath(): the backup is passed to deleteBackup,
            // materialDir to unzip, and getSelectedPackPath() to setAppliedPackPath. getSelectedPackPath() equal to getAppliedPackPath(): nothing is done.
            if (!TextUtils.isEmpty(AppInviteContent.Builder.getSelectedPackPath())) {
                if (!TextUtils.equals(AppInviteContent.Builder.getSelectedPackPath(),
                        AppInviteContent.Builder.getAppliedPackPath())) {
                    deleteBackup();
                    AppInviteContent.Builder.unzip(materialDir,
                            AppInviteContent.Builder.getGameImagesDir());
                    AppInviteContent.Builder.setAppliedPackPath(AppInviteContent.Builder.getSelectedPackPath());
                    return true;
                }
                return true;
            } else if (!TextUtils.isEmpty(AppInviteContent.Builder.getAppliedPackPath())) {
                deleteBackup();
                AppInviteContent.Builder.setAppliedPackPath(AppInviteContent.Builder.getSelectedPackPath());
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes the path of Images.zip in the backup folder to Builder.unzip, only if that file exists.
     * Errors are logged and swallowed.
     */
    private static void deleteBackup() {
        try {
            File backupImagePath = new File(AppInviteContent.Builder.getGameDataDir(AppConstants
                    .terrariaPackage) + File.separator + "materialbackup" + File.separator +
                    imageArchiveName);
            if (backupImagePath.exists()) {
                AppInviteContent.Builder.unzip(backupImagePath
                        .getAbsolutePath(), AppInviteContent.Builder.getGameImagesDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
