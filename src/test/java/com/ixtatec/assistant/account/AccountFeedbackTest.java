package com.ixtatec.assistant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.other.FeedBackActivity;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The feedback form reached from the "Me" tab. */
@RunWith(BoxTestRunner.class)
public class AccountFeedbackTest {

    private static final Pattern RECORDED =
            Pattern.compile("Thank you! Your feedback #(\\d+) has been recorded\\.( We will reply to (.*)\\.)?");

    private static FeedBackActivity openFeedback(MainTabActivity main) {
        Intent open = AccountTab.tapRow(main, R.id.layoutId_feedback);
        assertEquals(FeedBackActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
    }

    private static void type(FeedBackActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Sends the typed feedback; the answer shows as the loading dialog closes. */
    private static String submit(FeedBackActivity screen) throws Exception {
        assertTrue(screen.findViewById(R.id.btnId_feedback_submit).isEnabled());
        screen.findViewById(R.id.btnId_feedback_submit).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        Idle.until(() -> !loading.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sentFeedbackIsRecordedAndTheReplyShows() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        FeedBackActivity screen = openFeedback(main);
        type(screen, R.id.editId_feedbackDetail, "The mod list does not refresh after a download.");
        type(screen, R.id.editId_feedbackEmail, "me@example.com");
        Matcher first = RECORDED.matcher(submit(screen));
        assertTrue(first.matches());
        assertEquals("me@example.com", first.group(3));
        assertTrue(screen.isFinishing());

        // The next one is recorded after it, without a contact this time.
        screen = openFeedback(main);
        type(screen, R.id.editId_feedbackDetail, "Please add more material packs.");
        Matcher second = RECORDED.matcher(submit(screen));
        assertTrue(second.matches());
        assertNull(second.group(2));
        assertEquals(Integer.parseInt(first.group(1)) + 1, Integer.parseInt(second.group(1)));
    }

    @Test
    public void anEmptyOrShortMessageCannotBeSentAndABlankOneIsRefused() throws Exception {
        FeedBackActivity screen = openFeedback(AccountTab.open().get());
        assertFalse(screen.findViewById(R.id.btnId_feedback_submit).isEnabled());
        type(screen, R.id.editId_feedbackDetail, "short");
        assertFalse(screen.findViewById(R.id.btnId_feedback_submit).isEnabled());
        type(screen, R.id.editId_feedbackDetail, "");
        assertFalse(screen.findViewById(R.id.btnId_feedback_submit).isEnabled());

        // Over 300 characters the user is warned; the button stays.
        char[] long301 = new char[301];
        Arrays.fill(long301, 'a');
        type(screen, R.id.editId_feedbackDetail, new String(long301));
        assertEquals(screen.getString(R.string.FeedBackActivity_feedback_limit), ShadowToast.getTextOfLatestToast());

        // Six spaces pass the length rule; the server refuses them and the form stays open.
        type(screen, R.id.editId_feedbackDetail, "      ");
        assertEquals("Please write your feedback before you submit it.", submit(screen));
        assertFalse(screen.isFinishing());
        assertEquals("      ", ((EditText) screen.findViewById(R.id.editId_feedbackDetail)).getText().toString());
    }
}
