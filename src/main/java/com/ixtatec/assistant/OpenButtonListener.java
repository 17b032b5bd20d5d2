/*
 * Handles the open button of a downloaded resource row by checking in order that the game package
 * is installed, that the game can be started, that the resource's version matches the installed
 * one when comparison is required, and that the downloaded file exists. Only when all these checks
 * pass does it store the download path and run PluginInstaller with a GameLaunchResultCallback
 * carrying the item's resource id. A failed check ends in the open-mode version dialog, a small
 * dialog closed by DialogDismissListener, or a toast.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDataEntity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.GameDownloadButton;

final class OpenButtonListener implements GameDownloadButton.OpenListener {
    private MaterialPackageFragment.ItemAdapter adapter;
    private ResourceDataEntity.ItemEntity item;

    OpenButtonListener(MaterialPackageFragment.ItemAdapter ItemAdapter, ResourceDataEntity.ItemEntity ItemEntity) {
        this.adapter = ItemAdapter;
        this.item = ItemEntity;
    }

    @Override
    public void onFileTypeOneOpen(final DownloadInfo.DataBean.GameListBean gameId) {
        // Uses the package name chosen in the fragment's onVisible.
        boolean terrariapkg = AppInviteContent.Builder.isPackageInstalled(adapter.fragment.getContext(), AppConstants.terrariaPackage);
        if (!terrariapkg) {
            adapter.fragment.showVersionDialog("", "", "", true);
            Analytics.recordCodedEvent("click_current_open_noinstall_game_tip", "0", "MaterialPackageFragment", "", "", "");
        } else if (!AppInviteContent.Builder.canStartGame(adapter.fragment.getActivity())) {
            View view = View.inflate(adapter.fragment.getContext(), R.layout.ct, null);
            final Dialog dialog = AppInviteContent.Builder.showDialog(view, adapter.fragment.getContext());
            view.findViewById(R.id.i2).setOnClickListener(new DialogDismissListener(dialog));
        } else if (gameId.is_compare() == 1) {
            String terrariaVersion = AppInviteContent.Builder.getInstalledVersionName(AppConstants.terrariaPackage);
            // String equality is exact: a resource version "1.3" does not match an installed
            // "1.3.0", and "*" gets no special treatment here.
            if (gameId.getVersion().equals(terrariaVersion)) {
                Analytics.recordCodedEvent("click_current_open_game", "0", "MaterialPackageFragment", "", "", "");
                // The open event is recorded before the file check, so it is counted even when the
                // file turns out to be missing.
                if (!AppInviteContent.Builder.hasDownloadedFile(adapter.fragment.getContext(), String.valueOf(gameId.getGameId()), gameId.getDownloadPath())) {
                    BottomToast.showToastText(adapter.fragment.getContext().getString(R.string.gy));
                } else {
                    AppInviteContent.Builder.setSelectedPackPath(gameId.getDownloadPath());
                    new PluginInstaller().startInstall(adapter.fragment.getActivity(), gameId.getDownloadPath(),
                            new GameLaunchResultCallback(adapter.fragment, item.getResourceId()));
                }
            } else {
                // The mismatch dialog shows the item's version in its message and uses a different
                // cancel text from the download flow's dialog (R.string.c2 here versus R.string.ex
                // there).
                adapter.fragment.showVersionDialog(adapter.fragment.getString(R.string.gs, item.getVersion()),
                        adapter.fragment.getString(R.string.c2),
                        adapter.fragment.getString(R.string.ez),
                        true);
                Analytics.recordCodedEvent("click_current_open_version_notmatched_tip", "0", "MaterialPackageFragment", "", "", "");
            }
        } else {
            // Without comparison, the flow is the same as the version-matched branch above.
            Analytics.recordCodedEvent("click_current_open_game", "0", "MaterialPackageFragment", "", "", "");
            if (!AppInviteContent.Builder.hasDownloadedFile(adapter.fragment.getContext(), String.valueOf(gameId.getGameId()), gameId.getDownloadPath())) {
                BottomToast.showToastText(adapter.fragment.getContext().getString(R.string.gy));
            } else {
                AppInviteContent.Builder.setSelectedPackPath(gameId.getDownloadPath());
                new PluginInstaller().startInstall(adapter.fragment.getActivity(), gameId.getDownloadPath(),
                        new GameLaunchResultCallback(adapter.fragment, item.getResourceId()));
            }
        }
    }

    @Override
    public void onFileTypeTwoOpen(DownloadInfo.DataBean.GameListBean gameId) {

    }
}
