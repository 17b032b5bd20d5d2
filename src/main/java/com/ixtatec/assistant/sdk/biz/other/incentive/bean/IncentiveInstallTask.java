package com.ixtatec.assistant.sdk.biz.other.incentive.bean;

/**
 * An install task (taskType 1): install the game to earn the reward.
 */
public class IncentiveInstallTask extends IncentiveTask {

    public IncentiveInstallTask(IncentiveBean.DataBean.IncentiveTaskListBean.GameTasksBean bean) {
        super(bean);
    }
}
