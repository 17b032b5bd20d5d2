package com.ixtatec.assistant.terrariabox.modResource.detail;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.PluginInstaller;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.utilities.event.EventReporter;

/**
 * Install callbacks from startPluginInstall. onStart opens tipDialog, and every other outcome
 * closes it when present. Only onSuccess records an event.
 */
final class ResourceDetailActivity$2 implements PluginInstaller.PluginInstallListener {
    private ResourceDetailActivity activity;

    ResourceDetailActivity$2(ResourceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onStart() {
        ResourceDetailActivity.showTipDialog(activity);
    }

    @Override
	public final void onSuccess() {
        if (activity.tipDialog != null) {
            activity.tipDialog.dismiss();
        }
	    AppInviteContent.Builder.a(activity);
	    AppInviteContent.Builder.b(activity.resourceId);
        EventReporter.recordCodedEvent("action_state_detail_open_success", "0", "ResourceDetailActivity"
        , "", "", "");
    }

    @Override
	public final void onFilesMissing() {
        if (activity.tipDialog != null) {
            activity.tipDialog.dismiss();
        }
        BottomToast.showToastText(activity.getResources().getString(R.string.gb));
    }

    @Override
	public final void onPluginMissing() {
        // The result dialog is opened before the tip dialog closes, using the open-path behaviour
        // on close.
        ResourceDetailActivity.showResultDialog(activity, "", "", "", true);
        if (activity.tipDialog != null) {
            activity.tipDialog.dismiss();
        }
    }

    @Override
	public final void onError() {
        if (activity.tipDialog != null) {
            activity.tipDialog.dismiss();
        }
    }
}
