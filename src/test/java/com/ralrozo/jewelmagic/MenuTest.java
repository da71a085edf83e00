/*
 * Checks the rules the menu jobs rest on: where a touch counts for a button, the screen Back leads
 * to from each menu screen, and that each screen draws only sprites SpriteDraw has loaded.
 * DrawnSprites shadows SpriteDraw.drawSpriteEntry, records each id and passes the call to the real
 * method through SpriteDrawReflector, so drawing still happens. The drawing test then compares the
 * recorded ids with SpriteDraw's sprites map, read through the same reflector. The Config
 * instruments package render so the shadow can take the place of the static method.
 */
package com.ralrozo.jewelmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import render.SpriteDraw;

/** The rules the menu jobs rest on: button touches, Back on each screen, and what each screen draws. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "render", shadows = MenuTest.DrawnSprites.class)
public class MenuTest {
	GameDriver app;

	@Before
	public void start() {
		app = MenuJobsTest.startApp();
	}

	@Test
	public void touchInsideActiveButtonReachesItsActionOnly() {
		Jewel settings = GameDriver.button("settingsMenuButton");
		// Scales the button width by the x factor scaleCoords gives for (1, 1); half of that is
		// the distance from x, the centre, to either edge. Width 80 with factor 1.5 gives 60, so a
		// tap at x + 62 misses and one at x + 58 hits.
		float halfWidth = settings.width * SpriteDraw.scaleCoords(1, 1)[0] / 2;
		app.tap(settings.x + halfWidth + 2, settings.y);
		assertEquals("outside the button", 0, JewelMagicMenu.getScreenId());
		// A press inside followed by a release outside must not fire the button.
		app.touch(0, settings.x, settings.y);
		app.frame();
		app.touch(1, settings.x + halfWidth + 2, settings.y);
		app.frame();
		assertEquals("down inside, up outside", 0, JewelMagicMenu.getScreenId());
		// selectScreenButton is not active on the main menu, so a tap at its place must change
		// nothing.
		app.tap(GameDriver.button("selectScreenButton"));
		assertEquals("inactive button", 0, JewelMagicMenu.getScreenId());
		app.tap(settings.x + halfWidth - 2, settings.y);
		assertEquals("inside the button", 2, JewelMagicMenu.getScreenId());
	}

	@Test
	public void backOnEachMenuScreenGoesWhereOnBackPressedSays() {
		// Each pair is a screen id and the screen Back must lead to from it.
		int[][] fromTo = {{0, 100}, {100, 0}, {1, 0}, {2, 0}, {5, 0}, {503, 0}, {3, 503}, {10, 1}, {101, 10},
				{30, 3}, {31, 3}, {32, 3}, {320, 32}, {321, 32}, {323, 32}, {50, 5}, {501, 50}, {502, 50}, {51, 5}};
		for (int[] step : fromTo) {
			JewelMagicMenu.setScreenId(step[0]);
			// Both flags are reset each step, so the checks below show that Back itself set them.
			JewelMagicMenu.useLocalScores = false;
			JewelMagicMenu.aboutScrollPaused = true;
			app.frame();
			app.back();
			assertEquals("Back on " + step[0], step[1], JewelMagicMenu.getScreenId());
			// Back on the online lists 30 and 321 switches to the local scores.
			if (step[0] == 30 || step[0] == 321) assertTrue("online list falls back to local", JewelMagicMenu.useLocalScores);
			if (step[0] == 51) assertFalse("about scroll runs again", JewelMagicMenu.aboutScrollPaused);
		}
	}

	@Test
	public void everyMenuScreenDrawsOnlyLoadedTextures() {
		int[] screens = {0, 1, 2, 3, 5, 10, 30, 31, 32, 50, 51, 100, 101, 320, 321, 323, 501, 502, 503};
		// Each screen is drawn with local and with online scores, since the lists differ between
		// the two.
		for (boolean local : new boolean[] {true, false}) {
			for (int screen : screens) {
				JewelMagicMenu.setScreenId(screen);
				JewelMagicMenu.useLocalScores = local;
				DrawnSprites.drawn.clear();
				app.frames(2);
				// Ids drawn that have no entry in the sprites map.
				Set<Integer> missing = new HashSet<>(DrawnSprites.drawn);
				missing.removeAll(reflector(SpriteDrawReflector.class).getSprites().keySet());
				assertTrue("screen " + screen + " draws unloaded " + missing, missing.isEmpty());
				// The screen must draw something, or an empty record would pass the check above.
				assertFalse("screen " + screen + " draws", DrawnSprites.drawn.isEmpty());
			}
		}
	}

	/** Records the ids SpriteDraw.drawSpriteEntry is asked to draw. */
	@Implements(value = SpriteDraw.class, isInAndroidSdk = false)
	public static class DrawnSprites {
		/**
		 * Shared by all calls; the test clears it before each screen.
		 */
		static final Set<Integer> drawn = new HashSet<>();

		@Implementation
		protected static float[] drawSpriteEntry(int id, boolean referenceSpace, float... params) {
			drawn.add(id);
			// The @Direct call reaches the real method, so recording does not change what is drawn
			// or returned.
			return reflector(SpriteDrawReflector.class).drawSpriteEntry(id, referenceSpace, params);
		}
	}

	@ForType(SpriteDraw.class)
	interface SpriteDrawReflector {
		@Static @Direct
		float[] drawSpriteEntry(int id, boolean referenceSpace, float... params);

		/**
		 * Reads SpriteDraw's static field sprites, the map of loaded sprite ids.
		 */
		@Static @org.robolectric.util.reflector.Accessor("sprites")
		Map<Integer, ?> getSprites();
	}
}
