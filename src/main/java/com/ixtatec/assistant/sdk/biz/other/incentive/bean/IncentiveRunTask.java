package com.ixtatec.assistant.sdk.biz.other.incentive.bean;

/**
 * A run task (any taskType but 1): play the game for userPlayTime seconds to earn the reward.
 */
public class IncentiveRunTask extends IncentiveTask {

    public IncentiveRunTask(IncentiveBean.DataBean.IncentiveTaskListBean.GameTasksBean bean) {
        super(bean);
    }
}
