/*
 * Makes the header and footer rows span the whole grid width while each data item takes one span.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.GridLayoutManager;

public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderFooterAdapter adapter;
    private int spanCount;

    /**
     * The count given must equal the GridLayoutManager's span count, since header and footer
     * return it as their span size; with 3 spans, a header at position 0 gets 3 and a data item
     * gets 1.
     */
    public FooterSpanSizeLookup(HeaderFooterAdapter headerFooterAdapter, int i) {
        this.spanCount = 1;
        this.adapter = headerFooterAdapter;
        this.spanCount = i;
    }

    public int getSpanSize(int i) {
        // Header and footer take the full row
        return this.adapter.isFooterPosition(i) || this.adapter.isHeaderPosition(i) ? this.spanCount : 1;
    }
}
