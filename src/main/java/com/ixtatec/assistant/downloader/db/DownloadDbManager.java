/*
 * Process-wide entry point to the download tables: one lazily built instance wraps a
 * DownloadDataStore and forwards each call to it unchanged. Every write and hasGame are
 * synchronized on this instance, so they run one at a time. getAllThreads, getAllTasks, hasThread
 * and the two by-id getters are not synchronized and can run during a write.
 */
package com.ixtatec.assistant.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public final class DownloadDbManager {

    /**
     * Set once by the first getInstance call and never cleared, so the resolver of the first
     * Context passed stays in use.
     */
    private static DownloadDbManager instance = null;
    private final DownloadDataStore       dataStore;

    private DownloadDbManager(Context context) {
        dataStore = new DownloadDataStore(context);
        context.getContentResolver();
    }

    /**
     * Synchronized on the class, so two threads racing on the first call still build only one
     * instance; later Context arguments are ignored.
     */
    public static synchronized DownloadDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbManager(context);
        }
        return instance;
    }

    public synchronized long resetDownload(long downloadId) {
        return dataStore.resetDownload(downloadId);
    }

    public synchronized long updateStatus(long did, int status) {
        return dataStore.updateStatus(did, status);
    }

    public synchronized long updateThreadFinished(Uri uri, long downloadId, int threadId, long finished) {
        return dataStore.updateThreadFinished(uri, downloadId, threadId, finished);
    }

    public List<DownloadThreadInfo> getAllThreads() {
        return dataStore.queryAllThreads();
    }

    public synchronized void updateProgress(Uri uri, long downloadId, int progress) {
        dataStore.updateProgress(uri, downloadId, progress);
    }

    public synchronized void updateUri(Uri uri, ContentValues contentValues, String where, String[] whereStr) {
        dataStore.updateUri(uri, contentValues, where, whereStr);
    }

    public synchronized void saveTask(DownloadTaskInfo download) {
        dataStore.insertTask(download);
    }

    public synchronized void saveThread(DownloadThreadInfo thread) {
        dataStore.insertThread(thread);
    }

    public synchronized boolean hasGame(String gameId) {
        return dataStore.hasGame(gameId);
    }

    /**
     * Deletes the task row and all thread rows of the download; the returned count is for thread
     * rows only.
     */
    public synchronized long deleteTask(long downloadId) {
        return dataStore.deleteByDownloadId(downloadId);
    }

    /**
     * Returns only tasks whose status is 106, 108 or 109, not every stored task.
     */
    public List<DownloadTaskInfo> getAllTasks() {
        return this.dataStore.queryUnfinishedTasks();
    }

    public boolean hasThread(long downloadId, int threadId) {
        return this.dataStore.hasThread(downloadId, threadId);
    }

    public List<DownloadThreadInfo> getThreadsByDownloadId(long downloadId) {
        return this.dataStore.queryThreadsByDownloadId(downloadId);
    }
    public List<DownloadTaskInfo> getTasksByDownloadId(long bid) {
        return this.dataStore.queryTasksByDownloadId(bid);
    }
}
