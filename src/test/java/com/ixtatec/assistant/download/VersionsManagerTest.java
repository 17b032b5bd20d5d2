package com.ixtatec.assistant.download;

import static com.ixtatec.assistant.download.Downloads.row;
import static com.ixtatec.assistant.download.Downloads.shows;
import static com.ixtatec.assistant.download.Downloads.tapOnStartTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The game versions screen (Start tab, "Versions"). */
@RunWith(BoxTestRunner.class)
public class VersionsManagerTest {

    private static VersionsManagerActivity openVersions() throws Exception {
        VersionsManagerActivity versions = Robolectric.buildActivity(VersionsManagerActivity.class,
                tapOnStartTab(Downloads.mainScreen(), R.id.ny)).setup().get();
        Idle.until(() -> ((RecyclerView) versions.findViewById(R.id.nt)).getAdapter().getItemCount() == 2);
        return versions;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServerVersionsNewestFirstOverTheInstalledGame() throws Exception {
        Downloads.installGame("1.3.0.7");
        VersionsManagerActivity versions = openVersions();
        RecyclerView list = (RecyclerView) versions.findViewById(R.id.nt);

        assertEquals(View.VISIBLE, versions.findViewById(R.id.np).getVisibility());
        assertEquals(View.GONE, versions.findViewById(R.id.no).getVisibility());
        assertEquals("1.3.0.7", text(versions.getWindow().getDecorView(), R.id.nr));
        assertEquals("Terraria 1.3.0.7", text(row(list, 0), R.id.ow));
        assertEquals("64.3 KB", text(row(list, 0), R.id.ox));
        assertEquals(versions.getString(R.string.cs), text(row(list, 0), R.id.l0));
        // The installed version is opened, the other one downloaded.
        assertTrue(shows(row(list, 0), R.id.p4));
        assertEquals("Terraria 1.2.4.1", text(row(list, 1), R.id.ow));
        assertTrue(shows(row(list, 1), R.id.p3));
    }

    @Test
    public void withoutTheGameARowSendsTheUserToTheStore() throws Exception {
        VersionsManagerActivity versions = openVersions();
        RecyclerView list = (RecyclerView) versions.findViewById(R.id.nt);
        assertEquals(View.VISIBLE, versions.findViewById(R.id.no).getVisibility());
        assertEquals(View.GONE, versions.findViewById(R.id.np).getVisibility());
        assertEquals(versions.getString(R.string.cn), text(row(list, 0), R.id.l0));

        row(list, 0).findViewById(R.id.l0).performClick();
        Intent store = shadowOf(versions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.and.games505.TerrariaPaid"), store.getData());
    }
}
