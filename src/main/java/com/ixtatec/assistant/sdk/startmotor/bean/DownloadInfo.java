package com.ixtatec.assistant.sdk.startmotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer with the downloadable games and resources: rc, data.game_list. Each GameListBean
 * is also the download state of one row (status, progress, path), and it is stored
 * Java-serialised in the downloader's extend_data column, so it must stay Serializable.
 */
public class DownloadInfo implements Serializable {

    private int rc;
    private String msg;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<GameListBean> game_list;

        public List<GameListBean> getGame_list() {
            return game_list;
        }

        /**
         * One downloadable file. fileType 1 and 2 need the paid game (1 opens through the plugin
         * installer, 2 is a zip); any other type is an apk. The download fields are not in the
         * server JSON; the app fills them from the downloader's task rows.
         */
        public static class GameListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private int gameId;
            private String name;
            private String en_title;
            private String icon;
            private String url;
            private String packgeName;
            private String version;
            private int is_compare;
            private int fileType;
            private String fileSuffix;
            private String size;
            private long sizeBytes;

            private long downloadId;
            private int downloadStatus;
            private int downloadNetStatus;
            private int progress;
            private long finishedSize;
            private long totalSize;
            private long currSpeed;
            private String downloadPath;

            public int getGameId() {
                return gameId;
            }

            public void setGameId(int gameId) {
                this.gameId = gameId;
            }

            /**
             * The downloader keeps game ids as text; a non-numeric id throws NumberFormatException.
             */
            public void setGameId(String gameId) {
                this.gameId = Integer.parseInt(gameId);
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getEn_title() {
                return en_title;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getUrl() {
                return url;
            }

            public String getPackgeName() {
                return packgeName;
            }

            public void setPackgeName(String packgeName) {
                this.packgeName = packgeName;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public int is_compare() {
                return is_compare;
            }

            public void setIs_compare(int is_compare) {
                this.is_compare = is_compare;
            }

            public int getFileType() {
                return fileType;
            }

            public void setFileType(int fileType) {
                this.fileType = fileType;
            }

            public String getFileSuffix() {
                return fileSuffix;
            }

            public String getSize() {
                return size;
            }

            public long getSizeBytes() {
                return sizeBytes;
            }

            public long getDownloadId() {
                return downloadId;
            }

            public void setDownloadId(long downloadId) {
                this.downloadId = downloadId;
            }

            public int getDownloadStatus() {
                return downloadStatus;
            }

            public void setDownloadStatus(int downloadStatus) {
                this.downloadStatus = downloadStatus;
            }

            public int getDownloadNetStatus() {
                return downloadNetStatus;
            }

            public int getProgress() {
                return progress;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public long getFinishedSize() {
                return finishedSize;
            }

            public void setFinishedSize(long finishedSize) {
                this.finishedSize = finishedSize;
            }

            public long getTotalSize() {
                return totalSize;
            }

            public void setTotalSize(long totalSize) {
                this.totalSize = totalSize;
            }

            public long getCurrSpeed() {
                return currSpeed;
            }

            public void setCurrSpeed(long currSpeed) {
                this.currSpeed = currSpeed;
            }

            public String getDownloadPath() {
                return downloadPath;
            }

            public void setDownloadPath(String downloadPath) {
                this.downloadPath = downloadPath;
            }
        }
    }
}
