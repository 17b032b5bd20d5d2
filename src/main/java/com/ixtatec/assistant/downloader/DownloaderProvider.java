package com.ixtatec.assistant.downloader;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtatec.assistant.DownloadTaskObserver;
import com.ixtatec.assistant.downloader.db.DownloadDbHelper;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download tables (terra.db) for the whole app, and the entry to the download engine
 * (call). Every task-table URI reads and writes ggdownload_task_tb; THREAD_CONTENT_URI and
 * TASK_URI (the per-thread progress writes) go to ggdownload_tb. After each task-table change
 * every observed task URI is notified on its own, because observers register without
 * descendants.
 */
public class DownloaderProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ixtatec.assistant.toolbox.terra.downloader";

    /** All task rows; the list screens observe it. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
    /** The task table; TASK_CONTENT_URI/<download_id> deletes one task row. */
    public static final Uri TASK_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/task");
    public static final Uri THREAD_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/thread");
    /** Per-thread progress (finished bytes of one thread row): the thread table. */
    public static final Uri TASK_URI = Uri.parse("content://" + AUTHORITY + "/thread_progress");
    public static final Uri PROGRESS_URI = Uri.parse("content://" + AUTHORITY + "/progress");
    public static final Uri STATUS_URI = Uri.parse("content://" + AUTHORITY + "/status");
    public static final Uri CONTENT_URI_DOWNLOAD = Uri.parse("content://" + AUTHORITY + "/network");
    public static final Uri TASKS_URI = Uri.parse("content://" + AUTHORITY + "/tasks");
    public static final Uri downloadTasksUri = TASKS_URI;
    /** Tasks not finished yet (every status but 105). */
    public static final Uri DOWNLOADING_URI = Uri.parse("content://" + AUTHORITY + "/downloading");
    /** Finished tasks (status 105). */
    public static final Uri DOWNLOADED_URI = Uri.parse("content://" + AUTHORITY + "/downloaded");
    /** Finished material packs (file type 1), the packs the game can be started with. */
    public static final Uri downloadedGamesUri = Uri.parse("content://" + AUTHORITY + "/downloaded_games");

    /** call() methods; extras carry download_id and/or game_id (startNewTask: the whole task). */
    public enum CallAction {
        pauseByDownloadId, startNewTask, startByGameId, resumeByGameId, deleteByGameId
    }

    private static final String TASK_TABLE = "ggdownload_task_tb";
    private static final String THREAD_TABLE = "ggdownload_tb";

    private static final int TASKS = 1;
    private static final int TASK_ID = 2;
    private static final int THREADS = 3;
    private static final int DOWNLOADING = 4;
    private static final int DOWNLOADED = 5;
    private static final int DOWNLOADED_GAMES = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (Uri uri : new Uri[]{CONTENT_URI, TASK_CONTENT_URI, PROGRESS_URI, STATUS_URI, CONTENT_URI_DOWNLOAD, TASKS_URI}) {
            MATCHER.addURI(AUTHORITY, uri.getPath().substring(1), TASKS);
        }
        MATCHER.addURI(AUTHORITY, "task/#", TASK_ID);
        MATCHER.addURI(AUTHORITY, "thread", THREADS);
        MATCHER.addURI(AUTHORITY, "thread_progress", THREADS);
        MATCHER.addURI(AUTHORITY, "downloading", DOWNLOADING);
        MATCHER.addURI(AUTHORITY, "downloaded", DOWNLOADED);
        MATCHER.addURI(AUTHORITY, "downloaded_games", DOWNLOADED_GAMES);
    }

    private DownloadDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DownloadDbHelper(getContext());
        // The app may set the engine up again with its own config (DownloadCenter.enqueue).
        if (DownloadManager.appContext == null) {
            DownloadManager.getInstance().init(getContext(), new DownloadConfig());
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table = match == THREADS ? THREAD_TABLE : TASK_TABLE;
        if (match == DOWNLOADING) {
            selection = and(selection, "status != 105");
        } else if (match == DOWNLOADED) {
            selection = and(selection, "status = 105");
        } else if (match == DOWNLOADED_GAMES) {
            selection = and(selection, "status = 105 and download_file_type = 1");
        } else if (match == UriMatcher.NO_MATCH || match == TASK_ID) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        Cursor cursor = dbHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != TASKS && match != THREADS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        long id = dbHelper.getWritableDatabase().insert(match == THREADS ? THREAD_TABLE : TASK_TABLE, null, values);
        if (match == TASKS) {
            notifyTasksChanged();
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        if (match == TASK_ID) {
            count = db.delete(TASK_TABLE, "download_id = ?", new String[]{uri.getLastPathSegment()});
        } else if (match == TASKS || match == THREADS) {
            count = db.delete(match == THREADS ? THREAD_TABLE : TASK_TABLE, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (match != THREADS) {
            notifyTasksChanged();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != TASKS && match != THREADS) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        int count = dbHelper.getWritableDatabase().update(match == THREADS ? THREAD_TABLE : TASK_TABLE, values, selection, selectionArgs);
        if (match == TASKS && count > 0) {
            notifyTasksChanged();
        }
        return count;
    }

    /**
     * Runs an engine action in this process. Downloads started here report to the app's
     * download listener through DownloadTaskObserver.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        DownloadManager manager = DownloadManager.getInstance();
        switch (CallAction.valueOf(method)) {
            case pauseByDownloadId:
                manager.stopTask(extras.getLong("download_id"));
                break;
            case startNewTask:
                DownloadTaskInfo info = new DownloadTaskInfo();
                info.setDownloadId(extras.getLong("download_id"));
                info.setUri(extras.getString("uri"));
                info.setGameId(extras.getString("game_id"));
                info.setStatus(102);
                info.setFileName(extras.getString("file_name"));
                info.setFolder(extras.getString("folder"));
                info.setDownloadFileType(extras.getInt("download_file_type"));
                info.setIsPluginApp(extras.getInt("is_plugin_app"));
                info.setExtendsData(extras.getByteArray("extend_data"));
                info.setDownloadUpdateTime(System.currentTimeMillis());
                manager.saveTaskInfo(info);
                Bundle requestExtras = new Bundle();
                requestExtras.putString("game_id", info.getGameId());
                requestExtras.putInt("is_plugin_app", info.getIsPluginApp());
                DownloadRequest request = new DownloadRequest.DownloadRequestBuilder().setUrl(info.getUri())
                        .setFile(new File(info.getFolder())).setFileName(info.getFileName()).setExtras(requestExtras).build();
                manager.startNewTask(request, info.getDownloadId(), new DownloadTaskObserver(info));
                break;
            case startByGameId:
                for (DownloadTaskInfo task : tasksOfGame(extras.getString("game_id"))) {
                    manager.startTask(task.getDownloadId(), new DownloadTaskObserver(task));
                }
                break;
            case resumeByGameId:
                for (DownloadTaskInfo task : tasksOfGame(extras.getString("game_id"))) {
                    manager.resumeTask(task.getDownloadId(), new DownloadTaskObserver(task));
                }
                break;
            case deleteByGameId:
                for (DownloadTaskInfo task : tasksOfGame(extras.getString("game_id"))) {
                    manager.deleteTask(task.getDownloadId());
                }
                break;
        }
        return null;
    }

    private List<DownloadTaskInfo> tasksOfGame(String gameId) {
        List<DownloadTaskInfo> tasks = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TASK_TABLE, null, "game_id = ?", new String[]{gameId}, null, null, null);
        while (cursor.moveToNext()) {
            tasks.add(DownloadService.toTaskInfo(cursor));
        }
        cursor.close();
        return tasks;
    }

    private void notifyTasksChanged() {
        for (Uri uri : new Uri[]{CONTENT_URI, TASK_CONTENT_URI, PROGRESS_URI, STATUS_URI, CONTENT_URI_DOWNLOAD, TASKS_URI,
                DOWNLOADING_URI, DOWNLOADED_URI, downloadedGamesUri}) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        DownloadService.countChanged(getContext());
    }

    private static String and(String selection, String condition) {
        return TextUtils.isEmpty(selection) ? condition : "(" + selection + ") and " + condition;
    }
}
