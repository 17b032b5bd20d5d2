/*
 * Shows an upgrade dialog for the UpgradeInfo stored by start3, downloads the new APK to the
 * public Downloads folder and hands it to the system installer. Callers must set upgradeInfo
 * through start3 before the activity is created, because onCreate reads it at once. Download
 * callbacks arrive off the main thread, so every UI change goes through postState, which queues a
 * state code for UpgradeHandler: 0 for start, 1 for progress, 2 for done and 3 for failed. The
 * handler reads and writes this activity's percent, lastPercent, progressText, upgradeButton and
 * notification fields directly.
 */
package com.ixtatec.assistant.upgrade.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.toolbox.terra.R;
import com.melvabex.sdk.business.upgrade.bean.UpgradeInfo;
import com.ixtatec.assistant.utilities.ApiClient;
import com.ixtatec.assistant.utilities.BottomToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class SelfUpgradeActivity extends FragmentActivity {
	/**
	 * Set in onCreate. onDestroy clears it only if it still points at this activity, so an older
	 * instance's teardown does not clear a newer one.
	 */
	public static SelfUpgradeActivity instance;
	/**
	 * Static and written by start3; onCreate fails and finishes if it is still null.
	 */
	public static UpgradeInfo upgradeInfo;
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	File apkFile;
	AlertDialog upgradeDialog;
	RelativeLayout upgradeButton;
	TextView progressText;
	/**
	 * percent is written by the download callback. lastPercent holds the highest value posted so
	 * far, so state 1 is sent only when the whole percent rises. State 0 resets it to zero.
	 */
	int percent;
	int lastPercent;
	private long totalBytes;
	private long downloadedBytes;
	private final Handler handler = new UpgradeHandler(this);

	/**
	 * 后台线程不能直接调用Toast显示
	 * 而且文件下载异步回调不能直接运行在主线程
	 */
	void postState(int i) {
		// Only the what code is set; the handler takes everything else from the activity's fields.
		Message message = new Message();
		message.what = i;
		handler.sendMessage(message);
	}

	public static void start3(Context context, UpgradeInfo upgradeInfo) {
		SelfUpgradeActivity.upgradeInfo = upgradeInfo;
		Intent intent = new Intent(context, SelfUpgradeActivity.class);
		context.startActivity(intent);
	}

	private boolean isApkValid(String filePath) {
		boolean result = false;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			// Valid means the archive parses, has this app's package name, carries exactly the
			// latest version code, and has a non-empty signature array equal to the installed
			// app's. Any exception, such as a missing file, leaves the result false.
			if (info != null && TextUtils.equals(info.packageName, getPackageName())
					&& info.versionCode == upgradeInfo.getData().getLatestVerCode()) {
				PackageInfo installed = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				result = info.signatures != null && info.signatures.length > 0
						&& Arrays.equals(info.signatures, installed.signatures);
			}
		} catch (Exception e) {
			// EMPTY
		}
		return result;
	}

	final void installApk() {
		// A file that fails the check is deleted and reported as state 3, so the next attempt
		// downloads it again.
		if (!isApkValid(apkFile.getAbsolutePath())) {
			apkFile.delete();
			postState(3);
			return;
		}
		BottomToast.showToastById(R.string.bk);
		startActivity(createInstallIntent());
	}

	final Intent createInstallIntent() {
		Intent install = new Intent();
		install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		install.setAction(Intent.ACTION_VIEW);
		return install;
	}

	public final void downloadApk() throws IOException {
		// State 0 resets the progress display before the request is queued. ApiClient.download
		// returns at once, and the listener methods run on OkHttp's background thread.
		postState(0);
		ApiClient.download(upgradeInfo.getData().getLatestUrl(), apkFile, new ApiClient
				.DownloadListener() {
			@Override
			public final void onSuccess() {
				// download success notification
				postState(2);
			}

			@Override
			public final void onProgress(long totalbyte, long downloadbyte) {
				totalBytes = totalbyte;
				downloadedBytes = downloadbyte;
				// Whole percent of the bytes received so far. For example, 512000 of 2048000 bytes
				// gives 25.
				percent = (int) (downloadedBytes * 100 / totalBytes);
				if (percent > lastPercent) {
					lastPercent = percent;
					postState(1);
				}
			}

			@Override
			public final void onFailure() {
				postState(3);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Nothing is left to do when the installed version is already at or above the latest.
			// A null upgradeInfo or a failed package lookup also ends the activity.
			if (info.versionCode >= upgradeInfo.getData().getLatestVerCode()) {
				finish();
				return;
			}
		} catch (Exception e) {
			finish();
			return;
		}
		// The file name embeds the latest version name, so each version has its own file, and the
		// button can reuse an earlier valid download.
		apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment
				.DIRECTORY_DOWNLOADS).getAbsolutePath(),
				"GG大玩家" + "v" + upgradeInfo.getData().getLatestVerName() + ".apk");
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setContentTitle(getString(R.string.ca))
				.setContentText(getString(R.string.dx))
				.setSmallIcon(R.mipmap.a);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		upgradeDialog = new AlertDialog.Builder(this).create();
		upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mainView = View.inflate(getApplicationContext(), R.layout.al, null);
		upgradeDialog.setView(mainView);
		upgradeDialog.show();

		TextView des = (TextView) mainView.findViewById(R.id.ft);
		des.setText(upgradeInfo.getData().getLatestDes());

		progressText = (TextView) mainView.findViewById(R.id.fw);
		upgradeButton = (RelativeLayout) mainView.findViewById(R.id.fu);
		upgradeButton.setOnClickListener(new DownloadButtonOnClickListener());

		LinearLayout ignoreButton = (LinearLayout) mainView.findViewById(R.id.fx);

		// The ignore button is made visible and wired only for non-forced upgrades.
		if (upgradeInfo.getData().getEnforce() != UpgradeInfo.FORCE) {
			ignoreButton.setVisibility(View.VISIBLE);
			ignoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					upgradeDialog.dismiss();
				}
			});
		}

		// Forced upgrades cannot be cancelled with back or an outside touch. For other upgrades,
		// both close the dialog.
		upgradeDialog.setCancelable(upgradeInfo.getData().getEnforce() != UpgradeInfo.FORCE);
		upgradeDialog.setCanceledOnTouchOutside(upgradeInfo.getData().getEnforce() != UpgradeInfo.FORCE);
		upgradeDialog.show();
		// Any dismissal, including the ignore button, finishes the activity.
		upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		this.setFinishOnTouchOutside(upgradeInfo.getData().getEnforce() != UpgradeInfo.FORCE);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	// Installs an already downloaded matching APK, otherwise starts the download.
	private final class DownloadButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (isApkValid(apkFile.getAbsolutePath())) {
				installApk();
			} else {
				// Clearing the listener stops repeat taps from starting parallel downloads. The
				// handler sets a new listener on success or failure.
				upgradeButton.setOnClickListener(null);
				new Thread(new DownloadTask(SelfUpgradeActivity.this)).start();
			}
		}
	}
}
