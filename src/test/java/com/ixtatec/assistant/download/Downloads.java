package com.ixtatec.assistant.download;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.DownloadFragment;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.StartFragment;
import com.ixtatec.assistant.downloader.db.DownloadDbManager;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.downloader.db.DownloadThreadInfo;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.account.AccountFragment;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.startmotor.activity.DownloadManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.widgets.GameDownloadButton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

/** What the download tests share: the main screen's entries, rows of lists, and the download folder. */
final class Downloads {

    private Downloads() {
    }

    /** A freshly started main screen. */
    static MainTabActivity mainScreen() {
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /** Signs in from the Me tab with the account Android's chooser returns, as a user does. */
    static MainTabActivity signedIn() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.ir).performClick();
        idle();
        tabView(main, AccountFragment.class).findViewById(com.ixtatec.assistant.sdk.R.id.layId_userInfo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Intent picked = new Intent();
        picked.putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
        picked.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
        return main;
    }

    /** Taps a view of the Start tab and returns the screen it opens. */
    static Intent tapOnStartTab(MainTabActivity main, int viewId) {
        main.findViewById(R.id.iq).performClick();
        idle();
        tabView(main, StartFragment.class).findViewById(viewId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static View tabView(MainTabActivity main, Class<? extends Fragment> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at position, laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Whether a row's download button shows the state view viewId (p3 download ... p9 wait). */
    static boolean shows(View row, int viewId) {
        return row != null && row.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** The first download button under root, laid out as on a phone screen. */
    static GameDownloadButton firstButton(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root);
    }

    private static GameDownloadButton find(View view) {
        if (view instanceof GameDownloadButton) {
            return (GameDownloadButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GameDownloadButton button = find(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** The paid game, at version, is installed on the device. */
    static void installGame(String version) {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.and.games505.TerrariaPaid";
        game.versionName = version;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    /** Where the app saves its downloads. */
    static File downloadFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
    }

    /** The device has free space on its storage (the resume and retry taps check it). */
    static void freeSpace() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** A file as the server stand-in serves it. */
    static byte[] served(String path) throws IOException {
        return Files.readAllBytes(new File("stubs/boxserver/data/files", path).toPath());
    }

    /** Rows of the download tables behind uri. */
    static int count(Uri uri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Marks the bytes an earlier run wrote, so a test can tell them from fetched ones. */
    static final byte MARK = 0x5A;

    /**
     * What a run that was killed while downloading "Terraria 1.3.0.7" leaves: its task at 30 %
     * (status 109, running) and its two parts in the download tables, the first part 19,746 bytes
     * in, and those bytes in the file. Returns how many bytes were written.
     */
    static int killedWhileDownloading() throws IOException {
        String url = System.getProperty("box.server") + "/download/terraria_1.3.0.7.apk";
        long total = 65820;
        int written = 19746;
        long downloadId = 1500000000000L;
        DownloadInfo.DataBean.GameListBean game = JsonUtils.fromJson("{\"gameId\":9001,\"name\":\"Terraria 1.3.0.7\","
                + "\"en_title\":\"Terraria_1.3.0.7\",\"url\":\"" + url + "\",\"packgeName\":\"com.and.games505.TerrariaPaid\","
                + "\"version\":\"1.3.0.7\",\"fileType\":0,\"fileSuffix\":\"apk\",\"size\":\"64.3 KB\",\"sizeBytes\":65820}",
                DownloadInfo.DataBean.GameListBean.class);
        DownloadDbManager db = DownloadDbManager.getInstance(RuntimeEnvironment.getApplication());
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadId(downloadId);
        task.setUri(url);
        task.setGameId("9001");
        task.setStatus(109);
        task.setFileName("Terraria_1.3.0.7.apk");
        task.setFolder(downloadFolder().getAbsolutePath());
        task.setExtendsData(AppInviteContent.Builder.serialize(game));
        task.setCurrenProgress(30);
        task.setCurrentFinished(written);
        task.setTotal(total);
        db.saveTask(task);
        // {start, end, finished} of the two parts, cut as the engine cuts a download for two threads.
        long[][] parts = {{0, total / 2 - 1, written}, {total / 2, total, 0}};
        for (int i = 0; i < parts.length; i++) {
            DownloadThreadInfo part = new DownloadThreadInfo();
            part.setThreadId(i);
            part.setDownloadId(downloadId);
            part.setGameId("9001");
            part.setUri(url);
            part.setStart(parts[i][0]);
            part.setEnd(parts[i][1]);
            part.setFinished(parts[i][2]);
            part.setStatus(109);
            part.setFileName("Terraria_1.3.0.7.apk");
            part.setFolder(downloadFolder().getAbsolutePath());
            db.saveThread(part);
        }
        downloadFolder().mkdirs();
        byte[] bytes = new byte[written];
        Arrays.fill(bytes, MARK);
        Files.write(new File(downloadFolder(), "Terraria_1.3.0.7.apk").toPath(), bytes);
        return written;
    }

    /** The "Downloading" list of the Start tab's download manager. */
    static RecyclerView downloadingList(Intent opened) {
        return list(Robolectric.buildActivity(DownloadManagerActivity.class, opened).setup().get(), DownloadFragment.class);
    }

    /** The list of a tab (DownloadFragment: downloading, LocalResourceFragment: downloaded) of the manager. */
    static RecyclerView list(DownloadManagerActivity manager, Class<? extends Fragment> tab) {
        idle();
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(tab == DownloadFragment.class ? R.id.ol : R.id.om);
            }
        }
        throw new AssertionError("no list " + tab.getSimpleName());
    }

    /** The texts shown under view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
