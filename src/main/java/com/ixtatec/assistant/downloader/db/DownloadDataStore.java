/*
 * Reads and writes download records through the ContentResolver, using two content URIs from
 * DownloaderProvider: one for task rows, one per download, and one for thread rows keyed by
 * download_id and thread_id. Writers build ContentValues column by column from DownloadTaskInfo or
 * DownloadThreadInfo, and readers turn each cursor row back into those objects through toTaskInfo
 * and toThreadInfo. Delete, status and reset act on both URIs in turn, and so does progress when
 * the thread URI is passed, which keeps a task and its threads in step by download_id. Each pair
 * is two separate resolver calls with no enclosing transaction here.
 */
package com.ixtatec.assistant.downloader.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.downloader.DownloaderProvider;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDataStore {
    /**
     * Taken once from the constructor's Context; every query, insert, update and delete in this
     * class goes through it.
     */
    private ContentResolver resolver;

    public DownloadDataStore(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Removes one download from both URIs and returns only the number of thread rows deleted; the
     * task delete's count is dropped.
     */
    public long deleteByDownloadId(long downloadId) {
        // The task row is addressed by path rather than by a where clause: downloadId 42 gives the
        // task URI string followed by "/42".
        resolver.delete(Uri.parse(DownloaderProvider.TASK_CONTENT_URI.toString() + "/" + downloadId), null, null);
        return resolver.delete(DownloaderProvider.THREAD_CONTENT_URI, "download_id = ?",
                new String[] { String.valueOf(downloadId) });
    }

    /**
     * Writes the same status to the task row and to every thread row of the download, and returns
     * the thread-table count.
     */
    public long updateStatus(long did, int status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        // download_id is rewritten with the value it is matched on, so the row keeps its key.
        contentValues.put("download_id", did);
        resolver.update(DownloaderProvider.TASK_CONTENT_URI, contentValues, "download_id = ?",
                new String[] { String.valueOf(did) });
        return resolver.update(DownloaderProvider.THREAD_CONTENT_URI, contentValues, "download_id = ?",
                new String[] { String.valueOf(did) });
    }

    /**
     * Which table is updated depends on the caller's uri; rows must match both download_id and
     * thread_id, so the returned count is normally 0 or 1.
     */
    public long updateThreadFinished(Uri uri, long downloadId, int threadId, long finished) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("finished", finished);
        contentValues.put("download_id", downloadId);
        return resolver.update(uri, contentValues, "download_id = ? and " +
                "thread_id = ?", new String[]{String.valueOf(downloadId), String.valueOf(threadId)});
    }

    /**
     * Writes a progress value to the given uri and, when that uri is the thread URI, copies the
     * same values onto the task row. For example, progress 40 on the thread URI sets
     * current_progress 40, down_speed 0 and status 109 in both places, while progress 100 leaves
     * the stored status unchanged.
     */
    public void updateProgress(Uri uri, long downloadId, int progress) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("current_progress", progress);
        contentValues.put("down_speed", 0L);
        contentValues.put("download_id", downloadId);
        if (progress != 100) {
            contentValues.put("status", 109);
        }
        resolver.update(uri, contentValues, "download_id = ?",
                new String[] { String.valueOf(downloadId) });
        // Compared as strings, so only a uri whose text equals the thread URI triggers the
        // task-table copy; the task URI itself, or any other, updates just one table.
        if (TextUtils.equals(DownloaderProvider.THREAD_CONTENT_URI.toString(), uri.toString())) {
            resolver.update(DownloaderProvider.TASK_CONTENT_URI, contentValues, "download_id = ?",
                    new String[] { String.valueOf(downloadId) });
        }
    }

    /**
     * Passes the caller's values and where clause straight to the resolver, with no added columns.
     */
    public void updateUri(Uri uri, ContentValues contentValues, String where, String[] whereStr) {
        this.resolver.update(uri, contentValues, where, whereStr);
    }

    /**
     * Inserts one task row built from the task info; the notification status always starts at 0
     * and the network status at 101, whatever the task object holds.
     */
    public void insertTask(DownloadTaskInfo download) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_id", download.getDownloadId());
        contentValues.put("uri", download.getUri());
        contentValues.put("game_id", download.getGameId());
        contentValues.put("status", download.getStatus());
        contentValues.put("file_name", download.getFileName());
        contentValues.put("current_progress", download.getCurrenProgress());
        contentValues.put("download_file_type", download.getDownloadFileType());
        contentValues.put("folder", download.getFolder());
        contentValues.put("is_plugin_app", download.getIsPluginApp());
        contentValues.put("extend_data", download.getExtendsData());
        contentValues.put("cannotification", download.getCanNotification());
        contentValues.put("column_current_finished", download.getCurrentFinished());
        contentValues.put("column_file_total", download.getTotal());
        contentValues.put("column_show_notification_status", 0);
        contentValues.put("column_network_status", 101);
        contentValues.put("column_download_type_way", download.getDownloadWayType());
        contentValues.put("column_down_update_time", download.getDownloadUpdateTime());
        this.resolver.insert(DownloaderProvider.TASK_CONTENT_URI, contentValues);
    }

    /**
     * Inserts one thread row; thread_id, start, end and finished come from the thread info, and
     * column_down_update_time always starts at 0.
     */
    public void insertThread(DownloadThreadInfo threadInfo) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("download_id", threadInfo.getDownloadId());
        localContentValues.put("thread_id", threadInfo.getThreadId());
        localContentValues.put("uri", threadInfo.getUri());
        localContentValues.put("start", threadInfo.getStart());
        localContentValues.put("end", threadInfo.getEnd());
        localContentValues.put("finished", threadInfo.getFinished());
        localContentValues.put("game_id", threadInfo.getGameId());
        localContentValues.put("status", threadInfo.getStatus());
        localContentValues.put("file_name", threadInfo.getFileName());
        localContentValues.put("current_progress", threadInfo.getCurrentProgress());
        localContentValues.put("download_file_type", threadInfo.getDownloadFileType());
        localContentValues.put("folder", threadInfo.getFolder());
        localContentValues.put("extend_json_field", threadInfo.getExtendJsonField());
        localContentValues.put("is_plugin_app", threadInfo.getIsPluginApp());
        // The Serializable extra data is turned into bytes with AppInviteContent.Builder.serialize
        // before it is stored in extend_data.
        localContentValues.put("extend_data", AppInviteContent.Builder.serialize(threadInfo.getExtendData()));
        localContentValues.put("cannotification", threadInfo.getCanNotification());
        localContentValues.put("column_down_update_time", 0L);
        this.resolver.insert(DownloaderProvider.THREAD_CONTENT_URI, localContentValues);
    }

    /**
     * True when at least one task row has this game_id; a null cursor also yields false.
     */
    public boolean hasGame(String gameId) {
        boolean result = false;
        Cursor cursor = resolver.query(DownloaderProvider.TASK_CONTENT_URI, null, "game_id=?",
                new String[] { gameId }, null);
        if (cursor != null) {
            // moveToNext on a fresh cursor is true only if a first row exists, so this tests for a
            // match without reading any column.
            result = cursor.moveToNext();
            cursor.close();
        }
        return result;
    }

    /**
     * Puts a download back to status 109 and zeroes progress on its threads; returns the
     * thread-table count.
     */
    public long resetDownload(long downloadId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 109);
        contentValues.put("download_id", downloadId);
        resolver.update(DownloaderProvider.TASK_CONTENT_URI, contentValues, "download_id = ?",
                new String[]{String.valueOf(downloadId)});
        // These two values are added after the task update, so that update carries only status and
        // download_id, while the thread update also clears current_progress and finished.
        contentValues.put("current_progress", 0);
        contentValues.put("finished", 0);
        return resolver.update(DownloaderProvider.THREAD_CONTENT_URI, contentValues, "download_id = ?",
                new String[]{String.valueOf(downloadId)});
    }

    public List<DownloadThreadInfo> queryAllThreads() {
        List<DownloadThreadInfo> list = new ArrayList<>();
        // The six-argument query overload is used with every argument null, so all thread rows
        // come back with every column.
        Cursor cursor = resolver.query(DownloaderProvider.THREAD_CONTENT_URI, null, null, null, null, null);
        if(cursor != null){
            while (cursor.moveToNext()) {
                list.add(toThreadInfo(cursor));
            }
            cursor.close();
        }
        return list;
    }

    public boolean hasThread(long downloadId, int threadId) {
        boolean result = false;
        Cursor localCursor = resolver.query(DownloaderProvider.THREAD_CONTENT_URI, null, "download_id = ? and " +
                "thread_id = ?", new String[]{String.valueOf(downloadId), String.valueOf(threadId)}, null);
        if (localCursor != null) {
            result = localCursor.moveToNext();
            localCursor.close();
        }
        return result;
    }

    /**
     * Despite the name of its caller, this returns only task rows whose status is 106, 108 or 109,
     * each bound as a string argument; tasks with any other status are left out.
     */
    public List<DownloadTaskInfo> queryUnfinishedTasks() {
        List<DownloadTaskInfo> list = new ArrayList<>();
        Cursor mCursor = resolver.query(DownloaderProvider.TASK_CONTENT_URI, null,
                "status = ? or " +
                        "status = ? or " +
                        "status = ?",
                new String[]{"106", "108", "109"}, null);
        if(mCursor != null){
            while (mCursor.moveToNext()) {
                list.add(toTaskInfo(mCursor));
            }
            mCursor.close();
        }

        return list;
    }

    /**
     * Returns the thread rows of one download in provider order, or an empty list when none match
     * or the cursor is null.
     */
    public List<DownloadThreadInfo> queryThreadsByDownloadId(long downloadId) {
        List<DownloadThreadInfo> list = new ArrayList<>();
        Cursor cursor = resolver.query(DownloaderProvider.THREAD_CONTENT_URI, null, "download_id = ?",
                new String[]{String.valueOf(downloadId)}, null);
        if(cursor != null){
            while (cursor.moveToNext()) {
                list.add(toThreadInfo(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns a list even though download_id is looked up as one key; duplicate task rows for the
     * same id all appear.
     */
    public List<DownloadTaskInfo> queryTasksByDownloadId(long downloadId) {
        List<DownloadTaskInfo> list = new ArrayList<>();
        Cursor localCursor = resolver.query(DownloaderProvider.TASK_CONTENT_URI, null, "download_id = ?",
                new String[]{String.valueOf(downloadId)}, null);
        if(localCursor != null){
            while (localCursor.moveToNext()) {
                list.add(toTaskInfo(localCursor));
            }
            localCursor.close();
        }
        return list;
    }

    /**
     * Maps one thread row to a new DownloadThreadInfo; the caller positions the cursor and closes
     * it. The down_speed and column_down_update_time columns are not read.
     */
    @NonNull
    private static DownloadThreadInfo toThreadInfo(Cursor cursor) {
        DownloadThreadInfo info = new DownloadThreadInfo();
        info.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
        info.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        info.setStart(cursor.getLong(cursor.getColumnIndex("start")));
        info.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
        info.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
        info.setDownloadId(cursor.getLong(cursor.getColumnIndex("download_id")));
        info.setGameId(cursor.getString(cursor.getColumnIndex("game_id")));
        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        info.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        info.setCurrentProgress(cursor.getLong(cursor.getColumnIndex("current_progress")));
        info.setDownloadFileType(cursor.getInt(cursor.getColumnIndex("download_file_type")));
        info.setFolder(cursor.getString(cursor.getColumnIndex("folder")));
        info.setExtendJsonField(cursor.getString(cursor.getColumnIndex("extend_json_field")));
        info.setCanNotification(cursor.getInt(cursor.getColumnIndex("cannotification")));
        info.setIsPluginApp(cursor.getInt(cursor.getColumnIndex("is_plugin_app")));
        info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        byte[] data = cursor.getBlob(cursor.getColumnIndex("extend_data"));
        if (data != null) {
            // The extra data is decoded, but the result is not kept on the thread info.
            AppInviteContent.Builder.unmarshall(Bundle.CREATOR, data);
        }
        return info;
    }

    /**
     * Maps one task row to a new DownloadTaskInfo; unlike the thread reader, extend_data is kept
     * as the raw blob without decoding.
     */
    public static DownloadTaskInfo toTaskInfo(Cursor cursor) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        info.setDownloadId(cursor.getLong(cursor.getColumnIndex("download_id")));
        info.setGameId(cursor.getString(cursor.getColumnIndex("game_id")));
        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        info.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        info.setCurrenProgress(cursor.getLong(cursor.getColumnIndex("current_progress")));
        info.setDownloadFileType(cursor.getInt(cursor.getColumnIndex("download_file_type")));
        info.setFolder(cursor.getString(cursor.getColumnIndex("folder")));
        info.setCanNotification(cursor.getInt(cursor.getColumnIndex("cannotification")));
        info.setIsPluginApp(cursor.getInt(cursor.getColumnIndex("is_plugin_app")));
        info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        info.setExtendsData(cursor.getBlob(cursor.getColumnIndex("extend_data")));
        info.setNetworkStatus(cursor.getInt(cursor.getColumnIndex("column_network_status")));
        info.setTotal(cursor.getLong(cursor.getColumnIndex("column_file_total")));
        info.setCurrentFinished(cursor.getLong(cursor.getColumnIndex("column_current_finished")));
        info.setDownloadWayType(cursor.getInt(cursor.getColumnIndex("column_download_type_way")));
        info.setDownloadUpdateTime(cursor.getLong(cursor.getColumnIndex("column_down_update_time")));
        // insertTask writes no value to column_LAST_DOWNLOAD_SIZE, so this reads whatever other
        // updates have stored there.
        info.setLastSize(cursor.getLong(cursor.getColumnIndex("column_LAST_DOWNLOAD_SIZE")));
        return info;
    }
}
