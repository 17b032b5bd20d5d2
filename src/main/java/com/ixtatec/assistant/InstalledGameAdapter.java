/*
 * Lists game entries with a name, a size, a status text and a GameDownloadButton, and turns a tap
 * on the status text into starting the game or opening its store page. Each bind picks the status
 * string from whether the entry's package is installed, and a tap checks this again. If the
 * package is installed and AppInviteContent.Builder.canStartGame allows it, PluginInstaller
 * installs the selected pack. Its listener shows a modal dialog in onStart, dismisses it in every
 * other callback, starts the game on success and records the outcome. If starting is not allowed,
 * a simple dialog appears, and if the package is not installed, the store page opens.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo.DataBean.GameListBean;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.GameDownloadButton;
import com.ixtatec.assistant.widgets.refresh.RefreshAdapter;

import java.util.LinkedList;

public final class InstalledGameAdapter extends RefreshAdapter {
    /**
     * Set in onCreateViewHolder and stays null until the first row is created; the tap handler
     * passes it to canStartGame.
     */
    Context context = null;
    /**
     * Holds the modal dialog created in onStart so the later install callbacks can dismiss it.
     * Each install run overwrites it, and it stays null until onStart has run.
     */
    Dialog dialog = null;

    final class InstalledGameViewHolder extends RecyclerView.ViewHolder {
        public GameDownloadButton actionButton;
        public TextView nameText;
        public TextView sizeText;
        public TextView statusText;

        public InstalledGameViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.ow);
            this.sizeText = (TextView) view.findViewById(R.id.ox);
            this.statusText = (TextView) view.findViewById(R.id.l0);
            this.actionButton = (GameDownloadButton) view.findViewById(R.id.ov);
        }
    }

    public InstalledGameAdapter(Context context) {
        super(context);
    }

    public InstalledGameAdapter(Context context, LinkedList items) {
        super(context, items);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.d0, null);
        this.context = viewGroup.getContext();
        return new InstalledGameViewHolder(itemView);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        InstalledGameViewHolder installedGameViewHolder = (InstalledGameViewHolder) viewHolder;
        installedGameViewHolder.nameText.setText(((GameListBean) this.mItems.get(position)).getName());
        installedGameViewHolder.sizeText.setText(((GameListBean) this.mItems.get(position)).getSize());
        final String packgeName = ((GameListBean) this.mItems.get(position)).getPackgeName();
        // The status string is chosen at bind time only, so it changes only when the row is bound
        // again.
        if (AppInviteContent.Builder.isPackageInstalled(this.mContext, packgeName)) {
            installedGameViewHolder.statusText.setText(this.mContext.getString(R.string.cs));
        } else {
            installedGameViewHolder.statusText.setText(this.mContext.getString(R.string.cn));
        }
        GameListBean gameListBean = (GameListBean) this.mItems.get(position);
        // Only a non-null entry updates the button, so a null entry leaves the button as it was on
        // the recycled row.
        if (gameListBean != null) {
            gameListBean.setPackgeName(packgeName);
            installedGameViewHolder.actionButton.updateUi(gameListBean);
            String version = gameListBean.getVersion();
            // Compares the installed build of AppConstants.terrariaPackage with this entry's
            // version, and switches the button to its open text when they match.
            if (AppInviteContent.Builder.isInstalledVersion(this.getContext(), AppConstants.terrariaPackage, version)) {
                installedGameViewHolder.actionButton.setOpenTextByVersion();
            }
        }
        installedGameViewHolder.statusText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (AppInviteContent.Builder.isPackageInstalled(InstalledGameAdapter.this.mContext, packgeName)) {
                    if (AppInviteContent.Builder.canStartGame(InstalledGameAdapter.this.context)) {
                        // The adapter's context must be an Activity, because it is cast here for
                        // both the installer and startGame.
                        new PluginInstaller().startInstall((Activity) InstalledGameAdapter.this.getContext(), AppInviteContent.Builder.getSelectedPackPath(), new PluginInstaller.PluginInstallListener() {
                            public final void onSuccess() {
                                if (InstalledGameAdapter.this.dialog != null) {
                                    InstalledGameAdapter.this.dialog.dismiss();
                                }
                                AppInviteContent.Builder.startGame((Activity) InstalledGameAdapter.this.getContext());
                                // Success is recorded with code "0". The three failure callbacks
                                // below all record "-1" under this same event name.
                                Analytics.recordCodedEvent("show_result_click_start_game", "0", "LauncherActivity", "", "VersionsManagerActivity", "");
                            }

                            public final void onStart() {
                                View dialogView = LayoutInflater.from(InstalledGameAdapter.this.getContext()).inflate(R.layout.cb, null);
                                InstalledGameAdapter.this.dialog = AppInviteContent.Builder.showModalDialog(InstalledGameAdapter.this.getContext(), dialogView);
                            }

                            public final void onError() {
                                if (InstalledGameAdapter.this.dialog != null) {
                                    InstalledGameAdapter.this.dialog.dismiss();
                                }
                                Analytics.recordCodedEvent("show_result_click_start_game", "-1", "LauncherActivity", "", "VersionsManagerActivity", "");
                            }

                            public final void onFilesMissing() {
                                if (InstalledGameAdapter.this.dialog != null) {
                                    InstalledGameAdapter.this.dialog.dismiss();
                                }
                                Analytics.recordCodedEvent("show_result_click_start_game", "-1", "LauncherActivity", "", "VersionsManagerActivity", "");
                            }

                            public final void onPluginMissing() {
                                if (InstalledGameAdapter.this.dialog != null) {
                                    InstalledGameAdapter.this.dialog.dismiss();
                                }
                                Analytics.recordCodedEvent("show_result_click_start_game", "-1", "LauncherActivity", "", "VersionsManagerActivity", "");
                            }
                        });
                    } else {
                        // The game cannot be started yet, so a simple dialog is shown instead; its
                        // i2 view only closes it.
                        View dialogView = View.inflate(InstalledGameAdapter.this.getContext(), R.layout.ct, null);
                        final Dialog simpleDialog = AppInviteContent.Builder.showDialog(dialogView, InstalledGameAdapter.this.getContext());
                        dialogView.findViewById(R.id.i2).setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View view) {
                                simpleDialog.dismiss();
                            }
                        });
                    }
                } else {
                    Context context = InstalledGameAdapter.this.mContext;
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packgeName)));
                    } catch (ActivityNotFoundException e) {
                        // No store app available, open the store page in a browser instead
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packgeName)));
                    }
                    // Recorded after either store attempt, whether the store app or the web page
                    // handled it.
                    Analytics.recordPageEvent("action_click_download_by_app_store", "", "", "VersionsManagerActivity", "");
                }
            }
        });
    }
}
