/*
 * Shows the detail page for one resource and lets the user download it or open it in the game. On
 * init it reads the resource id, title and page type from the launching Intent and builds a JSON
 * request body. It then restarts a loader; a result fills the text fields, the image strip and the
 * download button, while null shows an error toast with retry. Download state comes from the
 * downloader content provider: a background HandlerThread registers a ContentObserver, each change
 * makes it re-query, and loadDownloadStates merges matching rows into the item's bean, then has
 * the main thread refresh the button. Open clicks check the game install and, when required, its
 * version before PluginInstaller runs, and its callback drives the tip dialog and game launch.
 */
package com.ixtatec.assistant.terrariabox.modResource.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.config.PolicyModel;
import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.PluginInstaller;
import com.ixtatec.assistant.ResourceDetailLoader;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.gallery.GalleryActivity;
import com.ixtatec.assistant.gallery.bean.PositionData;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDetailDataEntity.ItemDetailEntity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDetailDataEntity.ItemDetailShareEntity;
import com.ixtatec.assistant.terrariabox.modResource.entity.ResourceDetailEntity;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo.DataBean;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo.DataBean.GameListBean;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.utilities.UrlPaths;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.GameDownloadButton;
import com.ixtatec.assistant.widgets.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles back and share clicks itself and acts as the LoadingView listener. initData writes to
 * titleView, so it relies on initView having run first.
 */
public class ResourceDetailActivity extends BaseActivity implements OnClickListener, LoadingView.LoadingListener {

	private ImageView backButton, shareButton;
	private TextView titleText, authorText, versionText, sizeText, descriptionText,
			attentionsText, titleView;
	private LinearLayout descriptionLayout, attentionsLayout;
	private ScrollView scrollView;
	private RecyclerView imageList;
	private GameDownloadButton downloadButton;
	/**
	 * JSON text of the form {"fm_id": resourceId}, built in initData before restartLoader so that
	 * onCreateLoader sends the current id.
	 */
	private String requestParams;
	/**
	 * Is -1 when the launching Intent carries no "resourceId" extra. It is also the value recorded
	 * by setSelectedResourceId after the game is started.
	 */
	int resourceId;
	/**
	 * Stays null until the first successful load; loadDownloadStates and message 116 do nothing
	 * while it is null.
	 */
	ItemDetailEntity itemDetail;
	private RelativeLayout adContainer;
	private ItemDetailShareEntity shareData;
	/**
	 * Holds the most recent dialog from showResultDialog; both of its buttons dismiss it through
	 * this field.
	 */
	Dialog noMatchDialog;
	/**
	 * Set by showTipDialog when a plugin install starts, then dismissed by the
	 * PluginInstallCallback methods.
	 */
	Dialog tipDialog;
	private LoadingView loadingView;
	/**
	 * Defaults to -1 when the extra is absent and is passed unchanged to the loader.
	 */
	private int pageType;
	/**
	 * Lets the anonymous callbacks below refer to the activity, where a plain this would mean the
	 * anonymous instance.
	 */
	private final ResourceDetailActivity activity = this;

	private final LoaderCallbacks<ResourceDetailEntity> loaderCallbacks = new LoaderCallbacks<ResourceDetailEntity>() {

		@Override
		public Loader<ResourceDetailEntity> onCreateLoader(int id, Bundle args) {
			// Loader id 2 is always restarted rather than reused, so each new loader picks up the
			// resourceId, pageType and requestParams current at that moment.
			return new ResourceDetailLoader(activity, UrlPaths.materialDetailPath, requestParams, resourceId, pageType);
		}

		@Override
		public void onLoadFinished(Loader<ResourceDetailEntity> loader, ResourceDetailEntity resourceDetailEntity) {

			// The loading view is hidden on both success and failure; showLoadError then brings it
			// back in its retry state.
			loadingView.setVisibility(View.GONE);

			// initView hides the download button, so only a successful load shows it. itemDetail
			// is stored before showDetail so that loadDownloadStates, called inside showDetail,
			// can find the bean.
			if (resourceDetailEntity != null) {
				downloadButton.setVisibility(View.VISIBLE);
				itemDetail = resourceDetailEntity.getData().getTerraria_detail();
				showDetail(itemDetail);
				// Until this is set, a share click does nothing.
				shareData = resourceDetailEntity.getData().getShare_data();
			} else {
				// A null result is treated as a failed request.
				showLoadError(activity);

			}

		}

		@Override
		public void onLoaderReset(Loader<ResourceDetailEntity> loader) {

		}
	};

