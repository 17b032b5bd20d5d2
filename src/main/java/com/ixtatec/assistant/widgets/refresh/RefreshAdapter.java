package com.ixtatec.assistant.widgets.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the list adapters whose rows live in a list owned by the caller (mItems is that list
 * itself, not a copy).
 */
public abstract class RefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List mItems;

    public RefreshAdapter(Context context) {
        this(context, new LinkedList());
    }

    public RefreshAdapter(Context context, LinkedList items) {
        this.mContext = context;
        this.mItems = items;
    }

    public Context getContext() {
        return mContext;
    }

    public List getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }
}
