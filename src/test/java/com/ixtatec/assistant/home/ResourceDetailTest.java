package com.ixtatec.assistant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.MaterialPackageFragment;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.terrariabox.modResource.detail.ResourceDetailActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(BoxTestRunner.class)
public class ResourceDetailTest {

    /** Opens the detail of the material pack titled title from the Home tab's list. */
    static ResourceDetailActivity openDetail(HomeTab tab, String title) throws Exception {
        MaterialPackageFragment packs = (MaterialPackageFragment) tab.show("Material packs");
        final RecyclerView list = (RecyclerView) packs.getView().findViewById(R.id.ke);
        Idle.until(() -> HomeTab.row(list, R.id.h5, title) != null);
        HomeTab.row(list, R.id.h5, title).findViewById(R.id.kg).performClick();
        Intent open = shadowOf(tab.main).getNextStartedActivity();
        final ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, open).setup().get();
        Idle.until(() -> title.contentEquals(((TextView) detail.findViewById(R.id.gi)).getText()));
        return detail;
    }

    @Test
    public void theDetailShowsTheResourceAndSharesIt() throws Exception {
        ResourceDetailActivity detail = openDetail(HomeTab.open(), "Forest Remix");
        assertEquals("Author: Leafy", text(detail, R.id.gj));
        assertEquals("Game version 1.3.0.7 · 2018-02-11", text(detail, R.id.ky));
        assertEquals("199 B", text(detail, R.id.kz));
        assertEquals("Greener trees, softer grass and a brighter sky for the forest.", text(detail, R.id.l3));
        assertEquals("Back up your game before you apply it.", text(detail, R.id.l5));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.l1)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.l0).getVisibility());

        detail.findViewById(R.id.kv).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                System.getProperty("box.server") + "/pages/game.html?fm_id=101"));
    }

    @Test
    public void theDetailDownloadsThePackThenOpensItOnlyOnceTheGameHasRun() throws Exception {
        HomeTab tab = HomeTab.open();
        tab.signIn();
        HomeTab.installGame("1.3.0.7");
        final ResourceDetailActivity detail = openDetail(tab, "Ocean Blue");
        Context app = RuntimeEnvironment.getApplication();
        final File pack = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                + app.getPackageName() + "/files/ocean_blue.zip");

        detail.findViewById(R.id.l0).findViewById(R.id.p3).performClick();
        Idle.until(() -> pack.length() == 199 && detail.findViewById(R.id.p4).isShown());

        // The game has never unpacked its files: the pack cannot be applied yet.
        detail.findViewById(R.id.p4).performClick();
        Idle.until(() -> app.getString(R.string.gb).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherGameVersionGetsTheVersionsScreenInsteadOfTheDownload() throws Exception {
        HomeTab tab = HomeTab.open();
        tab.signIn();
        HomeTab.installGame("1.2.4.1");
        ResourceDetailActivity detail = openDetail(tab, "Forest Remix");

        detail.findViewById(R.id.l0).findViewById(R.id.p3).performClick();
        Dialog mismatch = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gs, "1.3.0.7"), ((TextView) mismatch.findViewById(R.id.l9)).getText().toString());
        mismatch.findViewById(R.id.lb).performClick();
        assertFalse(mismatch.isShowing());
        assertEquals(VersionsManagerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Cursor tasks = RuntimeEnvironment.getApplication().getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, tasks.getCount());
        tasks.close();
    }

    @Test
    public void aResourceTheServerDoesNotKnowShowsTheLoadError() throws Exception {
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class)
                .putExtra("resourceId", 999).putExtra("title", "Gone").putExtra("pageType", 1);
        final ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, unknown).setup().get();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gu), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.l0).getVisibility());
    }

    private static String text(ResourceDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
