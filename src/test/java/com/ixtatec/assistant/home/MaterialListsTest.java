package com.ixtatec.assistant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.ixtatec.assistant.ArchiveFragment;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.MaterialPackageFragment;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.terrariabox.modResource.detail.ResourceDetailActivity;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(BoxTestRunner.class)
public class MaterialListsTest {

    @Test
    public void materialPacksPageOnRefreshAndOpenTheirDetail() throws Exception {
        HomeTab tab = HomeTab.open();
        MaterialPackageFragment packs = (MaterialPackageFragment) tab.show("Material packs");
        final RecyclerView list = (RecyclerView) packs.getView().findViewById(R.id.ke);
        Idle.until(() -> HomeTab.row(list, R.id.h5, "Forest Remix") != null && !packs.getLoaderManager().hasRunningLoaders());

        final int firstPage = list.getAdapter().getItemCount();
        HomeTab.scrollToEnd(list);
        Idle.until(() -> list.getAdapter().getItemCount() == firstPage + 2);
        HomeTab.scrollToEnd(list);
        assertTrue(HomeTab.row(list, R.id.h5, "Snow Village") != null);

        packs.onRefresh();
        Idle.until(() -> list.getAdapter().getItemCount() == firstPage);

        list.scrollToPosition(0);
        Idle.until(() -> HomeTab.row(list, R.id.h5, "Forest Remix") != null);
        HomeTab.row(list, R.id.h5, "Forest Remix").findViewById(R.id.kg).performClick();
        Intent detail = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("resourceId", -1));
        assertEquals(1, detail.getIntExtra("pageType", -1));
    }

    /** The Home tab's material pack list, once its first page shows. */
    private static RecyclerView packList(HomeTab tab) throws Exception {
        MaterialPackageFragment packs = (MaterialPackageFragment) tab.show("Material packs");
        final RecyclerView list = (RecyclerView) packs.getView().findViewById(R.id.ke);
        Idle.until(() -> HomeTab.row(list, R.id.h5, "Forest Remix") != null);
        return list;
    }

    @Test
    public void rowPicturesComeFromTheServer() throws Exception {
        HomeTab tab = HomeTab.open();
        final RecyclerView list = packList(tab);
        final ImageView picture = (ImageView) HomeTab.row(list, R.id.h5, "Forest Remix").findViewById(R.id.kh);
        // icon_1.png on the server is 64 pixels wide.
        Idle.until(() -> picture.getDrawable() instanceof GlideDrawable);
        assertEquals(64, picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aRowDownloadWaitsForSignInThenRunsThroughTheEngine() throws Exception {
        HomeTab tab = HomeTab.open();
        final RecyclerView list = packList(tab);
        final File pack = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                + RuntimeEnvironment.getApplication().getPackageName() + "/files/forest_remix.zip");

        HomeTab.row(list, R.id.h5, "Forest Remix").findViewById(R.id.p3).performClick();
        Idle.until(() -> RuntimeEnvironment.getApplication().getString(R.string.e5).equals(ShadowToast.getTextOfLatestToast()));

        tab.signIn();
        HomeTab.installGame("1.3.0.7");
        HomeTab.row(list, R.id.h5, "Forest Remix").findViewById(R.id.p3).performClick();
        Idle.until(() -> pack.length() == 199);
        Idle.until(() -> HomeTab.row(list, R.id.h5, "Forest Remix").findViewById(R.id.p4).isShown());
    }

    @Test
    public void saveArchivesOpenTheirDetailAndAskForTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeTab tab = HomeTab.open();
        ArchiveFragment archives = (ArchiveFragment) tab.show("Save archives");
        final RecyclerView list = (RecyclerView) archives.getView().findViewById(R.id.ke);
        Idle.until(() -> HomeTab.row(list, R.id.h5, "Starter World") != null);
        assertNull(HomeTab.row(list, R.id.h5, "Forest Remix"));

        HomeTab.row(list, R.id.h5, "Starter World").findViewById(R.id.kg).performClick();
        Intent detail = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(109, detail.getIntExtra("resourceId", -1));
        assertEquals(2, detail.getIntExtra("pageType", -1));

        // Signed in, but the game is missing: the dialog leads to the game's versions.
        tab.signIn();
        HomeTab.row(list, R.id.h5, "Starter World").findViewById(R.id.p3).performClick();
        Dialog noGame = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.start_game_not_installed), ((TextView) noGame.findViewById(R.id.l9)).getText().toString());
        noGame.findViewById(R.id.lb).performClick();
        assertEquals(VersionsManagerActivity.class.getName(), shadowOf(tab.main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(noGame.isShowing());

        // Another game version than the archive's: no download, the mismatch dialog instead.
        HomeTab.installGame("1.2.4.1");
        HomeTab.row(list, R.id.h5, "Starter World").findViewById(R.id.p3).performClick();
        Dialog mismatch = ShadowDialog.getLatestDialog();
        assertTrue(mismatch != noGame && mismatch.isShowing());
        assertEquals(app.getString(R.string.gs, "1.3.0.7"), ((TextView) mismatch.findViewById(R.id.l9)).getText().toString());
        Cursor tasks = app.getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, tasks.getCount());
        tasks.close();
    }

    @Test
    public void aFailedArchivePageIsAskedForAgainOnTheNextScroll() throws Exception {
        HomeTab tab = HomeTab.open();
        ArchiveFragment archives = (ArchiveFragment) tab.show("Save archives");
        final RecyclerView list = (RecyclerView) archives.getView().findViewById(R.id.ke);
        Idle.until(() -> HomeTab.row(list, R.id.h5, "Starter World") != null && !archives.getLoaderManager().hasRunningLoaders());
        final int firstPage = list.getAdapter().getItemCount();
        String server = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:9";
        try {
            HomeTab.scrollToEnd(list);
            Idle.until(() -> RuntimeEnvironment.getApplication().getString(R.string.h0).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiClient.baseUrl = server;
        }
        HomeTab.drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
        Idle.until(() -> list.getAdapter().getItemCount() == firstPage + 1);
    }
}
