/*
 * Runs the settings screen. initView binds the two toggles, the version label and the upgrade row,
 * and initData fills them from stored flags and the version name. initListener wires back, about
 * and upgrade clicks, plus long presses that open a debug dialog. Tapping the upgrade row shows a
 * cancelable loading dialog and restarts UpgradeInfoLoader. onLoadFinished dismisses the dialog
 * and compares the server's latest version code with 111 to choose between SelfUpgradeActivity and
 * a toast.
 */
package com.ixtatec.assistant.terrariabox.account.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.UpgradeInfoLoader;
import com.ixtatec.assistant.terrariabox.BaseActivity;
import com.ixtatec.assistant.terrariabox.MyApplication;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.upgrade.activity.SelfUpgradeActivity;
import com.ixtatec.assistant.upgrade.entity.UpgradeInfo;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.widgets.ToggleButton;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton toggleNotification;
    private ToggleButton toggleAutoUpdate;
    private TextView versionText;
    private LinearLayout updateLayout;

    @Override
    public void initData() {
        toggleNotification.setToggle(AppInviteContent.Builder.isNotifyEnabled());
        toggleAutoUpdate.setToggle(AppInviteContent.Builder.isAutoUpdateEnabled());
        // R.string.f5 is a format string whose argument is the version name shown here.
        versionText.setText(getString(R.string.f5,"1.2.4498"));
    }

    @Override
    public void initListener() {
        toggleNotification.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
            }
        });

        toggleAutoUpdate.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
            }

        });
        updateLayout.setOnClickListener(this);
        // The back and about views share onClick with the upgrade row, which dispatches on view
        // id.
        findViewById(R.id.co).setOnClickListener(this);
        findViewById(R.id.cu).setOnClickListener(this);

        final SettingActivity activity = this;
        // Long press on the About entry and on the upgrade row both show debug info. Returning
        // true consumes the long press, so the row's normal click does not run on release.
        findViewById(R.id.cu).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.showDebugInfo();
                return true;
            }
        });

        // 隐藏功能 显示测试信息
        updateLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.showDebugInfo();
                return true;
            }
        });
    }

    /**
     * Builds one line per entry, using MyApplication.channel for both the Channel and Flavor
     * lines, and shows the result in a dialog that has a message and no buttons.
     */
    private void showDebugInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("DEBUG:false\n");
        sb.append("Channel:").append(MyApplication.channel).append("\n");
        sb.append("VersionCode:111\n");
        sb.append("VersionName:1.2.4498\n");
        sb.append("Flavor:").append(MyApplication.channel).append("\n");
        sb.append("TD:YOUR_TD_APP_ID\n");
        new AlertDialog.Builder(this).setMessage(sb.toString()).create().show();
    }

    @Override
    public int setContent() {
        return R.layout.a1;
    }

    @Override
    public void initView() {
        // initData and initListener dereference these fields, so this must run before them.
        toggleNotification = (ToggleButton) getView(R.id.cq);
        toggleAutoUpdate = (ToggleButton) getView(R.id.cr);
        versionText = (TextView) getView(R.id.ct);
        updateLayout = (LinearLayout) getView(R.id.cs);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.co:// 返回
                finish();
                break;

            case R.id.cu:// 关于我们
                AboutUsActivity.start(this, "SettingActivity", "");
                break;

            case R.id.cs:// 立即升级
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.cn, null);
                // The dialog is stored in loadingDialog so that onLoadFinished can dismiss it. It
                // is cancelable, so the user can close it while the check runs.
                loadingDialog = new AlertDialog.Builder(this)
                        .setView(view).setCancelable(true).create();
                loadingDialog.show();
                // restartLoader discards any earlier result, so each tap runs a fresh check
                // instead of reusing the last one. The callbacks' hash code is the loader id.
                getSupportLoaderManager().restartLoader(upgradeCallbacks.hashCode(), null, upgradeCallbacks);
                break;
        }
    }


    private LoaderManager.LoaderCallbacks<UpgradeInfo> upgradeCallbacks =
            new LoaderManager.LoaderCallbacks<UpgradeInfo>() {
                @Override
                public Loader<UpgradeInfo> onCreateLoader(int id, Bundle args) {
                    return new UpgradeInfoLoader(SettingActivity.this);
                }

                @Override
                public void onLoadFinished(Loader<UpgradeInfo> loader, UpgradeInfo data) {
                    loadingDialog.dismiss();
                    if (data != null) {
                        // For example, a latest version code of 112 exceeds 111 and opens
                        // SelfUpgradeActivity with the full result. A code of 111 or lower shows
                        // R.string.hl, and a null result shows R.string.hm.
                        int currentV = 111;
                        if (data.getData().getLatestVerCode() > currentV) {
                            SelfUpgradeActivity.start3(SettingActivity.this, data);
                        } else {
                            BottomToast.showToastById(R.string.hl);
                        }
                    } else {
                        BottomToast.showToastById(R.string.hm);
                    }
                }

                @Override
                public void onLoaderReset(Loader<UpgradeInfo> loader) {
                }
            };

    /**
     * Declared after the callbacks but only read when a load finishes, by which time the upgrade
     * click has assigned it.
     */
    private AlertDialog loadingDialog;

    /**
     * Starts the settings screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view and the time spent are reported under the same name in onResume and
        // onPause.
        Analytics.recordTargetPage("SettingActivity", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.recordActivityTime("SettingActivity", "");
    }
}
