package com.ixtatec.assistant.widgets.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull-to-refresh and load-more around one AbsListView child. SwipeRefreshLayout gives the pull
 * gesture and its spinner serves as the header; a scroll that stops with the last row in view asks
 * for more.
 */
public class XRefreshView extends SwipeRefreshLayout {
    private XRefreshViewListener listener;
    private AbsListView.OnScrollListener absListViewScrollListener;
    private boolean pullLoadEnable;
    private boolean loadingMore;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(true);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                ((AbsListView) getChildAt(i)).setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (absListViewScrollListener != null) {
                            absListViewScrollListener.onScrollStateChanged(view, scrollState);
                        }
                        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loadingMore && !isRefreshing()
                                && listener != null && view.getCount() > 0
                                && view.getLastVisiblePosition() >= view.getCount() - 1) {
                            loadingMore = true;
                            listener.onLoadMore(false);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (absListViewScrollListener != null) {
                            absListViewScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }
                });
            }
        }
    }

    public void setOnAbsListViewScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.absListViewScrollListener = scrollListener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * Not drawn: the SwipeRefreshLayout spinner serves as the header.
     */
    public void setCustomHeaderView(View header) {
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    /**
     * Ends a load-more round, so the next scroll to the end asks again.
     */
    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
    }

    /**
     * With the empty state on, the list child is hidden.
     */
    public void enableEmptyView(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                getChildAt(i).setVisibility(enable ? View.GONE : View.VISIBLE);
            }
        }
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }
}
