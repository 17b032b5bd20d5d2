package com.download;

/**
 * Entry point of the app's downloads for the sdk screens (BoxApplication, the download manager
 * list). It is a thin layer over the app's download engine (com.ixtatec.assistant.downloader):
 * enqueue keeps the app's DownloadConfig and turns it into the engine's config; tasks are the
 * engine's, keyed by their download id.
 */
public class DownloadCenter {

    private static DownloadCenter instance;

    private DownloadConfig config;
    private com.ixtatec.assistant.downloader.DownloadConfig engineConfig;

    public static synchronized DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    /**
     * Sets the downloads up with this config (called once at app start). The engine splits a
     * download into one or two parts.
     */
    public void enqueue(DownloadConfig downloadConfig) {
        config = downloadConfig;
        engineConfig = new com.ixtatec.assistant.downloader.DownloadConfig();
        if (downloadConfig.getThreadCount() > 1) {
            engineConfig.setTwoThreads();
        }
        com.ixtatec.assistant.downloader.DownloadManager.getInstance().init(downloadConfig.getContext(), engineConfig);
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public com.ixtatec.assistant.downloader.DownloadConfig getEngineConfig() {
        return engineConfig;
    }

    /** Deletes the task with this key (the engine's download id) and its file. */
    public void deleteTask(String key) {
        com.ixtatec.assistant.downloader.DownloadManager.getInstance().deleteTask(Long.parseLong(key));
    }
}
