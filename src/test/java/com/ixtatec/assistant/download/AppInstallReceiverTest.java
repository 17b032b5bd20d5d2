package com.ixtatec.assistant.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.receiver.AppInstallReceiver;
import com.ixtatec.assistant.toolbox.terra.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The install receiver passes the game's install and removal on to the versions screen. */
@RunWith(BoxTestRunner.class)
public class AppInstallReceiverTest {

    private static final String GAME = "com.and.games505.TerrariaPaid";

    /**
     * The system's package broadcast, handed to the manifest receiver it resolves to (Robolectric
     * drops the manifest filter's data scheme, so it is addressed to the receiver as Android would
     * deliver it).
     */
    private static void systemBroadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + GAME)).setClass(app, AppInstallReceiver.class));
        Downloads.idle();
    }

    @Test
    public void gameInstallAndRemovalReachTheOpenVersionsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Package broadcasts reach manifest receivers of apps that target SDK 25 or lower.
        assertTrue(app.getApplicationInfo().targetSdkVersion < 26);
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED}) {
            List<String> receivers = new ArrayList<>();
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(new Intent(action, Uri.parse("package:" + GAME)), 0)) {
                receivers.add(info.activityInfo.name);
            }
            assertTrue(action, receivers.contains(AppInstallReceiver.class.getName()));
        }
        VersionsManagerActivity versions = Robolectric.buildActivity(VersionsManagerActivity.class,
                Downloads.tapOnStartTab(Downloads.mainScreen(), R.id.ny)).setup().get();
        Idle.until(() -> ((RecyclerView) versions.findViewById(R.id.nt)).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, versions.findViewById(R.id.no).getVisibility());

        Downloads.installGame("1.3.0.7");
        systemBroadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(View.VISIBLE, versions.findViewById(R.id.np).getVisibility());
        assertEquals("1.3.0.7", ((TextView) versions.findViewById(R.id.nr)).getText().toString());

        shadowOf(app.getPackageManager()).deletePackage(GAME);
        systemBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertTrue(versions.isFinishing());
    }
}
