/*
 * Fragment that shows the ad wall in a RecyclerView with a spinning loading icon and a retry view.
 * It acts both as the scroll listener's load-more callback and as the WallAdLoader's listener:
 * showLoading and onLoadMore ask the shared loader for ads, and results go to the adapter. Every
 * result, success or failure, calls finishLoading so the next scroll to the end can ask again.
 * onDestroy resets the loader and clears the adapter so nothing is delivered to this fragment
 * afterwards.
 */
package com.evbenix.ads.internal.wall;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtatec.assistant.R;
import com.evbenix.ads.formats.NativeAdItem;

import java.util.List;

public class WallFragment extends Fragment implements LoadMoreScrollListener.LoadMoreCallback,
        WallAdLoader.WallAdListener {

    private ImageView loadingIcon;
    private RecyclerView recyclerView;
    LinearLayout retryLayout;

    private WallAdapter adapter;
    private LoadMoreScrollListener scrollListener;
    private ObjectAnimator rotateAnimator;
    /**
     * Turns true on the first delivery of ads; after that, later failures leave the list on screen
     * instead of showing the retry view.
     */
    private boolean adsLoaded = false;

    /**
     * Uses the application context, since the loader singleton keeps the first context it is
     * given.
     */
    private void registerCallback() {
        WallAdLoader.getInstance(getContext().getApplicationContext()).load(this);
    }

    /**
     * Spins the icon one turn per second without end until hideLoading or onDestroy stops it, then
     * starts a request.
     */
    final void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
        registerCallback();
    }

    private void hideLoading() {
        loadingIcon.setVisibility(View.GONE);
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
    }

    ///////////////////////////////interface//////////////////////////////////////

    @Override
    public final void onLoadMore() {
        registerCallback();
    }

    @Override
    public final void onAppInstalled(int position) {
        if (adapter != null) {
            adapter.markInstalled(position);
        }
    }

    @Override
    public final void onAdsLoaded(List<NativeAdItem> list) {
        if (!adsLoaded) {
            adsLoaded = true;
            hideLoading();
            retryLayout.setVisibility(View.GONE);
        }
        // Each batch is appended after the earlier ones, so adapter positions keep the order in
        // which the loader saw the packages.
        adapter.addAds(list);
        scrollListener.finishLoading();
    }

    @Override
    public final void onAdsFailed() {
        if (!adsLoaded) {
            hideLoading();
            retryLayout.setVisibility(View.VISIBLE);
            // Tapping retry shows the spinner again and issues a new request.
            retryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                }
            });
        }
        scrollListener.finishLoading();
    }

    ///////////////////////////////life cycle//////////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from fragment_wall are not applied.
        View view = inflater.inflate(R.layout.fragment_wall, null);
        loadingIcon = (ImageView) view.findViewById(R.id.loading_icon);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        retryLayout = (LinearLayout) view.findViewById(R.id.retry_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both the scroll listener and the adapter must exist before showLoading, because results
        // call back into them.
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new WallAdapter(getContext());
        recyclerView.setAdapter(adapter);

        loadingIcon.setVisibility(View.VISIBLE);
        adsLoaded = false;
        showLoading();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset first so that a response arriving later does not reach this fragment or the
        // adapter cleared just below.
        WallAdLoader.getInstance(getContext().getApplicationContext()).reset();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (adapter != null) {
            adapter.clearAds();
            adapter = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (adapter != null) {
            // Drops the cached ad images; the list itself is kept.
            WallAdapter.clearImageCache();
        }
    }

}
