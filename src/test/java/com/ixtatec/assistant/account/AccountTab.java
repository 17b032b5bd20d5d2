package com.ixtatec.assistant.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.WelcomeActivity;
import com.ixtatec.assistant.sdk.account.AccountFragment;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.utilities.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The user's way to the "Me" tab and the account chooser, shared by the account tests. */
final class AccountTab {

    private AccountTab() {
    }

    /** Starts the app at its launcher, accepts the disclaimer and chooses the "Me" tab. */
    static ActivityController<MainTabActivity> open() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Idle.until(() -> AppSettings.getDisclaimerUrl() != null);
        welcome.findViewById(R.id.qd).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, next).setup();
        main.get().findViewById(R.id.ir).performClick();
        idle();
        return main;
    }

    static View view(MainTabActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** Taps a row of the Me tab and returns the screen it asks for. */
    static Intent tapRow(MainTabActivity main, int row) {
        view(main).findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Answers the account chooser the activity started (request 0) as the user's pick would. */
    static void pickAccount(Activity activity, String name) {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, chooser.requestCode);
        Intent picked = new Intent();
        if (name != null) {
            picked.putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
        }
        picked.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
    }

    /** Signs in through the user box of the Me tab. */
    static void signIn(MainTabActivity main, String account) throws Exception {
        view(main).findViewById(R.id.layId_userInfo).performClick();
        pickAccount(main, account);
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
    }

    /** Taps a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
