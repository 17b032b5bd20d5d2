/*
 * Shows a paged, pull-to-refresh list of downloadable resource items, optionally with one ad row
 * inserted at a policy-given position, and keeps each item's download state in step with the
 * downloader's content provider. Lists come from ResourceListType1Loader through
 * ResourceLoaderCallbacks, which fill the shared items list through ItemAdapter and then overlay
 * the download state; ads come from AdDataLoader into adList. A background DbHandler thread
 * registers DbContentObserver so that later provider changes re-run the overlay, and uiHandler
 * redraws the list on LOAD_DING. initViews must run before initData, because the loaders and
 * callbacks use the adapters and views it creates.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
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
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.config.PolicyModel;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.terrariabox.BaseFragment;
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
 * The fragment itself is the refresh listener of the swipe layout and the load-more listener of
 * the recycler view; both are set in initViews.
 */
public final class MaterialPackageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadingView.LoadingListener, LoadMoreHost.LoadMoreListener {

    private LoadingView loadingView;
    private LinearLayout emptyContainer;
    private RelativeLayout contentLayout;
    private RelativeLayout tipLayout;

    private SwipeRefreshLayout swipeRefresh;
    private LoadRecyclerView recyclerView;
    ItemAdapter adapter;
    private LoadMoreController loadMoreHelper;
    // message sent to the UI handler once the download states are refreshed
    static final int LOAD_DING = 0x2;

    /**
     * loadMoreUrl comes from the last successful list response; when it is null or empty, lazyLoad
     * does not page.
     */
    private String loadMoreUrl;
    private JSONObject requestParams;
    /**
     * loadingMore and refreshing tell ResourceLoaderCallbacks whether to append, replace or do a
     * first load; both are cleared whenever a list load finishes.
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;

    /**
     * items is shared with the adapter, the row listeners and the observers, and mixes resource
     * rows with ad rows; an ad row is an ItemEntity whose ad entity is set.
     */
    List<ResourceDataEntity.ItemEntity> items = new ArrayList<>();
    /**
     * adList accumulates every ad batch the ad loader delivers; AdClickListener cycles through it.
     */
    List<IAd> adList = new ArrayList<>();

    /**
     * adReplaceEnabled is overwritten from the ad's policy each time an ad row is bound, so it
     * reflects the last ad bound.
     */
    boolean adReplaceEnabled;

    /**
     * adIndex selects the ad inserted into a fresh page and the next replacement after an ad
     * click.
     */
    int adIndex = 0;
    private String pageName = "MaterialPackageFragment";

    WrapperAdapter wrapperAdapter;
    Dialog matchDialog;
    Dialog installDialog;
    private BroadcastReceiver downloadReceiver;
    /**
     * adInsertEnabled keeps the last policy's value, so an ad without a policy reuses the previous
     * setting.
     */
    private boolean adInsertEnabled = false;
    private DbHandler dbHandler;
    Handler uiHandler;
    private ContentObserver contentObserver;
    /**
     * receiverRegistered guards unregistering the receiver in initData and onDestroy.
     */
    private boolean receiverRegistered = false;

