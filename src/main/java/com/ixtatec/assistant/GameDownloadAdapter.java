/*
 * Binds each download-list entry, a GameListBean, to a row showing its icon, name, a
 * GameDownloadButton, a progress bar, the current speed and the finished and total size.
 * onCreateViewHolder inflates the row, and GameDownloadViewHolder looks up its child views once.
 * onBindViewHolder then fills them from mItems of the RefreshAdapter base. It first sets progress
 * and status visibility from the progress value, then lets the download status override the status
 * text. A long press opens a wide dialog: its confirm view deletes the download for the entry's
 * game id, and its other view only dismisses it.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo.DataBean.GameListBean;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.widgets.GameDownloadButton;
import com.ixtatec.assistant.widgets.refresh.RefreshAdapter;

import java.util.LinkedList;

public final class GameDownloadAdapter extends RefreshAdapter {
    public GameDownloadAdapter(Context context, LinkedList linkedList) {
        super(context, linkedList);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GameDownloadViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cz, null));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        GameDownloadViewHolder gameDownloadViewHolder = (GameDownloadViewHolder) viewHolder;
        // mItems must hold only GameListBean objects at this position, or the cast throws
        // ClassCastException.
        final GameListBean gameListBean = (GameListBean) this.mItems.get(i);
        AppInviteContent.Builder.loadImage(this.mContext, gameListBean.getIcon(), gameDownloadViewHolder.icon);
        gameDownloadViewHolder.nameText.setText(gameListBean.getName());
        gameDownloadViewHolder.downloadButton.updateUi(gameListBean);
        // A progress of 100 counts as complete: the bar and its layout are hidden and the status
        // text is shown.
        if (gameListBean.getProgress() == 100) {
            gameDownloadViewHolder.progressLayout.setVisibility(View.GONE);
            gameDownloadViewHolder.progressBar.setVisibility(View.GONE);
            gameDownloadViewHolder.statusText.setVisibility(View.VISIBLE);
        } else {
            gameDownloadViewHolder.progressBar.setVisibility(View.VISIBLE);
            gameDownloadViewHolder.progressLayout.setVisibility(View.VISIBLE);
            gameDownloadViewHolder.statusText.setVisibility(View.GONE);
            gameDownloadViewHolder.progressBar.setProgress(gameListBean.getProgress());
        }
        // This switch runs after the progress check, so it can override it. Statuses 105, 106 and
        // 108 show a status string even below 100, and 0 and 109 hide the text even at 100. Any
        // other status keeps the visibility chosen from progress. For example, progress 40 with
        // status 106 leaves the bar visible and also shows R.string.c7.
        switch (gameListBean.getDownloadStatus()) {
            case 0:
                gameDownloadViewHolder.statusText.setVisibility(View.GONE);
                break;
            case 105:
                gameDownloadViewHolder.statusText.setVisibility(View.VISIBLE);
                gameDownloadViewHolder.statusText.setText(this.getContext().getString(R.string.c5));
                break;
            case 106:
                gameDownloadViewHolder.statusText.setVisibility(View.VISIBLE);
                gameDownloadViewHolder.statusText.setText(this.getContext().getString(R.string.c7));
                break;
            case 108:
                gameDownloadViewHolder.statusText.setVisibility(View.VISIBLE);
                gameDownloadViewHolder.statusText.setText(this.getContext().getString(R.string.c8));
                break;
            case 109:
                gameDownloadViewHolder.statusText.setVisibility(View.GONE);
                break;
        }
        gameDownloadViewHolder.progressBar.setProgress(gameListBean.getProgress());
        // formatFileSize turns the raw speed value into a readable size string, which fills the
        // format argument of R.string.fn.
        gameDownloadViewHolder.speedText.setText(this.mContext.getString(R.string.fn, Formatter.formatFileSize(this.mContext, gameListBean.getCurrSpeed())));
        // The finished size and then the total size fill R.string.fi's two format arguments, in
        // that order.
        gameDownloadViewHolder.sizeText.setText(this.mContext.getString(R.string.fi, Formatter.formatFileSize(this.mContext, gameListBean.getFinishedSize()), Formatter.formatFileSize(this.mContext, gameListBean.getTotalSize())));
        // A new listener is set on every bind, so a recycled row drops the listener of its
        // previous item.
        gameDownloadViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View view) {
                View inflate = View.inflate(GameDownloadAdapter.this.getContext(), R.layout.cs, null);
                final Dialog createDialog = AppInviteContent.Builder.showWideDialog(inflate, GameDownloadAdapter.this.getContext(), 140.0f);
                inflate.findViewById(R.id.nm).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        try {
                            // The item is read again at click time, using the position captured at
                            // bind. If the list changed without a rebind, this targets whatever
                            // now sits at that index. If the lookup or the delete throws, the
                            // exception is dropped and the dialog stays open.
                            AppInviteContent.Builder.deleteDownload(GameDownloadAdapter.this.mContext, String.valueOf(((GameListBean) GameDownloadAdapter.this.getItems().get(i)).getGameId()));
                            createDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
                inflate.findViewById(R.id.la).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        createDialog.dismiss();
                    }
                });
                // Returning false tells Android the long click was not consumed.
                return false;
            }
        });
    }

    /**
     * Caches the row's child views so each bind reuses them instead of searching the view
     * hierarchy again.
     */
    final class GameDownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public GameDownloadButton downloadButton;
        public TextView nameText;
        public TextView speedText;
        public TextView sizeText;
        public RelativeLayout progressLayout;
        public TextView statusText;
        public ProgressBar progressBar;

        public GameDownloadViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.kk);
            this.downloadButton = (GameDownloadButton) view.findViewById(R.id.on);
            this.nameText = (TextView) view.findViewById(R.id.op);
            this.speedText = (TextView) view.findViewById(R.id.or);
            this.sizeText = (TextView) view.findViewById(R.id.os);
            this.progressLayout = (RelativeLayout) view.findViewById(R.id.oq);
            this.statusText = (TextView) view.findViewById(R.id.ot);
            this.progressBar = (ProgressBar) view.findViewById(R.id.ou);
            view.findViewById(R.id.oo);
        }
    }
}
