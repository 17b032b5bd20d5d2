package com.ixtatec.assistant.sdk.download;

import android.content.Context;

import com.download.task.DownloadTask;
import com.download.task.DownloadTaskCallback;
import com.ixtatec.assistant.DownloadCompleteHandler;
import com.ixtatec.assistant.EventLogger;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.ToastUtils;

public class DownloadTaskListener implements DownloadTaskCallback {
    private Context context;

    public DownloadTaskListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(DownloadTask task) {

    }

    @Override
    public void onPause(DownloadTask task) {

    }

    @Override
    public void onReady(DownloadTask task) {

    }

    @Override
    public void onCancel(DownloadTask task) {

    }

    @Override
    public void update(DownloadTask task, long current, long total) {

    }

    @Override
    public void onFail(DownloadTask task, int code, String msg) {

        ToastUtils.show(context.getString(R.string.download_status_fail_with_code, code));
    }

    @Override
    public void onComplete(DownloadTask task, String localpath) {
        ToastUtils.show(R.string.download_status_complete);
        EventLogger.log("download_complete", task.getKey());
        DownloadCompleteHandler.handle(context, task);
    }
}
