/*
 * A fragment that shows a paged, pull-to-refresh list of downloadable resource items from
 * ResourceListType2Loader, with ad rows from AdDataLoader placed into the same items list at a
 * position set by each ad's policy. ItemAdapter and ResourceLoaderCallbacks both read and change
 * the shared items list, and the loadingMore and refreshing flags decide whether a finished load
 * appends, replaces or fills the list for the first time. After each successful load, and whenever
 * the downloader provider's content changes, every item's download state is reset and then copied
 * again from the provider's rows, and message 112 on the handler field redraws both adapters. Each
 * row's download or open button checks that the required package is installed and, when asked,
 * that its version matches, before handing the downloaded file to PluginInstaller. initViews must
 * run before initData, because initData reads requestParams, which initViews builds.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.ad.AdInformationFlowView;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.config.PolicyModel;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.terrariabox.BaseFragment;
import com.ixtatec.assistant.terrariabox.modResource.detail.ResourceDetailActivity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDataEntity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceEntity;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.utilities.UrlPaths;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.GameDownloadButton;
import com.ixtatec.assistant.widgets.LoadingView;
import com.ixtatec.assistant.widgets.refresh.LoadMoreController;
import com.ixtatec.assistant.widgets.refresh.LoadMoreHost;
import com.ixtatec.assistant.widgets.refresh.LoadRecyclerView;
import com.ixtatec.assistant.widgets.refresh.WrapperAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh, click, ad-flow, retry and load-more callbacks, so the views wired in
 * initViews and the ad and list widgets can call back into this fragment.
 */
