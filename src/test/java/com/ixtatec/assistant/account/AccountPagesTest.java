package com.ixtatec.assistant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.WelcomeActivity;
import com.ixtatec.assistant.sdk.biz.other.ContributeActivity;
import com.ixtatec.assistant.sdk.biz.other.WebViewActivity;
import com.ixtatec.assistant.utilities.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The Contribute screen and the two web pages open what they are given. */
@RunWith(BoxTestRunner.class)
public class AccountPagesTest {

    /** Shows the page the intent asks for: loads its URL, shows its title, and back closes it. */
    private static void assertShowsPage(Class<? extends Activity> screen, Intent open,
                                        int web, int title, int back) {
        Activity page = Robolectric.buildActivity(screen, open).setup().get();
        assertEquals(open.getStringExtra("requestUrl"), shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl());
        assertEquals(open.getStringExtra("title"), ((TextView) page.findViewById(title)).getText().toString());
        page.findViewById(back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMeTabsWebPageLoadsTheUrlItIsGiven() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        Intent open = AccountTab.tapRow(main, R.id.layoutId_disclaimer);
        assertEquals(System.getProperty("box.server") + "/pages/disclaimer.html", open.getStringExtra("requestUrl"));
        assertShowsPage(WebViewActivity.class, open, R.id.web, R.id.txtId_title, R.id.txtId_back);
    }

    @Test
    public void theWelcomeDisclaimerPageLoadsTheUrlItIsGiven() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Idle.until(() -> AppSettings.getDisclaimerUrl() != null);
        welcome.findViewById(R.id.qc).performClick();
        Intent open = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AppSettings.getDisclaimerUrl(), open.getStringExtra("requestUrl"));
        assertShowsPage(com.ixtatec.assistant.sdk.WebViewActivity.class, open, R.id.hu, R.id.mx, R.id.q5);
    }

    /** Opened as the Me tab's Contribute row opens it (the row stays hidden for now, see the report). */
    @Test
    public void contributeShowsTheAddressAndTappingItWritesAMailToIt() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        Idle.until(() -> AppSettings.getAboutUsUrl() != null);
        main.findViewById(R.id.ip).performClick();
        main.findViewById(R.id.ir).performClick();
        assertEquals(View.VISIBLE, AccountTab.view(main).findViewById(R.id.layId_contribute).getVisibility());
        Intent open = AccountTab.tapRow(main, R.id.layId_contribute);
        ContributeActivity contribute = Robolectric.buildActivity(ContributeActivity.class, open).setup().get();
        TextView tip = (TextView) contribute.findViewById(R.id.textId_contribute_tip);
        String address = contribute.getString(R.string.ContributeActivity_mail_tip2);
        assertEquals(contribute.getString(R.string.ContributeActivity_my_contribute_tip) + address,
                tip.getText().toString());

        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tip);
        Intent mail = shadowOf(contribute).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + address, mail.getDataString());
        assertEquals(contribute.getString(R.string.ContributeActivity_my_contribute),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        contribute.findViewById(R.id.iv_setting_back).performClick();
        assertTrue(contribute.isFinishing());
    }
}
