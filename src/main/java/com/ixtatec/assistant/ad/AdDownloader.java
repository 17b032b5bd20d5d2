package com.ixtatec.assistant.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.config.AdCache;
import com.ixtatec.assistant.utilities.ApiClient;

import java.io.File;

/**
 * Gets the app a self ad advertises. Download type 1: the app downloads the APK itself and opens
 * the installer when it is complete; any other type hands the url to the browser or store.
 */
public final class AdDownloader {

    private AdDownloader() {
    }

    public static void cacheAdItem(final String url, String packageName, String bid, int downloadType, IAd item) {
        final Context context = AdCache.application;
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadType != 1) {
            openUrl(context, url);
            return;
        }
        File dir = context.getExternalFilesDir("ad");
        if (dir == null) {
            openUrl(context, url);
            return;
        }
        dir.mkdirs();
        final File apk = new File(dir, packageName + ".apk");
        Logger2.info("<AdDownloader> %s -> %s (bid %s)", url, apk, bid);
        ApiClient.download(url, apk, new ApiClient.DownloadListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger2.warn("<AdDownloader> no installer for %s", apk);
                }
            }

            @Override
            public void onProgress(long totalByte, long downloadedByte) {
            }

            @Override
            public void onFailure() {
                apk.delete();
                Logger2.warn("<AdDownloader> download failed: %s", url);
            }
        });
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.warn("<AdDownloader> nothing opens %s", url);
        }
    }
}
