package com.ixtatec.assistant.sdk.syncdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.AppDataPaths;
import com.ixtatec.assistant.Logger2;
import com.melvabex.sandbox.utilities.SandboxPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Data transfer between box apps. Every box app serves OutputSyncDataProvider under
 * "<its package>.syncdata.OutputSyncDataProvider". The settings screen asks the other box apps
 * which of them hold the game's data (action_check: each answers restore_name and auth, the
 * authority to fetch from) and copies the chosen one's data into this app's sandbox
 * (action_get_data: the data directory as a zip).
 */
public class SyncDataHelper {
    private static final String PROVIDER_SUFFIX = ".syncdata.OutputSyncDataProvider";
    private static final String KEY_ACTION = "action";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_RESTORE_NAME = "restore_name";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_DATA = "data";

    /**
     * One Bundle (restore_name, auth) for each other box app holding data of pkg made by a game
     * version not newer than versionCode.
     */
    public static List<Bundle> getSyncDataList(Context context, String pkg, int versionCode) {
        List<Bundle> list = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)) {
            if (info.providers == null || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            for (ProviderInfo provider : info.providers) {
                if (!(info.packageName + PROVIDER_SUFFIX).equals(provider.authority)) {
                    continue;
                }
                Bundle extras = new Bundle();
                extras.putString(KEY_ACTION, "action_check");
                extras.putString(KEY_PACKAGE, pkg);
                extras.putInt(KEY_VERSION_CODE, versionCode);
                Bundle result = call(context, provider.authority, extras);
                if (result != null && result.getString(KEY_RESTORE_NAME) != null) {
                    list.add(result);
                }
            }
        }
        return list;
    }

    /** Copies the game's data from the box app behind auth into this app's sandbox. */
    public static void syncData(Context context, String auth) {
        String pkg = AppConstants.terrariaPackage;
        Bundle extras = new Bundle();
        extras.putString(KEY_ACTION, "action_get_data");
        extras.putString(KEY_PACKAGE, pkg);
        Bundle result = call(context, auth, extras);
        ParcelFileDescriptor data = result == null ? null : (ParcelFileDescriptor) result.getParcelable(KEY_DATA);
        if (data == null) {
            return;
        }
        try {
            unzip(new ParcelFileDescriptor.AutoCloseInputStream(data), new File(AppDataPaths.getAppDataPath(context, pkg)));
        } catch (IOException e) {
            Logger2.error("<SyncDataHelper> sync from %s failed: %s", auth, e);
        }
    }

    /** Provider side of action_check: offers the sandbox's data of the asked package, if any. */
    public static Bundle handleCheck(Context context, Bundle extras, String authority) {
        Bundle result = new Bundle();
        String pkg = extras.getString(KEY_PACKAGE);
        if (pkg == null) {
            return result;
        }
        String[] files = new File(AppDataPaths.getAppDataPath(context, pkg)).list();
        if (files == null || files.length == 0) {
            return result;
        }
        try {
            // Data made by a newer game version than the asker's is not offered.
            if (new SandboxPackageManager(context).getPackageInfo(pkg, 0).versionCode
                    > extras.getInt(KEY_VERSION_CODE, Integer.MAX_VALUE)) {
                return result;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the data stays, the game is gone: still offered
        }
        result.putString(KEY_RESTORE_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        result.putString(KEY_AUTH, authority);
        return result;
    }

    /** Provider side of action_get_data: the asked package's data directory, zipped. */
    public static Bundle handleGetData(Context context, Bundle extras) {
        Bundle result = new Bundle();
        String pkg = extras.getString(KEY_PACKAGE);
        if (pkg == null) {
            return result;
        }
        File zip = new File(context.getCacheDir(), "syncdata_" + pkg + ".zip");
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                zipDir(new File(AppDataPaths.getAppDataPath(context, pkg)), "", out);
            } finally {
                out.close();
            }
            result.putParcelable(KEY_DATA, ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            Logger2.error("<SyncDataHelper> zipping %s failed: %s", pkg, e);
        }
        return result;
    }

    private static Bundle call(Context context, String authority, Bundle extras) {
        try {
            return context.getContentResolver().call(Uri.parse("content://" + authority), "sync", null, extras);
        } catch (Exception e) {
            Logger2.error("<SyncDataHelper> %s did not answer: %s", authority, e);
            return null;
        }
    }

    private static void zipDir(File dir, String prefix, ZipOutputStream out) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                zipDir(file, name + "/", out);
                continue;
            }
            out.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    private static void unzip(InputStream source, File targetDir) throws IOException {
        ZipInputStream in = new ZipInputStream(source);
        try {
            String root = targetDir.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
