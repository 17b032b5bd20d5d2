/*
 * Shows one paged list of articles or videos, picked by the list_type and show_type arguments, and
 * mixes ads into it. initData starts two loaders at once, one for the first page through
 * ListLoader and one for the ads through AdDataLoader. Whichever finishes second inserts the ads,
 * coordinated by the listLoaded and adsLoaded flags. Each ad's policy interval is summed into an
 * absolute row position, and ads lying beyond the current list stay in insertedAdList until a
 * later page makes it long enough. Pull-to-refresh reloads the first page and requeues the ads,
 * while lazyLoad fetches nextPageUrl and appends.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.config.PolicyModel;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.terrariabox.BaseFragment;
import com.ixtatec.assistant.terrariabox.community.response.ContentListCommonResponse;
import com.ixtatec.assistant.terrariabox.community.response.ContentListResponse;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.LoadingView;
import com.ixtatec.assistant.widgets.refresh.LoadMoreController;
import com.ixtatec.assistant.widgets.refresh.LoadMoreHost;
import com.ixtatec.assistant.widgets.refresh.LoadRecyclerView;
import com.ixtatec.assistant.widgets.refresh.WrapperAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreHost.LoadMoreListener {
    /**
     * True until the first non-empty page is shown; it decides whether the full-screen spinner
     * appears and whether ads are requeued from adList.
     */
    private boolean firstLoad = true;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadRecyclerView recyclerView;
    private WrapperAdapter<ContentListAdapter> wrapperAdapter;
    private LoadMoreController loadMoreController;
    private ContentListAdapter contentAdapter;

    /**
     * Empty means no further page; lazyLoad checks it before loading more.
     */
    private String nextPageUrl = "";
    private String listType = "video", showType = "new";
    /**
     * Set in initData from listType and showType; stays null when showType contains neither "new"
     * nor "hot".
     */
    private String adPlaceId;

    private List<ContentListCommonResponse> contents = new ArrayList<>();

    private LoadingView loadingView;
    private LinearLayout errorView;
    private LinearLayout emptyView;
    private TextView titleView;

    // Ad
    private int adRetryCount;
    /**
     * Each flag is set once its loader has returned data, so the later of the two callbacks knows
     * the other's data is ready and performs the ad insertion.
     */
    private boolean listLoaded, adsLoaded;
    /**
     * adList keeps every ad received; insertedAdList holds those still waiting for a slot and
     * shrinks as ads are placed or dropped.
     */
    List<IAd> adList = new ArrayList<>();
    List<IAd> insertedAdList = new ArrayList<>();
    private boolean isAdPosition = false;

    private final LoaderManager.LoaderCallbacks<ContentListResponse> listLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<ContentListResponse>(){
        @Override
        public Loader<ContentListResponse> onCreateLoader(int id, Bundle args){
            return new ListLoader(getActivity(), args.getString("list_type"), args.getString("show_type"));
        }

        @Override
        public void onLoadFinished(Loader<ContentListResponse> loader, ContentListResponse response){
            // All overlays are hidden first so the branches below only need to turn on the view
            // for their outcome.
            swipeRefreshLayout.setRefreshing(false);
            setVisible(loadingView, false);
            setVisible(emptyView, false);
            setVisible(errorView, false);

            if (response != null) {
                // rc 0 means success; every result is logged to Analytics with code 0 or 90000
                // under an event named for the list and show type.
                if (response.rc == 0){
                    if ("video".equals(listType)) {
                        if ("new".equals(showType)) {
                            Analytics.recordEvent("api_result_more_video_new", 0, "MoreVideoActivity", "");
                        } else {
                            Analytics.recordEvent("api_result_more_video_hot", 0, "MoreVideoActivity", "");
                        }
                    } else {
                        if ("new".equals(showType)) {
                            Analytics.recordEvent("api_result_more_article_new", 0, "MoreArticleActivity", "");
                        } else {
                            Analytics.recordEvent("api_result_more_article_hot", 0, "MoreArticleActivity", "");
                        }
                    }

                    swipeRefreshLayout.setRefreshing(false);

                    if (response.data != null) {
                        // A non-empty next_page_url enables load-more; otherwise paging is
                        // switched off.
                        if (!TextUtils.isEmpty(response.data.next_page_url)) {
                            nextPageUrl = response.data.next_page_url;
                            loadMoreController.enableLoadMore();
                        } else {
                            nextPageUrl = "";
                            loadMoreController.disableLoadMore();
                        }

                        if (response.data.raider_list != null && response.data.raider_list.size() > 0) {
                            listLoaded = true;
                            // The page replaces contents outright rather than appending, so a
                            // refresh discards rows loaded by lazyLoad.
                            contents = response.data.raider_list;

                            // On a refresh the ads placed earlier went away with the old list, so
                            // the pending list is refilled from every ad received; on the first
                            // load it already holds whatever the ad loader left.
                            if (!firstLoad) {
                                insertedAdList.clear();
                                insertedAdList.addAll(adList);
                            }

                            // Without ads yet the list is shown plain; the ad callback inserts
                            // them later because listLoaded is now true.
                            if (adsLoaded) {
                                // Insert ads to list.
                                if (contents != null && contents.size() > 0 && insertedAdList != null && insertedAdList.size() > 0) {
                                    List<Integer> removedAd = new ArrayList<>();
                                    // Places pending ads in order; i is stepped back after each
                                    // removal so the ad sliding into slot i is not skipped.
                                    // Example: 10 rows and positions 3, 8, 12 give an insert at 3
                                    // (11 rows), at 8 (12 rows), then 12 equals the size so the ad
                                    // is appended (13 rows). Each insert shifts later rows, so
                                    // positions count ads already placed.
                                    for (int i = 0; i < insertedAdList.size(); i++) {
                                        IAd model = insertedAdList.get(i);
                                        if (model != null) {
                                            PolicyModel policyModel = model.getAdPolicy();
                                            isAdPosition = policyModel.isEnabled();
                                            if (isAdPosition) {
                                                int position = policyModel.getPosition();
                                                // Stops at the first ad past the end of the list; it
                                                // and every later ad stay pending for a following
                                                // page. Null entries are passed over and also stay.
                                                if (position > contents.size()) {
                                                    break;
                                                }
                                                ContentListCommonResponse adItem = new ContentListCommonResponse();
                                                adItem.setAdEntity(model);
                                                adItem.isAD = true;
                                                Map<String, String> props = new HashMap<>();
                                                props.put("adPid", model.getPid());
                                                props.put("adSource", String.valueOf(model.getAdFromType().getFrom()));
                                                props.put("adDetail", model.getAdDetail());
                                                // The impression is queued when the ad row is
                                                // inserted into the list, not when it scrolls into
                                                // view.
                                                AdEventReporter.enqueueEvent("impression", model.getAdPolicy().getAdPlaceId(), model.getBid(), props);
                                                contents.add(position, adItem);
                                                removedAd.add(i);
                                                insertedAdList.remove(i);
                                                i--;
                                            } else {
                                                // Disabled ads are dropped from the pending list
                                                // without being inserted.
                                                insertedAdList.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                }
                            }

                            // The RecyclerView is attached to wrapperAdapter, so it is notified in
                            // addition to setItems' own notification.
                            contentAdapter.setItems(contents);
                            wrapperAdapter.notifyDataSetChanged();
                            firstLoad = false;
                        } else {
                            // A successful response with no rows shows the empty view and leaves
                            // contents and the adapter unchanged.
                            setVisible(emptyView, true);
                        }

                        setVisible(swipeRefreshLayout, true);
                    }
                } else {
                    // A non-zero rc shows the server message as a toast and keeps the current list
                    // and paging state.
                    BottomToast.showToastText(response.msg);
                    if ("video".equals(listType)) {
                        if ("new".equals(showType)) {
                            Analytics.recordEvent("api_result_more_video_new", 90000, "MoreVideoActivity", "");
                        } else {
                            Analytics.recordEvent("api_result_more_video_hot", 90000, "MoreVideoActivity", "");
                        }
                    } else {
                        if ("new".equals(showType)) {
                            Analytics.recordEvent("api_result_more_article_new", 90000, "MoreArticleActivity", "");
                        } else {
                            Analytics.recordEvent("api_result_more_article_hot", 90000, "MoreArticleActivity", "");
                        }
                    }
                }
            } else {
                // A null response, which ListLoader returns when its request or conversion throws,
                // shows the error view with its retry button.
                setVisible(errorView, true);
                if ("video".equals(listType)) {
                    if ("new".equals(showType)) {
                        Analytics.recordEvent("api_result_more_video_new", 90000, "MoreVideoActivity", "");
                    } else {
                        Analytics.recordEvent("api_result_more_video_hot", 90000, "MoreVideoActivity", "");
                    }
                } else {
                    if ("new".equals(showType)) {
                        Analytics.recordEvent("api_result_more_article_new", 90000, "MoreArticleActivity", "");
                    } else {
                        Analytics.recordEvent("api_result_more_article_hot", 90000, "MoreArticleActivity", "");
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ContentListResponse> loader){

        }
    };

    private Button retryButton;

    /**
     * Loads the first page under loader id 1001; restartLoader replaces any loader already under
     * that id, so repeated refreshes or retries do not stack. The spinner appears only before the
     * first page; later reloads rely on the refresh indicator.
     */
    private void loadData(){
        setVisible(errorView, false);
        setVisible(emptyView, false);

        if (firstLoad) {
            setVisible(loadingView, true);
        }

        Bundle args = new Bundle();
        args.putString("list_type", listType);
        args.putString("show_type", showType);
        getLoaderManager().restartLoader(1001, args, listLoaderCallbacks);
    }

    private final LoaderManager.LoaderCallbacks<ContentListResponse> moreLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<ContentListResponse>(){
        @Override
        public Loader<ContentListResponse> onCreateLoader(int id, Bundle args){
            // nextPageUrl is read when the loader is created, so it has to be set before lazyLoad
            // restarts loader 1002.
            return new MoreListLoader(getActivity(), nextPageUrl);
        }

        @Override
        public void onLoadFinished(Loader<ContentListResponse> loader, ContentListResponse response){
            // Runs for every outcome, so the refresh gesture and the footer are restored even when
            // the page fails.
            ContentListFragment.this.swipeRefreshLayout.setEnabled(true);
            ContentListFragment.this.loadMoreController.setFooterVisibility(View.GONE);
            // A null or non-zero result leaves nextPageUrl unchanged, so the next lazyLoad asks
            // for the same URL again.
            if (response == null) {
                return;
            }
            if (response.rc == 0){
                if (response.data != null) {
                    if (!TextUtils.isEmpty(response.data.next_page_url)) {
                        nextPageUrl = response.data.next_page_url;
                    } else {
                        nextPageUrl = "";
                        // Load-more is only switched off here; it is switched on again only by a
                        // first-page response.
                        loadMoreController.disableLoadMore();
                    }

                    if (response.data.raider_list != null && response.data.raider_list.size() > 0) {
                        // The new page is appended to contents, then pending ads whose positions
                        // now fit are placed with the same loop as the first page; insertedAdList
                        // stays empty until the ad loader has run, so before then the loop does
                        // nothing.
                        contents.addAll(response.data.raider_list);

                        // Insert ads to list.
                        if (contents != null && contents.size() > 0 && insertedAdList != null && insertedAdList.size() > 0) {
                            List<Integer> removedAd = new ArrayList<>();
                            for (int i = 0; i < insertedAdList.size(); i++) {
                                IAd model = insertedAdList.get(i);
                                if (model != null) {
                                    PolicyModel policyModel = model.getAdPolicy();
                                    isAdPosition = policyModel.isEnabled();
                                    if (isAdPosition) {
                                        int position = policyModel.getPosition();
                                        if (position > contents.size()) {
                                            break;
                                        }
                                        ContentListCommonResponse adItem = new ContentListCommonResponse();
                                        adItem.setAdEntity(model);
                                        adItem.isAD = true;
                                        Map<String, String> props = new HashMap<>();
                                        props.put("adPid", model.getPid());
                                        props.put("adSource", String.valueOf(model.getAdFromType().getFrom()));
                                        props.put("adDetail", model.getAdDetail());
                                        AdEventReporter.enqueueEvent("impression", model.getAdPolicy().getAdPlaceId(), model.getBid(), props);
                                        contents.add(position, adItem);
                                        removedAd.add(i);
                                        insertedAdList.remove(i);
                                        i--;
                                    } else {
                                        insertedAdList.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }

                        contentAdapter.setItems(contents);
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ContentListResponse> loader){

        }
    };

    private final LoaderManager.LoaderCallbacks<List<IAd>> adLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<List<IAd>>(){
        @Override
        public Loader<List<IAd>> onCreateLoader(int id, Bundle args){
            return new AdDataLoader(getActivity(), args.getString("adPlaceId"));
        }

        @Override
        public void onLoadFinished(Loader<List<IAd>> loader, List<IAd> ads) {
            // Turn each ad's interval into an absolute insert position
            if (ads != null && ads.size() > 0) {
                adsLoaded = true;
                int nextBid = 0;
                for (int i = 0; i < ads.size(); i++) {
                    IAd model = ads.get(i);
                    PolicyModel policyModel = model.getAdPolicy();
                    // Intervals accumulate: intervals 3, 5 and 4 give positions 3, 8 and 12, so
                    // each interval counts rows after the previous ad's position.
                    nextBid += policyModel.getInterval();
                    policyModel.setPosition(nextBid);
                    model.setAdPolicy(policyModel);
                    new StringBuilder().append(getClass().getSimpleName()).append("%s");
                    (new Object[1])[0] = policyModel.toString();
                    adList.add(model);
                    insertedAdList.add(model);
                }
                // The adapter keeps this same list for swapping ads on click.
                contentAdapter.setAdItems(adList);
                // If the first page is already showing, pending ads are inserted now; otherwise
                // the list callback places them when it arrives.
                if (listLoaded) {
                    // Insert ads to list.
                    if (contents != null && contents.size() > 0 && insertedAdList != null && insertedAdList.size() > 0) {
                        List<Integer> removedAd = new ArrayList<>();
                        for (int i = 0; i < insertedAdList.size(); i++) {
                            IAd model = insertedAdList.get(i);
                            if (model != null) {
                                PolicyModel policyModel = model.getAdPolicy();
                                isAdPosition = policyModel.isEnabled();
                                if (isAdPosition) {
                                    int position = policyModel.getPosition();
                                    if (position > contents.size()) {
                                        break;
                                    }
                                    ContentListCommonResponse response
                                            = new ContentListCommonResponse();
                                    response.setAdEntity(model);
                                    response.isAD = true;
                                    Map<String, String> props = new HashMap<>();
                                    props.put("adPid", model.getPid());
                                    props.put("adSource", String.valueOf(model.getAdFromType().getFrom()));
                                    props.put("adDetail", model.getAdDetail());
                                    AdEventReporter.enqueueEvent("impression", model.getAdPolicy().getAdPlaceId(), model.getBid(), props);
                                    contents.add(position, response);
                                    removedAd.add(i);
                                    insertedAdList.remove(i);
                                    i--;
                                } else {
                                    insertedAdList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }

                    contentAdapter.setItems(contents);
                    wrapperAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty or null result triggers up to five reloads, run under the callbacks'
                // hashCode as loader id rather than 2009; after that the list stays without ads.
                if (adRetryCount < 5) {
                    adRetryCount += 1;
                    Bundle args = new Bundle();
                    args.putString("adPlaceId", adPlaceId);
                    getLoaderManager().restartLoader(adLoaderCallbacks.hashCode(), args, adLoaderCallbacks);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<List<IAd>> loader) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.as;
    }

    @Override
    public void initViews(View parent) {
        swipeRefreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.gt);
        recyclerView = (LoadRecyclerView) parent.findViewById(R.id.gu);

        swipeRefreshLayout.setColorSchemeResources(R.color.i9);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        recyclerView.setRvLoadMoreListener(this);

        loadingView = (LoadingView) parent.findViewById(R.id.gp);
        errorView = (LinearLayout) parent.findViewById(R.id.gn);
        retryButton = (Button) parent.findViewById(R.id.go);
        // Retry reloads only the list; the ad loader is not restarted.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        emptyView = (LinearLayout) parent.findViewById(R.id.gv);

        titleView = (TextView) parent.findViewById(R.id.gw);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();

        // The arguments must hold non-null list_type and show_type, because both are dereferenced
        // below.
        listType = bundle.getString("list_type");
        showType = bundle.getString("show_type");

        // Any listType other than "video" is treated as articles; place ids are matched by
        // substring of showType, giving 11 or 12 for videos and 8 or 9 otherwise.
        if (listType.equals("video")) {
            titleView.setText(getString(R.string.home_list_videos));
            if (showType.contains("new")) {
                adPlaceId = "11";
            } else if (showType.contains("hot")) {
                adPlaceId = "12";
            }
        } else {
            titleView.setText(getString(R.string.fb));
            if (showType.contains("new")) {
                adPlaceId = "8";
            } else if (showType.contains("hot")) {
                adPlaceId = "9";
            }
        }

        // Adapter, wrapper and footer must exist before loadData, since the loader callbacks use
        // them; the wrapper goes back to the adapter so click replacement can notify it.
        contentAdapter = new ContentListAdapter(getActivity(), listType);
        wrapperAdapter = new WrapperAdapter<>(contentAdapter);
        loadMoreController = new LoadMoreController(getActivity(), recyclerView);
        wrapperAdapter.addFooterView(loadMoreController.getFooterView());
        recyclerView.setAdapter(wrapperAdapter);
        contentAdapter.setWrapperAdapter(wrapperAdapter);

        loadData();

        // The ad request runs alongside the list request, under loader id 2009.
        Bundle args = new Bundle();
        args.putString("adPlaceId", adPlaceId);
        getLoaderManager().restartLoader(
                2009, args, adLoaderCallbacks);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void lazyLoad(){
        if (!TextUtils.isEmpty(nextPageUrl)) {
            loadMoreController.setFooterVisibility(View.VISIBLE);
            ContentListFragment.this.swipeRefreshLayout.setEnabled(false);
            getLoaderManager().restartLoader(1002, null, moreLoaderCallbacks);
        }
    }

    /**
     * Tolerates null views and only touches a view whose state differs; hiding uses GONE so the
     * view takes no space.
     */
    private static void setVisible(View view, boolean show){
        if (view != null) {
            if (show) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ("video".equals(listType)) {
            if ("new".equals(showType)) {
                Analytics.trackPageEnd(getContext(), "newAllVideoFragment");
            } else {
                Analytics.trackPageEnd(getContext(), "hotAllVideoFragment");
            }
        } else {
            if ("new".equals(showType)) {
                Analytics.trackPageEnd(getContext(), "newAllArticleFragment");
            } else {
                Analytics.trackPageEnd(getContext(), "hotAllArticleFragment");
            }
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("video".equals(listType)) {
            if ("new".equals(showType)) {
                Analytics.trackPageStart(getContext(), "newAllVideoFragment");
            } else {
                Analytics.trackPageStart(getContext(), "hotAllVideoFragment");
            }
        } else {
            if ("new".equals(showType)) {
                Analytics.trackPageStart(getContext(), "newAllArticleFragment");
            } else {
                Analytics.trackPageStart(getContext(), "hotAllArticleFragment");
            }
        }
    }
}
