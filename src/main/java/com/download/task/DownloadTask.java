package com.download.task;

/**
 * One download as the sdk screens see it: its key (the engine's download id), the resource it
 * belongs to, its type (1 mod, 3 texture, 4 archive), the local file it is saved to, and the
 * extra JSON (a ResourceDownloadInfo) it was started with.
 */
public class DownloadTask {

    private final String key;
    private final String resourceId;
    private final int taskType;
    private final String savePath;
    private final String extra;

    public DownloadTask(String key, String resourceId, int taskType, String savePath, String extra) {
        this.key = key;
        this.resourceId = resourceId;
        this.taskType = taskType;
        this.savePath = savePath;
        this.extra = extra;
    }

    public String getKey() {
        return key;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getSavePath() {
        return savePath;
    }

    /** The local file of the download (the code reads it under this name too). */
    public String getDownloadPath() {
        return savePath;
    }

    public String getExtra() {
        return extra;
    }
}
