package com.ixtatec.assistant;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;

import java.io.File;

/**
 * Applies the chosen material pack to the game's data before the game starts. The pack path is
 * that of a downloaded pack, or "" for the game's own textures. The work runs on a thread of its
 * own; every callback comes on the UI thread, onStart first and then exactly one of the others.
 */
public class PluginInstaller {

    public interface PluginInstallListener {
        /** The pack is being applied. */
        void onStart();

        /** The pack is applied (or nothing had to change): the game can be started. */
        void onSuccess();

        /** The game's own files are not there yet: it must be started once first. */
        void onFilesMissing();

        /** The game is not installed. */
        void onPluginMissing();

        /** The pack could not be applied. */
        void onError();
    }

    private static final int SUCCESS = 0;
    private static final int FILES_MISSING = 1;
    private static final int ERROR = 2;

    public void startInstall(final Activity activity, final String packPath, final PluginInstallListener listener) {
        listener.onStart();
        if (!AppInviteContent.Builder.isPackageInstalled(activity, AppConstants.terrariaPackage)) {
            listener.onPluginMissing();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = install(packPath == null ? "" : packPath);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == SUCCESS) {
                            listener.onSuccess();
                        } else if (result == FILES_MISSING) {
                            listener.onFilesMissing();
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }, "plugin_install").start();
    }

    private int install(String packPath) {
        // Nothing to apply and nothing applied before: the game starts with its own textures.
        if (TextUtils.equals(packPath, AppInviteContent.Builder.getAppliedPackPath())) {
            return SUCCESS;
        }
        if (!TextUtils.isEmpty(packPath) && !new File(packPath).isFile()) {
            Logger2.warn("material pack %s is gone", packPath);
            return ERROR;
        }
        // The game unpacks its Images folder on its first start; a pack is applied over it.
        if (!new File(AppInviteContent.Builder.getGameImagesDir()).isDirectory()) {
            return FILES_MISSING;
        }
        try {
            MaterialBackupManager.backupMaterials();
            AppInviteContent.Builder.setSelectedPackPath(packPath);
            return MaterialBackupManager.restoreMaterials(packPath) ? SUCCESS : ERROR;
        } catch (Exception e) {
            Logger2.error("applying %s failed: %s", packPath, e);
            return ERROR;
        }
    }
}
