/*
 * On click, opens the versions manager and then closes the fragment's current popup.
 * ItemClickListener attaches it to the confirm button of the version-mismatch popup, which it
 * stores in fragment.dialog.
 */
package com.ixtatec.assistant;

import android.view.View;

import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;

final class VersionsPopupListener implements View.OnClickListener {
    private StartFragment fragment;

    VersionsPopupListener(StartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        VersionsManagerActivity.start(fragment.getActivity());
        if (fragment.dialog != null)
            fragment.dialog.dismiss();
    }
}
