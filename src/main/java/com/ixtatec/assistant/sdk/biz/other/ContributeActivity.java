/*
 * Screen showing a fixed tip followed by a tappable email address, with a back button that closes
 * it. Tapping the address sends an ACTION_SENDTO intent with a mailto URI built from that same
 * address string and a preset subject, so a mail app opens ready to write. Page start and end are
 * reported to Analytics on resume and pause.
 */
package com.ixtatec.assistant.sdk.biz.other;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;

public class ContributeActivity extends BaseActivity {

    private TextView tipView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_contribute);
        findViewById(R.id.iv_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipView = (TextView) findViewById(R.id.textId_contribute_tip);
        SpannableStringBuilder tipBuilder = new SpannableStringBuilder(getResources().getString(R.string.ContributeActivity_my_contribute_tip));
        ForegroundColorSpan tipColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_33));
        // An INCLUSIVE_INCLUSIVE span grows to cover text inserted at its ends, so appending the
        // address later extends this color range over it as well.
        tipBuilder.setSpan(tipColorSpan, 0, tipBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder mailBuilder = new SpannableStringBuilder(getResources().getString(R.string.ContributeActivity_mail_tip2));
        ForegroundColorSpan mailColorSpan = new ForegroundColorSpan(Color.RED);

        // Tapping the address opens a mail app addressed to it
        mailBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent data = new Intent(Intent.ACTION_SENDTO);
                // The recipient is the same string resource that is displayed, so the visible
                // address and the one mailed to cannot drift apart.
                data.setData(Uri.parse("mailto:" + getResources().getString(R.string.ContributeActivity_mail_tip2)));
                data.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ContributeActivity_my_contribute));
                data.putExtra(Intent.EXTRA_TEXT, "");
                // NEW_TASK starts the mail app in its own task instead of this activity's.
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(data);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Setting only the color, without calling super, draws the address in the theme
                // color with no link underline.
                ds.setColor(getResources().getColor(R.color.theme_style_bg));
            }
        }, 0, mailBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        // append mutates tipBuilder and returns it, so the tip and address end up in one spannable.
        tipView.setText(tipBuilder.append(mailBuilder));


    }

    @Override
    protected void onPause() {
        super.onPause();
        // recordPageEnd here and recordPageStart in onResume bracket each foreground period under
        // the same page name.
        Analytics.recordPageEnd("ContributeActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.recordPageStart("ContributeActivity", "");
    }
}
