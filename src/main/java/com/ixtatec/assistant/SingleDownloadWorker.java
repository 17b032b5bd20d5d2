package com.ixtatec.assistant;

import android.net.Uri;

import com.ixtatec.assistant.downloader.DownloadInfoModel;
import com.ixtatec.assistant.downloader.db.DownloadDbManager;
import com.ixtatec.assistant.downloader.db.DownloadThreadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

/**
 * Fetches the whole file in one plain GET, for servers that do not serve ranges. No progress is
 * kept per thread, so such a download starts over from the first byte.
 */
public final class SingleDownloadWorker extends AbstractDownloadWorker {
    private final DownloadInfoModel info;
    private final DownloadDbManager db;

    public SingleDownloadWorker(DownloadInfoModel info, DownloadThreadInfo segment, DownloadDbManager db, DownloadTask owner) {
        super(info, segment, owner);
        this.info = info;
        this.db = db;
    }

    /** The file is written from its start and cut to what this download writes. */
    @Override
    protected RandomAccessFile openOutput(File dir, String filename, long offset) throws IOException {
        dir.mkdirs();
        RandomAccessFile file = new RandomAccessFile(new File(dir, filename), "rw");
        file.setLength(0);
        return file;
    }

    @Override
    protected void onUriResolved(Uri uri, DownloadThreadInfo segment) {
    }

    /**
     * The one part (the whole file) still gets its thread row: DownloadManager.deleteTask finds
     * the file to remove through the thread rows.
     */
    @Override
    protected void onPrepare(DownloadThreadInfo segment) {
        if (!db.hasThread(segment.getDownloadId(), segment.getThreadId())) {
            segment.setEnd(info.getLength());
            db.saveThread(segment);
        }
    }

    @Override
    protected Map<String, String> buildHeaders(DownloadThreadInfo segment) {
        return null;
    }

    @Override
    protected boolean isAlreadyComplete(DownloadThreadInfo segment) {
        return false;
    }

    @Override
    protected int expectedResponseCode() {
        return 200;
    }

    @Override
    protected String taskName() {
        return "SingleDownloadWorker";
    }
}
