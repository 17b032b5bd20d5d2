/*
 * Download callback that reacts only to failure and completion; every other callback is empty. A
 * failure shows a bottom toast containing the error code. A completion shows a toast, logs a
 * "download_complete" event with the task key, and then passes the task to DownloadTaskHelper
 * along with the context given at construction.
 */
package com.ixtatec.assistant.sdk.download;

import android.content.Context;

import com.download.task.DownloadTask;
import com.download.task.DownloadTaskCallback;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.DownloadTaskHelper;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.utilities.BottomToast;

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

        // The numeric code is formatted into the string resource; msg is not shown.
        BottomToast.show(context.getString(R.string.download_status_fail_with_code, code));
    }

    @Override
    public void onComplete(DownloadTask task, String localpath) {
        BottomToast.show(R.string.download_status_complete);
        Analytics.logEvent("download_complete", task.getKey());
        DownloadTaskHelper.handleTaskEvent(context, task);
    }
}
