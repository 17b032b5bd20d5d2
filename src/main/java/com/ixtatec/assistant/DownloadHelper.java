/*
 * Opens the store for a download using only the URL and apk name; md5, imageUrl and icon are
 * accepted but not passed on.
 */
package com.ixtatec.assistant;

import android.content.Context;

import com.melvabex.sdk.business.downloader.oversea.DownloadLauncher;

public class DownloadHelper {

    public static void startDownload(Context context, String url, String apkName, String md5, String imageUrl, String icon) {
        DownloadLauncher.openStore(context, url, apkName);
    }
}
