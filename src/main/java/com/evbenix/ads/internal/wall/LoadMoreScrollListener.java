/*
 * Asks for more items when scrolling stops with the last item of a RecyclerView on screen.
 * onScrolled records the last visible position, onScrollStateChanged compares it with the item
 * count, and a loading flag blocks further requests until the owner calls finishLoading.
 */
package com.evbenix.ads.internal.wall;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Set when a request is made and cleared only by finishLoading, so at most one load-more
     * request is outstanding.
     */
    private boolean loading;
    private LoadMoreCallback listener;
    private int totalCount;
    private int visibleCount;
    private int lastVisiblePosition;

    public LoadMoreScrollListener(LoadMoreCallback callback) {
        this.listener = callback;
    }

    public final void finishLoading() {
        loading = false;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        totalCount = recyclerView.getLayoutManager().getItemCount();
        visibleCount = recyclerView.getLayoutManager().getChildCount();
        // Example: with 20 items and last visible position 19 a request fires, while 18 does not;
        // visibleCount > 0 skips an empty list, where the last visible position is -1 and so is
        // totalCount - 1.
        if (!loading && visibleCount > 0 && lastVisiblePosition == totalCount - 1) {
            loading = true;
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Exact class match, so subclasses such as GridLayoutManager are skipped and the last
        // recorded position stays unchanged.
        if (layoutManager.getClass() == LinearLayoutManager.class) {
            lastVisiblePosition =
                    ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
    }

    public interface LoadMoreCallback {

        void onLoadMore();
    }
}
