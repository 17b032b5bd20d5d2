package com.ixtatec.assistant.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.googlepay.GooglePlayActivity;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.biz.other.NoAdDialogActivity;
import com.ixtatec.assistant.sdk.biz.other.NoAdServiceActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(BoxTestRunner.class)
public class NoAdServiceTest {

    /** Account tab "Remove ads" -> goods list -> buy: login first, then Google Play answers unpaid. */
    @Test
    public void removeAdsListsTheGoodsAndBuyingLogsInThenFailsUnpaid() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ir).performClick();
        Idle.until(() -> main.findViewById(R.id.layId_noad_service) != null);
        main.findViewById(R.id.layId_noad_service).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NoAdServiceActivity.class.getName(), open.getComponent().getClassName());

        NoAdServiceActivity service = Robolectric.buildActivity(NoAdServiceActivity.class, open).setup().get();
        ListView list = (ListView) service.findViewById(R.id.list_no_ad_service);
        Idle.until(() -> list.getAdapter().getCount() == 3);
        assertTrue(((TextView) service.findViewById(R.id.txtId_detail)).getText().toString().startsWith("Buy once and the ads go away"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("No ads for 30 days", text(row, R.id.txtId_title));
        assertEquals("Removes the ads from the video list and the start screen for 30 days.", text(row, R.id.txtId_detail));
        TextView original = (TextView) row.findViewById(R.id.txtId_original_price);
        assertEquals("$1.99", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$0.99", text(row, R.id.txtId_discount_price));

        // The discount price opens the purchase dialog for this item, for result 1000.
        row.findViewById(R.id.txtId_discount_price).performClick();
        ShadowActivity.IntentForResult dialogIntent = shadowOf(service).getNextStartedActivityForResult();
        assertEquals(1000, dialogIntent.requestCode);
        NoAdDialogActivity dialog = Robolectric.buildActivity(NoAdDialogActivity.class, dialogIntent.intent).setup().get();
        assertEquals("Tired of ads?", ((TextView) dialog.findViewById(R.id.txtId_title)).getText().toString());

        // Not signed in: the buy button asks to sign in and opens the account chooser.
        dialog.findViewById(R.id.txtId_qq_pay).performClick();
        Idle.until(() -> ShadowToast.showedToast(dialog.getString(R.string.AccountFragment_str_please_login)));
        ShadowActivity.IntentForResult chooser = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(0, chooser.requestCode);
        shadowOf(dialog).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "window.shopper@example.com")
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());

        // Signed in: PayManager takes the "gp" route to Google Play, which has no billing here.
        dialog.findViewById(R.id.txtId_qq_pay).performClick();
        Intent play = shadowOf(dialog).getNextStartedActivity();
        assertEquals(GooglePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("box_noads_month", play.getStringExtra("id"));
        Robolectric.buildActivity(GooglePlayActivity.class, play).setup();
        Idle.until(() -> ShadowToast.showedToast(dialog.getString(R.string.ContributeActivity_str_failed)));
        assertFalse(dialog.isFinishing());

        // Billing unavailable: the game's owned-mods file lists the three mods, none owned.
        File idJson = new File(Environment.getExternalStorageDirectory(), "Android/data/" + AppConstants.terrariaPackage + "/files/idJson");
        Idle.until(() -> idJson.length() > 0);
        JSONArray mods = new JSONArray(new String(Files.readAllBytes(idJson.toPath()), StandardCharsets.UTF_8));
        assertEquals(3, mods.length());
        for (int i = 0; i < mods.length(); i++) {
            assertFalse(mods.getJSONObject(i).getBoolean("isOwned"));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
