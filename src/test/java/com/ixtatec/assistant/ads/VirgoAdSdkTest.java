package com.ixtatec.assistant.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.evbenix.ads.AdException;
import com.evbenix.ads.AdLoadListener;
import com.evbenix.ads.AdLoader2;
import com.evbenix.ads.formats.NativeAdItem;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The Virgo ad SDK (stack A): AdSdk.init at app start loads its show rules from the server; pages
 * are gated by them (AdShowChecker), and every load answers no fill.
 */
@RunWith(BoxTestRunner.class)
public class VirgoAdSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showRulesFromTheServerGateEachPage() throws Exception {
        AdLoader2 splash = new AdLoader2.AdLoaderBuilder(app, 1).build();
        Idle.until(splash::isRequestAllowed);
        assertFalse(new AdLoader2.AdLoaderBuilder(app, 10).build().canShowAd());

        // Page 1 protects new users for 30 minutes after install.
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.firstInstallTime = System.currentTimeMillis();
        assertFalse(splash.canShowAd());
        self.firstInstallTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31);
        assertTrue(splash.canShowAd());

        // Page 18 waits 30 s between two shows.
        AdLoader2 signIn = new AdLoader2.AdLoaderBuilder(app, 18).build();
        assertTrue(signIn.canShowAd());
        new NativeAdItem.Builder().setPageId(18).setSource(23).build().recordImpression();
        assertFalse(signIn.canShowAd());
    }

    @Test
    public void loadsAnswerNoFillOnTheErrorPath() throws Exception {
        Idle.until(new AdLoader2.AdLoaderBuilder(app, 18).build()::isRequestAllowed);
        AdException[] errors = new AdException[2];
        new AdLoader2.AdLoaderBuilder(app, 18).setListener(listener(errors, 0)).build().loadAds(app);
        new AdLoader2.AdLoaderBuilder(app, 10).setListener(listener(errors, 1)).build().loadAds(app);
        Idle.until(() -> errors[0] != null && errors[1] != null);

        assertEquals(AdException.ERROR_CODE_AD, errors[0].errorCode);
        assertEquals(AdException.ERROR_CODE_POLICY, errors[1].errorCode);
    }

    private static AdLoadListener listener(AdException[] errors, int slot) {
        return new AdLoadListener() {
            @Override
            public void onAdLoaded(List<NativeAdItem> ads) {
            }

            @Override
            public void onError(AdException e) {
                errors[slot] = e;
            }
        };
    }
}
