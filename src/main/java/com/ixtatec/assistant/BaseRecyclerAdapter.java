package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter whose subclasses give the data count and make and bind their rows.
 * isEmpty is for an empty-state row (newEmptyHolder); no screen shows one, so rows are always
 * data rows and isEmpty is false.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getDataCount();

    public abstract VH newEmptyHolder(View itemView);

    /** position is the view type here: all rows share type 0. */
    public abstract VH inflateItemHolder(ViewGroup parent, int position, boolean isEmpty);

    public abstract void bindItemHolder(VH viewHolder, int position, boolean isEmpty);

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType, false);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItemHolder(holder, position, false);
    }
}
