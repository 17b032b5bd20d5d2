package com.ixtatec.assistant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.download.DownloadCenter;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.HomeFragment;
import com.ixtatec.assistant.StartFragment;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.sdk.account.AccountFragment;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.utilities.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(BoxTestRunner.class)
public class StartPathTest {

    @Test
    public void applicationSetsTheBoxUpInItsOwnProcess() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BoxApplication);
        assertEquals(RuntimeEnvironment.getApplication(), BoxApplication.getInstance());
        assertNotNull(FusionAdsManager.getContext());
        assertNotNull(DownloadCenter.getInstance().getConfig());
    }

    @Test
    public void mainTabsOpenAndSwitch() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.in);
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.ir).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.iq).performClick();
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        List<Class<?>> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass());
        }
        assertTrue(tabs.containsAll(Arrays.asList(HomeFragment.class, StartFragment.class, AccountFragment.class)));
    }

    @Test
    public void anExpiredTokenAsksToSignInAgain() throws Exception {
        AccountSession.getInstance().saveLogin("player", 0, "a-token-the-server-never-issued");
        Robolectric.buildActivity(MainTabActivity.class).setup();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void welcomeWaitsForTheDisclaimerThenOpensTheMainTabs() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.qb).getVisibility());
        Idle.until(() -> AppSettings.getDisclaimerUrl() != null);
        assertEquals("support@example.com", AppSettings.getContactInfo());
        assertEquals(System.getProperty("box.server") + "/pages/disclaimer.html", AppSettings.getDisclaimerUrl());

        welcome.findViewById(R.id.qc).performClick();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppSettings.getDisclaimerUrl(), page.getStringExtra("requestUrl"));

        welcome.findViewById(R.id.qd).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
