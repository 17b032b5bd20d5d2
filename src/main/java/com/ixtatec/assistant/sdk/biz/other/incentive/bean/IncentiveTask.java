/*
 * A flat, serializable form of one game task that merges values parsed from the server reply with
 * values kept on the device. The copying constructor fills the server-side fields from a
 * GameTasksBean. setLocalTask then overlays the device-side fields from a previously stored
 * IncentiveTask, so the result reflects both sources.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive.bean;

import java.io.Serializable;

public class IncentiveTask implements Serializable {
    private int cooldownReduceTime;
    private boolean currentTask;
    private String downloadUrl;
    private String gameIcon;
    private String gamePkgName;
    private String incentiveDesc;
    private int modTrialAddTime;
    private String performTime;
    private String pkgName;
    private int position;
    private String status;
    private String targetDesc;
    private int taskId;
    private int taskStatus;
    private int taskType;
    private int userPlayTime;

    /**
     * Leaves every field at its default (null, 0 or false), for code that builds an instance and
     * fills it through setters.
     */
    public IncentiveTask() {
    }

    /**
     * Copies the nine values GameTasksBean holds besides parent. downloadUrl, gameIcon,
     * performTime, pkgName, position, status and currentTask keep their defaults until set
     * separately. A null bean throws NullPointerException on the first read.
     */
    public IncentiveTask(IncentiveBean.DataBean.IncentiveTaskListBean.GameTasksBean bean) {
        taskId = bean.getTaskId();
        cooldownReduceTime = bean.getCooldownReduceTime();
        targetDesc = bean.getTargetDesc();
        taskType = bean.getTaskType();
        modTrialAddTime = bean.getModTrialAddTime();
        userPlayTime = bean.getUserPlayTime();
        incentiveDesc = bean.getIncentiveDesc();
        taskStatus = bean.getTaskStatus();
        gamePkgName = bean.getGamePkgName();
    }

    public int getCooldownReduceTime() {
        return cooldownReduceTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGameIcon() {
        return gameIcon;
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

    public String getPerformTime() {
        return performTime;
    }

    public int getPosition() {
        return position;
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

    public boolean isCurrentTask() {
        return currentTask;
    }

    public void setCooldownReduceTime(int cooldownReduceTime) {
        this.cooldownReduceTime = cooldownReduceTime;
    }

    public void setCurrentTask(boolean currentTask) {
        this.currentTask = currentTask;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGamePkgName(String gamePkgName) {
        this.gamePkgName = gamePkgName;
    }

    public void setIncentiveDesc(String incentiveDesc) {
        this.incentiveDesc = incentiveDesc;
    }

    /**
     * Overlays four fields from bean while keeping this instance's id, type, descriptions and time
     * amounts. Because taskStatus is among them, the stored value replaces the one copied from the
     * server; for example, a server taskStatus of 0 and a stored one of 2 leave 2. A null bean
     * throws NullPointerException.
     */
    public void setLocalTask(IncentiveTask bean) {
        performTime = bean.getPerformTime();
        position = bean.getPosition();
        currentTask = bean.isCurrentTask();
        taskStatus = bean.getTaskStatus();
    }

    public void setModTrialAddTime(int modTrialAddTime) {
        this.modTrialAddTime = modTrialAddTime;
    }

    public void setPerformTime(String performTime) {
        this.performTime = performTime;
    }

    public void setPosition(int position) {
        this.position = position;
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
