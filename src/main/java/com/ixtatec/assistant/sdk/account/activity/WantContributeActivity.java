/*
 * Contribute screen that shows the contact info from AppSettings and routes three click targets
 * through one onClick. The back control finishes, and the join-group row calls QqHelper.joinGroup
 * and logs an analytics event. Tapping the contact text passes the string resource R.string.f9 to
 * ClipboardHelper.copy instead of reading the view's own text. Page start and end events are
 * paired in onResume and onPause.
 */
package com.ixtatec.assistant.sdk.account.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.ClipboardHelper;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.QqHelper;

public class WantContributeActivity extends BaseActivity implements View.OnClickListener {

    private TextView copyText;

    public static void start(Context context) {
        Intent intent = new Intent(context, WantContributeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a3;
    }

    @Override
    public void initViews() {
        copyText = (TextView) findViewById(R.id.e3);
    }

    @Override
    public void initData() {
        copyText.setText(AppSettings.getContactInfo());
    }

    @Override
    public void initListeners() {
        findViewById(R.id.dz).setOnClickListener(this);
        copyText.setOnClickListener(this);
        findViewById(R.id.e5).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The ids here match the three views registered in initListeners; any other id falls
        // through the switch and nothing happens.
        switch (view.getId()) {
            case R.id.dz:
                finish();
                break;
            case R.id.e5:
                QqHelper.joinGroup(this);
                Analytics.onEventDetailed("click_join_qq_group", 0, "WantContributeActivity", "", "WantContributeActivity", "");
                break;
            case R.id.e3:
                ClipboardHelper.copy(getBaseContext(), getString(R.string.f9));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd("WantContributeActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onPageStart(getClass().getSimpleName());
        Analytics.onEvent("WantContributeActivity", "");
    }
}
