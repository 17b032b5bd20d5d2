package com.facebook.share.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixtatec.assistant.ImageLoader;
import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.sandbox.common.LauncherActivity;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.ZipUtils;
import com.ixtatec.assistant.utilities.AppSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The app's own static helpers, which the code calls under this name (no Facebook class has them).
 * Values kept between runs live in the app's one settings file, "app_settings".
 */
public final class AppInviteContent {

    public static final class Builder {
        private static final String DOWNLOADER_PROVIDER = "com.ixtatec.assistant.downloader.DownloaderProvider";
        private static final String IMAGES_ZIP = "Images.zip";

        /** The running application, for the helpers that are called without a Context. */
        private static Context app() {
            return BoxApplication.getInstance();
        }

        private static SharedPreferences prefs() {
            return app().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        }

        // ---- JSON, serialisation, parcels ----

        /** Parses json into cls (null for null or malformed input). */
        public static <T> T fromJson(String json, Class<T> cls) {
            return JsonUtils.fromJson(json, cls);
        }

        /** Java-serialises an object (the extend_data blob of a download row); null on failure. */
        public static byte[] serialize(Serializable object) {
            if (object == null) {
                return null;
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(object);
                out.close();
                return bytes.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }

        /** Reads back an object written by serialize(Serializable); null when data is null or unreadable. */
        public static Object deserialize(byte[] data) {
            if (data == null) {
                return null;
            }
            try {
                return new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
            } catch (Exception e) {
                return null;
            }
        }

        /** Unmarshals a Parcelable from bytes; null when the bytes are no such parcel. */
        public static <T> T unmarshall(Parcelable.Creator<T> creator, byte[] data) {
            try {
                return com.facebook.a.a(creator, data);
            } catch (RuntimeException | AssertionError e) {
                // Robolectric's Parcel reports foreign bytes as an AssertionError.
                return null;
            }
        }

        // ---- images, dialogs, share, clipboard ----

        /** Loads the image at url into imageView. */
        public static void loadImage(Context context, String url, ImageView imageView) {
            ImageLoader.loadImage(context, url, imageView);
        }

        /** Same as loadImage(Context, String, ImageView). */
        public static void displayImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        /** Shows a dialog holding view; the caller dismisses it. */
        public static Dialog showDialog(View view, Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();
            return dialog;
        }

        /** Shows a dialog holding view that a touch outside does not close (progress and result dialogs). */
        public static Dialog showModalDialog(Context context, View view) {
            Dialog dialog = showDialog(view, context);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /** Shows a dialog holding view, as wide as the screen less marginDp. */
        public static Dialog showWideDialog(View view, Context context, float marginDp) {
            Dialog dialog = showDialog(view, context);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(metrics.widthPixels - (int) (marginDp * metrics.density),
                    WindowManager.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /** Shares desc and url as text through the system chooser titled title. */
        public static void shareText(Activity activity, String title, String desc, String url, String image) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(desc) ? url : desc + " " + url);
            activity.startActivity(Intent.createChooser(intent, title));
        }

        /** Copies text to the clipboard. */
        public static void copyToClipboard(Context context, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }

        // ---- device ----

        /** Whether a network connection is up. */
        public static boolean isNetworkConnected(Context context) {
            return com.facebook.a.d(context);
        }

        /** The mobile network operator's name. */
        public static String getNetworkOperatorName(Context context) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony.getNetworkOperatorName();
        }

        /** The GPU name (GL renderer) stored at the first start. */
        public static String getGpuName() {
            return AppSettings.getGlRenderer();
        }

        // ---- packages and the game ----

        /** PackageInfo of an installed package, or null. */
        public static PackageInfo getPackageInfo(Context context, String pkg) {
            if (TextUtils.isEmpty(pkg)) {
                return null;
            }
            try {
                return context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /** Whether pkg is installed. */
        public static boolean isPackageInstalled(Context context, String pkg) {
            return getPackageInfo(context, pkg) != null;
        }

        /** Same as isPackageInstalled(Context, String). */
        public static boolean isAppInstalled(Context context, String pkg) {
            return isPackageInstalled(context, pkg);
        }

        /** The first of the two packages that is installed; first when neither is. */
        public static String firstInstalledPackage(Context context, String first, String second) {
            if (!isPackageInstalled(context, first) && isPackageInstalled(context, second)) {
                return second;
            }
            return first;
        }

        /** Installed versionName of pkg, or null when it is not installed. */
        public static String getInstalledVersionName(String pkg) {
            PackageInfo info = getPackageInfo(app(), pkg);
            return info == null ? null : info.versionName;
        }

        /** Whether the installed versionName of pkg equals version. */
        public static boolean isInstalledVersion(Context context, String pkg, String version) {
            PackageInfo info = getPackageInfo(context, pkg);
            return info != null && version != null && version.equals(info.versionName);
        }

        /** Whether the game can be started now (it has a launch activity). */
        public static boolean canStartGame(Context context) {
            return context.getPackageManager().getLaunchIntentForPackage(AppConstants.terrariaPackage) != null;
        }

        /** Starts the game and counts the start. */
        public static void startGame(Activity activity) {
            LauncherActivity.launch(activity, BoxApplication.getInstance().getSandboxId(), AppConstants.terrariaPackage);
        }

        /** Counts a start of the game (read back by hasStartedGame() and the start-page tip). */
        public static void countGameStart(PackageInfo info) {
            Logger2.info("game start %s %s", info.packageName, info.versionName);
            prefs().edit().putInt("start_terraria_game_times", prefs().getInt("start_terraria_game_times", 0) + 1).apply();
        }

        /** Whether the game has been started at least once. */
        public static boolean hasStartedGame() {
            return prefs().getInt("start_terraria_game_times", 0) > 0;
        }

        // ---- remembered choices ----

        /** Remembers the selected pack path ("" = the game's own textures). */
        public static void setSelectedPackPath(String path) {
            prefs().edit().putString("selected_pack_path", path).apply();
        }

        /** The selected pack path, "" when none. */
        public static String getSelectedPackPath() {
            return prefs().getString("selected_pack_path", "");
        }

        /** Remembers the pack path last applied to the game. */
        public static void setAppliedPackPath(String path) {
            prefs().edit().putString("applied_pack_path", path).apply();
        }

        /** The pack path last applied to the game, "" when none. */
        public static String getAppliedPackPath() {
            return prefs().getString("applied_pack_path", "");
        }

        /** Remembers the selected row of the start page's pack list. */
        public static void setSelectedPackIndex(int position) {
            prefs().edit().putInt("selected_pack_index", position).apply();
        }

        /** The selected row of the start page's pack list. */
        public static int getSelectedPackIndex() {
            return prefs().getInt("selected_pack_index", 0);
        }

        /** Remembers the id of the resource last selected or opened. */
        public static void setSelectedResourceId(int resourceId) {
            prefs().edit().putInt("selected_game_id", resourceId).apply();
        }

        /** The id of the resource last selected or opened. */
        public static int getSelectedResourceId() {
            return prefs().getInt("selected_game_id", 0);
        }

        /** Sets the compatibility-mode switch. */
        public static void setCompatMode(boolean on) {
            prefs().edit().putBoolean("compat_mode", on).apply();
        }

        /** The compatibility-mode switch. */
        public static boolean isCompatMode() {
            return prefs().getBoolean("compat_mode", false);
        }

        /** Sets the radio-menu switch. */
        public static void setRadioMenu(boolean on) {
            prefs().edit().putBoolean("radio_menu", on).apply();
        }

        /** The radio-menu switch. */
        public static boolean isRadioMenu() {
            return prefs().getBoolean("radio_menu", false);
        }

        /** The notifications switch of the settings page. */
        public static boolean isNotifyEnabled() {
            return prefs().getBoolean("notify_enabled", true);
        }

        /** The auto-update switch of the settings page. */
        public static boolean isAutoUpdateEnabled() {
            return prefs().getBoolean("auto_update", true);
        }

        // ---- files ----

        /** The game's data folder on external storage. */
        public static String getGameDataDir(String pkg) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                    + File.separator + "data" + File.separator + pkg + File.separator + "files";
        }

        /** The game's Images folder, where texture packs are unpacked. */
        public static String getGameImagesDir() {
            return getGameDataDir(AppConstants.terrariaPackage) + File.separator + "Images";
        }

        /** Copies Images.zip out of the installed game's APK into dir. */
        public static void copyImagesZip(Context context, String dir) throws Exception {
            String apk = context.getPackageManager().getPackageInfo(AppConstants.terrariaPackage, 0).applicationInfo.sourceDir;
            InputStream in = ZipUtils.openZipEntry(apk, IMAGES_ZIP);
            if (in == null) {
                throw new FileNotFoundException(IMAGES_ZIP + " in " + apk);
            }
            File target = new File(dir, IMAGES_ZIP);
            OutputStream out;
            try {
                target.getParentFile().mkdirs();
                out = new FileOutputStream(target);
            } catch (IOException | RuntimeException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        }

        /** Unpacks zip into dir. */
        public static void unzip(String zip, String dir) throws Exception {
            ZipUtils.unzip(zip, dir);
        }

        /** Whether the downloaded file of gameId is there ("" = no file needed). */
        public static boolean hasDownloadedFile(Context context, String gameId, String path) {
            return TextUtils.isEmpty(path) || new File(path).isFile();
        }

        /** Storage roots to scan for game files. */
        public static String[] getStorageRoots(Context context) {
            return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
        }

        /** Whether dir is a writable directory, creating it if missing. */
        public static boolean ensureWritableDir(File dir) {
            return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
        }

        // ---- downloads (the app's download engine, behind DownloaderProvider.call) ----

        /** Downloads an APK (file type 0). */
        public static void downloadApk(Context context, String url, String gameId, String fileName, Serializable bean) {
            startDownload(context, url, gameId, fileName, bean, 0);
        }

        /** Downloads a material pack (file type 1). */
        public static void downloadMaterialPack(Context context, String url, String gameId, String fileName, Serializable bean) {
            startDownload(context, url, gameId, fileName, bean, 1);
        }

        /** Downloads a save archive (file type 2). */
        public static void downloadSaveArchive(Context context, String url, String gameId, String fileName, Serializable bean) {
            startDownload(context, url, gameId, fileName, bean, 2);
        }

        /** Deletes the download of gameId and its file. */
        public static void deleteDownload(Context context, String gameId) {
            callDownloader(context, "deleteByGameId", gameId(gameId));
        }

        /** Restarts the download of gameId after the network dropped. */
        public static void resumeDownload(Context context, String gameId) {
            callDownloader(context, "resumeByGameId", gameId(gameId));
        }

        /** Continues the paused download of gameId. */
        public static void continueDownload(Context context, String gameId) {
            callDownloader(context, "startByGameId", gameId(gameId));
        }

        /** The download URL to use when a download is resumed (unchanged). */
        public static String getResumeUrl(String url) {
            return url;
        }

        /** Opens the system installer for the APK at path. */
        public static void installApk(Context context, String path, String unused, String gameId) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }

        private static void startDownload(Context context, String url, String gameId, String fileName,
                                          Serializable bean, int fileType) {
            Bundle extras = gameId(gameId);
            extras.putLong("download_id", System.currentTimeMillis());
            extras.putString("uri", url);
            extras.putString("file_name", fileName);
            extras.putString("folder", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + "Android" + File.separator + "data" + File.separator + context.getPackageName()
                    + File.separator + "files");
            extras.putInt("download_file_type", fileType);
            extras.putInt("is_plugin_app", 0);
            extras.putByteArray("extend_data", serialize(bean));
            callDownloader(context, "startNewTask", extras);
        }

        private static Bundle gameId(String gameId) {
            Bundle extras = new Bundle();
            extras.putString("game_id", gameId);
            return extras;
        }

        /** ContentResolver.call on DownloaderProvider, found by its class name in the manifest. */
        private static void callDownloader(Context context, String action, Bundle extras) {
            try {
                ProviderInfo provider = context.getPackageManager().getProviderInfo(
                        new ComponentName(context.getPackageName(), DOWNLOADER_PROVIDER), 0);
                context.getContentResolver().call(Uri.parse("content://" + provider.authority), action, null, extras);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.error("download provider missing, %s not done", action);
            }
        }
    }
}
