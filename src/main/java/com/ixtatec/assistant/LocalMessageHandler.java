/*
 * Handles message 2 from LocalResourceFragment.loadDownloads on the thread that constructed it.
 * The posted rows replace downloadList, the oi view is hidden and the adapter is notified.
 * emptyView is then shown for an empty list and hidden otherwise.
 */
package com.ixtatec.assistant;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;

import java.util.List;

final class LocalMessageHandler extends Handler {
    final LocalResourceFragment owner;

    LocalMessageHandler(LocalResourceFragment host) {
        this.owner = host;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                // A null obj means the cursor was unusable; the earlier rows stay, and only the
                // views are updated.
                if (msg.obj != null) {
                    this.owner.downloadList.clear();
                    this.owner.downloadList.addAll((List<DownloadInfo.DataBean.GameListBean>) msg.obj);
                }
                this.owner.findViewById2(R.id.oi).setVisibility(View.GONE);
                this.owner.adapter.notifyDataSetChanged();
                if (this.owner.downloadList.size() == 0) {
                    this.owner.emptyView.setVisibility(View.VISIBLE);
                    // Reattached on every empty result. A click broadcasts SetTabToFirst, finishes
                    // the hosting activity and logs the jump with LocalResourceFragment as its
                    // source.
                    this.owner.emptyView.findViewById(R.id.pj).setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View v) {
                            LocalMessageHandler.this.owner.getActivity().sendBroadcast(new Intent("SetTabToFirst"));
                            LocalMessageHandler.this.owner.getActivity().finish();
                            Analytics.recordPageEvent("click_jump_MaterialPackageFragment",
                                    "MaterialPackageFragment", "", "LocalResourceFragment", "");
                        }
                    });
                    return;
                }
                // A non-empty result hides emptyView again after an earlier empty one.
                this.owner.emptyView.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
