/*
 * Drives the start page: it shows whether Terraria is installed, the loaded game list with
 * download progress, and the downloaded packs the game can start with. initData starts a
 * HandlerThread whose WorkHandler registers the content observer and queries the download
 * provider, then hands results to the UI-thread UiHandler, which refills gameList and the
 * selection. A loader fills downloadedGames, and ContentChangeObserver repeats the refreshes when
 * the provider changes. The selected pack's path, index and id live in Builder, shared with
 * UiHandler, ItemClickListener and setUserVisibleHint. initViews must run before initData and
 * initListener, which use its views.
 */
package com.ixtatec.assistant;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.ad.AdDialogHelper;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.terrariabox.BaseFragment;
import com.ixtatec.assistant.sdk.startmotor.activity.DownloadManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.activity.VersionsManagerActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.sdk.startmotor.receiver.AppInstallReceiver;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.ToggleButton;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Start page: shows whether Terraria is installed, the games offered for download and the
 * downloaded packages to start the game with.
 */
public final class StartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created while the fragment is constructed, so it is bound to that thread's looper. It is
     * declared above contentObserver because field initializers run in textual order, and
     * contentObserver needs this handler to be non-null.
     */
    Handler handler = new UiHandler(this);  // used to send or receive messages from UI handler
    /**
     * Assigned in initData and null before then. Nothing may post to it earlier, and the game list
     * loader is started only after it exists.
     */
    WorkHandler workHandler; // used to send or receive messages from working thread
    /**
     * Adapter over downloadedGames. initViews replaces it on every call, and UiHandler's
     * UPDATE_DOWNLOAD_STATE refreshes whichever adapter is current.
     */
    InstalledGameAdapter recyclerAdapter;
    /**
     * Adapter over gameList, created in initData. setUserVisibleHint checks it for null because it
     * can run before that.
     */
    SelectableGameAdapter listAdapter;
    /**
     * Backing list of listAdapter. It is refilled by UiHandler from WorkHandler's rows and by
     * ContentChangeObserver, both on the UI thread, and read by UiHandler.
     */
    LinkedList<DownloadInfo.DataBean.GameListBean> gameList =
            new LinkedList<>();
    /**
     * Set by initViews from Builder and by InstallReceiver. ContentChangeObserver chooses its
     * branch from it, and onPause and onResume choose the analytics page name from it.
     */
    boolean terrariaInstalled;// check if terraria is installed
    /**
     * Shows gameList through listAdapter. Its checked position is what ItemClickListener stores as
     * the pack index.
     */
    ListView gameListView;
    private RecyclerView recyclerView;
    /**
     * Filled by GameListLoaderCallbacks. Status, progress, download id and path are laid over it
     * from the download tasks by WorkHandler and ContentChangeObserver.
     */
    LinkedList<DownloadInfo.DataBean.GameListBean> downloadedGames = new LinkedList<>();// games from the server list, with their download state
    private RelativeLayout installedLayout, notInstalledLayout;
    private ImageView iconView; //terraria's icon
    private TextView nameText, versionText;
    /**
     * Shows the selected pack's name. UiHandler, ItemClickListener and setUserVisibleHint all
     * write it.
     */
    TextView selectedNameText;
    private Button startButton;
    /**
     * Created in initData and unregistered in onDestroy while receiverRegistered is true.
     */
    private InstallReceiver installReceiver = null;
    /**
     * While false, and while Builder.hasStartedGame() is also false, ItemClickListener refuses to change the
     * selected package.
     */
    boolean initialized; // save initialize state
    /**
     * Assigned only in showInstalled, so it stays null while Terraria is not installed. Its
     * listener can only fire after that assignment.
     */
    ToggleButton compatToggle;
    private ToggleButton radioToggle;
    /*
     * used to remove broadcast receiver
     */
    private boolean receiverRegistered;
    /**
     * Hidden by GameListLoaderCallbacks once the game list load finishes, whatever the result.
     */
    View loadingView;
    private LinearLayout tipLayout;

    /**
     * Creates the fragment with null arguments; newInstance then replaces them with its bundle.
     */
    public static StartFragment lazyLoad() {
        StartFragment fragment = new StartFragment();
        fragment.setArguments(null);
        return fragment;
    }

    public static StartFragment newInstance(Bundle bundle) {
        StartFragment fragment = lazyLoad();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the views, builds a new recycler adapter over the existing downloadedGames, and picks
     * the installed or not-installed layout. onResume calls it on every resume, so an install or
     * uninstall that happened while the page was away is picked up then.
     */
    private void initViews() {
        tipLayout = (LinearLayout) findViewById2(R.id.nw);
        installedLayout = (RelativeLayout) findViewById2(R.id.nv);
        startButton = (Button) findViewById2(R.id.oj);
        iconView = (ImageView) findViewById2(R.id.nz);
        nameText = (TextView) findViewById2(R.id.o0);
        versionText = (TextView) findViewById2(R.id.o1);
        selectedNameText = (TextView) findViewById2(R.id.ob);
        gameListView = (ListView) findViewById2(R.id.oe);
        notInstalledLayout = (RelativeLayout) findViewById2(R.id.of);
        loadingView = findViewById2(R.id.oi);
        recyclerView = (RecyclerView) findViewById2(R.id.oh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerAdapter = new InstalledGameAdapter(getContext(), downloadedGames);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();
        // The result becomes the shared AppConstants.terrariaPackage, which install checks,
        // version lookups and the radio menu data path all use afterwards.
        AppConstants.terrariaPackage = AppInviteContent.Builder.firstInstalledPackage(getActivity(), "com.and.games505.TerrariaPaid",
                "com.and.games505.Terraria");
        terrariaInstalled = AppInviteContent.Builder.isPackageInstalled(getContext(), AppConstants.terrariaPackage);
        if (terrariaInstalled)
            showInstalled();
        else
            showNotInstalled();
    }

    /*
     * show terraria not installed layout,hide start button and installed dashboard
     */
    private void showNotInstalled() {
        installedLayout.setVisibility(View.GONE);
        notInstalledLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
        Analytics.recordCodedEvent("page_show_result_NoInstallTerrariaViews", "0",
                "StartFragment", "", "MainTabActivity", "");
    }

    /*
     *  dismiss not installed layout,show start button and installed dashboard
     */
    private void showInstalled() {
        installedLayout.setVisibility(View.VISIBLE);
        notInstalledLayout.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        // If the package is gone by the time it is looked up, the exception is ignored and the
        // icon and texts keep what they showed before.
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(AppConstants.terrariaPackage, 0);
            ApplicationInfo info = packageInfo.applicationInfo;
            if (info != null) {
                Drawable icon = packageManager.getApplicationIcon(info);
                String name = packageManager.getApplicationLabel(info).toString();
                String version = packageInfo.versionName;
                iconView.setImageDrawable(icon);
                nameText.setText(name);
                versionText.setText(version);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Both toggles are looked up here each time the installed layout is shown. Their states
        // are read back from Builder, and a new listener is attached every time.
        compatToggle = (ToggleButton) findViewById2(R.id.o7);
        radioToggle = (ToggleButton) findViewById2(R.id.o_);
        compatToggle.setToggle(AppInviteContent.Builder.isCompatMode());
        compatToggle.setOnToggleChanged(new CompatToggleListener(this));
        radioToggle.setToggle(AppInviteContent.Builder.isRadioMenu());
        radioToggle.setOnToggleChanged(new RadioToggleListener());
        Analytics.recordCodedEvent("page_show_result_InstallTerrariaViews", "0", "StartFragment", "",
                "MainTabActivity", "");
    }

    @Override
    public final int getLayoutId() {
        return R.layout.cw;
    }

    /**
     * Sets compat mode from whether AppConstants.packageName is installed, replacing any earlier
     * toggle choice, and then binds the views.
     */
    @Override
    public final void initViews(View view) {
        AppInviteContent.Builder.setCompatMode(AppInviteContent.Builder.isPackageInstalled(getContext(), AppConstants
                .packageName));
        initViews();
    }

    /**
     * Needs initViews first, since it uses tipLayout and gameListView. In order, it registers the
     * install receiver, starts the database thread, queues observer registration, starts the game
     * list loader, and shows the tip while the stored start count is at most 2 (2 shows it, 3 does
     * not). It then sets the pack list adapter and queues the pack query.
     */
    @Override
    public final void initData() {
        //register receiver to listen install state
        installReceiver = new InstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppInstallReceiver.installSuccessAction);
        intentFilter.addAction(AppInstallReceiver.uninstallSuccessAction);
        // The flag keeps a repeated initData from registering the receiver twice; onDestroy clears
        // it after unregistering.
        if (!receiverRegistered) {
            receiverRegistered = true;
            getContext().registerReceiver(installReceiver, intentFilter);
        }
        //use handler to query db.
        HandlerThread dbThread = new HandlerThread(AppConstants.dbThreadName);
        dbThread.start();
        workHandler = new WorkHandler(dbThread.getLooper());
        // Queued before QUERY_CHANGE_POPUP on the same looper, so the observer is registered
        // before the pack query runs.
        workHandler.obtainMessage(StartMessage.REGISTER_OBSERVER).sendToTarget();
        // restartLoader replaces any earlier loader with id 1, and forceLoad starts the load at
        // once. Results arrive in GameListLoaderCallbacks.
        getActivity().getSupportLoaderManager().restartLoader(1, null,
                new GameListLoaderCallbacks(this)).forceLoad();
        //show the tip during the first starts
        if (AppSettings.getStartTerriaGameTimes() <= 2)
            tipLayout.setVisibility(View.VISIBLE);
        // The adapter is set before QUERY_CHANGE_POPUP is sent, so it exists by the time UiHandler
        // handles the result.
        listAdapter = new SelectableGameAdapter(getContext(), gameList);
        gameListView.setAdapter(listAdapter);
        workHandler.obtainMessage(StartMessage.QUERY_CHANGE_POPUP).sendToTarget();
        // While this stays false and Builder has no record of a started game, ItemClickListener
        // blocks selection. onSuccess below sets it to true.
        initialized = AppInviteContent.Builder.hasStartedGame();
    }

    /**
     * All six clicks go to onClick, which tells them apart by view id. startButton must already be
     * bound by initViews.
     */
    @Override
    public final void initListener() {
        findViewById2(R.id.od).setOnClickListener(this);
        startButton.setOnClickListener(this);
        findViewById2(R.id.nu).setOnClickListener(this);
        findViewById2(R.id.o2).setOnClickListener(this);
        findViewById2(R.id.ny).setOnClickListener(this);
        findViewById2(R.id.nx).setOnClickListener(this);
    }

    /**
     * Dispatches the page's buttons by view id. The navigation buttons also record an analytics
     * event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.od:
                getContext().sendBroadcast(new Intent("SetTabToFirst"));
                Analytics.recordPageEvent("click_jump_MaterialPackageFragment", "StartFragment", "",
                        "StartFragment", "");
                break;
            case R.id.nx: //dismiss tip
                tipLayout.setVisibility(View.GONE);
                break;
            case R.id.nu: //download manager
                DownloadManagerActivity.start(getContext(), "StartFragment", "");
                Analytics.recordPageEvent("click_jump_DownloadManagerActivity", "StartFragment", "",
                        "StartFragment", "");
                break;
            case R.id.ny: //versions manager
                VersionsManagerActivity.startWithParams(getContext(), "StartFragment", "");
                Analytics.recordPageEvent("click_jump_VersionsManagerActivity", "VersionsManagerActivity", "",
                        "StartFragment", "");
                break;
            case R.id.oj: // start terraria to play
                Analytics.recordPageEvent("click_start_game", "StartFragment", "", "StartFragment", "");
                // Builder.canStartGame decides whether the game can start. The install then works
                // on the pack path that ItemClickListener last stored in Builder.
                if (AppInviteContent.Builder.canStartGame(context)) {
                    PluginInstaller installer = new PluginInstaller();
                    installer.startInstall(getActivity(), AppInviteContent.Builder.getSelectedPackPath(), new
                            PluginInstaller.PluginInstallListener() {
                                // onPluginMissing, onError and onFilesMissing do the same thing:
                                // close the start dialog if it was shown and record result -1.
                                // Only onSuccess records 0.
                                @Override
                                public void onPluginMissing() {
                                    if (startDialog != null)
                                        startDialog.dismiss();
                                    Analytics.recordCodedEvent("show_result_click_start_game", "-1",
                                            "LauncherActivity", "", "StartFragment", "");
                                }

                                // Keeps the modal dialog in startDialog so the other callbacks can
                                // close it.
                                @Override
                                public void onStart() {
                                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cb, null);
                                    startDialog = AppInviteContent.Builder.showModalDialog(getActivity(), view);
                                }

                                @Override
                                public void onError() {
                                    if (startDialog != null)
                                        startDialog.dismiss();
                                    Analytics.recordCodedEvent("show_result_click_start_game", "-1",
                                            "LauncherActivity", "", "StartFragment", "");
                                }

                                @Override
                                public void onFilesMissing() {
                                    if (startDialog != null)
                                        startDialog.dismiss();
                                    Analytics.recordCodedEvent("show_result_click_start_game", "-1",
                                            "LauncherActivity", "", "StartFragment", "");
                                }

                                @Override
                                public void onSuccess() {
                                    if (startDialog != null)
                                        startDialog.dismiss();
                                    // The game starts after the dialog is closed. Setting
                                    // initialized then lets ItemClickListener change the
                                    // selection.
                                    AppInviteContent.Builder.startGame(getActivity());
                                    initialized = true;
                                    Analytics.recordCodedEvent("show_result_click_start_game", "0",
                                            "LauncherActivity", "", "StartFragment", "");
                                }

                            });
                } else {
                    // When the game cannot start, a dialog with a single dismiss button is shown
                    // instead.
                    View view = View.inflate(getContext(), R.layout.ct, null);
                    final Dialog dialog = AppInviteContent.Builder.showDialog(view, getContext());
                    View.OnClickListener confirmListener = new DismissDialogOnClickListener(dialog);
                    view.findViewById(R.id.i2).setOnClickListener(confirmListener);
                }
                break;
            case R.id.o2: // load game option popup
                // Options popup: its title and description come from AppSettings, and its button
                // only closes it.
                View view = View.inflate(getContext(), R.layout.cv, null);
                ((TextView) view.findViewById(R.id.nn)).setText(AppSettings.getOptionTitle());
                ((TextView) view.findViewById(R.id.no)).setText(AppSettings.getOptionDes());
                final Dialog dialog = AppInviteContent.Builder.showDialog(view,
                        getContext());
                view.findViewById(R.id.i2).setOnClickListener(new DismissDialogListener(dialog));
                Analytics.recordPageEvent("click_open_game_options",
                        "OptionsDesDialog", "", "StartFragment", "");
                break;
        }
    }

    /**
     * The receiver flag is cleared in finally, so an exception while unregistering is printed and
     * the flag still resets. The content observer registered by WorkHandler is removed afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            try {
                getContext().unregisterReceiver(installReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiverRegistered = false;
            }
        }
        if (contentObserver != null)
            getContext().getContentResolver().unregisterContentObserver
                    (contentObserver);
    }

    /**
     * The analytics page end follows the install state at the time of the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (terrariaInstalled)
            Analytics.trackPageEnd(getContext(), "InstallTerrariaViews");
        else
            Analytics.trackPageEnd(getContext(), "NoInstallTerrariaViews");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binding on resume also re-reads the install state before the analytics page start
        // picks its name.
        initViews();
        if (terrariaInstalled)
            Analytics.trackPageStart(getContext(), "InstallTerrariaViews");
        else
            Analytics.trackPageStart(getContext(), "NoInstallTerrariaViews");
    }

    /**
     * When the page becomes visible, it reselects the first row whose game id equals Builder's
     * selected resource id. If listAdapter is still null, only the analytics event is recorded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            int id = AppInviteContent.Builder.getSelectedResourceId();
            if (listAdapter != null) {
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    // The first game whose id equals Builder.getSelectedResourceId() is selected. With no match, the
                    // selection stays as it was.
                    if (listAdapter.getGame(i).getGameId() == id) {
                        String name = listAdapter.getGame(i).getName();
                        selectedNameText.setText(name);
                        listAdapter.setSelectedPosition(i);
                        break;
                    }
                }
            }
            Analytics.recordCodedEvent("page_show_result_StartFragment", "0", "StartFragment", "",
                    "MainTabActivity", "");
        }
    }

    /**
     * Built with the UI handler, so onChange runs on the UI thread. REGISTER_OBSERVER registers it
     * from the work thread, and onDestroy unregisters it.
     */
    private ContentObserver contentObserver = new ContentChangeObserver(this, handler);

    /**
     * Switches layouts on install and uninstall broadcasts. It does not recompute
     * AppConstants.terrariaPackage; initViews does that on the next resume.
     */
    private final class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppInstallReceiver.installSuccessAction)) {
                terrariaInstalled = true;
                showInstalled();
            } else if (intent.getAction().equals(AppInstallReceiver.uninstallSuccessAction)) {
                terrariaInstalled = false;
                showNotInstalled();
            }
        }

    }

    /*
     * message types for the UI and work handlers
     */
    interface StartMessage {
        /**
         * QUERY_CHANGE means different work on each handler: on WorkHandler it refreshes download
         * state in downloadedGames, and on UiHandler it rebuilds the gameList selection.
         * UPDATE_DOWNLOAD_STATE is handled only by UiHandler, and REGISTER_OBSERVER and
         * QUERY_CHANGE_POPUP only by WorkHandler.
         */
        public static final int UPDATE_DOWNLOAD_STATE = 2;
        public static final int QUERY_CHANGE = 3;
        public static final int REGISTER_OBSERVER = 1;
        public static final int QUERY_CHANGE_POPUP = 5;
    }

    /*
     * work handler used to read db data.
     */
    final class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the database thread. It never touches views and posts every result to the UI
         * handler.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case StartMessage.REGISTER_OBSERVER:
                    // Registered with notifyForDescendants false, so only changes reported for
                    // this exact URI reach the observer.
                    getContext().getContentResolver().registerContentObserver(DownloaderProvider
                            .downloadTasksUri, false, contentObserver);
                    break;
                case StartMessage.QUERY_CHANGE:
                    //reset state,rewrite read later/start/suspend/complete/failed
                    for (int i = downloadedGames.size() - 1; i >= 0; i--) {
                        downloadedGames.get(i).setDownloadStatus(0);
                    }
                    Cursor cursor = getContext().getContentResolver().query(DownloaderProvider
                                    .downloadTasksUri, null,
                            null, null, null);
                    if (cursor != null && !cursor.isClosed()) {
                        while (cursor.moveToNext()) {
                            DownloadTaskInfo downloadInfo = DownloadService
                                    .fromCursor(cursor);
                            // Every bean whose id matches takes the task's values, and if several
                            // tasks share an id, the last row read wins. The ids are compared as
                            // strings, e.g. task "12" matches bean 12, so Integer.valueOf only
                            // ever parses a numeric string.
                            for (int i = downloadedGames.size() - 1; i >= 0; i--) {
                                DownloadInfo.DataBean.GameListBean bean = downloadedGames
                                        .get(i);
                                if (TextUtils.equals(downloadInfo.getGameId(), "" + bean
                                        .getGameId())) {
                                    bean.setDownloadStatus(downloadInfo.getStatus());
                                    bean.setProgress((int) downloadInfo
                                            .getCurrenProgress());
                                    bean.setDownloadId(downloadInfo.getDownloadId());
                                    bean.setGameId(Integer.valueOf(downloadInfo.getGameId()));
                                    String filePath = new File(downloadInfo.getFolder(),
                                            downloadInfo.getFileName()).getAbsolutePath();
                                    bean.setDownloadPath(filePath);
                                }
                            }
                        }
                        cursor.close();
                    }
                    // Sent even when the cursor was null, so the recycler always redraws after the
                    // query.
                    handler.obtainMessage(StartMessage.UPDATE_DOWNLOAD_STATE).sendToTarget();
                    break;
                case StartMessage.QUERY_CHANGE_POPUP:
                    // A fresh list is built here instead of editing gameList, which only the UI
                    // thread changes; UiHandler receives this list as msg.obj.
                    LinkedList<DownloadInfo.DataBean.GameListBean> games = new LinkedList<>();
                    Cursor downloadedGamesCursor = getContext().getContentResolver().query
                            (DownloaderProvider.downloadedGamesUri, null, null, null, null);
                    if (downloadedGamesCursor != null && !downloadedGamesCursor.isClosed()) {
                        while (downloadedGamesCursor.moveToNext()) {
                            try {
                                String fileName = downloadedGamesCursor
                                        .getString(downloadedGamesCursor.getColumnIndex("file_name"));
                                String folder = downloadedGamesCursor
                                        .getString(downloadedGamesCursor.getColumnIndex("folder"));
                                int gameId = downloadedGamesCursor
                                        .getInt(downloadedGamesCursor.getColumnIndex("game_id"));
                                byte[] object = downloadedGamesCursor
                                        .getBlob(downloadedGamesCursor.getColumnIndex("extend_data"));
                                DownloadInfo.DataBean.GameListBean bean = (DownloadInfo.DataBean.GameListBean)
                                        AppInviteContent.Builder.deserialize(object);
                                DownloadInfo.DataBean.GameListBean gameListBean = new
                                        DownloadInfo.DataBean.GameListBean();
                                if (bean != null)
                                    gameListBean.setIcon(bean.getIcon());
                                gameListBean.setVersion(bean.getVersion());
                                gameListBean.setIs_compare(bean.is_compare());
                                // The path is joined by plain concatenation, e.g. "/a" and "b.zip"
                                // give "/a/b.zip". UiHandler compares this string exactly against
                                // Builder.getSelectedPackPath().
                                gameListBean.setDownloadPath(folder + File.separator + fileName);
                                gameListBean.setName(bean.getName());
                                gameListBean.setGameId(gameId);
                                games.add(gameListBean);
                            } catch (Exception e) {
                                // rows that cannot be read are skipped
                            }
                        }
                        downloadedGamesCursor.close();
                    }
                    // UiHandler then puts them in gameList, adds the head entry and restores the
                    // selection.
                    handler.obtainMessage(StartMessage.QUERY_CHANGE, games).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Dialog shown while PluginInstaller runs. It is null until the first onStart.
     */
    private Dialog startDialog = null;
    /**
     * The version-mismatch popup opened by ItemClickListener. ClosePopupListener and
     * VersionsPopupListener dismiss it through this field.
     */
    Dialog dialog = null;
    /**
     * Ad loader callbacks that CompatToggleListener restarts under the id hashCode().
     */
    LoaderManager.LoaderCallbacks<List<IAd>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<IAd>>() {
        @Override
        public Loader<List<IAd>> onCreateLoader(int id, Bundle putextra) {
            // putextra must not be null. CompatToggleListener always passes a Bundle that holds
            // LoaderType.
            final String loaderType = putextra.getString("LoaderType", "");
            return new AdDataLoader(getActivity(), loaderType);
        }

        @Override
        public void onLoadFinished(Loader<List<IAd>> adGroupLoader, List<IAd> gameAdList) {
            if (gameAdList != null && gameAdList.size() > 0) {
                // One ad is picked at random, e.g. with 3 ads nextInt(3) gives 0, 1 or 2. Only
                // that ad's policy decides whether the dialog is shown, and the dialog receives
                // the whole list.
                int index = new Random().nextInt(gameAdList.size());
                IAd ad = gameAdList.get(index);
                if (ad.getAdPolicy().isInsertAdEnabled())
                    AdDialogHelper.getInstance(getContext()).showAdDialog(getContext(), gameAdList);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<IAd>> loader) {
        }
    };
}
