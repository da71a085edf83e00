/*
 * Plays whole games through GameDriver. menu() resets static state and opens the mode menu. settle
 * and framesUntilPhase run frames until a condition holds or 600 frames pass, and click answers
 * the latest AlertDialog. Each test picks a mode by tapping buttons, shortens the waits by writing
 * JewelBoard's static timers, scores and counters, then checks the outcome in JewelBoard,
 * JewelMagicMenu or GameActivity. BoardRulesTest reuses settle and framesUntilPhase.
 */
package com.ralrozo.jewelmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 6 jobs 2-7, played through GameDriver as a user plays them. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
	/**
	 * Set by menu(). The static helpers take the driver as a parameter instead.
	 */
	GameDriver app;

	/** The app at the main menu, Play tapped. */
	GameDriver menu() {
		// each test starts as a fresh process: the intro loads this activity's buttons, AppContext names it
		GameRenderer.introStep = 0;
		AppContext.instance = null;
		GameActivity.dialogShowing = false;
		app = new GameDriver();
		// The intro gets up to 2000 frames to reach the menu, state 0.
		assertTrue(app.framesUntilState(0, 2000));
		app.frame();
		app.tap("newGameButton");
		return app;
	}

	/** Frames until the board is at rest (no fly-in, swap, clear, drop or move check running, no empty cell). */
	static boolean settle(GameDriver app) {
		// At about 16 ms a frame, 600 frames cap the wait near ten seconds. It returns false
		// rather than failing.
		for (int i = 0; i < 600; i++) {
			boolean full = true;
			// full turns false if any cell holds a negative type, such as the -1 of a removed
			// cell.
			for (int[] row : BoardRulesTest.types()) for (int t : row) full &= t >= 0;
			if (full && JewelBoard.getScreenState() == 2 && !JewelBoard.introFlightActive && !JewelBoard.swapAnimating && !JewelBoard.gemsFalling
					&& !JewelBoard.boardReady && !JewelBoard.endFlightActive && !JewelBoard.gameOver && !JewelBoard.isAnimating) return true;
			app.frame();
		}
		return false;
	}

	static boolean framesUntilPhase(GameDriver app, int phase) {
		// Returns false if the phase is not reached within 600 frames.
		for (int i = 0; i < 600 && JewelBoard.getScreenState() != phase; i++) app.frame();
		return JewelBoard.getScreenState() == phase;
	}

	/** Clicks a button of the latest dialog, which must show that text. */
	static void click(GameDriver app, String text, int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(text, d);
		assertTrue(d.isShowing());
		// The message must match exactly. The click runs the button's listener, and idle then lets
		// main-looper work posted by it complete.
		assertEquals(text, org.robolectric.Shadows.shadowOf(d).getMessage().toString());
		d.getButton(which).performClick();
		app.idle();
	}

	@Test
	public void classicSwapsClearLevelsGoOnAndTheNameStandsInHighScores() {
		menu().tap("classicButton");
		assertTrue(settle(app));
		assertEquals(10, JewelBoard.getGameMode());
		assertTrue(GameDriver.isActive(GameDriver.button("pauseButton")));
		int[] s = BoardRulesTest.findSwap(true);
		app.drag(s[0], s[1], s[2], s[3]);
		assertTrue(settle(app));
		assertTrue("a line scores", JewelBoard.classicScore > 0);
		assertTrue("a line counts towards the level", JewelBoard.levelClearCount >= 3);
		// Forcing the counter to its target makes the goal met without playing further swaps.
		JewelBoard.levelClearCount = JewelBoard.levelClearTarget;
		assertTrue("the reached goal ends the level", framesUntilPhase(app, 4));
		app.tap("nextButton");
		assertTrue(settle(app));
		assertEquals(2, JewelBoard.level);
		JewelBoard.livesLeft = 0;
		assertTrue("no life left ends the game", framesUntilPhase(app, 5));
		app.frames(3);
		// The name field shows once the game is over, and the score is read before the name is
		// submitted.
		assertEquals(View.VISIBLE, GameActivity.nameField.getVisibility());
		GameActivity.nameField.setText("Ann");
		int score = JewelBoard.classicScore;
		app.tap("submitNameButton");
		app.tap("scoreButton");
		app.tap("classicButton");
		assertEquals(30, JewelMagicMenu.getScreenId());
		// The submitted name and score are expected first in the classic high-score table.
		assertEquals("Ann", JewelMagicMenu.playerNames[0]);
		assertEquals(score, JewelMagicMenu.playerScores[0]);
	}

	@Test
	public void scorePanicDrainsTheScoreAndEndsAtMinusThousand() {
		menu().tap("scorePanicButton");
		assertTrue(settle(app));
		assertEquals(11, JewelBoard.getGameMode());
		// Moving the last penalty 3000 ms into the past makes the next frame take the score below
		// zero.
		JewelBoard.lastPenaltyTime -= 3000;
		app.frame();
		assertTrue("the score falls with time", JewelBoard.classicScore < 0);
		// A score of -1000 is expected to end the game (phase 5).
		JewelBoard.classicScore = -1000;
		assertTrue(framesUntilPhase(app, 5));
	}

	@Test
	public void timeAttackRunsTheChosenMinutesThenEnds() {
		menu().tap("timeAttackButton");
		assertEquals(10, JewelMagicMenu.getScreenId());
		app.tap("tenMinButton");
		assertTrue(settle(app));
		assertEquals(12, JewelBoard.getGameMode());
		// bonusLimit holds the chosen minutes, 10 here.
		assertEquals(10, JewelBoard.bonusLimit);
		// a run of four with a ready cell: three plain gems score 1 each, the ready cell 3
		int[] k = JewelBoard.levelGemTypes;
		for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) JewelBoard.cells[r][c].gemType = k[2 + (r + 2 * c) % 4];
		// Column 2 rows 2 to 4 and cell (5,3) hold k[0]. Swapping (5,2) with (5,3) makes a run of
		// four. Three plain gems at 1 each plus the ready cell's 3 gives the 6 asserted.
		JewelBoard.cells[2][2].gemType = JewelBoard.cells[3][2].gemType = JewelBoard.cells[4][2].gemType = JewelBoard.cells[5][3].gemType = k[0];
		JewelBoard.cells[3][2].ready = true;
		int before = JewelBoard.classicScore;
		app.drag(5, 2, 5, 3);
		// This waits up to 100 frames for the score to change before checking the difference.
		for (int i = 0; i < 100 && JewelBoard.classicScore == before; i++) app.frame();
		assertEquals(6, JewelBoard.classicScore - before);
		assertTrue(settle(app));
		// Moving the deadline back 61000 ms makes more than a minute pass, so bonusLimit goes from
		// 10 to 9.
		JewelBoard.deadlineTime -= 61000;
		app.frame();
		assertEquals("a minute passed", 9, JewelBoard.bonusLimit);
		JewelBoard.bonusLimit = 0;
		assertTrue(framesUntilPhase(app, 5));
	}

	@Test
	public void continuousPlaysLevelAfterLevel() {
		menu().tap("continuousButton");
		assertTrue(settle(app));
		assertEquals(13, JewelBoard.getGameMode());
		// Moving endTime back 20000 ms makes 20 seconds played, which the pause stores in
		// bonusLimit.
		JewelBoard.endTime -= 20000;
		app.frame();
		app.tap("pauseButton");
		assertEquals("a pause keeps the seconds played", 20, JewelBoard.bonusLimit);
		app.tap("resumeButton");
		assertTrue(settle(app));
		int[] s = BoardRulesTest.findSwap(true);
		app.drag(s[0], s[1], s[2], s[3]);
		assertTrue(settle(app));
		assertTrue(JewelBoard.classicScore > 0);
		JewelBoard.levelClearCount = JewelBoard.levelClearTarget;
		assertTrue(framesUntilPhase(app, 4));
		app.tap("nextButton");
		assertTrue(settle(app));
		assertEquals(2, JewelBoard.level);
	}

	@Test
	public void hintPauseAndShuffleInAGame() {
		menu().tap("classicButton");
		assertTrue(settle(app));
		app.tap("hintButton");
		int marked = 0;
		// The hint marks its cells by the exploding flag, so exactly two are counted.
		for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) if (JewelBoard.cells[r][c].exploding) marked++;
		assertEquals("the hint marks the two cells of a swap", 2, marked);
		assertEquals("a hint costs a life", 2, JewelBoard.livesLeft);
		assertTrue(settle(app));
		app.tap("pauseButton");
		assertEquals(3, JewelBoard.getScreenState());
		// Pausing saves the game, so the saved-state key becomes 1.
		assertEquals(1, GameActivity.gameStatePrefs.getInt("fruited2v1.0.0_cl_gamestate", 0));
		assertTrue(GameDriver.isActive(GameDriver.button("resumeButton")));
		app.tap("settingsButton");
		assertTrue(GameDriver.isActive(GameDriver.button("gameSoundToggle")));
		boolean music = GameActivity.musicEnabled;
		app.tap("gameSoundToggle");
		assertEquals(!music, GameActivity.musicEnabled);
		// Back leaves the settings and returns to the pause screen, where resume is tapped.
		app.back();
		app.tap("resumeButton");
		assertTrue(settle(app));
		BoardRulesTest.fillWithoutMoves();
		// Setting isAnimating makes the next frames run the move check on the moveless board,
		// which opens the shuffle dialog; its positive button shuffles.
		JewelBoard.isAnimating = true;
		app.frames(2);
		click(app, "No more moves left, Board will be shuffled ...", DialogInterface.BUTTON_POSITIVE);
		app.frames(2);
		assertTrue("the shuffled board has a move", JewelBoard.hasValidSwap());
		// The shuffle must leave at least one move and no ready-made line.
		assertFalse(JewelBoard.hasMatchOnBoard());
		int[] s = BoardRulesTest.findSwap(true);
		app.drag(s[0], s[1], s[2], s[3]);
		assertTrue(settle(app));
		assertTrue(JewelBoard.classicScore > 0);
		app.tap("pauseButton");
		app.tap("mainMenuButton");
		assertEquals(0, GameRenderer.getState());
	}

	@Test
	public void aSavedGameAsksToContinueYesRestoresNoStartsAnew() {
		menu().tap("classicButton");
		assertTrue(settle(app));
		int[][] saved = BoardRulesTest.types();
		// The chained assignment sets the score to 340 and keeps that value for the later
		// comparison.
		int score = JewelBoard.classicScore = 340;
		JewelBoard.bonusTotalC = 4;
		JewelBoard.bonusTotalD = 7;
		app.tap("pauseButton");
		app.tap("mainMenuButton");
		app.tap("newGameButton");
		app.tap("classicButton");
		// Yes must restore the score, both bonus totals and the exact grid.
		click(app, "Do you want to Continue saved Game?", DialogInterface.BUTTON_POSITIVE);
		assertTrue(settle(app));
		assertEquals(score, JewelBoard.classicScore);
		assertEquals("each saved total comes back under its own name", 4, JewelBoard.bonusTotalC);
		assertEquals(7, JewelBoard.bonusTotalD);
		assertTrue(Arrays.deepEquals(saved, BoardRulesTest.types()));
		app.tap("pauseButton");
		app.tap("mainMenuButton");
		app.tap("newGameButton");
		app.tap("classicButton");
		// No starts anew: score 0 at level 1.
		click(app, "Do you want to Continue saved Game?", DialogInterface.BUTTON_NEGATIVE);
		assertTrue(settle(app));
		assertEquals(0, JewelBoard.classicScore);
		assertEquals(1, JewelBoard.level);
		app.tap("pauseButton");
		app.tap("mainMenuButton");
		app.tap("newGameButton");
		app.tap("timeAttackButton");
		app.tap("fiveMinButton");
		assertTrue(settle(app));
		app.tap("pauseButton");
		app.tap("mainMenuButton");
		app.tap("newGameButton");
		app.tap("timeAttackButton");
		// In time attack, No leads back to the duration screen (id 10), not straight into a game.
		click(app, "Do you want to Continue saved Game?", DialogInterface.BUTTON_NEGATIVE);
		app.frame();
		assertEquals("time attack's No opens the duration screen", 10, JewelMagicMenu.getScreenId());
	}
}
