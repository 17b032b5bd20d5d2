package com.ixtatec.assistant.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.other.JoinTestGroupActivity;
import com.ixtatec.assistant.sdk.biz.other.NoAdDialogActivity;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveTaskManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.VideoTaskManager;
import com.ixtatec.assistant.sdk.biz.other.incentive.bean.IncentiveVideoTask;
import com.ixtatec.assistant.utilities.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

@RunWith(BoxTestRunner.class)
public class TestGroupTasksTest {
    /** The task list's two header views (totals, video tasks) come before the task rows. */
    private static final int HEADERS = 2;

    /** Opens the Me tab's "Test group tasks" row as a user does. */
    public static JoinTestGroupActivity openTestGroup() throws Exception {
        return openTestGroup(Robolectric.buildActivity(MainTabActivity.class).setup().get());
    }

    private static JoinTestGroupActivity openTestGroup(MainTabActivity main) throws Exception {
        main.findViewById(R.id.ir).performClick();
        Idle.until(() -> main.findViewById(R.id.layId_join_testgroup) != null);
        main.findViewById(R.id.layId_join_testgroup).performClick();
        JoinTestGroupActivity screen = Robolectric.buildActivity(JoinTestGroupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        return screen;
    }

    /** The "Test group tasks" row lists the tasks; a video task pays only for a completed view, which the stand-in never gives. */
    @Test
    public void testGroupListsTheTasksAndAVideoRewardsOnlyACompletedView() throws Exception {
        JoinTestGroupActivity screen = openTestGroup();
        ListView tasks = (ListView) screen.findViewById(R.id.lv_task);
        // Install tasks come first; a game's play tasks join the list once it is installed.
        Idle.until(() -> tasks.getAdapter().getCount() == HEADERS + 2 && row(tasks, 0).findViewById(R.id.tv_status_app_lock).isEnabled());
        View install = row(tasks, 0);
        assertEquals("Install Pixel Miner\n+30 minutes of mod trial", text(install, R.id.tv_title));
        install.findViewById(R.id.tv_status_app_lock).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.pixelminer", store.getDataString());

        ListView videos = (ListView) tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.listview_video_task);
        assertEquals(2, videos.getAdapter().getCount());
        View video = videos.getAdapter().getView(0, null, videos);
        assertEquals("Watched 0/2", text(video, R.id.tv_progress));
        video.findViewById(R.id.tv_unlock).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.ad_dialog_positive).performClick();
        Idle.until(() -> ShadowToast.showedToast(screen.getString(R.string.join_test_str_video_unready)));
        assertEquals("Watched 0/2", text(videos.getAdapter().getView(0, null, videos), R.id.tv_progress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_active_time)).getText().toString());
    }

    /** Claiming an installed game's task rewards it; its play task then stays locked for the rest of that server day. */
    @Test
    public void aClaimedInstallRewardsAndItsTrialWaitsForTheNextServerDay() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.pixelminer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        JoinTestGroupActivity screen = Robolectric.buildActivity(JoinTestGroupActivity.class).setup().get();
        ListView tasks = (ListView) screen.findViewById(R.id.lv_task);
        Idle.until(() -> tasks.getAdapter().getCount() == HEADERS + 2 && row(tasks, 0).findViewById(R.id.tv_status_receive).isEnabled());
        assertEquals(View.VISIBLE, row(tasks, 0).findViewById(R.id.tv_status_receive).getVisibility());

        row(tasks, 0).findViewById(R.id.tv_status_receive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("30", ((TextView) screen.findViewById(R.id.tv_active_time)).getText().toString());
        assertEquals(View.VISIBLE, row(tasks, 0).findViewById(R.id.tv_status_received).getVisibility());
        assertEquals(HEADERS + 3, tasks.getAdapter().getCount());
        View play = row(tasks, 2);
        assertEquals("Play Pixel Miner for 3 minutes\n+60 minutes of mod trial", text(play, R.id.tv_title));
        assertEquals(View.VISIBLE, play.findViewById(R.id.tv_lock_timer_mask).getVisibility());
        // The time left until midnight of the server's day, as hours and minutes.
        LocalDateTime now = LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(IncentiveTaskManager.getCurrentTime())),
                ZoneId.systemDefault()).truncatedTo(ChronoUnit.SECONDS);
        Duration left = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay());
        assertEquals("Unlocks in " + left.toHours() + "h" + left.toMinutes() % 60 + "m", text(play, R.id.tv_lock_timer_mask));
        assertEquals(View.GONE, play.findViewById(R.id.layId_task_container).getVisibility());
    }

    /** Receiving the first video's reward locks the next video for the day without refetching the server time over and over. */
    @Test
    public void aReceivedVideoRewardLocksTheNextVideoWithoutRefetchingTheTime() throws Exception {
        JoinTestGroupActivity screen = openTestGroup();
        ListView tasks = (ListView) screen.findViewById(R.id.lv_task);
        Idle.until(() -> tasks.getAdapter().getCount() == HEADERS + 2 && row(tasks, 0).findViewById(R.id.tv_status_app_lock).isEnabled());
        ListView videos = (ListView) tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.listview_video_task);
        IncentiveVideoTask first = (IncentiveVideoTask) videos.getAdapter().getItem(0);
        first.setHadWatchCount(first.getUserWatchCount());
        ((BaseAdapter) videos.getAdapter()).notifyDataSetChanged();
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.tv_receive).performClick();
        String time = IncentiveTaskManager.getCurrentTime();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String lock = text(videos.getAdapter().getView(1, null, videos), R.id.txtId_lock);
        VideoTaskManager.getVideoTasks().clear(); // static: the next test's screen would start with this reward
        assertEquals(time, IncentiveTaskManager.getCurrentTime());
        assertTrue(lock, lock.startsWith("Unlocks in "));
    }

    /** The pay button shows the price of the all-mods goods (page -100) and opens their purchase dialog. */
    @Test
    public void thePayButtonOpensTheDialogOfTheGoodsItPrices() throws Exception {
        MainTabActivity main = NoAdDialogTest.signedInOnTheMeTab("tester@example.com");
        Idle.until(() -> AppSettings.getSkuInfo(-100) != null);
        JoinTestGroupActivity screen = openTestGroup(main);
        assertEquals(AppSettings.getSkuInfo(-100).getShowPrice(), ((TextView) screen.findViewById(R.id.tv_pay)).getText().toString());

        screen.findViewById(R.id.tv_pay).performClick();
        NoAdDialogActivity dialog = Robolectric.buildActivity(NoAdDialogActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(dialog.isFinishing());
        assertEquals("Unlock all mods", text(dialog.getWindow().getDecorView(), R.id.txtId_title));
    }

    private static View row(ListView tasks, int index) {
        ListAdapter adapter = tasks.getAdapter();
        return adapter.getView(HEADERS + index, null, tasks);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
