/*
 * Shows a screen of incentive tasks, where the user installs or plays games or watches rewarded
 * videos to earn bonus time. A header animates the combined totals, a second header lists the
 * video tasks, and the main list shows the install and play tasks. onCreate builds the views,
 * registers listeners with IncentiveTaskManager and VideoTaskManager, starts ad setup on a worker
 * thread and calls loadTasks. loadTasks restarts two loaders, one for the server time and one for
 * the tasks. The server time cached in serverTime decides which tasks are locked and whether their
 * buttons work. Video task progress is recomputed in VideoTaskAdapter.notifyDataSetChanged and
 * saved through IncentiveConfigManager after a watch or a claim.
 */
package com.ixtatec.assistant.sdk.biz.other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.ActionLogger;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.DownloadHelper;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.ImageLoader;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveConfigManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveTaskApi;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveTaskManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.VideoTaskManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveInstallTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveRunTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveVideoTask;
import com.ixtatec.assistant.sdk.biz.other.incentive.widgets.RiseNumberTextView;
import com.ixtatec.assistant.sdk.biz.other.loader.IncentiveTaskLoader;
import com.ixtatec.assistant.sdk.biz.other.loader.ServerTimeLoader;
import com.ixtatec.assistant.widgets.AdCloseDialog;
import com.ixtatec.assistant.widgets.DisScrollListView;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;
import com.unity3d.ads.UnityAds;
import com.melvabex.fusionads.UnityAdsListenerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that also handles its own clicks; onClick reacts only to the back icon and the pay
 * label, and every other view id falls through untouched.
 */
