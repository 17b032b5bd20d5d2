/*
 * Loads the incentive task list from the server on a loader worker thread and merges it with task
 * progress stored through IncentiveConfigManager. Building the loader starts the load, and
 * loadInBackground hands off to loadTasks. On a parsed response with rc 0, processTasks splits
 * tasks into install and run tasks, prunes stored rewards, overlays stored task state, saves every
 * list and has IncentiveTaskManager and VideoTaskManager reload; otherwise the managers only
 * reload what is stored. loadTasks returns null on every path, so results travel only through that
 * storage.
 */
package com.ixtatec.assistant.sdk.biz.other.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveConfigManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveTaskManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.VideoTaskManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveBean;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveInstallTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveReward;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveRunTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveVideoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IncentiveTaskLoader extends AsyncTaskLoader {

    public IncentiveTaskLoader(Context context) {
        super(context);
        // Every new instance therefore issues the network request as soon as it is built.
        forceLoad();
    }

    public List<IncentiveInstallTask> loadTasks() {
        List<IncentiveInstallTask> taskList = null;
        try {
            String json = ApiClient.postJson("/box/incentive/get_tasks_list", null);

            IncentiveBean incentiveBean = (IncentiveBean) JsonUtils.fromJson(json, IncentiveBean.class);

            // A null bean from unparsable JSON or any nonzero rc skips the merge, so stored lists
            // stay untouched and are only reloaded.
            if (incentiveBean != null && incentiveBean.getRc() == 0) {
                processTasks(incentiveBean);
            } else {
                IncentiveTaskManager.loadTasks();
                VideoTaskManager.loadVideoTasks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskList;
    }

    private void processTasks(IncentiveBean incentiveBean) {
        Map<Integer, IncentiveRunTask> runTaskMap = new HashMap<>();
        Map<Integer, IncentiveInstallTask> installTasks = new HashMap<>();
        Iterator<IncentiveBean.DataBean.IncentiveTaskListBean> apiIterator = incentiveBean.getData().getIncentiveTaskList().iterator();
        List<IncentiveRunTask> unrunTasks = new ArrayList<>();
        List<IncentiveRunTask> runningTasks = new ArrayList<>();
        List<IncentiveInstallTask> installedTaskList = new ArrayList<>();
        while (apiIterator.hasNext()) {
            IncentiveBean.DataBean.IncentiveTaskListBean taskBean = apiIterator.next();
            // Games with no task array contribute nothing; each sub-task takes the game's package
            // name and icon, and install tasks also take its download URL.
            if (taskBean.getGameTasks() != null) {
                for (IncentiveBean.DataBean.IncentiveTaskListBean.GameTasksBean gameTasksBean : taskBean.getGameTasks()) {
                    gameTasksBean.setGamePkgName(taskBean.getGamePkgName());
                    // Type 1 marks an install task; every other type, including unknown ones,
                    // becomes a run task.
                    if (gameTasksBean.getTaskType() == 1) {
                        IncentiveInstallTask task = new IncentiveInstallTask(gameTasksBean);
                        task.setGameIcon(taskBean.getGameIcon());
                        task.setDownloadUrl(taskBean.getGameDownloadUrl());
                        installedTaskList.add(task);
                        // Maps are keyed by task id; if two tasks share an id, both stay in the
                        // list but the map keeps the later one, so only that one can receive
                        // stored state.
                        installTasks.put(gameTasksBean.getTaskId(), task);
                    } else {
                        IncentiveRunTask task = new IncentiveRunTask(gameTasksBean);
                        task.setGameIcon(taskBean.getGameIcon());
                        unrunTasks.add(task);
                        runTaskMap.put(gameTasksBean.getTaskId(), task);
                    }
                }
            }
        }

        //validate tasks
        List<IncentiveReward> rewards = IncentiveConfigManager.loadRewards();
        // Stored rewards whose id matches no current run or install task id are removed; a null
        // reward list is passed unchanged to saveRewards below.
        if (null != rewards) {
            Iterator<IncentiveReward> rewardIterator = rewards.iterator();
            while (rewardIterator.hasNext()) {
                IncentiveReward reward = rewardIterator.next();
                if (!runTaskMap.containsKey(reward.getRewardId()) &&
                        !installTasks.containsKey(reward.getRewardId())) {
                    rewardIterator.remove();
                }
            }
        }

        List<IncentiveRunTask> localRunTasks = IncentiveConfigManager.loadRunTasks();
        if (null != localRunTasks) {

            // A stored run task whose id the server still sends gives its state to the server
            // task, which moves from the unrun list to the running list. A stored task the server
            // dropped survives only with status 2 or 3 and is inserted at the front, so if ids 4
            // then 9 are both kept, the running list starts 9, 4.
            for (IncentiveRunTask localTask : localRunTasks) {
                if (runTaskMap.containsKey(localTask.getTaskId())) {
                    IncentiveRunTask task = runTaskMap.get(localTask.getTaskId());
                    task.setLocalTask(localTask);
                    if (!runningTasks.contains(task)) {
                        runningTasks.add(task);
                    }

                    if (unrunTasks.contains(task)) {
                        unrunTasks.remove(task);
                    }
                } else if (2 == localTask.getTaskStatus()
                        || 3 == localTask.getTaskStatus()) {
                    runningTasks.add(0, localTask);
                }

            }
        }

        List<IncentiveInstallTask> localInstallTasks = IncentiveConfigManager.loadInstallTasks();
        if (null != localInstallTasks) {

            // A matched stored install task keeps the server's order: the server task is removed
            // and reinserted at the same index after taking the stored state. Unmatched stored
            // tasks with status 2 or 3 are appended after the server tasks; others are dropped.
            for (IncentiveInstallTask localTask : localInstallTasks) {
                if (installTasks.containsKey(localTask.getTaskId())) {
                    IncentiveInstallTask targetTask = installTasks.get(localTask.getTaskId());
                    int index = installedTaskList.indexOf(targetTask);
                    installedTaskList.remove(index);
                    targetTask.setLocalTask(localTask);
                    installedTaskList.add(index, targetTask);
                } else if (2 == localTask.getTaskStatus()
                        || 3 == localTask.getTaskStatus()) {
                    installedTaskList.add(localTask);
                }
            }
        }

        IncentiveConfigManager.saveInstallTasks(installedTaskList);
        IncentiveConfigManager.saveUnrunTasks(unrunTasks);
        IncentiveConfigManager.saveRunTasks(runningTasks);
        IncentiveConfigManager.saveRewards(rewards);

        // This reload comes after the saves above, so the manager reads the merged lists.
        IncentiveTaskManager.loadTasks();

        List<IncentiveVideoTask> videoTaskList = incentiveBean.getData().getVideoTaskList();
        // Stored video tasks with a matching id copy watch count, status, received time and unlock
        // time onto the server task at its position; unmatched stored tasks with a watch count of
        // zero or more go to the front.
        if (null != videoTaskList && !videoTaskList.isEmpty()) {
            Map<Integer, IncentiveVideoTask> videoTaskMap = new HashMap<>();
            for (IncentiveVideoTask task : videoTaskList) {
                videoTaskMap.put(task.getTaskId(), task);
            }
            List<IncentiveVideoTask> localVideoTaskList = IncentiveConfigManager.loadVideoTasks();
            if (null != localVideoTaskList) {
                for (IncentiveVideoTask localTask : localVideoTaskList) {
                    if (videoTaskMap.containsKey(localTask.getTaskId())) {
                        IncentiveVideoTask targerTask = videoTaskMap.get(localTask.getTaskId());
                        int index = videoTaskList.indexOf(targerTask);
                        videoTaskList.remove(index);
                        videoTaskList.add(index, targerTask.setLocalData(localTask.getHadWatchCount(),
                                localTask.getTaskstatus(), localTask.getReceviedTime(), localTask.getUnlockTime()));
                    } else if(localTask.getHadWatchCount()>=0) {
                        videoTaskList.add(0, localTask);
                    }
                }
            }
            IncentiveConfigManager.saveVideoTasks(videoTaskList);
            VideoTaskManager.loadVideoTasks();
        } else {
            // Without server video tasks, only stored tasks watched at least once are kept; if
            // nothing is stored, nothing is saved and VideoTaskManager is not reloaded.
            List<IncentiveVideoTask> videoTasks = IncentiveConfigManager.loadVideoTasks();
            if (videoTasks != null) {
                Iterator<IncentiveVideoTask> videoTaskIterator = videoTasks.iterator();
                while (videoTaskIterator.hasNext()) {
                    IncentiveVideoTask task = videoTaskIterator.next();
                    if (task.getHadWatchCount() <= 0) {
                        videoTaskIterator.remove();
                    }
                }
                IncentiveConfigManager.saveVideoTasks(videoTasks);
                VideoTaskManager.loadVideoTasks();
            }
        }

    }

    @Override
    public Object loadInBackground() {
        return loadTasks();
    }
}
