package com.ixtatec.assistant;

import android.os.Bundle;

import com.download.DownloadCenter;
import com.download.task.DownloadTask;
import com.download.task.DownloadTaskCallback;
import com.ixtatec.assistant.downloader.DownloadException;
import com.ixtatec.assistant.downloader.Observer;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;

/**
 * Passes one engine download's events on to the app's download listener (the one in the
 * com.download config set at app start); without a config they are dropped.
 */
public final class DownloadTaskObserver implements Observer {
    private final DownloadTask task;

    public DownloadTaskObserver(DownloadTaskInfo info) {
        task = DownloadTaskManager.toTask(info);
    }

    private static DownloadTaskCallback listener() {
        return DownloadCenter.getInstance().getConfig() == null ? null
                : DownloadCenter.getInstance().getConfig().getListener();
    }

    @Override
    public void onStarted(Bundle extras) {
        if (listener() != null) {
            listener().onStart(task);
        }
    }

    @Override
    public void onConnecting(Bundle extras) {
    }

    @Override
    public void onConnected(long length, boolean acceptRanges, Bundle extras) {
        if (listener() != null) {
            listener().onReady(task);
        }
    }

    @Override
    public void onProgress(long finished, long length, int progress, Bundle extras) {
        if (listener() != null) {
            listener().update(task, finished, length);
        }
    }

    @Override
    public void onCompleted(Bundle extras) {
        if (listener() != null) {
            listener().onComplete(task, task.getSavePath());
        }
    }

    @Override
    public void onDownloadPaused(Bundle extras) {
        if (listener() != null) {
            listener().onPause(task);
        }
    }

    @Override
    public void onDownloadCanceled(Bundle extras) {
        if (listener() != null) {
            listener().onCancel(task);
        }
    }

    @Override
    public void onFailed(DownloadException exception, Bundle extras) {
        if (listener() != null) {
            listener().onFail(task, exception.getErrorCode(), exception.getMessage());
        }
    }
}
