/*
 * Holds the video tasks loaded through IncentiveConfigManager, derives a status code from a
 * cooldown start time and the server time, and reports reward totals to one registered
 * VideoStateListener. Only tasks at status 3 count toward those totals. loadVideoTasks refills the
 * existing list in place. Nothing in this class calls notifyListener, so callers invoke it after
 * changing tasks.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive;

import android.text.TextUtils;

import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveVideoTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideoTaskManager {
    private static VideoStateListener listener;

    public static List<IncentiveVideoTask> getVideoTasks() {
        return videoTasks;
    }

    /**
     * loadVideoTasks clears and refills this same list object, so a reference taken from
     * getVideoTasks stays current.
     */
    public static List<IncentiveVideoTask> videoTasks = new ArrayList<>();

    public interface VideoStateListener {
        void onTotalsChanged(int cooldownreduceTime, int modtrialAddTime);
    }

    public static void loadVideoTasks() {
        List<IncentiveVideoTask> videoRes = IncentiveConfigManager.loadVideoTasks();
        videoTasks.clear();
        if (videoRes != null) {
            videoTasks.addAll(videoRes);
        }
    }

    /**
     * 获得视频任务的状态
     * @param cdStartTime 冷却开始时间
     * @param currenttime 当前时间
     */
    public static int getVideoTaskStatus(String cdStartTime, String currenttime) {
        // Returns 5 when there is no current time and 4 when cdStartTime is on the same local day
        // as currenttime. Otherwise, including when cdStartTime is empty, it returns 1; for
        // example, a cooldown start and current time on the same date give 4.
        int resultStatus = 1;
        if (TextUtils.isEmpty(currenttime)) {
            // 没有当前时间
            resultStatus = 5;
        } else if (!TextUtils.isEmpty(cdStartTime)) {
            Date upDate = new Date(Long.valueOf(cdStartTime));
            Date nowDate = new Date(Long.valueOf(currenttime));
            if (isSameDay(upDate, nowDate)) {
                // 与冷却开始时间在同一天
                resultStatus = 4;
            }
        }

        return resultStatus;
    }

    /**
     * 判断两个时间是否是同一天
     *
     * @param date1 date1
     * @param date2 date2
     */
    private static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

        return sameYear && sameMonth && sameDay;
    }

    public static void setListener(VideoStateListener l) {
        listener = l;
    }

    /**
     * Counts only tasks at status 3 and returns the absolute sum, so values of −60 and −30 give
     * 90.
     */
    public static int getTotalCooldownReduceTime() {
        int result = 0;
        for (IncentiveVideoTask task : videoTasks) {
            if (task.getTaskstatus() == 3) {
                result += task.getCooldownReduceTime();
            }
        }
        return Math.abs(result);
    }

    /**
     * Same filter on status 3 and the same absolute sum, applied to modTrialAddTime.
     */
    public static int getTotalModTrialAddTime() {
        int result = 0;
        for (IncentiveVideoTask task : videoTasks) {
            if (task.getTaskstatus() == 3) {
                result += task.getModTrialAddTime();
            }
        }
        return Math.abs(result);
    }

    /**
     * 回调刷新通知
     */
    public static void notifyListener() {
        if (listener != null) {
            listener.onTotalsChanged(getTotalCooldownReduceTime(), getTotalModTrialAddTime());
        }
    }
}
