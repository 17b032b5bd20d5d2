/*
 * Static helpers for plugin downloads that share no state. One queues a file with the system
 * DownloadManager, one fetches the plugin list from the server, and one decides whether an APK
 * should be installed by comparing its archive version code with a target.
 */
package com.ixtatec.assistant.sdk.downloadmod;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.JsonUtils;
import com.ixtatec.assistant.Logger2;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModDownloadHelper {

    public static long enqueueDownload(Context context, String url, String outputPath) throws Exception {

        File outputFile = new File(outputPath);
        // Any existing file at the path is deleted and its parent directories are created, so
        // DownloadManager writes to a fresh destination; outputPath must name a parent directory.
        // The returned value is DownloadManager's id for the queued download.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        outputFile.getParentFile().mkdirs();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(outputFile));
        return dm.enqueue(request);
    }

    public static List<PluginInfoBean.PluginInfo> getPluginList() {
        List<PluginInfoBean.PluginInfo> pluginInfoList = new ArrayList<>();
        // Posts with a null body and logs the raw reply. A null bean, a nonzero rc, or missing
        // data or list all yield an empty list, never null.
        String result = ApiClient.postJson("/box/plugin/get_list", null);
        Logger2.info("<ModDownloadService> Plugins %s ", result);
        PluginInfoBean pluginInfoBean = JsonUtils.fromJson(result, PluginInfoBean.class);

        if (pluginInfoBean != null && pluginInfoBean.getRc() == 0) {
            PluginInfoBean.PluginInfoListData pluginInfoListData = pluginInfoBean.getData();
            if (pluginInfoListData != null && pluginInfoListData.getPluginList() != null) {
                pluginInfoList.addAll(pluginInfoListData.getPluginList());
            }
        }
        return pluginInfoList;
    }

    /**
     * Returns true when destination does not exist. Otherwise it reads the version of the archive
     * at apkPath, not at destination: with a target of 5, an archive versionCode of 4 gives true,
     * and 5 or 6 gives false. An archive that cannot be read also gives true.
     */
    public static boolean isUpdateNeeded(Context context, String destination, String apkPath, int targetVersionCode) {
        boolean install = true;
        if (new File(destination).exists()) {
            PackageInfo packageInfo = null;
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
            if (packageInfo == null || packageInfo.versionCode < targetVersionCode) {
                install = true;
            } else {
                install = false;
            }
        }
        return install;
    }

}
