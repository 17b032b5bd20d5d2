/*
 * Runnable segment downloader whose pause request and status flags let DownloadTask coordinate
 * several workers.
 */
package com.ixtatec.assistant;

public interface DownloadWorker extends Runnable
{
    void pause();

    boolean isDownloading();

    boolean isCompleted();
}
