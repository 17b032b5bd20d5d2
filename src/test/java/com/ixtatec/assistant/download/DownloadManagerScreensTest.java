package com.ixtatec.assistant.download;

import static com.ixtatec.assistant.download.Downloads.count;
import static com.ixtatec.assistant.download.Downloads.downloadFolder;
import static com.ixtatec.assistant.download.Downloads.row;
import static com.ixtatec.assistant.download.Downloads.shows;
import static com.ixtatec.assistant.download.Downloads.tapOnStartTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.DownloadFragment;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.LocalResourceFragment;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadDbManager;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.account.AccountFragment;
import com.ixtatec.assistant.sdk.startmotor.activity.DownloadManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The download managers of the Start tab ("Downloads") and of the Me tab ("Download manager"). */
@RunWith(BoxTestRunner.class)
public class DownloadManagerScreensTest {

    /** Downloads a game version from the Start tab's versions list and waits until it is done. */
    private static File downloadVersion(MainTabActivity main, int position, String fileName) throws Exception {
        VersionsManagerActivity versions = Robolectric.buildActivity(VersionsManagerActivity.class,
                tapOnStartTab(main, R.id.ny)).setup().get();
        RecyclerView list = (RecyclerView) versions.findViewById(R.id.nt);
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
        row(list, position).findViewById(R.id.p3).performClick();
        Idle.until(() -> shows(row(list, position), R.id.p8));
        return new File(downloadFolder(), fileName);
    }

    /** Downloads the Home tab's first material pack (the paid game 1.3.0.7 installed) and waits until it is done. */
    private static File downloadPack(MainTabActivity main) throws Exception {
        Downloads.installGame("1.3.0.7");
        main.findViewById(R.id.ip).performClick();
        android.view.View home = main.getWindow().getDecorView();
        Idle.until(() -> Downloads.firstButton(home) != null);
        Downloads.firstButton(home).findViewById(R.id.p3).performClick();
        Idle.until(() -> shows(Downloads.firstButton(home), R.id.p4));
        return new File(downloadFolder(), "forest_remix.zip");
    }

    @Test
    public void startTabManagerListsUnfinishedAndFinishedDownloadsAndDeletesThem() throws Exception {
        Downloads.killedWhileDownloading();
        MainTabActivity main = Downloads.signedIn();
        File finished = downloadPack(main);
        File unfinished = new File(downloadFolder(), "Terraria_1.3.0.7.apk");

        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                tapOnStartTab(main, R.id.nu)).setup().get();
        ViewPager tabs = (ViewPager) manager.findViewById(R.id.nj);
        RecyclerView downloading = Downloads.list(manager, DownloadFragment.class);
        Idle.until(() -> downloading.getAdapter().getItemCount() == 1);
        assertEquals("Downloading (1)", tabs.getAdapter().getPageTitle(0).toString());
        assertEquals("Downloaded (1)", tabs.getAdapter().getPageTitle(1).toString());
        assertEquals("Terraria 1.3.0.7", ((TextView) row(downloading, 0).findViewById(R.id.op)).getText().toString());
        assertEquals(manager.getString(R.string.fi, Formatter.formatFileSize(manager, 19746), Formatter.formatFileSize(manager, 65820)),
                ((TextView) row(downloading, 0).findViewById(R.id.os)).getText().toString());
        assertTrue(shows(row(downloading, 0), R.id.p6));

        row(downloading, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nm).performClick();
        Idle.until(() -> downloading.getAdapter().getItemCount() == 0);
        assertFalse(unfinished.exists());
        assertEquals("Downloading (0)", tabs.getAdapter().getPageTitle(0).toString());

        tabs.setCurrentItem(1);
        RecyclerView downloaded = Downloads.list(manager, LocalResourceFragment.class);
        Idle.until(() -> downloaded.getAdapter() != null && downloaded.getAdapter().getItemCount() == 1);
        assertEquals("Forest Remix", ((TextView) row(downloaded, 0).findViewById(R.id.p0)).getText().toString());
        row(downloaded, 0).findViewById(R.id.oy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.nm).performClick();
        Idle.until(() -> downloaded.getAdapter().getItemCount() == 0);
        assertFalse(finished.exists());
        assertEquals("Downloaded (0)", tabs.getAdapter().getPageTitle(1).toString());
        assertEquals(0, count(DownloaderProvider.TASKS_URI));
    }

    @Test
    public void meTabManagerListsDownloadsAndDeletesOne() throws Exception {
        MainTabActivity main = Downloads.signedIn();
        File apk = downloadVersion(main, 0, "Terraria_1.3.0.7.apk");

        main.findViewById(R.id.ir).performClick();
        Downloads.idle();
        Downloads.tabView(main, AccountFragment.class).findViewById(com.ixtatec.assistant.sdk.R.id.layId_download_manager).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(com.ixtatec.assistant.sdk.download.DownloadManagerActivity.class.getName(), opened.getComponent().getClassName());
        com.ixtatec.assistant.sdk.download.DownloadManagerActivity manager = Robolectric
                .buildActivity(com.ixtatec.assistant.sdk.download.DownloadManagerActivity.class, opened).setup().get();
        Downloads.idle();
        ListView list = (ListView) manager.findViewById(com.ixtatec.assistant.sdk.R.id.lvId_download);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View item = list.getAdapter().getView(0, null, list);
        assertTrue(Downloads.texts(item).contains("Terraria 1.3.0.7"));
        assertTrue(Downloads.texts(item).contains(apk.getAbsolutePath()));

        list.getOnItemLongClickListener().onItemLongClick(list, item, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(com.ixtatec.assistant.sdk.R.id.tv_ok).performClick();
        Downloads.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(apk.exists());
        assertEquals(0, count(DownloaderProvider.TASKS_URI));
    }

    @Test
    public void aPausedDownloadSaysPaused() throws Exception {
        Downloads.killedWhileDownloading();
        DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).updateStatus(1500000000000L, 106);
        MainTabActivity main = Downloads.signedIn();
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                tapOnStartTab(main, R.id.nu)).setup().get();
        RecyclerView downloading = Downloads.list(manager, DownloadFragment.class);
        Idle.until(() -> downloading.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(downloading, 0), R.id.ot));
        assertEquals(manager.getString(R.string.c7), ((TextView) row(downloading, 0).findViewById(R.id.ot)).getText().toString());
    }
}
