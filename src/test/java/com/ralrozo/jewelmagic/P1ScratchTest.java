package com.ralrozo.jewelmagic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P1ScratchTest {
	static void dump(String t) {
		StringBuilder b = new StringBuilder(t + " phase=" + JewelBoard.getCellSize() + " mode=" + JewelBoard.gameMode + " score=" + JewelBoard.classicScore
				+ " flags p" + JewelBoard.paused + " a3" + JewelBoard.animating3 + " go" + JewelBoard.gameOver + " ac" + JewelBoard.animatingClear + " br" + JewelBoard.boardReady + " a4" + JewelBoard.animating4 + " bl" + JewelBoard.boardLocked + " hs" + JewelBoard.hintShown + " dr" + JewelBoard.dragging + " igo" + JewelBoard.isGameOver + " bonusActive" + JewelBoard.bonusActive + "\n");
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) b.append(String.format("%3d", JewelBoard.cells[r][c] == null ? -99 : JewelBoard.cells[r][c].gemType));
			b.append('\n');
		}
		System.out.println(b);
	}

	@Test
	public void explore() {
		GameDriver app = new GameDriver();
		app.framesUntilState(0, 2000);
		app.frame();
		app.tap("newGameButton");
		System.out.println("screen " + JewelMagicMenu.getScreenId());
		app.frame();
		app.tap("classicButton");
		System.out.println("state " + GameRenderer.gameState);
		for (int i = 0; i < 30; i++) { app.frame(); if (i % 5 == 0) dump("f" + i); }
		app.drag(0, 0, 0, 1);
		for (int i = 0; i < 60; i++) { app.frame(); if (i % 10 == 0) dump("s" + i); }
	}
}
