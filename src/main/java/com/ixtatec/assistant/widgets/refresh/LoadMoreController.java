package com.ixtatec.assistant.widgets.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatec.assistant.widgets.LoadingMoreView;

/**
 * Owns the list footer (a LoadingMoreView) of a LoadRecyclerView and switches load-more on and off.
 * States: 0 loading, 1 more pages to come (footer empty), 2 no more pages.
 */
public class LoadMoreController {
    public static final int STATE_LOADING = 0;
    public static final int STATE_MORE = 1;
    public static final int STATE_NO_MORE = 2;

    private final LoadRecyclerView recyclerView;
    private final LoadingMoreView footerView;

    public LoadMoreController(Context context, LoadRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        footerView = new LoadingMoreView(context);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getFooterView() {
        return footerView;
    }

    public void enableLoadMore() {
        setState(STATE_MORE);
    }

    public void disableLoadMore() {
        setState(STATE_NO_MORE);
    }

    public void showLoadMore() {
        setState(STATE_MORE);
    }

    public void showNoMore() {
        setState(STATE_NO_MORE);
    }

    /**
     * View.VISIBLE also shows the loading row; View.GONE hides the footer.
     */
    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            footerView.setDisplayMode(LoadingMoreView.DISPLAY_MODE_LOADING);
        }
    }

    public void setState(int state) {
        footerView.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_LOADING:
                footerView.setDisplayMode(LoadingMoreView.DISPLAY_MODE_LOADING);
                break;
            case STATE_MORE:
                recyclerView.setLoadMoreEnabled(true);
                footerView.setDisplayMode(LoadingMoreView.DISPLAY_MODE_NONE);
                break;
            case STATE_NO_MORE:
                recyclerView.setLoadMoreEnabled(false);
                footerView.setDisplayMode(LoadingMoreView.DISPLAY_MODE_FINISH);
                break;
            default:
                break;
        }
    }
}
