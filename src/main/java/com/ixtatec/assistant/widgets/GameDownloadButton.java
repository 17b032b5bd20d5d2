/*
 * Shows one download-state action for a single game entry, with a progress bar, and turns taps
 * into download calls or listener callbacks. The actions are download, pause, resume, retry,
 * install or open, plus a non-tappable wait label. The host calls updateUi with a GameListBean;
 * that stores the bean, sets the progress and, through showSpecialView, leaves visible only the
 * views that match the bean's download status. onClick is the one click handler for all six
 * tappable labels: it needs a logged-in account and a stored bean, then picks its action from the
 * tapped view's id and the bean's file type. The three listener fields are optional, and every
 * call on them is null-guarded.
 */
package com.ixtatec.assistant.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.downloader.DownloaderProvider;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.utilities.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameDownloadButton extends FrameLayout implements View.OnClickListener {


    /**
     * Receives open taps for file types 1 and 2 only; entries of other types are launched by this
     * view itself, so this may stay null.
     */
    private OpenListener listener;

    public void setOnOpenListener(OpenListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the download tap when the checks in onClick hand the bean on instead of starting
     * the helper download; while null, those taps do nothing.
     */
    private DownLoadListener downLoadListener;

    public void setOnDownLoadListener(DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
    }

    /**
     * Holds all eight child views, filled once in init. showSpecialView hides every one of them
     * before showing its arguments, and setTextSize walks the list to restyle the labels.
     */
    private List<View> views = new ArrayList<>();
    private TextView download, pause, resume, install, retry, open, wait;
    private ProgressBar progressBar;


    public GameDownloadButton(Context context) {
        super(context);
        init(context);
    }

    public GameDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Types 1 and 2 share the first shown flag, and every other type uses the second. Each flag is
     * marked right after its dialog is shown, so a later call finding that flag set skips the
     * dialog. A context that is not an Activity shows nothing and leaves both flags unmarked.
     */
    private void canShowTip(Context c, int type) {
        if (c != null && c instanceof Activity) {
            if (type == 2 || type == 1) {
                if (!AppSettings.isGuidancerDialogType1Shown()) {
                    showTipDialog(c);
                    AppSettings.markGuidancerDialogType1Shown();
                }
            } else {
                if (!AppSettings.isGuidancerDialogType2Shown()) {
                    showTipDialog(c);
                    AppSettings.markGuidancerDialogType2Shown();
                }
            }

        }
    }


    /**
     * Every constructor calls this, so the label fields, the views list and the click wiring exist
     * before any public method runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.d2, this);
        download = (TextView) findViewById(R.id.p3);
        pause = (TextView) findViewById(R.id.p6);
        resume = (TextView) findViewById(R.id.p5);
        install = (TextView) findViewById(R.id.p8);
        retry = (TextView) findViewById(R.id.p7);
        open = (TextView) findViewById(R.id.p4);
        wait = (TextView) findViewById(R.id.p9);
        progressBar = (ProgressBar) findViewById(R.id.p2);

        views.add(download);
        views.add(pause);
        views.add(resume);
        views.add(install);
        views.add(retry);
        views.add(open);
        views.add(wait);
        views.add(progressBar);
        initListener();
    }

    /**
     * Every label except wait routes to onClick, where the view id decides the action; the wait
     * label and the progress bar get no click listener here.
     */
    private void initListener() {
        download.setOnClickListener(this);
        pause.setOnClickListener(this);
        resume.setOnClickListener(this);
        install.setOnClickListener(this);
        retry.setOnClickListener(this);
        open.setOnClickListener(this);
    }

    /**
     * 判断外部存储剩余可用空间是否小于给定长度
     *
     * @return 剩余空间不足时返回 true
     */
    public static boolean isUnAvailable(long length) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        // availCount is a long, so the product below is computed in long arithmetic. For example,
        // 1,000 free blocks of 4,096 bytes give 4,096,000 bytes: a length of 5,000,000 returns
        // true and a length of 4,000,000 returns false.
        long availCount = sf.getBlockSize();
        long availableSize = sf.getAvailableBlocks() * availCount;
        return availableSize < length;
    }


    /**
     * Starts the package's launch activity with FLAG_ACTIVITY_NEW_TASK, which is required when the
     * view's context is not an Activity. getLaunchIntentForPackage returns null for a package with
     * no launch activity; the resulting exception, like any other here, is caught and dropped, so
     * the tap then does nothing.
     */
    private void launchPackage(String packageName, String adId, String from) {
        try {
            PackageManager localPackageManager = getContext().getPackageManager();
            Intent localIntent = localPackageManager
                    .getLaunchIntentForPackage(packageName);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(localIntent);
        } catch (Exception localException) {

        }
    }

    /**
     * Builds a titleless dialog from the tip layout and stretches its window to fill the screen in
     * both directions. It closes either on a touch outside or on a tap on the view with id dy.
     */
    private void showTipDialog(Context c) {
        View view = LayoutInflater.from(c).inflate(R.layout.a6, null);
        final Dialog dialog = new Dialog(c, R.style.k0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //填充对话框的布局
        dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);

        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;//设置横向全屏
        lp.height = LayoutParams.MATCH_PARENT;//设置纵向全屏
        // Applies the full-screen width and height set on lp to the dialog's window.
        dialog.onWindowAttributesChanged(lp);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        view.findViewById(R.id.dy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    public boolean isInstallPackage(String pkg) {
        try {
            getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Told only when onClick starts a helper download for file type 1 or 2; the plain APK path and
     * the other buttons never call it.
     */
    private DownloadEventListener onDownloadEventListener;

    public void setOnDownloadEventListener(DownloadEventListener onDownloadEventListener) {
        this.onDownloadEventListener = onDownloadEventListener;
    }

    /**
     * The entry last passed to updateUi. onClick reads every detail from it and refuses to act
     * while it is still null.
     */
    private DownloadInfo.DataBean.GameListBean bean;

    @Override
    public void onClick(View v) {
        // Login is checked before the bean, so a logged-out user sees the login prompt even if no
        // bean has been set yet.
        if (!AccountSession.getInstance().isLoggedIn()) {
            //提示去登陆
            BottomToast.showToastText(getContext().getString(R.string.e5));
            return;
        }
        if (bean == null) {
            BottomToast.showToastText(getContext().getString(R.string.fj));
            return;
        }
        // The ids match the labels found in init: p3 is download, p4 open, p5 resume, p6 pause, p7
        // retry and p8 install.
        switch (v.getId()) {
            case R.id.p3:
                // For file types 1 and 2, if isPackageInstalled returns false for either terrariaPackage or the
                // paid package, the bean goes to DownLoadListener (APK for type 1, zip for type
                // 2). The helper in this class runs only when both return true. When is_compare is
                // 1, it also requires the bean's version to equal what getInstalledVersionName returns for
                // terrariaPackage.
                int type = bean.getFileType();
                if (1 == type) {
                    if (!com.facebook.share.model.AppInviteContent.Builder.isPackageInstalled(getContext(), AppConstants.terrariaPackage)) {
                        if (downLoadListener != null)
                            downLoadListener.onApkDownload(bean);
                    } else {
                        if (!com.facebook.share.model.AppInviteContent.Builder.isPackageInstalled(getContext(), "com.and.games505.TerrariaPaid")) {
                            if (downLoadListener != null)
                                downLoadListener.onApkDownload(bean);
                        } else {
                            // When is_compare is not 1, the installed version is never read and
                            // the helper download starts at once.
                            if (bean.is_compare() == 1) {
                                String version = com.facebook.share.model.AppInviteContent.Builder.getInstalledVersionName(AppConstants.terrariaPackage);
                                if (bean.getVersion().equals(version)) {
                                    // The file name joins the English title, a dot and the suffix,
                                    // so title Cave with suffix zip gives Cave.zip. The game id
                                    // becomes text by concatenation, so 42 becomes "42".
                                    com.facebook.share.model.AppInviteContent.Builder.downloadMaterialPack(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + "." + bean.getFileSuffix(), bean);
                                    if (onDownloadEventListener != null) {
                                        onDownloadEventListener.onDownloadStarted();
                                    }
                                } else {
                                    if (downLoadListener != null)
                                        downLoadListener.onApkDownload(bean);
                                }
                            } else {
                                com.facebook.share.model.AppInviteContent.Builder.downloadMaterialPack(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + "." + bean.getFileSuffix(), bean);
                                if (onDownloadEventListener != null) {
                                    onDownloadEventListener.onDownloadStarted();
                                }
                            }
                        }
                    }
                } else if (2 == type) {
                    // Same flow as type 1, but it uses onZipDownload and helper downloadSaveArchive in place of
                    // onApkDownload and helper downloadMaterialPack. Keep the two branches in step.
                    if (!com.facebook.share.model.AppInviteContent.Builder.isPackageInstalled(getContext(), AppConstants.terrariaPackage)) {
                        if (downLoadListener != null)
                            downLoadListener.onZipDownload(bean);
                    } else {
                        if (!com.facebook.share.model.AppInviteContent.Builder.isPackageInstalled(getContext(), "com.and.games505.TerrariaPaid")) {
                            if (downLoadListener != null)
                                downLoadListener.onZipDownload(bean);
                        } else {
                            if (bean.is_compare() == 1) {
                                String version = com.facebook.share.model.AppInviteContent.Builder.getInstalledVersionName(AppConstants.terrariaPackage);
                                if (bean.getVersion().equals(version)) {
                                    com.facebook.share.model.AppInviteContent.Builder.downloadSaveArchive(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + "." + bean.getFileSuffix(), bean);
                                    if (onDownloadEventListener != null) {
                                        onDownloadEventListener.onDownloadStarted();
                                    }

                                } else {
                                    if (downLoadListener != null)
                                        downLoadListener.onZipDownload(bean);
                                }
                            } else {
                                com.facebook.share.model.AppInviteContent.Builder.downloadSaveArchive(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + "." + bean.getFileSuffix(), bean);
                                if (onDownloadEventListener != null) {
                                    onDownloadEventListener.onDownloadStarted();
                                }
                            }
                        }
                    }

                } else {
                    // File types other than 1 and 2 skip every package check, always save as the
                    // title plus .apk, and do not notify onDownloadEventListener.
                    com.facebook.share.model.AppInviteContent.Builder.downloadApk(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + ".apk", bean);
                }
                if (onDownloadEventListener != null) {
                }
                break;
            case R.id.p4:
                // Types 1 and 2 leave opening to OpenListener. Other types are launched here, but
                // only when their package is installed, so a missing package makes the tap do
                // nothing.
                switch (bean.getFileType()) {
                    case 1:
                        if (listener != null) {
                            listener.onFileTypeOneOpen(bean);
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onFileTypeTwoOpen(bean);
                        }
                        break;
                    default:
                        if (isInstallPackage(bean.getPackgeName())) {
                            launchPackage(bean.getPackgeName(), bean.getGameId() + "", "");
                        }
                        break;
                }
                break;
            case R.id.p5:
                //继续下载
                if (isUnAvailable(bean.getSizeBytes())) {
                    Toast.makeText(getContext(), R.string.fv, Toast.LENGTH_SHORT).show();
                } else {
                    // A stored net status of 100 takes the resumeDownload path, which runs only
                    // when the a.d check returns true and otherwise shows the gp toast. After
                    // resuming, the fk toast shows when the a.e check returns false. Any other
                    // status calls continueDownload instead.
                    if (100 == bean.getDownloadNetStatus()) {
                        if (com.facebook.a.d(getContext())) {
                            com.facebook.share.model.AppInviteContent.Builder.resumeDownload(getContext(), bean.getGameId() + "");
                            if (!com.facebook.a.e(getContext())) {
                                Toast.makeText(getContext(), R.string.fk, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.gp, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        com.facebook.share.model.AppInviteContent.Builder.continueDownload(getContext(), bean.getGameId() + "");
                    }
                }
                if (onDownloadEventListener != null) {
                }
                break;
            case R.id.p6:
                //暂停下载
                Bundle bundlepause = new Bundle();
                // The pause goes through the downloader content provider's call method, with both
                // the download id and the game id in the Bundle, rather than through the Builder
                // helpers the other buttons use.
                bundlepause.putLong("download_id", bean.getDownloadId());
                bundlepause.putString("game_id", bean.getGameId() + "");
                getContext().getContentResolver().call(DownloaderProvider.CONTENT_URI, DownloaderProvider.CallAction.pauseByDownloadId.toString(), null, bundlepause);
                if (onDownloadEventListener != null) {
                }
                break;
            case R.id.p7:
                //重试按钮
                if (isUnAvailable(bean.getSizeBytes())) {
                    Toast.makeText(getContext(), R.string.fv, Toast.LENGTH_SHORT).show();
                } else {
                    if (100 == bean.getDownloadNetStatus()) {
                        if (com.facebook.a.d(getContext())) {
                            com.facebook.share.model.AppInviteContent.Builder.resumeDownload(getContext(), bean.getGameId() + "");
                            if (!com.facebook.a.e(getContext())) {
                                Toast.makeText(getContext(), R.string.fk, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.gp, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("download_id", bean.getDownloadId());
                        bundle.putString("game_id", bean.getGameId() + "");
                        // For any status other than 100, the existing download is deleted by game
                        // id before a fresh one starts. Unlike the download tap, no package or
                        // version check runs, so types 1 and 2 go straight to their helper
                        // downloads.
                        com.facebook.share.model.AppInviteContent.Builder.deleteDownload(getContext(), bean.getGameId() + "");
                        final int fileType = bean.getFileType();
                        // The retried file gets the name the download tap gave it.
                        if (1 == fileType) {
                            com.facebook.share.model.AppInviteContent.Builder.downloadMaterialPack(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + "." + bean.getFileSuffix(), bean);
                        } else if (2 == fileType) {
                            com.facebook.share.model.AppInviteContent.Builder.downloadSaveArchive(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + "." + bean.getFileSuffix(), bean);
                        } else {
                            com.facebook.share.model.AppInviteContent.Builder.downloadApk(getContext(), bean.getUrl(), bean.getGameId() + "", bean.getEn_title() + ".apk", bean);
                        }
                    }
                }
                break;
            case R.id.p8:
                //安装
                Context context = getContext();
                String downloadPath = bean.getDownloadPath();
                bean.getDownloadId();
                // Installs from the path stored on the bean, passing an empty string as the third
                // argument and the game id as text.
                com.facebook.share.model.AppInviteContent.Builder.installApk(context, downloadPath, "", bean.getGameId() + "");
                if (onDownloadEventListener != null) {
                }
                break;
            default:
                break;
        }
    }


    /**
     * Implemented by the host to open entries of file types 1 and 2, which this view does not open
     * itself.
     */
    public interface OpenListener {
        void onFileTypeOneOpen(DownloadInfo.DataBean.GameListBean bean);

        void onFileTypeTwoOpen(DownloadInfo.DataBean.GameListBean bean);

    }

    /**
     * onApkDownload serves file type 1 and onZipDownload serves file type 2, each reached only
     * from the download tap.
     */
    public interface DownLoadListener {
        void onApkDownload(DownloadInfo.DataBean.GameListBean bean);

        void onZipDownload(DownloadInfo.DataBean.GameListBean bean);

    }

    public interface DownloadEventListener {
        void onDownloadStarted();
    }

    /**
     * Applies the size in scaled pixels to every TextView in views; the progress bar fails the
     * instanceof check and keeps its settings.
     */
    public void setTextSize(int size) {
        for (View v : views) {
            if (v instanceof TextView) {
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }

    /**
     * 当前下载按钮显示什么文字与当前下载状态有关
     */
    public void updateUi(DownloadInfo.DataBean.GameListBean bean) {
        // The bean is stored even when its status matches no case, so later taps act on it while
        // the visible views stay as they were.
        this.bean = bean;
        progressBar.setProgress(bean.getProgress());
        // Status 0 shows download alone, 106 resume with the bar, 109 pause with the bar, 102 wait
        // alone, 108 retry with the bar, and 105 install or open with the bar. Any other code
        // leaves visibility unchanged; for example, status 101 arriving after 109 keeps pause
        // showing.
        switch (bean.getDownloadStatus()) {
            case 0:
                showSpecialView(download);
                break;
            case 106:
                showSpecialView(resume, progressBar);
                break;
            case 109:
                showSpecialView(pause, progressBar);
                break;
            case 102:
                showSpecialView(wait);
                break;
            case 108:
                showSpecialView(retry, progressBar);
                break;
            case 105:
                //这里只有下载成功才能判断 是安装按钮还是打开按钮，需要判断包名
                if (com.facebook.share.model.AppInviteContent.Builder.isAppInstalled(getContext(), bean.getPackgeName())) {
                    //是安装状态应该显示打开按钮
                    showSpecialView(open, progressBar);
                } else {
                    //还没安装显示安装按钮
                    showSpecialView(install, progressBar);
                }
                // For file types 1 and 2 this overrides the install check above, so a finished
                // entry of those types always shows open with the bar.
                if (1 == bean.getFileType() || 2 == bean.getFileType()) {
                    showSpecialView(open, progressBar);
                }
                break;
            default:
                break;
        }


    }


    /**
     * 显示特定的视图隐藏掉所有其他的view
     *
     * @param view
     */
    public void showSpecialView(View... view) {
        // Hiding all eight views first leaves the arguments as the only visible ones; called with
        // no arguments, it hides everything. A view passed here that is not in views will not be
        // hidden by later calls.
        for (View viewAll : views) {
            viewAll.setVisibility(GONE);
        }
        for (View viewSpecial : view) {
            viewSpecial.setVisibility(VISIBLE);
        }
    }


    /**
     * Forces the open state with the bar, whatever the stored bean's status is.
     */
    public void setOpenTextByVersion() {
        showSpecialView(open, progressBar);
    }
}