    /**
     * Ad loader callbacks; the loader id is this object's hashCode, which keeps them apart from id
     * 1 used by the list loader.
     */
    private final LoaderManager.LoaderCallbacks<List<IAd>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<IAd>>() {

        @Override
        public Loader<List<IAd>> onCreateLoader(int id, Bundle args) {
            return new AdDataLoader(getActivity(), "5");
        }

        @Override
        public void onLoadFinished(Loader<List<IAd>> loader, List<IAd> data) {
            if (data != null && data.size() > 0) {

                // An adIndex left over from a longer list is wrapped to 0 so that data.get stays
                // in range.
                if (adIndex >= data.size()) {
                    adIndex = 0;
                }

                final IAd iAd = data.get(adIndex);
                if (iAd != null) {
                    PolicyModel policyModel = iAd.getAdPolicy();
                    if (policyModel != null) {
                        adInsertEnabled = policyModel.isInsertEnabled();
                    }
                    if (adInsertEnabled) {
                        // A positive insert position is one-based, so 3 becomes index 2, while 0
                        // stays 0; a negative position fails the check below and nothing is
                        // inserted.
                        int adPosition = 0;
                        if (policyModel.getInsertPosition() > 0) {
                            adPosition = policyModel.getInsertPosition() - 1;
                        } else {
                            adPosition = policyModel.getInsertPosition();
                        }

                        // The ad is inserted only in front of an existing row: with 5 items,
                        // indices 0 to 4 qualify, so no ad goes past the end or into an empty
                        // list, and addItems inserts it later once a page arrives.
                        if (adPosition >= 0 && items != null && items.size() > 0 && items.size() > adPosition) {
                            ResourceDataEntity ADbean = new ResourceDataEntity();
                            ResourceDataEntity.ItemEntity itemEntity = ADbean.new ItemEntity();
                            itemEntity.setAdEntity(iAd);
                            items.add(adPosition, itemEntity);
                            Map<String, String> map = new HashMap<>();
                            map.put("adSource", "" + iAd.getAdFromType().getFrom());
                            map.put("adPid", "" + iAd.getPid());
                            map.put("adDetail", iAd.getAdDetail());

                            AdEventReporter.enqueueEvent("impression", iAd.getAdPolicy().getPolicyId(), iAd.getBid(), map);
                        }

                    }
                }

                // All ads are kept even when none was inserted, so that addItems and
                // AdClickListener can use them later.
                adList.addAll(data);
                adapter.notifyDataSetChanged();
                wrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<IAd>> loader) {
        }
    };
    private View.OnClickListener retryListener;

    /**
     * Binds the rows of the fragment's items list; each row view holds both a resource layout and
     * an ad layout and shows one of them.
     */
    public final class ItemAdapter extends RecyclerView.Adapter {

        /**
         * fragment lets the row listeners reach the outer fragment through the adapter.
         */
        final MaterialPackageFragment fragment = MaterialPackageFragment.this;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(getActivity()).inflate(
                    R.layout.c7, parent, false);
            return new ItemViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder vh = (ItemViewHolder) holder;
            final ResourceDataEntity.ItemEntity itemEntity = items.get(position);
            if (itemEntity != null) {
                final IAd iAd = itemEntity.getAdEntity();
                if (iAd != null) {
                    // The resource layout is made INVISIBLE rather than GONE, so it still takes up
                    // layout space in the ad row.
                    vh.normalLayout.setVisibility(View.INVISIBLE);
                    vh.adLayout.setVisibility(View.VISIBLE);
                    AppInviteContent.Builder.displayImage(context, iAd.getImageUrl(), vh.adImage);
                    vh.adTitleView.setText(iAd.getTitle());
                    vh.adDescView.setText(iAd.getDesc());
                    vh.adActionView.setText(iAd.getAdPolicy().getActionText());

                    // Each bind of an ad row overwrites the fragment-wide adReplaceEnabled that
                    // AdClickListener reads.
                    adReplaceEnabled = iAd.getAdPolicy().isReplaceOnClick();
                    if (iAd.getAdPolicy().isShowAdMark()) {
                        vh.adMarkView.setVisibility(View.VISIBLE);
                    } else {
                        vh.adMarkView.setVisibility(View.GONE);
                    }
                    // A new AdClickListener carrying this bind position is handed to the ad every
                    // time the row is bound.
                    iAd.onClick(vh.adLayout, pageName, "", new AdClickListener(MaterialPackageFragment.this, position));
                } else {
                    vh.normalLayout.setVisibility(View.VISIBLE);
                    vh.adLayout.setVisibility(View.GONE);
                    vh.titleView.setText(itemEntity.getTitle());
                    vh.authorView.setText(getString(R.string.fc, itemEntity.getAuthor()));
                    vh.downloadCountView.setText(itemEntity.getDownloadCount());
                    vh.sizeView.setText(itemEntity.getSize());
                    AppInviteContent.Builder.displayImage(getActivity(), itemEntity.getPic(), vh.picView);

                    // Both branches render the version the same way: "*" is shown as ALL, and any
                    // other value is shown as it stands.
                    if (itemEntity.is_compare() == 1) {
                        if (itemEntity.getVersion().equals("*")) {
                            vh.versionView.setText("ALL");
                        } else {
                            vh.versionView.setText(itemEntity.getVersion());
                        }
                    } else {
                        if (itemEntity.getVersion().equals("*")) {
                            vh.versionView.setText("ALL");
                        } else {

                            vh.versionView.setText(itemEntity.getVersion());
                        }
                    }

                    vh.normalLayout.setOnClickListener(new ResourceClickListener(ItemAdapter.this, itemEntity));
                    // Only items that carry a download bean get a visible download button; for the
                    // others the button is hidden but keeps its space.
                    DownloadInfo.DataBean.GameListBean currentgameItems = itemEntity.getBean();
                    if (currentgameItems != null) {
                        vh.downloadButton.setVisibility(View.VISIBLE);
                        // The bean handed to updateUi and to the row listeners carries the item's
                        // version.
                        currentgameItems.setVersion(itemEntity.getVersion());
                        vh.downloadButton.updateUi(currentgameItems);
                        vh.downloadButton.setOnDownLoadListener(new DownloadButtonListener(ItemAdapter.this, itemEntity));
                        vh.downloadButton.setOnOpenListener(new OpenButtonListener(ItemAdapter.this, itemEntity));
                        vh.downloadButton.setOnDownloadEventListener(new DownloadEventListener());
                    } else {
                        vh.downloadButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            return items.size() == 0 ? 0 : items.size();
        }


        /**
         * Appends a page and then inserts the first ad (adIndex is reset to 0) at its policy
         * position, reporting an impression; a null list leaves everything untouched and sends no
         * notification.
         */
        public final void addItems(List<ResourceDataEntity.ItemEntity> newItems) {
            if (newItems != null) {
                items.addAll(newItems);

                adIndex = 0;
                // insert the current ad at the position given by its policy
                if (adList != null && adList.size() > 0) {
                    if (adIndex >= adList.size()) {
                        adIndex = 0;
                    }

                    final IAd iAd = adList.get(adIndex);
                    if (iAd != null) {
                        PolicyModel policyModel = iAd.getAdPolicy();
                        if (policyModel != null) {
                            adInsertEnabled = policyModel.isInsertEnabled();
                        }
                        if (adInsertEnabled) {
                            int adPosition = 0;
                            if (policyModel.getInsertPosition() > 0) {
                                adPosition = policyModel.getInsertPosition() - 1;
                            } else {
                                adPosition = policyModel.getInsertPosition();
                            }

                            if (adPosition >= 0 && items != null && items.size() > 0 && items.size() > adPosition) {
                                ResourceDataEntity ADbean = new ResourceDataEntity();
                                ResourceDataEntity.ItemEntity itemEntity = ADbean.new ItemEntity();
                                itemEntity.setAdEntity(iAd);
                                items.add(adPosition, itemEntity);
                                Map<String, String> map = new HashMap<>();
                                map.put("adSource", "" + iAd.getAdFromType().getFrom());
                                map.put("adPid", "" + iAd.getPid());
                                map.put("adDetail", iAd.getAdDetail());
                                AdEventReporter.enqueueEvent("impression", iAd.getAdPolicy().getPolicyId(), iAd.getBid(), map);
                            }

                        }
                    }
                }

                // Only the inner adapter is notified here; both callers in ResourceLoaderCallbacks
                // notify wrapperAdapter themselves.
                notifyDataSetChanged();
            }
        }


    }

    /**
     * Finds the views of both layouts once per holder; the download button's text size is set to
     * 14 here rather than on each bind.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;
        public TextView titleView;
        public TextView authorView;
        public TextView versionView;
        public TextView downloadCountView;
        public TextView sizeView;
        public GameDownloadButton downloadButton;
        public RelativeLayout normalLayout;

        public RelativeLayout adLayout;
        public ImageView adImage;
        public TextView adActionView;
        public TextView adTitleView;
        public TextView adDescView;
        public ImageView adMarkView;

        public ItemViewHolder(View view) {
            super(view);
            normalLayout = (RelativeLayout) view.findViewById(R.id.kg);
            adLayout = (RelativeLayout) view.findViewById(R.id.g_);
            picView = (ImageView) view.findViewById(R.id.kh);
            titleView = (TextView) view.findViewById(R.id.h5);
            authorView = (TextView) view.findViewById(R.id.kj);
            versionView = (TextView) view.findViewById(R.id.ki);
            downloadCountView = (TextView) view.findViewById(R.id.kl);
            sizeView = (TextView) view.findViewById(R.id.kn);
            downloadButton = (GameDownloadButton) view.findViewById(R.id.ko);
            downloadButton.setTextSize(14);

            view.findViewById(R.id.kp);
            adImage = (ImageView) view.findViewById(R.id.kq);
            adActionView = (TextView) view.findViewById(R.id.kr);
            view.findViewById(R.id.hc);
            adMarkView = (ImageView) view.findViewById(R.id.ks);
            adTitleView = (TextView) view.findViewById(R.id.gc);
            adDescView = (TextView) view.findViewById(R.id.ge);

        }
    }

    /**
     * Runs on the background HandlerThread created in initData: message 1 registers the content
     * observer, and message 3 runs the same download-state overlay as DbContentObserver.
     */
    final class DbHandler extends Handler {

        private MaterialPackageFragment context;

        public DbHandler(Looper looper) {
            super(looper);
            this.context = MaterialPackageFragment.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Registering from this thread does not change where callbacks run, because
                    // DbContentObserver was built with uiHandler and onChange is dispatched
                    // through it.
                    context.getActivity().getContentResolver().registerContentObserver(DownloaderProvider.CONTENT_URI, false, contentObserver);
                }
                break;
                case 3: {
                    Cursor cursor = null;
                    for (int index = items.size() - 1; index >= 0; index--) {
                        ResourceDataEntity.ItemEntity tempData = items.get(index);
                        if (tempData.getBean() != null) {
                            ResourceDataEntity ADbean = new ResourceDataEntity();
                            ResourceDataEntity.ItemEntity itemEntity = ADbean.new ItemEntity();
                            tempData.getBean().setDownloadStatus(0);
                            items.remove(index);
                            items.add(index, tempData);
                        }
                    }

                    if (getActivity() != null) {
                        cursor = getActivity().getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
                    }
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            DownloadTaskInfo taskInfo = DownloadService.cursorToTaskInfo(cursor);
                            for (int i = items.size() - 1; i >= 0; i--) {
                                ResourceDataEntity.ItemEntity tempData = items.get(i);
                                DownloadInfo.DataBean.GameListBean tempBean = tempData.getBean();
                                if (tempBean != null && TextUtils.equals(taskInfo.getGameId(), "" + tempBean.getGameId())) {
                                    tempBean.setDownloadStatus(taskInfo.getStatus());
                                    tempBean.setProgress((int) taskInfo.getCurrenProgress());
                                    tempBean.setDownloadId(taskInfo.getDownloadId());
                                    tempBean.setDownloadPath(new File(taskInfo.getFolder(), taskInfo.getFileName()).getAbsolutePath());
                                    items.remove(i);
                                    tempData.setBean(tempBean);
                                    items.add(i, tempData);
                                }
                            }
                        }
                        // The items are updated on this background thread, and the redraw is
                        // handed to uiHandler as LOAD_DING.
                        uiHandler.obtainMessage(LOAD_DING).sendToTarget();
                        cursor.close();
                    }
                }

                break;
                default:
                    break;
            }
        }
    }

    /**
     * The handlers and listeners are built in the constructor so they exist before any lifecycle
     * callback; new Handler() binds to the constructing thread's looper.
     */
    public MaterialPackageFragment() {
        super();

        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD_DING: {
                        // Only the wrapper adapter is notified on LOAD_DING.
                        wrapperAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }

        };
        contentObserver = new DbContentObserver(this, uiHandler);

        // Retry shows the loading state again and re-runs initData, which rebuilds the db thread
        // and the receiver as well as reloading the list.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setLoadingType(0);
                initData();
            }
        };
    }

    public static MaterialPackageFragment newInstance() {
        MaterialPackageFragment fragment = new MaterialPackageFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.c6;
    }

    /**
     * Builds the list: the inner ItemAdapter is wrapped in WrapperAdapter with the load-more
     * footer, and the recycler view gets the wrapper. It then starts the ad loader, so ads may
     * arrive before or after the first page.
     */
    @Override
    public void initViews(View view) {

        loadingView = (LoadingView) findViewById2(R.id.kf);
        emptyContainer = (LinearLayout) view.findViewById(R.id.k6);
        contentLayout = (RelativeLayout) findViewById2(R.id.j9);
        tipLayout = (RelativeLayout) view.findViewById(R.id.k7);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.kd);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.b8);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.ke);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRvLoadMoreListener(this);
        loadMoreHelper = new LoadMoreController(getActivity(), recyclerView);
        adapter = new ItemAdapter();

        wrapperAdapter = new WrapperAdapter<>(adapter);
        wrapperAdapter.addFooterView(loadMoreHelper.getFooterView());

        recyclerView.setAdapter(wrapperAdapter);

        // requestParams is sent as its JSON string with every list request; a JSONException from
        // put is only printed.
        requestParams = new JSONObject();
        try {
            requestParams.put("fm_type", UrlPaths.materialType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoaderManager loaderManager = getLoaderManager();
        // restartLoader drops any earlier ad load under the same id and starts a new one.
        loaderManager.restartLoader(loaderCallbacks.hashCode(), null, loaderCallbacks);
    }

    /**
     * Can run more than once through retry: it quits the previous db thread's looper and
     * unregisters the previous receiver before creating new ones.
     */
    @Override
    public void initData() {
        refreshTipVisibility();
        if (dbHandler != null) {
            dbHandler.getLooper().quit();
        }
        HandlerThread handlerThread = new HandlerThread("listent_db_thread");
        handlerThread.start();
        dbHandler = MaterialPackageFragment.this.new DbHandler(handlerThread.getLooper());
        // Message 1 makes the new thread register the content observer.
        dbHandler.obtainMessage(1).sendToTarget();
        LoaderManager loaderManager = getLoaderManager();
        // Loader id 1 is shared by the first load, refresh and load-more, so each restart replaces
        // the previous list request.
        loaderManager.restartLoader(1, null, new ResourceLoaderCallbacks(getArguments().getString("requestUrl"), requestParams.toString()));
        IntentFilter intentFilter = new IntentFilter("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION");
        intentFilter.addAction("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION");
        if (downloadReceiver != null && receiverRegistered) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new DownloadResultReceiver();
        getActivity().registerReceiver(downloadReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Picks the first installed of two game package names; the rows' download and open
        // listeners and refreshTipVisibility check this value.
        AppConstants.terrariaPackage = AppInviteContent.Builder.firstInstalledPackage(getActivity(), "com.and.games505.TerrariaPaid",
                "com.and.games505.Terraria");
        refreshTipVisibility();
        Analytics.recordCodedEvent("page_show_result_MaterialPackageFragment", "0", "MaterialPackageFragment", "", "", "");
    }

    /**
     * Shows the tip bar, which opens the versions manager, only while the package in
     * AppConstants.terrariaPackage is not installed; it does nothing before initViews has found
     * the layout.
     */
    private void refreshTipVisibility() {
        if (tipLayout != null) {
            boolean terrariapkg = AppInviteContent.Builder.isPackageInstalled(getActivity(), AppConstants.terrariaPackage);
            if (!terrariapkg) {
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VersionsManagerActivity.start(getActivity());
                        Analytics.recordCodedEvent("click_jump_VersionsManagerActivity", "0", "MaterialPackageFragment", "", "", "");
                    }
                });
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds and shows the modal version dialog and stores it in matchDialog for the cancel and
     * confirm listeners. Empty texts keep the layout's own texts. Whether message is empty,
     * together with openMode, picks one of four analytics events; for example, openMode true with
     * a message records the open-not-matched event.
     */
    void showVersionDialog(String message, String cancelText, String confirmText, boolean openMode) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.c_, null);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialogView.findViewById(R.id.l9)).setText(message);
        }
        TextView cancelView = (TextView) dialogView.findViewById(R.id.la);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        cancelView.setOnClickListener(new FragmentDismissListener(this));
        TextView confirmView = (TextView) dialogView.findViewById(R.id.lb);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(new VersionJumpClickListener(this, openMode, confirmText));
        matchDialog = AppInviteContent.Builder.showModalDialog(getActivity(), dialogView);
        if (openMode) {
            if (!TextUtils.isEmpty(message)) {
                Analytics.recordCodedEvent("page_show_result_open_NoMatched_Dialog", "0", "MaterialPackageFragment", "", "", "");
            } else {
                Analytics.recordCodedEvent("page_show_result_open_NoinstallGame_Dialog", "0", "MaterialPackageFragment", "", "", "");
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                Analytics.recordCodedEvent("page_show_result_NoMatched_Dialog", "0", "MaterialPackageFragment", "", "", "");
            } else {
                Analytics.recordCodedEvent("page_show_result_NoinstallGame_Dialog", "0", "MaterialPackageFragment", "", "", "");
            }
        }
    }

    @Override
    public void lazyLoad() {
        // Paging starts only when no page request is running and the last response gave a next
        // URL.
        if (!loadingMore && !TextUtils.isEmpty(loadMoreUrl)) {
            loadingMore = true;
            // onLoadFinished hides the footer again.
            loadMoreHelper.setFooterVisibility(View.VISIBLE);
            LoaderManager loaderManager = getLoaderManager();
            // Restarting loader 1 with a new callbacks object for loadMoreUrl replaces any running
            // list load.
            loaderManager.restartLoader(1, null, new ResourceLoaderCallbacks(loadMoreUrl, requestParams.toString()));
        }
    }

    @Override
    public void onRetry() {
        // Puts the loading view back into loading type 0 and hides the content layout.
        loadingView.setLoadingType(0);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Tears down what initData set up: the receiver, the db thread's looper, and the content
     * observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null && receiverRegistered) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        if (dbHandler != null) {
            dbHandler.getLooper().quit();
        }
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.trackPageEnd(getContext(), "MaterialPackageFragment");
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is running; a refresh clears any load-more flag and hides the
        // footer so that the response replaces the list.
        if (!refreshing) {
            refreshing = true;
            loadingMore = false;
            loadMoreHelper.setFooterVisibility(View.GONE);
            LoaderManager loaderManager = getLoaderManager();
            loaderManager.restartLoader(1, null, new ResourceLoaderCallbacks(getArguments().getString("requestUrl"), requestParams.toString()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackPageStart(getContext(), "MaterialPackageFragment");
    }

    /**
     * Handles the result of one list request; the loadingMore and refreshing flags at finish time
     * decide between append, replace and first load.
     */
    public final class ResourceLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        private MaterialPackageFragment fragment;
        private String url;
        private String params;

        public ResourceLoaderCallbacks(String url, String params) {
            this.fragment = MaterialPackageFragment.this;
            this.url = url;
            this.params = params;
        }

        @Override
        public Loader<ResourceEntity> onCreateLoader(int id, Bundle args) {
            return new ResourceListType1Loader(fragment.getContext(), url, params);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            ResourceEntity bean = (ResourceEntity) data;
            fragment.swipeRefresh.setRefreshing(false);
            if (bean != null) {
                // Each successful response updates the next page URL and turns paging on or off to
                // match.
                fragment.loadMoreUrl = bean.getData().getLoadMoreUrl();

                if (!TextUtils.isEmpty(fragment.loadMoreUrl)) {
                    fragment.loadMoreHelper.enableLoadMore();
                } else {
                    fragment.loadMoreHelper.disableLoadMore();
                }

                // Append path: the new page goes straight into items without going through
                // addItems, so no ad is inserted into it.
                if (fragment.loadingMore) {
                    List<ResourceDataEntity.ItemEntity> moreItems = bean.getData().getmaterial_list();
                    if (moreItems != null) {
                        fragment.items.addAll(moreItems);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.wrapperAdapter.notifyDataSetChanged();
                    fragment.loadMoreHelper.setFooterVisibility(View.GONE);
                } else if (fragment.refreshing) {
                    // Refresh path: items is cleared before addItems, which inserts the first ad
                    // again.
                    if (fragment.items.size() > 0) {
                        fragment.items.clear();
                    }
                    fragment.adapter.addItems(bean.getData().getmaterial_list());
                    fragment.wrapperAdapter.notifyDataSetChanged();
                } else {
                    // First-load path: besides adding the page, it hides the loading view and
                    // makes emptyContainer visible.
                    fragment.adapter.addItems(bean.getData().getmaterial_list());
                    fragment.wrapperAdapter.notifyDataSetChanged();
                    fragment.loadingView.setVisibility(View.GONE);
                    fragment.emptyContainer.setVisibility(View.VISIBLE);
                }

                // After any successful load, the download-state overlay runs over the whole list,
                // as DbContentObserver does.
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
                Cursor cursor = null;
                if (getActivity() != null) {
                    cursor = getActivity().getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
                }

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        DownloadTaskInfo taskInfo = DownloadService.cursorToTaskInfo(cursor);
                        for (int i = fragment.items.size() - 1; i >= 0; i--) {
                            ResourceDataEntity.ItemEntity tempData = fragment.items.get(i);
                            DownloadInfo.DataBean.GameListBean tempBean = tempData.getBean();
                            if (tempBean != null && TextUtils.equals(taskInfo.getGameId(), "" + tempBean.getGameId())) {
                                tempBean.setDownloadStatus(taskInfo.getStatus());
                                tempBean.setProgress((int) taskInfo.getCurrenProgress());
                                tempBean.setDownloadId(taskInfo.getDownloadId());
                                tempBean.setDownloadPath(new File(taskInfo.getFolder(), taskInfo.getFileName()).getAbsolutePath());
                                fragment.items.remove(i);
                                tempData.setBean(tempBean);
                                fragment.items.add(i, tempData);
                            }
                        }
                    }
                    uiHandler.obtainMessage(LOAD_DING).sendToTarget();
                    cursor.close();
                }
            } else {
                // On a null result: a failed page load shows a toast, a failed refresh shows
                // nothing, and a failed first load switches the loading view to its retry state
                // with retryListener.
                if (fragment.loadingMore) {
                    BottomToast.showToastById(R.string.h0);
                } else if (!fragment.refreshing) {
                    BottomToast.showToastText(fragment.getString(R.string.gu));
                    fragment.loadingView.setLoadingType(1);
                    fragment.loadingView.setRetryListener(retryListener);
                }
            }

            // Both flags are cleared whatever the outcome, so a new refresh or page load can
            // start.
            fragment.loadingMore = false;
            fragment.refreshing = false;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

}
