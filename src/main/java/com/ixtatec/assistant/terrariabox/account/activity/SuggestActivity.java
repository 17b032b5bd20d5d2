/*
 * Runs a feedback form. initView binds the message and contact fields, the submit button and the
 * agreement text. initData builds the agreement text with the stored email as a clickable span,
 * and initListener adds a length warning. Submitting a non-empty message packs message and
 * contacts into a Bundle, starts FeedbackLoader through the LoaderManager, and closes the screen
 * when the load finishes.
 */
package com.ixtatec.assistant.terrariabox.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.terrariabox.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.BottomToast;
import com.ixtatec.assistant.utilities.SpanLinkMovementMethod;
import com.ixtatec.assistant.Analytics;

import java.util.List;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
    private EditText contactEdit;
    private TextView submitButton;
    public EditText contentEdit;
    public TextView agreementText;
    /**
     * Only drives the warning toast below; nothing here stops input beyond this length.
     */
    private int maxLength = 300;

    @Override
    public int setContent() {
        return R.layout.a2;
    }

    @Override
    public void initData() {

        String contact = AppSettings.getEmail();
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.e8));
        sb.append(contact);
        sb.append(getString(R.string.e9));
        // style agreement text
        SpannableString spannableString = new SpannableString(sb.toString());
        // indexOf finds the first occurrence of the email, so the span covers that occurrence even
        // if the text of R.string.e8 contains the same characters.
        int contactStartPos = spannableString.toString().indexOf(contact);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The copied text is R.string.hu, not the email shown in the span.
                AppInviteContent.Builder.copyToClipboard(SuggestActivity.this.getBaseContext(), getString(R.string.hu));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets the link colour to R.color.b8 and removes the underline that ClickableSpan
                // draws by default.
                ds.setColor(agreementText.getContext().getResources().getColor(R.color.b8));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, contactStartPos, contactStartPos + contact.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan receives taps only when its TextView has a link-handling movement
        // method.
        agreementText.setMovementMethod(SpanLinkMovementMethod.getInstance());
        agreementText.setText(spannableString);
    }

    @Override
    public void initListener() {
        findViewById(R.id.cx).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // warn when the text reaches max length
        final SuggestActivity activity = this;
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so while the length is 300 or more, each further change
                // shows the toast again. For example, typing the 300th and 301st characters toasts
                // twice.
                int currentLen = activity.contentEdit.getText().toString().length();
                if (currentLen >= maxLength) {
                    BottomToast.showToastById(R.string.d3);
                }
            }
        });

    }

    @Override
    public void initView() {
        // initData and initListener read these fields, so this must run before them.
        contentEdit = (EditText) findViewById(R.id.d0);
        contactEdit = (EditText) findViewById(R.id.d2);
        submitButton = (TextView) findViewById(R.id.d3);
        agreementText = (TextView) findViewById(R.id.d4);
    }


    /**
     * The caller's page and params travel as the fromPage and fromParams extras.
     */
    public static void start(Context context, String fromPage, String fromParams) {
        Intent starter = new Intent(context, SuggestActivity.class);
        starter.putExtra("fromPage", fromPage);
        starter.putExtra("fromParams", fromParams);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cx:// 返回
                finish();
                break;
            case R.id.d3:// 提交
                boolean pass = true;
                // Only the empty string is rejected; whitespace-only text passes because the check
                // does not trim.
                if (contentEdit.getText().toString().isEmpty()) {
                    BottomToast.showToastById(R.string.d4);
                    pass = false;
                }
                if (pass) {
                    final String message = contentEdit.getText().toString();
                    final String contacts = contactEdit.getText().toString();
                    Bundle args = new Bundle();
                    args.putString("message", message);
                    args.putString("contacts", contacts);
                    // Each submit builds new callbacks and restarts loader 0 with the new args,
                    // and forceLoad starts the load at once. onLoadFinished closes the screen
                    // whatever the result.
                    getSupportLoaderManager().restartLoader(0, args, new LoaderManager.LoaderCallbacks<List<String>>() {
                        @Override
                        public Loader<List<String>> onCreateLoader(int id, Bundle args) {
                            return new FeedbackLoader(SuggestActivity.this, args);
                        }

                        @Override
                        public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
                            SuggestActivity.this.finish();
                        }

                        @Override
                        public void onLoaderReset(Loader<List<String>> loader) {
                        }
                    }).forceLoad();

                    // The event is recorded as soon as the load is started, before any result
                    // arrives.
                    Analytics.recordPageEvent("click_suggest_submit",
                            "SuggestActivity", "",
                            "SuggestActivity", "");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.recordTargetPage("SuggestActivity", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.recordActivityTime("SuggestActivity", "");
    }
}
