/*
 * Shows the app's icon, label and version name, read from PackageManager for its own package, with
 * a back button that finishes the screen.
 */
package com.ixtatec.assistant.terrariabox.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.terrariabox.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;

public class AboutUsActivity extends BaseActivity {

    private ImageView appIcon;
    private TextView appNameText;
    private TextView versionText;
    private TextView descText;


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // 返回按钮
        AboutUsActivity activity = this;
        findViewById(R.id.e1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

    }

    @Override
    public void initView() {
        appIcon = (ImageView) findViewById(R.id.e2);
        appNameText = (TextView) findViewById(R.id.e3);
        versionText = (TextView) findViewById(R.id.e4);
        descText = (TextView) findViewById(R.id.e5);

        try {
            PackageManager packageManager = AboutUsActivity.this.getPackageManager();
            // If NameNotFoundException is thrown, it is only printed, and all four views keep what
            // the layout gives them, since no setter has run yet.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            Drawable appIconDrawable = applicationInfo.loadIcon(packageManager);
            String appName = applicationInfo.loadLabel(packageManager).toString();
            String versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            appIcon.setImageDrawable(appIconDrawable);
            appNameText.setText(appName);
            // Prefixed with V; for example, versionName 1.2 displays as V1.2.
            versionText.setText("V" + versionName);
            // The description is the app label followed by the text of R.string.es.
            descText.setText(appName + getString(R.string.es));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int setContent() {
        return R.layout.a7;
    }

    /**
     * Callers pass where they came from; both values travel as the fromPage and fromParams extras.
     */
    public static void start(Context context, String fromPage, String fromParams) {
        Intent starter = new Intent(context, AboutUsActivity.class);
        starter.putExtra("fromPage", fromPage);
        starter.putExtra("fromParams", fromParams);
        context.startActivity(starter);
    }
}
