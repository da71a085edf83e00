/*
 * Holds the game's shared state in static fields and runs one per-frame step of its screen
 * manager. initScreenManager resets that state from the activity's sound, online-score and
 * plain-mode settings before play. processScrMgr is then called with each frame's timestamps: it
 * handles the move timer running out, level completion, game over and the check after a
 * combination settles, then draws the score, level and time text through gameTex. When a level
 * completes or the game ends, it lays out all 64 cells of the 8x8 pCellData grid and starts the
 * closing screen.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

public class Game {
	public static int OrgX;
	public static int OrgY;
	public static long StartFrame;
	/**
	 * Level completion and the score-panic and time-attack loss checks wait until this is false.
	 */
	public static boolean bAnimation;
	public static boolean bCheckJemRotation;
	public static boolean bClosingScreen;
	public static boolean bCombExsist;
	public static boolean bCombination;
	public static boolean bDisappaer;
	public static boolean bJumble;
	public static boolean bLevLoaded;
	public static boolean bLevelOverText;
	public static boolean bLoadingScreen;
	public static boolean bMesgBox;
	public static boolean bMonkey;
	public static boolean bMonkeyAnimation;
	public static boolean bMovFlag;
	/**
	 * Set true each frame while nScrMgrMode is 0 and read back by isPaintDrawingActive.
	 */
	public static boolean bNeedsPaint;
	public static boolean bOnlineScore;
	public static boolean bPaused;
	public static boolean bProcesTime;
	public static boolean bProgress;
	public static boolean bResumeScreen;
	public static boolean bReverseSwap;
	public static boolean bRock;
	public static boolean bSettingScreen;
	public static boolean bSoundOnOff;
	public static boolean bSplFlag;
	public static boolean bSplObj;
	public static boolean bSplSoundOnOff;
	public static boolean bSqurl;
	public static boolean bSqurrielAnimation;
	public static boolean bTimeOut;
	public static boolean bWorm;
	static Bitmap background;
	public static boolean bsetHints;
	static Context context;
	static int currentLevel;
	public static long dClosingTicCount;
	public static long dLastCombinationTicCount;
	public static long dLastTimeSavedTicCount;
	public static long dScorePanicTicCount;
	/**
	 * Offset subtracted from StartFrame to rebase the combination and time-attack tick counts
	 * while paused or while an overlay screen is up.
	 */
	public static long dTimeAttackDiff;
	public static long dTimeAttackTicCount;
	public static long dTimeOutTicCount;
	/**
	 * Reused for every handler message; it must be assigned before processScrMgr posts the "moves"
	 * message.
	 */
	static Bundle data;
	public static float fMonkAnmIdx;
	public static float fProgBarX;
	public static IGT_DrawCanvas gameTex;
	public static long lastFrame;
	static int nBackGrndTexIdx;
	public static int nCurrentLevLimit;
	public static int nGameMode;
	public static int nLevMonk;
	public static int nLevRock;
	public static int nLevSqrl;
	public static int nLevWorm;
	public static int nLevelComb;
	public static int nLife;
	public static int nMonk;
	/**
	 * Row and column pairs of the two cells whose TimeOut flag resetWormInNextMove clears.
	 */
	public static int nNextMoveCol1;
	public static int nNextMoveCol2;
	public static int nNextMoveRow1;
	public static int nNextMoveRow2;
	public static int nNoOfComb;
	public static int nNoOfObjects;
	public static int nNoOfSel;
	public static int nPeakScore;
	public static int nPlainMode;
	public static int nRally;
	public static int nRock;
	/**
	 * processScrMgr runs its timeout, completion and loss handling, and draws text, only while
	 * this is 0.
	 */
	public static int nScrMgrMode;
	static int nSplCharInterval;
	public static int nSplCount;
	public static int nSplTextMode;
	public static int nSqrl;
	public static int nState;
	public static int nTime;
	public static long nTimeDiff;
	/**
	 * Whole seconds shown as the countdown; in time-attack mode a value of 0 or less ends the
	 * game.
	 */
	static int nTimeOut;
	public static int nTolMonk;
	public static int nTolRally;
	public static int nTolRock;
	public static int nTolSqrl;
	public static int nTolWorm;
	public static int nTotalProbLimit;
	public static int nWorm;
	public static int score;
	/**
	 * Deadline in milliseconds, normally StartFrame + nCurrentLevLimit*1000 + 1000; with the
	 * default limit of 30 it lies 31000 ms after the frame that set it.
	 */
	public static long startTimeOut;
	/**
	 * Indexed [row][column]; the loops here assume 8 by 8 with every element non-null.
	 */
	static CellData[][] pCellData;
	/**
	 * The loops in this class declare their own local i and j, which shadow these fields.
	 */
	public static int i;
	public static int j;
	public static int nTimeAttackBackground;
	/**
	 * Needs at least four slots, filled with cumulative thresholds by setSplCharProbArray.
	 */
	public static int[] nSplCharProb;
	public static int nTimeColor;
	public static int nLevelColor;
	public static int nScoreColor;
	public static int nShadowColor;

	/**
	 * Copies each settings flag into a field, then restores the defaults; keepScores picks
	 * setLevelData over resetLevelData once all fields are set.
	 */
	public static void initScreenManager(boolean keepScores) {
		background = null;
		nTimeAttackBackground = 0;

		if (GameActivity.isSoundOnOFF()) {
			bSoundOnOff = true;
		} else {
			bSoundOnOff = false;
		}
		if (GameActivity.isSplSoundOnOFF()) {
			bSplSoundOnOff = true;
		} else {
			bSplSoundOnOff = false;
		}
		if (GameActivity.isOnlineScoreOnOFF()) {
			bOnlineScore = true;
		} else {
			bOnlineScore = false;
		}
		if (GameActivity.isPlainModeOnOFF()) {
			nPlainMode = 1;
		} else {
			nPlainMode = 0;
		}

		nNoOfObjects = 5;
		score = 0;
		nSplCount = 0;
		currentLevel = 0;
		nLife = 3;
		bCombination = false;
		bAnimation = false;
		bReverseSwap = false;
		bDisappaer = false;
		// Makes the next processScrMgr call compute startTimeOut from that frame's time rather
		// than from the time read below.
		bTimeOut = true;
		bJumble = false;
		bsetHints = false;
		bSplFlag = false;
		bProgress = false;

		bMonkey = false;
		bSqurl = false;
		bWorm = false;
		bRock = false;
		bSplObj = true;
		bCombExsist = false;
		bMesgBox = false;

		bMovFlag = false;
		bProcesTime = false;
		bLevLoaded = false;
		bMonkeyAnimation = false;
		bCheckJemRotation = false;
		nTimeDiff = 60;

		nLevMonk = 0;
		nLevSqrl = 0;
		nLevRock = 0;
		nLevWorm = 0;

		nTolMonk = 0;
		nTolWorm = 0;
		nTolRock = 0;
		nTolSqrl = 0;
		nTolRally = 0;
		fMonkAnmIdx = 0;

		nSplCharInterval = 0;

		nNoOfComb = 0;
		nLevelComb = 100;
		fProgBarX = 0;

		nCurrentLevLimit = 30;
		nTimeOut = nCurrentLevLimit;
		nScrMgrMode = 0;
		nPeakScore = 0;
		OrgX = 0;
		// Matches the 80-pixel top offset used for the cell positions in processScrMgr.
		OrgY = 80;
		nNoOfSel = 0;

		dLastTimeSavedTicCount = 0;
		nBackGrndTexIdx = 0;

		bNeedsPaint = false;

		startTimeOut = System.currentTimeMillis();

		if (keepScores) {
			setLevelData();
		} else {
			resetLevelData();
		}

	}

	/**
	 * Hands out the shared static grid itself, so changes through it affect every user.
	 */
	public CellData[][] getCellData() {

		return pCellData;
	}

	static void processScrMgr(long StartFrame, long lastFrame) {

		Game.StartFrame = StartFrame;
		Game.lastFrame = lastFrame;

		// All gameplay handling is skipped while the resume or settings screen is shown; the else
		// branch keeps the deadline moving instead.
		if (bResumeScreen == false && bSettingScreen == false) {

			if (bTimeOut == true) {
				startTimeOut = StartFrame + (nCurrentLevLimit * 1000) + 1000;
				bTimeOut = false;

			}
			// Classic mode only, firing once one second or less remains: with a limit of 30 set at
			// frame time T, it fires once StartFrame reaches T + 30000.
			if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC && nScrMgrMode == 0
					&& ((startTimeOut - StartFrame <= 1000))) {

				if (bSoundOnOff && !bPaused) {

					FGLView.playSound(FGLView.LifeSound);
				}
				if (nLife > 0) {

					bsetHints = true;
					resetWormInNextMove();
					// A false result makes the code below post the "moves" message and skip the
					// life and save handling.
					bJumble = isAnyMoreMoves();

					if (!bJumble) {
						bPaused = false;

						bMesgBox = true;
						Message m = ((GameActivity) context).getHandler()
								.obtainMessage();
						data.putString("decide", "moves");
						m.setData(data);
						((GameActivity) context).getHandler().sendMessage(m);
					}

					if (bJumble) {
						if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC) {
							if (bPaused == false) {
								// A life is lost only when not paused, and the tick count of that
								// loss is recorded.
								nLife--;
								dTimeOutTicCount = StartFrame;
							}
							saveGameState();
						} else if (nGameMode == Fr2Constants.MODE_GAME_CONTINOUS
								|| nGameMode == Fr2Constants.MODE_GAME_SPANIC
								|| nGameMode == Fr2Constants.MODE_GAME_TATTACK) {

							saveGameState();

						}

					}

				}

				// The timer restarts after every expiry, whether or not a life remained.
				startTimeOut = StartFrame + (nCurrentLevLimit * 1000) + 1000;
				nTimeOut = nCurrentLevLimit;
				bsetHints = false;
			}
			// Level completion does not apply in time-attack mode and waits until no swap,
			// disappear, monkey or squirrel animation runs.
			if (nNoOfComb >= nLevelComb && nGameMode != Fr2Constants.MODE_GAME_TATTACK
					&& nScrMgrMode == 0 && bAnimation == false
					&& bDisappaer == false && bMonkeyAnimation == false
					&& bSqurrielAnimation == false) {
				// Clearing the counter first keeps this branch from firing again on the next
				// frame.
				nNoOfComb = 0;
				if (bClosingScreen == false && bLevelOverText == false) {
					bClosingScreen = true;
					dClosingTicCount = StartFrame;

					bAnimation = false;
					bDisappaer = false;

					bMovFlag = false;

					// Cells sit on a 40-pixel grid below the 80-pixel top: row 2, column 3 gets
					// PosX 140 and PosY 180, and every cell targets (175, 220).
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							pCellData[i][j].TargetX = 175;
							pCellData[i][j].TargetY = 220;
							pCellData[i][j].PosX = j * 40 + 20;

							pCellData[i][j].PosY = i * 40 + 80 + 20;

							pCellData[i][j].AnmPosX = j * 40 + 20;

							pCellData[i][j].AnmPosY = i * 40 + 80 + 20;

							pCellData[i][j].bExtraAnm = true;
							pCellData[i][j].TimeOut = false;
							// Gives 2 to 8 when random() returns a non-negative value.
							pCellData[i][j].TimeOutValue = (random() % 7) + 2;
							pCellData[i][j].bSwap = false;
							pCellData[i][j].bFilling = false;
							pCellData[i][j].bTopDrop = false;
							pCellData[i][j].count = 0;
							pCellData[i][j].bHints = false;
							pCellData[i][j].bSplHints = false;

							pCellData[i][j].bFraming = false;
							pCellData[i][j].bRotate = false;
							pCellData[i][j].bRotate = false;
							pCellData[i][j].bBlastSmoke = false;
							pCellData[i][j].bSelect = false;
						}
					}

					if (bSoundOnOff)
						FGLView.playSound(FGLView.loadingSound);
				}
			}

			// Loss conditions are only checked once no animation is running.
			if (bAnimation == false && bDisappaer == false
					&& bMonkeyAnimation == false && bSqurrielAnimation == false) {
				// Score-panic mode ends when the score drops to -1000 or below.
				if (nGameMode == Fr2Constants.MODE_GAME_SPANIC && nScrMgrMode == 0
						&& score <= -1000) {

					nLife = 0;
				}
				if (nGameMode == Fr2Constants.MODE_GAME_TATTACK && nScrMgrMode == 0
						&& nTimeOut <= 0) {

					nLife = 0;

				}
			}

			if (nScrMgrMode == 0) {

				// The closing-screen and level-over guards stop the game-over setup from repeating
				// on later frames.
				if (nLife <= 0 && bClosingScreen == false
						&& bLevelOverText == false) {
					bClosingScreen = true;
					dClosingTicCount = StartFrame;
					bAnimation = false;
					bDisappaer = false;

					bMovFlag = false;

					// Per-level counts are added to the running totals, while the rally total
					// keeps only the highest value seen.
					nTolMonk += nLevMonk;
					nTolSqrl += nLevSqrl;
					nTolRock += nLevRock;
					nTolWorm += nLevWorm;
					if (nRally > nTolRally) {
						nTolRally = nRally;
					}

					cleanGameState();

					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							pCellData[i][j].TargetX = 175;
							pCellData[i][j].TargetY = 220;
							pCellData[i][j].PosX = j * 40 + 20;
							pCellData[i][j].PosY = i * 40 + 80 + 20;
							pCellData[i][j].AnmPosX = j * 40 + 20;
							pCellData[i][j].AnmPosY = i * 40 + 80 + 20;
							pCellData[i][j].bExtraAnm = true;
							pCellData[i][j].TimeOut = false;
							pCellData[i][j].TimeOutValue = (random() % 7) + 2;

							pCellData[i][j].bSwap = false;
							pCellData[i][j].bFilling = false;
							pCellData[i][j].bTopDrop = false;
							pCellData[i][j].count = 0;
							pCellData[i][j].bHints = false;

							pCellData[i][j].bSplHints = false;
							pCellData[i][j].bFraming = false;
							pCellData[i][j].bBlastSmoke = false;
							pCellData[i][j].bSelect = false;
						}
					}

					if (bSoundOnOff)
						FGLView.playSound(FGLView.loadingSound);
				}

				// Runs once after a combination has settled and no movement or closing screen is
				// active.
				if (nLife > 0 && bAnimation == false
						&& bLevelOverText == false && bDisappaer == false
						&& bClosingScreen == false && bMovFlag == false
						&& bCombExsist)
				{
					resetWormInNextMove();
					bJumble = isAnyMoreMoves();

					bProcesTime = true;
					// Each settled combination restarts the full move timer.
					startTimeOut = StartFrame + (nCurrentLevLimit * 1000) + 1000;

					if (!bJumble) {
						bPaused = false;
						bMesgBox = true;
						Message m = ((GameActivity) context).getHandler()
								.obtainMessage();
						data.putString("decide", "moves");
						m.setData(data);
						((GameActivity) context).getHandler().sendMessage(m);

					} else if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC
							|| nGameMode == Fr2Constants.MODE_GAME_CONTINOUS
							|| nGameMode == Fr2Constants.MODE_GAME_SPANIC
							|| nGameMode == Fr2Constants.MODE_GAME_TATTACK) {
						saveGameState();
					}

					// Cleared so the same combination is handled only once.
					bCombExsist = false;
				}

				if (nScrMgrMode == 0)
					bNeedsPaint = true;

				// A negative special-text mode while the level-over text shows ends that text and
				// switches to score mode.
				if (nSplTextMode < 0 && bLevelOverText == true) {
					bLevelOverText = false;
					setScoreMode();

				}

				processTicCounts();
				setLabelColor();

				// Digit count used to centre the score at x 236 with 12 pixels per digit: 1234
				// gives x 212, and the shadow is drawn 2 pixels right and 1 pixel lower.
				int wid = String.valueOf(score).length();

				// Don't draw any text if Level is not loaded.
				if (nState == Fr2Constants.STATE_ACTIVE && bLevLoaded) {

					gameTex.drawtext("" + score, 236 - ((wid * 12) / 2) + 2,
							65, 24, nShadowColor, false);
					gameTex.drawtext("" + score, 236 - ((wid * 12) / 2), 64,
							24, nScoreColor, false);
					// Time-attack mode shows nTime and no level label; the other modes show the
					// level and the nTimeOut countdown.
					if (nGameMode != Fr2Constants.MODE_GAME_TATTACK) {

						gameTex.drawtext("Level " + currentLevel, 22, 33, 15,
								nLevelColor, false);
						gameTex.drawtext("" + nTimeOut,
								236 - String.valueOf(nTimeOut).length() * 5,
								29, 20, nTimeColor, false);
					} else {
						gameTex.drawtext("" + nTime,
								236 - String.valueOf(nTime).length() * 5, 29,
								20, nTimeColor, false);

					}
				}
			}

		} else {
			// While a resume or settings screen is up, the deadline tracks the remaining nTimeOut
			// seconds so the countdown continues from there afterwards.
			startTimeOut = StartFrame + (nTimeOut * 1000);
		}

		// Rebasing the tick counts on overlay screens and during pause stops that time from
		// counting against the player.
		if (bResumeScreen || bSettingScreen || bLevelOverText
				|| bLoadingScreen || bClosingScreen) {

			dScorePanicTicCount = StartFrame;
			dLastCombinationTicCount = StartFrame
					- dTimeAttackDiff;
			dTimeAttackTicCount = StartFrame - dTimeAttackDiff;

		}
		if (bPaused) {
			dTimeAttackTicCount = StartFrame - dTimeAttackDiff;
			dLastCombinationTicCount = StartFrame
					- dTimeAttackDiff;
		}
		// The move timer stays full until the level-over, loading or closing screen is gone.
		if (bLevelOverText || bLoadingScreen || bClosingScreen) {

			startTimeOut = StartFrame + (nCurrentLevLimit * 1000) + 1000;

		}

	}

	boolean isPaintDrawingActive() {
		return bNeedsPaint;
	}

	/**
	 * Clears TimeOut on the two cells of the recorded next move; coordinates outside 0 to 7 clear
	 * nothing.
	 */
	static void resetWormInNextMove() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (i == nNextMoveRow1 && j == nNextMoveCol1) {
					pCellData[i][j].TimeOut = false;
				}
				if (i == nNextMoveRow2 && j == nNextMoveCol2) {
					pCellData[i][j].TimeOut = false;
				}
			}
		}
	}

	/**
	 * Counts TimeOut cells in row-major order; once the count passes 10, every later TimeOut cell
	 * is cleared along with its smoke flag, so the first 10 found are kept.
	 */
	void resetWormCount() {
		int wormCount = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (pCellData[i][j].TimeOut) {
					wormCount++;
				}
				if (wormCount > 10) {
					if (pCellData[i][j].TimeOut) {
						pCellData[i][j].TimeOut = false;
						pCellData[i][j].bBlastSmoke = false;
					}
				}
			}
		}
	}

	/**
	 * Builds cumulative thresholds from the four weights: worm 5, monkey 3, squirrel 2 and rock 0
	 * give [5, 8, 10, 10] with a total of 10.
	 */
	static void setSplCharProbArray() {
		nTotalProbLimit = nWorm + nMonk + nSqrl + nRock;
		nSplCharProb[0] = nWorm;
		nSplCharProb[1] = nSplCharProb[0] + nMonk;
		nSplCharProb[2] = nSplCharProb[1] + nSqrl;
		nSplCharProb[3] = nSplCharProb[2] + nRock;

	}

}
