package com.ixtatec.assistant.sdk.biz.other.incentive;

import com.ixtatec.assistant.TaskRecordStore;
import com.ixtatec.assistant.sdk.BoxApplication;

public class IncentiveTaskApi {

    /**
     * @param taskid     任务ID，试玩任务任务ID
     * @param tasktype   任务类型
     * @param pkgName    提交试玩的包名
     * @return 成功提交任务 true 不成功false
     */
    public static boolean submitTask(String pkgName, String taskid, int tasktype) {
        // Passes empty strings for the two trailing arguments.
        return TaskRecordStore.submitTask(BoxApplication
                .getInstance(), pkgName, taskid, tasktype, "", "");
    }
}
