/*
 * Holds the state of one download thread as a plain mutable record: identifiers, the uri, the
 * start and end values, the finished amount, and copies of the task's file and flag fields. The
 * full constructor builds a new record from a DownloadRequest before
 * DownloadDataStore.insertThread writes it, and the empty constructor plus setters are what
 * DownloadDataStore.toThreadInfo uses to rebuild one from a cursor row. No field is checked or
 * validated, so any combination of values can be stored.
 */
package com.ixtatec.assistant.downloader.db;

import com.ixtatec.assistant.downloader.DownloadRequest;

import java.io.Serializable;

public final class DownloadThreadInfo {
    /**
     * The row's _id; set only when read back from the database, since inserts let the table assign
     * it.
     */
    private int     id;
    private int     threadId;
    private String  gameId;
    private int     status;
    private String  fileName;
    private long    currentProgress;
    private int     isPluginApp;
    private String  folder;
    private String  extendJsonField;
    private long    downloadId;
    private String  uri;
    private long    start;
    private long    end;
    /**
     * Starts at 0 for a new thread; DownloadDataStore.updateThreadFinished stores later values by
     * download_id and thread_id.
     */
    private long    finished;
    private int     canNotification;
    private int     downloadFileType;
    /**
     * Kept as a Serializable object and turned into bytes only when the row is inserted.
     */
    private Serializable extendData;

    public DownloadThreadInfo(){}

    /**
     * Builds a new thread record; request must be non-null, since its file, name, plugin flag and
     * extras are all read. status, currentProgress, downloadFileType and extendJsonField keep
     * their defaults of 0 or null.
     */
    public DownloadThreadInfo(int threadId, long downloadId, String gameId,
                              String uri, long start, long end, DownloadRequest request, Serializable extensionObj) {
        this.threadId = threadId;
        this.downloadId = downloadId;
        this.gameId = gameId;
        this.uri = uri;
        this.end = end;
        this.start = start;
        this.finished = 0;
        this.folder = request.getFile().getAbsolutePath();
        // toString is called on the value getFileName returns, so that value must not be null.
        this.fileName = request.getFileName().toString();

        this.extendData = extensionObj;
        // canNotification is 1 when request.isPlugin() is true and 0 otherwise.
        this.canNotification = request.isPlugin() ? 1 : 0;

        // The plugin flag comes from the request's extras under "is_plugin_app", not from
        // isPlugin, so the two flags can differ.
        this.isPluginApp = request.getExtras().getInt("is_plugin_app");
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getDownloadId() {
        return this.downloadId;
    }

    public void setStatus(int Status) {
        this.status = Status;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String  getUri() {
        return uri;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadFileType(int downloadFileType) {
        this.downloadFileType = downloadFileType;
    }

    public long getStart() {
        return this.start;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setCanNotification(int canNotification) {
        this.canNotification = canNotification;
    }

    public long getEnd() {
        return end;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setExtendJsonField(String extendsJsonField) {
        this.extendJsonField = extendsJsonField;
    }

    public void setIsPluginApp(int isPluginApp) {
        this.isPluginApp = isPluginApp;
    }

    public long getFinished() {
        return finished;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public int getStatus() {
        return status;
    }

    public String  getFileName() {
        return fileName;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public int getDownloadFileType() {
        return downloadFileType;
    }

    public String getFolder() {
        return folder;
    }

    public String getExtendJsonField() {
        return extendJsonField;
    }

    public int getIsPluginApp() {
        return isPluginApp;
    }

    public Serializable getExtendData() {
        return extendData;
    }

    public int getCanNotification() {
        return canNotification;
    }

    /**
     * Some labels do not match their values: downloadSpeed and fromType always print 0, gameName
     * always prints null, and pauseByUser prints downloadFileType.
     */
    @Override
    public String toString() {
        return "ThreadModelInfo{" +
                "id=" + id +
                ", threadId=" + threadId +
                ", downloadId=" + downloadId +
                ", uri='" + uri + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", finished=" + finished +
                ", downloadSpeed=" + 0 +
                ", folder='" + folder + '\'' +
                ", gameId='" + gameId + '\'' +
                ", status=" + status +
                ", fileName='" + fileName + '\'' +
                ", isPluginApp=" + isPluginApp +
                ", gameName='" + (String) null + '\'' +
                ", currenProgress=" + currentProgress +
                ", fromType=" + 0 +
                ", extendsField='" + extendJsonField + '\'' +
                ", pauseByUser=" + downloadFileType +
                ", canNotification=" + canNotification +
                '}';
    }
}
