package com.ixtatec.assistant.ad.self.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.ixtatec.assistant.toolbox.terra.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.ixtatec.assistant.BoxTestRunner;

@RunWith(BoxTestRunner.class)
public class AdDetailActivityTest {

    @Test
    public void startOpensThePageInItsWebView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdDetailActivity.start(host, "http://127.0.0.1/ad/page.html");
        Intent started = shadowOf(host).getNextStartedActivity();

        AdDetailActivity activity = Robolectric.buildActivity(AdDetailActivity.class, started).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.e6);
        assertEquals("http://127.0.0.1/ad/page.html", shadowOf(webView).getLastLoadedUrl());
    }
}
