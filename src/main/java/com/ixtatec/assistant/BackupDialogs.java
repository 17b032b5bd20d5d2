/*
 * Drives the backup and restore screens for one hard-coded game package stored under
 * sandbox/<package> on external storage. showBackupDialog lists the existing backup directories
 * and opens either the history list or the create form. The history adapter's callbacks lead on to
 * the create form or to a restore confirmation. Creating a backup checks the typed name and hands
 * the target directory to a worker thread that writes the archives. Restoring stops the app and
 * unpacks the chosen directory on another thread. The static adapter is shared state: the backup
 * worker uses it afterwards to reload the list in the history dialog.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.LoadingDialogUtils;
import com.ixtatec.assistant.utilities.BottomToast;

import java.io.File;
import java.util.List;
import com.ixtatec.assistant.utilities.AppSettings;

public class BackupDialogs {

    /**
     * Set only when the history dialog is built, and kept after that dialog closes. Once a backup
     * finishes, backupInBackground refreshes it with a fresh listing if it is non-null.
     */
    private static BackupHistoryAdapter adapter;

    /**
     * Creates sandbox/<pkg> under external storage when it is missing and returns the child path
     * for the backup, which is not created here. For example, pkg p and name save1 give
     * .../sandbox/p/save1. mkdirs results are ignored, so a failure shows up only later, when the
     * backup is written.
     */
    public static File getSandboxFile(String pkg, String backupName) {
        File sandboxDir = new File(Environment.getExternalStorageDirectory(), "sandbox");
        if (!sandboxDir.exists())
            sandboxDir.mkdirs();
        File packageDir = new File(sandboxDir, pkg);
        if (!packageDir.exists())
            packageDir.mkdirs();
        return new File(packageDir, backupName);
    }

    /**
     * Each immediate subdirectory of the package folder counts as one backup. With none, or when
     * the folder is missing, the create form opens directly instead of an empty history.
     */
    public static void showBackupDialog(Context context) {
        String baseDir = Environment.getExternalStorageDirectory() + File.separator + "sandbox" + File.separator + "com.and.games505.TerrariaPaid";
        List<File> backups = BackupHelper.listSubDirectories(baseDir);
        if (!backups.isEmpty()) {
            showHistoryDialog(context, baseDir, backups);
        } else {
            showCreateBackupDialog(context);
        }
    }

    private static void showHistoryDialog(final Context context, String baseDir, List<File> backups) {
        View view = LayoutInflater.from(context).inflate(R.layout.sandbox_dialog_backup_history, null);


        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // The dialog is shown before the list is wired up; the list fills in once the adapter is
        // set at the end of this method.
        dialog.show();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_backup_history);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);

        BackupHistoryAdapter.BackupActionListener listener = new BackupHistoryAdapter.BackupActionListener() {
            @Override
            public void onAddRequested(Context context) {
                // Creating a backup is refused while the game is still initializing.
                if (AppSettings.isGameInitializing()) {
                    BottomToast.show(R.string.MainStartFragment_str_init_game);
                } else {
                    showCreateBackupDialog(context);
                }
            }

            @Override
            public void onBackupSelected(File path) {
                // A backup directory must exist and hold at least one entry. An empty or vanished
                // directory gets a toast and no restore confirmation.
                if ((!path.exists()) || (path.listFiles() == null) || (path.listFiles().length == 0)) {
                    BottomToast.show(R.string.backup_str_not_found_file);
                    return;
                } else {
                    showRestoreConfirm(context, path);
                }
            }
        };


        // Stored in the static field so that a backup finished later can refresh this list.
        adapter = new BackupHistoryAdapter(context, backups, listener);
        recyclerView.setAdapter(adapter);
    }

    private static void showCreateBackupDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_dialog_backup_game_data, null);

        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();

        final EditText descriptionEditText = (EditText) view.findViewById(R.id.et_backup_desc);

        view.findViewById(R.id.tv_cancel_backup).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_backup).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input is trimmed first, then checked in this order: not empty, at most 16
                // characters, a single plain name, and not an existing backup. Example: "  save1 "
                // becomes "save1" (5 characters) and maps to sandbox/<package>/save1. A
                // 17-character name or "a/b" is rejected with a toast, and the dialog stays open.
                String desc = descriptionEditText.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    BottomToast.show(R.string.sandbox_str_backup_desc_empty);
                } else {
                    if ((desc.length() < 1) || (desc.length() > 16)) {
                        BottomToast.show(R.string.sandbox_str_backup_desc_max_text_count);
                    } else if (!isPlainFileName(desc)) {
                        BottomToast.showText(context.getString(R.string.sandbox_str_backup_fail));
                    } else {
                        File backupDir = getSandboxFile("com.and.games505.TerrariaPaid", desc);
                        if (backupDir.exists()) {
                            BottomToast.showText(context.getString(R.string.sandbox_str_file_exist));
                        } else {
                            // The form closes only after the worker has been started; every
                            // rejected input keeps it open for correction.
                            backupInBackground(context, backupDir);

                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps the name to one path segment so the backup directory stays inside the package folder.
     * It rejects the names . and .., any slash or platform separator, and NUL.
     */
    private static boolean isPlainFileName(String name) {
        return !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0
                && name.indexOf('\0') < 0;
    }

    private static void showRestoreConfirm(final Context context, final File file) {

        // The title names the backup. For a non-directory the part after the last dot is dropped,
        // so data.zip would show as data.
        new AlertDialog.Builder(context).setTitle(
                context.getString(R.string.sandbox_str_make_sure_restore_file,
                        file.isDirectory() ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf(".")))).setPositiveButton(R.string.App_str_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The restore runs off the UI thread, after this dialog has been dismissed.
                restoreInBackground(context, file);
            }
        }).setNegativeButton(R.string.App_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    private static void restoreInBackground(final Context context, final File file) {
        final Dialog loadingDialog = LoadingDialogUtils.show(context);
        new Thread(new Runnable() {
            boolean success;

            @Override
            public void run() {
                // The game is stopped before its files are overwritten, so a running instance is
                // not writing into the restored data.
                PackageUtils.stopApp(context, "com.and.games505.TerrariaPaid");
                success = BackupHelper.restoreGameData(context, file.getAbsolutePath(), "com.and.games505.TerrariaPaid", null);

                // The result toast is raised from the worker thread, while dismissing the loading
                // dialog is posted to the UI thread. context must be an Activity for that cast.
                BottomToast.showText(context.getString(success ? R.string.sandbox_str_restore_sucess : R.string.sandbox_str_restore_fail));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismiss(loadingDialog);
                    }
                });
            }
        }).start();
    }

    private static void backupInBackground(final Context context, final File file) {
        final Dialog loadingDialog = LoadingDialogUtils.show(context);
        new Thread(new Runnable() {
            boolean success = false;

            @Override
            public void run() {
                try {
                    // The package name passed on is the name of the backup's parent directory,
                    // which is the sandbox package folder. Any exception counts as a failed
                    // backup.
                    success = BackupHelper.backupGameData(context, file, file.getParentFile().getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed attempt deletes the partly written directory, so the same name is not
                // refused as already existing next time.
                if (!success) {
                    FileUtils2.delete(file);
                }
                BottomToast.showText(context.getString(success ? R.string.sandbox_str_backup_sucess : R.string.sandbox_str_backup_fail));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismiss(loadingDialog);

                        // The list is reread from disk rather than patched, so it reflects the new
                        // directory, or its removal after a failure.
                        if (adapter != null) {
                            List<File> list = BackupHelper.listSubDirectories(Environment.getExternalStorageDirectory() + File.separator + "sandbox" + File.separator + "com.and.games505.TerrariaPaid");
                            adapter.setBackups(list);
                        }
                    }
                });
            }
        }).start();
    }
}
