/*
 * Lists finished downloads the same way DownloadFragment lists running ones, but reads from
 * DownloaderProvider.DOWNLOADED_URI. initData binds LocalResourceAdapter to downloadList and
 * starts a HandlerThread. It queues message 1 to register observer on CONTENT_URI, then message 3
 * to call loadDownloads. loadDownloads posts the built rows as message 2 to handler, a
 * LocalMessageHandler that refills the list and sets the empty view. Later changes come back
 * through LocalContentObserver. onDestroy unregisters the observer and quits the load thread.
 */
package com.ixtatec.assistant;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.terrariabox.BaseFragment;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.Analytics;

import java.io.File;
import java.util.LinkedList;

public final class LocalResourceFragment extends BaseFragment {
    private RecyclerView recyclerView;
    LocalResourceAdapter adapter;
    /**
     * The adapter's backing list; only message 2 changes it.
     */
    LinkedList<DownloadInfo.DataBean.GameListBean> downloadList = new LinkedList<>();
    /**
     * Bound to the constructing thread's looper. It is declared before observer, which captures it
     * during field initialisation.
     */
    Handler handler = new LocalMessageHandler(this);
    View emptyView;
    private LocalLoadHandler loadHandler;
    private ContentObserver observer = new LocalContentObserver(this, this.handler);

    /**
     * Reads the rows of DOWNLOADED_URI on the calling thread; message 2 puts them in downloadList
     * on the handler's thread. Only ID, name, size, icon, path, status and file type are set.
     * Download ID, progress and speed are left unset.
     */
    static void loadDownloads(LocalResourceFragment host) {
        Cursor cursor = host.context.getContentResolver().query(DownloaderProvider.DOWNLOADED_URI, null,
                null, null, null);
        LinkedList<DownloadInfo.DataBean.GameListBean> rows = null;
        if (cursor != null && !cursor.isClosed()) {
            rows = new LinkedList<>();
            while (cursor.moveToNext()) {
                try {
                    // Deserialized before parseTaskInfo, so a bad extend_data blob throws first
                    // and the catch drops just that row.
                    DownloadInfo.DataBean.GameListBean extendBean = (DownloadInfo.DataBean.GameListBean) AppInviteContent
                            .Builder.deserialize(cursor
                            .getBlob(cursor.getColumnIndex("extend_data")));
                    DownloadTaskInfo info = DownloadService.parseTaskInfo(cursor);
                    // A fresh bean rather than the stored one, so any field not set below keeps
                    // the bean's default.
                    DownloadInfo.DataBean.GameListBean gameListBean = new DownloadInfo.DataBean.GameListBean();
                    gameListBean.setGameId(info.getGameId());
                    gameListBean.setName(extendBean.getName());
                    gameListBean.setTotalSize(info.getTotal());
                    gameListBean.setIcon(extendBean.getIcon());
                    gameListBean.setDownloadPath(new File(info.getFolder(),
                            info.getFileName()).getAbsolutePath());
                    // Every row is marked 105, whatever status the cursor holds.
                    gameListBean.setDownloadStatus(105);
                    gameListBean.setFileType(info.getDownloadFileType());
                    rows.add(gameListBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // Posted even when rows is null; the handler then keeps the old list but still updates the
        // views.
        host.handler.obtainMessage(2, rows).sendToTarget();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.cy;
    }

    @Override
    public final void initViews(View view) {
        this.recyclerView = (RecyclerView) findViewById2(R.id.om);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.emptyView = findViewById2(R.id.ok);
    }

    @Override
    public final void initData() {
        this.adapter = new LocalResourceAdapter(getContext(), this.downloadList,
                "LocalResourceFragment", "");
        this.recyclerView.setAdapter(this.adapter);
        // Notifies while downloadList may still be empty; the real rows arrive with message 2.
        this.adapter.notifyDataSetChanged();
        // Quits any earlier load thread before starting a new one, so a second initData leaves one
        // thread and drops the old queued messages.
        if (this.loadHandler != null) {
            this.loadHandler.getLooper().quit();
        }
        HandlerThread handlerThread = new HandlerThread(AppConstants.dbThreadName);
        handlerThread.start();
        this.loadHandler = new LocalLoadHandler(handlerThread.getLooper());
        this.loadHandler.obtainMessage(1).sendToTarget();
        // Both messages use the same looper, so message 1 registers the observer before message 3
        // loads, and changes during the first load trigger a reload.
        this.loadHandler.obtainMessage(3).sendToTarget();
    }

    @Override
    public final void initListener() {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.observer != null) {
            getContext().getContentResolver().unregisterContentObserver(this.observer);
        }
        if (this.loadHandler != null) {
            // Ends the HandlerThread; nothing queued on it runs afterwards.
            this.loadHandler.getLooper().quit();
        }
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Closes the page timing opened by trackPageStart in onResume.
        Analytics.trackPageEnd(getContext(), "LocalResourceFragment");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.trackPageStart(getContext(), "LocalResourceFragment");
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the shown event only when the fragment becomes visible.
        if (isVisibleToUser) {
            Analytics.recordCodedEvent("page_show_result_LocalResourceFragment", "0",
                    "LocalResourceFragment", "", "DownloadManagerActivity", "");
        }
    }

    /**
     * Handler on the HandlerThread created in initData; it both registers the observer and runs
     * the first load there.
     */
    final class LocalLoadHandler extends Handler {
        private LocalResourceFragment owner;

        public LocalLoadHandler(Looper looper) {
            super(looper);
            this.owner = LocalResourceFragment.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // With notifyForDescendants false, only notices for CONTENT_URI itself reach
                    // observer.
                    this.owner.getContext().getContentResolver().registerContentObserver
                            (DownloaderProvider
                                    .CONTENT_URI, false, this.owner.observer);
                    break;
                case 3:
                    LocalResourceFragment.loadDownloads(this.owner);
                    break;
                default:
                    break;
            }
        }
    }
}
