package com.ixtatec.assistant.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.billing.TestGroupTasksTest;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.other.JoinTestGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(BoxTestRunner.class)
public class StoreOpenerTest {
    /** The task list's two header views come before the task rows. */
    private static final int HEADERS = 2;

    /** A test-group install task opens the game's Play page, or its web page when Play is missing. */
    @Test
    public void installTaskOpensThePlayPageOrTheWebPageWithoutPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        handler(pm, new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"), "market");
        handler(pm, new ComponentName("com.example.browser", "com.example.browser.Browser"), "https");

        JoinTestGroupActivity screen = TestGroupTasksTest.openTestGroup();
        ListView tasks = (ListView) screen.findViewById(R.id.lv_task);
        Idle.until(() -> tasks.getAdapter().getCount() > HEADERS && installButton(tasks).isEnabled());

        installButton(tasks).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.pixelminer", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        pm.removePackage("com.android.vending");
        installButton(tasks).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pixelminer", web.getDataString());
    }

    private static View installButton(ListView tasks) {
        return tasks.getAdapter().getView(HEADERS, null, tasks).findViewById(R.id.tv_status_app_lock);
    }

    private static void handler(ShadowPackageManager pm, ComponentName component, String scheme) {
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }
}
