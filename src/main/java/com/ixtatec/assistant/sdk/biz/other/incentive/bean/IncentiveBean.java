/*
 * Holds a parsed incentive-task reply as a tree of beans. The top level carries a result code, a
 * message, a tips object and a data block. The data block holds a display message, a list of
 * per-game task groups and a list of video tasks, and each game group holds its own list of game
 * tasks. Most members are plain getters and setters. The exceptions are on the game group: a
 * current-task index that only moves forward through increaseCurrentTaskIndex, and a boolean
 * status that callers can change after parsing through updateTaskStatus.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested class also implements Serializable. Java serialization of this object throws
 * NotSerializableException if any non-null field refers to a type that does not implement it.
 */
public class IncentiveBean implements Serializable {

    private DataBean data;
    private String msg;
    private int rc;
    private TipsBean tips;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public TipsBean getTips() {
        return tips;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setTips(TipsBean tips) {
        this.tips = tips;
    }

    public static class DataBean implements Serializable {

        private ShowMsgBean showMsg;
        /**
         * Read and written only through getIncentiveTaskList and setIncentiveTaskList, whose names
         * differ from the field's, so searching for either name alone will not find the other.
         */
        private List<IncentiveTaskListBean> appTaskList;

        //激励视频相关任务
        private List<IncentiveVideoTask> VideoTaskList;

        public List<IncentiveTaskListBean> getIncentiveTaskList() {
            return appTaskList;
        }

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public List<IncentiveVideoTask> getVideoTaskList() {
            return VideoTaskList;
        }

        public void setIncentiveTaskList(List<IncentiveTaskListBean> incentiveTaskList) {
            this.appTaskList = incentiveTaskList;
        }

        public void setShowMsg(ShowMsgBean showMsg) {
            this.showMsg = showMsg;
        }

        public void setVideoTaskList(List<IncentiveVideoTask> videoTaskList) {
            // The field name starts with a capital letter and differs from the parameter only in
            // case, so no this prefix is needed to tell them apart.
            VideoTaskList = videoTaskList;
        }

        /**
         * Pairs a flag with a text; the flag is read through isIsShow, whose doubled Is follows
         * from the field being named isShow.
         */
        public static class ShowMsgBean implements Serializable {

            private boolean isShow;
            private String msg;

            public String getMsg() {
                return msg;
            }

            public boolean isIsShow() {
                return isShow;
            }

            public void setIsShow(boolean isShow) {
                this.isShow = isShow;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * One game's group of tasks together with its icon, package and download details. Besides
         * the plain setters, its index and status can be changed through increaseCurrentTaskIndex
         * and updateTaskStatus.
         */
        public static class IncentiveTaskListBean implements Serializable {

            private String gameName;
            private String gameIcon;
            private String gameId;
            private String gameDownloadUrl;
            private int downlaodStatus;
            /**
             * Position into gameTasks; being an int, it is 0 for an instance whose value was never
             * set.
             */
            private int currentTaskIndex;
            private String gamePkgName;
            /**
             * A boolean here, unlike the int taskStatus in GameTasksBean. It is read through
             * hasTaskStatus and written through updateTaskStatus rather than a get/set pair.
             */
            private boolean taskStatus;
            private List<GameTasksBean> gameTasks;

            public int getCurrentTaskIndex() {
                return currentTaskIndex;
            }

            public int getDownlaodStatus() {
                return downlaodStatus;
            }

            public String getGameDownloadUrl() {
                return gameDownloadUrl;
            }

            public String getGameIcon() {
                return gameIcon;
            }

            public String getGameId() {
                return gameId;
            }

            public String getGameName() {
                return gameName;
            }

            public String getGamePkgName() {
                return gamePkgName;
            }

            public List<GameTasksBean> getGameTasks() {
                return gameTasks;
            }

            public boolean hasTaskStatus() {
                return taskStatus;
            }

            /**
             * Adds one without comparing against the size of gameTasks, so a caller that then
             * indexes gameTasks with getCurrentTaskIndex must check the bound itself. For example,
             * with three tasks, three calls starting from 0 give 3, which is past the last index,
             * 2.
             */
            public void increaseCurrentTaskIndex() {
                currentTaskIndex++;
            }


            public void setCurrentTaskIndex(int currentTaskIndex) {
                this.currentTaskIndex = currentTaskIndex;
            }

            public void setDownlaodStatus(int downlaodStatus) {
                this.downlaodStatus = downlaodStatus;
            }

            public void setGameDownloadUrl(String gameDownloadUrl) {
                this.gameDownloadUrl = gameDownloadUrl;
            }

            public void setGameIcon(String gameIcon) {
                this.gameIcon = gameIcon;
            }

            public void setGameId(String gameId) {
                this.gameId = gameId;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public void setGamePkgName(String gamePkgName) {
                this.gamePkgName = gamePkgName;
            }

            public void setGameTasks(List<GameTasksBean> gameTasks) {
                this.gameTasks = gameTasks;
            }

            /**
             * Replaces the group's flag outright; it does not look at the statuses of the tasks in
             * gameTasks.
             */
            public void updateTaskStatus(boolean status) {
                taskStatus = status;
            }

            /**
             * A single task inside a game group. IncentiveTask's copying constructor takes every
             * field of this class except parent.
             */
            public static class GameTasksBean implements Serializable {

                private int taskId;
                private int cooldownReduceTime;
                private String targetDesc;
                private int taskType;
                private int modTrialAddTime;
                private int userPlayTime;
                private String incentiveDesc;
                /**
                 * An int status per task, separate from the enclosing group's boolean taskStatus;
                 * neither is derived from the other here.
                 */
                private int taskStatus;

                private IncentiveTaskListBean parent;
                /**
                 * The enclosing game group has its own gamePkgName. The two fields are
                 * independent, and neither setter updates the other.
                 */
                private String gamePkgName;

                public int getCooldownReduceTime() {
                    return cooldownReduceTime;
                }

                public String getGamePkgName() {
                    return gamePkgName;
                }

                public String getIncentiveDesc() {
                    return incentiveDesc;
                }

                public int getModTrialAddTime() {
                    return modTrialAddTime;
                }

                public String getTargetDesc() {
                    return targetDesc;
                }

                public int getTaskId() {
                    return taskId;
                }

                public int getTaskStatus() {
                    return taskStatus;
                }

                public int getTaskType() {
                    return taskType;
                }

                public int getUserPlayTime() {
                    return userPlayTime;
                }

                public void setCooldownReduceTime(int cooldownReduceTime) {
                    this.cooldownReduceTime = cooldownReduceTime;
                }

                public void setGamePkgName(String gamePkgName) {
                    this.gamePkgName = gamePkgName;
                }

                public void setIncentiveDesc(String incentiveDesc) {
                    this.incentiveDesc = incentiveDesc;
                }

                public void setModTrialAddTime(int modTrialAddTime) {
                    this.modTrialAddTime = modTrialAddTime;
                }

                public void setTargetDesc(String targetDesc) {
                    this.targetDesc = targetDesc;
                }

                public void setTaskId(int taskId) {
                    this.taskId = taskId;
                }

                public void setTaskStatus(int taskStatus) {
                    this.taskStatus = taskStatus;
                }

                public void setTaskType(int taskType) {
                    this.taskType = taskType;
                }

                public void setUserPlayTime(int userPlayTime) {
                    this.userPlayTime = userPlayTime;
                }
            }
        }
    }

    /**
     * Declares no fields, so nothing from the tips object is kept in it.
     */
    public static class TipsBean implements Serializable {
    }
}
