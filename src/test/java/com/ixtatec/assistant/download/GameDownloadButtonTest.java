package com.ixtatec.assistant.download;

import static com.ixtatec.assistant.download.Downloads.count;
import static com.ixtatec.assistant.download.Downloads.downloadFolder;
import static com.ixtatec.assistant.download.Downloads.row;
import static com.ixtatec.assistant.download.Downloads.served;
import static com.ixtatec.assistant.download.Downloads.shows;
import static com.ixtatec.assistant.download.Downloads.tapOnStartTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.widgets.GameDownloadButton;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The download button, on the game versions list (Start tab, "Versions"), the Home tab's
 * material packs and the Start tab's download manager.
 */
@RunWith(BoxTestRunner.class)
public class GameDownloadButtonTest {

    private static RecyclerView versionsList(Intent opened) throws Exception {
        VersionsManagerActivity versions = Robolectric.buildActivity(VersionsManagerActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) versions.findViewById(R.id.nt);
        Idle.until(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void downloadShowsProgressThenOffersToInstallTheApk() throws Exception {
        RecyclerView list = versionsList(tapOnStartTab(Downloads.signedIn(), R.id.ny));
        assertEquals("Terraria 1.3.0.7", ((TextView) row(list, 0).findViewById(R.id.ow)).getText().toString());

        row(list, 0).findViewById(R.id.p3).performClick();
        Idle.until(() -> shows(row(list, 0), R.id.p8));
        assertEquals(100, ((ProgressBar) row(list, 0).findViewById(R.id.p2)).getProgress());
        File apk = new File(downloadFolder(), "Terraria_1.3.0.7.apk");
        assertArrayEquals(served("download/terraria_1.3.0.7.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_status_complete),
                ShadowToast.getTextOfLatestToast());
        // Each part's finished bytes went through TASK_URI into the thread table.
        Cursor parts = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DownloaderProvider.THREAD_CONTENT_URI, new String[]{"finished"}, null, null, null);
        long finished = 0;
        while (parts.moveToNext()) {
            finished += parts.getLong(0);
        }
        parts.close();
        assertEquals(apk.length(), finished);

        row(list, 0).findViewById(R.id.p8).performClick();
        Intent install = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void materialPackDownloadsOnlyForTheInstalledPaidGameOfItsVersion() throws Exception {
        MainTabActivity main = Downloads.signedIn();
        main.findViewById(R.id.ip).performClick();
        View home = main.getWindow().getDecorView();
        Idle.until(() -> Downloads.firstButton(home) != null);
        // The first pack, "Forest Remix", is made for game version 1.3.0.7.
        GameDownloadButton button = Downloads.firstButton(home);

        button.findViewById(R.id.p3).performClick();
        assertEquals(main.getString(R.string.start_game_not_installed), versionDialogText());

        Downloads.installGame("1.2.4.1");
        button.findViewById(R.id.p3).performClick();
        assertEquals(main.getString(R.string.gs), versionDialogText());
        assertEquals(0, count(DownloaderProvider.TASKS_URI));

        Downloads.installGame("1.3.0.7");
        button.findViewById(R.id.p3).performClick();
        Idle.until(() -> shows(Downloads.firstButton(home), R.id.p4));
        assertArrayEquals(served("content/material_1.zip"),
                Files.readAllBytes(new File(downloadFolder(), "forest_remix.zip").toPath()));
    }

    private static String versionDialogText() {
        Downloads.idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.l9)).getText().toString();
    }

    @Test
    public void signedOutTheButtonRefusesToDownload() throws Exception {
        RecyclerView list = versionsList(tapOnStartTab(Downloads.mainScreen(), R.id.ny));

        row(list, 0).findViewById(R.id.p3).performClick();
        Downloads.idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.e5), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(DownloaderProvider.TASKS_URI));
        assertTrue(shows(row(list, 0), R.id.p3));
    }

    @Test
    public void failedDownloadIsRetriedOnceTheStorageIsBack() throws Exception {
        RecyclerView list = versionsList(tapOnStartTab(Downloads.signedIn(), R.id.ny));
        Downloads.freeSpace();
        // Something else holds the download folder's name, so the file cannot be written.
        File blocker = downloadFolder();
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());

        row(list, 0).findViewById(R.id.p3).performClick();
        Idle.until(() -> shows(row(list, 0), R.id.p7));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_status_fail_with_code, 108),
                ShadowToast.getTextOfLatestToast());

        assertTrue(blocker.delete());
        row(list, 0).findViewById(R.id.p7).performClick();
        Idle.until(() -> shows(row(list, 0), R.id.p8));
        assertEquals(Arrays.asList("Terraria_1.3.0.7.apk"), Arrays.asList(downloadFolder().list()));
        assertArrayEquals(served("download/terraria_1.3.0.7.apk"),
                Files.readAllBytes(new File(downloadFolder(), "Terraria_1.3.0.7.apk").toPath()));
        assertEquals(1, count(DownloaderProvider.TASKS_URI));
        assertFalse(shows(row(list, 0), R.id.p7));
    }

    /** The app's download call for a file the server lacks: the probe's 404 is reported as a failure, not a pause. */
    @Test
    public void aFileTheServerLacksFailsWithItsCode() throws Exception {
        AppInviteContent.Builder.downloadMaterialPack(RuntimeEnvironment.getApplication(), System.getProperty("box.server") + "/download/missing.apk",
                "9003", "Missing.apk", new DownloadInfo.DataBean.GameListBean());
        Idle.until(() -> RuntimeEnvironment.getApplication().getString(R.string.download_status_fail_with_code, 404)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadCutOffByARestartIsPausedThenResumedFromItsSavedBytes() throws Exception {
        int written = Downloads.killedWhileDownloading();
        Intent opened = tapOnStartTab(Downloads.signedIn(), R.id.nu);
        Downloads.freeSpace();
        RecyclerView list = Downloads.downloadingList(opened);
        Idle.until(() -> shows(row(list, 0), R.id.p6));
        assertEquals(30, ((ProgressBar) row(list, 0).findViewById(R.id.ou)).getProgress());

        row(list, 0).findViewById(R.id.p6).performClick();
        Idle.until(() -> shows(row(list, 0), R.id.p5));
        row(list, 0).findViewById(R.id.p5).performClick();
        Idle.until(() -> list.getAdapter().getItemCount() == 0);

        // The bytes already on disk were kept (they are marked) and only the rest was fetched.
        byte[] file = Files.readAllBytes(new File(downloadFolder(), "Terraria_1.3.0.7.apk").toPath());
        byte[] server = served("download/terraria_1.3.0.7.apk");
        assertEquals(server.length, file.length);
        byte[] marked = new byte[written];
        Arrays.fill(marked, Downloads.MARK);
        assertArrayEquals(marked, Arrays.copyOfRange(file, 0, written));
        assertArrayEquals(Arrays.copyOfRange(server, written, server.length), Arrays.copyOfRange(file, written, file.length));
        assertEquals(1, count(DownloaderProvider.DOWNLOADED_URI));
    }
}
