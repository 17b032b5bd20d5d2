/*
 * Handles taps on the downloaded-pack list. Until the game has been started once, a tap only shows
 * a tip. Otherwise, for a pack whose file Builder finds, the installed game version is checked if
 * the pack asks for it. A mismatch opens a popup that offers the versions manager. A match, or no
 * check, stores the pack's path, id and list index in Builder as the new selection, and a pack
 * whose file is missing shows a toast instead.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.Analytics;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    private UiHandler uiHandler;

    ItemClickListener(UiHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap is blocked only when both are false: either the fragment's flag or Builder's
        // record of a started game unlocks selection.
        if (!uiHandler.fragment.initialized && !AppInviteContent.Builder.hasStartedGame()) {
            BottomToast.showToastText(uiHandler.fragment.getContext().getString(R.string.gb));
            Analytics.recordPageEvent("click_check_material_with_init_tip", "StartFragment",
                    "", "StartFragment", "");
            return;
        }
        // If the adapter returns null for this position, the tap does nothing at all.
        DownloadInfo.DataBean.GameListBean bean = uiHandler.fragment.listAdapter
                .getGame(position);
        if (bean != null) {
            // The file check gets the game id as a decimal string, e.g. "12", together with the
            // stored path, which for rows read from the provider is the folder and file name
            // joined with a separator.
            if (AppInviteContent.Builder.hasDownloadedFile(uiHandler.fragment
                            .getContext(), String.valueOf(bean
                            .getGameId()),
                    bean.getDownloadPath())) {
                // is_compare 1 asks for a version check, and any other value skips it. The pack's
                // version must equal the installed version name exactly; no version is treated as
                // newer or older.
                if (bean.is_compare() == 1) {
                    String currentVersion = AppInviteContent.Builder.
                            getInstalledVersionName
                                    (AppConstants.terrariaPackage);
                    if (!bean.getVersion().equals(currentVersion)) {
                        String message = uiHandler.fragment.getString(R.string
                                .gs);
                        String cancelText = uiHandler.fragment.getString
                                (R.string
                                        .c2);
                        String confirmText = uiHandler.fragment.getString
                                (R.string
                                        .ez);
                        View dialogView = LayoutInflater.from(uiHandler
                                .fragment
                                .getActivity()).inflate(R.layout.c_,
                                null);
                        if (!TextUtils.isEmpty(message))
                            ((TextView) dialogView.findViewById
                                    (R.id.l9)).setText
                                    (message);
                        TextView cancelView = (TextView) dialogView
                                .findViewById(R.id
                                        .la);
                        if (!TextUtils.isEmpty(cancelText))
                            cancelView.setText(cancelText);
                        // Cancel only closes the popup, while confirm opens the versions manager
                        // and then closes it. Both find the popup through fragment.dialog, which
                        // is assigned just below, before any click can arrive.
                        cancelView.setOnClickListener(new ClosePopupListener(
                                uiHandler.fragment));
                        TextView confirmView = (TextView) dialogView
                                .findViewById(R.id
                                        .lb);
                        if (!TextUtils.isEmpty(confirmText))
                            confirmView.setText(confirmText);
                        confirmView.setOnClickListener(new VersionsPopupListener
                                (
                                        uiHandler.fragment));
                        uiHandler.fragment.dialog = AppInviteContent
                                .Builder.showModalDialog(uiHandler.fragment
                                .getActivity(),
                                dialogView);
                        // When the versions differ, nothing is stored: the previous selection
                        // stays in Builder.
                        return;
                    }
                }
                String selectedPath = bean.getDownloadPath();
                // A null path leaves Builder's pack path and the shown name unchanged, but the id
                // and index below are still stored.
                if (selectedPath != null) {
                    AppInviteContent.Builder.setSelectedPackPath(selectedPath);
                    String name = bean.getName();
                    uiHandler.fragment.selectedNameText.setText(name);
                }
                AppInviteContent.Builder.setSelectedResourceId(bean.getGameId());
                // The ListView's checked position is stored, not the tapped position. UiHandler
                // later reads it back through getSelectedPackIndex to pick a row in gameList.
                int checkedPosition = uiHandler.fragment.gameListView
                        .getCheckedItemPosition();
                uiHandler.fragment.listAdapter.setSelectedPosition(checkedPosition);
                AppInviteContent.Builder.setSelectedPackIndex(checkedPosition);
                Analytics.recordPageEvent("click_check_material",
                        "StartFragment", "", "StartFragment", "");
            } else {
                BottomToast.showToastText(uiHandler.fragment
                        .getContext().getString(R.string
                                .gy));
            }
        }
    }
}
