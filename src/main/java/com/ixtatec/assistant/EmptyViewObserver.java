/*
 * Watches an adapter's data and switches the refresh view's empty view on when the data becomes
 * empty and off when it fills again. Every range notification is routed to onChanged, which
 * compares the current emptiness with the last state it applied, so enableEmptyView is called only
 * when that state changes.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;

import com.ixtatec.assistant.widgets.refreshview.XRefreshView;

public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    private HeaderFooterAdapter adapter;
    /**
     * Starts true and is false exactly while the empty view is enabled; flipping it on each
     * transition stops repeated calls for the same state.
     */
    private boolean emptyShown;
    private XRefreshView refreshView;

    public EmptyViewObserver() {
        this.emptyShown = true;
    }

    private void setEmptyViewEnabled(boolean enabled) {
        if (this.refreshView != null) {
            this.refreshView.enableEmptyView(enabled);
        }
    }

    /**
     * Does nothing while adapter is null; an empty adapter and a flag still true means the empty
     * view must now be shown.
     */
    public void onChanged() {
        if (this.adapter != null) {
            if (this.adapter.isDataEmpty()) {
                if (this.emptyShown) {
                    setEmptyViewEnabled(true);
                    this.emptyShown = false;
                }
            } else if (!this.emptyShown) {
                setEmptyViewEnabled(false);
                this.emptyShown = true;
            }
        }
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
        onChanged();
    }

    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onChanged();
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
