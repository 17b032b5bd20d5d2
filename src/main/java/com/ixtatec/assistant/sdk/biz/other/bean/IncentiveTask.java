/*
 * Serializable record for one incentive task, read and written through plain accessors. taskType
 * is compared against the two constants below, and the app fields describe an app to install.
 * currentAdIndex is the only field whose behaviour goes beyond get and set.
 */
package com.ixtatec.assistant.sdk.biz.other.bean;

import java.io.Serializable;

public class IncentiveTask implements Serializable {
    /**
     * Values for taskType. Any other value matches neither constant.
     */
    public static final int TASK_TYPE_AD = 1;//激励广告
    public static final int TASK_TYPE_APP = 2;//试玩应用

    private int taskId;
    private int modTrialAddTime;
    private int cooldownReduceTime;
    private int userWatchCount;
    private String incentiveDesc;
    private int taskType;
    private String appIcon;
    private String appDownloadUrl;
    private String appPkgName;
    private String appName;
    /**
     * Starts at 0 and changes only through increaseAdIndex or setCurrentAdIndex.
     */
    private int currentAdIndex;
    /**
     * Defaults to false and changes only through setInstalled; nothing here checks the device.
     */
    private boolean installed;

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public int getCooldownReduceTime() {
        return cooldownReduceTime;
    }

    public int getCurrentAdIndex() {
        return currentAdIndex;
    }

    public String getIncentiveDesc() {
        return incentiveDesc;
    }

    public int getModTrialAddTime() {
        return modTrialAddTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getUserWatchCount() {
        return userWatchCount;
    }

    /**
     * Adds one with no upper bound: after three calls from 0 it reads 3, and at Integer.MAX_VALUE
     * the next call wraps to Integer.MIN_VALUE. Callers that use it as a list index must keep it
     * in range.
     */
    public void increaseAdIndex() {
        currentAdIndex++;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setCooldownReduceTime(int cooldownReduceTime) {
        this.cooldownReduceTime = cooldownReduceTime;
    }

    public void setCurrentAdIndex(int currentAdIndex) {
        this.currentAdIndex = currentAdIndex;
    }

    public void setIncentiveDesc(String incentiveDesc) {
        this.incentiveDesc = incentiveDesc;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setModTrialAddTime(int modTrialAddTime) {
        this.modTrialAddTime = modTrialAddTime;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setUserWatchCount(int userWatchCount) {
        this.userWatchCount = userWatchCount;
    }
}
