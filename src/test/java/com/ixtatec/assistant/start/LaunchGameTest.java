package com.ixtatec.assistant.start;

import static com.ixtatec.assistant.start.StartTabDriver.GAME;
import static com.ixtatec.assistant.start.StartTabDriver.GAME_VERSION;
import static com.ixtatec.assistant.start.StartTabDriver.downloadedPack;
import static com.ixtatec.assistant.start.StartTabDriver.gameData;
import static com.ixtatec.assistant.start.StartTabDriver.gameUnpackedItsImages;
import static com.ixtatec.assistant.start.StartTabDriver.image;
import static com.ixtatec.assistant.start.StartTabDriver.installGame;
import static com.ixtatec.assistant.start.StartTabDriver.openStartTab;
import static com.ixtatec.assistant.start.StartTabDriver.pick;
import static com.ixtatec.assistant.start.StartTabDriver.runSplash;
import static com.ixtatec.assistant.start.StartTabDriver.tapStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixtatec.assistant.BoxTestRunner;
import com.ixtatec.assistant.sandbox.common.LauncherActivity;
import com.ixtatec.assistant.sdk.MainTabActivity;
import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start button applies the chosen pack and starts the game through the splash. */
@RunWith(BoxTestRunner.class)
public class LaunchGameTest {

    @Test
    public void startAppliesTheChosenPackAndLaunchesTheGame() throws Exception {
        installGame();
        downloadedPack(51, "Forest", GAME_VERSION, 1);
        MainTabActivity main = openStartTab();

        Intent splash = tapStart(main);
        assertEquals(LauncherActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(GAME, splash.getStringExtra("com.melvabex.sandbox.package"));
        Intent game = runSplash(splash);
        assertEquals(GAME + ".Main", game.getComponent().getClassName());
        assertTrue(game.hasCategory(Intent.CATEGORY_LAUNCHER));

        gameUnpackedItsImages();
        pick(main, "Forest");
        assertEquals(GAME, runSplash(tapStart(main)).getPackage());
        assertEquals("pack Forest", image("Item_1.png"));

        // Back to the default: the game's own images come back from the backup of its APK.
        pick(main, main.getString(R.string.f8));
        assertEquals(GAME, runSplash(tapStart(main)).getPackage());
        assertEquals("original", image("Item_1.png"));
    }

    @Test
    public void aPackThatCannotBeAppliedDoesNotStartTheGame() throws Exception {
        installGame();
        File forest = downloadedPack(52, "Forest", GAME_VERSION, 0);
        MainTabActivity main = openStartTab();
        runSplash(tapStart(main));
        pick(main, "Forest");

        // The game has not unpacked its images yet.
        assertNull(tapStart(main));
        assertFalse(new File(gameData(), "Images").exists());

        // The pack file went away after it was chosen.
        gameUnpackedItsImages();
        assertTrue(forest.delete());
        assertNull(tapStart(main));
        assertEquals("original", image("Item_1.png"));
    }
}
