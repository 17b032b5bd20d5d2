/*
 * Shows the details of one downloadable resource and lets the user download it, open it in the
 * game and share it. start() passes the id, title and page type as extras. initData() turns the id
 * into a JSON request and restarts loader 2; when that loader finishes, handleResult() binds the
 * views and wires the download button listeners. A background HandlerThread registers a
 * ContentObserver on the downloader provider, and each change copies the matching task's state
 * into the entity's bean and posts message 116 so the button is redrawn. onDestroy() unregisters
 * the receiver and the observer and stops that thread.
 */
package com.ixtatec.assistant.sdk.modresource.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtatec.assistant.ImageLoader;
import com.ixtatec.assistant.PackageHelper;
import com.ixtatec.assistant.ResourceDetailLoader;
import com.ixtatec.assistant.GameLauncher;
import com.ixtatec.assistant.AppConfig;
import com.ixtatec.assistant.PackageChecker;
import com.ixtatec.assistant.SessionTracker;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.AdManager;
import com.ixtatec.assistant.gallery.GalleryActivity;
import com.ixtatec.assistant.gallery.bean.PositionData;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.modresource.bean.ResourceDetail;
import com.ixtatec.assistant.sdk.modresource.bean.ResourceDetailData;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.ApiUrls;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.DialogUtils;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.widgets.GameDownloadButton;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;
import com.melvabex.sdk.business.share.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies getLayoutId, initViews, initData and initListeners for BaseActivity. initData reads
 * titleView and progressLayout, so initViews must have run before it.
 */
