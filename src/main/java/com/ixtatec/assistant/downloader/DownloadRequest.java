/*
 * Carries one download's parameters: URL, target folder as a File, file name, an extras bundle, an
 * optional tag and a plugin flag. The nested builder's build() copies its current fields into a
 * new request. DownloadManager reads "game_id" from the extras to index tasks. setUrl is the only
 * way to change a request after it is built, and getUrl and getUri return the same field.
 */
package com.ixtatec.assistant.downloader;

import android.os.Bundle;

import java.io.File;
import java.io.Serializable;

public final class DownloadRequest {
    private String url;
    private File file;
    /**
     * Held as a CharSequence and joined with the folder when the file path is built.
     */
    private CharSequence fileName;
    private Bundle extras;
    private Serializable tag;
    private boolean plugin;


    public final void setUrl(String url) {
        this.url = url;
    }

    private DownloadRequest() {
    }

    /**
     * 是否是插件
     */
    public final boolean isPlugin() {
        return this.plugin;
    }

    // 由构建器调用
    private DownloadRequest(String url, File file, CharSequence fileName, Bundle extras, Serializable tag, boolean plugin) {
        this.url = url;
        this.file = file;
        this.fileName = fileName;
        this.extras = extras;
        this.tag = tag;
        this.plugin = plugin;
    }

    public final String getUrl() {
        return url;
    }

    public final File getFile() {
        return file;
    }

    public final CharSequence getFileName() {
        return fileName;
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final Serializable getTag() {
        return tag;
    }

    /**
     * 描述 : 下载请求构造器
     */
    public static final class DownloadRequestBuilder {
        private String url;
        private File file;
        private CharSequence fileName;
        private Bundle extras;
        private Serializable tag;
        private boolean plugin;

        /**
         * Fields that were never set stay null, or false for plugin. The builder can be reused,
         * and each call returns a new request with the current values.
         */
        public final DownloadRequest build() {
            return new DownloadRequest(url, file, fileName, extras, tag, plugin);
        }

        public final DownloadRequestBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public final DownloadRequestBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        public final DownloadRequestBuilder setTag(Serializable tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The argument becomes the request's file name.
         */
        public final DownloadRequestBuilder setFileName(CharSequence uri) {
            fileName = uri;
            return this;
        }

        public final DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final DownloadRequestBuilder setPlugin(boolean plugin) {
            this.plugin = plugin;
            return this;
        }
    }

    /**
     * Returns the same url field as getUrl.
     */
    public final String getUri() {
        return url;
    }
}
