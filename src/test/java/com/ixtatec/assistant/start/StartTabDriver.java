package com.ixtatec.assistant.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.downloader.db.DownloadDataStore;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.sandbox.common.LauncherActivity;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the start-tab tests do on the device: the game, downloaded packs, the tab, the splash. */
final class StartTabDriver {
    static final String GAME = "com.and.games505.TerrariaPaid";
    static final String GAME_VERSION = "1.3.0.7";

    /**
     * Installs the game (label "Terraria") with a launch activity; its APK holds the game's own
     * Images.zip, with Item_1.png = "original".
     */
    static void installGame() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk");
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Images.zip");
        zip(images, "Item_1.png", "original");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/Images.zip"));
            out.write(Files.readAllBytes(images.toPath()));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.versionName = GAME_VERSION;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "Terraria";
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The game's data folder; the game unpacks its Images there on its first run. */
    static File gameData() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME + "/files");
    }

    /** What the game's first run leaves behind: Images/Item_1.png = "original". */
    static void gameUnpackedItsImages() throws Exception {
        File images = new File(gameData(), "Images");
        images.mkdirs();
        Files.write(new File(images, "Item_1.png").toPath(), "original".getBytes(StandardCharsets.UTF_8));
    }

    static String image(String name) throws Exception {
        return new String(Files.readAllBytes(new File(gameData(), "Images/" + name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * A finished material-pack download (file type 1, status 105) written to the downloader's
     * task table as the engine writes it; the file is a zip holding Item_1.png = "pack <name>".
     */
    static File downloadedPack(int gameId, String name, String version, int isCompare) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
        File file = new File(folder, name + ".zip");
        zip(file, "Images/Item_1.png", "pack " + name);
        DownloadInfo.DataBean.GameListBean bean = new DownloadInfo.DataBean.GameListBean();
        bean.setGameId(gameId);
        bean.setName(name);
        bean.setVersion(version);
        bean.setIs_compare(isCompare);
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadId(gameId);
        task.setGameId(String.valueOf(gameId));
        task.setStatus(105);
        task.setFileName(file.getName());
        task.setFolder(folder.getAbsolutePath());
        task.setDownloadFileType(1);
        task.setExtendsData(AppInviteContent.Builder.serialize(bean));
        new DownloadDataStore(RuntimeEnvironment.getApplication()).insertTask(task);
        return file;
    }

    /** Opens the main tabs and the Start tab, and waits until the pack list is shown. */
    static MainTabActivity openStartTab() throws Exception {
        return startTab().get();
    }

    static ActivityController<MainTabActivity> startTab() throws Exception {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        main.findViewById(R.id.iq).performClick();
        Idle.until(() -> text(main, R.id.ob).length() > 0);
        return controller;
    }

    /** Signs in on the Me tab with the device account the user picks in the account chooser. */
    static void signIn(MainTabActivity main, String account) throws Exception {
        main.findViewById(R.id.ir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.layId_userInfo).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
    }

    /** The shown view with exactly this text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of the pack list whose (shown) name starts with name. */
    static void pick(Activity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.oe);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.pe)).getText().toString().startsWith(name)) {
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Taps Start and waits until the "preparing" dialog is gone (the pack is applied or refused):
     * the splash's intent, or null when the game was not started.
     */
    static Intent tapStart(Activity activity) throws Exception {
        activity.findViewById(R.id.oj).performClick();
        Dialog preparing = ShadowDialog.getLatestDialog();
        Idle.until(() -> !preparing.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs the splash the start opened as the user sees it: taps Skip if an ad holds the start
     * back, and returns the intent that started the game.
     */
    static Intent runSplash(Intent splashIntent) throws Exception {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, splashIntent).setup().get();
        long end = System.currentTimeMillis() + 15000;
        boolean skipped = false;
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game was not started");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View skip = splash.findViewById(R.id.cj);
            if (!skipped && skip != null && skip.getVisibility() == View.VISIBLE) {
                skip.performClick();
                skipped = true;
            }
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void zip(File file, String entry, String content) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
