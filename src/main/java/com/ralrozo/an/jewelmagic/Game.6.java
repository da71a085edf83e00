/*
 * Draws every frame of the match-three board and its overlays from static state shared across all
 * methods, and builds the starting board. doDraw switches on nState: while the level is not loaded
 * it fades in a loading caption, and afterwards it draws the 8x8 grid of 40-pixel cells, runs the
 * swap, drop, disappear and creature steps, then the loading, closing and pause overlays and the
 * floating score. initializeArray fills pCellData from the level's probability table and re-rolls
 * cells to break up runs of three. loadingScreen moves each cell toward its target and then resets
 * all cell state. doPause draws the level-over or game-over summary and hands share text to the
 * activity's handler.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.FloatMath;

public class Game {
	/**
	 * Speed of the rising score text: each frame it rises (StartFrame - lastFrame) / 100 * 2
	 * pixels, so a 50-unit frame gap gives 1 pixel.
	 */
	public static final float PointsTotalTime = 100.0f;
	public static final float PointsVal = 2.0f;
	/**
	 * Loading-screen step per frame is (StartFrame - lastFrame) / 20 * 3.5 pixels, so a 40-unit
	 * gap gives 7 pixels; loadingScreen caps the step at 10.
	 */
	public static final float LoadingScreenTotalTime = 20.0f;
	public static final float LoadingScreenVal = 3.5f;
	/**
	 * Upper bound of the loop in loadingScreen that kills particles, so blastPartArr must hold at
	 * least this many entries.
	 */
	static private final int TOT_BPARTICLES_INARR = 300; // Total Number of Particles
	static LevData[] pLevelData;
	public static int nLevWorm, nLevMonk, nLevRock, nLevSqrl, nRally, nCurrentLevLimit, nLimit, nLife;
	static int nLevDataIdx, nTimeOut;
	private static String hzText;

	
	public static long MonkeyAnmTicCount, StartFrame;
	static boolean bOpenDB;
	
	static Context context;
	static Bundle data;

	public static int OrgX, OrgY;
	public static boolean bAnimation, bClosingScreen, bDisappaer, bLevLoaded, bLevelOverText, bLoadingScreen,
			bMonkeyAnimation, bMovFlag, bPaused, bSqurrielAnimation, bsetHints;
	static Bitmap background;
	static BlastParticleInfo[] blastPartArr;
	public static long dLastCombinationTicCount, dTimeAttackTicCount, lastFrame, startTimeOut;
	public static float fPointX, fPointY, fProgBarX;
	private static float fProgTexX;
	public static IGT_DrawCanvas gameTex;
	static int nBackGrndTexIdx;
	public static int nGameMode, nPeakScore, nState, nTolMonk, nTolRally, nTolRock, nTolSqrl, nTolWorm, score;
	private static String pTextScore;
	static CellData[][] pCellData;
	static int[] pTexture;
	public static int i, j;
	static int[] nLevFruitIdx;
	static int i1;
	static int nLoadingTextAlpha;
	private static boolean bClosed;
	

	public static void doDraw()
	{
		switch (nState)
		{
		case Fr2Constants.STATE_ACTIVE:
			// Until bLevLoaded is set, only the option background and the fading caption are
			// drawn, and no cell data is read.
			if(!bLevLoaded)
			{
				gameTex.draw_AnimSprite(R.drawable.fr2_optionbg,0,0,320,480);
				
				// The shifted colour expression evaluates to opaque white; the fade comes from
				// nLoadingTextAlpha, passed as its own argument.
				gameTex.drawtext("Loading Level ...", 90, 250, 20,
						(255 & 0xFF) << 24 | (255 & 0xFF) << 16
						| (255 & 0xFF) << 8 | (255 & 0xFF),nLoadingTextAlpha,true);
				// Alpha rises by 10 per frame and is clamped at 255; the else branch resets it to
				// 100, so later loads start part-visible.
				nLoadingTextAlpha+=10;
				if(nLoadingTextAlpha>255)
					nLoadingTextAlpha=255;

			}
			else
			{
				nLoadingTextAlpha=100;
				int x = OrgX;
				int y = OrgY;
				drawBG(nBackGrndTexIdx);
				if(nGameMode==Fr2Constants.MODE_GAME_CLASSIC)
					drawLife();
				
				drawHints();
				
				// Rows advance y and columns advance x by 40 pixels from OrgX, OrgY.
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						
							//draw fruits
						if ((!bLoadingScreen && !bClosingScreen && !bLevelOverText)
								&& (bAnimation == false)
								&& (pCellData[i][j].bRotate == false)
								&& (pCellData[i][j].idx >= 0) && (!pCellData[i][j].bExtraAnm)
								&& (pCellData[i][j].bSwap == false)
								&& (pCellData[i][j].bSelect == false)
								&& (pCellData[i][j].idx != 30)
								&& (pCellData[i][j].idx != 31)
								&& (pCellData[i][j].idx != 32)
								&& (pCellData[i][j].idx != 33)
								&& (pCellData[i][j].idx != 16)
								&& (pCellData[i][j].idx != 17)
								&& (pCellData[i][j].idx != 15)) {
							// Idle path: with no overlay and no animation, a cell is drawn at its
							// fixed grid slot unless it is rotating, swapping, selected, in its
							// entry animation, empty, or one of the listed indices.
							drawFruit(pCellData[i][j].idx, x, y, 40, 40);
						}
						// Animation path: while bAnimation runs and nothing is disappearing, cells
						// are drawn at their own PosX, PosY, and cells marked bDrop are skipped.
						if ((!bLoadingScreen && !bClosingScreen && !bLevelOverText)
									&& (bAnimation) && (bDisappaer == false)
									&& (pCellData[i][j].idx >= 0)
									&& (pCellData[i][j].bRotate == false)
									&& (pCellData[i][j].bDrop == false)
									&& (!pCellData[i][j].bExtraAnm)
									&& (pCellData[i][j].idx != 30)
									&& (pCellData[i][j].idx != 31)
									&& (pCellData[i][j].idx != 32)
									&& (pCellData[i][j].idx != 33)
									&& (pCellData[i][j].idx != 16)
									&& (pCellData[i][j].idx != 17)
									&& (pCellData[i][j].idx != 15)) {
								drawFruit(pCellData[i][j].idx,
										pCellData[i][j].PosX,
										pCellData[i][j].PosY, 40, 40);
							}
							x += 40;
							// bSelect is cleared for each cell once the checks above have read it,
							// so it hides the cell only in the frame where it was set.
							pCellData[i][j].bSelect = false;
					
					}
					// Reset x to the left edge before the next row.
					x = OrgX;
					y += 40;
				}
				//===============================================
				//disable some part while loading, animating
				if (!bLoadingScreen && !bClosingScreen && !bLevelOverText) {
					// A pending swap is animated only when no drop is running.
					if (bMovFlag == true && bAnimation == false)
						SwapAnimation();

					if (bAnimation == true && bDisappaer == false) {
						// While cells drop, the timeout is pushed to StartFrame plus the level
						// limit times 1000 plus 1000; a limit of 30 gives 31000 units past the
						// frame.
						startTimeOut = (StartFrame) + nCurrentLevLimit * 1000
								+ 1000;
						DropAnimation();
					}

					if (bDisappaer == true) {
						startTimeOut = StartFrame + nCurrentLevLimit * 1000
								+ 1000;
						DisappaerAnimation();
					}

					// Creature and jewel steps and blasts run only when no loading, closing or
					// level-over overlay is shown.
					processMonkey();
					processSquirrel();
					processWorm();
					AnimateJems();
					drawBlast();

				}
				// The selection is skipped once bClosed is set; the progress bar after it is drawn
				// on every loaded frame, its width fProgBarX and texture span fProgTexX.
				if (!bClosed)
					drawSelection();
				{
				gameTex.draw_AnimSprite(
						R.drawable.pbar_diamond,
						73,409,fProgBarX,11,0,0, fProgTexX,1);				
				}
				if (bMonkeyAnimation)
					AnimateMonkey();
				if (bSqurrielAnimation)
					AnimateSquirrel();
				if (bLoadingScreen)
					loadingScreen();
				if (bClosingScreen){
					
					closingScreen();
					
				}
				// When paused, the background is drawn again over the board.
				if (bPaused)
					drawBG(nBackGrndTexIdx);
				
				
				// Score text and special text come last so they sit on top of every other layer.
				drawPoints();
				drawSplText();
				drawSplHints();
				
			}
			break;

		case Fr2Constants.STATE_PAUSED:
			doPause();
			break;

		case Fr2Constants.STATE_PAUSED_LevelUp:
					
			// Level-up sets both flags before the shared pause screen is drawn.
			bLevelOverText = true;
			bPaused = true;
			doPause();
				
			break;
		case Fr2Constants.STATE_PAUSED_GameOver:
			doPause();
				
			break;

		}
	}
	static void drawPoints()
	{
		int ColorNum = Color.argb(255, 240, 220, 10);
		int ColorBlack = Color.argb(255,0,0,0);
			
		// Nothing is drawn for an empty score text; pTextScore must be non-null here.
		if (pTextScore.length() > 0) {
			// With a 50-unit frame gap the text rises 50 / 100 * 2 = 1 pixel.
			float fExtraVal = (((float) (StartFrame - lastFrame)) / PointsTotalTime) * PointsVal;
			// The text keeps rising until fPointY reaches nLimit, after which it is no longer
			// drawn.
			if (fPointY > nLimit) {
				fPointY -= fExtraVal;
				
				// A black copy offset 1 pixel right and 2 down is drawn first as a shadow under
				// the yellow text.
				gameTex.drawtext(pTextScore,
						(int) fPointX - 20+1, (int)((fPointY+20+2)), 30,
						ColorBlack, false);
				
				gameTex.drawtext(pTextScore,
						(int) fPointX - 20, (int)((fPointY+20)), 30,
						ColorNum, false);
			}
		}
	}
	static void initializeArray() {

		// Hints are cleared because the whole board is about to be replaced.
		bsetHints = false;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// pick a fruit by the level's probability table
				int Tol = 0;
				// Cumulative pick: with nProbArr starting 30, 30, 40 and ranNum 45, Tol goes 30
				// then 60 > 45, so idx 1 is chosen.
				int ranNum = Game.random() % 100;
				int idx;
				for (idx = 0; idx < 8; idx++) {
					Tol += pLevelData[nLevDataIdx].nProbArr[idx];
					if (Tol > ranNum)
						break;
				}
				pCellData[i][j].idx = nLevFruitIdx[idx];
				pCellData[i][j].PosX = j * 40;
				// Rows are offset 80 pixels down, so row 0 sits at y 80 and row 7 at y 360.
				pCellData[i][j].PosY = i * 40 + 80;
			}
		}

		// Re-rolling repeats as long as validMove() reports true, since a new fruit can form
		// another run.
		while (validMove()) {
			// check for horizontal runs of three
			for (int i = 0; i < 8; i++) {
				// j stops at 5 so that j + 2 stays inside the 8 columns.
				for (int j = 0; j < 6; j++) {
					int runIdx = pCellData[i][j].idx;
					for (int k = j + 1; k <= j + 2; k++) {
						int cellIdx = pCellData[i][k].idx;
						if (runIdx != cellIdx)
							break;
						else if (k == j + 2 && runIdx == cellIdx) {
							
							// Only the third cell of a run of three is re-rolled, using the same
							// weighted pick.
							int Tol = 0;
							int ranNum = Game.random() % 100;
							int idx;
							for (idx = 0; idx < 8; idx++) {
								Tol += pLevelData[nLevDataIdx].nProbArr[idx];
								if (Tol > ranNum)
									break;
							}
							pCellData[i][k].idx = nLevFruitIdx[idx];

						}
					}
				}
			}

			// check for vertical runs of three
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 6; j++) {
					// Same scan with the indices swapped, walking down column i.
					int runIdx = pCellData[j][i].idx;
					for (int k = j + 1; k <= j + 2; k++) {
						int cellIdx = pCellData[k][i].idx;
						if (runIdx != cellIdx)
							break;
						else if (k == j + 2 && runIdx == cellIdx) {
							
							int Tol = 0;
							int ranNum = Game.random() % 100;
							int idx;
							for (idx = 0; idx < 8; idx++) {
								Tol += pLevelData[nLevDataIdx].nProbArr[idx];
								if (Tol > ranNum)
									break;
							}
							pCellData[k][i].idx = nLevFruitIdx[idx];

						}
					}
				}
			}

			// If the board has no moves left, every cell is re-rolled from the table and put back
			// at its grid position.
			if (!isAnyMoreMoves()) {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						int Tol = 0;
						int ranNum = Game.random() % 100;
						int idx;
						for (idx = 0; idx < 8; idx++) {
							Tol += pLevelData[nLevDataIdx].nProbArr[idx];
							if (Tol > ranNum)
								break;
						}
						pCellData[i][j].idx = nLevFruitIdx[idx];
						pCellData[i][j].PosX = j * 40;
						pCellData[i][j].PosY = i * 40 + 80;
					}
				}
			}
		}

	}
	
	static void loadingScreen() {
		// -----------------------------------------------------loading
		// screen------------------------
		boolean bExtraAnmOver = true;
		// Step length from the frame gap, capped at 10 pixels so a long stall cannot overshoot
		// far.
		float fExtraVal = (((float) (StartFrame - lastFrame)) / LoadingScreenTotalTime) * LoadingScreenVal;
		if (fExtraVal > 10) {
			fExtraVal = 10;
		}

		// ------------------------------------------------------------
		for (int i = 0; i < TOT_BPARTICLES_INARR; i++) {
			// Blast particles are all killed while the loading animation plays.
			if (blastPartArr[i].bAlive)
				blastPartArr[i].bAlive = false;
		}
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (pCellData[i][j].bExtraAnm) {
					bExtraAnmOver = false;
					float fullSize = (float) 40;
					// nDist is the full path from the cell's grid position to its target; nMoved
					// below is the distance still left from the animated position.
					float nDist = android.util.FloatMath.sqrt(((pCellData[i][j].TargetX - pCellData[i][j].PosX) * (pCellData[i][j].TargetX - pCellData[i][j].PosX))
							+ ((pCellData[i][j].TargetY - pCellData[i][j].PosY) * (pCellData[i][j].TargetY - pCellData[i][j].PosY)));
					float nVectx = (pCellData[i][j].TargetX - pCellData[i][j].PosX);
					float nVecty = (pCellData[i][j].TargetY - pCellData[i][j].PosY);
					// Unit direction vector, scaled by the step length to move AnmPosX, AnmPosY.
					float nUnitVectx = (nVectx) / nDist;
					float nUnitVecty = (nVecty) / nDist;
					pCellData[i][j].AnmPosX = pCellData[i][j].AnmPosX
							+ (nUnitVectx) * fExtraVal;
					pCellData[i][j].AnmPosY = pCellData[i][j].AnmPosY
							+ (nUnitVecty) * fExtraVal;

					float nMoved = android.util.FloatMath.sqrt(((pCellData[i][j].TargetX - pCellData[i][j].AnmPosX)* (pCellData[i][j].TargetX - pCellData[i][j].AnmPosX)) + 
								   ((pCellData[i][j].TargetY - pCellData[i][j].AnmPosY)* (pCellData[i][j].TargetY - pCellData[i][j].AnmPosY)));
					float nLeft = pCellData[i][j].fDist - nMoved;
					// Size follows cos of (remaining / full) * 90 degrees, times 40: halfway left
					// gives cos 45 degrees, about 28 pixels, and reaching the target gives 40.
					float nAngle=((nMoved*90.0f/ nDist)*3.14f/180.0f);
					nAngle=android.util.FloatMath.cos( nAngle);
					nAngle*=fullSize;

					if(nAngle>40)
						nAngle=40;
					
					pCellData[i][j].size = (int)nAngle;	
					
					// The entry animation ends when the cell is within 5 pixels of its target or
					// the remaining distance exceeds fDist; size snaps to 40.
					if ((nLeft >= (pCellData[i][j].fDist - 5) && nLeft <= (pCellData[i][j].fDist + 5))
							|| nLeft < 0) {
						pCellData[i][j].size = 40;
						pCellData[i][j].bExtraAnm = false;
					}
				}
				// Every cell is drawn centred on its animated position at its current size,
				// whether or not it is still moving.
				drawFruit(pCellData[i][j].idx,
						pCellData[i][j].AnmPosX - 20,
						pCellData[i][j].AnmPosY - 20,
						pCellData[i][j].size, pCellData[i][j].size);
			}
		}

		// Refreshes MonkeyAnmTicCount to the current time whenever StartFrame has passed it.
		if (StartFrame - MonkeyAnmTicCount > 0.001) {
			MonkeyAnmTicCount = System.currentTimeMillis();
		}
		// Once the loading animation is over, reset the cells
		if (bLoadingScreen && bExtraAnmOver) {
			// Once every cell has arrived, the overlay is dropped and each cell's animation, hint
			// and timing fields are reset to their grid defaults.
			bLoadingScreen = false;
			
			// Initialize array

			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					
					pCellData[i][j].TimeOut = false;
					// Per-cell timeout of 2 to 8 when random() is non-negative.
					pCellData[i][j].TimeOutValue = (random() % 7) + 2;
					pCellData[i][j].bSwap = false;
					pCellData[i][j].TargetX=0;pCellData[i][j].TargetY=0;
					pCellData[i][j].PosX=j*40;pCellData[i][j].PosY= i*40 + 80;
					pCellData[i][j].NextIdx=0;pCellData[i][j].OldIdx=0;
					pCellData[i][j].bFilling=false;
					pCellData[i][j].bTopDrop=false;
					pCellData[i][j].count=0;
					pCellData[i][j].frameIdx=-1;
					pCellData[i][j].bFraming=false;
					pCellData[i][j].maxIdx=8;
					pCellData[i][j].pLastTicCount=0;
					pCellData[i][j].nNoOfFrameSet=0;
					pCellData[i][j].bHints=false;
					pCellData[i][j].bSplHints=false;
					pCellData[i][j].bExtraAnm=false;
					pCellData[i][j].bFrtBurst=false;
				}
			}
			
		
			// 10 classic, 12 time attack, 11 score panic
			if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC || nGameMode == Fr2Constants.MODE_GAME_TATTACK
					|| nGameMode == Fr2Constants.MODE_GAME_SPANIC)
				saveGameState();
			else if (nGameMode == Fr2Constants.MODE_GAME_CONTINOUS) {
				// Continuous mode also zeroes nTimeOut after saving.
				saveGameState();
				nTimeOut = 0;
			}
		}
		// Both ticks follow the current frame each time the loading screen runs, so the time since
		// them stays at zero while it plays.
		dLastCombinationTicCount = StartFrame;
		dTimeAttackTicCount = StartFrame;
	}
	
	public static void doPause(){
	
					int ColorVal = Color.argb(255, 254, 179, 95);
					int ColorTitle = Color.argb(255, 192, 102, 1);
					int ColorBlack = Color.argb(180,0,0,0);
					// The background depends on GameActivity.bPauseSetting.
					if(!GameActivity.bPauseSetting)
					gameTex.draw_AnimSprite(
							R.drawable.fr2_optionbg,0,0,320,480);
					else
					gameTex.draw_AnimSprite(
							R.drawable.aboutbgf_256x256,0,0,320,480);
					
					// For level-up and game-over the level is marked unloaded, so the next active
					// frame shows the loading caption again.
					if (nState == Fr2Constants.STATE_PAUSED_LevelUp || nState == Fr2Constants.STATE_PAUSED_GameOver) {
						bClosed = false;
						if(background!=null)
							background = null;
						bLevLoaded = false;
						
						// With lives left, the level summary shows this level's score, rally and
						// creature counts.
						if (nLife >= 1) {
														
							gameTex.draw_AnimSprite(R.drawable.score_head,98,78,130,40);
							gameTex.draw_AnimSprite(
										pTexture[25],0,25,320,50);
								
							// Score is centred near x 155 at about 11 pixels per digit: 1234 gives
							// 155 - 22 = 133.
							int wid = String.valueOf(score).length();
							gameTex.drawtext("" + score,
									155 - (wid * 11) / 2 + 1, 149, 24,
									ColorBlack, true);
							gameTex.drawtext("" + score,
									155 - (wid * 11) / 2, 147, 24,
									ColorTitle, true);
														
							// Labels start at x 90 minus half the digit count, with the same
							// one-pixel shadow as the score.
							gameTex.drawtext("Longest Rally         " + nRally,
									90 - (wid / 2) + 1, 197, 16,
									ColorBlack, false);
							gameTex.drawtext("Longest Rally         " + nRally,
									90 - (wid / 2), 195, 16,
									ColorVal, false);
							
							gameTex.drawtext("Magician                 " + nLevMonk,
									90 - (wid / 2) + 1, 222, 16,
									ColorBlack, false);
							gameTex.drawtext("Magician                 " + nLevMonk,
									90 - (wid / 2), 220, 16,
									ColorVal, false);
							
							gameTex.drawtext("SackMan                 " + nLevSqrl,
									90 - (wid / 2) + 1, 247, 16,
									ColorBlack, false);
							gameTex.drawtext("SackMan                 " + nLevSqrl,
									90 - (wid / 2), 245, 16,
									ColorVal, false);
							
							gameTex.drawtext("Jewel Box                " + nLevRock,
									90 - (wid / 2) + 1, 272, 16,
									ColorBlack, false);
							gameTex.drawtext("Jewel Box                " + nLevRock,
									90 - (wid / 2), 270, 16,
									ColorVal, false);
							
							gameTex.drawtext("Smoke                     " + nLevWorm,
									90 - (wid / 2) + 1, 297, 16,
									ColorBlack, false);
							gameTex.drawtext("Smoke                     " + nLevWorm,
									90 - (wid / 2), 295, 16,
									ColorVal, false);
													
													
							}
							// Out of lives: share text is built for the current mode; any other
							// mode keeps the previous hzText.
							if (nLife <= 0) {
								if (nGameMode == Fr2Constants.MODE_GAME_SPANIC) {
									hzText = "I just scored " + nPeakScore
											+ " in Scorepanic mode of Jewel Magic Android game . Its pretty cool !!!";
								} else if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC) {
									hzText = "I just scored " + score
											+ " in Classic mode of Jewel Magic Android game . Its pretty cool !!!";
								} else if (nGameMode == Fr2Constants.MODE_GAME_TATTACK) {
									hzText = "I just scored " + score
											+ " in Time Attack mode of Jewel Magic Android game . Its pretty cool !!!";
								}
								
								
								// A message carrying "decide" = "game" and hzText is sent through
								// the activity handler each time this branch runs, reusing the
								// shared data Bundle.
								Message m = ((GameActivity) context)
								.getHandler()
								.obtainMessage();
						
								data.putString("decide", "game");
								data.putString("hzText", hzText);
								m.setData(data);
								((GameActivity) context).getHandler().sendMessage(
										m);
								
								
								// Score panic shows nPeakScore; other modes show score, with the
								// same centring rule.
								if (nGameMode != Fr2Constants.MODE_GAME_SPANIC) {
									
									int wid = (String.valueOf(score)
											.length());
									gameTex.draw_AnimSprite(R.drawable.score_head,98,78,130,40);
									gameTex.draw_AnimSprite(
												pTexture[26],0,25,320,50);
											
									gameTex.drawtext("" + score,
											155 - (wid * 11) / 2 + 1, 149, 24,
											ColorBlack, true);
									gameTex.drawtext("" + score,
											155 - (wid * 11) / 2, 147, 24,
											ColorTitle, true);

								

								} else {
									
									int wid = (String.valueOf(nPeakScore)
											.length());
									gameTex.draw_AnimSprite(R.drawable.score_head,98,78,130,40);
									gameTex.draw_AnimSprite(
												pTexture[26],0,25,320,50);
											
									gameTex.drawtext("" + nPeakScore,
											155 - (wid * 11) / 2 + 1, 149, 24,
											ColorBlack, true);
									gameTex.drawtext("" + nPeakScore,
											155 - (wid * 11) / 2, 147, 24,
											ColorTitle, true);


									
								}

							


								// The player-name frame is drawn until the activity reports that
								// submit was clicked.
								if (!GameActivity.bSubmitClicked)	
										gameTex.draw_AnimSprite(
													R.drawable.playername_frame,
													80,190,160,40);

								int wid=0;
								// While bOpenDB is set, the submitting notice shows only if the
								// connection status is still 0 after a submit click.
								if(bOpenDB)
								{
									if (GameActivity.nConnectionStatus == 0 && GameActivity.bSubmitClicked) {
										String sub="Submitting ,Please wait...";
										// Centred at 8 pixels per character: the 26-character
										// notice starts at 170 - 104 = 66.
										wid=sub.length();
									gameTex.drawtext(sub, 170 - (wid * 8) / 2 + 1, 247, 16,
										ColorBlack, false);
									gameTex.drawtext(sub, 170 - (wid * 8) / 2, 245, 16,
										ColorVal, false);
									}
									// Any non-zero connection status clears bOpenDB, so later
									// frames take the totals branch.
									if(GameActivity.nConnectionStatus != 0)
									{
										bOpenDB = false;
									}

								}	
								else 
								{
										// After submission the running totals are listed; wid is 0
										// here, so the labels start at x 90.
										if (GameActivity.bSubmitClicked) {
											
											gameTex.drawtext("Longest Rally         " + nTolRally,
													90 - (wid / 2) + 1, 177, 16,
													ColorBlack, false);
											gameTex.drawtext("Longest Rally         " + nTolRally,
													90 - (wid / 2), 175, 16,
													ColorVal, false);
											
											gameTex.drawtext("Magician                 " + nTolMonk,
													90 - (wid / 2) + 1, 202, 16,
													ColorBlack, false);
											gameTex.drawtext("Magician                 " + nTolMonk,
													90 - (wid / 2), 200, 16,
													ColorVal, false);
											
											gameTex.drawtext("SackMan                 " + nTolSqrl,
													90 - (wid / 2) + 1, 227, 16,
													ColorBlack, false);
											gameTex.drawtext("SackMan                 " + nTolSqrl,
													90 - (wid / 2), 225, 16,
													ColorVal, false);
											
											gameTex.drawtext("Jewel Box                " + nTolRock,
													90 - (wid / 2) + 1, 252, 16,
													ColorBlack, false);
											gameTex.drawtext("Jewel Box                " + nTolRock,
													90 - (wid / 2), 250, 16,
													ColorVal, false);
											
											gameTex.drawtext("Smoke                     " + nTolWorm,
													90 - (wid / 2) + 1, 277, 16,
													ColorBlack, false);
											gameTex.drawtext("Smoke                     " + nTolWorm,
													90 - (wid / 2), 275, 16,
													ColorVal, false);
											
										} 
								}
							}
						}
	}
}
