package com.ixtatec.assistant.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.googlepay.GooglePlayActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.account.AccountSession;
import com.ixtatec.assistant.sdk.account.activity.DonateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The donation list, started directly (nothing in the app opens it). */
@RunWith(BoxTestRunner.class)
public class DonatePageTest {

    @Test
    public void listShowsThenTapAsksLoginThenPayDialogStartsPlayPurchase() throws Exception {
        DonateActivity page = Robolectric.buildActivity(DonateActivity.class).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.cz);
        Idle.until(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView first = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fd);
        assertEquals("Buy us a coffee ($0.99)", first.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SignInPageTest.pickAccount(page, "player@example.com");
        Idle.until(() -> AccountSession.getInstance().isLoggedIn());
        Idle.until(() -> list.getAdapter().getItemCount() == 3);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy us a coffee ($0.99)", shadowOf(pay).getMessage().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GooglePlayActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
