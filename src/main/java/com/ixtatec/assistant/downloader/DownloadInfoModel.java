package com.ixtatec.assistant.downloader;

import java.io.File;
import java.io.Serializable;

/**
 * The running state of one download as observers see it (it travels in their Bundle as
 * "download_extra"): target file, total length, bytes done, progress and status.
 */
public class DownloadInfoModel implements Serializable {
    private String name;
    private String uri;
    private File dir;
    private long downloadId;
    private String gameId;
    private long length;
    private long finished;
    private int progress;
    private int status;
    private int isplugin;
    private boolean acceptRanges;

    public DownloadInfoModel() {
    }

    public DownloadInfoModel(String name, String uri, File dir) {
        this.name = name;
        this.uri = uri;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public File getDir() {
        return dir;
    }

    public void setDir(File dir) {
        this.dir = dir;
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

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsplugin() {
        return isplugin;
    }

    public void setIsplugin(int isplugin) {
        this.isplugin = isplugin;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }
}
