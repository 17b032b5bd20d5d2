/*
 * Shows the stored email and offers three actions. Back closes the screen, tapping the email
 * copies R.string.i_ to the clipboard, and the join row calls QQGroupHelper.joinQQGroup and
 * records a click event.
 */
package com.ixtatec.assistant.terrariabox.account.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.terrariabox.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.QQGroupHelper;
import com.ixtatec.assistant.Analytics;

public class WantContributeActivity extends BaseActivity implements View.OnClickListener {

    private TextView idText;

    @Override
    public int setContent() {
        return R.layout.a3;
    }

    @Override
    public void initData() {
        // Needs idText from initView, which must run first.
        idText.setText(AppSettings.getEmail());
    }

    @Override
    public void initListener() {
        findViewById(R.id.d6).setOnClickListener(this);
        findViewById(R.id.db).setOnClickListener(this);
        idText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        idText = (TextView) findViewById(R.id.d_);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, WantContributeActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d6:// 返回
                finish();
                break;
            case R.id.d_:
                // The clipboard gets the resource text, not the email displayed in idText.
                AppInviteContent.Builder.copyToClipboard(this.getBaseContext(), getString(R.string.i_));

                break;
            case R.id.db: // join qq group
                // The event is recorded after joinQQGroup returns, whatever that call did.
                QQGroupHelper.joinQQGroup(this);

                // record event
                Analytics.recordPageEvent("click_join_qq_group",
                        "WantContributeActivity", "",
                        "WantContributeActivity", "");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page view is recorded on every resume and the time on every pause, both under this
        // class's name.
        Analytics.recordTargetPage("WantContributeActivity", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.recordActivityTime("WantContributeActivity", "");
    }
}
