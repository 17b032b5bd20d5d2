package com.ixtatec.assistant.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.BoxApplication;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/** At start the app fetches the plugin APK the server lists, through Android's DownloadManager, unless it has it. */
@RunWith(BoxTestRunner.class)
public class PluginDownloadTest {

    private static final String PLUGIN = "com.lantevik.plugin.toolbox.terra";

    private static File pluginFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName() + "/plugin/" + PLUGIN + ".apk");
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void missingPluginIsFetchedAtStart() throws Exception {
        Idle.until(() -> downloads().getRequestCount() == 1);
        Cursor fetch = ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .query(new DownloadManager.Query());
        assertTrue(fetch.moveToFirst());
        assertEquals(System.getProperty("box.server") + "/files/plugin/" + PLUGIN + ".apk",
                fetch.getString(fetch.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals(Uri.fromFile(pluginFile(RuntimeEnvironment.getApplication())).toString(),
                fetch.getString(fetch.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
        fetch.close();
    }

    /** The app as it starts after an earlier run fetched the plugin the server lists (version code 1). */
    public static class PluginInPlace extends BoxApplication {
        static Set<Thread> startThreads;

        @Override
        public void onCreate() {
            File plugin = pluginFile(this);
            plugin.getParentFile().mkdirs();
            try {
                Files.copy(new File("stubs/boxserver/data/files/plugin/" + PLUGIN + ".apk").toPath(), plugin.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            super.onCreate();
            startThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
            startThreads.removeAll(before);
        }

        /** Whether the start's background work is past the plugin check. */
        static boolean pluginChecked() {
            for (Thread thread : startThreads) {
                StackTraceElement[] stack = thread.getStackTrace();
                if (thread.isAlive() && stack.length == 0) {
                    return false;
                }
                for (StackTraceElement frame : stack) {
                    if (frame.getMethodName().equals("loadPluginVersion") || frame.getMethodName().equals("downloadPlugins")) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    @Test
    @Config(application = PluginInPlace.class)
    public void currentPluginIsNotFetchedAgain() throws Exception {
        Idle.until(PluginInPlace::pluginChecked);
        assertEquals(0, downloads().getRequestCount());
        assertTrue(pluginFile(RuntimeEnvironment.getApplication()).isFile());
    }
}
