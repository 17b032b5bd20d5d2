/*
 * Reacts to changes at the downloader's content URI by re-reading every download task and copying
 * its status, progress, download id and file path onto the matching items of
 * MaterialPackageFragment. It first sets the status of every item that has a bean to 0, so items
 * with no task row end up at 0. It then matches rows by comparing the task's game id with the
 * bean's game id as a string. When the query returns a cursor, it posts LOAD_DING to the
 * fragment's uiHandler so the list redraws, and then closes the cursor.
 */
package com.ixtatec.assistant;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDataEntity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;

import java.io.File;

/**
 * The fragment constructs this with its uiHandler, so onChange is delivered on that handler's
 * thread.
 */
final class DbContentObserver extends ContentObserver {
    private MaterialPackageFragment fragment;

    DbContentObserver(MaterialPackageFragment MaterialPackageFragment, Handler handler) {
        super(handler);
        this.fragment = MaterialPackageFragment;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        Cursor cursor = null;
        // Iterates from the end; each matching element is removed and re-added at the same index,
        // so the list's size and order stay unchanged.
        for (int index = fragment.items.size() - 1; index >= 0; index--) {
            ResourceDataEntity.ItemEntity tempData = fragment.items.get(index);
            if (tempData.getBean() != null) {
                ResourceDataEntity ADbean = new ResourceDataEntity();
                ResourceDataEntity.ItemEntity itemEntity = ADbean.new ItemEntity();
                tempData.getBean().setDownloadStatus(0);
                fragment.items.remove(index);
                fragment.items.add(index, tempData);
            }
        }
        // Without an activity the cursor stays null, so neither the matching nor the redraw
        // happens and every bean keeps the reset status 0.
        if (fragment.getActivity() != null) {
            cursor = fragment.getActivity().getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                DownloadTaskInfo taskInfo = DownloadService.cursorToTaskInfo(cursor);
                for (int i = fragment.items.size() - 1; i >= 0; i--) {
                    ResourceDataEntity.ItemEntity tempData = fragment.items.get(i);
                    DownloadInfo.DataBean.GameListBean tempBean = tempData.getBean();
                    // The bean's game id is turned into a string with "" + so it can be compared
                    // with the task's game id; for example, id 42 matches a task whose game id is
                    // "42".
                    if (tempBean != null && TextUtils.equals(taskInfo.getGameId(), "" + tempBean.getGameId())) {
                        tempBean.setDownloadStatus(taskInfo.getStatus());
                        // The task's progress is narrowed to int by the cast before it is stored
                        // on the bean.
                        tempBean.setProgress((int) taskInfo.getCurrenProgress());
                        tempBean.setDownloadId(taskInfo.getDownloadId());
                        // The path is rebuilt from the task's folder and file name; for example,
                        // folder /a and file b.zip give /a/b.zip.
                        tempBean.setDownloadPath(new File(taskInfo.getFolder(), taskInfo.getFileName()).getAbsolutePath());
                        fragment.items.remove(i);
                        tempData.setBean(tempBean);
                        fragment.items.add(i, tempData);
                    }
                }
            }
            fragment.uiHandler.obtainMessage(MaterialPackageFragment.LOAD_DING).sendToTarget();
            cursor.close();
        }
    }
}
