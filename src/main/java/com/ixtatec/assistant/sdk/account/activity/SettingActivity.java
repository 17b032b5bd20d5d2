/*
 * Settings screen: views are bound in initViews, filled from AppSettings in initData, and wired in
 * initListeners, with the two toggles writing their state straight back to AppSettings. Most row
 * clicks go through the one onClick switch, which closes the screen, opens the about page, starts
 * a background game-data sync, or asks to confirm logout. The logout row's visibility is read from
 * AccountSession on each resume and hidden after a confirmed logout. The policy and terms rows
 * open WebViewActivity with URLs read in initViews, and are hidden when those URLs are empty.
 */
package com.ixtatec.assistant.sdk.account.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.PackageHelper;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.WebViewActivity;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.syncdata.SyncDataHelper;
import com.ixtatec.assistant.sdk.syncdata.SyncDataView;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.widgets.ToggleButton;
import com.ixtatec.assistant.utilities.BottomToast;
import com.melvabex.sandbox.utilities.SandboxPackageManager;

import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public ToggleButton notifyToggle;
    public ToggleButton soundToggle;
    public TextView versionText;
    public LinearLayout debugLayout;
    public LinearLayout logoutLayout;
    public LinearLayout syncLayout;
    public LinearLayout policyLayout;
    public LinearLayout termsLayout;

    /**
     * Held in a field so the cancel button's listener and onDestroy can reach it. It stays null
     * until the first logout prompt is built.
     */
    private AlertDialog logoutDialog;

    /**
     * Empty until initViews reads them. An empty value hides the matching row, so the listener
     * that passes the URL to WebViewActivity sits on a view the user cannot see.
     */
    private String userAgreementUrl = "";
    private String privacyUrl = "";

    public static void start(Context context) {

        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    // Shows build and configuration details in a dialog.
    private void showDebugInfo() {
        // Each field is appended as a name:value pair on its own line, so the dialog message reads
        // as a plain list. The version values are fixed literals, not read from the installed
        // package.
        StringBuilder debug = new StringBuilder();
        debug.append("DEBUG:").append(false).append("\n");
        debug.append("Channel:").append(BoxApplication.channel).append("\n");
        debug.append("VersionCode:").append(118).append("\n");
        debug.append("VersionName:").append("1.3.2845").append("\n");
        debug.append("Flavor:").append(BoxApplication.channel).append("\n");
        debug.append("TD:").append(BoxApplication.tdId).append("\n");
        debug.append("FACEBOOK_ID:").append("YOUR_FACEBOOK_APP_ID").append("\n");
        debug.append("TRACKER_ID:").append("YOUR_TRACKER_ID").append("\n");

        // No buttons are set. An AlertDialog is cancelable by default, so back or an outside tap
        // closes it.
        new AlertDialog.Builder(SettingActivity.this)
                .setMessage(debug.toString())
                .create()
                .show();

    }

    private void handleDebugClick() {
    }

    /**
     * Runs on the worker thread started from onClick, so the dialog is built, shown and dismissed
     * on the UI thread via runOnUiThread. Does nothing when the game package is not installed.
     */
    private void syncGameData() {

        // The version lookup goes through SandboxPackageManager rather than the system package
        // manager. The versionCode it returns is what fetchSyncData receives.
        String gamePackage = "com.and.games505.TerrariaPaid";

        if (PackageHelper.isInstalled(gamePackage)) {
            SandboxPackageManager pkgHelper = new SandboxPackageManager(SettingActivity.this);
            try {
                PackageInfo pkgInfo = pkgHelper.getPackageInfo(gamePackage, 0);
                int versionCode = pkgInfo.versionCode;

                // Called on the worker thread, before any UI work. Each Bundle in the result
                // becomes an entry in SyncDataView, and onItemAction later reads the "auth" string
                // from the chosen one.
                final List<Bundle> infoList = SyncDataHelper.fetchSyncData(SettingActivity.this,
                        gamePackage, versionCode);

                // A null result and an empty list are handled the same way: a toast and an early
                // return, so no dialog is built.
                if (infoList == null || infoList.isEmpty()) {
                    BottomToast.show("no more");
                    return;
                }

                // This method runs off the main thread, so the view and dialog must be created
                // inside runOnUiThread. infoList is final so the Runnable can capture it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final SyncDataView contentView = new SyncDataView(SettingActivity.this, infoList);
                        final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this).setCancelable(true).setView(contentView).create();

                        if (dialog != null) {
                            dialog.show();
                        }

                        HashMap<String, String> extraInfo = new HashMap<String, String>();
                        extraInfo.put("page", "setting");

                        // The callback is attached after show(). Both actions dismiss through
                        // runOnUiThread, so the dismiss runs on the UI thread whichever thread
                        // invokes them.
                        contentView.setActionCallback(new SyncDataView.ActionCallback() {
                            @Override
                            public void onPrimaryAction() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onItemAction(final Bundle info) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });

                                // syncAuth runs on a new thread with the chosen Bundle's auth
                                // string. hideLoading follows on that same thread, so the
                                // indicator stays up until syncAuth returns.
                                showLoading();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SyncDataHelper.syncAuth(SettingActivity.this,
                                                info.getString("auth"));
                                        hideLoading();
                                    }
                                }).start();
                            }
                        });
                    }
                });

            } catch (Exception e) {
                // Any failure here, including the package lookup, is logged and the user sees the
                // no-more toast. The caller still hides the loading indicator afterwards.
                e.printStackTrace();
                BottomToast.show("no more");
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a1;
    }

    @Override
    public void initViews() {
        notifyToggle = (ToggleButton) findView(R.id.db);
        soundToggle = (ToggleButton) findView(R.id.de);
        versionText = (TextView) findView(R.id.dg);
        debugLayout = (LinearLayout) findView(R.id.df);
        logoutLayout = (LinearLayout) findView(R.id.dn);
        syncLayout = (LinearLayout) findView(R.id.dc);

        policyLayout = (LinearLayout) findView(R.id.dl);
        termsLayout = (LinearLayout) findView(R.id.dj);


        // The URLs are read here because the row visibility just below depends on them.
        // TextUtils.isEmpty treats null and "" alike, so either one hides the row.
        userAgreementUrl = AppSettings.getUserAgreementUrl();
        privacyUrl = AppSettings.getPrivacyUrl();

        if (TextUtils.isEmpty(userAgreementUrl)) {
            termsLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(privacyUrl)) {
            policyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

        // Seeds the toggles from stored settings. The listeners in initListeners write the same
        // settings back.
        notifyToggle.setToggle(AppSettings.isNotifyEnabled());
        soundToggle.setToggle(AppSettings.isSoundEnabled());
        // Formats a fixed version literal into R.string.dr; it is the same literal the debug
        // dialog shows.
        versionText.setText(getString(R.string.dr, "1.3.2845"));
    }

    @Override
    public void initListeners() {

        notifyToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean status) {
                AppSettings.setNotifyEnabled(status);
            }
        });

        soundToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean status) {
                AppSettings.setSoundEnabled(status);
            }
        });

        // These three views, plus the logout and sync rows below, route into this class's onClick.
        // debugLayout and the R.id.dh view also get long-press handlers that open the debug
        // dialog.
        debugLayout.setOnClickListener(this);
        findViewById(R.id.d_).setOnClickListener(this);
        findViewById(R.id.dh).setOnClickListener(this);

        // Returning true consumes the long press, so the normal click does not fire when the
        // finger lifts.
        findViewById(R.id.dh).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                showDebugInfo();

                return true;
            }
        });

        debugLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDebugInfo();
                return true;
            }
        });

        logoutLayout.setOnClickListener(this);
        syncLayout.setOnClickListener(this);

        // These two rows use their own anonymous listeners instead of onClick. Each passes its
        // stored URL and a title string to WebViewActivity.
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(SettingActivity.this, privacyUrl, getString(R.string.di));
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(SettingActivity.this, userAgreementUrl, getString(R.string.dj));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The policy and terms rows never arrive here because they have
        // their own listeners.
        switch (view.getId()) {

            case R.id.d_:
                finish();
                break;
            case R.id.df:
                handleDebugClick();
                break;
            case R.id.dh:
                AboutUsActivity.start(this, "SettingActivity", "");
                break;
            case R.id.dc:
                // showLoading runs on the UI thread before the worker starts. hideLoading runs
                // after syncGameData returns, including after its early returns and caught
                // exceptions.
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        syncGameData();
                        hideLoading();
                    }
                }).start();
                break;
            case R.id.dn:
                // The prompt is built only while a session is logged in; otherwise the click does
                // nothing. Each click builds a new dialog and stores it in logoutDialog.
                if (AccountSession.getInstance().isLoggedIn()) {
                    logoutDialog = new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.dt)
                            .setMessage(R.string.dm)
                            .setPositiveButton(R.string.dq, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Logs out and hides the row at once, without waiting for the
                                    // next onResume to read the session state.
                                    AccountSession.getInstance().logout();
                                    logoutLayout.setVisibility(View.GONE);
                                }
                            })
                            .setNegativeButton(R.string.dp, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logoutDialog.dismiss();
                                }
                            })
                            .create();
                    logoutDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a prompt that is still open so it does not outlive the activity. The null
        // check covers the case where no prompt was ever opened.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd("SettingActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause. The start uses the runtime simple class name and the
        // end passes a literal; both are "SettingActivity" for this class.
        Analytics.onPageStart(getClass().getSimpleName());
        Analytics.onEvent("SettingActivity", "");

        // Recomputed on each resume, so a login or logout done on another screen shows when the
        // user returns here.
        logoutLayout.setVisibility(AccountSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }
}
