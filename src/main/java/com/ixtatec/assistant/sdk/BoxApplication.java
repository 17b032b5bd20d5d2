/*
 * Application class that hosts a sandbox runtime and, in one branch of startup, sets up config,
 * analytics, ads, downloads and plugin updates. The constructor and attachBaseContext hand the
 * application to SandboxCore, and onCreate then reads its status. A non-negative status sends a
 * game-start broadcast with the process id and stops there. A negative status starts a background
 * sandbox-id lookup, registers for sandbox callbacks and runs initComponents plus ad and tracking
 * setup. The SandboxHost and SandboxServiceCallback overrides mostly log events or record game
 * times in static fields, and getSandboxId blocks on a ConditionVariable until the lookup has
 * stored an id.
 */
package com.ixtatec.assistant.sdk;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ConditionVariable;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.appsflyer.h;
import com.download.DownloadCenter;
import com.download.DownloadConfig;
import com.ixtatec.assistant.ActionLogger;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.ApiHost;
import com.ixtatec.assistant.AppConfig;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.AuthFacade;
import com.ixtatec.assistant.BaseConfigLoader;
import com.ixtatec.assistant.ChannelResolver;
import com.ixtatec.assistant.ConfigPreferences;
import com.ixtatec.assistant.ExtraConfigLoader;
import com.ixtatec.assistant.FileUtils2;
import com.ixtatec.assistant.FusionAdsManager;
import com.ixtatec.assistant.Logger2;
import com.ixtatec.assistant.NetworkUtils;
import com.ixtatec.assistant.ReportCallback;
import com.ixtatec.assistant.ReportManager;
import com.ixtatec.assistant.StartupStats;
import com.ixtatec.assistant.ad.AdManager;
import com.ixtatec.assistant.ad.config.AdCache;
import com.ixtatec.assistant.sandbox.SandboxFactory;
import com.ixtatec.assistant.sandbox.SandboxInitializer;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.biz.other.incentive.IncentiveTaskManager;
import com.ixtatec.assistant.sdk.download.DownloadTaskListener;
import com.ixtatec.assistant.sdk.downloadmod.ModDownloadHelper;
import com.ixtatec.assistant.sdk.downloadmod.PluginInfoBean;
import com.evbenix.ads.AdSdk;
import com.melvabex.sandbox.SandboxCore;
import com.melvabex.sandbox.s.service.SandboxHost;
import com.melvabex.sandbox.s.service.SandboxInfo;
import com.melvabex.sandbox.s.service.SandboxServiceCallback;
import com.melvabex.sandbox.s.service.SandboxServiceManager;
import com.melvabex.tracker.api.TrackerLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BoxApplication extends MultiDexApplication implements SandboxHost, SandboxServiceCallback {

    /**
     * Default channel, overwritten in initComponents before config loading, AppConfig and the
     * analytics CHANNEL_ID use it.
     */
    public static String channelId = "BOX1";
    /** Device facts sent with each API request (utilities.ApiClient); nothing in the app sets them yet. */
    public static String macAddress;
    public static String firstAndroidId;
    public static String firstImei;
    public static boolean hasWeChat;
    public static boolean hasQq;

    /**
     * Set from the background thread in loadPluginVersion; stays 0 if the bundled plugin APK
     * cannot be copied or parsed.
     */
    public static int pluginVersionCode = 0;
    /**
     * Wall-clock milliseconds set in onGameLaunched, while gamePauseTime is set in
     * reportActivityPause; both stay 0 until then.
     */
    public static long gameStartTime = 0L;
    public static long gamePauseTime = 0L;
    /**
     * Null until initSandboxAsync runs, and while it is null getSandboxId returns at once without
     * waiting.
     */
    private volatile ConditionVariable sandboxReady;
    private String sandboxPkgName;
    /**
     * Volatile because the background thread writes it and getSandboxId reads it on another
     * thread.
     */
    private volatile int sandboxId;
    JSONObject configJson = null;
    JSONObject extraJson = null;

    /**
     * Set in attachBaseContext, so getInstance returns null before that point.
     */
    private static BoxApplication instance;

    public BoxApplication() {
        // Runs before any Context is attached, the earliest point at which SandboxCore can see the
        // application.
        SandboxCore.attachApplication(this);
    }

    /**
     * Linear scan of running processes for a matching pid; returns null if the list is null or
     * nothing matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static BoxApplication getInstance() {
        return instance;
    }

    private void initComponents() {
        AppSettings.init(this);
        BottomToast.init(this);
        // The channel is resolved before anything else reads channelId, since the base config,
        // AppConfig and the analytics map all depend on it.
        channelId = ChannelResolver.resolve(this);

        configJson = BaseConfigLoader.load(this, channelId);
        extraJson = ExtraConfigLoader.load(this);
        AppConfig.setBaseConfig(ApiHost.getBaseUrl(false), configJson, extraJson);
        AppConfig.setForceUpdate(false);

        TrackerLog.getLogger().setEnableLogging(false);
        String sessionToken = AccountSession.getInstance().getToken();
        // The mode is derived from the current account session token.
        AppConfig.setMode(sessionToken);
        AppConfig.setChannel(channelId);
        AppConfig.setWifiOnlyImages(AppSettings.isHideImage());

        Map<String, String> confMap = new HashMap<>();
        confMap.put("FACEBOOK_ID", "YOUR_FACEBOOK_APP_ID");
        confMap.put("TRACKER_ID", "YOUR_TRACKER_ID");
        confMap.put("CHANNEL_ID", channelId);
        Analytics.init(this, confMap);
        // Both values describe this process, and processName may be null when getProcessName finds
        // no match.
        String cmdLine = NetworkUtils.getCmdline(android.os.Process.myPid());
        String processName = getProcessName(this, android.os.Process.myPid());

        Map<String, String> extras = new HashMap<>();
        extras.put("param_cmdline", cmdLine);
        extras.put("param_processname", processName);
        Analytics.logEvent("action_app_box_start", extras);

        StartupStats.recordFirstStart(this);
        StartupStats.incrementStartCount(this);

        FusionAdsManager.init(this);
        // Ad events are forwarded to Analytics as they are.
        FusionAdsManager.registerGlobalListener(new ReportCallback() {
            @Override
            public void onReport(String action, Map<String, String> extras) {
                Analytics.logEvent(action, extras);
            }
        });

        // The version check, plugin download and incentive tasks run one after another on a single
        // thread, so onCreate doesn't wait for them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadPluginVersion();
                downloadPlugins();
                IncentiveTaskManager.loadTasks();
            }
        }).start();

        AuthFacade.setPayPlatform("gp");

        // The path is built by hand as <external storage>/Android/data/<package>/files/, with
        // resume on and the thread count taken from settings.
        DownloadConfig config = new DownloadConfig.DownloadConfigBuilder(this)
                .setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "Android" + File.separator + "data" + File.separator + this.getPackageName() + File.separator + "files" + File.separator)
                .setThreadCount(AppSettings.getThreadCount())
                .setResumeEnabled(true)
                .setListener(new DownloadTaskListener(this))
                .build();

        DownloadCenter.getInstance().enqueue(config);

        ReportManager.register(new ReportCallback() {
            @Override
            public void onReport(String event, Map<String, String> extras) {
                Analytics.logEvent(event, extras);
            }
        });
    }

    /**
     * Copies the bundled plugin APK out of assets and reads its versionCode from the archive
     * without installing it; an IOException is printed and leaves the version unchanged.
     */
    private void loadPluginVersion() {
        try {
            String fileName = "plugin-terraria.apk";
            String apkPath = FileUtils2.writeAssetToFile(this, fileName, getAssets().open(fileName));

            if (!TextUtils.isEmpty(apkPath)) {
                final PackageManager pm = getPackageManager();
                PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
                // getPackageArchiveInfo returns null for an archive it cannot parse.
                if (null != packageInfo) {
                    pluginVersionCode = packageInfo.versionCode;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void downloadPlugins() {

        // This fixed name is used in every log event below, whichever plugin is being handled.
        String pkgName = "com.lantevik.plugin.toolbox.terra";
        ActionLogger.logModDownload("download_perform", pkgName);
        try {
            List<PluginInfoBean.PluginInfo> pluginInfoList = ModDownloadHelper.getPluginList();

            for (PluginInfoBean.PluginInfo pluginInfo : pluginInfoList) {

                // The target is <external storage>/Android/data/<package>/plugin/<plugin
                // package>.apk, so a plugin named p.q lands at .../plugin/p.q.apk.
                String desPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Android/data/" + getPackageName() + "/plugin/"
                        + pluginInfo.getPluginPkgName() + ".apk";

                boolean update = ModDownloadHelper.isUpdateNeeded(this, desPath,
                        desPath, pluginInfo.getPluginVercode());

                // A download is enqueued only when isUpdateNeeded says so, given the plugin's
                // version code.
                if (update) {

                    long downloadId = ModDownloadHelper.enqueueDownload(this,
                            pluginInfo.getPluginDownloadUrl(), desPath);
                    Logger2.info("<ModDownloadService> DownloadId %d DownloadUrl %s ", downloadId,
                            pluginInfo.getPluginDownloadUrl());

                    ActionLogger.logModDownload("download_start", pkgName);

                } else {
                    Logger2.info("<ModDownloadService> Don not Download ... ");
                }
            }
        } catch (Exception e) {
            // One exception, including one from fetching the list, ends the whole loop, so later
            // plugins are not checked.
            Logger2.error("<ModDownloadService> Exception %s ", e.getMessage());

            ActionLogger.logModDownload("download_fail", pkgName);
        }
    }

    private void initSandboxAsync() {
        Logger2.logDebug("<BoxApplication> initSandboxServiceAsync ... ");
        // Created before the thread starts, so a getSandboxId call right after this already waits.
        sandboxReady = new ConditionVariable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (BoxApplication.class) {
                    SandboxInfo info = SandboxServiceManager.getInstance(BoxApplication.this).getSandboxInfo();
                    int[] ids = info.getSandboxIds();
                    // Takes the first listed id, else the default: ids {3, 5} give 3, while null
                    // or empty gives getDefaultId().
                    if (ids == null || ids.length == 0) {
                        sandboxId = info.getDefaultId();
                    } else {
                        sandboxId = ids[0];
                    }

                    SandboxInitializer.init(getApplicationContext());
                }
                // Opened after the lock is released, so waiters see both sandboxId and the
                // initialized sandbox.
                sandboxReady.open();
            }
        }).start();
    }

    public int getSandboxId() {
        // Read once into a local so the null check and the block use the same instance.
        ConditionVariable ready = sandboxReady;
        if (ready != null) {
            // Blocks the caller until the background lookup opens the condition.
            ready.block();
        }
        return sandboxId;
    }

    @Override
    public int getAppIcon(String string) {
        // The same system default icon is returned for every package.
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public PendingIntent wrapPendingIntent(int i, String string, int i1, String string1, PendingIntent pendingIntent) {
        return null;
    }

    @Override
    public void onGameLaunched(int indicator, int userId, String processName, String rOMData) {
        // Records the launch time, logs the start and clears the launching flag in settings.
        gameStartTime = System.currentTimeMillis();
        Analytics.logEvent("action_mod_game_launcher", (Map<String, String>) null);
        ActionLogger.logGameStart("start_game_success", processName);
        AppSettings.setLaunching(false);
    }

    @Override
    public void onActivityStart(int i, ComponentName ca, Intent intent1) {

    }

    @Override
    public void reportUserData(int i, Map map) {
        Logger2.debug("<reportUserData> type %d ", i);
    }

    @Override
    public void reportActivityResume(ComponentName ca) {

        // A null component is ignored.
        if (null != ca) {
            Logger2.warn("<reportActivityResume> activity %s ", ca.getClassName());

            Analytics.recordGameStart(ca.getPackageName(), ca.getClassName());
        }

    }

    @Override
    public void reportGameError(String pkg, boolean plugin) {
        Analytics.logGameError(pkg.toString(), "");
    }

    @Override
    public boolean acceptPackage(int i, String string, String string1) {
        // Remembers the last package offered and accepts every package.
        sandboxPkgName = string;
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before SandboxCore.init, so getInstance already returns this during that call and in
        // onCreate.
        instance = this;
        SandboxCore.init(this);

    }

    @Override
    public void reportActivityPause(ComponentName ca) {

        if (null != ca) {
            Logger2.warn("<reportActivityPause> activity %s ", ca.getClassName());
        }

        // Pause time is recorded even for a null component; only the game-end analytics needs one.
        gamePauseTime = System.currentTimeMillis();

        if (null != ca) {
            Analytics.recordGameEnd(ca.getPackageName(), ca.getClassName());
        }
    }

    @Override
    public void reportPackageStop(String string) {

    }

    @Override
    public String getHostDeviceId() {
        // Returns the TelephonyManager device id; any exception, such as a SecurityException
        // without phone-state permission, leaves the empty default.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {

        }

        return imei;
    }

    @Override
    public void reportGameExit(ComponentName ca) {

        // Exit time is stored in settings before the event is logged.
        AppSettings.setExitTime(System.currentTimeMillis());

        Analytics.logEvent("action_game_exit", (Map<String, String>) null);


    }

    @Override
    public void reportPackageStart(String pkgName) {
        Logger2.logInfo("<reportPackageStart> pkg:" + pkgName);
    }

    @Override
    public int getLauncherIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public void reportProcessStart(String procName) {

    }

    @Override
    public void onServiceReady() {

    }

    @Override
    public void reportProcessExit(String procName) {

    }

    @Override
    public ConfigPreferences.ConfigListener getConfigListener() {
        // A listener is built by SandboxFactory from the sandbox context on each call.
        return SandboxFactory.create(SandboxCore.getContext());
    }

    @Override
    public void reportAppExit(String pkgName) {
        Logger2.warn("<reportAppExit> pkgName %s ", pkgName);
    }

    @Override
    public String getGameName() {
        return "terra";
    }

    @Override
    public String getGameTag() {
        return "terra";
    }

    /**
     * Debug mode and logging are both reported off.
     */
    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getSmallIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getNameSuffix() {
        return "(terra)";
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Setup runs before getStatus, which decides which branch this process takes.
        SandboxCore.setup(this);

        // A non-negative status only broadcasts the game-start action with this pid and skips all
        // other setup.
        if (SandboxCore.getStatus() >= 0) {
            Intent intent = new Intent("com.ixtatec.assistant.toolbox.terra.GAME_START_ACTION");
            int pid = android.os.Process.myPid();
            intent.putExtra("pid", pid);
            sendBroadcast(intent);
        } else {

            if (SandboxCore.getStatus() < 0) {
                // Started before initComponents so the sandbox lookup runs alongside the rest of
                // startup.
                initSandboxAsync();
                SandboxServiceManager.registerCallback(this);
            }

            // initializer environment.
            initComponents();
            AdCache.setApplication(this);
            AdManager.init();
            try {
                // Ad SDK failures are printed so the rest of startup still runs.
                AdSdk.init(this, getString(R.string.app_name));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // init af
            String afDevKey = "YOUR_APPSFLYER_DEV_KEY";
            if (!TextUtils.isEmpty(afDevKey)) {
                h.a().a(NetworkUtils.getDeviceId(this));
                h.a().b(NetworkUtils.getMacAddress(this));
                h.a().a(this, afDevKey);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
