/*
 * Feedback form where the user types a description and a contact; submit becomes usable once the
 * description reaches six characters. Submitting shows a loading indicator and calls sendFeedback,
 * which hands both texts to a FeedbackLoader through a loader Bundle and parses the string it
 * returns. A result with rc 0 shows the server message and closes the screen; any other rc shows
 * the message and keeps the form. A tip with the same tappable mail address as ContributeActivity
 * and Analytics page reporting complete the screen.
 */
package com.ixtatec.assistant.sdk.biz.other;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.FeedbackLoader;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText detailInput;
    private EditText emailInput;
    private TextView tipView;
    private Button submitButton;


    /**
     * restartLoader with id 0 replaces any earlier loader under that id, so after a repeated
     * submit only the newest load reports back, and forceLoad starts the work right away. The
     * Bundle keys message and contacts must match the ones read in onCreateLoader.
     */
    private void sendFeedback(String des, String contacts) {
        Bundle bundle = new Bundle();
        bundle.putString("message", des);
        bundle.putString("contacts", contacts);
        getSupportLoaderManager().restartLoader(0, bundle, new LoaderManager.LoaderCallbacks() {
            private void handleResult(Loader<String> loader, String data) {
                // hideLoading runs first so the indicator clears even when parsing fails.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt yields 0 when rc is absent, so a reply without rc counts as success;
                    // a missing data or showMsg gives an empty msg. Example:
                    // {"rc":0,"data":{"showMsg":{"msg":"Thanks"}}} toasts Thanks and finishes,
                    // while {"rc":1} toasts an empty text and stays.
                    int code = jsonObject.optInt("rc");
                    JSONObject subData = jsonObject.optJSONObject("data");
                    JSONObject showMsg = subData == null ? null : subData.optJSONObject("showMsg");
                    String msg = showMsg == null ? "" : showMsg.optString("msg");
                    if (code == 0) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return new FeedbackLoader(FeedBackActivity.this, args.getString("message"), args.getString("contacts"));
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                // The cast needs FeedbackLoader to deliver a String result.
                handleResult(loader, (String) data);
            }

            @Override
            public void onLoaderReset(Loader loader) {
                // no handle
            }
        }).forceLoad();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_feedback);
        findViewById(R.id.iv_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailInput = (EditText) findViewById(R.id.editId_feedbackDetail);
        detailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: under 6 characters disables and greys the button, otherwise
                // it is enabled in the theme color, so 5 characters stays disabled and 6 enables.
                // submitButton is assigned later in onCreate, so no text change may reach
                // detailInput before that; until the first edit the button keeps its layout state.
                if (s.length() < 6) {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundColor(getResources().getColor(R.color.color_gray));
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundColor(getResources().getColor(R.color.theme_style_bg));
                }
                // Past 300 characters a long toast appears on each further edit, but the text is
                // not trimmed and the button stays enabled.
                if (s.length() > 300) {
                    Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.FeedBackActivity_feedback_limit), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailInput = (EditText) findViewById(R.id.editId_feedbackEmail);
        tipView = (TextView) findViewById(R.id.textId_feedback_tip);
        SpannableStringBuilder prefixText = new SpannableStringBuilder(getResources().getString(R.string.FeedBackActivity_mail_tip1));
        ForegroundColorSpan prefixColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_33));
        prefixText.setSpan(prefixColorSpan, 0, prefixText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Reuses ContributeActivity's address and subject strings, so both screens mail the same
        // address.
        SpannableStringBuilder addressText = new SpannableStringBuilder(getResources().getString(R.string.ContributeActivity_mail_tip2));
        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.RED);

        // Tapping the address opens a mail app addressed to it
        addressText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + getResources().getString(R.string.ContributeActivity_mail_tip2)));
                data.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ContributeActivity_my_contribute));
                data.putExtra(Intent.EXTRA_TEXT, "");
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(data);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_style_bg));
            }
        }, 0, addressText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder suffixText = new SpannableStringBuilder(getResources().getString(R.string.FeedBackActivity_mail_tip3));
        ForegroundColorSpan suffixColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_33));
        suffixText.setSpan(suffixColorSpan, 0, suffixText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        // The three pieces join into one spannable, and the prefix's INCLUSIVE span end grows over
        // the appended text.
        tipView.setText(prefixText.append(addressText).append(suffixText));

        submitButton = (Button) findViewById(R.id.btnId_feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLoading here is paired with hideLoading in handleResult once the loader
                // reports back.
                showLoading();
                String des = detailInput.getText().toString();
                // The contact text is sent as typed, even when empty; nothing here checks its
                // format.
                String contacts = emailInput.getText().toString();
                sendFeedback(des, contacts);
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Start on resume and end on pause bracket each foreground period under the name
        // FeedBackActivity.
        Analytics.recordPageEnd("FeedBackActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.recordPageStart("FeedBackActivity", "");
    }

}
