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
     * Runs at most once per preference flag. The flag is set only after Builder.g returns
     * normally, so a failure is retried on the next call.
     */
    public static void backupMaterials() {
        try {
            if (!AppSettings.isBackUpMaterialPackage()) {
                AppInviteContent.Builder.g(BoxApplication.getInstance(),
                        AppInviteContent.Builder.d(AppConstants.terrariaPackage) + File.separator +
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
            // n() non-empty and different from m(): the backup is passed to deleteBackup,
            // materialDir to c, and n() to h. n() equal to m(): nothing is done.
            if (!TextUtils.isEmpty(AppInviteContent.Builder.n())) {
                if (!TextUtils.equals(AppInviteContent.Builder.n(),
                        AppInviteContent.Builder.m())) {
                    deleteBackup();
                    AppInviteContent.Builder.c(materialDir,
                            AppInviteContent.Builder.e());
                    AppInviteContent.Builder.h(AppInviteContent.Builder.n());
                    return true;
                }
                return true;
            } else if (!TextUtils.isEmpty(AppInviteContent.Builder.m())) {
                deleteBackup();
                AppInviteContent.Builder.h(AppInviteContent.Builder.n());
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
     * Passes the path of Images.zip in the backup folder to Builder.c, only if that file exists.
     * Errors are logged and swallowed.
     */
    private static void deleteBackup() {
        try {
            File backupImagePath = new File(AppInviteContent.Builder.d(AppConstants
                    .terrariaPackage) + File.separator + "materialbackup" + File.separator +
                    imageArchiveName);
            if (backupImagePath.exists()) {
                AppInviteContent.Builder.c(backupImagePath
                        .getAbsolutePath(), AppInviteContent.Builder.e());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