public class JoinTestGroupActivity extends BaseActivity implements
        View.OnClickListener {
    private final String TAG = JoinTestGroupActivity.class.getSimpleName();

    private TextView payButton;
    private ListView taskListView;
    private ProgressRelativeLayout progressLayout;
    private TaskAdapter taskAdapter;
    private RelativeLayout payLayout;
    /**
     * Last usable server time from ServerTimeLoader. It stays null until a result that is neither
     * empty nor "null" arrives. Rows treat an empty value as missing server time, which locks
     * tasks and disables their buttons.
     */
    private String serverTime;

    private RiseNumberTextView activeTimeView;
    private RiseNumberTextView freezeTimeView;

    /**
     * pendingPkgName and pendingTaskId hold the task last passed to requestUnlock; onResume reads
     * them to report whether that task's play countdown finished, and they are not reset after
     * reporting, so each later resume reports again.
     */
    private String pendingPkgName;
    private String pendingTaskId;

    /**
     * Only one unlock countdown runs at a time; startUnlockCountdown cancels the previous timer
     * before it creates a new one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created at field initialization because onCreate attaches it to the video header list before
     * any data is loaded.
     */
    private VideoTaskAdapter videoAdapter = new VideoTaskAdapter();

    /**
     * Install tasks first, then run tasks, as filled by TaskAdapter.setTasks; list positions index
     * straight into it.
     */
    private List<IncentiveTask> taskList = new ArrayList<>();
    private List<IncentiveVideoTask> videoTaskList = new ArrayList<>();


    private boolean adReady;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions must hold, so a non-debuggable build ignores the file even if it exists;
        // this is computed before any view or adapter can read it.
        testVideoTagExists = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && new File(Environment.getExternalStorageDirectory(), "TestVideoTaskTag").exists();
        setContentView(R.layout.mine_activity_jointestgroup);

        findViewById(R.id.iv_setting_back).setOnClickListener(this);

        View view = LayoutInflater.from(this).inflate(R.layout.join_test_task_header, null);

        payButton = (TextView) this.findViewById(R.id.tv_pay);
        payLayout = (RelativeLayout) findViewById(R.id.rl_pay);
        activeTimeView = (RiseNumberTextView) view.findViewById(R.id.tv_active_time);
        freezeTimeView = (RiseNumberTextView) view.findViewById(R.id.tv_freeze_time);
        taskListView = (ListView) findViewById(R.id.lv_task);
        // Headers are added before setAdapter, which older ListView versions require; the list
        // therefore shows the totals header, then the video task header, then the install and run
        // task rows.
        taskListView.addHeaderView(view);
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.progressLayId);
        View videoTaskView = LayoutInflater.from(this).inflate(R.layout.join_text_task_video_list, null);
        DisScrollListView disScrollListView = (DisScrollListView) videoTaskView.findViewById(R.id.listview_video_task);
        disScrollListView.setAdapter(videoAdapter);
        taskListView.addHeaderView(videoTaskView);
        taskAdapter = new TaskAdapter();
        taskListView.setAdapter(taskAdapter);
        payButton.setOnClickListener(this);

        // Fills the pay label from the SKU with id -100; on failure the label keeps its layout
        // text.
        updatePriceText();


        // Starting totals are the sums from both managers, for example 30 from videos plus 60 from
        // incentive tasks animates to 90. Both listeners below write into the same two views, so
        // the last callback decides what is shown.
        animateNumber(freezeTimeView, VideoTaskManager.getTotalCooldownReduceTime() + IncentiveTaskManager.getTotalCooldownReduceTime());
        animateNumber(activeTimeView, VideoTaskManager.getTotalModTrialAddTime() + IncentiveTaskManager.getTotalModTrialAddTime());
        // The listener is held by the manager and removed in onDestroy; each callback rebuilds the
        // task rows and reanimates both totals.
        IncentiveTaskManager.setListener(new IncentiveTaskManager.TaskStateListener() {
            @Override
            public void onTasksChanged(List<IncentiveInstallTask> installTasks, List<IncentiveRunTask> runTasks, int freezeTime, int activeTime) {
                taskAdapter.setTasks(installTasks, runTasks);
                animateNumber(freezeTimeView, freezeTime);
                animateNumber(activeTimeView, activeTime);
            }
        });

        VideoTaskManager.setListener(new VideoTaskManager.VideoStateListener() {
            @Override
            public void onTotalsChanged(int freezeTimeReduce, int activeTimeAdd) {
                animateNumber(freezeTimeView, freezeTimeReduce);
                animateNumber(activeTimeView, activeTimeAdd);
            }
        });

        final long startTime = System.currentTimeMillis();
        // Unity Ads setup runs off the main thread so the first frame is not delayed; the elapsed
        // time is only logged. Ad callbacks may therefore arrive on another thread, which is why
        // the finish handler hops to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FusionAdsManager.initUnityAds(JoinTestGroupActivity.this, unityAdsListener);
                Logger2.debug("<initUnityAd> time %d ", (System.currentTimeMillis() - startTime));
            }
        }).start();

        Map<String, String> logParams = new HashMap<>();
        logParams.put("param_current_page", "JoinTestGroupActivity");
        logParams.put("param_from_page", getIntent().getStringExtra("param_from_page"));
        // A missing extra and an explicit 0 both log "0"; any other value logs as its decimal
        // text, for example 7 gives "7".
        logParams.put("param_task_tag", ((getIntent().getIntExtra("param_task_tag", 0) == 0) ? "" + 0 : String.valueOf(getIntent().getIntExtra("param_task_tag", 0))));
        Analytics.logEvent("action_page_show_resume", logParams);

        loadTasks();
    }

    /**
     * Shows the loading state and restarts both loaders. restartLoader drops any running loader
     * with the same id, and each id is the hashCode of its callbacks object. The retry button on
     * the error view calls this again.
     */
    private void loadTasks() {
        progressLayout.showLoading();
        // Restarts the server time load, and also pushes the currently cached time, still null on
        // first load, to IncentiveTaskManager at once.
        fetchServerTime(true);
        getSupportLoaderManager().restartLoader(installTaskLoaderCallbacks.hashCode(), null, installTaskLoaderCallbacks);
    }

    // Test switch: in a debuggable build, when this file exists, video tasks complete without playing an ad
    private boolean testVideoTagExists;

    /**
     * Callbacks for the task loader; the loaded list argument is not used, because the rows are
     * rebuilt from the managers' current task lists.
     */
    private final LoaderManager.LoaderCallbacks<List<IncentiveInstallTask>> installTaskLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<IncentiveInstallTask>>() {

        @Override
        public Loader<List<IncentiveInstallTask>> onCreateLoader(int i, Bundle bundle) {
            return new IncentiveTaskLoader(JoinTestGroupActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<IncentiveInstallTask>> loader, List<IncentiveInstallTask> incentiveInstallTasks) {
            // Content is shown before the rows are filled, so if filling throws, the error view
            // replaces it.
            progressLayout.showContent();
            try {
                taskAdapter.setTasks(IncentiveTaskManager.getInstallTasks(), IncentiveTaskManager.getRunTasks());
                videoTaskList.clear();
                // The shared list is refilled in place because VideoTaskAdapter reads
                // videoTaskList directly; its notifyDataSetChanged then recomputes each video
                // task's status.
                videoTaskList.addAll(VideoTaskManager.getVideoTasks());
                videoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                // The error view's button runs loadTasks again through RetryClickListener.
                progressLayout.showError(
                        R.drawable.progress_error_icon,
                        getResources().getString(R.string.progressActivityErrorButton),
                        getResources().getString(R.string.progressActivityErrorContentPlaceholder),
                        getResources().getString(R.string.progressActivityErrorButton),
                        new RetryClickListener());
            }
        }

        @Override
        public void onLoaderReset(Loader<List<IncentiveInstallTask>> loader) {

        }
    };

    /**
     * Maps a task id to whether its unlock countdown has run to the end; a missing key means no
     * countdown was started for that task.
     */
    private Map<String, Boolean> unlockFinishedMap = new HashMap<>();

    /**
     * Starts a one-shot timer of timeInSecond seconds, for example 60 gives 60000 ms. It does
     * nothing if that task's countdown already finished. The product is computed as an int, so
     * values above 2147483 seconds wrap before becoming a long. onTick is empty, so only onFinish
     * matters.
     */
    private void startUnlockCountdown(int timeInSecond, final String taskId) {
        if (!unlockFinishedMap.containsKey(taskId) || !unlockFinishedMap.get(taskId)) {
            // Marking the entry false at once means a resume before the timer ends reports the
            // task as unfinished.
            unlockFinishedMap.put(taskId, false);
            // Starting a countdown for another task cancels the earlier one, whose map entry then
            // stays false.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(timeInSecond * 1000, timeInSecond * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    unlockFinishedMap.put(taskId, true);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Sets the target number and a 1500 ms duration, then starts the rise animation; each call
     * restarts it from the view's own starting point.
     */
    public static void animateNumber(RiseNumberTextView textView, int time) {
        textView.withNumber(time);
        textView.setDuration(1500);
        textView.start();
    }

    /**
     * Records the task as pending before submitting so onResume can report on it later. When
     * submitTask returns false and the play time is non-zero, a countdown of userPlayTime seconds
     * starts. The receive path passes 0, so it never starts a countdown.
     */
    private void requestUnlock(String pkgName, String taskId, int userPlayTime) {
        pendingTaskId = taskId;
        pendingPkgName = pkgName;
        boolean successful = IncentiveTaskApi.submitTask(pkgName, taskId, userPlayTime);
        if (!successful && userPlayTime != 0) {
            startUnlockCountdown(userPlayTime, taskId);
        }
    }

    private void updatePriceText() {
        try {
            payButton.setText(AppSettings.getSkuInfo(-100).getShowPrice());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting_back:
                finish();
                break;
            case R.id.tv_pay:
                // Opens the dialog with the same SKU id, -100, that priced the pay label.
                AdCloseDialog.show(this, -100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both task listeners are cleared here, and any running unlock timer is stopped.
        IncentiveTaskManager.clearListener();
        VideoTaskManager.setListener(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.recordPageEnd("JoinTestGroupActivity", "");
    }


    @Override
    protected void onResume() {
        // Checked on every resume; once hidden, the pay area is not shown again by this activity.
        if (AppSettings.shouldHidePay()) {
            payLayout.setVisibility(View.GONE);
        }
        super.onResume();
        // Reports the pending task to IncentiveTaskManager. If its countdown finished, the call
        // passes false, otherwise true. For example, a 60-second task gives false if the user
        // returns after 70 s and true after 20 s. The rows are then redrawn.
        if (!TextUtils.isEmpty(pendingPkgName) && !TextUtils.isEmpty(pendingTaskId)) {
            if (unlockFinishedMap.containsKey(pendingTaskId) && unlockFinishedMap.get(pendingTaskId)) {
                IncentiveTaskManager.updateRunTaskStatus(pendingPkgName, pendingTaskId, false);
            } else {
                IncentiveTaskManager.updateRunTaskStatus(pendingPkgName, pendingTaskId, true);
            }
            taskAdapter.notifyDataSetChanged();
        }
        ActionLogger.logPageResume("JoinTestGroupActivity");
        Analytics.recordPageStart("JoinTestGroupActivity", "");
    }

    /**
     * Returns the cached server time synchronously. A true argument only restarts the loader,
     * whose result arrives later, so the return value is still the previous one. Every call,
     * including each row bind, also pushes the cached value into IncentiveTaskManager.
     */
    private String fetchServerTime(boolean needFetchFromServer) {
        if (needFetchFromServer) {
            getSupportLoaderManager().restartLoader(serverTimeLoaderCallbacks.hashCode(), null, serverTimeLoaderCallbacks);
        }
        IncentiveTaskManager.setCurrentTime(serverTime);
        return serverTime;
    }


    /**
     * Callbacks for the server time loader; a usable result is cached and both lists are redrawn
     * against it.
     */
    private final LoaderManager.LoaderCallbacks<String> serverTimeLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int i, Bundle bundle) {
            return new ServerTimeLoader(JoinTestGroupActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String t) {
            try {
                // String.valueOf turns a null result into "null", so a null result and the literal
                // "null" both fall through to the toast, and serverTime keeps its previous value.
                if (!TextUtils.isEmpty(String.valueOf(t)) && !TextUtils.equals("null", String.valueOf(t))) {
                    serverTime = String.valueOf(t);
                    // The video adapter is notified first; its override recomputes the lock states
                    // that depend on the new time.
                    videoAdapter.notifyDataSetChanged();
                    taskAdapter.notifyDataSetChanged();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BottomToast.show(getString(R.string.JoinTestGroupActivity_str_no_get_server_time));
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }
    };


    /**
     * Adapter for install and run task rows; it reads the activity's taskList and draws each row
     * as a numbered step with connector lines.
     */
    class TaskAdapter extends BaseAdapter {
        public TaskAdapter() {
        }

        public IncentiveTask getTask(int position) {
            return taskList.get(position);
        }

        /**
         * Rebuilds taskList with install tasks first, then run tasks; either list may be null. For
         * example, 2 install and 3 run tasks give positions 0 and 1 for install tasks and 2 to 4
         * for run tasks.
         */
        public void setTasks(List<IncentiveInstallTask> installTaskList, List<IncentiveRunTask> runTaskList) {
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
            taskList.clear();

            if (installTaskList != null) {
                taskList.addAll(installTaskList);
            }

            if (runTaskList != null) {
                // Only the first run task with status 0 or 2 is marked as the current one
                boolean hadFound = true;
                for (IncentiveRunTask task : runTaskList) {
                    if (hadFound) {
                        if (task.getTaskStatus() == 0
                                || task.getTaskStatus() == 2) {
                            task.setCurrentTask(true);
                            hadFound = false;
                        }
                    } else {
                        task.setCurrentTask(false);
                    }
                }
                taskList.addAll(runTaskList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return getTask(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(JoinTestGroupActivity.this).inflate(R.layout.join_test_task_list_item, null);
                holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }

            // Both connector lines are reset first because recycled rows keep the previous row's
            // visibility.
            holder.indicatorTop.setVisibility(View.VISIBLE);
            holder.indicatorBottom.setVisibility(View.VISIBLE);
            // The first row hides its top connector and the last row hides its bottom one, so a
            // single row hides both.
            if (position == 0) {
                holder.indicatorTop.setVisibility(View.INVISIBLE);
            }
            if (position == getCount() - 1) {
                holder.indicatorBottom.setVisibility(View.INVISIBLE);
            }

            // Step numbers are 1-based, so position 0 shows "1".
            holder.indicatorText.setText(String.valueOf(position + 1));

            final IncentiveTask task = taskList.get(position);
            ImageLoader.loadImageWithPlaceholder(JoinTestGroupActivity.this, task.getGameIcon(), holder.gameIcon, android.R.drawable.sym_def_app_icon, android.R.drawable.sym_def_app_icon);

            holder.titleView.setText(task.getTargetDesc() + "\n" + task.getIncentiveDesc());
            holder.unlockButton.setOnClickListener(null);


            // Status 3 shows the received label, 2 the receive button, 1 the unlock button, and 0
            // depends on the task type and lock state. Any other value changes nothing, so a
            // recycled row keeps the previous row's labels.
            switch (task.getTaskStatus()) {
                case 3:
                    holder.showOnlyStatus(holder.receivedView);
                    break;
                case 2:
                    holder.showOnlyStatus(holder.receiveButton);
                    break;
                case 0:
                    // Type 1 at status 0 shows the app lock label, whose click starts the game
                    // download.
                    if (task.getTaskType() == 1) {
                        holder.showOnlyStatus(holder.appLockView);
                    } else {
                        if (task.isCurrentTask()) {
                            // Without a usable server time, the current task cannot compute its
                            // wait, so the row shows the no-server-time mask.
                            if (TextUtils.isEmpty(fetchServerTime(false)) || TextUtils.equals(fetchServerTime(false), "null")) {
                                holder.lockMask.setText(R.string.JoinTestGroupActivity_str_no_get_server_time);
                                holder.showOnlyLock(holder.lockMask);
                            } else {
                                // The wait is measured from the previous row. For the first row,
                                // or when the previous task has type 1, it uses the install
                                // remaining time for this package; otherwise it uses the remaining
                                // time since the previous task's perform time.
                                IncentiveTask lastTask = position > 0 ? taskList.get(position - 1) : null;
                                String remainTime = "";
                                if (lastTask == null || lastTask.getTaskType() == 1) {
                                    if (!TextUtils.isEmpty(task.getGamePkgName())) {
                                        remainTime = IncentiveTaskManager.getInstallRemainTime(task.getGamePkgName(), fetchServerTime(false));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(task.getGamePkgName())) {
                                        remainTime = IncentiveTaskManager.getRemainTime(lastTask.getPerformTime(), fetchServerTime(false));
                                    }
                                }
                                // A null remaining time means the wait is over and the unlock
                                // button shows. A task with an empty package name keeps "" rather
                                // than null, so it shows the timer mask with an empty time.
                                if (remainTime == null) {
                                    holder.showOnlyStatus(holder.unlockButton);
                                } else {
                                    holder.lockTimerMask.setText(getString(R.string.join_test_task_str_unlock_time, remainTime));
                                    holder.showOnlyLock(holder.lockTimerMask);
                                }
                            }
                        } else {
                            // Non-current tasks are masked with their 0-based position, which
                            // equals the 1-based step number of the row before; for example, the
                            // row shown as step 4 formats 3.
                            holder.lockMask.setText(getString(R.string.join_test_task_str_lock_msg, position));
                            holder.showOnlyLock(holder.lockMask);
                        }
                    }
                    break;
                case 1:
                    holder.showOnlyStatus(holder.unlockButton);
                    break;
            }

            // This runs after the status switch, so it overrides the enabled state set by
            // showOnlyStatus; only an empty time disables the buttons.
            if (TextUtils.isEmpty(fetchServerTime(false))) {
                holder.appLockView.setEnabled(false);
                holder.unlockButton.setEnabled(false);
                holder.receiveButton.setEnabled(false);
            } else {
                holder.appLockView.setEnabled(true);
                holder.unlockButton.setEnabled(true);
                holder.receiveButton.setEnabled(true);
            }

            // Starts the download for the task's package through DownloadHelper, then logs the
            // click with the task id.
            holder.appLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    DownloadHelper.startDownload(JoinTestGroupActivity.this, task.getGamePkgName(),
                            "com.android.vending", null, task.getGamePkgName(), null);
                    // 打点
                    Map<String, String> params = new HashMap<>();
                    params.put("param_current_page", "JoinTestGroupActivity");
                    params.put("param_widgets_desc", "tv_status_app_lock");
                    params.put("param_task_tag", String.valueOf(task.getTaskId()));
                    Analytics.logEvent("action_click_btn", params);
                }
            });

            // Submits the run task with its play time; a false result starts the countdown that
            // onResume later checks.
            holder.unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    requestUnlock(task.getGamePkgName(), String.valueOf(task.getTaskId()), task.getUserPlayTime());

                    // 打点
                    Map<String, String> params = new HashMap<>();
                    params.put("param_current_page", "JoinTestGroupActivity");
                    params.put("param_widgets_desc", "tv_status_unlock");
                    params.put("param_task_tag", String.valueOf(task.getTaskId()));
                    Analytics.logEvent("action_click_btn", params);
                }
            });

            // Clears the current flag and updates the task status through the manager. Type 1
            // tasks are also submitted with a play time of 0, so no countdown starts for them.
            holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    task.setCurrentTask(false);
                    IncentiveTaskManager.updateTaskStatus(task.getTaskType(), task.getGamePkgName(), task.getTaskId());
                    if (task.getTaskType() == 1) {
                        requestUnlock(task.getGamePkgName(), String.valueOf(task.getTaskId()), 0);
                    }

                    // 打点
                    Map<String, String> params = new HashMap<>();
                    params.put("param_current_page", "JoinTestGroupActivity");
                    params.put("param_widgets_desc", "tv_status_receive");
                    params.put("param_task_tag", String.valueOf(task.getTaskId()));
                    Analytics.logEvent("action_click_btn", params);
                }
            });

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Holds a row's views in two groups: six status and action labels, and two masks plus the
         * task container. Each show method makes exactly one member of its group visible.
         */
        class TaskViewHolder {
            List<View> unlockStatusViews = new ArrayList<>();
            List<View> lockViews = new ArrayList<>();

            View indicatorTop;
            View indicatorBottom;

            TextView indicatorText;

            TextView lockTimerMask;
            TextView lockMask;

            View taskContainer;

            ImageView gameIcon;
            TextView titleView;

            TextView unlockButton;
            TextView taskLockView;
            TextView receiveButton;
            TextView receivedView;
            TextView appLockView;
            TextView detailsView;

            TaskViewHolder(View convertView) {
                indicatorTop = convertView.findViewById(R.id.indicator_top);
                indicatorBottom = convertView.findViewById(R.id.indicator_bottom);

                indicatorText = (TextView) convertView.findViewById(R.id.tv_indicator);

                lockTimerMask = (TextView) convertView.findViewById(R.id.tv_lock_timer_mask);
                lockMask = (TextView) convertView.findViewById(R.id.tv_lock_mask);

                taskContainer = convertView.findViewById(R.id.layId_task_container);

                lockViews.add(lockTimerMask);
                lockViews.add(lockMask);
                lockViews.add(taskContainer);

                gameIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
                titleView = (TextView) convertView.findViewById(R.id.tv_title);

                unlockButton = (TextView) convertView.findViewById(R.id.tv_status_unlock);
                taskLockView = (TextView) convertView.findViewById(R.id.tv_status_task_lock);
                receiveButton = (TextView) convertView.findViewById(R.id.tv_status_receive);
                receivedView = (TextView) convertView.findViewById(R.id.tv_status_received);
                appLockView = (TextView) convertView.findViewById(R.id.tv_status_app_lock);
                detailsView = (TextView) convertView.findViewById(R.id.tv_status_details);

                unlockStatusViews.add(unlockButton);
                unlockStatusViews.add(taskLockView);
                unlockStatusViews.add(receiveButton);
                unlockStatusViews.add(receivedView);
                unlockStatusViews.add(appLockView);
                unlockStatusViews.add(detailsView);
            }

            /**
             * Shows one status label and enables it, then shows the task container, which hides
             * both masks; a row shows either a status or a lock mask, never both.
             */
            void showOnlyStatus(View view) {
                for (View v : unlockStatusViews) {
                    v.setVisibility(View.GONE);
                }
                view.setVisibility(View.VISIBLE);
                view.setEnabled(true);
                showOnlyLock(taskContainer);
            }

            void showOnlyLock(View view) {
                for (View v : lockViews) {
                    v.setVisibility(View.GONE);
                }
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks before playing a rewarded video. Confirming retries ad setup if needed, then plays the
     * video if one is ready or shows a toast if not. The loading dialog is shown and dismissed
     * within the same click.
     */
    private void showVideoConfirmDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.join_test_dialog, null);
        View negativeButton = view.findViewById(R.id.ad_dialog_negative);
        View positiveButton = view.findViewById(R.id.ad_dialog_positive);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(view).create();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog();

                // Setup restarted here has not finished when the ready check below runs right
                // after it.
                if (!FusionAdsManager.isUnityInitialized()) {
                    BottomToast.show(getString(R.string.join_test_str_init_video_error));
                    FusionAdsManager.initUnityAds(JoinTestGroupActivity.this, unityAdsListener);
                }

                if (FusionAdsManager.isUnityAdReady(JoinTestGroupActivity.this)) {
                    FusionAdsManager.showRewardedVideo(JoinTestGroupActivity.this, unityAdsListener);
                    dismissLoadingDialog();
                } else {
                    BottomToast.show(getString(R.string.join_test_str_video_unready));
                    dismissLoadingDialog();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Counts one watch for the first video task with status 1 only. Reaching its required count
     * moves it to status 2; for example, 2 of 3 watches becomes 3 of 3. The list is saved, the
     * manager reloads and notifies the totals listener, and the adapter recomputes the statuses.
     * If no task has status 1, the list is still saved.
     */
    private void onVideoWatched() {
        for (IncentiveVideoTask videoTask : videoTaskList) {
            if (1 == videoTask.getTaskstatus()) {
                videoTask.setHadWatchCount(videoTask.getHadWatchCount() + 1);
                if (videoTask.getHadWatchCount() >= videoTask.getUserWatchCount()) {
                    videoTask.setTaskstatus(2);
                }
                break;
            }
        }
        IncentiveConfigManager.saveVideoTasks(videoTaskList);
        VideoTaskManager.loadVideoTasks();
        VideoTaskManager.notifyListener();
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Receives Unity Ads events for both setup and playback; only a completed playback changes
     * task data.
     */
    private UnityAdsListenerAdapter unityAdsListener = new UnityAdsListenerAdapter() {
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            super.onUnityAdsError(unityAdsError, s);
            Log.i(TAG, "onUnityAdsError s:" + s + " unityAdsError:" + unityAdsError);
            BottomToast.show(getString(R.string.join_test_str_init_video_error));
        }

        @Override
        public void onUnityAdsReady(String s) {
            super.onUnityAdsReady(s);
            Log.i(TAG, "onUnityAdsReady s:" + s);
            adReady = true;
        }

        @Override
        public void onUnityAdsStart(String s) {
            super.onUnityAdsStart(s);
            Log.i(TAG, "onUnityAdsStart s:" + s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            super.onUnityAdsFinish(s, finishState);
            Log.i(TAG, "onUnityAdsFinish s:" + s + " finishState:" + finishState);
            // Skipped or errored playbacks do not count. onVideoWatched touches views and adapter
            // data, so it runs on the UI thread.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onVideoWatched();
                    }
                });
            }
        }
    };

    /**
     * Retry action for the load error view; it repeats the whole load, including the server time.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            loadTasks();
        }
    }


    /**
     * Adapter for the video task list in the header; it reads videoTaskList directly, and its
     * notifyDataSetChanged override updates task statuses before redrawing.
     */
    private class VideoTaskAdapter extends BaseAdapter {
        public IncentiveVideoTask getVideoTask(int position) {
            return videoTaskList.get(position);
        }

        @Override
        public int getCount() {
            return videoTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return getVideoTask(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoTaskViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(JoinTestGroupActivity.this)
                        .inflate(R.layout.join_test_task_ad_play_list_item, null);
                holder = new VideoTaskViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (VideoTaskViewHolder) convertView.getTag();
            }
            final IncentiveVideoTask task = getVideoTask(position);
            holder.progressView.setText(getString(R.string.join_test_task_str_watch_count, task.getHadWatchCount(),
                    task.getUserWatchCount()));
            holder.titleView.setText(task.getIncentiveDesc());
            holder.indicatorText.setText(String.valueOf(position + 1));

            // The first row hides its top connector and the last row hides its bottom one.
            holder.indicatorTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.indicatorBottom.setVisibility(getCount() - 1 == position ? View.GONE : View.VISIBLE);

            // Statuses 0, 4 and 5 show the lock text and lock button, with 4 adding the unlock
            // time and 5 the no-server-time message. Status 1 shows the unlock button, 2 the
            // receive button and 3 the received label. Any other value leaves the recycled row
            // unchanged.
            switch (task.getTaskstatus()) {
                case 0:
                    holder.lockText.setVisibility(View.VISIBLE);
                    holder.taskInfoLayout.setVisibility(View.GONE);
                    // The 0-based position names the previous step; for example, the row numbered
                    // 2 formats 1.
                    holder.lockText.setText(getString(R.string.join_test_task_str_lock_msg, position));
                    holder.lockButton.setVisibility(View.VISIBLE);
                    holder.receiveButton.setVisibility(View.GONE);
                    holder.unlockButton.setVisibility(View.GONE);
                    holder.receivedButton.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.lockText.setVisibility(View.GONE);
                    holder.taskInfoLayout.setVisibility(View.VISIBLE);
                    holder.lockButton.setVisibility(View.GONE);
                    holder.receiveButton.setVisibility(View.GONE);
                    holder.unlockButton.setVisibility(View.VISIBLE);
                    holder.receivedButton.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.lockText.setVisibility(View.GONE);
                    holder.taskInfoLayout.setVisibility(View.VISIBLE);
                    holder.lockButton.setVisibility(View.GONE);
                    holder.receiveButton.setVisibility(View.VISIBLE);
                    holder.unlockButton.setVisibility(View.GONE);
                    holder.receivedButton.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.lockText.setVisibility(View.GONE);
                    holder.taskInfoLayout.setVisibility(View.VISIBLE);
                    holder.lockButton.setVisibility(View.GONE);
                    holder.receiveButton.setVisibility(View.GONE);
                    holder.unlockButton.setVisibility(View.GONE);
                    holder.receivedButton.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.lockText.setVisibility(View.VISIBLE);
                    holder.taskInfoLayout.setVisibility(View.GONE);
                    holder.lockButton.setVisibility(View.VISIBLE);
                    holder.receiveButton.setVisibility(View.GONE);
                    holder.unlockButton.setVisibility(View.GONE);
                    holder.receivedButton.setVisibility(View.GONE);
                    holder.lockText.setText(getString(R.string.join_test_task_str_unlock_time, task.getUnlockTime()));
                    break;
                case 5:
                    holder.lockText.setVisibility(View.VISIBLE);
                    holder.taskInfoLayout.setVisibility(View.GONE);
                    holder.lockButton.setVisibility(View.VISIBLE);
                    holder.receiveButton.setVisibility(View.GONE);
                    holder.unlockButton.setVisibility(View.GONE);
                    holder.receivedButton.setVisibility(View.GONE);
                    holder.lockText.setText(getString(R.string.JoinTestGroupActivity_str_no_get_server_time));
                    break;
            }
            // With the test switch on, the click calls the finish callback with COMPLETED and a
            // null placement, counting a watch without an ad. Otherwise a server time is required
            // before the confirm dialog opens.
            holder.unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (testVideoTagExists) {
                        unityAdsListener.onUnityAdsFinish(null, UnityAds.FinishState.COMPLETED);
                    } else {
                        if (TextUtils.isEmpty(fetchServerTime(false))) {
                            BottomToast.show(getString(R.string.JoinTestGroupActivity_str_no_get_server_time));
                        } else {
                            showVideoConfirmDialog();
                        }
                    }
                }
            });

            // A server time is required because it becomes the claim time, and the next task's
            // unlock wait is measured from it.
            holder.receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(fetchServerTime(false))) {
                        BottomToast.show(getString(R.string.JoinTestGroupActivity_str_no_get_server_time));
                    } else {
                        // Marks the task as received and stamps it with the cached server time.
                        // The list is then saved and reloaded so the totals listener sees the
                        // change, and the redraw recomputes the next task's lock state.
                        task.setTaskstatus(3);
                        task.setReceviedTime(fetchServerTime(false));
                        IncentiveConfigManager.saveVideoTasks(videoTaskList);
                        VideoTaskManager.loadVideoTasks();
                        VideoTaskManager.notifyListener();
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }


        // Recomputes each video task's status from its watch count and the previous task's state
        @Override
        public void notifyDataSetChanged() {
            // Tasks are processed in order, and each one reads its predecessor's status after this
            // pass has already updated it; for example, claiming task 0 can unlock task 1 in the
            // same pass.
            for (int i = 0; i < videoTaskList.size(); i++) {
                IncentiveVideoTask videoTask = videoTaskList.get(i);
                int hadWatchCount = videoTask.getHadWatchCount();
                int userWatchCount = videoTask.getUserWatchCount();
                // Enough watches make a task claimable (status 2) unless it was already received.
                // A task at status 2 with too few watches drops back to 1. For example, 3 of 3
                // becomes 2, and 1 of 3 at status 2 becomes 1.
                if (hadWatchCount >= userWatchCount) {
                    if (videoTask.getTaskstatus() != 3) {
                        videoTask.setTaskstatus(2);
                    }
                } else if (videoTask.getTaskstatus() == 2) {
                    videoTask.setTaskstatus(1);
                }

                // The first task has no predecessor, so statuses 0, 4 and 5 become 1 and it is
                // never locked.
                if (i == 0) {
                    if (videoTask.getTaskstatus() == 0 ||
                            4 == videoTask.getTaskstatus() ||
                            5 == videoTask.getTaskstatus()) {

                        videoTask.setTaskstatus(1);
                    }
                    continue;
                }

                IncentiveVideoTask preVideoTask = videoTaskList.get(i - 1);
                // Only a task whose predecessor was received, and which is neither claimable nor
                // received, gets a new lock state here; other tasks keep their status.
                if (preVideoTask.getTaskstatus() == 3
                        && videoTask.getTaskstatus() != 2
                        && videoTask.getTaskstatus() != 3) {
                    if (testVideoTagExists) {
                        videoTask.setTaskstatus(1);
                    } else {
                        String preReceivedTime = preVideoTask.getReceviedTime();
                        // The cached server time is read without restarting the loader, because
                        // that loader's finish callback calls this method again.
                        int status = VideoTaskManager.getVideoTaskStatus(preReceivedTime, fetchServerTime(false));
                        if (4 == status) {
                            // For status 4, the unlock time text is formatted from the cached
                            // server time.
                            videoTask.setUnlockTime(IncentiveTaskManager.formatRemainTime(fetchServerTime(false)));
                        }
                        videoTask.setTaskstatus(status);
                    }
                }
            }
            super.notifyDataSetChanged();
        }


    }

    /**
     * View references for one video task row, bound once when the row is inflated and reused
     * through the row's tag.
     */
    private class VideoTaskViewHolder {
        TextView indicatorText;
        View indicatorTop;
        View indicatorBottom;

        TextView titleView;
        TextView progressView;

        FrameLayout actionLayout;

        TextView lockText;

        LinearLayout taskInfoLayout;

        TextView lockButton;
        TextView unlockButton;
        TextView receiveButton;
        TextView receivedButton;

        public VideoTaskViewHolder(View convertView) {

            indicatorText = (TextView) convertView.findViewById(R.id.tv_indicator);
            indicatorTop = convertView.findViewById(R.id.indicator_top);
            indicatorBottom = convertView.findViewById(R.id.indicator_bottom);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            progressView = (TextView) convertView.findViewById(R.id.tv_progress);
            actionLayout = (FrameLayout) convertView.findViewById(R.id.layId_action);
            lockText = (TextView) convertView.findViewById(R.id.txtId_lock);
            taskInfoLayout = (LinearLayout) convertView.findViewById(R.id.layId_task_info);

            lockButton = (TextView) convertView.findViewById(R.id.tv_lock);
            unlockButton = (TextView) convertView.findViewById(R.id.tv_unlock);
            receiveButton = (TextView) convertView.findViewById(R.id.tv_receive);
            receivedButton = (TextView) convertView.findViewById(R.id.tv_received);
        }
    }
}
