package com.ixtatec.assistant.start;

import static com.ixtatec.assistant.start.StartTabDriver.GAME_VERSION;
import static com.ixtatec.assistant.start.StartTabDriver.downloadedPack;
import static com.ixtatec.assistant.start.StartTabDriver.gameData;
import static com.ixtatec.assistant.start.StartTabDriver.installGame;
import static com.ixtatec.assistant.start.StartTabDriver.openStartTab;
import static com.ixtatec.assistant.start.StartTabDriver.pick;
import static com.ixtatec.assistant.start.StartTabDriver.tapStart;
import static com.ixtatec.assistant.start.StartTabDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.Idle;
import com.ixtatec.assistant.sandbox.common.LauncherActivity;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.sdk.startmotor.bean.DownloadInfo.DataBean.GameListBean;
import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.AppSettings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Start tab (StartFragment, layout cw). */
@RunWith(BoxTestRunner.class)
public class StartTabTest {

    @Test
    public void tabShowsWhetherTheGameIsInstalled() throws Exception {
        ActivityController<MainTabActivity> tab = StartTabDriver.startTab();
        MainTabActivity main = tab.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.of).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.oj).getVisibility());
        // The game versions the server offers for download.
        Idle.until(() -> main.findViewById(R.id.oi).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.oh)).getAdapter().getItemCount());

        // The user gets the game from the store and comes back to the box.
        tab.pause().stop();
        installGame();
        tab.restart().start().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.of).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.oj).getVisibility());
        assertEquals("Terraria", text(main, R.id.o0));
        assertEquals(GAME_VERSION, text(main, R.id.o1));
    }

    @Test
    public void downloadedPacksAreListedAndOneIsPickedOnceTheGameRan() throws Exception {
        installGame();
        File forest = downloadedPack(41, "Forest", GAME_VERSION, 1);
        downloadedPack(42, "Snow.v2", "1.2.4", 1);
        MainTabActivity main = openStartTab();
        ListView list = (ListView) main.findViewById(R.id.oe);
        assertEquals(ListView.CHOICE_MODE_SINGLE, list.getChoiceMode());
        assertEquals(3, list.getAdapter().getCount());
        String none = main.getString(R.string.f8);
        assertEquals(none, text(main, R.id.ob));

        // Before the game has run once, its files are not there: the pick is refused.
        pick(main, "Forest");
        assertEquals(main.getString(R.string.gb), ShadowToast.getTextOfLatestToast());
        assertEquals(none, text(main, R.id.ob));

        assertNotNull(tapStart(main));
        // A pack made for another game version asks to change the version instead.
        pick(main, "Snow");
        Dialog versions = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.gs), ((TextView) versions.findViewById(R.id.l9)).getText().toString());
        versions.findViewById(R.id.la).performClick();
        assertFalse(versions.isShowing());
        assertEquals(none, text(main, R.id.ob));

        pick(main, "Forest");
        assertEquals("Forest", text(main, R.id.ob));
        assertEquals(forest.getAbsolutePath(), AppInviteContent.Builder.getSelectedPackPath());
        assertEquals("Forest", ((GameListBean) list.getAdapter().getItem(list.getCheckedItemPosition())).getName());
    }

    @Test
    public void radioMenuToggleCreatesAndRemovesTheMarkerAndCompatToggleIsKept() throws Exception {
        installGame();
        MainTabActivity main = openStartTab();
        File marker = new File(gameData(), "Functions/radioMenuTransport");

        main.findViewById(R.id.o_).performClick();
        assertTrue(marker.isDirectory());
        main.findViewById(R.id.o_).performClick();
        assertFalse(marker.exists());

        main.findViewById(R.id.o7).performClick();
        assertTrue(AppInviteContent.Builder.isCompatMode());
        main.findViewById(R.id.o7).performClick();
        assertFalse(AppInviteContent.Builder.isCompatMode());
    }

    @Test
    public void optionsPopupShowsTheOptionInfoFromTheServer() throws Exception {
        installGame();
        MainTabActivity main = openStartTab();
        Idle.until(() -> AppSettings.getOptionDes() != null);

        main.findViewById(R.id.o2).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("Tips", ((TextView) options.findViewById(R.id.nn)).getText().toString());
        assertEquals("Back up your worlds before you apply a material pack.",
                ((TextView) options.findViewById(R.id.no)).getText().toString());
        options.findViewById(R.id.i2).performClick();
        assertFalse(options.isShowing());
    }

    @Test
    public void tipIsShownUntilTheGameHasBeenStartedThreeTimes() throws Exception {
        installGame();
        MainTabActivity main = openStartTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nw).getVisibility());
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(LauncherActivity.class, tapStart(main)).setup();
        }

        MainTabActivity again = openStartTab();
        assertEquals(View.GONE, again.findViewById(R.id.nw).getVisibility());
    }
}
