package com.ixtatec.assistant.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ad event reports: every shown ad posts its impressions to the server (/api/v1/ad/feedback), which
 * counts them per device and stops serving a self ad once the device has seen it its daily cap.
 */
@RunWith(BoxTestRunner.class)
public class AdReportsTest {

    @Test
    public void startTabDialogStopsOnceThisDeviceHasSeenEachAdItsDailyCap() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "ads-report-test-device");
        OwnAdStackTest.installGame();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.iq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View compatToggle = main.findViewById(R.id.o7);

        Map<String, Integer> shows = new HashMap<>();
        boolean stopped = false;
        for (int i = 0; i < 25 && !stopped; i++) {
            compatToggle.performClick();
            Idle.until(() -> !main.getSupportLoaderManager().hasRunningLoaders());
            Dialog dialog = ShadowDialog.getLatestDialog();
            stopped = dialog == null || !dialog.isShowing();
            if (!stopped) {
                shows.merge(OwnAdStackTest.title(dialog), 1, Integer::sum);
                dialog.findViewById(R.id.em).performClick();
            }
        }
        // Each show reports two impressions (the button and the ad area); the caps are 20 and 10.
        assertTrue(stopped);
        assertTrue(shows.get("Beginner's guide") >= 10);
        assertTrue(shows.get("Join the community") >= 5);
    }
}
