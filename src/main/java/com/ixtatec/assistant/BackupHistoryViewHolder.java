/*
 * Holds the views of one history row, looked up once when the row is created. The same layout
 * carries both the file-info group and the add-backup group, and the adapter chooses which one is
 * visible.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.R;

public class BackupHistoryViewHolder extends RecyclerView.ViewHolder {

    TextView nameText;
    TextView timeText;
    TextView sizeText;
    ImageView deleteButton;
    RelativeLayout fileInfoLayout;
    RelativeLayout addLayout;

    /**
     * The layout must contain every id looked up here, because the adapter uses these fields
     * without null checks.
     */
    public BackupHistoryViewHolder(View view) {
        super(view);
        this.nameText = (TextView) view.findViewById(R.id.tv_backup_name);
        this.timeText = (TextView) view.findViewById(R.id.tv_backup_time);
        this.sizeText = (TextView) view.findViewById(R.id.tv_backup_size);
        this.deleteButton = (ImageView) view.findViewById(R.id.imgId_backup_delete);
        this.fileInfoLayout = ((RelativeLayout) view.findViewById(R.id.layId_backup_file_info));
        this.addLayout = ((RelativeLayout) view.findViewById(R.id.layId_add_backup_file));
    }
}
