/*
 * Serializable model of an incentive game and its tasks. It is built either empty, to be filled
 * field by field, or by copying one IncentiveBean.DataBean.IncentiveTaskListBean. The copying
 * constructor takes every game field, but appName, pkgName, downUrl and status are not filled by
 * it and stay at their defaults unless set.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IncentiveApp implements Serializable {

    private String appName;
    private String pkgName;
    private String downUrl;
    /**
     * status is public and also has a getter and setter, so it can be changed without going
     * through setStatus.
     */
    public int status;
    private String gameId;
    private String gameName;
    private String gameDownloadUrl;
    private String gamePkgName;
    private String gameIcon;
    /**
     * Spelled downlaodStatus in the field and its accessors, matching getDownlaodStatus on the
     * source bean.
     */
    private int downlaodStatus;

    /**
     * Nothing here keeps this within 0..gameTasks.size()-1, so callers that index gameTasks with
     * it need their own check. For example, an index of 2 used with an empty list would throw.
     */
    private int currentTaskIndex;
    private List<GameTasksBean> gameTasks;

    /**
     * This is a boolean here, while GameTasksBean.taskStatus is an int; the app-level value comes
     * from hasTaskStatus() on the source bean.
     */
    private boolean taskStatus;

    public IncentiveApp() {
    }

    /**
     * bean must be non-null, because its getters are called directly with no check.
     */
    public IncentiveApp(IncentiveBean.DataBean.IncentiveTaskListBean bean) {
        this.taskStatus = bean.hasTaskStatus();
        this.gameId = bean.getGameId();
        this.gameName = bean.getGameName();
        this.gameDownloadUrl = bean.getGameDownloadUrl();
        this.gamePkgName = bean.getGamePkgName();
        this.gameIcon = bean.getGameIcon();
        this.downlaodStatus = bean.getDownlaodStatus();
        this.currentTaskIndex = bean.getCurrentTaskIndex();
        // A new list is made even when the source has no tasks, so an app built this way returns
        // an empty list from getGameTasks, not null.
        this.gameTasks = new ArrayList<>();
        if (bean.getGameTasks() != null) {
            // Each source task becomes a new GameTasksBean in the same order, so later changes to
            // the source task objects do not reach this list.
            for (IncentiveBean.DataBean.IncentiveTaskListBean.GameTasksBean taskListBean : bean.getGameTasks()) {
                gameTasks.add(new GameTasksBean(taskListBean));
            }
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public String getGamePkgName() {
        return gamePkgName;
    }

    public void setGamePkgName(String gamePkgName) {
        this.gamePkgName = gamePkgName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public int getDownlaodStatus() {
        return downlaodStatus;
    }

    public void setDownlaodStatus(int downlaodStatus) {
        this.downlaodStatus = downlaodStatus;
    }

    public List<GameTasksBean> getGameTasks() {
        return gameTasks;
    }

    /**
     * Stores the given list itself, so later edits to that list change this app's tasks. A null
     * argument is accepted and replaces the list built by the constructor.
     */
    public void setGameTasks(List<GameTasksBean> gameTasks) {
        this.gameTasks = gameTasks;
    }

    public int getCurrentTaskIndex() {
        return currentTaskIndex;
    }

    public void setCurrentTaskIndex(int currentTaskIndex) {
        this.currentTaskIndex = currentTaskIndex;
    }

    public boolean isTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(boolean taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Per-task copy with an id, a type, target and incentive text, the recorded play time, an int
     * status, a package name, and two reward amounts, cooldownReduceTime and modTrialAddTime.
     */
    public static class GameTasksBean implements Serializable {

        private int taskId;

        private int cooldownReduceTime; //减少的CD时间

        private String targetDesc;

        private int taskType;

        private int modTrialAddTime; //往目前试用的任务增加时间

        private int userPlayTime;

        private String incentiveDesc;

        private int taskStatus;

        private String gamePkgName;

        public GameTasksBean() {
        }

        /**
         * Copies all nine fields one to one; the no-argument constructor leaves them at 0 or null
         * instead.
         */
        public GameTasksBean(IncentiveBean.DataBean.IncentiveTaskListBean.GameTasksBean bean) {
            this.taskId = bean.getTaskId();
            this.cooldownReduceTime = bean.getCooldownReduceTime();
            this.targetDesc = bean.getTargetDesc();
            this.taskType = bean.getTaskType();
            this.modTrialAddTime = bean.getModTrialAddTime();
            this.userPlayTime = bean.getUserPlayTime();
            this.incentiveDesc = bean.getIncentiveDesc();
            this.taskStatus = bean.getTaskStatus();
            this.gamePkgName = bean.getGamePkgName();
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getCooldownReduceTime() {
            return cooldownReduceTime;
        }

        public void setCooldownReduceTime(int cooldownReduceTime) {
            this.cooldownReduceTime = cooldownReduceTime;
        }

        public String getTargetDesc() {
            return targetDesc;
        }

        public void setTargetDesc(String targetDesc) {
            this.targetDesc = targetDesc;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public int getModTrialAddTime() {
            return modTrialAddTime;
        }

        public void setModTrialAddTime(int modTrialAddTime) {
            this.modTrialAddTime = modTrialAddTime;
        }

        public int getUserPlayTime() {
            return userPlayTime;
        }

        public void setUserPlayTime(int userPlayTime) {
            this.userPlayTime = userPlayTime;
        }

        public String getIncentiveDesc() {
            return incentiveDesc;
        }

        public void setIncentiveDesc(String incentiveDesc) {
            this.incentiveDesc = incentiveDesc;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getGamePkgName() {
            return gamePkgName;
        }

        public void setGamePkgName(String gamePkgName) {
            this.gamePkgName = gamePkgName;
        }
    }
}
