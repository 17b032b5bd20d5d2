package com.ixtatec.assistant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.LocalResourceFragment;
import com.ixtatec.assistant.MaterialPackageFragment;
import com.ixtatec.assistant.sdk.startmotor.activity.DownloadManagerActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(BoxTestRunner.class)
public class LocalResourcesTest {

    @Test
    public void aDownloadedPackIsListedAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeTab tab = HomeTab.open();
        tab.signIn();
        HomeTab.installGame("1.3.0.7");
        MaterialPackageFragment packs = (MaterialPackageFragment) tab.show("Material packs");
        final RecyclerView packList = (RecyclerView) packs.getView().findViewById(R.id.ke);
        Idle.until(() -> HomeTab.row(packList, R.id.h5, "Desert Night") != null);
        HomeTab.row(packList, R.id.h5, "Desert Night").findViewById(R.id.p3).performClick();
        final File pack = new File(Environment.getExternalStorageDirectory(), "Android/data/"
                + app.getPackageName() + "/files/desert_night.zip");
        Idle.until(() -> pack.length() == 199 && HomeTab.row(packList, R.id.h5, "Desert Night").findViewById(R.id.p4).isShown());

        // Start tab -> download manager -> its "downloaded" page.
        tab.main.findViewById(R.id.iq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab.main.findViewById(R.id.nu).performClick();
        Intent manager = shadowOf(tab.main).getNextStartedActivity();
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class, manager).setup().get();
        ViewPager pages = (ViewPager) downloads.findViewById(R.id.nj);
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        LocalResourceFragment local = null;
        for (android.support.v4.app.Fragment page : downloads.getSupportFragmentManager().getFragments()) {
            if (page instanceof LocalResourceFragment) {
                local = (LocalResourceFragment) page;
            }
        }
        final RecyclerView list = (RecyclerView) local.getView().findViewById(R.id.om);
        Idle.until(() -> HomeTab.row(list, R.id.p0, "Desert Night") != null);
        View row = HomeTab.row(list, R.id.p0, "Desert Night");

        row.findViewById(R.id.oy).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.local_delete_material), ((TextView) ask.findViewById(R.id.nl)).getText().toString());
        ask.findViewById(R.id.nm).performClick();
        assertFalse(ask.isShowing());
        Idle.until(() -> HomeTab.row(list, R.id.p0, "Desert Night") == null);
        // The pack's row on the Home tab offers the download again.
        Idle.until(() -> HomeTab.row(packList, R.id.h5, "Desert Night").findViewById(R.id.p3).isShown());
    }
}
