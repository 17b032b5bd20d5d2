package com.ixtatec.assistant;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.download.task.DownloadTask;
import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.melvabex.sdk.business.downloader.oversea.ResourceDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download engine's tasks as the sdk screens see them (com.download.task.DownloadTask): key
 * is the download id, resource id the game id, and the engine's file types 1 (material pack) and
 * 2 (save archive) become task types 3 (texture) and 4 (archive); any other file is a mod (1).
 */
public final class DownloadTaskManager {

    private DownloadTaskManager() {
    }

    /** Every task, finished or not, of taskType (null: of every type). */
    public static List<DownloadTask> loadTasks(Context context, Integer taskType) {
        return query(context, DownloaderProvider.CONTENT_URI, taskType, null);
    }

    /** The finished tasks of taskType. */
    public static List<DownloadTask> getTasksByType(Context context, int taskType) {
        return query(context, DownloaderProvider.DOWNLOADED_URI, taskType, null);
    }

    /** The finished task of a resource, or null. */
    public static DownloadTask getTaskById(Context context, String resourceId) {
        List<DownloadTask> tasks = query(context, DownloaderProvider.DOWNLOADED_URI, null, resourceId);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    static DownloadTask toTask(DownloadTaskInfo info) {
        int taskType = taskType(info.getDownloadFileType());
        String savePath = new File(info.getFolder(), info.getFileName()).getAbsolutePath();
        String extra = null;
        Object bean = AppInviteContent.Builder.deserialize(info.getExtendsData());
        if (bean instanceof DownloadInfo.DataBean.GameListBean) {
            DownloadInfo.DataBean.GameListBean game = (DownloadInfo.DataBean.GameListBean) bean;
            extra = JsonUtils.toJson(new ResourceDownloadInfo(info.getGameId(), taskType, game.getName(),
                    game.getIcon(), null, info.getDownloadId()));
        }
        return new DownloadTask(String.valueOf(info.getDownloadId()), info.getGameId(), taskType, savePath, extra);
    }

    private static int taskType(int fileType) {
        return fileType == 1 ? 3 : fileType == 2 ? 4 : 1;
    }

    /** Newest first. */
    private static List<DownloadTask> query(Context context, Uri uri, Integer taskType, String resourceId) {
        List<DownloadTask> tasks = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, null, resourceId == null ? null : "game_id = ?",
                resourceId == null ? null : new String[]{resourceId}, "_id desc");
        if (cursor == null) {
            return tasks;
        }
        while (cursor.moveToNext()) {
            DownloadTask task = toTask(DownloadService.toTaskInfo(cursor));
            if (taskType == null || task.getTaskType() == taskType) {
                tasks.add(task);
            }
        }
        cursor.close();
        return tasks;
    }
}
