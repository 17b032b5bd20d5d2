/*
 * Shows locally stored resources with an icon, a name and an info line that depends on file type,
 * and lets each row be deleted through a confirmation dialog. fromPage and pageName come from the
 * constructor and are used only in the analytics event recorded when the delete view is tapped.
 * onBindViewHolder first attaches the delete handler and then fills the row. getVersionLabel
 * supplies the version suffix for the info string.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo.DataBean.GameListBean;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.refresh.RefreshAdapter;

import java.util.LinkedList;

public final class LocalResourceAdapter extends RefreshAdapter {
    String fromPage;
    String pageName;

    final class LocalResourceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView deleteView;
        public TextView nameText;
        public TextView infoText;

        public LocalResourceViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.kk);
            this.deleteView = (TextView) view.findViewById(R.id.oy);
            this.nameText = (TextView) view.findViewById(R.id.p0);
            this.infoText = (TextView) view.findViewById(R.id.p1);
            view.findViewById(R.id.oz);
        }
    }

    public LocalResourceAdapter(Context context, LinkedList<GameListBean> items, String str, String str2) {
        super(context, items);
        this.fromPage = str;
        this.pageName = str2;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LocalResourceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.local_resource_item, null));
    }

    /**
     * The delete handler reads the item again through the captured position whenever it runs, not
     * the item as it was at bind time.
     */
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        LocalResourceViewHolder localResourceViewHolder = (LocalResourceViewHolder) viewHolder;
        localResourceViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                final Dialog dialog;
                Analytics.recordPageEvent("page_show_result_DeleteLocalResourceDialog", "DeleteLocalResourceDialog", "", "LocalResourceFragment", "");
                View dialogView = View.inflate(LocalResourceAdapter.this.getContext(), R.layout.cs, null);
                TextView textView = (TextView) dialogView.findViewById(R.id.nl);
                // File type 1 and file type 2 get their own confirmation messages, and every other
                // type gets R.string.f_; the info line below uses the same three-way split.
                if (((GameListBean) mItems.get(position)).getFileType() == 1) {
                    textView.setText(LocalResourceAdapter.this.getContext().getString(R.string.local_delete_material));
                } else if (((GameListBean) mItems.get(position)).getFileType() == 2) {
                    textView.setText(LocalResourceAdapter.this.getContext().getString(R.string.local_delete_archive));
                } else {
                    textView.setText(LocalResourceAdapter.this.getContext().getString(R.string.f_));
                }
                dialog = AppInviteContent.Builder.showWideDialog(dialogView, LocalResourceAdapter.this.getContext(), 160.0f);
                dialogView.findViewById(R.id.nm).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // A game id of -1 skips both the delete and the success event, but the
                        // dialog is still dismissed.
                        if (-1 != ((GameListBean) mItems.get(position)).getGameId()) {
                            AppInviteContent.Builder.deleteDownload(LocalResourceAdapter.this.mContext, String.valueOf(((GameListBean) mItems.get(position)).getGameId()));
                            Analytics.recordCodedEvent("show_result_delete_game_success", "0", "DeleteLocalResourceDialog", "", "DeleteLocalResourceDialog", "");
                        }
                        dialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.la).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Recorded when the dialog opens, before the user confirms or cancels.
                Analytics.recordPageEvent("click_delete_local_resource", LocalResourceAdapter.this.fromPage, "", LocalResourceAdapter.this.pageName, "");
            }
        });
        GameListBean gameListBean = (GameListBean) this.mItems.get(position);
        AppInviteContent.Builder.loadImage(this.mContext, gameListBean.getIcon(), localResourceViewHolder.icon);
        localResourceViewHolder.nameText.setText(gameListBean.getName());
        // The version label fills the single format argument of whichever info string matches the
        // file type.
        if (gameListBean.getFileType() == 1) {
            localResourceViewHolder.infoText.setText(this.mContext.getString(R.string.local_info_material, this.getVersionLabel(gameListBean)));
        } else if (gameListBean.getFileType() == 2) {
            localResourceViewHolder.infoText.setText(this.mContext.getString(R.string.bm, this.getVersionLabel(gameListBean)));
        } else {
            localResourceViewHolder.infoText.setText(this.mContext.getString(R.string.cw, this.getVersionLabel(gameListBean)));
        }
    }

    /**
     * A null version, or the literal text "null", gives an empty label. Any other value gets a
     * separator prefix, so "1.3.0" becomes "| 1.3.0".
     */
    private static String getVersionLabel(GameListBean gameListBean) {
        return gameListBean.getVersion() != null && !gameListBean.getVersion().equals("null") ? "| " + gameListBean.getVersion() : "";
    }
}
