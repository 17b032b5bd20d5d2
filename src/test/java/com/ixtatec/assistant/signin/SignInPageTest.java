package com.ixtatec.assistant.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily sign-in page, started directly (nothing in the app opens it). */
@RunWith(BoxTestRunner.class)
public class SignInPageTest {

    static void pickAccount(Activity activity, String name) {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, chooser.requestCode);
        Intent picked = new Intent();
        picked.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        picked.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
    }

    @Test
    public void signedOutUserLogsInThenSignsOnceADayForCoins() throws Exception {
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickAccount(page, "player@example.com");

        TextView button = (TextView) page.findViewById(R.id.mr);
        Idle.until(() -> page.getString(R.string.e1).equals(button.getText().toString()));
        assertTrue(AccountSession.getInstance().isLoggedIn() && button.isEnabled());

        button.performClick();
        Idle.until(() -> "Signed in: +5 coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("125", ((TextView) page.findViewById(R.id.n3)).getText().toString());
        Idle.until(() -> page.getString(R.string.e3).equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertTrue(((TextView) page.findViewById(R.id.mq)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }
}
