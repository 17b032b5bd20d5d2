/*
 * Coordinates downloads as a lazy singleton. init must run before any task call, because it sets
 * the config, the database helper, a fixed pool sized by the max thread count and a main-thread
 * event dispatcher. startTask, startNewTask and resumeTask build a DownloadTask (startTask and
 * resumeTask rebuild the request from the stored row), register it in an in-memory map keyed by
 * download id and start it. Tasks report completion through onFinished, which drops them from that
 * map and from the game-id index. stopTask, pauseAll and deleteTask cancel active tasks, and
 * stopTask and deleteTask also update the database.
 */
package com.ixtatec.assistant.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.DownloadEventPoster;
import com.ixtatec.assistant.DownloadTask;
import com.ixtatec.assistant.EventDispatcher;
import com.ixtatec.assistant.HandlerEventDispatcher;
import com.ixtatec.assistant.downloader.db.DownloadDbManager;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.downloader.db.DownloadThreadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements DownloadTask.FinishListener {
    private static DownloadManager instance;
    private DownloadDbManager dao;// 数据库操作辅助类
    /**
     * An entry stays here until it finishes or is stopped, so a present task may already be
     * inactive.
     */
    private Map<Long, DownloadTask> tasks = new LinkedHashMap<>();// 正在下载中的任务
    /**
     * Maps game id to download id. Only startNewTask adds entries and only removeTask deletes
     * them, so tasks begun by startTask or resumeTask are not indexed here.
     */
    private Map<String, Long> gameTaskIds = new LinkedHashMap<>();
    private EventDispatcher poster;
    private DownloadConfig config;
    private ExecutorService executor; // 下载线程池

    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * 上下文
     */
    public static Context appContext;

    private DownloadManager() {

    }

    /**
     * 初始化下载器
     *
     * @param context 上下文
     */
    public final void init(Context context, DownloadConfig downloadConfig) {
        appContext = context;
        // For example, threadNum 2 with max 10 passes, while 11 with max 10 throws before any
        // field is set.
        if (downloadConfig.getThreadNum() > downloadConfig.getMaxThreadNum()) {
            throw new IllegalArgumentException("thread num must < max thread num");
        }
        this.config = downloadConfig;
        this.dao = DownloadDbManager.getInstance(context);
        // One pool is shared by every task this manager starts.
        this.executor = Executors.newFixedThreadPool(this.config.getMaxThreadNum());
        this.poster = new HandlerEventDispatcher(new Handler(Looper.getMainLooper()));
    }

    /**
     * 获取下载器单例
     *
     * @return 下载器单例
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }


    private void putTask(long id, DownloadTask task) {
        Map<Long, DownloadTask> map;
        synchronized (tasks) {
            map = this.tasks;
            map.put(id, task);
        }
    }

    /**
     * Does nothing for an unknown id. Otherwise it drops every game id that points at this task,
     * collecting them first so gameTaskIds is not modified while being iterated.
     */
    private void removeTask(long id) {
        Map<Long, DownloadTask> map = getTaskMap();
        if (map.containsKey(id)) {
            map.remove(id);
            List<String> removeKeys = new ArrayList<>();
            for (Map.Entry<String, Long> entry : gameTaskIds.entrySet()) {
                if (id == entry.getValue()) {
                    removeKeys.add(entry.getKey());
                }
            }

            for (String key : removeKeys) {
                gameTaskIds.remove(key);
            }
        }
    }

    /**
     * True only when the id is registered and its task reports active.
     */
    private boolean isRunning(long id) {
        Map<Long, DownloadTask> map = getTaskMap();
        if (map.containsKey(id)) {
            DownloadTask task = map.get(id);

            // has
            return task != null && task.isActive();
        } else {
            // no task
            return false;
        }
    }

    /**
     * Returns the same map object, not a copy; the lock covers only the return.
     */
    private Map<Long, DownloadTask> getTaskMap() {
        synchronized (tasks) {
            return tasks;
        }
    }

    /**
     * The exact complement of isRunning: a missing, null or inactive task counts as not running.
     */
    private boolean isNotRunning(long id) {
        Map<Long, DownloadTask> map = getTaskMap();
        if (map.containsKey(id)) {
            DownloadTask task = map.get(id);

            // has
            return task == null || !task.isActive();
        } else {
            // no task
            return true;
        }
    }


    /**
     * 继续不是新建开启下载器
     */
    public final int startTask(long downLoadId, Observer observer) {
        // Returns -1 if the task is already running or the lookup fails. Otherwise it returns the
        // stored status. A status of 105 returns without starting anything, and a downloadWayType
        // of 101 stops the task instead of starting it.
        if (isNotRunning(downLoadId)) {
            DownloadEventPoster downloadEventPoster = new DownloadEventPoster(poster, observer);
            int status = -1;
            try {
                // An empty result makes get(0) throw, which the catch handles, leaving status at
                // -1.
                DownloadTaskInfo info = dao.getTasksByDownloadId(downLoadId).get(0);
                status = info.getStatus();
                if (status == 105) {
                    return status;
                } else if (info.getDownloadWayType() == 101) {
                    stopTask(info.getDownloadId());
                } else if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id", info.getGameId());

                    // 构造下载请求
                    DownloadRequest request = new DownloadRequest.DownloadRequestBuilder().setFileName(info.getFileName()).setUrl(
                            info.getUri()).setFile(new File(info.getFolder())).setExtras(bundle).build();
                    DownloadTask task = new DownloadTask(request, downloadEventPoster, executor, dao, downLoadId, config, this);

                    // add task
                    putTask(downLoadId, task);

                    // start task
                    task.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored status is returned even when a new task was started.
            return status;
        }
        return -1;
    }

    /**
     * 任务完成后移除内置任务
     */
    @Override
    public final void onFinished(long taskId) {
        // Called back by DownloadTask when it ends; removes it from both maps.
        removeTask(taskId);
    }

    /**
     * 开启一个新的下载
     *
     * @param request      下载请求
     * @param downLoadId   任务ID
     * @param observer 下载回调
     */
    public final void startNewTask(DownloadRequest request, long downLoadId, Observer observer) {
        // A running id is ignored silently. The request must carry extras, since its "game_id"
        // value becomes the key in gameTaskIds.
        if (isNotRunning(downLoadId)) {
            DownloadEventPoster downloadEventPoster = new DownloadEventPoster(this.poster, observer);
            // 构造一个下载组
            DownloadTask task = new DownloadTask(request, downloadEventPoster, executor, this.dao, downLoadId, this.config, this);

            // 记录添加的任务
            putTask(downLoadId, task);
            gameTaskIds.put(request.getExtras().getString("game_id"), downLoadId);

            // 开启任务
            task.start();
        }
    }

    /**
     * 保存任务信息到数据库
     */
    public final void saveTaskInfo(DownloadTaskInfo downloadTaskInfo) {
        dao.saveTask(downloadTaskInfo);
    }

    /**
     * 查询一个游戏是否正在下载
     *
     * @param gameId 游戏id
     * @return 是否正在下载
     */
    public final boolean isGameDownloading(String gameId) {
        // A game counts as downloading only if it was indexed by startNewTask and its task is
        // still active.
        if (gameTaskIds.containsKey(gameId)) {
            return isRunning(gameTaskIds.get(gameId));
        } else {
            return false;
        }
    }

    /**
     * 获取一个游戏的任务Id
     *
     * @param gameId 游戏id
     * @return 任务id
     */
    public final long getTaskIdByGame(String gameId) {
        // Returns 0 when the game has no indexed task.
        if (gameTaskIds.containsKey(gameId)) {
            return gameTaskIds.get(gameId);
        } else {
            return 0;
        }
    }

    /**
     * 获取所有任务信息
     *
     * @return 任务集
     */
    public final List<DownloadTaskInfo> getAllTaskInfos() {
        return dao.getAllTasks();
    }

    /**
     * 停止下载,根据下载器的downloadId关闭多个线程下载的线程组,
     * 不在内存中的任务只更新数据库状态
     *
     * @param id 任务id
     */
    public final void stopTask(long id) {
        // A registered task is cancelled if active and then unregistered. An unregistered id only
        // gets its database status set to 106.
        Map<Long, DownloadTask> map = getTaskMap();
        if (map.containsKey(id)) {
            DownloadTask task = map.get(id);
            // has
            if (task != null && task.isActive()) {
                new HashMap<>();
                // stop
                task.cancel();
            }

            removeTask(id);
        } else {
            // no task
            dao.updateStatus(id, 106);
        }

    }

    /**
     * 继续下载
     *
     * @param id       任务id
     * @param observer 继续下载后的回调监听
     */
    public final void resumeTask(long id, Observer observer) {
        // Skipped if the task is running. The stored row is reset through resetDownload before the
        // task is rebuilt, and the stored URI is passed through getResumeUrl first. Unlike
        // startTask, the stored status is not checked.
        if (isNotRunning(id)) {
            DownloadEventPoster downloadEventPoster = new DownloadEventPoster(poster, observer);

            // 获取任务信息
            List<DownloadTaskInfo> infos = dao.getTasksByDownloadId(id);

            if (infos != null && infos.size() > 0) {
                DownloadTaskInfo info = infos.get(0);

                if (info != null) {
                    // 重置数据库信息
                    dao.resetDownload(id);
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id", info.getGameId());
                    String url = AppInviteContent.Builder.getResumeUrl(info.getUri());

                    DownloadRequest request = new DownloadRequest.DownloadRequestBuilder().setFileName(info.getFileName()).setUrl(
                            url).setFile(new File(info.getFolder())).setExtras(bundle).build();
                    DownloadTask task = new DownloadTask(request, downloadEventPoster, executor, dao, id, config, this);

                    // 添加任务
                    putTask(id, task);

                    // 开启任务
                    task.start();
                }
            }
        }

    }

    /**
     * 获取所有下载器
     *
     * @return 任务集合
     */
    public final List<DownloadThreadInfo> getAllTasks() {
        return dao.getAllThreads();
    }

    /**
     * 删除任务就要删除数据库里面下载的内容
     *
     * @param id 下载组id
     */
    public final void deleteTask(long id) {
        // Totals progress over all thread rows of this download to build a model of the file
        // before it is removed.
        List<DownloadThreadInfo> infos = dao.getThreadsByDownloadId(id);
        DownloadInfoModel model = null;
        if (!infos.isEmpty()) {
            long finished = 0;
            long length = 0;
            for (DownloadThreadInfo info : infos) {
                finished += info.getFinished(); // 线程下载进度
                length += info.getEnd() - info.getStart(); // 总共需要下载的进度
            }

            // For example, threads 0–500 with 200 done and 500–1000 with 300 done give finished
            // 500, length 1000 and progress 50.
            int progress = (int) (finished * 100L / length);

            // 构建Model
            model = new DownloadInfoModel();
            model.setFinished(finished);
            model.setLength(length);
            model.setProgress(progress);

            DownloadThreadInfo info = infos.get(0);
            model.setName(info.getFileName());
            model.setDir(new File(info.getFolder()));
            model.setUri(info.getUri());
            model.setDownloadId(info.getDownloadId());
            model.setGameId(info.getGameId());

            // A task active in memory is reported as 109 rather than its stored status.
            if (isRunning(info.getDownloadId())) {
                model.setStatus(109);
            } else {
                model.setStatus(info.getStatus());
            }

            model.setIsplugin(info.getIsPluginApp());

        }

        if (model != null) {
            int stat = model.getStatus();
            if (stat == 109 || stat == 106) {
                model.getIsplugin();
                model.getGameId();
            }
        }

        // 停止任务
        stopTask(id);
        // The file is deleted only when thread rows existed. Its path is the first row's folder
        // joined with its file name.
        if (model != null) {
            File file = new File(model.getDir(), model.getName());
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        // The database entry is removed whether or not any thread rows were found.
        dao.deleteTask(id);

    }

    /**
     * 是否存在游戏任务
     */
    public final boolean hasTask(String gameId) {
        return dao.hasGame(gameId);
    }

    /**
     * Cancels active tasks but leaves them registered and does not touch the database.
     */
    public final void pauseAll() {
        // pause all threads
        Map<Long, DownloadTask> taskMap = getTaskMap();
        for (DownloadTask task : taskMap.values()) {
            if (task != null && task.isActive()) {
                task.cancel();
            }
        }
    }

    /**
     * 将正在下载的任务的下载状态改为暂停
     */
    public final void pauseAllRunning() {
        // For each active task it cancels, it also writes column_network_status 100 to that
        // download's row through the provider URI.
        Map<Long, DownloadTask> taskMap = getTaskMap();

        List<Long> keys = new ArrayList<>();
        // A snapshot of the keys is taken first, so the loop walks a fixed list rather than the
        // live key set.
        keys.addAll(taskMap.keySet());
        for (int i = 0; i < keys.size(); i++) {
            long key = keys.get(i);
            DownloadTask task = taskMap.get(key);
            if (task != null && task.isActive()) {
                task.cancel();
                ContentValues values = new ContentValues();
                values.put("column_network_status", 100);
                values.put("download_id", key);
                dao.updateUri(DownloaderProvider.CONTENT_URI_DOWNLOAD, values, "download_id=?", new String[]{String.valueOf(key)});
            }
        }
    }
}
