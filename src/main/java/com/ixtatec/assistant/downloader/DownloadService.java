package com.ixtatec.assistant.downloader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixtatec.assistant.downloader.db.DownloadDataStore;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;

/**
 * Reading task rows of DownloaderProvider, and the download counts for the download manager's
 * tab titles.
 */
public final class DownloadService {

    public interface DownloadCountListener {
        /** Called on the main thread with the number of unfinished and finished tasks. */
        void onCountChanged(int downloadingCount, int downloadCount);
    }

    private static DownloadCountListener countListener;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadService() {
    }

    /** The task row at the cursor's position, with its current speed; the cursor must come from a task URI. */
    public static DownloadTaskInfo toTaskInfo(Cursor cursor) {
        DownloadTaskInfo info = DownloadDataStore.toTaskInfo(cursor);
        info.setDownloadSpeed(cursor.getLong(cursor.getColumnIndex("down_speed")));
        return info;
    }

    public static DownloadTaskInfo parseTaskInfo(Cursor cursor) {
        return toTaskInfo(cursor);
    }

    public static DownloadTaskInfo fromCursor(Cursor cursor) {
        return toTaskInfo(cursor);
    }

    public static DownloadTaskInfo readTaskInfo(Cursor cursor) {
        return toTaskInfo(cursor);
    }

    public static DownloadTaskInfo cursorToTaskInfo(Cursor cursor) {
        return toTaskInfo(cursor);
    }

    /** Sets the one count listener and tells it the current counts. */
    public static void setCountListener(DownloadCountListener listener) {
        countListener = listener;
        if (DownloadManager.appContext != null) {
            countChanged(DownloadManager.appContext);
        }
    }

    /** DownloaderProvider calls this after each change of the task table. */
    static void countChanged(Context context) {
        final DownloadCountListener listener = countListener;
        if (listener == null) {
            return;
        }
        final int downloading = count(context, DownloaderProvider.DOWNLOADING_URI);
        final int downloaded = count(context, DownloaderProvider.DOWNLOADED_URI);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCountChanged(downloading, downloaded);
            }
        });
    }

    private static int count(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
