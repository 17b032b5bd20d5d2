package com.ixtatec.assistant;

import com.ixtatec.assistant.downloader.DownloadException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes a download URL before the workers start: asks for the whole file as a range and reports
 * its length and whether the server serves ranges (a 206 answer). The body is not read. A probe
 * paused by DownloadTask.cancel() ends silently, because the task has already paused itself.
 */
public final class ConnectTask implements Runnable {
    private final String url;
    private final DownloadTask owner;
    private volatile boolean canceled;
    private volatile boolean paused;

    public ConnectTask(String url, DownloadTask owner) {
        this.url = url;
        this.owner = owner;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        owner.markConnecting();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Range", "bytes=0-");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException(code == HttpURLConnection.HTTP_NOT_FOUND ? 404 : 108,
                        "UnSupported response code:" + code);
            }
            long total = connection.getContentLength();
            // DownloadTask divides by the total, so a download of unknown or empty length fails.
            if (total <= 0) {
                throw new DownloadException(108, "Unknown content length: " + total);
            }
            if (!paused) {
                owner.onHeadersReceived(total, code == HttpURLConnection.HTTP_PARTIAL);
            }
        } catch (DownloadException e) {
            if (!paused) {
                owner.onError(e);
            }
        } catch (IOException e) {
            if (!paused) {
                owner.onError(new DownloadException(108, "IO error", e));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
