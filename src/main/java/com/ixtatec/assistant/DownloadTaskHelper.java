/*
 * Bridges download tasks and resource download records. It builds ResourceDownloadInfo values,
 * rebuilds them from the JSON that each task holds in its extra field, and reacts to a finished
 * task by its type. Type 1 is announced by a local broadcast carrying the resource id, type 3
 * shows a toast, and type 4 copies the file into the record's destination folder and then shows a
 * toast.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.download.task.DownloadTask;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.melvabex.sandbox.utils.FileUtils;
import com.melvabex.sdk.business.downloader.oversea.DownloadActions;
import com.melvabex.sdk.business.downloader.oversea.ResourceDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskHelper {
    /**
     * Arguments are passed in a different order than declared: resourceLogo goes before destFolder and fileName, and
     * the last value is always 0.
     */
    public static ResourceDownloadInfo createDownloadInfo(String resourceId, int resourceType, String resourceTitle, String destFolder, String fileName, String resourceLogo) {
        return new ResourceDownloadInfo(resourceId, resourceType, resourceTitle, resourceLogo, destFolder, fileName, 0L);
    }

    /**
     * A null list yields an empty list, and tasks without extra JSON are skipped.
     */
    public static List<ResourceDownloadInfo> convertTasks(List<DownloadTask> list) {
        List<ResourceDownloadInfo> arrayList = new ArrayList();
        if (list != null) {
            for (DownloadTask downloadTask : list) {
                // Only tasks carrying extra JSON describe a resource download
                if (!(downloadTask.getExtra() == null || downloadTask.getExtra().length() <= 0)) {
                    ResourceDownloadInfo resourceDownloadInfo = (ResourceDownloadInfo) JsonUtils.fromJson(downloadTask.getExtra(), ResourceDownloadInfo.class);
                    // The task's actual save path replaces whatever path the JSON held.
                    resourceDownloadInfo.setDownloadPath(downloadTask.getSavePath());
                    arrayList.add(resourceDownloadInfo);
                }
            }
        }
        return arrayList;
    }

    /**
     * Task types other than 1, 3 and 4 do nothing.
     */
    public static void handleTaskEvent(Context context, DownloadTask downloadTask) {
        Intent intent;
        ResourceDownloadInfo resourceDownloadInfo;
        switch (downloadTask.getTaskType()) {
            case 1:
                // Receivers of modCompleteAction find the resource id under the key resourceId.
                intent = new Intent(DownloadActions.modCompleteAction);
                intent.putExtra("resourceId", downloadTask.getResourceId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            case 3:
                BottomToast.show((int) R.string.downloadManagerActivity_apply_success);
                return;
            case 4:
                // If the extra does not parse, the method ends without copying or showing a toast.
                resourceDownloadInfo = (ResourceDownloadInfo) JsonUtils.fromJson(downloadTask.getExtra(), ResourceDownloadInfo.class);
                if (resourceDownloadInfo != null) {
                    // Copy the downloaded file into the destination folder, if one is set
                    if (!TextUtils.isEmpty(resourceDownloadInfo.getResourceDestFolder())) {
                        File file = new File(downloadTask.getSavePath());
                        // With no file name set, the copy is named by the resource id followed by
                        // the downloaded file's name; for example, id 42 and a download named
                        // mod.zip give 42mod.zip.
                        File destFile = new File(resourceDownloadInfo.getResourceDestFolder(), TextUtils.isEmpty(resourceDownloadInfo.getFileName()) ? downloadTask.getResourceId() + file.getName() : resourceDownloadInfo.getFileName());
                        FileUtils.copyFile(file, destFile);
                    }
                    // The toast shows even when no destination folder is set and nothing was
                    // copied.
                    BottomToast.show((int) R.string.downloadManagerActivity_archive_copy);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
