/*
 * A BaseAdapter for list-style views that shows each game with a name, its icon or a placeholder,
 * and a mark that highlights one chosen row. setSelectedPosition stores the index and calls
 * notifyDataSetChanged, so getView redraws the marks on every row. getView reuses recycled row
 * views through a holder kept in the view's tag.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo.DataBean.GameListBean;
import com.ixtatec.assistant.toolbox.terra.R;

import java.util.List;

public final class SelectableGameAdapter extends BaseAdapter {
    private Context context;
    private List<GameListBean> games;
    /**
     * -1 means no selection, and every row then shows the unselected drawable.
     */
    private int selectedIndex = -1;

    final class SelectableGameViewHolder {
        public ImageView icon;
        public TextView nameText;
        public ImageView placeholderIcon;
        public ImageView selectIcon;

        private SelectableGameViewHolder() {
        }
    }

    public SelectableGameAdapter(Context context, List<GameListBean> list) {
        this.games = list;
        this.context = context;
    }

    public final GameListBean getGame(int position) {
        return (GameListBean) this.games.get(position);
    }

    /**
     * An index past the end resets to 0. For example, a list of 3 given 5 selects row 0. An empty
     * list turns any position of 0 or more into 0. Negative values are stored as given, so -1
     * clears the selection. Unlike getCount, this assumes games is non-null.
     */
    public final void setSelectedPosition(int position) {
        if (position > this.games.size() - 1) {
            this.selectedIndex = 0;
        } else {
            this.selectedIndex = position;
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        // A null list is reported as having no rows.
        return this.games == null ? 0 : this.games.size();
    }

    public final Object getItem(int position) {
        return getGame(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        String name;
        SelectableGameViewHolder selectableGameViewHolder;
        GameListBean gameListBean;
        // A holder is created only when there is no view to recycle, and it is stored as the
        // view's tag for later reuse.
        if (view == null) {
            view = View.inflate(this.context, R.layout.d3, null);
            SelectableGameViewHolder newHolder = new SelectableGameViewHolder();
            newHolder.nameText = (TextView) view.findViewById(R.id.pe);
            newHolder.icon = (ImageView) view.findViewById(R.id.pc);
            newHolder.placeholderIcon = (ImageView) view.findViewById(R.id.pd);
            newHolder.selectIcon = (ImageView) view.findViewById(R.id.pf);
            view.setTag(newHolder);
            selectableGameViewHolder = newHolder;
        } else {
            selectableGameViewHolder = (SelectableGameViewHolder) view.getTag();
        }
        GameListBean game = (GameListBean) this.games.get(position);
        if (game.getName() != null) {
            gameListBean = game;
            name = game.getName();
            // The name is cut at its first dot. "Terraria.apk" shows "Terraria", "a.b.c" shows
            // "a", and a name starting with "." shows as empty.
            int indexOf = name.indexOf(".");
            if (indexOf != -1) {
                selectableGameViewHolder.nameText.setText(name.subSequence(0, indexOf));
            } else {
                selectableGameViewHolder.nameText.setText(name);
            }
        } else {
            gameListBean = game;
            selectableGameViewHolder.nameText.setText("");
        }
        // Both visibilities are set on every call, because a recycled row may still show the
        // previous game's icon or placeholder.
        if (gameListBean.getIcon() != null) {
            selectableGameViewHolder.icon.setVisibility(View.VISIBLE);
            selectableGameViewHolder.placeholderIcon.setVisibility(View.GONE);
            AppInviteContent.Builder.loadImage(this.context, gameListBean.getIcon(), selectableGameViewHolder.icon);
        } else {
            selectableGameViewHolder.icon.setVisibility(View.GONE);
            selectableGameViewHolder.placeholderIcon.setVisibility(View.VISIBLE);
        }
        // The selected row gets i4 and every other row gets i7.
        if (this.selectedIndex != -1) {
            selectableGameViewHolder.selectIcon.setImageResource(position == this.selectedIndex ? R.drawable.i4 : R.drawable.i7);
        } else {
            selectableGameViewHolder.selectIcon.setImageResource(R.drawable.i7);
        }
        return view;
    }
}
