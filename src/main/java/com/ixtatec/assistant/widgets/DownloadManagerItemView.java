package com.ixtatec.assistant.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.download.task.DownloadTask;
import com.ixtatec.assistant.JsonUtils;
import com.melvabex.sdk.business.downloader.oversea.ResourceDownloadInfo;

import java.io.File;

/**
 * A row of the download manager list: the resource's title (the file name when the task has no
 * resource info) over the file it is saved to.
 */
public class DownloadManagerItemView extends LinearLayout {
    private final TextView titleText;
    private final TextView pathText;

    public DownloadManagerItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(32, 24, 32, 24);
        titleText = new TextView(context);
        titleText.setTextColor(0xFF212121);
        titleText.setTextSize(16);
        pathText = new TextView(context);
        pathText.setTextColor(0xFF757575);
        addView(titleText);
        addView(pathText);
    }

    public void setDownloadInfo(DownloadTask task) {
        ResourceDownloadInfo info = JsonUtils.fromJson(task.getExtra(), ResourceDownloadInfo.class);
        String title = info == null ? null : info.getResourcetitle();
        titleText.setText(TextUtils.isEmpty(title) ? new File(task.getSavePath()).getName() : title);
        pathText.setText(task.getSavePath());
    }
}
