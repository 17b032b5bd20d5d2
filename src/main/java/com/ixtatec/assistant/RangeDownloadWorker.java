package com.ixtatec.assistant;

import android.net.Uri;

import com.ixtatec.assistant.downloader.DownloadInfoModel;
import com.ixtatec.assistant.downloader.db.DownloadDbManager;
import com.ixtatec.assistant.downloader.db.DownloadThreadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one segment (start..end) with a Range request and keeps its finished count in the
 * thread table, so a later start resumes the segment where it stopped.
 */
public final class RangeDownloadWorker extends AbstractDownloadWorker {
    private final DownloadInfoModel info;
    private final DownloadDbManager db;

    public RangeDownloadWorker(DownloadInfoModel info, DownloadThreadInfo segment, DownloadDbManager db, DownloadTask owner) {
        super(info, segment, owner);
        this.info = info;
        this.db = db;
    }

    @Override
    protected RandomAccessFile openOutput(File dir, String filename, long offset) throws IOException {
        dir.mkdirs();
        RandomAccessFile file = new RandomAccessFile(new File(dir, filename), "rw");
        file.seek(offset);
        return file;
    }

    @Override
    protected void onUriResolved(Uri uri, DownloadThreadInfo segment) {
        db.updateThreadFinished(uri, segment.getDownloadId(), segment.getThreadId(), segment.getFinished());
    }

    @Override
    protected void onPrepare(DownloadThreadInfo segment) {
        if (!db.hasThread(segment.getDownloadId(), segment.getThreadId())) {
            db.saveThread(segment);
        }
    }

    @Override
    protected Map<String, String> buildHeaders(DownloadThreadInfo segment) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Range", "bytes=" + (segment.getStart() + segment.getFinished()) + "-" + segment.getEnd());
        return headers;
    }

    /**
     * A segment is done when its next byte lies past its end or past the file (the last segment
     * ends at the file length, one past its last byte).
     */
    @Override
    protected boolean isAlreadyComplete(DownloadThreadInfo segment) {
        long next = segment.getStart() + segment.getFinished();
        return next > segment.getEnd() || next >= info.getLength();
    }

    @Override
    protected int expectedResponseCode() {
        return 206;
    }

    @Override
    protected String taskName() {
        return "RangeDownloadWorker";
    }
}
