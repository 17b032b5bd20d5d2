package com.ixtatec.assistant.account;

import static com.ixtatec.assistant.account.AccountTab.pickAccount;
import static com.ixtatec.assistant.account.AccountTab.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.biz.other.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the "Me" tab with the account Android's chooser returns, and signing out. */
@RunWith(BoxTestRunner.class)
public class AccountSignInTest {

    /** The message ChargeVerifyTask gives when the server answers no user. */
    private static final String LOGIN_FAILED = "获取账户信息失败";
    private static final String STALE_TOKEN = "a-token-the-server-never-issued";

    private static String userName(MainTabActivity main) {
        return ((TextView) AccountTab.view(main).findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void tappingTheUserBoxSignsInWithTheChosenAccount() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        assertEquals(main.getString(R.string.AccountFragment_str_login), userName(main));

        AccountTab.signIn(main, "player@example.com");
        assertEquals("player", AccountSession.getInstance().getAccountName());
        assertEquals("player", userName(main));
    }

    @Test
    public void signingInStillWorksAfterTheMainScreenIsRecreated() throws Exception {
        ActivityController<MainTabActivity> controller = AccountTab.open();
        controller.recreate();
        MainTabActivity main = controller.get();
        AccountTab.idle();

        AccountTab.signIn(main, "player@example.com");
        assertEquals("player", userName(main));
    }

    @Test
    public void aClosedChooserOrARefusedAccountLeavesTheUserSignedOut() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        View userBox = AccountTab.view(main).findViewById(R.id.layId_userInfo);

        userBox.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        AccountTab.idle();
        assertFalse(AccountSession.getInstance().isLoggedIn());

        // A pick without an account name: the server signs nobody in.
        userBox.performClick();
        pickAccount(main, null);
        Idle.until(() -> LOGIN_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountSession.getInstance().isLoggedIn());
        assertEquals(main.getString(R.string.AccountFragment_str_login), userName(main));
    }

    @Test
    public void theExpiredTokenDialogSignsInAgain() throws Exception {
        AccountSession.getInstance().saveLogin("player", 0, STALE_TOKEN);
        MainTabActivity main = AccountTab.open().get();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        pickAccount(main, "player@example.com");

        Idle.until(() -> AccountSession.getInstance().isLoggedIn()
                && !STALE_TOKEN.equals(AccountSession.getInstance().getToken()));
        assertEquals("player", AccountSession.getInstance().getAccountName());
    }

    @Test
    public void theExpiredTokenDialogLogsOutOrAFailedSignInAgainDoes() throws Exception {
        AccountSession.getInstance().saveLogin("player", 0, STALE_TOKEN);
        AccountTab.open();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AccountSession.getInstance().isLoggedIn());

        ShadowAlertDialog.reset();
        AccountSession.getInstance().saveLogin("player", 0, STALE_TOKEN);
        MainTabActivity main = AccountTab.open().get();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        pickAccount(main, null);
        Idle.until(() -> LOGIN_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountSession.getInstance().isLoggedIn());
    }

    @Test
    public void logOffInSettingsClearsTheSessionAfterTheConfirmDialog() throws Exception {
        ActivityController<MainTabActivity> mainController = AccountTab.open();
        MainTabActivity main = mainController.get();
        AccountTab.signIn(main, "player@example.com");

        Intent open = AccountTab.tapRow(main, R.id.layId_setting);
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        View logOff = settings.findViewById(R.id.layoutId_log_off);
        assertEquals(View.VISIBLE, logOff.getVisibility());

        logOff.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.SettingActivity_logout),
                shadowOf(confirm).getTitle().toString());
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AccountSession.getInstance().isLoggedIn());

        logOff.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(AccountSession.getInstance().isLoggedIn());
        assertEquals(View.GONE, logOff.getVisibility());

        // Back on the Me tab, the user box asks to sign in again.
        mainController.pause().resume();
        assertEquals(main.getString(R.string.AccountFragment_str_login), userName(main));
    }
}
