/*
 * Value object for one incentive reward: an id, a package name, a time string, and two amounts,
 * cooldownReduceTime and modTrialAddTime. The two amounts have the same names as the fields of
 * IncentiveApp.GameTasksBean.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive.bean;

import java.io.Serializable;

/**
 * 激励奖励
 */
public class IncentiveReward implements Serializable {
    /**
     * rewardId and pkgName are public and also have setters, so either can be changed directly.
     */
    public int rewardId;
    public String pkgName;
    /**
     * Held as a String, so no time format is parsed or checked here.
     */
    private String performTime;

    private int cooldownReduceTime;

    private int modTrialAddTime;

    /**
     * The only constructor, so every field must be given at creation, though each can be changed
     * afterward through its setter.
     */
    public IncentiveReward(int rewardId, String pkgName, String performTime, int cooldownReduceTime, int modTrialAddTime) {
        this.rewardId = rewardId;
        this.pkgName = pkgName;
        this.performTime = performTime;
        this.cooldownReduceTime = cooldownReduceTime;
        this.modTrialAddTime = modTrialAddTime;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPerformTime() {
        return performTime;
    }

    public void setPerformTime(String performTime) {
        this.performTime = performTime;
    }

    public int getCooldownReduceTime() {
        return cooldownReduceTime;
    }

    public void setCooldownReduceTime(int cooldownReduceTime) {
        this.cooldownReduceTime = cooldownReduceTime;
    }

    public int getModTrialAddTime() {
        return modTrialAddTime;
    }

    public void setModTrialAddTime(int modTrialAddTime) {
        this.modTrialAddTime = modTrialAddTime;
    }
}
