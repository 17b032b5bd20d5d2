package com.ixtatec.assistant.downloader.db;

/**
 * One row of the task table (ggdownload_task_tb): what is downloaded, where to, and how far.
 * extendsData is the Java-serialised GameListBean the download was started with.
 */
public final class DownloadTaskInfo {
    private int id;
    private String uri;
    private long downloadId;
    private String gameId;
    private int status;
    private String fileName;
    private long currenProgress;
    private int downloadFileType;
    private String folder;
    private int canNotification;
    private int isPluginApp;
    private byte[] extendsData;
    private int networkStatus;
    private long total;
    private long currentFinished;
    private int downloadWayType;
    private long downloadUpdateTime;
    private long lastSize;
    private long downloadSpeed;

    public void setId(int id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCurrenProgress() {
        return currenProgress;
    }

    public void setCurrenProgress(long currenProgress) {
        this.currenProgress = currenProgress;
    }

    public int getDownloadFileType() {
        return downloadFileType;
    }

    public void setDownloadFileType(int downloadFileType) {
        this.downloadFileType = downloadFileType;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getCanNotification() {
        return canNotification;
    }

    public void setCanNotification(int canNotification) {
        this.canNotification = canNotification;
    }

    public int getIsPluginApp() {
        return isPluginApp;
    }

    public void setIsPluginApp(int isPluginApp) {
        this.isPluginApp = isPluginApp;
    }

    public byte[] getExtendsData() {
        return extendsData;
    }

    public void setExtendsData(byte[] extendsData) {
        this.extendsData = extendsData;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrentFinished() {
        return currentFinished;
    }

    public void setCurrentFinished(long currentFinished) {
        this.currentFinished = currentFinished;
    }

    public int getDownloadWayType() {
        return downloadWayType;
    }

    public void setDownloadWayType(int downloadWayType) {
        this.downloadWayType = downloadWayType;
    }

    public long getDownloadUpdateTime() {
        return downloadUpdateTime;
    }

    public void setDownloadUpdateTime(long downloadUpdateTime) {
        this.downloadUpdateTime = downloadUpdateTime;
    }

    public void setLastSize(long lastSize) {
        this.lastSize = lastSize;
    }

    /** Bytes per second at the last progress write (0 when paused or not yet measured). */
    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }
}
