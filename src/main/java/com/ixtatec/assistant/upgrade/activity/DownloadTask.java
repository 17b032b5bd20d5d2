/*
 * Runs the activity's download on a worker thread; if starting it throws, it shows a toast and
 * posts state 3, the handler's failure state.
 */
package com.ixtatec.assistant.upgrade.activity;

import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;

final class DownloadTask implements Runnable {
	private SelfUpgradeActivity activity;

	DownloadTask(SelfUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.downloadApk();
		} catch (Exception e) {
			BottomToast.showToast(activity.getString(R.string.c4));
			activity.postState(3);
		}
	}
}
