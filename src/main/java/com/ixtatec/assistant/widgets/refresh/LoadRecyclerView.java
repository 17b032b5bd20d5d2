package com.ixtatec.assistant.widgets.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView (with a LinearLayoutManager) that asks its listener for more rows when a scroll
 * ends with the last row in view. LoadMoreController turns this on and off.
 */
public class LoadRecyclerView extends RecyclerView {
    private LoadMoreHost.LoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;

    public LoadRecyclerView(Context context) {
        super(context);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRvLoadMoreListener(LoadMoreHost.LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadMoreEnabled || loadMoreListener == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // A footer with nothing to show has no height: at the bottom edge it counts as completely
        // visible, though not as partly visible.
        if (layoutManager instanceof LinearLayoutManager && layoutManager.getItemCount() > 0
                && Math.max(((LinearLayoutManager) layoutManager).findLastVisibleItemPosition(),
                ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()) >= layoutManager.getItemCount() - 1) {
            loadMoreListener.lazyLoad();
        }
    }
}
