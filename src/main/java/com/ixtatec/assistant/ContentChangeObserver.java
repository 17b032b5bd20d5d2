/*
 * Keeps the start page in step with the download provider. StartFragment registers this observer
 * on the download tasks URI, and because it is built with the UI handler, onChange runs on that
 * handler's thread. With Terraria installed, it rebuilds gameList from the downloaded-games URI
 * and posts QUERY_CHANGE, so UiHandler redoes the head entry and the selection. Otherwise it
 * refreshes the download state of downloadedGames from the task rows and posts
 * UPDATE_DOWNLOAD_STATE. The two branches repeat WorkHandler's QUERY_CHANGE_POPUP and QUERY_CHANGE
 * work.
 */
package com.ixtatec.assistant;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;

import java.io.File;

final class ContentChangeObserver extends ContentObserver {
    private StartFragment fragment;

    ContentChangeObserver(StartFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // The list that gets refreshed depends on the install state at the moment of the change,
        // not on the URI that changed.
        if (fragment.terrariaInstalled) {
            // gameList is emptied before the query. If the cursor is null, the list stays empty
            // and UiHandler then shows the default name with pack index 0.
            fragment.gameList.clear();
            Cursor cursor = fragment.getContext().getContentResolver().query
                    (DownloaderProvider.downloadedGamesUri, null, null, null, null);
            if (cursor != null && !cursor.isClosed()) {
                while (cursor.moveToNext()) {
                    try {
                        String fileName = cursor
                                .getString(cursor.getColumnIndex("file_name"));
                        String folder = cursor
                                .getString(cursor.getColumnIndex("folder"));
                        int gameId = cursor
                                .getInt(cursor.getColumnIndex("game_id"));
                        byte[] object = cursor
                                .getBlob(cursor.getColumnIndex("extend_data"));
                        // Icon, version, compare flag and name come from the bean serialized in
                        // the extend_data blob. The game id and path come from the row's own
                        // columns.
                        DownloadInfo.DataBean.GameListBean bean = (DownloadInfo.DataBean.GameListBean)
                                AppInviteContent.Builder.deserialize(object);
                        DownloadInfo.DataBean.GameListBean gameListBean = new
                                DownloadInfo.DataBean.GameListBean();
                        if (bean != null)
                            gameListBean.setIcon(bean.getIcon());
                        gameListBean.setVersion(bean.getVersion());
                        gameListBean.setIs_compare(bean.is_compare());
                        // Same path format as WorkHandler builds, because UiHandler compares these
                        // strings exactly against Builder.getSelectedPackPath().
                        gameListBean.setDownloadPath(folder + File.separator + fileName);
                        gameListBean.setName(bean.getName());
                        gameListBean.setGameId(gameId);
                        fragment.gameList.add(gameListBean);
                    } catch (Exception e) {
                        // rows that cannot be read are skipped
                    }
                }
                cursor.close();
            }
            // No list is attached to this message, so UiHandler keeps the gameList filled above
            // and only adds the head entry and the selection.
            fragment.handler.obtainMessage(StartFragment.StartMessage.QUERY_CHANGE).sendToTarget();
        } else {
            //reset state,rewrite read later/start/suspend/complete/failed
            for (int i = fragment.downloadedGames.size() - 1; i >= 0; i--) {
                // Each bean is put back at its own index, so the order and size of the list stay
                // the same and only the status goes back to 0.
                DownloadInfo.DataBean.GameListBean bean = fragment.downloadedGames.remove(i);
                bean.setDownloadStatus(0);
                fragment.downloadedGames.add(i, bean);
            }
            Cursor cursor = fragment.getContext().getContentResolver().query(DownloaderProvider
                            .downloadTasksUri, null,
                    null, null, null);
            if (cursor != null && !cursor.isClosed()) {
                while (cursor.moveToNext()) {
                    DownloadTaskInfo downloadInfo = DownloadService
                            .fromCursor(cursor);
                    // Every bean with a matching id takes the task's values, and if several tasks
                    // share an id, the last row read wins. Ids are compared as strings: task "12"
                    // matches bean 12 because "" + 12 is "12", so Integer.valueOf below parses a
                    // string that is known to be numeric.
                    for (int i = fragment.downloadedGames.size() - 1; i >= 0; i--) {
                        DownloadInfo.DataBean.GameListBean bean = fragment.downloadedGames
                                .get(i);
                        if (TextUtils.equals(downloadInfo.getGameId(), "" + bean
                                .getGameId())) {
                            bean.setDownloadStatus(downloadInfo.getStatus());
                            bean.setProgress((int) downloadInfo
                                    .getCurrenProgress());
                            bean.setDownloadId(downloadInfo.getDownloadId());
                            bean.setGameId(Integer.valueOf(downloadInfo.getGameId()));
                            // This path is built with File.getAbsolutePath and goes into
                            // downloadedGames, which UiHandler's path comparison does not read.
                            String filePath = new File(downloadInfo.getFolder(),
                                    downloadInfo.getFileName()).getAbsolutePath();
                            bean.setDownloadPath(filePath);
                            fragment.downloadedGames.remove(i);
                            fragment.downloadedGames.add(i, bean);
                        }
                    }
                }
                cursor.close();
            }
            // Posted even when the cursor was null, so the recycler always redraws after a change.
            fragment.handler.obtainMessage(StartFragment.StartMessage.UPDATE_DOWNLOAD_STATE).sendToTarget();
        }
    }
}
