package com.ixtatec.assistant.account;

import static com.ixtatec.assistant.account.AccountTab.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.UpgradeInfoLoader;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.other.SettingActivity;
import com.ixtatec.assistant.upgrade.activity.SelfUpgradeActivity;
import com.melvabex.sdk.business.upgrade.bean.UpgradeInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The upgrade offer of Settings and the in-app self-upgrade. */
@RunWith(BoxTestRunner.class)
public class AccountUpgradeTest {

    private static SettingActivity openSettings() throws Exception {
        Intent open = AccountTab.tapRow(AccountTab.open().get(), R.id.layId_setting);
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }

    private static void installedVersion(SettingActivity settings, int versionCode) {
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName())
                .versionCode = versionCode;
    }

    @Test
    public void aDeclinedOfferWaitsADayButAForcedOneCannotBeDeclined() throws Exception {
        SettingActivity settings = openSettings();
        View upgradeRow = settings.findViewById(R.id.layoutId_upgrade);
        upgradeRow.performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(offer, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());

        // Asked again the same day: the declined offer is not shown again.
        upgradeRow.performClick();
        Thread.sleep(800);
        AccountTab.idle();
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

        // Below the release's minimum version the offer is forced: no cancel, and it stays open.
        installedVersion(settings, 90);
        upgradeRow.performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(forced, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + settings.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(forced.isShowing());
    }

    private static SelfUpgradeActivity startSelfUpgrade(SettingActivity settings) throws Exception {
        UpgradeInfo info = (UpgradeInfo) new UpgradeInfoLoader(settings).loadInBackground();
        SelfUpgradeActivity.start3(settings, info);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SelfUpgradeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelfUpgradeActivity.class, next).setup().get();
    }

    @Test
    public void selfUpgradeDownloadsTheOfferedApkAndRefusesOneThatIsNotThisApp() throws Exception {
        SettingActivity settings = openSettings();
        SelfUpgradeActivity upgrade = startSelfUpgrade(settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.ft)).getText().toString()
                .startsWith("Version 1.3.2900 is out:"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fx).getVisibility());

        // The server's file is an APK of another package, unsigned: it is downloaded, then refused.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "GG大玩家v1.3.2900.apk");
        apk.getParentFile().mkdirs(); // a device has its Downloads folder
        TextView progress = (TextView) dialog.findViewById(R.id.fw);
        dialog.findViewById(R.id.fu).performClick();
        Idle.until(() -> upgrade.getString(R.string.f3).equals(progress.getText().toString()));
        assertEquals(upgrade.getString(R.string.c4), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertFalse(apk.exists());

        // Ignore closes the dialog and the activity.
        dialog.findViewById(R.id.fx).performClick();
        AccountTab.idle();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void aForcedSelfUpgradeHasNoIgnoreAndAnUpToDateAppGetsNoOffer() throws Exception {
        SettingActivity settings = openSettings();
        installedVersion(settings, 90);
        SelfUpgradeActivity forced = startSelfUpgrade(settings);
        assertFalse(forced.isFinishing());
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fx).getVisibility());

        installedVersion(settings, 119);
        assertTrue(startSelfUpgrade(settings).isFinishing());
    }

    @Test
    public void aForcedSelfUpgradeCannotBeBackedOutOf() throws Exception {
        SettingActivity settings = openSettings();
        installedVersion(settings, 90);
        SelfUpgradeActivity forced = startSelfUpgrade(settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed();
        AccountTab.idle();
        assertTrue(dialog.isShowing());
        assertFalse(forced.isFinishing());
    }
}
