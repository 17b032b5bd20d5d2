/*
 * Receives the progress of a PluginInstaller run started from OpenButtonListener and drives the UI
 * around it. onStart shows a modal waiting dialog and stores it in the fragment's installDialog,
 * and each of the four end callbacks dismisses that dialog. On success it starts the game and
 * records the resource id as the selected one; a missing plugin shows the version dialog in open
 * mode, and missing files show a toast.
 */
package com.ixtatec.assistant;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.Analytics;

final class GameLaunchResultCallback implements PluginInstaller.PluginInstallListener {
    private MaterialPackageFragment fragment;
    /**
     * Although it is named position, this field holds the resource id that OpenButtonListener
     * passes in, not a list index.
     */
    private int position;

    GameLaunchResultCallback(MaterialPackageFragment MaterialPackageFragment, int position) {
        this.fragment = MaterialPackageFragment;
        this.position = position;
    }

    @Override
    public void onPluginMissing() {
        // Empty texts keep the layout defaults and make showVersionDialog record the
        // open-not-installed event; the waiting dialog is dismissed after the version dialog is
        // shown.
        fragment.showVersionDialog("", "", "", true);
        if (fragment.installDialog != null) {
            fragment.installDialog.dismiss();
        }
    }

    @Override
    public void onError() {
        if (fragment.installDialog != null) {
            fragment.installDialog.dismiss();
        }
    }

    @Override
    public void onSuccess() {
        if (fragment.installDialog != null) {
            fragment.installDialog.dismiss();
        }
        AppInviteContent.Builder.startGame(fragment.getActivity());
        AppInviteContent.Builder.setSelectedResourceId(position);
        Analytics.recordCodedEvent("action_state_open_success", "0", "MaterialPackageFragment", "", "", "");
    }

    @Override
    public void onFilesMissing() {
        if (fragment.installDialog != null) {
            fragment.installDialog.dismiss();
        }
        BottomToast.showToastText(fragment.context.getString(R.string.gb));
    }

    @Override
    public void onStart() {
        View dialogview = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.cb, null);
        // The dialog is stored in the fragment so the later callbacks can dismiss it; a second
        // onStart would replace the reference to the first dialog.
        fragment.installDialog = AppInviteContent.Builder.showModalDialog(fragment.getActivity(), dialogview);
    }
}