	/**
	 * Puts the loading view back to type 0 and reruns initData. That restarts the loader and also
	 * replaces the database thread.
	 */
	private OnClickListener retryListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			loadingView.setLoadingType(0);
			initData();
		}
	};

	/**
	 * Does nothing for a null detail; otherwise fills the views, then wires the download button
	 * only when the detail carries a bean.
	 */
	public final void showDetail(ItemDetailEntity detail) {

		if (detail == null) {
			return;
		}

		titleText.setText(detail.getTitle());
		authorText.setText(getString(R.string.fc, detail.getAuthor()));
		versionText.setText(getString(R.string.i3, detail.getDisplay_game_code(), detail.getTime()));
		sizeText.setText(detail.getSize());
		String description = detail.getDescription();
		// A null or empty description hides the whole section; nothing in this class shows that
		// section again.
		if (TextUtils.isEmpty(description)) {
			descriptionLayout.setVisibility(View.GONE);
		} else {
			descriptionText.setText(description);
		}
		String attentions = detail.getAttentions();
		if (TextUtils.isEmpty(attentions)) {
			attentionsLayout.setVisibility(View.GONE);
		} else {
			attentionsText.setText(attentions);
		}
		// May be null; the adapter then reports zero items.
		String[] images = detail.getImages();

		ImageAdapter imageAdapter = new ImageAdapter(this, images);
		imageList.setAdapter(imageAdapter);

		detail.getDownload_url();
		detail.getQq_key();

		showView(shareButton);
		showView(scrollView);

		// Runs before the bean's version is set and its listeners attached. It merges stored
		// download progress into the bean and posts 116, so the button gets a second updateUi on
		// the main thread.
		loadDownloadStates();
		DataBean.GameListBean bean = detail.getBean();
		if (bean != null) {
			// The version is overwritten with the game code. Both open handlers compare this value
			// with the installed version name, and the mismatch dialog displays it.
			bean.setVersion(detail.getGame_code());
			downloadButton.updateUi(bean);
			// Both download callbacks make the same checks and differ only in the fragment label
			// they log. If the main game package is missing, the no-install dialog opens. If the
			// second package is missing, a toast is shown. Otherwise the version-mismatch dialog
			// opens, and its close button leads to the versions screen.
			downloadButton.setOnDownLoadListener(new GameDownloadButton.DownLoadListener() {
				@Override
				public void onZipDownload(DownloadInfo.DataBean.GameListBean bean) {
					// Empty strings keep the dialog layout's default texts, which makes this the
					// no-install form of the dialog.
					if (!AppInviteContent.Builder.isPackageInstalled(activity, AppConstants.terrariaPackage)) {
						showResultDialog(activity, "", "", "", false);
						Analytics.recordCodedEvent("click_current_detail_noinstall_game_tip", "0",
								"ResourceDetailActivity", "", "ArchiveFragment", "");
						return;
					}
					if (!AppInviteContent.Builder.isPackageInstalled(activity, "com.and.games505.TerrariaPaid")) {
						BottomToast.showToastById(R.string.fu);
						return;
					}
					// Reached only when both packages are installed.
					showResultDialog(activity, activity.getString(R.string.gs, bean.getVersion()),
							activity.getString(R.string.c2), activity.getString(R.string.ez), false);
					Analytics.recordCodedEvent("click_current_detail_version_notmatched_tip", "0",
							"ResourceDetailActivity", "", "ArchiveFragment", "");

				}

				@Override
				public void onApkDownload(DownloadInfo.DataBean.GameListBean bean) {
					// Same checks and outcomes as onZipDownload; only the logged fragment label
					// differs.
					if (!AppInviteContent.Builder.isPackageInstalled(activity, AppConstants.terrariaPackage)) {
						showResultDialog(activity, "", "", "", false);
						Analytics.recordCodedEvent("click_current_detail_noinstall_game_tip", "0",
								"ResourceDetailActivity", "", "MaterialPackageFragment", "");
						return;
					}
					if (!AppInviteContent.Builder.isPackageInstalled(activity, "com.and.games505.TerrariaPaid")) {
						BottomToast.showToastById(R.string.fu);
						return;
					}
					showResultDialog(activity, activity.getString(R.string.gs, bean.getVersion()),
							activity.getString(R.string.c2), activity.getString(R.string.ez), false);
					Analytics.recordCodedEvent("click_current_detail_version_notmatched_tip", "0",
							"ResourceDetailActivity", "", "MaterialPackageFragment", "");

				}
			});
			// When is_compare() is 1, opening needs the version match first. Otherwise the match
			// is skipped. In both cases startPluginInstall runs only if hasDownloadedFile(...) returns true; false
			// shows a toast and stops.
			downloadButton.setOnOpenListener(new GameDownloadButton.OpenListener() {
				@Override
				public void onFileTypeOneOpen(DataBean.GameListBean bean) {
					// Passing true makes the dialog's close button start the game directly.
					if (!AppInviteContent.Builder.isPackageInstalled(activity, AppConstants.terrariaPackage)) {
						showResultDialog(activity, "", "", "", true);
						Analytics.recordCodedEvent("click_current_detail_open_noinstall_game_tip", "0",
								"ResourceDetailActivity", "", "MaterialPackageFragment", "");
					} else if (bean.is_compare() == 1) {
						String currentVersion = AppInviteContent.Builder.getInstalledVersionName(AppConstants.terrariaPackage);
						if (bean.getVersion().equals(currentVersion)) {
							Analytics.recordCodedEvent("click_current_detail_open_game", "0",
									"ResourceDetailActivity", "", "MaterialPackageFragment", "");
							// The game id is compared as text, and the path is the one
							// loadDownloadStates copied from the matching provider row.
							if (!AppInviteContent.Builder.hasDownloadedFile(activity, String.valueOf(bean.getGameId()),
									bean.getDownloadPath())) {
								BottomToast.showToastText(activity.getString(R.string.gy));
								return;
							}
							startPluginInstall(activity, bean.getDownloadPath());
						} else {
							showResultDialog(activity, activity.getString(R.string.gs, bean.getVersion()),
									activity.getString(R.string.c2), activity.getString(R.string.ez), true);
							Analytics.recordCodedEvent("click_current_detail_open_version_notmatched_tip", "0",
									"ResourceDetailActivity", "", "MaterialPackageFragment", "");
						}
					} else {
						Analytics.recordCodedEvent("click_current_detail_open_game", "0",
								"ResourceDetailActivity", "", "MaterialPackageFragment", "");
						if (!AppInviteContent.Builder.hasDownloadedFile(activity, String.valueOf(bean.getGameId()),
								bean.getDownloadPath())) {
							BottomToast.showToastText(activity.getString(R.string.gy));
							return;
						}
						startPluginInstall(activity, bean.getDownloadPath());
					}
				}

				@Override
				public void onFileTypeTwoOpen(DataBean.GameListBean bean) {
					// Same decision tree as onFileTypeOneOpen; only the logged fragment label
					// differs.
					if (!AppInviteContent.Builder.isPackageInstalled(activity, AppConstants.terrariaPackage)) {
						showResultDialog(activity, "", "", "", true);
						Analytics.recordCodedEvent("click_current_detail_open_noinstall_game_tip", "0",
								"ResourceDetailActivity", "", "ArchiveFragment", "");
					} else	if (bean.is_compare() == 1) {
						final String currentVersion = AppInviteContent.Builder.getInstalledVersionName(AppConstants.terrariaPackage);
						if (bean.getVersion().equals(currentVersion)) {
							Analytics.recordCodedEvent("click_current_detail_open_game", "0",
									"ResourceDetailActivity", "", "ArchiveFragment", "");
							if (!AppInviteContent.Builder.hasDownloadedFile(activity, String.valueOf(bean.getGameId()),
									bean.getDownloadPath())) {
								BottomToast.showToastText(activity.getString(R.string.gy));
								return;
							}
							startPluginInstall(activity, bean.getDownloadPath());
						} else {
							showResultDialog(activity, activity.getString(R.string.gs, bean.getVersion()),
									activity.getString(R.string.c2), activity.getString(R.string.ez), true);
							Analytics.recordCodedEvent("click_current_detail_open_version_notmatched_tip", "0",
									"ResourceDetailActivity", "", "ArchiveFragment", "");
						}
					} else {
						Analytics.recordCodedEvent("click_current_detail_open_game", "0",
								"ResourceDetailActivity", "", "ArchiveFragment", "");
						if (!AppInviteContent.Builder.hasDownloadedFile(activity, String.valueOf(bean.getGameId()),
								bean.getDownloadPath())) {
							BottomToast.showToastText(activity.getString(R.string.gy));
							return;
						}
						startPluginInstall(activity, bean.getDownloadPath());
					}
				}
			});
			// Only records an analytics event when the button starts a download task.
			downloadButton.setOnDownloadEventListener(new GameDownloadButton.DownloadEventListener() {
				@Override
				public void onDownloadStarted() {
					Analytics.recordCodedEvent("create_download_task", "0", "ResourceDetailActivity", "", "", "");
				}
			});
		}


	}

	/** Builds gallery entries for the given image URLs. */
	static ArrayList<PositionData> toPositionDataList(String[] urls) {
		// Keeps the URL order, so a list index equals the adapter position passed to the gallery.
		// urls must be non-null; the adapter calls this only for an item it has bound.
		ArrayList<PositionData> list = new ArrayList<>(urls.length);
		for (String url : urls) {
			PositionData data = new PositionData();
			data.setUrl(url);
			list.add(data);
		}
		return list;
	}

	/**
	 * Creates a new installer for each open, and its callback keeps a reference to the activity.
	 */
	static void startPluginInstall(final ResourceDetailActivity activity, final String downloadPath) {
		PluginInstaller installer = new PluginInstaller();
		installer.startInstall(activity, downloadPath, new PluginInstallCallback(activity));
	}

	/**
	 * Any empty text argument leaves that view's layout default in place. canOpenDirectly picks
	 * what the close button does and which event is logged; an empty title marks the no-install
	 * form. For example, ("", "", "", true) logs page_show_result_open_NoinstallGame_Dialog.
	 */
	static void showResultDialog(final ResourceDetailActivity activity, String titleText, String confirmText,
			String closeText, final boolean canOpenDirectly) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View v = inflater.inflate(R.layout.c_, null);
		TextView title = (TextView) v.findViewById(R.id.l9);
		if (!TextUtils.isEmpty(titleText)) {
			title.setText(titleText);
		}

		TextView confirm = (TextView) v.findViewById(R.id.la);
		if (!TextUtils.isEmpty(confirmText)) {
			confirm.setText(confirmText);
		}
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so this dismisses the dialog assigned below.
				activity.noMatchDialog.dismiss();
			}
		});
		TextView close = (TextView) v.findViewById(R.id.lb);
		if (!TextUtils.isEmpty(closeText)) {
			close.setText(closeText);
		}
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.noMatchDialog.dismiss();
				if (canOpenDirectly) {
					AppInviteContent.Builder.startGame(activity);
					AppInviteContent.Builder.setSelectedResourceId(activity.resourceId);
				} else {
					// Like the list pages' dialog: the game's versions screen.
					VersionsManagerActivity.start(activity);
				}
			}
		});
		// Assigned after the listeners are wired; they only read it once the dialog is showing.
		activity.noMatchDialog = AppInviteContent.Builder.showModalDialog(activity, v);
		if (canOpenDirectly) {
			if (!TextUtils.isEmpty(titleText)) {
				Analytics.recordCodedEvent("page_show_result_open_NoMatched_Dialog", "0",
						"ResourceDetailActivity", "", "", "");
			} else {
				Analytics.recordCodedEvent("page_show_result_open_NoinstallGame_Dialog", "0",
						"ResourceDetailActivity", "", "", "");
			}
		} else {
			if (!TextUtils.isEmpty(titleText)) {
				Analytics.recordCodedEvent("page_show_result_NoMatched_Dialog", "0", "ResourceDetailActivity", "",
						"", "");
			} else {
				Analytics.recordCodedEvent("page_show_result_NoinstallGame_Dialog", "0", "ResourceDetailActivity",
						"", "", "");
			}
		}
	}

	/**
	 * Loading type 1 together with retryListener gives the user a way to reload.
	 */
	static void showLoadError(ResourceDetailActivity activity) {
		BottomToast.showToastText(activity.getString(R.string.gu));
		activity.loadingView.setLoadingType(1);
		activity.loadingView.setRetryListener(activity.retryListener);
	}

	/**
	 * Stores the dialog so that each PluginInstallCallback outcome can dismiss it.
	 */
	static void showTipDialog(ResourceDetailActivity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View v = inflater.inflate(R.layout.cb, null);
		activity.tipDialog = AppInviteContent.Builder.showModalDialog(activity, v);
	}

	private static void showView(View view) {
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Feeds the horizontal image strip; context is the activity passed in by showDetail.
	 */
	final class ImageAdapter extends RecyclerView.Adapter {

		private Context context;
		String[] images;

		public ImageAdapter(Context context, String[] images) {
			this.context = context;
			this.images = images;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			View v = LayoutInflater.from(ResourceDetailActivity.this).inflate(R.layout.c9, parent, false);
			return new ImageViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ImageViewHolder viewHolder = (ImageViewHolder) holder;
			String image = images[position];
			// Hiding the divider on item 0 leaves separators only between images.
			if (position == 0) {
				viewHolder.divider.setVisibility(View.GONE);
			} else {
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
			AppInviteContent.Builder.loadImage(context, image, viewHolder.icon);
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the whole list plus the tapped position, so the gallery opens at that
					// image.
					GalleryActivity.start(context, toPositionDataList(images), position, "ResourceDetailActivity", "");
				}
			});
		}

		@Override
		public int getItemCount() {
			return images == null ? 0 : images.length;
		}
	}

	final class ImageViewHolder extends RecyclerView.ViewHolder {

		public ImageView icon;
		private View divider;

		public ImageViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.kh);
			divider = itemView.findViewById(R.id.l8);
		}
	}

	/**
	 * Runs on the looper of the HandlerThread created in initData. Message 114 registers the
	 * observer, and 115 re-queries download states away from the main thread.
	 */
	final class DbHandler extends Handler {
		private ResourceDetailActivity activity = ResourceDetailActivity.this;

		public DbHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 114:
				// notifyForDescendants is false, so only changes reported for CONTENT_URI itself
				// reach the observer.
				activity.getContentResolver().registerContentObserver(DownloaderProvider.CONTENT_URI, false,
							activity.dbObserver);
				break;
			case 115:
				loadDownloadStates();
				break;
			default:
				break;
			}
		}
	}

	private DbHandler dbHandler;
	/**
	 * Created without a looper during field initialisation, so it binds to the thread that builds
	 * the activity, normally the main thread. Message 116 refreshes the download button from the
	 * merged bean.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 116:
				if (itemDetail != null) {
					DownloadInfo.DataBean.GameListBean bean = itemDetail.getBean();
					if (bean != null) {
						downloadButton.updateUi(bean);
					}
				}
				break;
			}
		}
	};
	/**
	 * Its callbacks are delivered on messageHandler's thread and then forwarded as 115 to the
	 * background handler.
	 */
	private ContentObserver dbObserver = new ContentObserver(messageHandler) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			dbHandler.obtainMessage(115).sendToTarget();
		}
	};

	/**
	 * Queries every download row. Each row whose game id text equals the bean's game id overwrites
	 * status, progress (cast to int), download id and path. For example, folder "/sdcard/dl" and
	 * file "a.zip" give "/sdcard/dl/a.zip". If several rows match, the last one wins. Message 116
	 * is posted even when nothing matches, but not when the cursor is null.
	 */
	void loadDownloadStates() {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(DownloaderProvider.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				DownloadTaskInfo info = DownloadService.fromCursor(cursor);
				if (itemDetail != null && itemDetail.getBean() != null) {
					DataBean.GameListBean bean = itemDetail.getBean();
					if (TextUtils.equals(info.getGameId(), bean.getGameId() + "")) {
						bean.setDownloadStatus(info.getStatus());
						bean.setProgress((int) info.getCurrenProgress());
						bean.setDownloadId(info.getDownloadId());
						bean.setDownloadPath(new File(info.getFolder(), info.getFileName()).getAbsolutePath());
					}
				}
			}
			messageHandler.obtainMessage(116).sendToTarget();
			cursor.close();
		}
	}

	/**
	 * Puts extras under the same keys that initData reads back.
	 */
	public static void start2(Context context, int resourceId, String title, int pageType) {
		Intent modResource = new Intent(context, ResourceDetailActivity.class);
		modResource.putExtra("resourceId", resourceId);
		modResource.putExtra("title", title);
		modResource.putExtra("pageType", pageType);
		context.startActivity(modResource);
	}

	private BroadcastReceiver downloadReceiver;
	private boolean receiverRegistered;

	@Override
	public int getLayoutId() {
		return R.layout.c8;
	}


	/**
	 * Can run again through retryListener, so each step guards against running twice.
	 */
	@Override
	public void initData() {
		Intent i = getIntent();
		if (i != null) {
			if (getIntent().getExtras() != null) {
				resourceId = getIntent().getIntExtra("resourceId", -1);
				titleView.setText(getIntent().getStringExtra("title"));
				pageType = getIntent().getIntExtra("pageType", -1);
			}
			// Quits the previous database thread's looper, so a retry leaves only the new thread
			// running.
			if (dbHandler != null) {
				dbHandler.getLooper().quit();
			}
			HandlerThread listenDbThread = new HandlerThread("listent_db_thread");
			listenDbThread.start();
			dbHandler = new DbHandler(listenDbThread.getLooper());
			// The observer is registered from the background thread through message 114.
			dbHandler.obtainMessage(114).sendToTarget();
			JSONObject object = new JSONObject();
			try {
				// put declares JSONException, which is why it sits in a try block here.
				object.put("fm_id", resourceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			requestParams = object.toString();

			// restartLoader discards any existing loader with id 2 and calls onCreateLoader again,
			// so every run fetches fresh data.
			getSupportLoaderManager().restartLoader(2, null, loaderCallbacks);

			IntentFilter downloadFilter = new IntentFilter("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION");
			downloadFilter.addAction("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION");
			// The flag stops a retry from registering a second receiver; onDestroy clears it after
			// unregistering.
			if (!receiverRegistered) {
				downloadReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
					}
				};
				registerReceiver(downloadReceiver, downloadFilter);
				receiverRegistered = true;
			}
		}
	}

	@Override
	public void initView() {
		loadingView = (LoadingView) findViewById(R.id.kf);
		titleView = (TextView) findViewById(R.id.g8);
		backButton = (ImageView) findViewById(R.id.ku);
		shareButton = (ImageView) findViewById(R.id.kv);
		attentionsLayout = (LinearLayout) findViewById(R.id.l4);
		descriptionLayout = (LinearLayout) findViewById(R.id.l2);
		titleText = (TextView) findViewById(R.id.gi);
		authorText = (TextView) findViewById(R.id.gj);
		versionText = (TextView) findViewById(R.id.ky);
		sizeText = (TextView) findViewById(R.id.kz);
		descriptionText = (TextView) findViewById(R.id.l3);
		attentionsText = (TextView) findViewById(R.id.l5);
		downloadButton = (GameDownloadButton) findViewById(R.id.l0);
		downloadButton.setTextSize(12);
		downloadButton.setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.kx);
		imageList = (RecyclerView) findViewById(R.id.l1);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageList.setLayoutManager(manager);
		imageList.setHasFixedSize(true);

		adContainer = (RelativeLayout) findViewById(R.id.kw);
		AdManager.init();
		// When policy "10" allows ads, the container is shown. Each ad entry whose from-type
		// equals the Facebook value and whose id is non-empty is then placed in it.
		PolicyModel model = AdManager.getPolicy("10");
		if (model != null && model.isShowAd()) {
			adContainer.setVisibility(View.VISIBLE);
			List<PolicyModel.AdsBean> ads = model.getAds();
			if (ads != null && ads.size() > 0) {
				for (PolicyModel.AdsBean ad : ads) {
					if (ad.getFromType() == AdManager.AdFromType.Facebook.getFrom()) {
						String placementId = ad.getAdId();
						if (!TextUtils.isEmpty(placementId)) {
							AdManager.init();
							AdManager.showFacebookAd(this, adContainer, placementId);
						}
					}
				}
			}
		}
	}

	@Override
	public void initListener() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ku:
			this.finish();
			break;

		case R.id.kv:
			if (shareData != null) {
				AppInviteContent.Builder.shareText(this, getString(R.string.bj),
						shareData.getDesc(), shareData.getUrl(), "");
				Analytics.recordCodedEvent("click_jump_ShareEventActivity", "0",
						"ResourceDetailActivity", "", "", "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadReceiver != null && receiverRegistered) {
			try {
				unregisterReceiver(downloadReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				receiverRegistered = false;
			}
		}
		if (dbObserver != null) {
			getContentResolver().unregisterContentObserver(dbObserver);
		}
		if (dbHandler != null) {
			dbHandler.getLooper().quit();
		}
	}

	@Override
	public final void onRetry() {
		loadingView.setLoadingType(0);
		scrollView.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.trackPageEnd(this, "ResourceDetailActivity");
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		Analytics.recordCodedEvent("page_show_result_ResourceDetailActivity", "0",
				"ResourceDetailActivity", "", "","");
	}
	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackPageStart(this, "ResourceDetailActivity");
	}

	/**
	 * Every outcome except onStart dismisses the tip dialog when one exists. Only onSuccess starts
	 * the game and records the resource id.
	 */
	static final class PluginInstallCallback implements PluginInstaller.PluginInstallListener {
	    private ResourceDetailActivity activity;

	    PluginInstallCallback(ResourceDetailActivity activity) {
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
		    AppInviteContent.Builder.startGame(activity);
		    AppInviteContent.Builder.setSelectedResourceId(activity.resourceId);
	        Analytics.recordCodedEvent("action_state_detail_open_success", "0", "ResourceDetailActivity"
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
	        // Opens the dialog in its direct-open form before closing the tip dialog.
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
}
