/*
 * Loads a game list, keeps the entries for the current AppConstants.terrariaPackage and lays
 * download task rows over them before the adapter redraws. initData posts observer registration to
 * ObserverHandler, starts the loader and registers a package receiver. After that, a finished
 * load, each resume and each change at DownloaderProvider.TASKS_URI run reloadDownloadStatus,
 * which resets every item and re-reads the task table. gameList is shared with
 * InstalledGameAdapter, and the reload and redraw steps go through Handler messages. onDestroy
 * undoes the observer and receiver registrations.
 */
package com.ixtatec.assistant.sdk.startmotor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.InstalledGameAdapter;
import com.ixtatec.assistant.PackageUtils;
import com.ixtatec.assistant.TerrariaGamesLoader;
import com.ixtatec.assistant.downloader.DownloadService;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.downloader.db.DownloadTaskInfo;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.sdk.startmotor.receiver.AppInstallReceiver;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows whether AppConstants.terrariaPackage is installed and lists the loaded games for that package.
 * Download state from the downloader task table is laid over each listed game.
 */
public class VersionsManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView notInstalledText;
    private RelativeLayout installedLayout;
    private RecyclerView recyclerView;
    private InstalledGameAdapter gameAdapter;
    private ObserverHandler observerHandler;
    private String fromPage;
    private String fromParams;
    /**
     * The same list object is handed to InstalledGameAdapter in initView, so items changed here
     * are what the adapter draws once notified.
     */
    private LinkedList<DownloadInfo.DataBean.GameListBean> gameList = new LinkedList<>();
    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity; message
     * 2 is posted at the end of reloadDownloadStatus to redraw the list.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    gameAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private PackageChangeReceiver packageReceiver = null;
    /**
     * Tied to messageHandler, so onChange is dispatched on that handler's thread; every change at
     * the tasks URI triggers a full reload.
     */
    private ContentObserver contentObserver = new ContentObserver(messageHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            reloadDownloadStatus();
        }
    };

    public static void start ( Context context ) {
        Intent intent = new Intent( context, VersionsManagerActivity.class );
        context.startActivity( intent );
    }

    public static void startWithParams (Context context, String fromPage, String fromParams) {
        Intent intent = new Intent(context, VersionsManagerActivity.class);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("fromParams", fromParams);
        context.startActivity(intent);
    }

    /**
     * Takes the installed flag as given; the version text is filled in only in the installed
     * branch, and a package that is gone by the time getPackageInfo runs leaves the text as it
     * was.
     */
    private void showInstalledState ( boolean isInstalled ) {
        if ( isInstalled ) {
            notInstalledText.setVisibility( View.GONE );
            installedLayout.setVisibility( View.VISIBLE );
            TextView versionText = ( TextView ) findViewById( R.id.nr );
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo( AppConstants.terrariaPackage, 0 );
                if ( packageInfo.applicationInfo != null ) {
                    versionText.setText( packageInfo.versionName );
                }
            } catch ( PackageManager.NameNotFoundException e ) {

            }
        } else {
            notInstalledText.setVisibility( View.VISIBLE );
            installedLayout.setVisibility( View.GONE );
        }
    }

    /**
     * Starts from a clean slate through resetDownloadStatus, then scans every task row. Example:
     * with games 7 and 42 and one task row whose game id is "42", game 7 stays at status 0 while
     * game 42 takes the row's status, progress, download id and file path.
     */
    private void reloadDownloadStatus () {
        resetDownloadStatus();

        Cursor cursor = getContentResolver().query( DownloaderProvider.TASKS_URI, null, null, null, null );
        while ( cursor.moveToNext() ) {
            DownloadTaskInfo task = DownloadService.toTaskInfo( cursor );
            if ( task == null ) {
                continue;
            }
            // Walks the whole list for each row, so every entry whose id matches is updated, not
            // just the first; the ids are compared as strings, so "042" would not match 42.
            for (int i = gameList.size() - 1; i >= 0; i--) {
                DownloadInfo.DataBean.GameListBean item = gameList.get(i);
                if ( TextUtils.equals( task.getGameId(), item.getGameId() + "" ) ) {
                    item.setDownloadStatus( task.getStatus() );
                    item.setProgress( ( int ) task.getCurrenProgress() );
                    item.setDownloadId(task.getDownloadId());
                    item.setGameId(Integer.valueOf(task.getGameId()));
                    item.setDownloadPath(new File(task.getFolder(), task.getFileName()).getAbsolutePath());
                    gameList.remove(i);
                    gameList.add(i, item);
                }
            }
        }
        cursor.close();
        // The redraw is posted to messageHandler rather than called here, so it runs when that
        // message is handled after this method returns.
        messageHandler.obtainMessage( 2 ).sendToTarget();
    }

    /**
     * Sets status 0 on every item while keeping each at its index, so games with no task row end
     * up with status 0 after a reload.
     */
    private void resetDownloadStatus () {
        for ( int i = gameList.size() - 1; i >= 0; i-- ) {
            DownloadInfo.DataBean.GameListBean gameItem = gameList.remove( i );
            gameItem.setDownloadStatus(0);
            gameList.add( i, gameItem );
        }
    }

    private void loadGames() {
        LoaderManager loaderManager = getSupportLoaderManager();
        // restartLoader with id 1 drops any earlier loader under that id and builds a fresh
        // TerrariaGamesLoader, and forceLoad starts it at once. The callbacks are raw-typed, so
        // onLoadFinished casts the Object result to DownloadInfo.
        loaderManager.restartLoader(1, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return new TerrariaGamesLoader(VersionsManagerActivity.this.getBaseContext());
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                handleResult(loader, (DownloadInfo)data);
            }

            @Override
            public void onLoaderReset(Loader loader) {
            }

            // rc 0 counts as success. A null entity shows one toast and a nonzero rc shows
            // another. A null game list leaves the current games untouched. Only games whose
            // package name equals AppConstants.terrariaPackage are kept.
            private void handleResult (Loader<DownloadInfo> loader, DownloadInfo entity) {
                if( entity != null ){
                    int rc = entity.getRc();
                    if ( rc == 0 ) {
                        List<DownloadInfo.DataBean.GameListBean> gameListBeen = null;
                        if ( entity.getData() != null ) {
                            gameListBeen = entity.getData().getGame_list();
                        }
                        if ( gameListBeen == null ) {
                            return;
                        }
                        gameList.clear();
                        for (DownloadInfo.DataBean.GameListBean gameListBean : gameListBeen) {
                            if (TextUtils.equals(AppConstants.terrariaPackage, gameListBean.getPackgeName())){
                                gameList.add(gameListBean);
                            }
                        }
                        // Lays the download states over the new list and redraws it.
                        observerHandler.obtainMessage(ObserverHandler.MSG_NOTIFY).sendToTarget();
                    } else {
                        Toast.makeText(VersionsManagerActivity.this, R.string.f1, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VersionsManagerActivity.this, R.string.ef, Toast.LENGTH_SHORT).show();
                }
            }
        }).forceLoad();
    }

    private boolean isInstalled() {
        return PackageUtils.isInstalled(this, AppConstants.terrariaPackage);
    }

    /**
     * Listens for the install and uninstall actions defined by AppInstallReceiver; the receiver is
     * kept in a field so onDestroy can unregister it.
     */
    private void registerInstallReceiver() {
        packageReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppInstallReceiver.installSuccessAction);
        filter.addAction(AppInstallReceiver.uninstallSuccessAction);
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.versions_manager_activity;
    }

    @Override
    public void initView() {
        notInstalledText = (TextView) findViewById(R.id.no);
        installedLayout = (RelativeLayout) findViewById(R.id.np);
        recyclerView = (RecyclerView) findViewById(R.id.nt);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        gameAdapter = new InstalledGameAdapter(this, gameList);
        recyclerView.setAdapter(gameAdapter);
        // Sets the first visible state; after this only an install broadcast changes it, through
        // PackageChangeReceiver.
        showInstalledState(isInstalled());
    }

    @Override
    public void initData() {
        observerHandler = new ObserverHandler();
        observerHandler.activity = this;
        // Observer registration is posted rather than done here, so it happens after initData
        // returns, when ObserverHandler handles the message.
        observerHandler.obtainMessage(ObserverHandler.MSG_REGISTER_OBSERVER).sendToTarget();
        loadGames();
        registerInstallReceiver();
        Intent intent = getIntent();
        // The source extras are read after loadGames and registerInstallReceiver but before the
        // page-show event and any uninstall click, which both send them to Analytics.
        fromPage = intent.getStringExtra("fromPage");
        fromParams = intent.getStringExtra("fromParams");
        Analytics.trackPageShow("page_show_result_VersionsManagerActivity", "0", "VersionsManagerActivity", "",
                fromPage, fromParams);
    }

    @Override
    public void initListener() {
        findViewById(R.id.nl).setOnClickListener(this);
        findViewById(R.id.ns).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nl:
                finish();
                break;
            case R.id.ns:
                // Only asks for the uninstall; the screen closes later, in PackageChangeReceiver,
                // if the uninstall broadcast arrives.
                AppUtils.uninstall(this, AppConstants.terrariaPackage);
                Analytics.trackClick("click_uninstall_game", 0, "VersionsManagerActivity", "", fromPage, fromParams);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if ( contentObserver != null ) {
            getContentResolver().unregisterContentObserver( contentObserver );
        }
        // packageReceiver stays null until registerInstallReceiver runs, so this check skips
        // unregistering when initData never reached it.
        if ( packageReceiver != null ) {
            unregisterReceiver( packageReceiver );
        }
        super.onDestroy();
    }

    /**
     * Holds an activity reference set in initData and routes two message codes:
     * MSG_REGISTER_OBSERVER registers contentObserver for the tasks URI without its descendants,
     * and MSG_NOTIFY reruns reloadDownloadStatus.
     */
    private class ObserverHandler extends Handler {
        VersionsManagerActivity activity;
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case ObserverHandler.MSG_REGISTER_OBSERVER:
                    activity.getContentResolver().registerContentObserver(DownloaderProvider.TASKS_URI, false, activity.contentObserver);
                    break;
                case ObserverHandler.MSG_NOTIFY:
                    activity.reloadDownloadStatus();
                    break;

            }
        }

        public static final int MSG_REGISTER_OBSERVER = 1;
        /**
         * Codes 1 and 3 differ from each other and from the 2 used by messageHandler, though each
         * handler reads only its own messages.
         */
        public static final int MSG_NOTIFY = 3;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onActivityPause(this, "VersionsManagerActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.setCurrentPage(getClass().getSimpleName());
        String packageName = "com.and.games505.TerrariaPaid";
        // Reassigned on every resume. The installed check, the list filter and the uninstall each
        // read AppConstants.terrariaPackage when they run, so they use the latest value.
        AppConstants.terrariaPackage = PackageUtils.resolvePackage(this, packageName, packageName);
        // observerHandler is created in initData, so this check skips the reload if a resume comes
        // before it; otherwise each resume re-reads the task table.
        if (observerHandler != null){
            observerHandler.obtainMessage(ObserverHandler.MSG_NOTIFY).sendToTarget();
        }
        Analytics.onActivityResume(this, "VersionsManagerActivity");
    }

    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Install success shows the installed layout and version; uninstall success closes the
            // screen rather than switching to the not-installed view.
            if (intent.getAction().equals(AppInstallReceiver.installSuccessAction)) {
                showInstalledState(true);
            } else if (intent.getAction().equals(AppInstallReceiver.uninstallSuccessAction)) {
                finish();
            }
        }
    }
}
