/*
 * Turns the downloader's completion and failure broadcasts into analytics events.
 * MaterialPackageFragment registers it in initData for exactly these two actions and unregisters
 * it in onDestroy.
 */
package com.ixtatec.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtatec.assistant.Analytics;

final class DownloadResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the two action strings the fragment registers lead to an event; any other action
        // falls through without effect.
        if (intent.getAction().equals("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION")) {
            Analytics.recordDownloadEvent("action_resource_download_success", "MaterialPackageFragment", "", "", "", "");
        } else if (intent.getAction().equals("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION")) {
            Analytics.recordDownloadEvent("action_resource_download_fail", "MaterialPackageFragment", "", "", "", "");
        }

    }
}
