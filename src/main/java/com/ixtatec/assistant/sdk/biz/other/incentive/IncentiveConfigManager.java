/*
 * Persists the incentive task lists as serialized objects in two files under the application's
 * files directory. Install, run and unrun tasks and rewards share one TaskList file, and video
 * tasks use a VideoList file. Every save method does a read-modify-write: it loads the current
 * container with loadObject, or makes an empty one if that returns null, replaces one list and
 * writes the whole container back with saveObject, so the other lists in the same file are kept.
 * Read and write errors are printed and swallowed, so callers see only a null result or an
 * unchanged file.
 */
package com.ixtatec.assistant.sdk.biz.other.incentive;

import com.ixtatec.assistant.SerializeUtils;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveInstallTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveReward;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveRunTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveVideoTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IncentiveConfigManager {

    /**
     * File name, relative to the files directory, of the serialized TaskList that holds four lists
     * at once.
     */
    private static final String NEW_TASK_FILE_NAME = "NEW_TASK_FILE_NAME";
    private static final String VIDEO_TASK_FILE_NAME = "VIDEO_TASK_FILE_NAME";


    /**
     * Container written as one object to NEW_TASK_FILE_NAME; the outer class reads and assigns its
     * private fields directly, and each list starts empty so a fresh container is written with
     * empty lists.
     */
    static class TaskList implements Serializable{
        private List<IncentiveReward> incentiveRewards = new ArrayList<>();
        private List<IncentiveRunTask> incentiveRunTasks = new ArrayList<>();
        private List<IncentiveRunTask> incentiveUnruntasks = new ArrayList<>();
        private List<IncentiveInstallTask> incentiveInstallTasks = new ArrayList<>();

        public TaskList() {}
    }

    /**
     * Container for VIDEO_TASK_FILE_NAME; the setters store the caller's list itself, so later
     * changes the caller makes to that list show in the container until it is saved.
     */
    static class VideoList implements Serializable{
        private List<IncentiveVideoTask> incentiveVideoTasks = new ArrayList<>();
        private List<IncentiveVideoTask> videoUnrunTasks = new ArrayList<>();
        private List<IncentiveVideoTask> videoRewardTasks = new ArrayList<>();

        public List<IncentiveVideoTask> getIncentiveVideoTasks() {
            return incentiveVideoTasks;
        }

        public List<IncentiveVideoTask> getVideoRewardTasks() {
            return videoRewardTasks;
        }

        public List<IncentiveVideoTask> getVideoUnrunTasks() {
            return videoUnrunTasks;
        }

        public void setIncentiveVideoTasks(List<IncentiveVideoTask> taskList) {
            this.incentiveVideoTasks = taskList;
        }

        public void setVideoRewardTasks(List<IncentiveVideoTask> videoRewardTasks) {
            this.videoRewardTasks = videoRewardTasks;
        }

        public void setVideoUnrunTasks(List<IncentiveVideoTask> videoUnrunTasks) {
            this.videoUnrunTasks = videoUnrunTasks;
        }
    }


    /**
     * Reads the whole named file into memory in 1024-byte chunks and deserializes it with
     * SerializeUtils, casting the result to T without a check. Returns null when the file does not
     * exist or when reading or deserializing throws; the exception is only printed. Because the
     * cast is unchecked, a stored object of another type fails with ClassCastException at the
     * caller's assignment, outside this try block.
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadObject(Class<T> clazz, String name) {
        T t=null;
        try {
            BoxApplication application = BoxApplication.getInstance();
            File file = new File(application.getFilesDir(), name);
            // 文件是否存在
            if (file.exists()) {
                // The finally block closes this stream even when deserializing throws.
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = bis.read(b)) != -1) {
                    bos.write(b, 0, n);
                    bos.flush();
                }
                t= (T) SerializeUtils.deserialize(clazz.getClass(), bos.toByteArray());
                bos.close();
                } finally {
                    bis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Returns null, not an empty list, when no TaskList could be loaded, so callers must handle
     * both.
     */
    public static List<IncentiveInstallTask> loadInstallTasks() {
        TaskList taskList=loadObject(TaskList.class, NEW_TASK_FILE_NAME);
        if (taskList != null){
            return taskList.incentiveInstallTasks;
        }else {
            return null;
        }
    }

    /**
     * Any existing file is deleted before the new bytes are written, and errors are printed rather
     * than thrown, so the caller cannot tell whether the write succeeded.
     */
    private static void saveObject(Serializable serializable, String name) {
        try {
            BoxApplication application = BoxApplication.getInstance();
            File file = new File(application.getFilesDir(), name);
            // 文件是否存在

            if (file.exists()) {
                file.delete();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(SerializeUtils.serialize(serializable));
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces only the install list; the rewards, run and unrun lists already in the file are
     * kept because the container is reloaded first.
     */
    public static void saveInstallTasks(List<IncentiveInstallTask> tasks) {
        TaskList taskList = loadObject(TaskList.class, NEW_TASK_FILE_NAME);
        if (taskList == null){
            taskList = new TaskList();
        }
        taskList.incentiveInstallTasks = tasks;
        saveObject(taskList,NEW_TASK_FILE_NAME);
    }

    public static List<IncentiveReward> loadRewards() {
        TaskList taskList = loadObject(TaskList.class,NEW_TASK_FILE_NAME);
        if (taskList !=null){
            return taskList.incentiveRewards;
        }else {
            return null;
        }
    }

    public static void saveRewards(List<IncentiveReward> rewards) {
        TaskList taskList=loadObject(TaskList.class,NEW_TASK_FILE_NAME);
        if (taskList == null){
            taskList = new TaskList();
        }
        taskList.incentiveRewards = rewards;
        saveObject(taskList,NEW_TASK_FILE_NAME);
    }

    public static List<IncentiveRunTask> loadRunTasks() {
        TaskList taskList=loadObject(TaskList.class,NEW_TASK_FILE_NAME);
        if (taskList !=null){
            return taskList.incentiveRunTasks;
        }else {
            return null;
        }
    }

    /**
     * Same reload, replace and write cycle as saveInstallTasks, applied to the unrun list.
     */
    public static void saveUnrunTasks(List<IncentiveRunTask> runTasks){
        TaskList taskList=loadObject(TaskList.class,NEW_TASK_FILE_NAME);
        if (taskList == null){
            taskList = new TaskList();
        }
        taskList.incentiveUnruntasks = runTasks;
        saveObject(taskList,NEW_TASK_FILE_NAME);
    }

    /**
     * Unlike loadRunTasks, this falls back to a fresh TaskList, so it returns an empty list
     * instead of null when nothing is stored.
     */
    public static List<IncentiveRunTask> loadUnrunTasks() {
        TaskList taskList=loadObject(TaskList.class,NEW_TASK_FILE_NAME);
        if (taskList == null){
            taskList = new TaskList();
        }
        return taskList.incentiveUnruntasks;
    }


    public static void saveRunTasks(List<IncentiveRunTask> runTasks) {
        TaskList taskList = loadObject(TaskList.class,NEW_TASK_FILE_NAME);
        if (taskList == null){
            taskList = new TaskList();
        }
        taskList.incentiveRunTasks = runTasks;
        saveObject(taskList,NEW_TASK_FILE_NAME);
    }

    /**
     * Returns an empty list rather than null when the video file is missing or unreadable.
     */
    public static List<IncentiveVideoTask> loadVideoTasks() {
        VideoList taskList = loadObject(VideoList.class,VIDEO_TASK_FILE_NAME);
        if (taskList == null){
            taskList = new VideoList();
        }
        return taskList.getIncentiveVideoTasks();
    }


    /**
     * Reloads the VideoList before replacing its task list, so its two other lists stay as stored.
     */
    public static void saveVideoTasks(List<IncentiveVideoTask> tasks) {
        VideoList taskList = loadObject(VideoList.class,VIDEO_TASK_FILE_NAME);
        if (taskList == null){
            taskList = new VideoList();
        }
        taskList.setIncentiveVideoTasks(tasks);
        saveObject(taskList,VIDEO_TASK_FILE_NAME);
    }
}
