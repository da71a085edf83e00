/*
 * Plays menu paths end to end through a GameDriver, checking screen ids and static game state
 * after each tap or Back. Each test starts from startApp, so it begins on main menu screen 0 after
 * a full intro. Menu, board and settings state live in static fields of JewelMagicMenu,
 * GameRenderer, JewelBoard and GameActivity, so a test clears a flag before the step that must set
 * it. The settings test restarts the app and relies on the toggles having stored their values.
 */
package com.ralrozo.jewelmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import board.MoreGamesOverlay;

/** The menu jobs of issue 6, each played through taps and Back as a user plays it. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * Replaced whenever a test restarts the app through startApp.
	 */
	GameDriver app;

	@Before
	public void start() {
		app = startApp();
	}

	/** A fresh start, as in a new process: the intro runs again and the new activity is the app's context. */
	static GameDriver startApp() {
		// These statics outlive the previous driver; resetting introStep makes the intro play from
		// its beginning.
		GameRenderer.introStep = 0;
		AppContext.instance = null;
		GameDriver app = new GameDriver();
		// Fails the test if the intro does not reach state 0, the menu state, within the
		// 2000-frame bound.
		assertTrue(app.framesUntilState(0, 2000));
		app.frame();
		return app;
	}

	@Test
	public void selectScreenChoiceIsTheTimeAttackBoard() {
		app.tap("newGameButton");
		app.tap("timeAttackButton");
		app.tap("selectScreenButton");
		// The select-screen choice is screen 101.
		assertEquals(101, JewelMagicMenu.getScreenId());
		// A tap at 150,250 on screen 101 picks level 4.
		app.tap(150, 250);
		assertEquals(4, GameRenderer.getSelectedLevel());
		// Back keeps the picked level, so the five-minute game started next uses it.
		app.back();
		app.tap("fiveMinButton");
		app.frames(5);
		assertEquals(1, GameRenderer.getState());
		// The background id for the active colorSet must match the one for set 4, so the picked
		// level sets the board's look.
		assertEquals("board background", JewelBoard.backgroundIds[4], JewelBoard.backgroundIds[JewelBoard.colorSet]);
	}

	@Test
	public void myPhoneTabListsTheLocalScoresOfEachMode() {
		// Keys join a fixed prefix, a mode tag and name0 or score0 for the top slot; tag index 2,
		// "ta5", stores name "Pta5" with score 102.
		SharedPreferences.Editor scores = app.activity.getSharedPreferences("scorePref", 0).edit();
		String[] tags = {"cl", "sp", "ta5", "ta10", "ta30"};
		for (int i = 0; i < tags.length; i++) {
			scores.putString("fruited2v1.0.0_" + tags[i] + "name0", "P" + tags[i]).putLong("fruited2v1.0.0_" + tags[i] + "score0", 100 + i);
		}
		// commit writes at once, so the entries exist before a list screen reads them.
		scores.commit();
		app.tap("highscoresButton");
		app.tap("localHighscoreButton");
		String[] buttons = {"classicButton", "scorePanicButton", "fiveMinButton", "tenMinButton", "thirtyMinButton"};
		// Screen ids matched by index to buttons and tags: classic 30, score panic 31, then the
		// three time-attack lengths 320, 321 and 323.
		int[] lists = {30, 31, 320, 321, 323};
		for (int i = 0; i < buttons.length; i++) {
			// The time-attack lengths sit one screen deeper, behind Time Attack, so those rounds
			// also need the second Back below.
			if (i >= 2) app.tap("timeAttackButton");
			// Cleared first so the assert after the tab tap shows the My Phone tab set it.
			JewelMagicMenu.useLocalScores = false;
			app.tap(buttons[i]);
			app.tap("myPhoneTabButton");
			assertEquals(lists[i], JewelMagicMenu.getScreenId());
			assertTrue(JewelMagicMenu.useLocalScores);
			assertEquals("P" + tags[i], JewelMagicMenu.playerNames[0]);
			assertEquals(100 + i, JewelMagicMenu.playerScores[0]);
			app.back();
			if (i >= 2) app.back();
		}
		assertEquals(3, JewelMagicMenu.getScreenId());
	}

	@Test
	public void settingsTogglesChangeTheirFlagsAndSurviveARestart() {
		app.tap("settingsMenuButton");
		assertEquals(2, JewelMagicMenu.getScreenId());
		for (String toggle : new String[] {"gameSoundToggle", "specialSoundToggle", "onlineUpdateToggle", "plainModeToggle"}) {
			app.tap(toggle);
		}
		assertFalse(GameActivity.isMusicEnabled() || GameActivity.isSoundEnabled() || GameActivity.isOnlineUpdateEnabled());
		assertTrue(GameActivity.isPlainModeEnabled());
		// Sets the flags in memory to the opposite values, so after the restart only the stored
		// values can explain the checks.
		GameActivity.musicEnabled = GameActivity.soundEnabled = GameActivity.onlineUpdateEnabled = true;
		GameActivity.plainModeEnabled = false;
		app = startApp();
		assertFalse(GameActivity.isMusicEnabled() || GameActivity.isSoundEnabled() || GameActivity.isOnlineUpdateEnabled());
		assertTrue(GameActivity.isPlainModeEnabled());
		app.tap("settingsMenuButton");
		app.tap("plainModeToggle");
		assertFalse(GameActivity.isPlainModeEnabled());
	}

	@Test
	public void helpScrollsAboutScrollsAndInfoLeadsToThem() {
		app.tap("infoButton");
		assertEquals(5, JewelMagicMenu.getScreenId());
		app.tap("helpButton");
		app.tap("gamePlayButton");
		assertEquals(502, JewelMagicMenu.getScreenId());
		// An upward drag of 100 pixels: press at y 400, move to y 300, release there.
		app.touch(0, 160, 400);
		app.touch(2, 160, 300);
		app.touch(1, 160, 300);
		app.frames(3);
		assertTrue("game play help scrolls", JewelMagicMenu.helpScrollPos < 0);
		app.back();
		app.tap("gameModeButton");
		assertEquals(501, JewelMagicMenu.getScreenId());
		// Two Backs go from the game-mode help 501 to help 50, then to info 5.
		app.back();
		app.back();
		app.tap("aboutButton");
		assertEquals(51, JewelMagicMenu.getScreenId());
		// Only frames run, with no touch, so a lower aboutScrollY shows the about text scrolls on
		// its own.
		float y = JewelMagicMenu.aboutScrollY;
		app.frames(5);
		assertTrue("about scrolls by itself", JewelMagicMenu.aboutScrollY < y);
		app.back();
		assertEquals(5, JewelMagicMenu.getScreenId());
	}

	@Test
	public void backOnMainMenuOpensExitScreenWhoseButtonsCancelOrEnd() {
		app.back();
		assertEquals(100, JewelMagicMenu.getScreenId());
		app.tap(GameRenderer.exitCancelButton);
		assertEquals(0, JewelMagicMenu.getScreenId());
		// Back on the menu reopens the exit screen; Back with the overlay shown closes only the
		// overlay, and the exit button then finishes the activity.
		app.back();
		app.tap(GameRenderer.moreIgtButton);
		assertTrue(MoreGamesOverlay.isShown());
		app.back();
		assertFalse(MoreGamesOverlay.isShown());
		app.tap(GameRenderer.exitButton);
		assertTrue(app.activity.isFinishing());
	}
}
