/*
 * Lists in-progress downloads read from DownloaderProvider. initData gives the adapter
 * downloadList, starts a HandlerThread and queues two messages on its LoadHandler: message 1
 * registers observer on CONTENT_URI, then message 3 runs loadDownloads. loadDownloads turns each
 * DOWNLOADING_URI row into a bean and posts the rows as message 2 to handler, a
 * DownloadMessageHandler that refills downloadList and toggles the views. Each later provider
 * change reaches the observer, which reloads through the same path. onDestroy unregisters the
 * observer and quits the load thread.
 */
package com.ixtatec.assistant;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.terrariabox.BaseFragment;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.refresh.LoadRecyclerView;

import java.io.File;
import java.util.LinkedList;

public final class DownloadFragment extends BaseFragment {
    private LoadRecyclerView recyclerView;
    GameDownloadAdapter adapter;
    View emptyView;
    private LoadHandler loadHandler;
    /**
     * Built during instance construction without a Looper, so it is bound to the thread that
     * creates the fragment. It must be initialised before observer below, because field
     * initialisers run in order and observer captures this.handler.
     */
    Handler handler = new DownloadMessageHandler(this);
    /**
     * Backing list shared with the adapter; only message 2, on handler's thread, changes it.
     */
    LinkedList<DownloadInfo.DataBean.GameListBean> downloadList = new LinkedList();
    private ContentObserver observer = new DownloadContentObserver(this, this.handler);

    /**
     * Reads the rows of the provider on whichever thread calls it: the load thread for message 3,
     * or the handler thread when the observer fires. Message 2 puts them in downloadList on the
     * handler's thread.
     */
    static void loadDownloads(DownloadFragment host) {
        Cursor cursor = host.getContext().getContentResolver().query(DownloaderProvider.DOWNLOADING_URI, null, null, null, null);
        LinkedList<DownloadInfo.DataBean.GameListBean> rows = null;
        // The list is replaced only when the cursor is usable, so a null or closed cursor keeps the
        // rows from the previous load.
        if (cursor != null && !cursor.isClosed()) {
            rows = new LinkedList<>();
            while (cursor.moveToNext()) {
                try {
                    DownloadTaskInfo info = DownloadService.parseTaskInfo(cursor);
                    // A row whose extend_data blob fails to deserialize or cast throws here. The
                    // catch below skips only that row, and the loop goes on.
                    DownloadInfo.DataBean.GameListBean extendBean = (DownloadInfo.DataBean.GameListBean) AppInviteContent.Builder.deserialize(cursor.getBlob(cursor.getColumnIndex(
                            "extend_data")));
                    String icon = extendBean.getIcon();
                    // The bean the download was started with, so that retry finds its url, title and type.
                    DownloadInfo.DataBean.GameListBean gameListBean = extendBean;
                    gameListBean.setDownloadId(info.getDownloadId());
                    gameListBean.setGameId(info.getGameId());
                    gameListBean.setName(extendBean.getName());
                    gameListBean.setProgress((int) info.getCurrenProgress());
                    gameListBean.setFinishedSize(info.getCurrentFinished());
                    gameListBean.setCurrSpeed(info.getDownloadSpeed());
                    gameListBean.setTotalSize(info.getTotal());
                    gameListBean.setIcon(icon);
                    // For folder /sdcard/Download and file name a.apk, the path is
                    // /sdcard/Download/a.apk.
                    gameListBean.setDownloadPath(new File(info.getFolder(),
                            info.getFileName()).getAbsolutePath());
                    gameListBean.setDownloadStatus(info.getStatus());
                    rows.add(gameListBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // Sent even when rows is null, so the handler still hides the oi view and updates the
        // empty view.
        host.handler.obtainMessage(2, rows).sendToTarget();
    }

    @Override // com.ixtatec.assistant.terrariabox.BaseFragment
    public final int getLayoutId() {
        return R.layout.cx;
    }

    @Override // com.ixtatec.assistant.terrariabox.BaseFragment
    public final void initViews(View view) {
        this.recyclerView = (LoadRecyclerView) findViewById2(R.id.ol);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.emptyView = findViewById2(R.id.ok);
    }

    @Override // com.ixtatec.assistant.terrariabox.BaseFragment
    public final void initData() {
        // The adapter gets downloadList. Message 2 refills that list from loadDownloads' rows and
        // calls notifyDataSetChanged.
        this.adapter = new GameDownloadAdapter(getContext(), this.downloadList);
        this.recyclerView.setAdapter(this.adapter);
        // A repeated initData first quits the previous load thread's looper, dropping its pending
        // messages, so only one load thread runs.
        if (this.loadHandler != null) {
            this.loadHandler.getLooper().quit();
        }
        HandlerThread handlerThread = new HandlerThread(AppConstants.dbThreadName);
        handlerThread.start();
        this.loadHandler = new LoadHandler(handlerThread.getLooper());
        // Both messages go to one looper and run in order, so the observer is registered before
        // the first load; a change made during that load still triggers another.
        this.loadHandler.obtainMessage(1).sendToTarget();
        this.loadHandler.obtainMessage(3).sendToTarget();
    }

    @Override // com.ixtatec.assistant.terrariabox.BaseFragment
    public final void initListener() {
    }

    @Override // android.support.v4.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        if (this.observer != null) {
            getContext().getContentResolver().unregisterContentObserver(this.observer);
        }
        if (this.loadHandler != null) {
            // Quitting the looper ends the HandlerThread started in initData, and any queued
            // messages are discarded.
            this.loadHandler.getLooper().quit();
        }
    }

    @Override // android.support.v4.app.Fragment
    public final void onPause() {
        super.onPause();
        // Paired with trackPageStart in onResume under the same page name.
        Analytics.trackPageEnd(getContext(), "DownloadFragment");
    }

    @Override // android.support.v4.app.Fragment
    public final void onResume() {
        super.onResume();
        Analytics.trackPageStart(getContext(), "DownloadFragment");
    }

    @Override // android.support.v4.app.Fragment
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The event is recorded only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            Analytics.recordCodedEvent("page_show_result_DownloadFragment", "0",
                    "DownloadFragment", "", "DownloadManagerActivity", "");
        }
    }

    /**
     * Runs on the HandlerThread from initData, so observer registration and the first load happen
     * away from the thread that created the fragment.
     */
    final class LoadHandler extends Handler {
        private DownloadFragment owner;

        public LoadHandler(Looper looper) {
            super(looper);
            this.owner = DownloadFragment.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // notifyForDescendants is false, so only changes reported for CONTENT_URI
                    // itself reach observer, not changes reported for URIs below it.
                    this.owner.getContext().getContentResolver().registerContentObserver(DownloaderProvider
                            .CONTENT_URI, false, this.owner.observer);
                    return;
                case 3:
                    DownloadFragment.loadDownloads(this.owner);
                    return;
                default:
                    return;
            }
        }
    }
}
