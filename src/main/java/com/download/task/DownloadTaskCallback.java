package com.download.task;

/**
 * The listener of DownloadConfig, told about every download task.
 */
public interface DownloadTaskCallback {

    void onStart(DownloadTask task);

    void onPause(DownloadTask task);

    void onReady(DownloadTask task);

    void onCancel(DownloadTask task);

    void update(DownloadTask task, long current, long total);

    void onFail(DownloadTask task, int code, String msg);

    void onComplete(DownloadTask task, String localPath);
}
