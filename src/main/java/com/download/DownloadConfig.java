package com.download;

import android.content.Context;

import com.download.task.DownloadTaskCallback;

/**
 * Settings of the app's downloads: where files go, how many threads a download uses, whether an
 * interrupted download resumes, and the one listener told about every task. Made with
 * DownloadConfigBuilder and handed to DownloadCenter.enqueue at app start.
 */
public class DownloadConfig {

    private final Context context;
    private final String path;
    private final int threadCount;
    private final boolean resumeEnabled;
    private final DownloadTaskCallback listener;

    private DownloadConfig(DownloadConfigBuilder builder) {
        context = builder.context;
        path = builder.path;
        threadCount = builder.threadCount;
        resumeEnabled = builder.resumeEnabled;
        listener = builder.listener;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public DownloadTaskCallback getListener() {
        return listener;
    }

    public static class DownloadConfigBuilder {

        private final Context context;
        private String path;
        private int threadCount = 1;
        private boolean resumeEnabled;
        private DownloadTaskCallback listener;

        public DownloadConfigBuilder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public DownloadConfigBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadConfigBuilder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public DownloadConfigBuilder setResumeEnabled(boolean resumeEnabled) {
            this.resumeEnabled = resumeEnabled;
            return this;
        }

        public DownloadConfigBuilder setListener(DownloadTaskCallback listener) {
            this.listener = listener;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
