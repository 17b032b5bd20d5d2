package com.ixtatec.assistant.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.HomeFragment;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.MaterialPackageFragment;
import com.ixtatec.assistant.ad.self.web.AdDetailActivity;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's own ad stack (C): the ad policy of each place loads from the server at app start, the
 * server serves its own (self) ads, and the screens show them as the place's policy says.
 */
@RunWith(BoxTestRunner.class)
public class OwnAdStackTest {

    private static final List<String> PLACE_6_ADS = Arrays.asList("Beginner's guide", "Join the community");

    @Test
    public void materialListShowsTheSelfAdOnThePolicysRowAndItsClickOpensTheAdPage() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = materialList(main);
        // The ad comes with the list's rows; the user scrolls down to the 4th row.
        Idle.until(() -> list.getAdapter().getItemCount() > 4);
        list.scrollToPosition(4);
        Idle.until(() -> adRow(list) != null);

        // Place 5: the ad goes on the 4th row, with the policy's action text, and no dialog covers the tab.
        assertNull(ShadowDialog.getLatestDialog());
        View row = adRow(list);
        assertEquals(3, list.getChildAdapterPosition(row));
        assertEquals("Beginner's guide", ((TextView) row.findViewById(R.id.gc)).getText().toString());
        assertEquals("Open", ((TextView) row.findViewById(R.id.kr)).getText().toString());

        row.findViewById(R.id.g_).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(System.getProperty("box.server") + "/pages/ad_self_guide.html", page.getStringExtra("EXTRA_PAGE_URL"));
        // The policy doesn't swap ads on click: 2 s later the clicked ad's row is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Idle.until(() -> adRow(list) == null);
    }

    @Test
    public void startTabAdDialogComesOnlyWithTheUsersToggleAndItsCloseAreaWorks() throws Exception {
        installGame();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.iq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        main.findViewById(R.id.o7).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String first = title(dialog);
        assertTrue(PLACE_6_ADS.contains(first));
        assertEquals("Open", ((TextView) dialog.findViewById(R.id.eh)).getText().toString());

        // Place 6 swaps the ad on click: the other ad takes its place, and the self ad's page opens.
        dialog.findViewById(R.id.eh).performClick();
        assertEquals(AdDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isShowing());
        assertNotEquals(first, title(dialog));
        assertTrue(PLACE_6_ADS.contains(title(dialog)));

        // The close area is the policy's 30 % of the header.
        View header = dialog.findViewById(R.id.el);
        View close = dialog.findViewById(R.id.em);
        assertEquals((int) (header.getLayoutParams().width * 0.3), close.getLayoutParams().width);
        assertEquals((int) (header.getLayoutParams().height * 0.3), close.getLayoutParams().height);
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    static void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.and.games505.Terraria";
        game.versionName = "1.3.0.7";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.ei)).getText().toString();
    }

    private static RecyclerView materialList(MainTabActivity main) throws Exception {
        final Fragment[] page = {null};
        Idle.until(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof HomeFragment) {
                    for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                        if (child instanceof MaterialPackageFragment && child.getView() != null) {
                            page[0] = child;
                        }
                    }
                }
            }
            return page[0] != null;
        });
        return (RecyclerView) page[0].getView().findViewById(R.id.ke);
    }

    /** The shown row that holds an ad, or null. */
    private static View adRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View ad = list.getChildAt(i).findViewById(R.id.g_);
            if (ad != null && ad.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
