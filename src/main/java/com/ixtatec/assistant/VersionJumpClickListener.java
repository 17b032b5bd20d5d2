/*
 * Confirm-button handler for showVersionDialog: it opens the versions manager, records one of four
 * analytics events and dismisses the fragment's matchDialog. openMode tells whether the dialog
 * came from the open flow or the download flow. text is the confirm text, which the shown callers
 * make non-empty only for the version-not-matched dialogs.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;
import android.view.View;

import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.Analytics;

final class VersionJumpClickListener implements View.OnClickListener {
    private MaterialPackageFragment fragment;
    private boolean openMode;
    private String text;

    VersionJumpClickListener(MaterialPackageFragment MaterialPackageFragment, boolean openMode, String text) {
        fragment = MaterialPackageFragment;
        this.openMode = openMode;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        VersionsManagerActivity.start(fragment.getActivity());
        // For example, openMode true with an empty text records the open-not-installed event.
        if (openMode) {
            if (!TextUtils.isEmpty(text)) {
                Analytics.recordCodedEvent("click_jump_VersionsManagerActivity_open_version_notmatched_dialog", "0", "MaterialPackageFragment", "", "", "");
            } else {
                Analytics.recordCodedEvent("click_jump_VersionsManagerActivity_open_noinstall_game_dialog", "0", "MaterialPackageFragment", "", "", "");
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                Analytics.recordCodedEvent("click_jump_VersionsManagerActivity_version_notmatched_dialog", "0", "MaterialPackageFragment", "", "", "");
            } else {
                Analytics.recordCodedEvent("click_jump_VersionsManagerActivity_noinstall_game_dialog", "0", "MaterialPackageFragment", "", "", "");
            }
        }
        // The dialog is closed after the activity is started; a null matchDialog is skipped.
        if (fragment.matchDialog != null) {
            fragment.matchDialog.dismiss();
        }
    }
}
