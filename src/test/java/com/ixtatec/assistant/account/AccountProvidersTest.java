package com.ixtatec.assistant.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.ixtatec.assistant.AppConstants;
import com.ixtatec.assistant.AppDataPaths;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.account.AccountSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The providers the game plugin and other box apps ask through ContentResolver.call. */
@RunWith(BoxTestRunner.class)
public class AccountProvidersTest {

    private static final Uri ACCOUNT_INFO =
            Uri.parse("content://com.ixtatec.assistant.toolbox.terra.account.AccountInfoProvider");
    private static final Uri SYNC_DATA =
            Uri.parse("content://com.ixtatec.assistant.toolbox.terra.syncdata.OutputSyncDataProvider");

    @Test
    public void accountInfoGivesTheSignedInAccountOnlyAndTheTrialStaysOver() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        ContentResolver plugin = main.getContentResolver();
        assertNull(plugin.call(ACCOUNT_INFO, "action_account_info", null, null));
        assertTrue(plugin.call(ACCOUNT_INFO, "action_trial_over", null, null).getBoolean("trialOver"));

        AccountTab.signIn(main, "player@example.com");
        Bundle account = plugin.call(ACCOUNT_INFO, "action_account_info", null, null);
        assertEquals("player", account.getString("accountName"));
        assertEquals(AccountSession.getInstance().getToken(), account.getString("token"));
        assertFalse(account.getString("token").isEmpty());
        assertTrue(plugin.call(ACCOUNT_INFO, "action_trial_over", null, null).getBoolean("trialOver"));
    }

    private static Bundle ask(ContentResolver resolver, String action, String pkg) {
        Bundle extras = new Bundle();
        extras.putString("action", action);
        extras.putString("package", pkg);
        extras.putInt("versionCode", 1);
        return resolver.call(SYNC_DATA, "sync", null, extras);
    }

    @Test
    public void syncDataOffersAndZipsTheGameDataItHolds() throws Exception {
        MainTabActivity main = AccountTab.open().get();
        ContentResolver otherBox = main.getContentResolver();
        assertNull(ask(otherBox, "action_check", AppConstants.terrariaPackage).getString("restore_name"));

        File world = new File(AppDataPaths.getAppDataPath(main, AppConstants.terrariaPackage), "Worlds/world1.wld");
        world.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(world)) {
            out.write("my world".getBytes(StandardCharsets.UTF_8));
        }
        Bundle offer = ask(otherBox, "action_check", AppConstants.terrariaPackage);
        assertEquals(main.getApplicationInfo().loadLabel(main.getPackageManager()).toString(),
                offer.getString("restore_name"));
        assertEquals(SYNC_DATA.getAuthority(), offer.getString("auth"));

        ParcelFileDescriptor data = ask(otherBox, "action_get_data", AppConstants.terrariaPackage).getParcelable("data");
        // Read as SyncDataHelper reads it (closing a ParcelFileDescriptor fails on the test JVM).
        ZipInputStream zip = new ZipInputStream(new FileInputStream(data.getFileDescriptor()));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("Worlds/world1.wld", entry.getName());
        assertEquals("my world", read(zip));
        assertNull(zip.getNextEntry());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
