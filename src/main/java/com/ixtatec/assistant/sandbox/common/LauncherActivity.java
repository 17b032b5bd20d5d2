/*
 * Shows a splash screen while an app inside the sandbox is started, and can show an ad on it
 * first. The static launch method resolves the package's launch activity through the sandbox
 * package manager. If the app's process is already running and the checker reports it ready, it
 * launches directly; otherwise it starts this activity with user id, package and activity info
 * extras. onCreate checks those extras, styles the window from the target activity's theme and
 * starts an ad loader. When no ad is shown, or the user taps the skip text, scheduleLaunch starts
 * the launch on a worker thread, and a longer timer offers a dialog if the splash is still alive.
 */
package com.ixtatec.assistant.sandbox.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.AdDataLoader;
import com.ixtatec.assistant.AppDataPaths;
import com.ixtatec.assistant.ContextPackageManager;
import com.ixtatec.assistant.ProcessNames;
import com.ixtatec.assistant.SettingsStore;
import com.ixtatec.assistant.ad.common.IAd;
import com.ixtatec.assistant.ad.event.AdEventReporter;
import com.ixtatec.assistant.toolbox.terra.R;
import com.melvabex.sandbox.f.StorageUtils;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.s.service.SandboxChecker;
import com.melvabex.sandbox.s.service.SandboxManager;
import com.melvabex.sandbox.s.service.SandboxPackageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LauncherActivity extends FragmentActivity implements Handler.Callback {
    /**
     * Views looked up in onCreate from the R.layout.a0 layout. They stay null if onCreate finishes
     * early on bad extras.
     */
    private ImageView adImageView;
    private ImageView iconView;
    private ImageView bannerView;
    private ImageView adLabelView;
    private ImageView soundView;
    private TextView actionText;
    private TextView titleText;
    private TextView descText;

    /**
     * Set from the chosen ad's policy in onLoadFinished, or again after a click when reloadOnClick
     * is on.
     */
    private boolean adEnabled = false;
    private int adLayout = 0;
    /**
     * Full result of the ad loader, kept so that a click can draw a new random ad from it.
     */
    private List<IAd> ads;
    private TextView skipText;
    private TextView statusText;
    private ProgressBar progressBar;

    private boolean showLabel = true;
    private boolean showSound = true;

    private boolean reloadOnClick = false;
    private boolean showActionText = false;
    private String actionLabel = "";

    /**
     * Policy seconds times 1000, so a policy of 5 seconds gives 5000 ms before the TIMEOUT
     * message.
     */
    private int adDelayMillis = 2000;

    /**
     * Set on an ad click and cleared again in onResume.
     */
    private boolean adClicked = false;

    /**
     * Read from the intent extras. onCreate finishes when the id is negative or the package is
     * empty.
     */
    private int userId;
    private String packageName;

    /**
     * Info for the target activity passed by launch; its theme decides whether the splash is
     * fullscreen.
     */
    private ActivityInfo activityInfo;

    /**
     * May be null; the start count is only recorded when the lookup finds the package.
     */
    private PackageInfo packageInfo;

    /**
     * Created during construction on the main thread, so handleMessage and every posted runnable
     * run there.
     */
    private Handler handler = new Handler(this);

    private Intent launchIntent = null;
    /**
     * Packages launched before, persisted under "launched_package_set" to choose the timeout
     * length.
     */
    private Set<String> launchedPackages;

    /**
     * Message codes for the handler; handleMessage acts only on TIMEOUT.
     */
    private static final int FORCE_STOP = 1;
    private static final int ENABLED = 2;
    private static final int TIMEOUT = 3;

    /**
     * Guard so that the launch and its timeout are scheduled at most once per activity instance.
     */
    private boolean launchScheduled = false;



    /**
     * 延迟执行"启动"任务.
     */
    final void scheduleLaunch() {
        // A second call, e.g. a skip tap after the loader has already scheduled, returns here
        // without posting again.
        if (launchScheduled) {
            return;
        }
        launchScheduled = true;
        long delay;
        // A package seen before gets a 15000 ms timeout and a new one 60000 ms. The package is
        // recorded before it is launched, so a first launch that fails still counts as seen next
        // time.
        launchedPackages = SettingsStore.getInstance().getStringSet("launched_package_set");
        if (launchedPackages == null) {
            launchedPackages = new HashSet<>();
        }
        if (launchedPackages.contains(packageName)) {
            delay = 15000;
        } else {
            delay = 60000;
            launchedPackages.add(packageName);
            SettingsStore.getInstance().putStringSet("launched_package_set", launchedPackages);

        }
        // 如果应用有ANR, 弹出框, 让用户选择
        handler.postDelayed(timeoutTask, delay);
        // After 500 ms the launch work, which may delete the app's data directory, runs on a new
        // thread instead of the main thread that shows the timeout dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(launchTask).start();
            }
        }, 500);
    }

    /**
     * 执行"启动"任务.
     */
    private Runnable launchTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessageDelayed(FORCE_STOP, 100);
            {
                SandboxPackageManager vpm = SandboxManager.get(LauncherActivity.this).getSandboxPackageManager();
                // When the sandbox package manager asks for cleanup, the app's data directory is
                // deleted before the app is started.
                if (vpm.needsCleanup(userId, packageName)) {
                    // 清理app数据
                    StorageUtils.delete(AppDataPaths.getDataDir(packageName));
                }
            }
            handler.removeMessages(FORCE_STOP);
            handler.sendEmptyMessage(ENABLED);
            SandboxManager sm = SandboxManager.get(LauncherActivity.this);
            // launchIntent comes only from the "com.melvabex.sandbox.launchintent" extra. launch()
            // never sets that extra, so splashes started through it always use launchApp.
            if (launchIntent != null) {
                sm.startActivity(userId, launchIntent);
            } else {
                sm.launchApp(userId, packageName);
            }
            // The fade and finish close the splash once the launch has been handed to the sandbox
            // manager. Finishing leads to onDestroy, which drops the pending timeout.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    };

    /**
     * 执行"ANR处理"任务.
     */
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // Runs only if the activity still exists after the 15 or 60 second delay. Any
            // exception while building or showing the dialog is swallowed.
            try {
                // 询问用户下一步操作
                anrDialog = new AlertDialog.Builder(LauncherActivity.this)
                        .setCancelable(false)
                        .setMessage("anr")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 中止正在启动的任务
                                SandboxManager.get(LauncherActivity.this).abortLaunch();
                                // 关闭启动画面
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel only closes the splash and does not call abortLaunch.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 关闭启动画面
                                finish();
                            }
                        }).show();
            } catch (Exception e) {
            }
        }
    };
    /**
     * Dismissed and cleared in both onPause and onDestroy.
     */
    AlertDialog anrDialog;


    /**
     * 以动画方式拉起应用方法.
     */
    public static void launch(Activity activity, int userId, String packageName) {

        // Returns with no effect when the host package manager has no launch intent for the
        // package, or the sandbox cannot resolve it for this user.
        SandboxManager sm = SandboxManager.get(activity);
        ResolveInfo info = null;
        SandboxPackageManager vpm = sm.getSandboxPackageManager();
        Intent launchIntentForPackage = new ContextPackageManager(activity).getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            info = vpm.resolveActivity(userId, launchIntentForPackage);
        } else {
            return;
        }
        if (info == null) {
            return;
        }

        sm = SandboxManager.get(activity);
        vpm = sm.getSandboxPackageManager();
        // A locked package only gets a toast with its name and is never launched.
        if (vpm.isLockedPackage(packageName)) {
            Toast.makeText(activity , "isLockedPackage:" + packageName, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean started;
        {
            // The process name comes from ProcessNames.resolve on the activity's process and
            // package names, with the package name as fallback.
            String processName;
            if (info == null || info.activityInfo == null) {
                processName = packageName;
            } else {
                processName = ProcessNames.resolve(info.activityInfo.processName, info.activityInfo.packageName);
            }
            started = sm.isProcessRunning(userId, packageName, processName);
        }

        // A running process that SandboxChecker does not yet report ready is treated as not
        // started, so the splash path is taken.
        if(started){
            SandboxChecker checker = SandboxChecker.get(activity.getApplicationContext());
            if(!checker.isReady(userId,packageName)){
                started = false;
            }
        }

        if (started) {
            // 直接启动, 不显示启动画面
            sm.prepareLaunch(userId, packageName);
            sm.launchApp(userId, packageName);
        } else {
            if (info == null || info.activityInfo == null) {
                return;
            }
            // For an alias, the target activity is resolved instead, so the splash receives the
            // real activity's info and theme. The launch intent's component is switched only when
            // it already has one.
            if (info.activityInfo.targetActivity != null) {
                ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.targetActivity);
                Intent componentIntent = new Intent().setComponent(componentName);
                info = vpm.resolveActivity(userId, componentIntent);
                if (launchIntentForPackage.getComponent() != null) {
                    launchIntentForPackage.setComponent(componentName);
                }
            }
            if (info == null) {
                return;
            }
            // onCreate finishes at once unless all three extras below are present and valid.
            Intent intent = new Intent(activity, LauncherActivity.class);
            intent.putExtra("com.melvabex.sandbox.uid", userId);
            intent.putExtra("com.melvabex.sandbox.package", packageName);
            intent.putExtra("com.melvabex.sandbox.activity_info", info.activityInfo);

            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After the ad's delay, TIMEOUT swaps the progress bar for the skip text, whose listener
        // calls scheduleLaunch. Every other code is consumed with no action, and true marks the
        // message handled.
        switch (msg.what) {
            case TIMEOUT:
                progressBar.setVisibility(View.GONE);
                skipText.setVisibility(View.VISIBLE);
                skipText.setText(R.string.hp);
                statusText.setText(getString(R.string.g1));
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and closes the splash without launching the app.
        try {
            Intent intent = getIntent();

            userId = intent.getIntExtra("com.melvabex.sandbox.uid", -1);
            packageName = intent.getStringExtra("com.melvabex.sandbox.package");
            activityInfo = intent.getParcelableExtra("com.melvabex.sandbox.activity_info");
            launchIntent = intent.getParcelableExtra("com.melvabex.sandbox.launchintent");

            if (userId < 0) {
                finish();
                return;
            }

            if (TextUtils.isEmpty(packageName)) {
                finish();
                return;
            }
            if (activityInfo == null) {
                finish();
                return;
            }
            // 获取包的信息
            packageInfo = AppInviteContent.Builder.getPackageInfo(this, packageName);
            if (packageInfo != null) {
                AppInviteContent.Builder.countGameStart(packageInfo);
            }


            // windowFullscreen is read from the target activity's own theme through that app's
            // resources, so the splash follows the app's fullscreen setting.
            ComponentName cp = new ComponentName(activityInfo.packageName, activityInfo.name);
            Resources resources = new ContextPackageManager(this).getResourcesForActivity(cp);
            Theme theme = resources.newTheme();
            theme.applyStyle(activityInfo.getThemeResource(), true);

            TypedArray windowStyleArray = theme.obtainStyledAttributes(R_ALT.styleable.Window.get());
            // 是否设置了全屏的属性
            boolean isFull = windowStyleArray.getBoolean(R_ALT.styleable.Window_windowFullscreen.get(), false);
            // The TypedArray is recycled right after the single read, as TypedArray requires.
            windowStyleArray.recycle();
            // 如果设置全屏的属性则将窗口设置全屏
            if (isFull) {
                // requestWindowFeature must come before setContentView, which is why the
                // fullscreen setup precedes the layout.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window mWindow = getWindow();
                mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // 设置窗口布局
            setContentView(R.layout.a0);

            adImageView = (ImageView) findViewById(R.id.ca);
            iconView = (ImageView) findViewById(R.id.cd);
            bannerView = (ImageView) findViewById(R.id.cc);
            adLabelView = (ImageView) findViewById(R.id.cm);
            soundView = (ImageView) findViewById(R.id.cl);

            actionText = (TextView) findViewById(R.id.cg);
            titleText = (TextView) findViewById(R.id.ce);
            descText = (TextView) findViewById(R.id.cf);
            skipText = (TextView) findViewById(R.id.cj);
            statusText = (TextView) findViewById(R.id.ci);
            progressBar = (ProgressBar) findViewById(R.id.ck);

            // Using the callbacks' hash as the id, restartLoader drops any earlier load for it,
            // and forceLoad starts loading now. The result arrives in onLoadFinished, which
            // decides whether to launch at once or to show an ad.
            getSupportLoaderManager().restartLoader(adLoaderCallbacks.hashCode(), null, adLoaderCallbacks).forceLoad();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }


    }

    private final LoaderManager.LoaderCallbacks<List<IAd>> adLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<IAd>>() {

        @Override
        public Loader<List<IAd>> onCreateLoader(int id, Bundle args) {
            return new AdDataLoader(LauncherActivity.this, "7");
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader<List<IAd>> loader, List<IAd> list) {
            // With no ads at all, the app launches straight away.
            if (list == null || list.size() <= 0) {
                scheduleLaunch();
                return;
            }

            ads = list;
            if (ads != null && ads.size() > 0) {
                // One ad is picked uniformly at random: with 3 ads, nextInt(3) gives index 0, 1 or
                // 2.
                int index = new Random().nextInt(ads.size());
                IAd ad = ads.get(index);
                adEnabled = ad.getAdPolicy().isEnabled();
                if (adEnabled) {

                    showLabel = ad.getAdPolicy().isLabelShown();
                    showSound = ad.getAdPolicy().isSoundShown();
                    adLayout = ad.getAdPolicy().getLayoutType();
                    showActionText = ad.getAdPolicy().isActionTextShown();
                    actionLabel = ad.getAdPolicy().getActionText();
                    reloadOnClick = ad.getAdPolicy().isReloadOnClick();
                    adDelayMillis = ad.getAdPolicy().getDelaySeconds() * 1000;

                    // The skip text appears only after this delay, via the TIMEOUT case in
                    // handleMessage.
                    handler.sendEmptyMessageDelayed(TIMEOUT, adDelayMillis);

                    // While an ad is shown, tapping the skip text is the only path to
                    // scheduleLaunch.
                    skipText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            scheduleLaunch();
                        }
                    });
                    // Layout 1 makes the large image the click target; any other value uses the
                    // action text.
                    if (adLayout == 1) {
                        bindAdClick(ad, adImageView);
                    } else {
                        bindAdClick(ad, actionText);
                    }

                    // Shows the ad container and fills the banner and icon from the ad's URLs.
                    // Title, description and action text replace the layout defaults only when
                    // they are non-empty.
                    findViewById(R.id.cb).setVisibility(View.VISIBLE);
                    adImageView.setImageResource(R.drawable.gl);
                    AppInviteContent.Builder.displayImage(LauncherActivity.this, ad.getImageUrl(), bannerView);
                    AppInviteContent.Builder.displayImage(LauncherActivity.this, ad.getIconUrl(), iconView);

                    if (!TextUtils.isEmpty(ad.getTitle())) {
                        titleText.setText(ad.getTitle());
                    }
                    if (!TextUtils.isEmpty(ad.getDesc())) {
                        descText.setText(ad.getDesc());
                    }
                    if (!TextUtils.isEmpty(actionLabel)) {
                        actionText.setText(actionLabel);
                    }
                    if (!showSound)
                        soundView.setVisibility(View.GONE);
                    else {
                        soundView.setVisibility(View.VISIBLE);
                    }

                    if (!showLabel)
                        adLabelView.setVisibility(View.GONE);
                    else {
                        adLabelView.setVisibility(View.VISIBLE);
                    }

                    if (!showActionText) {
                        actionText.setVisibility(View.GONE);
                    } else {
                        actionText.setVisibility(View.VISIBLE);
                    }


                } else {
                    // A disabled policy on the chosen ad means no ad is shown and the app launches
                    // at once.
                    scheduleLaunch();
                }
            }


        }

        // Does nothing, so ads and the views already filled stay as they are.
        @Override
        public void onLoaderReset(Loader<List<IAd>> loader) {
        }
    };

    /**
     * Passes the view and a listener to the ad's onClick. The listener reports "impression" and
     * "click" events with the ad's source type, pid and detail, keyed by the policy id and bid.
     */
    private void bindAdClick(final IAd ad, View view) {
        ad.onClick(view, "LauncherActivity", "", new IAd.AdInteractionListener() {
            @Override
            public void onAdExposed(IAd adProvider) {
                if (adProvider != null) {
                    int type = adProvider.getAdFromType().getFrom();
                    String pid = adProvider.getPid();
                    Map<String, String> info = new HashMap<String, String>();
                    info.put("adSource", String.valueOf(type));
                    info.put("adPid", pid);
                    info.put("adDetail", adProvider.getAdDetail());
                    AdEventReporter.enqueueEvent("impression", adProvider.getAdPolicy().getPolicyId(), adProvider.getBid(), info);
                }
            }

            @Override
            public void onAdClicked(IAd adProvider) {
                if (adProvider != null) {
                    int type = adProvider.getAdFromType().getFrom();
                    String pid = adProvider.getPid();
                    Map<String, String> info = new HashMap<String, String>();
                    info.put("adSource", String.valueOf(type));
                    info.put("adPid", pid);
                    info.put("adDetail", adProvider.getAdDetail());
                    AdEventReporter.enqueueEvent("click", adProvider.getAdPolicy().getPolicyId(), adProvider.getBid(), info);
                    adClicked = true;

                    // With reloadOnClick, a click draws another random ad, which may be the same
                    // one. It then repeats the onLoadFinished setup, including a new TIMEOUT and a
                    // fresh bindAdClick; a disabled policy on the new pick launches the app
                    // instead.
                    if (reloadOnClick && ads != null && ads.size() > 0) {
                        //重新加载
                        if (ads != null && ads.size() > 0) {
                            int rIndex = new Random().nextInt(ads.size());
                            IAd ad = ads.get(rIndex);
                            adEnabled = ad.getAdPolicy().isEnabled();
                            if (adEnabled) {
                                showLabel = ad.getAdPolicy().isLabelShown();
                                showSound = ad.getAdPolicy().isSoundShown();
                                adLayout = ad.getAdPolicy().getLayoutType();
                                showActionText = ad.getAdPolicy().isActionTextShown();
                                actionLabel = ad.getAdPolicy().getActionText();
                                reloadOnClick = ad.getAdPolicy().isReloadOnClick();
                                adDelayMillis = ad.getAdPolicy().getDelaySeconds() * 1000;
                                handler.sendEmptyMessageDelayed(TIMEOUT, adDelayMillis);
                                skipText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        scheduleLaunch();
                                    }
                                });

                                if (adLayout == 1) {
                                    bindAdClick(ad, adImageView);
                                } else {
                                    bindAdClick(ad, actionText);
                                }

                                findViewById(R.id.cb).setVisibility(View.VISIBLE);
                                adImageView.setImageResource(R.drawable.gl);
                                AppInviteContent.Builder.displayImage(LauncherActivity.this, ad.getImageUrl(), bannerView);
                                AppInviteContent.Builder.displayImage(LauncherActivity.this, ad.getIconUrl(), iconView);

                                if (!TextUtils.isEmpty(ad.getTitle())) {
                                    titleText.setText(ad.getTitle());
                                }
                                if (!TextUtils.isEmpty(ad.getDesc())) {
                                    descText.setText(ad.getDesc());
                                }
                                if (!TextUtils.isEmpty(actionLabel)) {
                                    actionText.setText(actionLabel);
                                }
                                if (!showSound)
                                    soundView.setVisibility(View.GONE);
                                else {
                                    soundView.setVisibility(View.VISIBLE);
                                }

                                if (!showLabel)
                                    adLabelView.setVisibility(View.GONE);
                                else {
                                    adLabelView.setVisibility(View.VISIBLE);
                                }

                                if (!showActionText) {
                                    actionText.setVisibility(View.GONE);
                                } else {
                                    actionText.setVisibility(View.VISIBLE);
                                }

                            } else {
                                scheduleLaunch();
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps the dialog from being built for a destroyed activity.
        handler.removeCallbacks(timeoutTask);
        if (anrDialog != null) {
            anrDialog.dismiss();
            anrDialog = null;
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed whenever the splash leaves the foreground. The timeout runnable
        // has already run by then and is not posted again, so the dialog does not return on
        // resume.
        if (anrDialog != null) {
            anrDialog.dismiss();
            anrDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared each time the splash comes back to the front, e.g. after the user returns from
        // an ad's click target.
        adClicked = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