public final class ArchiveFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdInformationFlowView.AdFlowListener, LoadingView.LoadingListener, LoadMoreHost.LoadMoreListener {
    /**
     * The dialog from the latest showResultDialog call, kept so that dialog's own buttons can
     * dismiss it; each call overwrites it.
     */
    Dialog resultDialog;
    /**
     * Modal dialog shown while PluginInstaller works; onStart sets it and each of the four install
     * outcomes dismisses it.
     */
    Dialog guideDialog;
    /**
     * The single list behind ItemAdapter: resource rows and ad rows share it, an ad row being an
     * ItemEntity whose ad entity is set. Loads, ad insertion, ad replacement and the
     * download-state pass all change it, so inserting or dropping an ad shifts the positions of
     * every later row.
     */
    List<ResourceDataEntity.ItemEntity> items = new ArrayList();
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private RelativeLayout tipLayout;
    private SwipeRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private ItemAdapter adapter;
    private LoadMoreController loadMoreController;
    private WrapperAdapter wrapperAdapter;
    /**
     * Next-page URL from the last successful load; when it is null or empty, lazyLoad returns at
     * once and the footer shows the no-more state.
     */
    private String loadMoreUrl;
    /**
     * JSON body sent with every resource request, holding the fm_type key set in initViews.
     */
    private JSONObject requestParams;
    private BroadcastReceiver downloadReceiver;
    /**
     * Handler on the background HandlerThread started in initData; quitting its looper ends that
     * thread.
     */
    private ListenerHandler listenerHandler;
    /**
     * Index into adList of the ad placed last; addItems resets it to 0, replaceAdItem moves it
     * forward with wraparound, and the ad loader resets it when it is past the end of a new list.
     */
    private int adIndex = 0;
    /**
     * True while a next-page load runs; it blocks a second lazyLoad and tells onLoadFinished to
     * append rather than replace.
     */
    private boolean loadingMore = false;
    /**
     * True while a pull-to-refresh load runs; it blocks a second refresh and tells onLoadFinished
     * to clear items before refilling them.
     */
    private boolean refreshing = false;
    /**
     * Every ad list delivered by AdDataLoader is appended here, so it grows with each finished ad
     * load; addItems and replaceAdItem draw from it.
     */
    private List<IAd> adList = new ArrayList();
    /**
     * Last enabled flag read from an ad policy; when a policy is null the earlier value is kept.
     */
    private boolean adEnabled = false;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; code on other threads posts message 112 here to have both adapters
     * redrawn on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 112:
                    // The RecyclerView holds wrapperAdapter rather than adapter, so both are
                    // notified for the list and its footer to redraw.
                    adapter.notifyDataSetChanged();
                    wrapperAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Runs the download-state pass whenever DownloaderProvider.CONTENT_URI changes. Because it was
     * built with handler, onChange runs on handler's thread, even though the registration is made
     * from the listener thread.
     */
    private ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            DownloadInfo.DataBean.GameListBean mGameListBean;
            //遍历items数组中的每个item，将bean实体中的下载状态清空
            for (int i = items.size() - 1; i >= 0; i--) {
                ResourceDataEntity.ItemEntity itemEntity = items.get(i);
                mGameListBean = itemEntity.getBean();
                if (mGameListBean != null) {
                    ResourceDataEntity dataEntity = new ResourceDataEntity();
                    ResourceDataEntity.ItemEntity entity = dataEntity.new ItemEntity();
                    // Resetting every row to status 0 before reading the cursor means a row whose
                    // task has left the provider ends at 0 instead of keeping its old progress.
                    mGameListBean.setDownloadStatus(0);
                    items.remove(i);
                    items.add(i, itemEntity);
                }
            }
            Cursor cursor = null;
            // getActivity() is null once the fragment has no activity; then no query runs, the
            // method returns early and no redraw is posted.
            if (getActivity() != null) {
                cursor = getActivity().getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
            }
            if (cursor == null) {
                return;
            }
            // Each provider row is compared with every item whose bean game id, written as a
            // decimal string, equals the task's game id, e.g. a bean game id 42 matches a task
            // game id "42". When several provider rows match one item, the last row in cursor
            // order is the one that stays.
            while (cursor.moveToNext()) {
                DownloadTaskInfo taskInfo = DownloadService.readTaskInfo(cursor);
                //将数据库中下载数据，添加给items中相关的downloadStatus，downloadId，progress等字段
                for (int i = items.size() - 1; i >= 0; i--) {
                    ResourceDataEntity.ItemEntity itemEntity = items.get(i);
                    mGameListBean = itemEntity.getBean();
                    if (mGameListBean != null && TextUtils.equals(taskInfo.getGameId(), "" + mGameListBean.getGameId())) {
                        mGameListBean.setDownloadStatus(taskInfo.getStatus());
                        mGameListBean.setProgress((int) taskInfo.getCurrenProgress());
                        mGameListBean.setDownloadId(taskInfo.getDownloadId());
                        // The stored download path is the task's folder joined with its file name,
                        // made absolute; the open flow later passes this path to hasDownloadedFile
                        // and PluginInstaller.
                        File file = new File(taskInfo.getFolder(), taskInfo.getFileName());
                        mGameListBean.setDownloadPath(file.getAbsolutePath());
                        items.remove(i);
                        itemEntity.setBean(mGameListBean);
                        items.add(i, itemEntity);
                    }
                }
            }
            // The redraw is queued on handler and runs after this callback returns; the cursor is
            // closed right after queuing.
            handler.obtainMessage(112).sendToTarget();
            cursor.close();
        }
    };

    public static ArchiveFragment newInstance() {
        ArchiveFragment fragment = new ArchiveFragment();
        fragment.setArguments(null);
        return fragment;
    }

    /**
     * Shows the tip bar, which opens VersionsManagerActivity when tapped, only while the package
     * in AppConstants.terrariaPackage is not installed, and hides it otherwise. Before initViews
     * has found tipLayout it does nothing.
     */
    private void updateTipVisibility() {
        if (tipLayout != null) {
            if (!AppInviteContent.Builder.isPackageInstalled(getActivity(), AppConstants.terrariaPackage)) {
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VersionsManagerActivity.start(getActivity());
                        Analytics.reportEvent("click_jump_VersionsManagerActivity", "0", "ArchiveFragment", "", "", "");
                    }
                });
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    //弹出未安装游戏或版本不匹配的提示框
    private void showResultDialog(String message, String cancelText, final String confirmText, final boolean fromOpen) {
        // Empty arguments leave the layout's own texts in place, so callers pass empty strings for
        // the not-installed form and real message and button texts for the version-mismatch form.
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.c_, null);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) customView.findViewById(R.id.l9)).setText(message);
        }
        TextView cancelView = (TextView) customView.findViewById(R.id.la);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        // The cancel button only closes the dialog and reports nothing.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
            }
        });
        TextView confirmView = (TextView) customView.findViewById(R.id.lb);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        // The confirm button opens VersionsManagerActivity, reports which form was clicked and
        // then closes the dialog.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VersionsManagerActivity.start(getActivity());
                // The event name comes from fromOpen, meaning the open button rather than the
                // download button, and from whether confirmText is set, set meaning the mismatch
                // form. For example, fromOpen true with confirmText set reports the open
                // version-not-matched event.
                if (fromOpen) {
                    if (!TextUtils.isEmpty(confirmText)) {
                        Analytics.reportEvent("click_jump_VersionsManagerActivity_open_version_notmatched_dialog", "0", "ArchiveFragment", "", "", "");
                    } else {
                        Analytics.reportEvent("click_jump_VersionsManagerActivity_open_noinstall_game_dialog", "0", "ArchiveFragment", "", "", "");
                    }
                } else if (!TextUtils.isEmpty(confirmText)) {
                    Analytics.reportEvent("click_jump_VersionsManagerActivity_version_notmatched_dialog", "0", "ArchiveFragment", "", "", "");
                } else {
                    Analytics.reportEvent("click_jump_VersionsManagerActivity_noinstall_game_dialog", "0", "ArchiveFragment", "", "", "");
                }
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
            }
        });
        // The returned dialog is stored so both buttons can dismiss it. The page-show event below
        // tells the two forms apart by whether message is set, while the click events use
        // confirmText; callers set all three texts or none, so both tests agree.
        resultDialog = AppInviteContent.Builder.showModalDialog(getActivity(), customView);
        if (fromOpen) {
            if (!TextUtils.isEmpty(message)) {
                Analytics.reportEvent("page_show_result_open_NoMatched_Dialog", "0", "ArchiveFragment", "", "", "");
            } else {
                Analytics.reportEvent("page_show_result_open_NoinstallGame_Dialog", "0", "ArchiveFragment", "", "", "");
            }
        } else if (!TextUtils.isEmpty(message)) {
            Analytics.reportEvent("page_show_result_NoMatched_Dialog", "0", "ArchiveFragment", "", "", "");
        } else {
            Analytics.reportEvent("page_show_result_NoinstallGame_Dialog", "0", "ArchiveFragment", "", "", "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.c6;
    }

    /**
     * Finds the views, wires the refresh and load-more callbacks, wraps ItemAdapter in a
     * WrapperAdapter whose footer is the load-more view, builds requestParams and then starts the
     * ad loader. The ad loader uses the id loaderCallbacks.hashCode(), separate from the id 0 that
     * every resource load uses.
     */
    @Override
    public void initViews(View rootView) {
        loadingView = (LoadingView) rootView.findViewById(R.id.kf);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.k6);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.k7);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.kd);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.b8);
        recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.ke);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRvLoadMoreListener(this);
        findViewById2(R.id.ga);
        findViewById2(R.id.kb);
        findViewById2(R.id.kc);
        findViewById2(R.id.ka);

        loadMoreController = new LoadMoreController(getActivity(), recyclerView);
        adapter = new ItemAdapter();
        wrapperAdapter = new WrapperAdapter(adapter);
        // The footer is added before setAdapter, so the load-more view sits after the last row
        // from the first layout on.
        wrapperAdapter.addFooterView(loadMoreController.getFooterView());
        recyclerView.setAdapter(wrapperAdapter);
        requestParams = new JSONObject();
        try {
            requestParams.put("fm_type", UrlPaths.archiveType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // restartLoader drops any earlier ad loader under this id, so each initViews call fetches
        // ads again.
        getLoaderManager().restartLoader(loaderCallbacks.hashCode(), null, loaderCallbacks);
    }

    /**
     * When replace is true, this rotates to the next ad in adList. With three ads and adIndex 2, the
     * index goes to 3 and wraps to 0. replace true requires a non-empty adList, otherwise adList.get(0)
     * throws. When replace is false, the ad row is dropped with no replacement. position must be a valid
     * index into items.
     */
    final void replaceAdItem(IAd ad, int position, boolean replace) {
        if (replace) {
            adIndex++;
            if (adIndex >= adList.size()) {
                adIndex = 0;
            }
            IAd nAd = adList.get(adIndex);
            items.remove(position);
            ResourceDataEntity entity = new ResourceDataEntity();
            ResourceDataEntity.ItemEntity item = entity.new ItemEntity();
            item.setAdEntity(nAd);
            items.add(position, item);
            Map<String, String> extra = new HashMap<>();
            extra.put("adSource", "" + nAd.getAdFromType().getFrom());
            extra.put("adPid", "" + nAd.getPid());
            extra.put("adDetail", nAd.getAdDetail());
            // Each replacement is reported as a new impression for the incoming ad, with its
            // source, pid and detail as extras.
            AdEventReporter.enqueueEvent("impression", nAd.getAdPolicy().getPlacementId(), nAd.getBid(), extra);
        } else {
            // Dropping the ad row moves every later row up by one index.
            items.remove(position);
        }
        adapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Called through AdInformationFlowView.AdFlowListener and forwards its arguments unchanged to
     * replaceAdItem.
     */
    @Override
    public void onAdReplaced(IAd ad, int position, boolean replace) {
        replaceAdItem(ad, position, replace);
    }

    /**
     * Refreshes the tip bar, restarts the background listener thread and starts the first resource
     * load from the requestUrl argument. When a listener thread already exists, as after a retry,
     * its looper is quit and the observer unregistered first, so only one registration stays
     * active.
     */
    @Override
    public void initData() {
        updateTipVisibility();

        if (listenerHandler != null) {
            listenerHandler.getLooper().quit();
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }
        HandlerThread listenerThread = new HandlerThread("listent_db_thread");
        listenerThread.start();
        listenerHandler = new ListenerHandler(listenerThread.getLooper());
        // Registering the observer is left to the new thread's handler instead of being done here.
        listenerHandler.obtainMessage(ListenerHandler.REGISTER_CONTENT_OBSERVER).sendToTarget();
        // Neither loadingMore nor refreshing is set here, so onLoadFinished treats the result as a
        // first load: it fills the list through addItems and swaps the loading view for the
        // content.
        getLoaderManager().restartLoader(0, null, new ResourceLoaderCallbacks(getArguments().getString("requestUrl"), requestParams.toString()));
    }

    @Override
    public void initListener() {

    }

    /**
     * Each time the page becomes visible, the result of firstInstalledPackage over the two listed
     * package names is stored in AppConstants.terrariaPackage and the tip bar is updated from it.
     * When AppConstants.packageName is installed, the list redraws so its download buttons are
     * bound again.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        AppConstants.terrariaPackage = AppInviteContent.Builder.firstInstalledPackage(getActivity(), "com.and.games505.TerrariaPaid", "com.and.games505.Terraria");

        updateTipVisibility();

        if (AppInviteContent.Builder.isPackageInstalled(context, AppConstants.packageName)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        Analytics.reportEvent("page_show_result_ArchiveAndMaterialFragment", "0", "ArchiveFragment", "", "", "");
    }

    /**
     * Load-more entry point from the list's scroll. It returns at once while a load-more runs or
     * when there is no next page; otherwise it sets the footer to state 0 and loads loadMoreUrl.
     */
    @Override
    public void lazyLoad() {
        if (loadingMore || TextUtils.isEmpty(loadMoreUrl))
            return;
        loadingMore = true;
        loadMoreController.setState(0);
        // This uses the same loader id 0 as the first load and refresh, so restartLoader replaces
        // any resource load still running under that id.
        getLoaderManager().restartLoader(0, null, new ResourceLoaderCallbacks(loadMoreUrl, requestParams.toString()));
    }

    /**
     * Puts the loading view into type 0 and hides the content; this method itself sends no
     * request.
     */
    @Override
    public void onRetry() {
        loadingView.setLoadingType(0);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // receiverRegistered keeps a second attach without a detach in between from registering a
        // second receiver.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION");
            intentFilter.addAction("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION");
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION")) {
                        Analytics.reportActionEvent("action_resource_download_success", "ArchiveFragment", "", "", "", "");
                    } else if (intent.getAction().equals("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION")) {
                        Analytics.reportActionEvent("action_resource_download_fail", "ArchiveFragment", "", "", "", "");
                    }
                }
            };
            getActivity().registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * Paired between onAttach and onDetach; onDetach clears it before unregistering, so it ends
     * false even when unregistering throws.
     */
    private boolean receiverRegistered = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Unregisters the download receiver; any exception from unregisterReceiver is printed and
     * otherwise ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                getActivity().unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(getContext(), "ArchiveFragment");
    }

    /**
     * Stops the listener thread and unregisters contentObserver; the activity check skips
     * unregistering when the fragment no longer has an activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listenerHandler != null) {
            listenerHandler.getLooper().quit();
            listenerHandler = null;
        }
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    /**
     * Ignored while a refresh is already running. Clearing loadingMore makes onLoadFinished clear
     * and refill the list for this result instead of appending to it, and the restart under id 0
     * replaces any load-more still in flight.
     */
    @Override
    public void onRefresh() {
        if (refreshing)
            return;
        refreshing = true;
        loadingMore = false;
        getLoaderManager().restartLoader(0, null, new ResourceLoaderCallbacks(getArguments().getString("requestUrl"), requestParams.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(getContext(), "ArchiveFragment");
    }

    /**
     * Callbacks for the ad loader. When a non-empty ad list arrives, the ad at adIndex may be
     * inserted into items at its policy position, and the whole list is then appended to adList
     * whether or not an ad was inserted.
     */
    private final LoaderManager.LoaderCallbacks<List<IAd>> loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader<List<IAd>> onCreateLoader(int id, Bundle args) {
            return new AdDataLoader(getActivity(), "5");
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            List<IAd> list = (List<IAd>) data;
            if (list != null && list.size() > 0) {
                if (adIndex >= list.size()) {
                    adIndex = 0;
                }
                IAd ad = list.get(adIndex);
                if (ad != null) {
                    PolicyModel policy = ad.getAdPolicy();
                    if (policy != null) {
                        adEnabled = policy.isAdEnabled();
                    }
                    if (adEnabled) {
                        // Policy positions count from 1: a position of 3 inserts at index 2,
                        // making the ad the third row; 0 stays 0, and a negative position fails
                        // the check below.
                        int position = 0;
                        if (policy.getPosition() > 0)
                            position = policy.getPosition() - 1;
                        else
                            position = policy.getPosition();
                        // The ad goes in only when its index lies inside the current list; for
                        // example index 4 needs at least 5 items. An ad load that finishes before
                        // any resources arrive therefore inserts nothing here, and the next
                        // addItems call places the first ad from adList.
                        if (position >= 0 && items != null && items.size() > 0 && items.size() > position) {
                            ResourceDataEntity entity = new ResourceDataEntity();
                            ResourceDataEntity.ItemEntity itemEntity = entity.new ItemEntity();
                            itemEntity.setAdEntity(ad);
                            items.add(position, itemEntity);
                            Map<String, String> extra = new HashMap<>();
                            extra.put("adPid", ad.getPid());
                            extra.put("adSource", String.valueOf(ad.getAdFromType().getFrom()));
                            extra.put("adDetail", ad.getAdDetail());
                            AdEventReporter.enqueueEvent("impression", ad.getAdPolicy().getPlacementId(), ad.getBid(), extra);
                        }
                    }
                }
                // adList keeps the ads even when none was inserted, so addItems and replaceAdItem
                // can use them later.
                adList.addAll(list);
                adapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

    /**
     * Adapter over the fragment's items list with one view type; each row switches between its
     * resource layout and its ad layout by visibility.
     */
    public final class ItemAdapter extends RecyclerView.Adapter {

        /**
         * Appends a page of resources, then inserts the first ad from adList at its policy
         * position by the same count-from-1 rule as the ad loader; a null page changes nothing.
         * adIndex is reset to 0 first, so each call starts again from the first ad.
         */
        public final void addItems(List<ResourceDataEntity.ItemEntity> list) {
            if (list == null) {
                return;
            }
            items.addAll(list);
            adIndex = 0;
            if (adList != null && adList.size() > 0) {
                if (adIndex >= adList.size()) {
                    adIndex = 0;
                }
                IAd ad = adList.get(adIndex);
                if (ad != null) {
                    PolicyModel policy = ad.getAdPolicy();
                    if (policy != null) {
                        adEnabled = policy.isAdEnabled();
                    }
                    if (adEnabled) {
                        int position = 0;
                        if (policy.getPosition() > 0)
                            position = policy.getPosition() - 1;
                        else
                            position = policy.getPosition();
                        if (position >= 0 && items != null && items.size() > 0 && items.size() > position) {
                            ResourceDataEntity entity = new ResourceDataEntity();
                            ResourceDataEntity.ItemEntity itemEntity = entity.new ItemEntity();
                            itemEntity.setAdEntity(ad);
                            items.add(position, itemEntity);
                            Map<String, String> extra = new HashMap<>();
                            extra.put("adPid", ad.getPid());
                            extra.put("adSource", String.valueOf(ad.getAdFromType().getFrom()));
                            extra.put("adDetail", ad.getAdDetail());
                            AdEventReporter.enqueueEvent("impression", ad.getAdPolicy().getPlacementId(), ad.getBid(), extra);
                        }
                    }
                }
            }
            // Only this inner adapter is notified here; the callers in ResourceLoaderCallbacks
            // notify wrapperAdapter afterwards.
            notifyDataSetChanged();
        }

        /**
         * Ad rows live in items too, so the count includes them along with the resource rows.
         */
        @Override
        public int getItemCount() {
            return items.size() == 0 ? 0 : items.size();
        }

        /**
         * Binds either an ad row or a resource row into the same holder. Handlers are set again on
         * every bind, so a recycled holder acts for the item now at this position.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            final ResourceDataEntity.ItemEntity entity = items.get(position);
            if (entity == null) {
                return;
            }
            IAd ad = entity.getAdEntity();
            final IAd finalAd = ad;
            if (finalAd != null) {
                // The resource layout is hidden with INVISIBLE, so it still takes part in layout,
                // while the resource path below hides adLayout with GONE.
                itemHolder.itemLayout.setVisibility(View.INVISIBLE);
                itemHolder.adLayout.setVisibility(View.VISIBLE);
                AppInviteContent.Builder.displayImage(context, ad.getImageUrl(), itemHolder.adImage);
                itemHolder.adTitle.setText(ad.getTitle());
                itemHolder.adDesc.setText(ad.getDesc());
                itemHolder.adButton.setText(ad.getAdPolicy().getButtonText());
                PolicyModel policy = ad.getAdPolicy();
                if (policy.isShowAdTag()) {
                    itemHolder.adTag.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.adTag.setVisibility(View.GONE);
                }
                // The ad is handed adLayout and a listener; a click it reports back sends a click
                // event and schedules the replacement below.
                ad.onClick(itemHolder.adLayout, "ArchiveFragment", "", new IAd.AdInteractionListener() {
                    @Override
                    public void onAdExposed(IAd ad) {
                    }

                    @Override
                    public void onAdClicked(final IAd clickedAd) {
                        Map<String, String> extra = new HashMap<>();
                        extra.put("adSource", "" + clickedAd.getAdFromType().getFrom());
                        extra.put("adPid", "" + clickedAd.getPid());
                        extra.put("adDetail", clickedAd.getAdDetail());
                        AdEventReporter.enqueueEvent("click", clickedAd.getAdPolicy().getPlacementId(), clickedAd.getBid(), extra);
                        // The replacement runs 2000 ms after the click, on a Handler bound to the
                        // clicking thread's looper. It uses the current position of the bound row
                        // and the policy of the ad bound here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int current = items.indexOf(entity);
                                // A negative index means the row left the list during the delay,
                                // for example after a refresh, and no replacement runs.
                                if (current >= 0) {
                                    replaceAdItem(clickedAd, current, finalAd.getAdPolicy().isReplaceAfterClick());
                                }
                            }
                        }, 2000);
                    }
                });
                // Returning here keeps the resource binding below from running on an ad row.
                return;
            }
            itemHolder.itemLayout.setVisibility(View.VISIBLE);
            itemHolder.adLayout.setVisibility(View.GONE);

            itemHolder.title.setText(entity.getTitle());
            itemHolder.downloadCount.setText(entity.getDownloadCount());
            itemHolder.size.setText(entity.getSize());
            itemHolder.author.setText(getString(R.string.fc, entity.getAuthor()));
            AppInviteContent.Builder.displayImage(getActivity(), entity.getPic(), itemHolder.icon);

            // The bean carries the download state written by the provider pass; this bind sets its
            // version before the button is drawn.
            final DownloadInfo.DataBean.GameListBean gameListBean = entity.getBean();
            // With is_compare 1 the bean keeps the item's version, which the open flow later
            // compares with the installed version name; otherwise the bean's version is set empty.
            // In both cases a version of "*" is shown as ALL.
            if (entity.is_compare() == 1) {
                if (entity.getVersion().equals("*")) {
                    itemHolder.version.setText("ALL");
                } else {
                    itemHolder.version.setText(entity.getVersion());
                }
                gameListBean.setVersion(entity.getVersion());
            } else {
                if (entity.getVersion().equals("*")) {
                    itemHolder.version.setText("ALL");
                } else {
                    itemHolder.version.setText(entity.getVersion());
                }
                gameListBean.setVersion("");
            }

            // The button is drawn from the bean after its version was set above.
            itemHolder.downloadButton.updateUi(gameListBean);
            itemHolder.downloadButton.setOnDownLoadListener(new GameDownloadButton.DownLoadListener() {
                @Override
                public void onApkDownload(DownloadInfo.DataBean.GameListBean bean) {
                }

                // Handles the button's zip-download request in three branches: when the package in
                // AppConstants.terrariaPackage is missing, the not-installed dialog appears; when
                // the second listed package is missing, a toast appears; otherwise the
                // version-not-matched dialog appears with the item's version.
                @Override
                public void onZipDownload(DownloadInfo.DataBean.GameListBean bean) {
                    if (!AppInviteContent.Builder.isPackageInstalled(getActivity(), AppConstants.terrariaPackage)) {
                        showResultDialog("", "", "", false);
                        Analytics.reportEvent("click_current_noinstall_game_tip", "0", "ArchiveFragment", "", "", "");
                        return;
                    }
                    if (!AppInviteContent.Builder.isPackageInstalled(getContext(), "com.and.games505.TerrariaPaid")) {
                        BottomToast.showTextRes(R.string.fu);
                        return;
                    }
                    showResultDialog(getString(R.string.gs, entity.getVersion()), getString(R.string.c2), getString(R.string.ez), false);
                    Analytics.reportEvent("click_current_version_notmatched_tip", "0", "ArchiveFragment", "", "", "");
                }
            });

            itemHolder.downloadButton.setOnOpenListener(new GameDownloadButton.OpenListener() {
                @Override
                public void onFileTypeTwoOpen(final DownloadInfo.DataBean.GameListBean bean) {
                    if (!AppInviteContent.Builder.isPackageInstalled(getContext(), AppConstants.terrariaPackage)) {
                        showResultDialog("", "", "", true);

                        Analytics.reportEvent("click_current_open_noinstall_game_tip", "0", "ArchiveFragment", "", "", "");
                        return;
                    }
                    if (bean.is_compare() == 1) {
                        String terrariaVersion = AppInviteContent.Builder.getInstalledVersionName(AppConstants.terrariaPackage);
                        // This is exact string equality, so a bean version of "1.3.0" passes only
                        // when the installed version name is exactly "1.3.0".
                        if (bean.getVersion().equals(terrariaVersion)) {
                            Analytics.reportEvent("click_current_open_game", "0", "ArchiveFragment", "", "", "");
                            // When hasDownloadedFile returns false, a toast appears and no install
                            // starts.
                            if (!AppInviteContent.Builder.hasDownloadedFile(getContext(), String.valueOf(bean.getGameId()), bean.getDownloadPath())) {
                                BottomToast.showText(getContext().getString(R.string.gy));
                                return;
                            }
                            // When canStartGame returns false, a small dialog appears whose button
                            // only closes it, and no install starts.
                            if (!AppInviteContent.Builder.canStartGame(getActivity())) {
                                View customView = View.inflate(getContext(), R.layout.ct, null);
                                final Dialog dialog = AppInviteContent.Builder.showDialog(customView, getContext());
                                customView.findViewById(R.id.i2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                return;
                            }
                            // After onStart shows guideDialog, PluginInstaller reports one of four
                            // outcomes and each one closes guideDialog; success also starts the
                            // game and records this item's resource id, and a missing plugin shows
                            // the not-installed dialog.
                            new PluginInstaller().startInstall(getActivity(), bean.getDownloadPath(), new PluginInstaller.PluginInstallListener() {
                                @Override
                                public void onStart() {
                                    View customView = LayoutInflater.from(getActivity()).inflate(R.layout.cb, null);
                                    guideDialog = AppInviteContent.Builder.showModalDialog(getActivity(), customView);
                                }

                                @Override
                                public void onSuccess() {
                                    if (guideDialog != null) {
                                        guideDialog.dismiss();
                                    }
                                    AppInviteContent.Builder.startGame(getActivity());
                                    AppInviteContent.Builder.setSelectedResourceId(entity.getResourceId());
                                    Analytics.reportEvent("action_state_open_success", "0", "ArchiveFragment", "", "", "");
                                }

                                @Override
                                public void onPluginMissing() {
                                    showResultDialog("", "", "", true);
                                    if (guideDialog != null) {
                                        guideDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFilesMissing() {
                                    if (guideDialog != null) {
                                        guideDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (guideDialog != null) {
                                        guideDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            // On a version mismatch the message and both button texts are set,
                            // which selects the mismatch form and its event names in
                            // showResultDialog.
                            showResultDialog(getString(R.string.gs, entity.getVersion()), getString(R.string.c2), getString(R.string.ez), true);
                            Analytics.reportEvent("click_current_open_version_notmatched_tip", "0", "ArchiveFragment", "", "", "");
                        }
                    } else {
                        Analytics.reportEvent("click_current_open_game", "0", "ArchiveFragment", "", "", "");
                        if (!AppInviteContent.Builder.hasDownloadedFile(getContext(), String.valueOf(bean.getGameId()), bean.getDownloadPath())) {
                            BottomToast.showText(getContext().getString(R.string.gy));
                            return;
                        }
                        // Same install flow as the is_compare branch, but without the version
                        // check and the canStartGame check.
                        new PluginInstaller().startInstall(getActivity(), bean.getDownloadPath(), new PluginInstaller.PluginInstallListener() {
                            @Override
                            public void onStart() {
                                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.cb, null);
                                guideDialog = AppInviteContent.Builder.showModalDialog(getActivity(), customView);
                            }

                            @Override
                            public void onSuccess() {
                                if (guideDialog != null) {
                                    guideDialog.dismiss();
                                }
                                AppInviteContent.Builder.startGame(getActivity());
                                AppInviteContent.Builder.setSelectedResourceId(entity.getResourceId());
                                Analytics.reportEvent("action_state_open_success", "0", "ArchiveFragment", "", "", "");
                            }

                            @Override
                            public void onPluginMissing() {
                                showResultDialog("", "", "", true);
                                if (guideDialog != null) {
                                    guideDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFilesMissing() {
                                if (guideDialog != null) {
                                    guideDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError() {
                                if (guideDialog != null) {
                                    guideDialog.dismiss();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFileTypeOneOpen(DownloadInfo.DataBean.GameListBean bean) {

                }
            });
            // Reports analytics when the button starts a download.
            itemHolder.downloadButton.setOnDownloadEventListener(new GameDownloadButton.DownloadEventListener() {
                @Override
                public void onDownloadStarted() {
                    Analytics.reportEvent("click_current_begin_download", "0", "ArchiveFragment", "", "", "");
                }
            });
            // Tapping the resource part of the row opens ResourceDetailActivity for this item and
            // reports the jump.
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceDetailActivity.start2(getActivity(), entity.getResourceId(), entity.getTitle(), 2);
                    Analytics.reportEvent("click_jump_ResourceDetailActivity", "0", "ArchiveFragment", "", "", "");
                }
            });

        }

        /**
         * Every row uses the same layout, which holds both the resource views and the ad views.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.c7, parent, false);
            return new ItemHolder(rootView);
        }
    }

    /**
     * Callbacks for one resource request; every request builds a new instance carrying its URL and
     * JSON params, and onLoadFinished uses the fragment's loadingMore and refreshing flags to
     * decide how the result changes items.
     */
    public final class ResourceLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        private ArchiveFragment owner = ArchiveFragment.this;
        private String url;
        private String params;

        public ResourceLoaderCallbacks(String url, String params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public Loader<ResourceEntity> onCreateLoader(int id, Bundle args) {
            return new ResourceListType2Loader(owner.getContext(), url, params);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            ResourceEntity entity = (ResourceEntity) data;
            // The refresh spinner stops on every result, whether it succeeded or failed.
            owner.refreshLayout.setRefreshing(false);
            if (entity != null) {
                // A missing next URL switches the footer to the no-more state, after which
                // lazyLoad returns at once.
                owner.loadMoreUrl = entity.getData().getLoadMoreUrl();
                if (!TextUtils.isEmpty(owner.loadMoreUrl)) {
                    owner.loadMoreController.showLoadMore();
                } else {
                    owner.loadMoreController.showNoMore();
                }
                // A load-more appends its page directly, with no ad insertion; a refresh clears
                // items and goes through addItems, which inserts the first ad again; a first load
                // also uses addItems and then swaps the loading view for the content.
                if (loadingMore) {
                    List<ResourceDataEntity.ItemEntity> list = entity.getData().getmaterial_list();
                    if (list != null) {
                        items.addAll(list);
                        owner.adapter.notifyDataSetChanged();
                    }
                    owner.wrapperAdapter.notifyDataSetChanged();
                } else if (refreshing) {
                    if (items.size() > 0) {
                        items.clear();
                    }
                    owner.adapter.addItems(entity.getData().getmaterial_list());
                    owner.wrapperAdapter.notifyDataSetChanged();
                } else {
                    owner.adapter.addItems(entity.getData().getmaterial_list());
                    owner.wrapperAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                //每次数据请求返回时，开始遍历items数组中的每个item，将bean实体中的下载状态清空
                for (int i = items.size() - 1; i >= 0; i--) {
                    ResourceDataEntity.ItemEntity itemEntity = items.get(i);
                    DownloadInfo.DataBean.GameListBean gameListBean = itemEntity.getBean();
                    if (gameListBean != null) {
                        ResourceDataEntity dataEntity = new ResourceDataEntity();
                        ResourceDataEntity.ItemEntity entity1 = dataEntity.new ItemEntity();
                        gameListBean.setDownloadStatus(0);
                        items.remove(i);
                        items.add(i, itemEntity);
                    }
                }
                // The same reset-and-copy pass as contentObserver runs after every successful
                // load, so newly added rows show their provider download state at once.
                Cursor cursor = null;
                if (getActivity() != null) {
                    cursor = getActivity().getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        DownloadTaskInfo taskInfo = DownloadService.readTaskInfo(cursor);
                        //将数据库中下载数据，添加给items中相关的downloadStatus，downloadId，progress等字段
                        for (int i = items.size() - 1; i >= 0; i--) {
                            ResourceDataEntity.ItemEntity itemEntity = items.get(i);
                            DownloadInfo.DataBean.GameListBean gameListBean = itemEntity.getBean();
                            if (gameListBean != null && TextUtils.equals(taskInfo.getGameId(), "" + gameListBean.getGameId())) {
                                gameListBean.setDownloadStatus(taskInfo.getStatus());
                                gameListBean.setProgress((int) taskInfo.getCurrenProgress());
                                gameListBean.setDownloadId(taskInfo.getDownloadId());
                                File file = new File(taskInfo.getFolder(), taskInfo.getFileName());
                                gameListBean.setDownloadPath(file.getAbsolutePath());
                                items.remove(i);
                                itemEntity.setBean(gameListBean);
                                items.add(i, itemEntity);
                            }
                        }
                    }
                    // With a null cursor no redraw message is queued, though the adapters were
                    // already notified above.
                    owner.handler.obtainMessage(112).sendToTarget();
                    cursor.close();
                }
            } else {
                // A failed load-more shows a toast, and the next scroll to the end asks again. A
                // failed first load shows the error state with retry. A failed refresh only stops
                // the spinner.
                if (loadingMore) {
                    BottomToast.showTextRes(R.string.h0);
                    owner.loadMoreController.showLoadMore();
                } else {
                    if (!refreshing) {
                        BottomToast.showText(getString(R.string.gu));
                        loadingView.setLoadingType(1);
                        loadingView.setRetryListener(retryListener);
                    }
                }
            }
            // Both flags are cleared on every result, success or failure, so the next refresh or
            // load-more can start.
            loadingMore = false;
            refreshing = false;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Installed on the loading view after a failed first load; it shows the loading state again
     * and reruns initData, which restarts the listener thread and the first load.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadingView.setLoadingType(0);
            initData();
        }
    };

    /**
     * Looks up every view of the row layout once per holder, both the resource views and the ad
     * views; the download button's text size is fixed at 14.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public RelativeLayout adLayout;
        public ImageView icon;
        public TextView title, version;
        public TextView author, downloadCount, size;
        public GameDownloadButton downloadButton;
        public TextView adTitle, adDesc;
        public TextView adButton;
        public ImageView adImage, adTag;

        public ItemHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.kg);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.g_);
            icon = (ImageView) itemView.findViewById(R.id.kh);
            title = (TextView) itemView.findViewById(R.id.h5);
            author = (TextView) itemView.findViewById(R.id.kj);
            downloadCount = (TextView) itemView.findViewById(R.id.kl);
            size = (TextView) itemView.findViewById(R.id.kn);
            version = (TextView) itemView.findViewById(R.id.ki);
            downloadButton = (GameDownloadButton) itemView.findViewById(R.id.ko);
            downloadButton.setTextSize(14);
            itemView.findViewById(R.id.kp);
            adImage = (ImageView) itemView.findViewById(R.id.kq);
            itemView.findViewById(R.id.hc);
            adTag = (ImageView) itemView.findViewById(R.id.ks);
            adTitle = (TextView) itemView.findViewById(R.id.gc);
            adDesc = (TextView) itemView.findViewById(R.id.ge);
            adButton = (TextView) itemView.findViewById(R.id.kr);
        }
    }

    /**
     * Handler running on the background HandlerThread started in initData. Message 111 registers
     * contentObserver, whose change callbacks still run on handler; message 113 runs the same
     * reset-and-copy pass on this thread and then queues a redraw.
     */
    final class ListenerHandler extends Handler {
        private static final int REGISTER_CONTENT_OBSERVER = 111;
        private ArchiveFragment owner;

        public ListenerHandler(Looper looper) {
            super(looper);
            owner = ArchiveFragment.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadInfo.DataBean.GameListBean mGameListBean;
            switch (msg.what) {
                case REGISTER_CONTENT_OBSERVER:
                    // With notifyForDescendants false, changes to URIs below CONTENT_URI do not
                    // trigger the observer.
                    owner.getActivity().getContentResolver().registerContentObserver(DownloaderProvider.CONTENT_URI, false, owner.contentObserver);
                    break;
                case 113:
                    //遍历items数组中的每个item，将bean实体中的下载状态清空
                    for (int i = this.owner.items.size() - 1; i >= 0; i--) {
                        ResourceDataEntity.ItemEntity itemEntity = items.get(i);
                        mGameListBean = itemEntity.getBean();
                        if (mGameListBean != null) {
                            ResourceDataEntity dataEntity = new ResourceDataEntity();
                            ResourceDataEntity.ItemEntity entity = dataEntity.new ItemEntity();
                            mGameListBean.setDownloadStatus(0);
                            items.remove(i);
                            items.add(i, itemEntity);
                        }
                    }

                    Cursor cursor = null;
                    if (getActivity() != null) {
                        cursor = getActivity().getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
                    }
                    // A null cursor ends handling here, without queuing a redraw.
                    if (cursor == null) {
                        return;
                    }
                    while (cursor.moveToNext()) {
                        DownloadTaskInfo taskInfo = DownloadService.readTaskInfo(cursor);
                        //将数据库中下载数据，添加给items中相关的downloadStatus，downloadId，progress等字段
                        for (int i = items.size() - 1; i >= 0; i--) {
                            ResourceDataEntity.ItemEntity itemEntity = items.get(i);
                            mGameListBean = itemEntity.getBean();
                            if (mGameListBean != null && TextUtils.equals(taskInfo.getGameId(), "" + mGameListBean.getGameId())) {
                                mGameListBean.setDownloadStatus(taskInfo.getStatus());
                                mGameListBean.setProgress((int) taskInfo.getCurrenProgress());
                                mGameListBean.setDownloadId(taskInfo.getDownloadId());
                                File file = new File(taskInfo.getFolder(), taskInfo.getFileName());
                                mGameListBean.setDownloadPath(file.getAbsolutePath());
                                items.remove(i);
                                itemEntity.setBean(mGameListBean);
                                items.add(i, itemEntity);
                            }
                        }
                    }
                    // This code runs on the listener thread, so the redraw is queued on handler to
                    // run on that handler's thread.
                    owner.handler.obtainMessage(112).sendToTarget();
                    cursor.close();
                    break;
            }
        }
    }
}
