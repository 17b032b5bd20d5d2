/*
 * Keeps the incentive install tasks, run tasks, unrun tasks and rewards in static lists, loads
 * them through IncentiveConfigManager, and updates them as packages are installed or removed and
 * as tasks complete. loadTasks must run first: it replaces the empty startup lists with the stored
 * ones, then reconciles install states against what PackageUtils reports as installed.
 * updateTaskStatus, onPackageInstalled and onPackageRemoved edit the lists in memory, write them
 * back through IncentiveConfigManager, then call notifyListener. notifyListener hands the lists
 * and the reward totals to the one registered TaskStateListener. Times are millisecond strings,
 * and the server time in currentTime is set from outside and stamped onto completed tasks and
 * rewards.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive;

import android.text.TextUtils;

import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.PackageUtils;
import com.ixtatec.assistant.TaskRecordStore;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveInstallTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveReward;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveRunTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IncentiveTaskManager {

    /**
     * Single receiver: setListener replaces it and clearListener drops it, so only the last
     * registered listener is called.
     */
    private static TaskStateListener listener;

    // 服务器时间
    private static String currentTime;

    public static List<IncentiveInstallTask> getInstallTasks() {
        return installTasks;
    }

    /**
     * Public and reassigned by loadTasks, so a list obtained from getInstallTasks before loadTasks
     * is a different object from the one updated afterwards.
     */
    public static List<IncentiveInstallTask> installTasks = new ArrayList<>();

    public static List<IncentiveRunTask> getRunTasks() {
        return runTasks;
    }

    // 试玩任务列表
    public static List<IncentiveRunTask> runTasks = new ArrayList<>();

    // 未运行的试玩任务
    public static List<IncentiveRunTask> unrunTasks = new ArrayList<>();

    // 获得的激励列表
    public static List<IncentiveReward> rewards = new ArrayList<>();

    /**
     * 回调接口，告诉外界任务状态变了并且提供了当前的最新任务列表
     */
    public interface TaskStateListener {
        /**
         * cdtime and traialtime receive the absolute sums from getTotalCooldownReduceTime and
         * getTotalModTrialAddTime.
         */
        void onTasksChanged(List<IncentiveInstallTask> installTasks, List<IncentiveRunTask> runTasks, int cdtime, int traialtime);
    }


    /**
     * 获取剩余时间
     * @param performTime  performTime
     * @param currentTime currentTime
     * @return 剩余时间，如果不在同一天，则返回空
     */
    public static String getRemainTime(String performTime, String currentTime) {
        // Both an empty string and the literal text "null" count as having no server time and give
        // null; a non-numeric performTime or currentTime makes Long.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(currentTime) && !TextUtils.equals(currentTime, "null")) {
            Logger2.d("<currentTime> %s ", currentTime);
            Date upDate = new Date(Long.valueOf(performTime));
            Date nowDate = new Date(Long.valueOf(currentTime));
            // Only when performTime falls on the same local calendar day as the server time is the
            // time left until local midnight returned.
            if (isSameDay(upDate, nowDate)) {
                return formatRemainTime(currentTime);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 由毫秒数计算剩余的时和分，格式为"2h3m"
     *
     * @param ms ms
     * @return string
     */
    public static String formatRemainTime(String ms) {
        // The Date getters read hours, minutes and seconds in the default time zone.
        Date nowDate = new Date(Long.valueOf(ms));
        int hour = 0, min = 0, second = 0;
        hour = nowDate.getHours();
        min = nowDate.getMinutes();
        second = nowDate.getSeconds();
        // Worked example: at local 21:15:30, powerTime = 86,400,000 − 75,600,000 − 900,000 −
        // 30,000 = 9,870,000 ms, which splits into 2 h, then 44 m, then 30 s. The result is
        // "2h44m", because the seconds are computed but left out of the string.
        long powerTime = 24 * 3600 * 1000L - hour * 3600 * 1000L - min * 60 * 1000L - second * 1000L;
        hour = (int) (powerTime / (3600 * 1000));
        powerTime = powerTime % (3600 * 1000);
        min = (int) (powerTime / (60 * 1000));
        powerTime = powerTime % (60 * 1000);
        second = (int) (powerTime / 1000);
        return hour + "h" + min + "m";
    }

    /**
     * Looks up install tasks by package. A matching task without a performTime is first stamped
     * with the stored server time, and the install list is saved. The first matching task whose
     * performTime is on the same day as currentTime gives the time left until midnight; otherwise
     * the result is null.
     */
    public static String getInstallRemainTime(String packageName, String currentTime) {
        if (!TextUtils.isEmpty(currentTime) && !TextUtils.equals(currentTime, "null")) {
            Logger2.d("<currentTime> %s ", currentTime);
            for (IncentiveInstallTask task : installTasks) {
                if (TextUtils.equals(packageName, task.getGamePkgName())) {
                    Date nowDate = new Date(Long.valueOf(currentTime));
                    if (TextUtils.isEmpty(task.getPerformTime()) || TextUtils.equals(task
                            .getPerformTime(), "null")) {
                        // Uses the static server time from setCurrentTime, not the currentTime
                        // argument.
                        task.setPerformTime(getCurrentTime());
                        IncentiveConfigManager.saveInstallTasks(installTasks);
                    }
                    Date upDate = new Date(Long.valueOf(task.getPerformTime()));
                    if (isSameDay(upDate, nowDate)) {
                        return formatRemainTime(currentTime);
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 判断两个时间是否是同一天
     *
     * @param date1 date1
     * @param date2 date2
     */
    private static boolean isSameDay(Date date1, Date date2) {
        // Compares year, month and day of month in the default time zone, so two instants 1 ms
        // apart across local midnight count as different days.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return sameYear && sameMonth && sameDay;
    }

    /**
     * Each list is read from the file with its own load call, and a null result becomes a new
     * empty list, so after this call none of the four fields is null.
     */
    public static void loadTasks() {
        // 读取数据
        installTasks = IncentiveConfigManager.loadInstallTasks();
        if (installTasks == null) {
            installTasks = new ArrayList<>();
        }
        unrunTasks = IncentiveConfigManager.loadUnrunTasks();
        if (unrunTasks == null) {
            unrunTasks = new ArrayList<>();
        }
        runTasks = IncentiveConfigManager.loadRunTasks();
        if (runTasks == null) {
            runTasks = new ArrayList<>();
        }
        rewards = IncentiveConfigManager.loadRewards();
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
        // 和系统同步状态，系统的安装和卸载会影响计数以及本地持久化数据的改变
        reconcileTasks();
    }

    /**
     * 根据任务id更新状态
     * 任务完成同时更新本地激励table 注意去除重复
     *
     * @param tagName  1 安装任务 2 试玩任务
     * @param packagename packagename
     * @param taskid taskid
     */
    public static void updateTaskStatus(int tagName, String packagename, int taskid) {
        // tagName picks the list: 2 searches runTasks and 1 searches installTasks. Any other value
        // changes no task, but the method still saves and notifies. Every task with a matching id
        // gets status 3 and the server time, and incentive ends as the last such task.
        IncentiveTask incentive = null;
        if (tagName == 2) {
            for (IncentiveRunTask task : runTasks) {
                if (task.getTaskId() == (taskid)) {
                    task.setTaskStatus(3);
                    task.setPerformTime(getCurrentTime());
                    incentive = task;
                }
            }
        } else if (tagName == 1) {
            for (IncentiveInstallTask task : installTasks) {
                if (task.getTaskId() == (taskid)) {
                    task.setTaskStatus(3);
                    task.setPerformTime(getCurrentTime());
                    incentive = task;
                }
            }
            // For an install, unrun tasks of the same package move into runTasks. Walking the
            // snapshot from the end keeps index i valid in unrunTasks after each removal, because
            // a removal shifts only the later positions.
            Object[] old = unrunTasks.toArray();
            for (int i = old.length - 1; i >= 0; i--) {
                IncentiveRunTask info = (IncentiveRunTask) old[i];
                if (TextUtils.equals(packagename, info.getGamePkgName())) {
                    IncentiveRunTask removed = unrunTasks.remove(i);
                    runTasks.add(removed);
                }
            }
        }
        // A reward is added only if no existing reward has a rewardId equal to the task id, so
        // repeating the call for the same task does not raise the totals twice.
        if (incentive != null) {
            boolean result = true;
            for (IncentiveReward reward : rewards) {
                if (reward.getRewardId() == incentive.getTaskId()) {
                    result = false;
                }
            }
            if (result) {
                IncentiveReward reward = new IncentiveReward(
                        incentive.getTaskId(),
                        packagename,
                        getCurrentTime(),
                        incentive.getCooldownReduceTime(),
                        incentive.getModTrialAddTime());
                rewards.add(reward);
            }
        }
        // 保存任务 持久化存储
        IncentiveConfigManager.saveRewards(rewards);
        // Each save reloads the file and replaces one list, so the four calls each read and write
        // the whole TaskList, and together they leave all four current lists stored.
        IncentiveConfigManager.saveRunTasks(runTasks);
        IncentiveConfigManager.saveInstallTasks(installTasks);
        IncentiveConfigManager.saveUnrunTasks(unrunTasks);
        notifyListener();
    }

    /**
     * 更新试玩任务的运行状态
     *
     * @param packageName packagename
     */
    public static void updateRunTaskStatus(String packageName, String taskId, boolean isRunned) {
        // taskId is compared as text against the int id turned into a string, so "07" never
        // matches 7. Changes made here stay in memory: nothing is saved and no listener is
        // notified.
        for (IncentiveRunTask info : runTasks) {
            if (TextUtils.equals(taskId, String.valueOf(info.getTaskId()))) {
                // When isRunned is false, the first matching task is set to 2 without checking the
                // record store. When it is true, a task moves from 0 to 2 only if TaskRecordStore
                // has a record for it, and the loop stops at the first task with a record.
                if (!isRunned) {
                    info.setTaskStatus(2);
                    break;
                }

                if (TaskRecordStore.hasTaskRecord(BoxApplication.getInstance(), packageName, String.valueOf(info.getTaskId()))) {
                    if (info.getTaskStatus() == 0) {
                        info.setTaskStatus(2);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 设置某个应用已安装
     *
     * @param packageName 被安装应用Packagename
     */
    public static void onPackageInstalled(String packageName) {
        // Only install tasks of this package still at status 0 move to 2; tasks already at 2 or 3
        // keep their status.
        boolean changed = false;
        for (IncentiveInstallTask task : installTasks) {
            if (TextUtils.equals(task.getGamePkgName(), packageName)) {
                if (task.getTaskStatus() == 0) {
                    task.setTaskStatus(2);
                    changed = true;
                }
            }
        }

        // 持久化保存
        IncentiveConfigManager.saveRunTasks(runTasks);
        // The install list is written only when a status changed, while runTasks is written and
        // the listener notified on every call.
        if (changed) {
            IncentiveConfigManager.saveInstallTasks(installTasks);
        }
        notifyListener();
    }

    /**
     * 设置某个应用已卸载
     *
     * @param packageName 被卸载应用Packagename
     */
    public static void onPackageRemoved(String packageName) {

        // Every install task of the package goes back to 0 whatever its status, so a later install
        // can move it to 2 again through onPackageInstalled.
        for (IncentiveInstallTask task : installTasks) {
            if (TextUtils.equals(task.getGamePkgName(), packageName)) {
                task.setTaskStatus(0);
            }
        }
        // These index loops run from the end, so a removal at i leaves the indices still to be
        // visited unchanged. Matching run tasks go back to unrunTasks with status 0, and the
        // package's rewards are dropped, which lowers the totals passed to the listener.
        for (int i = runTasks.size() - 1; i >= 0; i--) {
            IncentiveRunTask task = runTasks.get(i);
            if (TextUtils.equals(task.getGamePkgName(), packageName)) {
                task.setTaskStatus(0); //设置未运行
                IncentiveRunTask removed = runTasks.remove(i); //移除
                unrunTasks.add(removed); //添加进未运行列表
            }
        }
        for (int i = rewards.size() - 1; i >= 0; i--) {
            IncentiveReward reward = rewards.get(i);
            if (TextUtils.equals(reward.getPkgName(), packageName)) {
                rewards.remove(i);
            }
        }
        // 持久化保存
        IncentiveConfigManager.saveRunTasks(runTasks);
        IncentiveConfigManager.saveUnrunTasks(unrunTasks);
        IncentiveConfigManager.saveRewards(rewards);
        IncentiveConfigManager.saveInstallTasks(installTasks);
        notifyListener();
    }

    /**
     * 遍历本地安装任务列表，按应用的实际安装状态同步任务状态
     */
    private static void reconcileTasks() {
        // The enhanced for loop stays valid while onPackageRemoved and onPackageInstalled run
        // inside it, because they only change statuses in installTasks and resize other lists.
        // Each call also saves and notifies, so reconciling several tasks causes several writes
        // and callbacks. Example: a task at status 2 whose package is no longer installed is reset
        // to 0.
        for (IncentiveInstallTask task : installTasks) {
            if (task.getTaskStatus() != 0 && !PackageUtils.isInstalled(task.getGamePkgName())) {
                // 是已安装状态但是实际被卸载了
                onPackageRemoved(task.getGamePkgName());
            } else if (PackageUtils.isInstalled(task.getGamePkgName()) && task.getTaskStatus() == 0) {
                onPackageInstalled(task.getGamePkgName());
            }
        }
        IncentiveConfigManager.saveInstallTasks(installTasks);

        // Once the install states are settled, each unrun task's package and id are passed to
        // TaskRecordStore.syncTaskRecord.
        for (IncentiveTask task : unrunTasks) {
            TaskRecordStore.syncTaskRecord(BoxApplication.getInstance(), task.getGamePkgName(), String.valueOf(task.getTaskId()));
        }
    }

    /**
     * Sums cooldownReduceTime over all rewards and returns the absolute value: rewards of −300 and
     * −120 give 420. Mixed signs cancel before the absolute value is taken, so 300 and −120 give
     * 180.
     */
    public static int getTotalCooldownReduceTime() {
        int result = 0;
        for (IncentiveReward reward : rewards) {
            result += reward.getCooldownReduceTime();
        }
        return Math.abs(result);
    }

    /**
     * Same summing and absolute value as getTotalCooldownReduceTime, applied to modTrialAddTime.
     */
    public static int getTotalModTrialAddTime() {
        int result = 0;
        for (IncentiveReward reward : rewards) {
            result += reward.getModTrialAddTime();
        }
        return Math.abs(result);
    }

    /**
     * 回调刷新通知
     */
    private static void notifyListener() {
        // Without a listener this does nothing; otherwise both totals are recomputed from rewards
        // on each call.
        if (listener != null) {
            listener.onTasksChanged(installTasks, runTasks, getTotalCooldownReduceTime(), getTotalModTrialAddTime());
        }
    }

    /************************* auxiliary method **************************/

    public static void setListener(TaskStateListener l) {
        listener = l;
    }

    public static void clearListener() {
        listener = null;
    }

    /**
     * Null until setCurrentTime is called; the string is stored and returned as given.
     */
    public static String getCurrentTime() {
        return currentTime;
    }

    public static void setCurrentTime(String currentTime) {
        IncentiveTaskManager.currentTime = currentTime;
    }

}
