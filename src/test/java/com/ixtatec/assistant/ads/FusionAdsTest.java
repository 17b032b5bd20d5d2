package com.ixtatec.assistant.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.WelcomeActivity;
import com.ixtatec.assistant.utilities.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** FusionAds (stack B): no page config is known, so every page gate refuses and callers take their error path. */
@RunWith(BoxTestRunner.class)
public class FusionAdsTest {

    @Test
    public void splashMovesOnAtOnceWhenItsAdPageIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // FusionAdsManager.init ran at app start and counted this start.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("app_start", 0));
        AppSettings.setDisclaimerAccepted(app);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash asks for its ad 0.5 s in; the gate refuses page 1 and the splash leaves long
        // before its 5 s fallback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void interstitialClosesAndNativeSlotStaysEmptyWithoutFill() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final boolean[] closed = {false};

        FusionAdsManager.showInterstitial(main, 1, 1, () -> closed[0] = true);
        FrameLayout slot = new FrameLayout(main);
        FusionAdsManager.loadNativeAdInto(main, slot, 18);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(closed[0]);
        assertEquals(0, slot.getChildCount());
    }
}
