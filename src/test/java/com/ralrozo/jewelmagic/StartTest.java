/*
 * Runs the intro through to the main menu and checks that each of seven main-menu buttons is
 * active. It prints each screen reached and each button's position and size to standard output.
 */
package com.ralrozo.jewelmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the intro loads, then the main menu shows its buttons. README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void introLoadsThenMainMenuShows() {
		GameDriver app = new GameDriver();
		System.out.println("screen: intro (loading)");
		// Up to 2000 frames for the intro to reach state 0.
		assertTrue("the intro ends in the menu", app.framesUntilState(0, 2000));
		app.frame();
		System.out.println("screen: main menu (screen " + JewelMagicMenu.getScreenId() + ")");
		assertEquals(0, JewelMagicMenu.getScreenId());
		for (String name : new String[] {"newGameButton", "highscoresButton", "settingsMenuButton", "moreGamesButton",
				"infoButton", "achievementsButton", "leaderboardButton"}) {
			// Looks each button up by name; isActive must hold for it on screen 0.
			Jewel b = GameDriver.button(name);
			assertTrue(name, GameDriver.isActive(b));
			System.out.println("  " + name + " at " + b.x + "," + b.y + " size " + b.width + "x" + b.height);
		}
	}
}
