/*
 * Backs the history list with one row per backup directory, followed by a final row that asks for
 * a new backup. getItemCount adds one to the list size. getItemViewType marks positions inside the
 * list as type 1 and the last position as type 0. bindItem then shows either the file-info group
 * or the add group of the same row layout. Taps go out through BackupActionListener, while
 * deletion is handled here after a confirmation dialog.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.sdk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class BackupHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is used as is and is removed from on delete; setBackups replaces it.
     */
    private List<File> backups;
    BackupHistoryAdapter.BackupActionListener listener;

    private interface DeleteListener {
        void onDeleteConfirmed(File file);
    }

    public interface BackupActionListener {
        void onAddRequested(Context context);

        void onBackupSelected(File file);
    }

    public BackupHistoryAdapter(Context context, List<File> list, BackupActionListener listener) {
        this.backups = list;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Confirming dismisses the dialog before the callback runs. The title names the backup the
     * same way the restore dialog does.
     */
    private void showDeleteConfirm(final Context context, final File file, final DeleteListener listener) {
        new AlertDialog.Builder(context).setPositiveButton(R.string.App_str_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                listener.onDeleteConfirmed(file);
            }
        }).setNegativeButton(R.string.App_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setTitle(
                context.getString(R.string.sandbox_str_make_sure_delete_backup_file,
                        file.isDirectory() ? file.getName() : file.getName().substring(0, file.getName().lastIndexOf(".")))).setMessage(context.getString(R.string.sandbox_str_delete_backup_file_msg)).create().show();
    }

    public BackupHistoryViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return new BackupHistoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.game_item_backup_history, viewGroup, false));
    }

    /**
     * Both view types share one layout, so every bind sets visibility and click listeners again on
     * recycled rows.
     */
    public void bindItem(BackupHistoryViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                viewHolder.addLayout.setVisibility(View.VISIBLE);
                viewHolder.fileInfoLayout.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAddRequested(v.getContext());
                    }
                });
                break;

            case 1:
                viewHolder.addLayout.setVisibility(View.GONE);
                viewHolder.fileInfoLayout.setVisibility(View.VISIBLE);

                final File file = backups.get(position);
                // The size sums the direct child files only. With a 3 MB data.zip and an empty
                // SdcardData.zip the row shows about 3 MB; nested folders are not counted. A plain
                // file reports its own length.
                long size = 0L;
                File[] children = file.listFiles();

                if (children != null) {
                    int count = children.length;
                    for (int m = 0; m < count; m++) {
                        File child = children[m];
                        if (child.isFile())
                            size += child.length();
                    }
                } else if (file.isFile()) {
                    size = file.length();
                }
                viewHolder.sizeText.setText(this.context.getString(R.string.backup_str_file_size, Formatter.formatFileSize(this.context, size)));

                if (file.isFile()) {
                    viewHolder.nameText.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
                } else {
                    viewHolder.nameText.setText(file.getName());
                }

                // Shows the entry's last-modified time, formatted as year-month-day hour:minute.
                viewHolder.timeText.setText(this.context.getString(R.string.sandbox_str_backup_file_create_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.valueOf(file.lastModified()))));

                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteConfirm(context, file, new DeleteListener() {
                            @Override
                            public void onDeleteConfirmed(File deletedFile) {
                                // The entry leaves the list before its files are deleted.
                                // notifyDataSetChanged then rebinds every row, because the
                                // positions after it shift.
                                backups.remove(deletedFile);
                                FileUtils2.delete(deletedFile);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBackupSelected(file);
                    }
                });
                break;
        }
    }

    public void setBackups(List<File> list) {
        this.backups = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra position holds the trailing add row, so an empty list still shows that row.
        return this.backups.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Example: with two backups, positions 0 and 1 are type 1 and position 2 is type 0.
        if (position < this.backups.size()) {
            viewType = 1;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BackupHistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
