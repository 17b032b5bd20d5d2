/*
 * Contract for a load-more footer view; HeaderFooterAdapter checks isShowing before calling show,
 * so show is called only to change visibility.
 */
package com.ixtatec.assistant;

import com.ixtatec.assistant.widgets.refreshview.XRefreshView;

public interface LoadMoreFooter {
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    int getFooterHeight();

    boolean isShowing();

    void onReleaseToLoadMore();

    void onStateComplete();

    void onStateFinish(boolean z);

    void onStateReady();

    void onStateRefreshing();

    void show(boolean visible);
}
