package com.ixtatec.assistant.widgets.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of an inner adapter followed by footer views. Positions of the inner rows are
 * unchanged (there is no header). Callers notify this adapter as well as the inner one.
 */
public class WrapperAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Footer view types count down from here, away from the inner adapter's types. */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;

    private final T adapter;
    private final List<View> footerViews = new ArrayList<>();

    public WrapperAdapter(T adapter) {
        this.adapter = adapter;
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public T getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = adapter.getItemCount();
        if (position < count) {
            return adapter.getItemViewType(position);
        }
        return FOOTER_TYPE + (position - count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footerViews.size()) {
            return new RecyclerView.ViewHolder(footerViews.get(viewType - FOOTER_TYPE)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
