package com.ixtatec.assistant.account;

import static com.ixtatec.assistant.account.AccountTab.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.AppDataPaths;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.other.SettingActivity;
import com.ixtatec.assistant.sdk.biz.other.WebViewActivity;
import com.ixtatec.assistant.utilities.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The Settings screen reached from the "Me" tab. */
@RunWith(BoxTestRunner.class)
public class AccountSettingsTest {

    private static SettingActivity openSettings(MainTabActivity main) {
        Intent open = AccountTab.tapRow(main, R.id.layId_setting);
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }

    private static void assertOpensPage(Intent page, String url, String title) {
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("requestUrl"));
        assertEquals(title, page.getStringExtra("title"));
    }

    @Test
    public void aboutUsAndDisclaimerOpenTheStoredPagesFiveStarStaysAndBackCloses() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        Idle.until(() -> AppSettings.getAboutUsUrl() != null);
        String server = System.getProperty("box.server");

        assertOpensPage(AccountTab.tapRow(main, R.id.layoutId_disclaimer),
                server + "/pages/disclaimer.html", main.getString(R.string.SettingActivity_str_disclaimer));

        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.layoutId_about_us).performClick();
        assertOpensPage(shadowOf(settings).getNextStartedActivity(),
                server + "/pages/about.html", settings.getString(R.string.SettingActivity_str_about_us));

        settings.findViewById(R.id.layoutId_five_star).performClick();
        AccountTab.idle();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.iv_setting_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theTwoTogglesAreSavedAndReadBack() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.tb_hide_image).performClick();
        settings.findViewById(R.id.tb_download_only_wifi).performClick();
        assertTrue(AppSettings.isHideImage());
        assertTrue(AppSettings.isDownloadOnlyWifi());

        // Opened again, each toggle starts from the stored "on": one tap turns it off.
        settings = openSettings(main);
        settings.findViewById(R.id.tb_hide_image).performClick();
        assertFalse(AppSettings.isHideImage());
        assertTrue(AppSettings.isDownloadOnlyWifi());
    }

    /** With "hide images" on, the app's picture call fetches nothing over the mobile network; off, it fetches. */
    @Test
    public void hiddenImagesAreNotFetchedOffWifi() throws Exception {
        SettingActivity settings = openSettings(AccountTab.open().get());
        ConnectivityManager network = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String url = System.getProperty("box.server") + "/files/content/icon_1.png";
        ImageView picture = new ImageView(settings);
        picture.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        ColorDrawable blank = new ColorDrawable(Color.GRAY);
        picture.setImageDrawable(blank);

        settings.findViewById(R.id.tb_hide_image).performClick();
        AppInviteContent.Builder.loadImage(settings, url, picture);
        AccountTab.idle();
        assertSame(blank, picture.getDrawable());

        settings.findViewById(R.id.tb_hide_image).performClick();
        AppInviteContent.Builder.loadImage(settings, url, picture);
        Idle.until(() -> picture.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void theUpgradeCheckOffersTheNewReleaseAndOpensTheStore() throws Exception {
        SettingActivity settings = openSettings(AccountTab.open().get());
        settings.findViewById(R.id.layoutId_upgrade).performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith("Version 1.3.2900 is out:"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer.getButton(DialogInterface.BUTTON_NEGATIVE));

        press(offer, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void dataTransferCopiesTheGameDataFromAnotherBoxApp() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.layoutId_data_transfer).performClick();
        AccountTab.idle();
        assertEquals(settings.getString(R.string.App_str_no_more_data), ShadowToast.getTextOfLatestToast());

        // The game and another box app holding its data are installed.
        install(AppConstants.terrariaPackage, null);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = OtherBoxProvider.AUTHORITY;
        provider.name = OtherBoxProvider.class.getName();
        install(OtherBoxProvider.PACKAGE, provider);
        Robolectric.buildContentProvider(OtherBoxProvider.class).create(provider);

        settings.findViewById(R.id.layoutId_data_transfer).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choose.isShowing());
        ListView offers = (ListView) choose.findViewById(R.id.q0);
        assertEquals(1, offers.getAdapter().getCount());
        choose.findViewById(R.id.q2).performClick();

        File world = new File(AppDataPaths.getAppDataPath(settings, AppConstants.terrariaPackage), "Worlds/world1.wld");
        Idle.until(world::isFile);
        assertEquals("my world", new String(Files.readAllBytes(world.toPath()), StandardCharsets.UTF_8));
    }

    private static void install(String packageName, ProviderInfo provider) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        if (provider != null) {
            provider.packageName = packageName;
            provider.applicationInfo = info.applicationInfo;
            info.providers = new ProviderInfo[]{provider};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Another box app on the device: it offers its copy of the game's data, one world, zipped. */
    public static class OtherBoxProvider extends ContentProvider {
        static final String PACKAGE = "com.example.otherbox";
        static final String AUTHORITY = PACKAGE + ".syncdata.OutputSyncDataProvider";

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("action_check".equals(extras.getString("action"))) {
                result.putString("restore_name", "Other Box");
                result.putString("auth", AUTHORITY);
            } else if ("action_get_data".equals(extras.getString("action"))) {
                try {
                    File zip = new File(getContext().getCacheDir(), "otherbox.zip");
                    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
                    out.putNextEntry(new ZipEntry("Worlds/world1.wld"));
                    out.write("my world".getBytes(StandardCharsets.UTF_8));
                    out.close();
                    result.putParcelable("data", ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
