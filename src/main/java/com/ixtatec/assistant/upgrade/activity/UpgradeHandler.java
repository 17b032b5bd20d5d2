/*
 * Applies the state codes that SelfUpgradeActivity posts, on the handler's thread, updating the
 * progress text, the upgrade button's click action and the notification. Codes 0 and 1 show
 * progress and disable the button. Code 2 marks completion, posts an install notification and
 * starts installation. Code 3 shows failure and turns the button into a retry.
 */
package com.ixtatec.assistant.upgrade.activity;

import android.app.PendingIntent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;

final class UpgradeHandler extends Handler {
	final SelfUpgradeActivity activity;

	UpgradeHandler(SelfUpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int state = msg.what;
		switch (state) {
			case 0:
				activity.progressText.setTextColor(activity.getResources().getColor(R.color.bf));
				activity.progressText.setText("0%");
				activity.upgradeButton.setOnClickListener(null);
				activity.lastPercent = 0;
				break;
			case 1:
				activity.progressText.setTextColor(activity.getResources().getColor(R.color.bf));
				// Shows the percent the callback last stored, which may already be higher than the
				// value that triggered this message.
				activity.progressText.setText(activity.percent + "%");
				activity.upgradeButton.setOnClickListener(null);
				break;
			case 2:
				activity.progressText.setTextColor(activity.getResources().getColor(R.color.de));
				activity.progressText.setText(activity.getString(R.string.bi));
				activity.upgradeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.installApk();
					}
				});
				activity.notificationBuilder.setContentTitle(activity.getString(R.string
						.in));
				activity.notificationBuilder.setContentText(null);
				activity.notificationBuilder.setProgress(0, 0, false);
				activity.notificationBuilder.setOngoing(false);
				// Tapping the notification opens the same install intent as the button, so the
				// user can still install after leaving the dialog.
				PendingIntent install = PendingIntent.getActivity(activity, 0, activity
						.createInstallIntent(), 0);
				activity.notificationBuilder.setContentIntent(install);
				activity.notificationManager.notify(99999, activity
						.notificationBuilder.build());
				// Installation starts at once; installApk rechecks the file and posts state 3 if
				// it is invalid.
				activity.installApk();
				break;
			case 3:
				BottomToast.showToast(activity.getString(R.string.c4));
				activity.notificationManager.cancel(99999);
				activity.progressText.setTextColor(activity.getResources().getColor(R.color.de));
				activity.progressText.setText(activity.getString(R.string.f3));
				activity.upgradeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Retry starts a new worker without clearing this listener; the state 0
						// message that downloadApk posts clears it.
						new Thread(new DownloadTask(activity)).start();
					}
				});
				break;
			default:
				BottomToast.showToastText(activity.getString(R.string.c4));
		}
	}
}
