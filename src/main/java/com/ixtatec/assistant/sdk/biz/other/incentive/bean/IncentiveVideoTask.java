/*
 * Holds one video task as it appears in IncentiveBean's video task list. setLocalData overwrites
 * hadWatchCount, taskstatus, receviedTime and unlockTime in a single call and leaves the parsed
 * id, type, description, time amounts and userWatchCount as they were.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive.bean;

import java.io.Serializable;

public class IncentiveVideoTask implements Serializable {

    private int taskId;
    private int cooldownReduceTime;
    private int taskType;
    private int modTrialAddTime;
    private String incentiveDesc;

    /**
     * hadWatchCount and userWatchCount are separate ints; nothing in this class compares them or
     * keeps one at or below the other.
     */
    private int hadWatchCount;
    private int taskstatus;
    private String receviedTime;
    private String unlockTime;

    private int userWatchCount;

    public int getCooldownReduceTime() {
        return cooldownReduceTime;
    }

    public int getHadWatchCount() {
        return hadWatchCount;
    }

    public String getIncentiveDesc() {
        return incentiveDesc;
    }

    public int getModTrialAddTime() {
        return modTrialAddTime;
    }

    public String getReceviedTime() {
        return receviedTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskstatus() {
        return taskstatus;
    }

    public String getUnlockTime() {
        return unlockTime;
    }

    public int getUserWatchCount() {
        return userWatchCount;
    }

    public void setCooldownReduceTime(int cooldownReduceTime) {
        this.cooldownReduceTime = cooldownReduceTime;
    }

    public void setHadWatchCount(int hadWatchCount) {
        this.hadWatchCount = hadWatchCount;
    }

    public void setIncentiveDesc(String incentiveDesc) {
        this.incentiveDesc = incentiveDesc;
    }

    /**
     * Returns this so the call can be chained, e.g. passed straight to a list's add. The values
     * replace rather than add to the current ones: passing a hadWatchCount of 1 to a task holding
     * 3 leaves 1.
     */
    public IncentiveVideoTask setLocalData(int hadWatchCount, int taskstatus, String receviedTime, String unlockTime) {
        this.hadWatchCount = hadWatchCount;
        this.taskstatus = taskstatus;
        this.receviedTime = receviedTime;
        this.unlockTime = unlockTime;
        return this;
    }

    public void setModTrialAddTime(int modTrialAddTime) {
        this.modTrialAddTime = modTrialAddTime;
    }

    public void setReceviedTime(String receviedTime) {
        this.receviedTime = receviedTime;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskstatus(int taskstatus) {
        this.taskstatus = taskstatus;
    }

    public void setUnlockTime(String unlockTime) {
        this.unlockTime = unlockTime;
    }

    public void setUserWatchCount(int userWatchCount) {
        this.userWatchCount = userWatchCount;
    }
}
