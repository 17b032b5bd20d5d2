package com.ixtatec.assistant.downloader;

import android.os.Bundle;

/**
 * Events of one download, delivered on the main thread (onStarted on the thread that starts the
 * task). extras holds "download_client_extra" (the request's extras, with "game_id") and
 * "download_extra" (the DownloadInfoModel).
 */
public interface Observer {
    void onStarted(Bundle extras);

    void onConnecting(Bundle extras);

    void onConnected(long length, boolean acceptRanges, Bundle extras);

    void onProgress(long finished, long length, int progress, Bundle extras);

    void onCompleted(Bundle extras);

    void onDownloadPaused(Bundle extras);

    void onDownloadCanceled(Bundle extras);

    void onFailed(DownloadException exception, Bundle extras);
}
