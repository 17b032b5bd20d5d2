/*
 * Holds two thread settings: a pool cap of 10 and a per-unit thread count of 1 that setTwoThreads
 * raises to 2. DownloadManager.init rejects a count above the cap.
 */
package com.ixtatec.assistant.downloader;

public final class DownloadConfig {
    private int maxThreadNum = 10;// 最大线程数
    private int threadNum = 1;// 每个单元下载块的线程数（默认一个）

    /**
     * 重置最大线程数
     */
    public final void resetMaxThreadNum() {
        maxThreadNum = 10;
    }

    /**
     * 获得最大线程数
     */
    public final int getMaxThreadNum() {
        return maxThreadNum;
    }

    /**
     * 设置每个DownloadThread分块下载的线程数为2
     */
    public final void setTwoThreads() {
        this.threadNum = 2;
    }

    /**
     * 获取每个DownloadThread分块下载的线程数
     */
    public final int getThreadNum() {
        return threadNum;
    }
}
