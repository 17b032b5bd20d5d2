/*
 * Runs one download from start to a final state. start() records the task as running and launches
 * a ConnectTask probe on the executor; onHeadersReceived builds the segments, either from stored
 * thread records or by splitting the length, and runs one worker per segment, while onError
 * handles a probe that fails, pauses or is canceled. Workers call updateProgress,
 * onWorkersCompleted, pause, delete and onWorkerFailed while holding this task's lock, and each of
 * the last four acts only once no worker is still downloading, or, for completion, all are
 * completed. Every final state is written to the database, sent to the observer and reported to
 * the FinishListener.
 */
package com.ixtatec.assistant;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.downloader.DownloadConfig;
import com.ixtatec.assistant.downloader.DownloadException;
import com.ixtatec.assistant.downloader.DownloadInfoModel;
import com.ixtatec.assistant.downloader.DownloadManager;
import com.ixtatec.assistant.downloader.DownloadRequest;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadDbManager;
import com.ixtatec.assistant.downloader.db.DownloadThreadInfo;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public final class DownloadTask 
{
    public static interface FinishListener 
    {
        void onFinished(long downloadId);
    }

    private int state;
    private DownloadInfoModel model;
    private DownloadEventPoster notifier;
    /**
     * Percentage from the last written progress row, reused when pause, failure or completion
     * stores the task's progress.
     */
    private int lastProgress;
    private ConnectTask probeTask;
    private DownloadRequest info;
    /**
     * Bytes finished at the previous progress write; zero means no sample yet, so the first speed
     * is 0.
     */
    private long lastFinished;
    private List<DownloadWorker> workers;
    private Executor executor;
    private long downloadId;
    private DownloadConfig config;
    private FinishListener finishListener;
    private Bundle extras;
    private DownloadDbManager database;
    private long lastUpdateTime;
    private Serializable extraData;

    public DownloadTask(DownloadRequest downloadInfo, DownloadEventPoster eventNotifier, Executor executor, DownloadDbManager downloadDbManager, long downloadId, DownloadConfig config, FinishListener finishListener) 
    {
        info = downloadInfo;
        notifier = eventNotifier;
        this.executor = executor;
        database = downloadDbManager;
        this.downloadId = downloadId;
        this.config = config;
        this.finishListener = finishListener;
        // One model shared by every worker; its finished count is the sum across all segments.
        model = new DownloadInfoModel(info.getFileName().toString(), info.getUrl(), info.getFile());
        extras = new Bundle();
        // The same extras bundle goes with every event: client extras and the model under separate
        // keys.
        extras.putBundle("download_client_extra", info.getExtras());
        extras.putSerializable("download_extra", model);
        extraData = info.getTag();
        workers = new LinkedList<>();
        info.getExtras().getString("game_id");
        info.getExtras().getInt("is_plugin_app");
    }

    private void notifyFinished()
    {
        finishListener.onFinished(downloadId);
    }

    private void broadcastFailure()
    {
        Intent intent = new Intent("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION");
        intent.putExtra("download_id", downloadId);
        DownloadManager.appContext.sendBroadcast(intent);
    }

    private synchronized void broadcastComplete()
    {
        Intent intent = new Intent("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION");
        intent.putExtra("download_id", downloadId);
        DownloadManager.appContext.sendBroadcast(intent);
    }

    private void removeTaskRecord() 
    {
        database.deleteTask(downloadId);
    }

    /**
     * Only a regular file is removed; a directory with that name is left in place.
     */
    private void deleteTempFile()
    {
        File tempFile = new File(model.getDir(), model.getName());
        if (tempFile.exists() && tempFile.isFile())
        {
            tempFile.delete();
        }
    }

    public final void updateProgress(long finished, long total) 
    {
        // The percentage is truncated: 250 of 1000 bytes gives 25. Rows are written at most once
        // per 1.5 s, except at 100, so the final value is always stored.
        int progress = (int)((100L * finished) / total);
        long currentTime = System.currentTimeMillis();

        if(currentTime - lastUpdateTime > 1500L || progress == 100)
        {
            long speed = 0L;

            if(lastFinished != 0L)
            {
                long bytes = finished - lastFinished;
                // Bytes since the last write times 2/3, that is divided by the 1.5 s throttle
                // interval: 3,000,000 new bytes give 2,000,000.
                speed = (bytes << 1) / 3L;
            }
            
            lastFinished = finished;

            ContentValues values = new ContentValues();
            values.put("column_file_total", total);
            values.put("column_current_finished", finished);
            values.put("current_progress", progress);
            values.put("down_speed", speed);
            values.put("download_id", downloadId);
            database.updateUri(DownloaderProvider.PROGRESS_URI, values, "download_id=?", new String[]
                    {
                        "" + downloadId
                    });
            lastProgress = progress;
            lastUpdateTime = currentTime;
            notifier.sendProgress(finished, total, progress, extras);
        }
    }

    public final void onHeadersReceived(long total, boolean isContinuable)
    {
        // A probe canceled during the connect ends the task at once, before any worker exists.
        if(probeTask.isCanceled())
        {
            onCanceled();
            return;
        }
        
        state = 103;
        notifier.sendConnected(isContinuable, extras);
        model.setAcceptRanges(isContinuable);
        model.setLength(total);
        state = 104;
        // Workers from an earlier run are dropped so the completion and pause scans see only this
        // run's workers.
        workers.clear();
        
        if(isContinuable)
        {
            // Stored thread records let each segment resume from its own finished count; with none
            // stored, the length is split evenly and the last segment takes the remainder. With
            // 1000 bytes and 3 threads: 0–332, 333–665, 666–1000.
            List<DownloadThreadInfo> threadInfoList = database.getThreadsByDownloadId(downloadId);
            
            if(threadInfoList.isEmpty())
            {
                int threadNum = config.getThreadNum();
                
                for(int i = 0; i < threadNum; i++)
                {
                    long segmentSize = total / threadNum;
                    long segmentStart = segmentSize * i;
                    long segmentEnd;
                    
                    if(i == threadNum - 1)
                    {
                        segmentEnd = total;
                    } 
                    else
                    {
                        segmentEnd = (segmentSize + segmentStart) - 1L;
                    }
                    DownloadThreadInfo threadInfo = new DownloadThreadInfo(i, downloadId, info.getExtras().getString("game_id"), info.getUrl(), segmentStart, segmentEnd, info, extraData);
                    threadInfoList.add(threadInfo);
                }
            }
            
            // The model starts at the sum of stored progress so percentages continue from the
            // earlier run.
            long completedSize = 0L;
            for(DownloadThreadInfo threadInfo : threadInfoList)
            {
                completedSize = threadInfo.getFinished() + completedSize;
            }
            model.setFinished(completedSize);
            
            for(DownloadThreadInfo threadInfo : threadInfoList)
            {
                workers.add(new RangeDownloadWorker(model, threadInfo, database, this));
            }
        } 
        else
        {
            // Without range support the whole file is one segment starting at 0, handled by
            // SingleDownloadWorker.
            DownloadThreadInfo threadInfo = new DownloadThreadInfo(0, downloadId, info.getExtras().getString("game_id"), info.getUrl(), 0L, 0L, info, extraData);
            workers.add(new SingleDownloadWorker(model, threadInfo, database, this));
        }
        
        ContentValues values = new ContentValues();
        values.put("uri", info.getUri());
        database.updateUri(DownloaderProvider.STATUS_URI, values, "download_id=?", new String[]
                {
                    String.valueOf(downloadId)
                });
        
        // Workers start only after all are in the list, so each worker's scan of the list sees the
        // full set.
        for(DownloadWorker worker : workers)
        {
            executor.execute(worker);
        }
    }

    public final void onWorkerFailed(DownloadException exception)
    {
        // The failing worker set its status to 108 first, so it isn't counted; the task fails only
        // when no worker is still at 104.
        boolean isAllInactive = true;
        for(DownloadWorker worker : workers)
        {
            if(worker.isDownloading())
            {
                isAllInactive = false;
                break;
            }
        }

        if(isAllInactive)
        {
            state = 108;
            notifier.sendFailedOffline(exception, extras);
            notifyFinished();
            database.updateProgress(DownloaderProvider.TASK_URI, downloadId, lastProgress);
            // Online the failure is stored as 108 and broadcast; offline it is stored as 106 and
            // the network-status column is set to 100, while start() writes 101.
            if(AppInviteContent.Builder.isNetworkConnected(DownloadManager.appContext))
            {
                database.updateStatus(downloadId, 108);
                broadcastFailure();
            } 
            else
            {
                database.updateStatus(downloadId, 106);
                ContentValues values = new ContentValues();
                values.put("column_network_status", 100);
                values.put("download_id", downloadId);
                database.updateUri(DownloaderProvider.STATUS_URI, values, "download_id=?", new String[]
                        {
                            "" + downloadId
                        });
            }
        }
    }

    public final boolean isActive()
    {
        // States 101 to 104 are starting, connecting, connected and downloading.
        return state == 101 || state == 102 || state == 103 || state == 104;
    }

    public final void start()
    {
        // Marks the record as running: network status 101, update time now, status 109, and the
        // last stored progress.
        ContentValues values = new ContentValues();
        values.put("column_network_status", 101);
        values.put("download_id", downloadId);
        values.put("column_down_update_time", System.currentTimeMillis());
        database.updateUri(DownloaderProvider.STATUS_URI, values, "download_id=?", new String[]
                {
                    "" + downloadId
                });
        database.updateStatus(downloadId, 109);
        database.updateProgress(DownloaderProvider.TASK_URI, downloadId, lastProgress);
        state = 101;
        notifier.sendStarted(extras);
        // A new probe per start, so a restart connects afresh and onHeadersReceived rebuilds the
        // workers.
        probeTask = new ConnectTask(info.getUrl(), this);
        executor.execute(probeTask);
    }

    /**
     * A canceled probe cleans up, a paused probe goes through pause(), and anything else is
     * reported as a failure. The database status below is written only for a failure.
     */
    public final void onError(DownloadException exception)
    {
        if(probeTask.isCanceled())
        {
            onCanceled();
            return;
        }
        else if(probeTask.isPaused())
        {
            pause();
            return;
        } 
        else
        {
            state = 108;
            notifier.sendFailed(exception, extras);
            notifyFinished();
        }
        
        // Uses the same connectivity test as sendFailed, so the stored status, 108 or 106, agrees
        // with the state the observer got.
        if(AppInviteContent.Builder.isNetworkConnected(DownloadManager.appContext))
        {
            broadcastFailure();
            database.updateStatus(downloadId, 108);
            if(exception.getErrorCode() == 404)
            {
            }
        } 
        else
        {
            database.updateStatus(downloadId, 106);
        }
    }

    /**
     * Asks the probe and every worker to stop through the pause flag. While downloading, each
     * worker's pump throws 106 and the last one calls pause(); in any other state no worker will
     * report back, so pause() is called here.
     */
    public final void cancel()
    {
        if(probeTask != null)
        {
            probeTask.pause();
        }
        
        for(DownloadWorker worker : workers)
        {
            worker.pause();
        }
        
        if(state != 104)
        {
            pause();
        }
    }

    public final void onWorkersCompleted()
    {
        // Each finishing worker calls this; the task completes only when every worker reports 105,
        // so the last one to finish triggers it.
        boolean isAllInactive = true;
        for(DownloadWorker worker : workers)
        {
            if(!worker.isCompleted())
            {
                isAllInactive = false;
                break;
            }
        }

        if(isAllInactive)
        {
            broadcastComplete();
            state = 105;
            notifier.sendCompleted(extras);
            database.updateProgress(DownloaderProvider.TASK_URI, downloadId, lastProgress);
            database.updateStatus(downloadId, 105);
            notifyFinished();
        }
    }

    public final void pause()
    {
        // Called by each worker that stopped with 106; only when none is still at 104 does the
        // task move to paused.
        boolean isAllInactive = true;
        for(DownloadWorker worker : workers)
        {
            if(worker.isDownloading())
            {
                isAllInactive = false;
                break;
            }
        }

        if(isAllInactive)
        {
            state = 106;
            notifier.sendPaused(extras);
            database.updateProgress(DownloaderProvider.TASK_URI, downloadId, lastProgress);
            database.updateStatus(downloadId, 106);
            notifyFinished();
        }
    }

    public final void delete()
    {
        // Reached from a worker that stopped with 107; once none is downloading, the record and
        // partial file are removed.
        boolean isAllInactive = true;
        for(DownloadWorker worker : workers)
        {
            if(worker.isDownloading())
            {
                isAllInactive = false;
                break;
            }
        }

        if(isAllInactive)
        {
            removeTaskRecord();
            deleteTempFile();
            state = 107;
            notifier.sendCanceledByUser(extras);
            notifyFinished();
        }
    }

    public final void markConnecting()
    {
        state = 102;
        notifier.sendConnecting(extras);
    }

    /**
     * Unlike delete(), this acts at once without checking workers; it is called when the probe was
     * canceled.
     */
    public final void onCanceled()
    {
        removeTaskRecord();
        deleteTempFile();
        state = 107;
        notifier.sendCanceled(extras);
        notifyFinished();
    }
}
