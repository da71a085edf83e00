/*
 * Tests the board rules by driving the app through GameDriver into a classic game at rest, then
 * writing JewelBoard's static cells, timers and counters before running frames. types snapshots
 * the gem grid as an 8x8 int array. findSwap and line search that snapshot for swaps, and
 * fillWithoutMoves writes a board with no move. JewelBoard's fields are static and shared between
 * tests, so every test begins with classic() to reset and rebuild the game.
 */
package com.ralrozo.jewelmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The board rules the playing jobs rest on, through JewelBoard as the program drives it. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

	/**
	 * Fails through assertTrue if the menu (state 0) is not reached within 2000 frames or the new
	 * board does not settle. On success it returns a classic game at rest.
	 */
	static GameDriver classic() {
		// each test starts as a fresh process: the intro loads this activity's buttons, AppContext names it
		GameRenderer.introStep = 0;
		AppContext.instance = null;
		GameActivity.dialogShowing = false;
		GameDriver app = new GameDriver();
		assertTrue(app.framesUntilState(0, 2000));
		app.frame();
		app.tap("newGameButton");
		app.tap("classicButton");
		assertTrue(GamePlayTest.settle(app));
		return app;
	}

	static int[][] types() {
		int[][] g = new int[8][8];
		// The values are copied into a new array, so later edits to the cells do not change a
		// snapshot already taken.
		for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) g[r][c] = JewelBoard.cells[r][c].gemType;
		return g;
	}

	/** The first neighbour swap that makes a line (or, with false, that makes none). */
	static int[] findSwap(boolean makesLine) {
		int[][] g = types();
		// d = 0 pairs a cell with its right neighbour and d = 1 with the one below, so each
		// adjacent pair is tried once. For example, (2,3) with d = 1 gives (3,3).
		for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) for (int d = 0; d < 2; d++) {
			int r2 = r + d, c2 = c + 1 - d;
			// Pairs off the board, and cells whose type is 15 or more, are never tried.
			if (r2 > 7 || c2 > 7 || g[r][c] >= 15 || g[r2][c2] >= 15) continue;
			int t = g[r][c]; g[r][c] = g[r2][c2]; g[r2][c2] = t;
			boolean m = line(g, r, c) || line(g, r2, c2);
			// Swapping back restores the copy, so every later pair is tested against the unchanged
			// grid.
			t = g[r][c]; g[r][c] = g[r2][c2]; g[r2][c2] = t;
			if (m == makesLine) return new int[] {r, c, r2, c2};
		}
		return null;
	}

	/**
	 * n counts the horizontal run through (r,c) and m the vertical run, each starting at 1 for the
	 * cell itself. Two equal types to the left and none to the right give n = 3, so the result is
	 * true.
	 */
	static boolean line(int[][] g, int r, int c) {
		int t = g[r][c], n = 1, m = 1;
		for (int x = c - 1; x >= 0 && g[r][x] == t; x--) n++;
		for (int x = c + 1; x < 8 && g[r][x] == t; x++) n++;
		for (int y = r - 1; y >= 0 && g[y][c] == t; y--) m++;
		for (int y = r + 1; y < 8 && g[y][c] == t; y++) m++;
		return n >= 3 || m >= 3;
	}

	/** A board of 2x2 tiles of four colours: no line and no swap that makes one. */
	static void fillWithoutMoves() {
		// Index (r%2)*2 + c%2 gives 0, 1, 2 and 3 for (0,0), (0,1), (1,0) and (1,1), repeated
		// every two rows and columns. Only levelGemTypes[0..3] appear.
		for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++)
			JewelBoard.cells[r][c].gemType = JewelBoard.levelGemTypes[(r % 2) * 2 + c % 2];
	}

	@Test
	public void aSwapThatMakesALineClearsCascadesAndScoresOneThatMakesNoneIsUndone() {
		GameDriver app = classic();
		int[] none = findSwap(false);
		int[][] before = types();
		app.drag(none[0], none[1], none[2], none[3]);
		assertTrue(GamePlayTest.settle(app));
		assertTrue("the swap is undone", Arrays.deepEquals(before, types()));
		assertEquals(0, JewelBoard.classicScore);

		int[] k = JewelBoard.levelGemTypes;
		// The background uses only k[2..5]. Moving right adds 2 mod 4 and moving down adds 1, so
		// no two neighbours match and the background holds no line. For example, (0,0) is k[2],
		// (0,1) is k[4] and (1,0) is k[3].
		for (int r = 0; r < 8; r++) for (int c = 0; c < 8; c++) JewelBoard.cells[r][c].gemType = k[2 + (r + 2 * c) % 4];
		// column 2 rows 3-4 and row 5 col 3 hold A: the swap (5,2)-(5,3) makes a vertical line; B drops onto B B in row 5
		JewelBoard.cells[3][2].gemType = k[0];
		JewelBoard.cells[4][2].gemType = k[0];
		JewelBoard.cells[5][3].gemType = k[0];
		JewelBoard.cells[2][2].gemType = k[1];
		JewelBoard.cells[5][0].gemType = k[1];
		JewelBoard.cells[5][1].gemType = k[1];
		app.drag(5, 2, 5, 3);
		assertTrue("cleared, cascaded and refilled", GamePlayTest.settle(app));
		// Three cells from the vertical line plus three from the cascade make at least 6.
		assertTrue("the line and the cascade count", JewelBoard.levelClearCount >= 6);
		assertTrue(JewelBoard.classicScore > 0);
	}

	@Test
	public void aSwappingCellStaysOutOfTheGridWhenALaterCellRepaintsIt() {
		GameDriver app = classic();
		// With the cell flagged removed, the next frame writes -1 into board for it.
		JewelBoard.cells[0][0].removed = true;
		app.frame();
		assertEquals(-1, JewelBoard.board[0][0]);
		// the swap hides the cell again each frame; this frame a cell further on changes
		JewelBoard.cells[0][0].removed = true;
		// This picks a type other than the cell's current one, so (7,7) changes in this frame.
		JewelBoard.cells[7][7].gemType = JewelBoard.levelGemTypes[JewelBoard.cells[7][7].gemType == JewelBoard.levelGemTypes[0] ? 1 : 0];
		app.frame();
		assertEquals(-1, JewelBoard.board[0][0]);
	}

	@Test
	public void theMoveTimerTakesALifeWhileAMoveIsLeftAndAsksToShuffleWhenNone() {
		GameDriver app = classic();
		// A deadline equal to the current time expires the move timer within the next frames, so
		// exactly one life is expected to go, leaving 2.
		JewelBoard.timerDeadline = JewelBoard.currentTime;
		app.frames(2);
		assertEquals(2, JewelBoard.livesLeft);
		fillWithoutMoves();
		assertFalse(JewelBoard.hasValidSwap());
		JewelBoard.timerDeadline = JewelBoard.currentTime;
		app.frames(2);
		assertEquals("no life is taken without a move", 2, JewelBoard.livesLeft);
		// With no move left, the expiry opens the shuffle prompt instead of taking a life.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aReachedGoalWaitsForTheBoardToRestThenEndsTheLevelAndNoLifeEndsTheGame() {
		GameDriver app = classic();
		// gemsFalling stays true, so the met goal must not start the end flight yet.
		JewelBoard.gemsFalling = true;
		JewelBoard.levelClearCount = JewelBoard.levelClearTarget;
		app.frames(3);
		assertFalse("not while gems fall", JewelBoard.endFlightActive);
		JewelBoard.gemsFalling = false;
		// Once the gems stop falling, the level is expected to end in phase 4 with no life lost.
		assertTrue(GamePlayTest.framesUntilPhase(app, 4));
		assertEquals(3, JewelBoard.livesLeft);
		app.tap("nextButton");
		assertTrue(GamePlayTest.settle(app));
		// After Next, the saved-state key holds 1. When no lives are left, phase 5 follows and the
		// key falls back to 0.
		assertEquals(1, GameActivity.gameStatePrefs.getInt("fruited2v1.0.0_cl_gamestate", 0));
		JewelBoard.livesLeft = 0;
		assertTrue(GamePlayTest.framesUntilPhase(app, 5));
		assertEquals("the saved game is dropped", 0, GameActivity.gameStatePrefs.getInt("fruited2v1.0.0_cl_gamestate", 0));
	}
}
