package com.ixtatec.assistant.sdk.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;

public class AboutUsActivity extends BaseActivity{

    private ImageView appIconView;
    private TextView appNameView;
    private TextView versionView;
    private TextView copyrightView;

    @Override
    public int getLayoutId() {
        return R.layout.a_;
    }

    @Override
    public void initView() {
        appIconView = (ImageView) findViewById(R.id.fi);
        appNameView = (TextView) findViewById(R.id.fj);
        versionView = (TextView) findViewById(R.id.fk);
        copyrightView = (TextView) findViewById(R.id.fl);

        // If the package lookup fails, the stack trace is printed and the four views keep whatever
        // the layout gave them.
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            Drawable icon = applicationInfo.loadIcon(getPackageManager());
            String appName = applicationInfo.loadLabel(getPackageManager()).toString();
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            appIconView.setImageDrawable(icon);
            appNameView.setText(appName);
            // The version name gets a "V" prefix, so "2.3" is shown as "V2.3".
            versionView.setText("V" + versionName);
            copyrightView.setText(appName + getString(R.string.b_));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Both extras are put into the Intent as given, even when null; context must be able to start
     * an activity.
     */
    public static void start(Context context,String fromPage,String fromParams){
        Intent intent = new Intent(context,AboutUsActivity.class);
        intent.putExtra("fromPage",fromPage);
        intent.putExtra("fromParams",fromParams);
        context.startActivity(intent);
    }
}
