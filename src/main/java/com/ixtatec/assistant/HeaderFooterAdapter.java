/*
 * Base RecyclerView adapter that lays out an optional single header at position 0, then the
 * subclass's data items, then an optional footer. Subclasses supply getDataCount, and getItemCount
 * adds the header and, unless it is hidden, the footer. hideFooterView and showFooterView toggle
 * the footer row with item-removed and item-inserted notifications, not a full refresh.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected View footerView = null;
    protected View headerView = null;
    private boolean autoLoadMore = true;
    /**
     * True while the footer row is left out of getItemCount; it must change together with the
     * matching notification.
     */
    private boolean footerRemoved = false;
    private final EmptyViewObserver dataObserver = new EmptyViewObserver();

    /**
     * Acts only on a LoadMoreFooter while auto load more is on; with forceShow the footer is shown
     * if hidden, otherwise it is shown when data exists and hidden when the data is empty.
     */
    private void updateFooterVisibility(View view, boolean forceShow) {
        if (this.autoLoadMore && view != null && (view instanceof LoadMoreFooter)) {
            LoadMoreFooter loadMoreFooter = (LoadMoreFooter) view;
            if (forceShow) {
                if (!loadMoreFooter.isShowing()) {
                    loadMoreFooter.show(forceShow);
                }
            } else if (getDataCount() == 0 && loadMoreFooter.isShowing()) {
                loadMoreFooter.show(false);
            } else if (getDataCount() != 0 && !loadMoreFooter.isShowing()) {
                loadMoreFooter.show(true);
            }
        }
    }

    public abstract int getDataCount();

    public boolean isDataEmpty() {
        return getDataCount() == 0;
    }

    /**
     * With a header, 5 data items and a footer, position 0 is the header, 1 to 5 are data and 6
     * and beyond count as footer.
     */
    public boolean isFooterPosition(int position) {
        int headerCount = getHeaderCount();
        return this.footerView != null && position >= headerCount + getDataCount();
    }

    public boolean isHeaderPosition(int position) {
        return getHeaderCount() > 0 && position == 0;
    }

    public View getFooterView() {
        return this.footerView;
    }

    public int getHeaderCount() {
        return this.headerView == null ? 0 : 1;
    }

    public void showFooterView() {
        Logger2.debug("test addFooterView");
        if (this.footerRemoved) {
            // The count is read while footerRemoved is still true, which gives the footer's new
            // position; the flag is cleared only after that.
            notifyItemInserted(getItemCount());
            this.footerRemoved = false;
            updateFooterVisibility(this.footerView, true);
        }
    }

    public void setAutoLoadMore(boolean enabled) {
        this.autoLoadMore = enabled;
    }

    public void hideFooterView() {
        Logger2.debug("test removeFooterView");
        if (!this.footerRemoved) {
            // Count minus one is read before the flag flips, which is the footer's current
            // position.
            notifyItemRemoved(getItemCount() - 1);
            this.footerRemoved = true;
        }
    }

    @Override
    public final int getItemCount() {
        int dataCount = getDataCount() + getHeaderCount();
        // The footer is counted only when a footer view exists and it is not hidden.
        return this.footerView != null ? this.footerRemoved ? dataCount : dataCount + 1 : dataCount;
    }
}
