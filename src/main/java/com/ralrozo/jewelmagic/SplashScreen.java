/*
 * Spreads startup loading over successive frames, with each update call doing the work of one
 * stage. Stages 1, 3, 5 and 10 do real work, and the other stages only advance, which spaces that
 * work across frames. Stage 14 hands control to updateSubStage, which preloads the menu and the
 * engine's buttons, waits five frames and then sets GameRenderer.introStep to 3. render draws the
 * logo, dot and tag and derives a progress percent from the stage.
 */
package com.ralrozo.jewelmagic;

import engine.GameSession;
import render.SpriteDraw;
import board.Fonts;
import board.SoundManager;
import board.Sprites;

public class SplashScreen {
		
	private Sprites screen;
	/**
	 * Runs from 1 to 14 and then stays at 14; subStage matters only at stage 14.
	 */
	private int stage;
	private int subStage;
	private int counter;

	private final int stage1 = 1;
	private final int stage2 = 2;
	private final int stage3 = 3;
	private final int stage4 = 4;
	private final int stage5 = 5;
	private final int stage6 = 6;
	private final int stage7 = 7;
	private final int stage8 = 8;
	private final int stage9 = 9;
	private final int stage10 = 10;
	private final int stage11 = 11;
	private final int stage12 = 12;
	private final int stage13 = 13;
	private final int stage14 = 14;

	private final int subStage1 = 1;
	private final int subStage2 = 2;
	private final int subStage3 = 3;
	private final int subStage4 = 4;
	private final int subStage5 = 5;
	private final int subStage6 = 6;
	private final int subStage7 = 7;

	public SplashScreen() {
		stage = stage1;
		subStage = subStage1;
		counter = 0;
	}

	/* Last loading stage: preload menu and engine, then wait a few frames before starting the game */
	private void updateSubStage() {
		// The first sub-stage runs once: it resets the counter and does the heavy preloading.
		if (subStage == subStage1) {
			counter = 0;
			JewelMagicMenu.preloadTextures();
			GameActivity.gameEngine.createButtons();
			subStage = subStage2;
		} else if (subStage == subStage2) {
			// Sub-stage 2 jumps straight to 7, so sub-stages 3 to 6 never run.
			subStage = subStage7;
		} else if (subStage == subStage7 && ++counter >= 5) {
			counter = 5;
			subStage = subStage7;
			stage = stage14;
			GameRenderer.introStep = 3;
		}
	}

	public void update() {
		/* Do some load work */
		switch (stage) {
		case stage1:
			GameSession.setup();
			Fonts.load();
			stage++;
			break;
		case stage2:
			stage++;
			break;
		case stage3:
			/* Create the screen and notify the UI handler */
			screen = new Sprites();
			// Posted to the UI handler, so service setup runs on the handler's thread rather than
			// in this call.
			GameActivity.uiHandler.sendEmptyMessage(GameActivity.MSG_INIT_SERVICES);
			stage++;
			break;
		case stage4:
			stage++;
			break;
		case stage5:
			SoundManager.init();
			stage++;
			break;
		case stage6:
			stage++;
			break;
		case stage7:
			stage++;
			break;
		case stage8:
			stage++;
			break;
		case stage9:
			stage++;
			break;
		case stage10:
			// Fills the scale that Jewel.onTouch reads, so it runs before any jewel can be
			// touched.
			Jewel.initScale();
			stage++;
			break;
		case stage11:
			stage++;
			break;
		case stage12:
			stage++;
			break;
		case stage13:
			stage++;
			break;
		case stage14:
			stage = stage14;
			updateSubStage();
			break;
		default:
			break;
		}
	}

	public void render() {
		// Before stage 14, stage 10 shows 30 percent. At stage 14, sub-stage 1 gives 57 and
		// sub-stage 2 gives 64, and sub-stage 7 is pinned to 100.
		int percent = stage*3;
		if(stage >= stage14) {
			percent = (subStage*7)+50;
			if(subStage >= subStage7){
				percent = 100;
			} 
		}

		float[] logoBounds = SpriteDraw.drawSpriteEntry(R.drawable.logonotdot, false,
				Sprites.emptyImage.screenX(130.0f), Sprites.emptyImage.screenY(90.0f), Sprites.emptyImage.scaledWidth(160),
				Sprites.emptyImage.scaledHeight(105), 0, 0, 1, 1, 0.5f, 0.5f);
        // The dot sits 6.8 percent of the drawn logo width to the right of the logo's x, and 40
        // percent down its height.
        float dotX = logoBounds[0] + logoBounds[2] * 0.068f;
        float logoY = logoBounds[1];
        float logoHeight = logoBounds[3];
        float dotHeight = Sprites.emptyImage.scaledHeight(85);

        float dotY = logoY + 0.4f * logoHeight;

		SpriteDraw.drawSpriteEntry(R.drawable.dot, true, dotX, dotY, 12, 12, 0.5f, 1.0f);
		// The tag sits 90 percent of the logo height below the logo's y.
		SpriteDraw.drawSpriteEntry(R.drawable.tag, false, Sprites.emptyImage.screenX(130.0f), logoY+logoHeight*0.90f, Sprites.emptyImage.scaledWidth(160), Sprites.emptyImage.scaledHeight(16), 0, 0, 1, 1, 1, 0.5f, 0.5f);
		// Loading has finished only when the percent reaches 100, which requires sub-stage 7.
		if(percent == 100){
			JewelMagicMenu.getScreenId();
		}
	}
}
