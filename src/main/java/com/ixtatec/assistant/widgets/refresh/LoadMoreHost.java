package com.ixtatec.assistant.widgets.refresh;

/**
 * Hosts of a LoadRecyclerView implement LoadMoreListener to fetch the next page.
 */
public interface LoadMoreHost {

    interface LoadMoreListener {
        /**
         * Called when the user stops scrolling with the last row in view.
         */
        void lazyLoad();
    }
}
