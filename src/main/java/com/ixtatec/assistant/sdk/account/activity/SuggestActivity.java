/*
 * Feedback form where the user types a message and an optional contact. Submit checks that the
 * message is not empty, then hands both to a FeedbackLoader through the support LoaderManager. The
 * loader's string response is parsed as JSON: an rc of 0 toasts the server's message and closes
 * the screen, and the rc of any response that parses is reported to Analytics. A line below the
 * form shows the contact info from AppSettings as a clickable span that passes a string resource
 * to AppInviteContent.Builder.copyToClipboard. Reaching the length limit while typing shows a
 * warning toast.
 */
package com.ixtatec.assistant.sdk.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.FeedbackLoader;
import com.ixtatec.assistant.Analytics;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.utilities.SpanLinkMovementMethod;
import com.ixtatec.assistant.utilities.BottomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    public EditText contentEdit;
    public EditText contactEdit;
    public TextView submitButton;
    public TextView agreementText;

    /**
     * Only the warning in afterTextChanged reads this value; nothing in this class cuts the input
     * at this length.
     */
    private int maxLength = 300;

    /**
     * fromPage and fromParams are stored as extras, but this class never reads them back.
     */
    public static void start(Context context, String fromPage, String fromParams) {

        Intent intent = new Intent(context, SuggestActivity.class);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("fromParams", fromParams);
        context.startActivity(intent);
    }

    private void submitFeedback(String message, String contact) {

        // The keys "message" and "contacts" carry the inputs into the loader args, and
        // onCreateLoader reads them back under the same keys.
        Bundle params = new Bundle();
        params.putString("message", message);
        params.putString("contacts", contact);

        // restartLoader with id 0 replaces any earlier loader with that id, so a second submit
        // builds a new FeedbackLoader with fresh args. forceLoad starts the load that
        // restartLoader returns.
        getSupportLoaderManager().restartLoader(0, params, new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {

                String contentStr = args.getString("message");
                String contact = args.getString("contacts");

                return new FeedbackLoader(SuggestActivity.this, contentStr, contact);
            }

            // This is not an override; onLoadFinished calls it after casting the result to String.
            // Example: {"rc":0,"data":{"showMsg":{"msg":"Thanks"}}} toasts "Thanks" and finishes,
            // while {"rc":5} leaves the screen open. Both log their rc. A response with no rc
            // field reads as 0 and counts as success.
            public void handleResult(Loader<String> loader, String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int rc = jsonObj.optInt("rc");
                    if (rc == 0) {
                        JSONObject data = jsonObj.optJSONObject("data");
                        // A missing data or showMsg object falls back to empty toast text instead
                        // of throwing.
                        JSONObject showMsgObj = data == null ? null : data.optJSONObject("showMsg");
                        String showMsg = showMsgObj == null ? "" : showMsgObj.optString("msg");
                        // Uses the application context, so the toast is not tied to this activity,
                        // which finish() closes right after.
                        Toast.makeText(SuggestActivity.this.getApplicationContext(), showMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    Analytics.onEventDetailed("show_result_click_suggest_submit", rc + "", "SuggestActivity", "", "SuggestActivity", "");
                } catch (JSONException e) {
                    // Malformed JSON is only logged: the screen stays open and no analytics event
                    // is sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFinished(Loader loader, Object object) {
                handleResult(loader, (String) object);
            }

            @Override
            public void onLoaderReset(Loader loader) {

            }

        }).forceLoad();
    }

    /**
     * Only the message is required, so an empty contact passes. isEmpty does not trim, so a
     * message of only spaces also passes.
     */
    private boolean validateInput() {

        boolean ret = true;

        if (contentEdit.getText().toString().isEmpty()) {
            BottomToast.showToast(R.string.eq);
            ret = false;
        }

        return ret;

    }

    @Override
    public int getLayoutId() {
        return R.layout.a2;
    }

    @Override
    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.dt);
        contactEdit = (EditText) findViewById(R.id.dv);
        submitButton = (TextView) findViewById(R.id.dw);
        agreementText = (TextView) findViewById(R.id.dx);
    }

    @Override
    public void initData() {

        String contactStr = AppSettings.getContactInfo();
        // The contact string sits between two resource strings. indexOf finds its first
        // occurrence, so if the prefix text already contains the same characters, the span lands
        // there instead.
        String originalStr = new StringBuffer()
                .append(getString(R.string.er))
                .append(contactStr)
                .append(getString(R.string.es)).toString();
        SpannableString contactSpanText = new SpannableString(originalStr);

        int start = contactSpanText.toString().indexOf(contactStr);
        contactSpanText.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                AppInviteContent.Builder.copyToClipboard(getBaseContext(), getString(R.string.eu));
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                // Colors the link with R.color.b_ and turns off the underline that ClickableSpan
                // draws by default.
                int linkColor = agreementText.getContext().getResources().getColor(R.color.b_);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }

        }, start, start + contactStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A TextView needs a movement method for a ClickableSpan to receive taps; without one the
        // span is drawn but does nothing.
        agreementText.setMovementMethod(SpanLinkMovementMethod.getInstance());
        agreementText.setText(contactSpanText);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.dq).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                // Runs after every edit, so each keystroke once the text is 300 or more characters
                // long shows the toast again.
                if (contentEdit.getText().toString().length() >= maxLength) {
                    BottomToast.showToast(R.string.ep);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dq:
                finish();
                break;
            case R.id.dw:
                // The click event is logged right after the loader starts, before any response
                // arrives. A failed validation logs nothing.
                if (validateInput()) {
                    submitFeedback(contentEdit.getText().toString(), contactEdit.getText().toString());
                    Analytics.onEventDetailed("click_suggest_submit", 0, "SuggestActivity", "", "SuggestActivity", "");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPageEnd("SuggestActivity", "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onPageStart(getClass().getSimpleName());
        Analytics.onEvent("SuggestActivity", "");
    }
}
