package com.ixtatec.assistant.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.gallery.GalleryActivity;
import com.ixtatec.assistant.terrariabox.modResource.detail.ResourceDetailActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(BoxTestRunner.class)
public class GalleryTest {

    @Test
    public void screenshotsOpenInTheGalleryToSwipeSaveAndSetAsWallpaper() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        ResourceDetailActivity detail = ResourceDetailTest.openDetail(HomeTab.open(), "Forest Remix");
        RecyclerView shots = (RecyclerView) detail.findViewById(R.id.l1);
        shots.getChildAt(0).findViewById(R.id.kh).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());

        final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        assertEquals("1", text(gallery, R.id.i4));
        assertEquals("2", text(gallery, R.id.i5));
        View pager = gallery.findViewById(R.id.i7);
        HomeTab.drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
        assertEquals("2", text(gallery, R.id.i4));

        // Saving keeps the page shown now: the second screenshot.
        gallery.findViewById(R.id.i6).performClick();
        final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TerraBox/shot_2.png");
        Idle.until(() -> app.getString(R.string.home_image_saved, saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(458, saved.length());

        gallery.findViewById(R.id.i8).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.i0) != null);
        Dialog wallpaper = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) wallpaper.findViewById(R.id.i0)).getText().toString().matches("\\d+ \\* \\d+"));
        wallpaper.findViewById(R.id.i2).performClick();
        Idle.until(() -> app.getString(R.string.hj).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(GalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }
}
