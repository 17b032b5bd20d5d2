/*
 * Handles a row's download button for the apk case, which never starts a download: it checks which
 * game packages are installed and shows either a version dialog or a toast. The ItemAdapter gives
 * access to its outer fragment, whose showVersionDialog builds the dialog, and the row's item
 * supplies the version shown in the mismatch message. Each dialog branch also records an analytics
 * event, and the zip callback does nothing.
 */
package com.ixtatec.assistant;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDataEntity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.GameDownloadButton;

final class DownloadButtonListener implements GameDownloadButton.DownLoadListener {
    private MaterialPackageFragment.ItemAdapter adapter;
    private ResourceDataEntity.ItemEntity item;

    DownloadButtonListener(MaterialPackageFragment.ItemAdapter ItemAdapter, ResourceDataEntity.ItemEntity ItemEntity) {
        this.adapter = ItemAdapter;
        this.item = ItemEntity;
    }

    @Override
    public void onZipDownload(DownloadInfo.DataBean.GameListBean gameId) {

    }

    @Override
    public void onApkDownload(DownloadInfo.DataBean.GameListBean gameId) {
        // AppConstants.terrariaPackage is set in the fragment's onVisible to the first installed
        // of two package names, so it reflects the state at the last time the page became visible.
        boolean terrariapkg = AppInviteContent.Builder.isPackageInstalled(adapter.fragment.getActivity(), AppConstants.terrariaPackage);
        if (!terrariapkg) {
            // Empty strings keep the dialog layout's own texts and make showVersionDialog pick the
            // not-installed event; false marks the download flow rather than the open flow.
            adapter.fragment.showVersionDialog("", "", "", false);
            Analytics.recordCodedEvent("click_current_noinstall_game_tip", "0", "MaterialPackageFragment", "", "", "");
        } else {
            // The game is installed but the first of the two package names checked in onVisible is
            // not, so only a toast is shown and no event is recorded.
            if (!AppInviteContent.Builder.isPackageInstalled(adapter.fragment.getContext(), "com.and.games505.TerrariaPaid")) {
                BottomToast.showToastById(R.string.fu);
            } else {
                // A non-empty message built from the item's version makes showVersionDialog record
                // the not-matched event rather than the not-installed one.
                adapter.fragment.showVersionDialog(adapter.fragment.getString(R.string.gs, item.getVersion()),
                        adapter.fragment.getString(R.string.ex),
                        adapter.fragment.getString(R.string.ez),
                        false);
                Analytics.recordCodedEvent("click_current_version_notmatched_tip", "0", "MaterialPackageFragment", "", "", "");
            }
        }
    }
}