public class ResourceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Switches between the loading, content and error states; showLoading is called in initData,
     * and handleResult picks content or error.
     */
    ProgressRelativeLayout progressLayout;
    private TextView titleView, gameTitle, authorText, codeTimeText, sizeText, descriptionText, attentionText;
    private ImageView backButton, shareButton;
    // 请求资源id
    private int resourceId;
    /**
     * Read from the "pageType" extra, -1 when absent, and passed unchanged to the loader.
     */
    private int pageType;
    /**
     * JSON string holding only fm_id, rebuilt on every initData call before the loader is
     * restarted.
     */
    private String requestParams;
    private GameDownloadButton downloadButton;
    private LinearLayout attentionLayout, descriptionLayout;
    private ScrollView scrollView;
    private RecyclerView imageList;
    /**
     * Set only when a load succeeds and null before that, which is why refreshDownloadState and
     * uiHandler check it before touching its bean.
     */
    ResourceDetailData.ItemDetailEntity detailEntity;
    private FrameLayout adContainer;

    /**
     * onCreateLoader reads resourceId, pageType and requestParams at creation time, so
     * restartLoader in initData always builds a loader with the current values.
     */
    private final LoaderManager.LoaderCallbacks<ResourceDetail> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<ResourceDetail>() {
        @Override
        public Loader<ResourceDetail> onCreateLoader(int i, Bundle bundle) {
            return new ResourceDetailLoader(ResourceDetailActivity.this, ApiUrls.RESOURCE_DETAIL_URL, requestParams, resourceId, pageType);
        }

        @Override
        public void onLoadFinished(Loader<ResourceDetail> loader, ResourceDetail o) {
            handleResult(loader, o);
        }

        // A null result counts as a failed load and shows the retry view; a non-null result is
        // expected to carry non-null data.
        public void handleResult(Loader<ResourceDetail> loader, ResourceDetail data) {
            if (data != null) {
                progressLayout.showContent();
                downloadButton.setVisibility(View.VISIBLE);
                // detailEntity is assigned before bindDetail runs, because bindDetail calls
                // refreshDownloadState, which matches download rows against this field.
                detailEntity = data.getData().getTerraria_detail();
                bindDetail(detailEntity);
                // shareData is set after bindDetail has already made the share button visible;
                // onClick checks it for null, so a tap in between does nothing.
                shareData = data.getData().getShare_data();
            } else {
                showLoadError();
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };
    /**
     * A retry reruns initData: the loader is restarted, but the dbHandler and receiver guards stop
     * the thread and the receiver from being created again.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initData();
        }
    };
    /**
     * Share description and URL from the last successful load; null until then, and the share
     * click is ignored while it is null.
     */
    private ResourceDetailData.ItemDetailShareEntity shareData;
    /**
     * Holds only the most recent notice dialog, so the cancel and jump buttons dismiss whichever
     * dialog was shown last.
     */
    private Dialog noticeDialog;
    /**
     * Set by showStartDialog when the launcher reports it is preparing; each other launch callback
     * dismisses it if it exists.
     */
    private Dialog startDialog;
    private BroadcastReceiver downloadReceiver;
    /**
     * Guards against registering the receiver twice and against unregistering it when it was never
     * registered.
     */
    private boolean receiverRegistered;
    String downloadUrl;
    String qqKey;
    /**
     * Created lazily, once, in initData; onDestroy quits its looper.
     */
    private DbHandler dbHandler;

    /**
     * Runs on the "listent_db_thread" looper, so provider registration and any refresh sent as
     * message 115 stay off the main thread.
     */
    private class DbHandler extends Handler {

        public DbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 注册下载数据库监听
                case 114:
                    // The observer is registered from the background thread, but its callbacks are
                    // delivered through uiHandler because it was built with that handler.
                    // notifyForDescendants is false, so only changes to this exact URI fire it.
                    getContentResolver().registerContentObserver(DownloaderProvider.CONTENT_URI, false, dbObserver);
                    break;
                // 刷新下载状态
                case 115:
                    // Rereads every download row and then posts 116 to update the button on the
                    // main thread.
                    refreshDownloadState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so button updates run where views may be touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 刷新下载按钮
                case 116:
                    // Both checks matter: a provider change can arrive before the first load sets
                    // detailEntity, and the entity may carry no bean.
                    if (detailEntity != null) {
                        DownloadInfo.DataBean.GameListBean gameListBean = detailEntity.getBean();
                        if (gameListBean != null) {
                            downloadButton.updateUi(gameListBean);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each provider change triggers a full rescan through refreshDownloadState rather than reading
     * only the changed row.
     */
    private ContentObserver dbObserver = new ContentObserver(uiHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            refreshDownloadState();
        }
    };

    /**
     * Feeds the horizontal screenshot strip; a null image array gives zero items, so binding is
     * never reached for it.
     */
    private class ImageAdapter extends RecyclerView.Adapter {

        private Context context;
        private String[] images;

        public ImageAdapter(Context context, String[] images) {
            this.context = context;
            this.images = images;
        }

        public ImageViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ResourceDetailActivity.this).inflate(R.layout.cf, parent, false);
            return new ImageViewHolder(view);
        }

        public void bindItem(ImageViewHolder holder, final int position) {
            String url = images[position];
            // Hides the divider on the first item so that separators appear only between images.
            // Recycled holders need the explicit VISIBLE in the else branch.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            ImageLoader.load(context, url, holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole array is converted at click time and the tapped position is
                    // passed, so the gallery opens on the image that was tapped.
                    ArrayList<PositionData> list = toPositionList(images);
                    GalleryActivity.start(ResourceDetailActivity.this, list, position, "ResourceDetailActivity", "");
                    Analytics.logEvent("click_jump_GalleryActivity", "0", "ResourceDetailActivity", "", "", "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ImageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
    }

    /**
     * Builds one PositionData per URL, keeping array order so that positions line up with the
     * adapter. It is only reached from a tapped item, so the array is non-null there.
     */
    private ArrayList<PositionData> toPositionList(String[] images) {
        ArrayList<PositionData> list = new ArrayList<>(images.length);
        for (String url : images) {
            PositionData p = new PositionData();
            p.setUrl(url);
            list.add(p);
        }
        return list;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        private View divider;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Both view ids are looked up once per holder and reused when the holder is recycled.
            this.image = (ImageView) itemView.findViewById(R.id.k8);
            this.divider = itemView.findViewById(R.id.l0);
        }
    }

    /**
     * The extra keys written here must match those read in initData. Because the activity is
     * started from the given context, that context needs to be able to start activities.
     */
    public static void start(Context context, int resourceId, String title, int pageType) {
        Intent i = new Intent(context, ResourceDetailActivity.class);
        i.putExtra("resourceId", resourceId);
        i.putExtra("title", title);
        i.putExtra("pageType", pageType);
        context.startActivity(i);
    }

    /**
     * Null-safe. It maps false to GONE rather than INVISIBLE and only calls setVisibility when the
     * state actually changes.
     */
    private void setViewVisible(View view, boolean show) {
        if (view != null) {
            if (show) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    private void startGame(String gamePath) {
        // A single map is reused: the first event carries no code, and each launch callback adds
        // "code" (1000 not installed, 1001 launched, 1002 failed, 1003 launch error) and logs the
        // same event again.
        final Map<String, String> params = new HashMap<>();
        params.put("fromPage", getClass().getSimpleName());
        params.put("params", AppConfig.gamePackage);
        Analytics.onEvent("action_click_game_start", params);
        new GameLauncher().launch(ResourceDetailActivity.this, gamePath, new GameLauncher.Callback() {
            @Override
            public void onGameNotInstalled() {
                params.put("code", "1000");
                Analytics.onEvent("action_click_game_start", params);
                // Passing empty texts keeps the dialog layout's default wording; fromOpen true
                // selects the "open" analytics events.
                showNoticeDialog("", "", "", true);
                if (startDialog != null) {
                    startDialog.dismiss();
                }
            }

            @Override
            public void onFailed(String fileName) {
                params.put("code", "1002");
                Analytics.onEvent("action_click_game_start", params);
                if (startDialog != null) {
                    startDialog.dismiss();
                }
            }

            @Override
            public void onLaunched() {
                params.put("code", "1001");
                Analytics.onEvent("action_click_game_start", params);
                if (startDialog != null) {
                    startDialog.dismiss();
                }
                PackageHelper.isGameInstalled(ResourceDetailActivity.this);
                // Records that this resource id was opened, only after a successful launch.
                AppSettings.markResourceOpened(resourceId);
                Analytics.logEvent("action_state_detail_open_success",
                        "0", "ResourceDetailActivity", "", "", "");
            }

            @Override
            public void onLaunchError() {
                params.put("code", "1003");
                Analytics.onEvent("action_click_game_start", params);
                if (startDialog != null) {
                    startDialog.dismiss();
                }
                // The launch error is shown as a toast; the notice dialog is used only for the
                // not-installed case.
                BottomToast.show(getResources().getString(R.string.db));

            }

            @Override
            public void onPreparing() {
                // Only this callback creates the start dialog; the four outcome callbacks above
                // close it.
                showStartDialog();
            }
        });
    }

    /**
     * An empty message, cancelText or jumpText leaves the layout's default text in place. fromOpen
     * and the emptiness of the message choose the analytics event: for example, ("", "", "", true)
     * logs the open no-install event, and a non-empty message with false logs the version-mismatch
     * event.
     */
    private void showNoticeDialog(final String message, final String cancelText, final String jumpText, final boolean fromOpen) {
        View noticeDialogView = LayoutInflater.from(this).inflate(R.layout.cg, null);
        TextView messageView = (TextView) noticeDialogView.findViewById(R.id.l1);
        if (TextUtils.isEmpty(message)) {

        } else {
            messageView.setText(message);
        }
        TextView cancel = (TextView) noticeDialogView.findViewById(R.id.l3);
        if (TextUtils.isEmpty(cancelText)) {

        } else {
            cancel.setText(cancelText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        TextView jump = (TextView) noticeDialogView.findViewById(R.id.l4);
        if (TextUtils.isEmpty(jumpText)) {

        } else {
            jump.setText(jumpText);
        }
        jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump button always opens the versions manager; the four branches below only
                // choose which event to log.
                VersionsManagerActivity.start(ResourceDetailActivity.this);
                if (fromOpen) {
                    // This branch is keyed on jumpText while the page-show event is keyed on
                    // message. Every caller passes either all-empty texts or all-filled texts, so
                    // both choices agree.
                    if (!(TextUtils.isEmpty(jumpText))) {
                        Analytics.logEvent("click_jump_VersionsManagerActivity_detail_open_version_notmatched_dialog",
                                "0", "ResourceDetailActivity", "", "", "");
                    } else {
                        Analytics.logEvent("click_jump_VersionsManagerActivity_detail_open_noinstall_game_dialog",
                                "0", "ResourceDetailActivity", "", "", "");
                    }
                } else {
                    if (!(TextUtils.isEmpty(jumpText))) {
                        Analytics.logEvent("click_jump_VersionsManagerActivity_detail_version_notmatched_dialog",
                                "0", "ResourceDetailActivity", "", "", "");
                    } else {
                        Analytics.logEvent("click_jump_VersionsManagerActivity_detail_noinstall_game_dialog",
                                "0", "ResourceDetailActivity", "", "", "");
                    }
                }
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        // Overwrites noticeDialog, so an older dialog that is still showing is no longer reachable
        // from these buttons.
        noticeDialog = DialogUtils.showDialog(this, noticeDialogView);
        if (fromOpen) {
            if (!(TextUtils.isEmpty(message))) {
                Analytics.logEvent("page_show_result_open_NoMatched_Dialog", "0", "ResourceDetailActivity", "", "", "");
            } else {
                Analytics.logEvent("page_show_result_open_NoinstallGame_Dialog", "0", "ResourceDetailActivity", "", "", "");
            }
        } else {
            if (!(TextUtils.isEmpty(message))) {
                Analytics.logEvent("page_show_result_NoMatched_Dialog", "0", "ResourceDetailActivity", "", "", "");
            } else {
                Analytics.logEvent("page_show_result_NoinstallGame_Dialog", "0", "ResourceDetailActivity", "", "", "");
            }
        }
    }

    private void showLoadError() {
        // The error view's action uses retryListener, so tapping it reruns initData.
        progressLayout.showError(R.drawable.hp,
                getResources().getString(R.string.fo), getResources().getString(R.string.fp),
                getResources().getString(R.string.fo), retryListener);

    }

    /**
     * Scans every download row, not just the changed one. A row matches when its game id string
     * equals the bean's numeric id turned into a string, for example 42 and "42". If several rows
     * match, the last one read wins.
     */
    private void refreshDownloadState() {
        Cursor cursor = getContentResolver().query(DownloaderProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DownloadTaskInfo downloadTaskInfo = DownloadService.parseTaskInfo(cursor);
                if (downloadTaskInfo == null) {
                    continue;
                }
                if (detailEntity != null) {
                    DownloadInfo.DataBean.GameListBean gameListBean = detailEntity.getBean();
                    if (gameListBean != null) {
                        if (TextUtils.equals(downloadTaskInfo.getGameId(), "" + gameListBean.getGameId())) {
                            gameListBean.setDownloadStatus(downloadTaskInfo.getStatus());
                            // The progress value is narrowed to int before it is stored on the
                            // bean.
                            gameListBean.setProgress((int) downloadTaskInfo.getCurrenProgress());
                            gameListBean.setDownloadId(downloadTaskInfo.getDownloadId());
                            // Builds the download path from the task's folder and file name. The
                            // open listeners later use this path for prepareResource and
                            // startGame.
                            gameListBean.setDownloadPath(new File(downloadTaskInfo.getFolder(), downloadTaskInfo.getFileName()).getAbsolutePath());
                        }
                    }
                }
            }
            // Posted even when no row matched, and only when the query returned a cursor. The
            // button update goes through uiHandler because this method also runs on the background
            // thread for message 115.
            uiHandler.obtainMessage(116).sendToTarget();
            cursor.close();
        }

    }

    /**
     * Replaces startDialog each time, so the launch callbacks dismiss only the newest one.
     */
    private void showStartDialog() {
        View startDialogView = LayoutInflater.from(this).inflate(R.layout.ck, null);
        startDialog = DialogUtils.showDialog(this, startDialogView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ce;
    }

    /**
     * Fills the views from the loaded entity and wires the button listeners. A null entity leaves
     * the screen unchanged apart from the content state already shown by handleResult.
     */
    public void bindDetail(ResourceDetailData.ItemDetailEntity entity) {
        if (entity != null) {
            gameTitle.setText(entity.getTitle());
            authorText.setText(getString(R.string.bo, entity.getAuthor()));
            codeTimeText.setText(getString(R.string.dg, entity.getDisplay_game_code(), entity.getTime()));
            sizeText.setText(entity.getSize());
            String description = entity.getDescription();
            // Hides the whole section, heading included, when there is no text for it.
            if (TextUtils.isEmpty(description)) {
                descriptionLayout.setVisibility(View.GONE);
            } else {
                descriptionText.setText(description);
            }
            String attentions = entity.getAttentions();
            if (TextUtils.isEmpty(attentions)) {
                attentionLayout.setVisibility(View.GONE);
            } else {
                attentionText.setText(attentions);
            }
            String[] images = entity.getImages();
            ImageAdapter imageAdapter = new ImageAdapter(this, images);
            imageList.setAdapter(imageAdapter);
            this.downloadUrl = entity.getDownload_url();
            this.qqKey = entity.getQq_key();
            setViewVisible(shareButton, true);
            setViewVisible(scrollView, true);
            // Local download state is merged into the bean before updateUi below, so the first
            // drawing of the button already shows existing progress.
            refreshDownloadState();
            DownloadInfo.DataBean.GameListBean gameListBean = entity.getBean();
            if (gameListBean != null) {
                // The bean's version comes from game_code. It is compared with the installed game
                // in the open listeners and shown in the version-mismatch dialog text.
                gameListBean.setVersion(entity.getGame_code());
                downloadButton.updateUi(gameListBean);
                downloadButton.setOnDownLoadListener(new GameDownloadButton.OnDownloadListener() {
                    @Override
                    public void onArchiveBlocked(DownloadInfo.DataBean.GameListBean bean) {
                        if (!PackageHelper.isGameInstalled(ResourceDetailActivity.this)) {
                            showNoticeDialog("", "", "", false);
                            Analytics.logEvent("click_current_detail_noinstall_game_tip", "0", "ResourceDetailActivity", "", "ArchiveFragment", "");
                        } else {
                            if (!PackageChecker.isInstalled(ResourceDetailActivity.this, "com.and.games505.TerrariaPaid")) {
                                BottomToast.show(R.string.br);
                            } else {
                                showNoticeDialog(getString(R.string.bs, bean.getVersion()),
                                        getString(R.string.e4), getString(R.string.bn), false);
                                Analytics.logEvent("click_current_detail_version_notmatched_tip", "0", "ResourceDetailActivity", "", "ArchiveFragment", "");
                            }
                        }
                    }

                    @Override
                    public void onMaterialPackageBlocked(DownloadInfo.DataBean.GameListBean bean) {
                        if (!PackageHelper.isGameInstalled(ResourceDetailActivity.this)) {
                            showNoticeDialog("", "", "", false);
                            Analytics.logEvent("click_current_detail_noinstall_game_tip", "0", "ResourceDetailActivity", "", "MaterialPackageFragment", "");
                        } else {
                            if (!PackageChecker.isInstalled(ResourceDetailActivity.this, "com.and.games505.TerrariaPaid")) {
                                BottomToast.show(R.string.br);
                            } else {
                                showNoticeDialog(getString(R.string.bs, bean.getVersion()),
                                        getString(R.string.e4), getString(R.string.bn), false);
                                Analytics.logEvent("click_current_detail_version_notmatched_tip", "0", "ResourceDetailActivity", "", "MaterialPackageFragment", "");
                            }
                        }
                    }
                });
                downloadButton.setOnOpenListener(new GameDownloadButton.OnOpenListener() {
                    @Override
                    public void onOpenMaterialPackage(DownloadInfo.DataBean.GameListBean bean) {
                        if (!PackageHelper.isGameInstalled(ResourceDetailActivity.this)) {
                            showNoticeDialog("", "", "", true);
                            Analytics.logEvent("click_current_detail_open_noinstall_game_tip", "0", "ResourceDetailActivity", "", "MaterialPackageFragment", "");
                        } else {
                            if (bean.is_compare() == 1) {
                                String currentVersion = PackageHelper.getVersionName(AppConfig.gamePackage);
                                if (bean.getVersion().equals(currentVersion)) {
                                    Analytics.logEvent("click_current_detail_open_game", "0", "ResourceDetailActivity", "", "MaterialPackageFragment", "");
                                    // prepareResource must return true before the launch; false
                                    // shows a toast and the game is not started.
                                    boolean enabled = SessionTracker.prepareResource(ResourceDetailActivity.this, String.valueOf(bean.getGameId()), bean.getDownloadPath());
                                    if (!enabled) {
                                        BottomToast.show(getString(R.string.eg));
                                    } else {
                                        startGame(bean.getDownloadPath());
                                    }
                                } else {
                                    showNoticeDialog(getString(R.string.bs, bean.getVersion()),
                                            getString(R.string.e4), getString(R.string.bn), true);
                                    Analytics.logEvent("click_current_detail_open_version_notmatched_tip", "0", "ResourceDetailActivity", "", "MaterialPackageFragment", "");
                                }
                            } else {
                                Analytics.logEvent("click_current_detail_open_game", "0", "ResourceDetailActivity", "", "MaterialPackageFragment", "");
                                boolean enabled = SessionTracker.prepareResource(ResourceDetailActivity.this, String.valueOf(bean.getGameId()), bean.getDownloadPath());
                                if (!enabled) {
                                    BottomToast.show(getString(R.string.eg));
                                } else {
                                    startGame(bean.getDownloadPath());
                                }
                            }
                        }
                    }

                    @Override
                    public void onOpenArchive(DownloadInfo.DataBean.GameListBean bean) {
                        if (!PackageHelper.isGameInstalled(ResourceDetailActivity.this)) {
                            showNoticeDialog("", "", "", true);
                            Analytics.logEvent("click_current_detail_open_noinstall_game_tip", "0", "ResourceDetailActivity", "", "ArchiveFragment", "");
                        } else {
                            if (bean.is_compare() == 1) {
                                String currentVersion = PackageHelper.getVersionName(AppConfig.gamePackage);
                                if (bean.getVersion().equals(currentVersion)) {
                                    Analytics.logEvent("click_current_detail_open_game", "0", "ResourceDetailActivity", "", "ArchiveFragment", "");
                                    boolean enabled = SessionTracker.prepareResource(ResourceDetailActivity.this, String.valueOf(bean.getGameId()), bean.getDownloadPath());
                                    if (!enabled) {
                                        BottomToast.show(getString(R.string.eg));
                                    } else {
                                        startGame(bean.getDownloadPath());
                                    }
                                } else {
                                    showNoticeDialog(getString(R.string.bs, bean.getVersion()),
                                            getString(R.string.e4), getString(R.string.bn), true);
                                    Analytics.logEvent("click_current_detail_open_version_notmatched_tip", "0", "ResourceDetailActivity", "", "ArchiveFragment", "");
                                }
                            } else {
                                Analytics.logEvent("click_current_detail_open_game", "0", "ResourceDetailActivity", "", "ArchiveFragment", "");
                                boolean enabled = SessionTracker.prepareResource(ResourceDetailActivity.this, String.valueOf(bean.getGameId()), bean.getDownloadPath());
                                if (!enabled) {
                                    BottomToast.show(getString(R.string.eg));
                                } else {
                                    startGame(bean.getDownloadPath());
                                }
                            }
                        }
                    }
                });
                // Only the start of a download is logged; pause, resume, cancel, completion and
                // failure are left to the button, and success or failure is also logged by
                // downloadReceiver.
                downloadButton.setOnDownloadEventListener(new GameDownloadButton.OnDownloadEventListener() {

                    @Override
                    public void onDownloadStart(DownloadInfo.DataBean.GameListBean bean) {
                        Analytics.logEvent("click_current_detail_begin_download", "0", "ResourceDetailActivity", "", "", "");
                    }

                    @Override
                    public void onDownloadPause(DownloadInfo.DataBean.GameListBean bean) {

                    }

                    @Override
                    public void onDownloadResume(DownloadInfo.DataBean.GameListBean bean) {

                    }

                    @Override
                    public void onDownloadCancel(DownloadInfo.DataBean.GameListBean bean) {

                    }

                    @Override
                    public void onDownloadComplete(DownloadInfo.DataBean.GameListBean bean) {

                    }

                    @Override
                    public void onDownloadFail(DownloadInfo.DataBean.GameListBean bean) {

                    }
                });
            }
        }
    }

    @Override
    public void initViews() {

        // Views are looked up once here and kept in fields; initData and the loader callbacks
        // depend on them being non-null.
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.cx);

        titleView = (TextView) findViewById(R.id.j7);
        backButton = (ImageView) findViewById(R.id.kl);
        shareButton = (ImageView) findViewById(R.id.km);
        attentionLayout = (LinearLayout) findViewById(R.id.kw);
        descriptionLayout = (LinearLayout) findViewById(R.id.ku);
        gameTitle = (TextView) findViewById(R.id.jj);
        authorText = (TextView) findViewById(R.id.kp);
        codeTimeText = (TextView) findViewById(R.id.kq);
        sizeText = (TextView) findViewById(R.id.kr);
        descriptionText = (TextView) findViewById(R.id.kv);
        attentionText = (TextView) findViewById(R.id.kx);
        downloadButton = (GameDownloadButton) findViewById(R.id.ks);
        downloadButton.setTextSize(12);
        // The download button stays hidden until handleResult receives a successful load.
        downloadButton.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.kn);
        imageList = (RecyclerView) findViewById(R.id.kt);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The screenshot strip scrolls sideways; setHasFixedSize tells the list that adapter
        // changes will not change its own size.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        imageList.setHasFixedSize(true);
        adContainer = (FrameLayout) findViewById(R.id.d2);
    }

    @Override
    public void initData() {
        // Nothing, including the load, happens when there is no intent.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // resourceId and pageType fall back to -1 when missing; without extras they keep
                // their previous values.
                resourceId = getIntent().getIntExtra("resourceId", -1);
                titleView.setText(getIntent().getStringExtra("title"));
                pageType = getIntent().getIntExtra("pageType", -1);
            }
            // The thread is created only once, even on retry. Message 114 makes the observer
            // registration run on that thread.
            if (dbHandler == null) {
                HandlerThread dbThread = new HandlerThread("listent_db_thread");
                dbThread.start();
                dbHandler = new DbHandler(dbThread.getLooper());
                dbHandler.obtainMessage(114).sendToTarget();
            }
            // Produces a body such as {"fm_id":7} for resource 7; a failed put is only printed,
            // leaving the object without the key.
            JSONObject params = new JSONObject();
            try {
                params.put("fm_id", resourceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestParams = params.toString();
            progressLayout.showLoading();
            // restartLoader discards any earlier loader with id 2, so a retry fetches again
            // instead of returning the cached result.
            getSupportLoaderManager().restartLoader(2, null, loaderCallbacks);
            registerDownloadReceiver();

            Analytics.logPageView(10, getClass().getSimpleName());
            // Loads an ad into adContainer, passing the same page number 10 used for the page-view
            // log just above.
            AdManager.showAd(this, adContainer, 10);
        }

    }

    /**
     * The receiver only logs download success or failure; button state is updated through the
     * provider observer instead.
     */
    private void registerDownloadReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION");
        intentFilter.addAction("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION");
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only these two actions, so getAction is non-null here.
                if (intent.getAction().equals("com.ixtatec.assistant.downloader.DOWNLOAD_COMPLETE_ACTION")) {
                    Analytics.logEvent("action_resource_download_success", 0, "ResourceDetailActivity", "", "", "", "");
                } else if (intent.getAction().equals("com.ixtatec.assistant.downloader.DOWNLOAD_FAILED_ACTION")) {
                    Analytics.logEvent("action_resource_download_fail", 0, "ResourceDetailActivity", "", "", "", "");
                }
            }
        };
        if (!receiverRegistered) {
            registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPagePause(this, "ResourceDetailActivity");
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        Analytics.logEvent("page_show_result_ResourceDetailActivity", "0", "ResourceDetailActivity", "", "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageResume(this, "ResourceDetailActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kl:
                finish();
                break;
            case R.id.km:
                if (shareData != null) {
                    // Sharing happens only after a successful load has set shareData; the title
                    // comes from another module's app_name string.
                    ShareHelper.share(this, getString(com.melvabex.tracker.R.string.app_name), shareData.getDesc(), "", shareData.getUrl(), null);
                    Analytics.logEvent("click_jump_ShareEventActivity", "0", "ResourceDetailActivity", "", "", "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver, the provider observer and the background looper are all released here,
        // each behind its own null or flag check.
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
            // Quitting the looper ends the HandlerThread and drops any messages still queued for
            // dbHandler.
            dbHandler.getLooper().quit();
        }
    }

}
