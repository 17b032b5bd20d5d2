package com.ixtatec.assistant.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.biz.other.NoAdDialogActivity;
import com.ixtatec.assistant.sdk.biz.other.NoAdServiceActivity;
import com.ixtatec.assistant.utilities.AppSettings;
import com.ixtatec.assistant.widgets.AdCloseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

@RunWith(BoxTestRunner.class)
public class NoAdDialogTest {

    /**
     * Signing in on the Account tab loads the dialog config from /box/commodity/get_list; an
     * ad slot opens the dialog for its page with AdCloseDialog.show(Activity, int), and the dialog
     * answers its caller with result codes.
     */
    @Test
    public void anAdSlotOpensTheDialogConfiguredForItsPage() throws Exception {
        MainTabActivity main = signedInOnTheMeTab("ad.watcher@example.com");
        Idle.until(() -> AppSettings.getDialogConfig(1) != null);

        NoAdDialogActivity dialog = openDialogForPage(main, 1);
        assertEquals("Tired of ads?", ((TextView) dialog.findViewById(R.id.txtId_title)).getText().toString());
        assertEquals("Remove the ads for 30 days for just $0.99.",
                ((TextView) dialog.findViewById(R.id.txtId_detail)).getText().toString().trim());

        // The link to the no-ads service passes the page id on as a String.
        dialog.findViewById(R.id.txtId_to_no_ad_service).performClick();
        Intent service = shadowOf(dialog).getNextStartedActivity();
        assertEquals(NoAdServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("1", service.getStringExtra("pageId"));

        // Closing answers 1001 (closed without buying).
        dialog.findViewById(R.id.txtId_close).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(1001, shadowOf(dialog).getResultCode());

        // A page with no configured goods has nothing to offer: the dialog closes at once.
        NoAdDialogActivity none = openDialogForPage(main, 99);
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }

    /** Signs in with the account the chooser returns from the Me tab's user box, which loads the goods. */
    static MainTabActivity signedInOnTheMeTab(String account) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ir).performClick();
        Idle.until(() -> main.findViewById(R.id.layId_userInfo) != null);
        main.findViewById(R.id.layId_userInfo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
        return main;
    }

    private static NoAdDialogActivity openDialogForPage(MainTabActivity main, int pageId) {
        AdCloseDialog.show(main, pageId);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, open.requestCode);
        assertEquals(pageId, open.intent.getIntExtra("pageId", -1));
        return Robolectric.buildActivity(NoAdDialogActivity.class, open.intent).setup().get();
    }
}
