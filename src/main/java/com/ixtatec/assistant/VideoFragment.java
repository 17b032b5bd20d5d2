/*
 * Shows a pull-to-refresh, paged list of videos with one native ad row kept at the second
 * position. It plays a YouTube video inline in the tapped row and sends like and play reports to
 * the backend. Data moves through framework loaders: VideoListLoader pages fill videoList, which
 * the adapter renders directly, while ThumbUpLoader and PlayVideoLoader results are ignored.
 * videoList is the shared state, and ads live in it as rows of type AD; the adapter's
 * notifyDataSetChanged moves the first ad to index 1 before each redraw. Play state is a per-item
 * flag, cleared when the selected row scrolls away or the page is hidden.
 */
package com.ixtatec.assistant;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.LoadingFragment;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.biz.video.bean.ThumbUpBean;
import com.ixtatec.assistant.sdk.biz.video.bean.VideoListBean;
import com.ixtatec.assistant.widgets.AdCloseDialog;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;
import com.ixtatec.assistant.widgets.refreshview.XRefreshView;
import com.ixtatec.assistant.widgets.refreshview.smileyloadingview.SmileyHeaderView;
import com.melvabex.fusionads.AdException;
import com.melvabex.fusionads.AdLoadListener;
import com.melvabex.fusionads.formats.NativeAdData;
import com.melvabex.fusionads.formats.VNativeCommAdView;
import com.melvabex.library.youtubeApi.YouTubeManager;
import com.melvabex.library.youtubeApi.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoFragment extends LoadingFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * TAG also serves as the page name passed to ad, page and click logging.
     */
    public static String TAG = "VideoFragment";

    @Nullable
    private View rootView;
    private ProgressRelativeLayout progressLayout;
    private ListView listView;
    private XRefreshView refreshView;
    /**
     * Set from each successful list response; an empty or null value means there are no further
     * pages, and load-more is then refused.
     */
    private String nextPageUrl;
    private VideoCallback callback;
    /**
     * Set once the first view is created and never cleared, so setUserVisibleHint clears play
     * flags only after a view exists.
     */
    private boolean viewCreated;
    private OnRetryListener retryListener;
    /**
     * Recomputed on every scroll; when scrolling comes to rest while this is false, playback is
     * stopped.
     */
    private boolean selectedVisible;
    /**
     * Position last tapped for playback; it starts at 0 before any tap.
     */
    private int selectedPosition;

    private VideoAdapter adapter = new VideoAdapter();
    /**
     * True while a refresh is pending: the next successful list result replaces videoList instead
     * of appending to it, and load-more is refused meanwhile.
     */
    private boolean isRefreshing;
    private List<VideoListBean.DataBean.VideoList> videoList = new ArrayList<>();
    /**
     * Polls the ad cache for slot 11 once a second for up to five seconds. onTick inserts the
     * first cached ad if no ad row exists and stops the timer, and onFinish makes a last check and
     * falls back to requesting ads over the network.
     */
    private CountDownTimer adTimer = new CountDownTimer(5*1000, 1*1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            List<NativeAdData> adsList = FusionAdsManager.getNativeAds(11);
            if (adsList != null && adsList.size() > 0) {
                // hasNoAd prevents a second ad row, since a refresh or the network ad callback may
                // already have inserted one.
                if (hasNoAd()) {
                    adapter.addAd(adsList.get(0));
                }
                // Cancelling stops further ticks and skips onFinish, so no network ad request
                // follows once cached ads were seen.
                cancel();
            }
        }

        @Override
        public void onFinish() {
            List<NativeAdData> adsList = FusionAdsManager.getNativeAds(11);
            if (adsList != null && adsList.size() > 0) {
                if (hasNoAd()) {
                    adapter.addAd(adsList.get(0));
                }
            } else {
                // if no ad to read then load ads.
                loadAd();
            }
        }
    };

    /**
     * Every callback is empty; the listener is only registered and unregistered with
     * YouTubeManager as the page's visibility changes.
     */
    private YouTubePlayerListener playerListener = new YouTubePlayerListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onPlaying() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }
    };

    private final LoaderManager.LoaderCallbacks<VideoListBean> videoListCallbacks =
            new LoaderManager.LoaderCallbacks<VideoListBean>() {

                @Override
                public Loader<VideoListBean> onCreateLoader(int id, Bundle args) {
                    // args carries PARAMS_VIDEO_API_KEY, which is either the first-page path or
                    // nextPageUrl.
                    return new VideoListLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(
                        Loader<VideoListBean> loader, VideoListBean data) {
                    try {
                        // Both indicators are stopped whatever the outcome, so a failed pull does
                        // not leave a spinner running.
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore(false);
                        progressLayout.showContent();
                        // Only rc 0 with a non-null result is treated as success; any other code
                        // or a null result takes the failure branch.
                        if (data != null && data.getRc() == 0) {
                            nextPageUrl = data.getData().getNextPageUrl();

                            // On refresh, removeAds runs before loadAd so that hasNoAd returns
                            // true and a fresh ad is requested; the old rows are then cleared
                            // before the new page is appended.
                            if (isRefreshing) {
                                adapter.removeAds();
                                loadAd();
                                videoList.clear();
                            }
                            videoList.addAll(data.getData().getVideoList());
                            adapter.notifyDataSetChanged();
                        } else if (videoList.size() == 0) {
                            progressLayout.showError(R.drawable.progress_error_icon, getResources().getString(R.string.progressActivityErrorButton),
                                    getResources().getString(R.string.progressActivityErrorContentPlaceholder), getResources().getString(R.string.progressActivityErrorButton), new RetryClickListener());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even after an exception, so later load-more attempts are not
                    // blocked.
                    isRefreshing = false;
                }

                @Override
                public void onLoaderReset(Loader<VideoListBean> loader) {

                }
            };

    /**
     * Like results are ignored; the row is updated optimistically in the thumb-up click handler
     * instead.
     */
    private final LoaderManager.LoaderCallbacks<ThumbUpBean> thumbUpCallbacks =
            new LoaderManager.LoaderCallbacks<ThumbUpBean>() {

                @Override
                public Loader<ThumbUpBean> onCreateLoader(int id, Bundle args) {
                    return new ThumbUpLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(
                        Loader<ThumbUpBean> loader, ThumbUpBean data) {
                }

                @Override
                public void onLoaderReset(Loader<ThumbUpBean> loader) {

                }
            };

    /**
     * Play reports need no result handling, so onLoadFinished does nothing.
     */
    private final LoaderManager.LoaderCallbacks<String> playCallbacks =
            new LoaderManager.LoaderCallbacks<String>() {

                @Override
                public Loader<String> onCreateLoader(int id, Bundle args) {
                    return new PlayVideoLoader(getActivity(), args);
                }

                @Override
                public void onLoadFinished(
                        Loader<String> loader, String s) {
                }

                @Override
                public void onLoaderReset(Loader<String> loader) {

                }
            };


    public static VideoFragment newInstance(Bundle args) {
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(args);
        return videoFragment;
    }


    /**
     * Load video list.
     *
     * @param showLoading true cause to show progress layout.
     */
    private void loadVideoList(boolean showLoading) {
        if (showLoading) {
            progressLayout.showLoading();
        }
        Bundle bundle = new Bundle();
        bundle.putString("PARAMS_VIDEO_API_KEY", "/box/video/get_list");
        // The callbacks object's hashCode serves as the loader id, one id per callback set;
        // restarting that id replaces any list request still running, so a refresh supersedes a
        // pending page load.
        getActivity().getLoaderManager().restartLoader(videoListCallbacks.hashCode(), bundle, videoListCallbacks);
    }

    /**
     * Runs from onCreateView on every view creation. It starts the ad timer while the list is empty
     * and the first, visible page load, which replaces any rows kept from an earlier view.
     */
    private void setupRefresh() {
        refreshView.setOnAbsListViewScrollListener(this);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setCustomHeaderView(new SmileyHeaderView(getActivity()));
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Set before the request so its result replaces the list and load-more is refused
                // until it arrives.
                isRefreshing = true;
                loadVideoList(false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more is refused while a refresh is pending or when the last response gave
                // no next page; the same no-more-data toast shows in both cases.
                if (isRefreshing || TextUtils.isEmpty(nextPageUrl)) {
                    refreshView.stopLoadMore(false);
                    BottomToast.show(R.string.App_str_no_more_data);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("PARAMS_VIDEO_API_KEY", nextPageUrl);
                    getActivity().getLoaderManager().restartLoader(videoListCallbacks.hashCode(), bundle, videoListCallbacks);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Ad polling starts only for an empty list; when rows are kept from an earlier view the
        // timer is not restarted.
        if (videoList.isEmpty()) {
            ActionLogger.logAdLoadStart(11, TAG);
            adTimer.start();
        }
        // With rows already present, marking a refresh makes this first load replace them instead
        // of appending page one a second time.
        isRefreshing = !videoList.isEmpty();
        loadVideoList(true);
    }

    private void findViews() {
        progressLayout = (ProgressRelativeLayout) rootView.findViewById(R.id.progressLayId);
        listView = (ListView) rootView.findViewById(R.id.listId_Video);
        refreshView = (XRefreshView) rootView.findViewById(R.id.XRefreshView_Id);
    }

    /**
     * Requests slot 11 ads only when no ad row exists, and checks again when the result arrives
     * because the timer may have inserted one meanwhile; load errors are ignored.
     */
    private void loadAd() {
        if (hasNoAd()) {
            ActionLogger.logAdLoadStart(11, TAG);
            FusionAdsManager.loadAd(getActivity(), 11, new AdLoadListener() {
                @Override
                public void onAdLoaded(List<NativeAdData> list) {
                    if (list != null && list.size() > 0) {
                        if (hasNoAd()) {
                            adapter.addAd(list.get(0));
                        }
                    }
                }

                @Override
                public void onAdError(AdException adException) {

                }
            });
        }
    }

    /**
     * Scans every row for a native ad object; an empty list counts as having no ad.
     */
    private boolean hasNoAd() {
        for (VideoListBean.DataBean.VideoList item : videoList) {
            if (item.getVNativeAd() != null) {
                return false;
            }
        }
        return true;
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reloads with the progress view shown, then notifies the optional external retry
            // listener.
            loadVideoList(true);
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }

    /**
     * Caches one video row's views. The player frame, video area and thumbnail get layout params
     * scaled by NetworkUtils.scaleLayoutParams once, when the row is inflated.
     */
    private class VideoViewHolder {

        private TextView thumbUpText;
        private ImageView logoImage;
        private TextView browseText;
        private TextView videoNameText;
        private FrameLayout playerFrame;
        private FrameLayout videoLayout;
        private TextView descText;

        VideoViewHolder(View view) {
            descText = (TextView) view.findViewById(R.id.txtId_desc);
            thumbUpText = (TextView) view.findViewById(R.id.txtId_Thumb_up);
            browseText = (TextView) view.findViewById(R.id.txtId_browse);
            videoNameText = (TextView) view.findViewById(R.id.txtId_Video_Name);
            playerFrame = (FrameLayout) view.findViewById(R.id.video_player);
            videoLayout = (FrameLayout) view.findViewById(R.id.layId_video);
            logoImage = (ImageView) view.findViewById(R.id.layId_video_logo);

            playerFrame.setLayoutParams(NetworkUtils.scaleLayoutParams(getActivity(), playerFrame.getLayoutParams()));
            videoLayout.setLayoutParams(NetworkUtils.scaleLayoutParams(getActivity(), videoLayout.getLayoutParams()));
            logoImage.setLayoutParams(NetworkUtils.scaleLayoutParams(getActivity(), logoImage.getLayoutParams()));
        }
    }

    private class VideoAdapter extends BaseAdapter {

        /**
         * The ListView only recycles views of the same type, because getItemViewType separates ads
         * from videos, so the cast to AdViewHolder holds. The native ad is rendered into the
         * container on every bind.
         */
        private View getAdView(View v, final int position) {
            final AdViewHolder holder;
            if (v == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.video_ad_list_item, null);
                holder = new AdViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (AdViewHolder) v.getTag();
            }

            VNativeCommAdView adView = FusionAdsManager.renderNativeAd(getActivity(), holder.adContainer,
                    getVideoItem(position).getVNativeAd());
            adView.setOnNativeAdListener(new VNativeCommAdView.OnNativeAdListener() {
                @Override
                public void onCloseOrSkipClick(NativeAdData nativeAd) {
                    // Closing or skipping the ad removes every ad row, then logs the click with
                    // the ad's task tag.
                    removeAds();
                    Map<String, String> param = new HashMap<>();
                    param.put("param_current_page", TAG);
                    param.put("param_widgets_desc", "onCloseOrSkipBtn");
                    param.put("param_task_tag", String.valueOf(nativeAd.getTaskTag()));
                    Analytics.logEvent("action_click_btn", param);
                }

                @Override
                public void onNoAd(NativeAdData nativeAd) {
                    Map<String, String> param = new HashMap<>();
                    param.put("param_current_page", TAG);
                    param.put("param_widgets_desc", "onNoAd");
                    param.put("param_task_tag", String.valueOf(nativeAd.getTaskTag()));
                    // When there is no ad to show, AdCloseDialog opens for the ad's task tag.
                    AdCloseDialog.show(getActivity(), nativeAd.getTaskTag());
                }

            });

            return v;
        }

        private View getVideoView(View view, final int position) {
            VideoViewHolder holder;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.video_fragment_item, null);
                holder = new VideoViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (VideoViewHolder) view.getTag();
            }
            // Binding reads videoList directly, so position must lie within the adapter's current
            // count.
            final VideoListBean.DataBean.VideoList videoItem = videoList.get(position);
            holder.browseText.setText(videoItem.getPlayCount());
            holder.videoNameText.setText(videoItem.getVideoTitle());
            holder.thumbUpText.setText(videoItem.getLikeCount());
            // The new icon copies the bounds of the current left drawable, because
            // setCompoundDrawables does not size drawables itself; the row layout must define a
            // left drawable or this index lookup yields null.
            Drawable startDrawable = holder.thumbUpText.getCompoundDrawables()[0];
            Drawable thumpupDrawable = getResources().getDrawable(videoItem.isLike() ? R.drawable.video_list_thumbed :
                    R.drawable.video_list_thumb);
            thumpupDrawable.setBounds(startDrawable.getBounds());
            holder.thumbUpText.setCompoundDrawables(thumpupDrawable, null, null, null);
            // Disabling the control for liked videos keeps this row from sending a second like.
            holder.thumbUpText.setEnabled(!videoItem.isLike());
            final VideoViewHolder finalHolder = holder;
            // A logged-in user gets an optimistic update: the like request starts, and the count,
            // flag and icon change at once without waiting for the response. Otherwise a login
            // flow starts, and its success reloads the list.
            holder.thumbUpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountSession.getInstance().isLoggedIn()) {
                        Bundle args = new Bundle();
                        args.putInt("videoId", videoItem.getVideoId());
                        getActivity().getLoaderManager().restartLoader(thumbUpCallbacks.hashCode(), args, thumbUpCallbacks);

                        try {
                            // Like counts are strings; a non-numeric count throws, is caught and
                            // stays unchanged, while the item is still marked liked. Example: "41"
                            // becomes "42".
                            int like = Integer.valueOf(videoItem.getLikeCount());
                            videoItem.setLikeCount(String.valueOf(like + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoItem.setLike(true);
                        videoList.remove(position);
                        videoList.add(position, videoItem);

                        Drawable startDrawable = finalHolder.thumbUpText.getCompoundDrawables()[0];
                        Drawable thumpupDrawable = getResources().getDrawable(R.drawable.video_list_thumbed);
                        thumpupDrawable.setBounds(startDrawable.getBounds());
                        finalHolder.thumbUpText.setCompoundDrawables(thumpupDrawable, null, null, null);
                        finalHolder.thumbUpText.setText(videoItem.getLikeCount());
                        finalHolder.thumbUpText.setEnabled(false);
                    } else {
                        BottomToast.show(R.string.AccountFragment_str_please_login);
                        requestLogin();
                    }
                }
            });
            ImageLoader.loadImage(getActivity(), videoItem.getVideoImage(), holder.logoImage);

            // The player container is looked up by id inside the recycled row, so play state is
            // reconciled on each bind: it is created when the item should play and is missing, and
            // removed when it should not play.
            View player = holder.videoLayout.findViewById(R.id.player_container);

            if (videoItem.isPlay()) {

                if (player == null) {
                    FrameLayout playerContainer = new FrameLayout(getActivity());
                    playerContainer.setId(R.id.player_container);
                    playerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    holder.videoLayout.addView(playerContainer);
                    // YouTubeManager.play receives the fragment and the container's id to host the
                    // player, and the play report is sent only when a container is created.
                    YouTubeManager.play(VideoFragment.this, playerContainer.getId(), videoItem.getYtbVideoId());

                    Bundle bundle = new Bundle();
                    bundle.putInt("PARAMS_VIDEO_ID", videoItem.getVideoId());
                    // Like the list and like requests, the play report uses the activity's
                    // (framework) LoaderManager.
                    getActivity().getLoaderManager().restartLoader(playCallbacks.hashCode(), bundle, playCallbacks);

                }
            } else {

                // A recycled row may still hold a player from an earlier item, so it is removed
                // when this item is not playing.
                if (player != null) {
                    holder.videoLayout.removeView(player);
                }
            }

            return view;
        }

        /**
         * Moves the first AD row to index 1, or to index 0 when it is the only row. Example: [v0,
         * v1, ad] becomes [v0, v1] after removal, then [v0, ad, v1] after insertion at 1.
         */
        private void moveAdToSecond() {
            VideoListBean.DataBean.VideoList adItem = null;
            for (VideoListBean.DataBean.VideoList item : videoList) {
                if (item.getResourceType().ordinal() == VideoListBean.ResourceType.AD.ordinal()) {
                    adItem = item;
                    break;
                }
            }
            if (adItem != null) {
                videoList.remove(adItem);
                videoList.add(videoList.size() >= 1 ? 1 : videoList.size(), adItem);
            }
        }

        public VideoListBean.DataBean.VideoList getVideoItem(int position) {
            return videoList.get(position);
        }

        /**
         * Removing through the iterator avoids a ConcurrentModificationException; the list is
         * redrawn only when an ad row was actually removed.
         */
        public void removeAds() {
            boolean removed = false;
            Iterator<VideoListBean.DataBean.VideoList> iterator = videoList.iterator();
            while (iterator.hasNext()) {
                VideoListBean.DataBean.VideoList item = iterator.next();
                if (item.getResourceType().ordinal() == VideoListBean.ResourceType.AD.ordinal()) {
                    iterator.remove();
                    removed = true;
                }
            }
            if (removed) {
                notifyDataSetChanged();
            }
        }

        /**
         * Inserts at index 1, or at 0 into an empty list; for [v0, v1, v2] the result is [v0, ad,
         * v1, v2].
         */
        public void addAd(NativeAdData adData) {
            videoList.add(videoList.size() < 1 ? videoList.size() : 1, new VideoListBean.DataBean.VideoList(adData, VideoListBean.ResourceType.AD));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return getVideoItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids change whenever rows are inserted or removed.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            Logger2.d("<getItemViewType> %s ", getVideoItem(position).getResourceType().toString());
            // The enum ordinal is the view type, and getViewTypeCount returns the number of enum
            // values, so every ordinal stays in the range the ListView's recycler expects.
            return getVideoItem(position).getResourceType().ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return VideoListBean.ResourceType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == VideoListBean.ResourceType.AD.ordinal()) {
                return getAdView(convertView, position);
            } else {
                return getVideoView(convertView, position);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            moveAdToSecond();
            super.notifyDataSetChanged();
        }
    }

    private class AdViewHolder {
        private FrameLayout adContainer;

        AdViewHolder(View view) {
            adContainer = (FrameLayout) view.findViewById(R.id.layId_video_container);
        }
    }

    /**
     * Shows the loading indicator during login; on success it stores the session and starts a
     * refresh that replaces the current rows.
     */
    protected void requestLogin() {
        AuthFacade.login(getActivity(), new AuthCallback() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onError(String str) {
                dismissLoading();
            }

            @Override
            public void onResult(String token, int user_id, String profile) {
                AccountSession.getInstance().saveLogin(token, user_id, profile);
                dismissLoading();
                isRefreshing = true;
                loadVideoList(false);
            }

        });
    }

    public interface VideoCallback {
    }

    public void setCallback(VideoCallback videoCallback) {
        callback = videoCallback;
    }

    public void setRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with result 1003 replaces the current ad: all ad rows are removed and
        // a new ad is requested.
        if (requestCode == 1000 && resultCode == 1003) {
            adapter.removeAds();
            loadAd();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        rootView = inflater.inflate(R.layout.video_list_fragment_layout, container, false);
        findViews();
        setupRefresh();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here keeps the timer's callbacks from touching the adapter or activity after
        // detach.
        adTimer.cancel();
        YouTubeManager.removeListener(playerListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on ad rows are ignored. For a video, every play flag is cleared and only the tapped
        // item is set, so at most one row hosts a player after the redraw.
        VideoListBean.DataBean.VideoList item = (VideoListBean.DataBean.VideoList) parent.getAdapter().getItem(position);
        if (item.getResourceType().ordinal() != VideoListBean.ResourceType.AD.ordinal()) {
            selectedPosition = position;
            for (VideoListBean.DataBean.VideoList data : videoList) {
                data.setPlay(false);
            }
            item.setPlay(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The lower bound is inclusive, the upper exclusive: with firstVisibleItem 3 and
        // visibleItemCount 4, positions 3 through 6 count as visible.
        if (firstVisibleItem <= selectedPosition && selectedPosition < (firstVisibleItem + visibleItemCount)) {
            selectedVisible = true;
        } else {
            selectedVisible = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // When scrolling stops with the selected row off screen, playback stops and all play
            // flags are cleared, so the redraw removes the player container.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                if (!selectedVisible) {
                    YouTubeManager.stop();
                    for (VideoListBean.DataBean.VideoList data : videoList) {
                        data.setPlay(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible logs a page resume and registers the player listener; becoming hidden
        // clears play flags once a view exists and unregisters the listener.
        if (isVisibleToUser) {
            ActionLogger.logPageResume(TAG);
            YouTubeManager.addListener(playerListener);
        } else {
            if (viewCreated) {
                for (VideoListBean.DataBean.VideoList data : videoList) {
                    data.setPlay(false);
                }
                adapter.notifyDataSetChanged();
            }
            YouTubeManager.removeListener(playerListener);
        }
    }
}
