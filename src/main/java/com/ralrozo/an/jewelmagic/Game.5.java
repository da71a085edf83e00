/*
 * Game keeps the running game's state in static fields that the rest of the program reads and
 * writes, and its three methods act on that shared state. resetLevelData rebuilds a level from
 * SharedPreferences entries stored under a key prefix chosen by the game mode, resets counters,
 * timers and flags, picks and scales a background bitmap, and finally sets bLevLoaded.
 * UpdateBoardData copies the 8x8 cell grid into a second board grid, retries board generation
 * until a move check passes or its retry budget runs out, and then starts the disappear animation.
 * handleProgressBar turns either time-attack progress or the combination count into a 16-segment
 * bar, and both other methods call it. res, view, statePref, stateEdit and the cell, level, fruit
 * and particle arrays must be assigned before either of the first two methods runs.
 */
package com.ralrozo.an.jewelmagic;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class Game {
	public static final int nNoBackgrounds = 9;
	/**
	 * Bounds the loop in resetLevelData that clears live particles, so blastPartArr must hold at
	 * least this many entries.
	 */
	static private final int TOT_BPARTICLES_INARR = 300; // Total Number of Particles
	static private Resources res; // used for constructing bitmap
	static Bitmap background;
	static BitmapFactory.Options bgOps;
	private static FGLView view;
	/**
	 * Background resource ids, indexed by nBackGrndTexIdx, which resetLevelData keeps in the range
	 * 0 to 8 for a saved level of 1 or more.
	 */
	static int[] bgrnd = new int[9];
	static int nBackGrndTexIdx;
	public static int nTimeAttackBackground;

	static SharedPreferences statePref;
	static SharedPreferences.Editor stateEdit;
	/**
	 * Prefix for every saved-state preference; resetLevelData appends a running number to it, so
	 * each mode keeps its own set of entries.
	 */
	static String key;
	static Bundle data;
	static boolean bOpenDB;

	public static int ntmpRally;
	public static int nTolRally;
	public static int nSqrl;
	public static int nWorm;
	public static int nRock;
	public static int nMonk;
	public static int nLevSqrl;
	public static int nLevWorm;
	public static int nLevRock;
	public static int nLevMonk;
	public static int nTolSqrl;
	public static int nTolWorm;
	public static int nTolRock;
	public static int nTolMonk;
	public static int nLevelComb;

	public static boolean bsetHints;
	public static boolean bWorm;
	public static boolean bMesgBox;
	public static boolean bTimeOut;
	public static boolean bRock;
	public static boolean bJumble;
	public static boolean bMovFlag;
	public static boolean bPaused;
	public static boolean bProcesTime;
	public static boolean bReverseSwap;
	public static boolean bAnimation;
	public static boolean bCombExsist;
	public static boolean bCombination;
	public static boolean bDisappaer;
	public static boolean bLevLoaded;
	public static boolean bLevelOverText;
	public static boolean bMonkeyAnimation;
	public static boolean bNeedsPaint;
	public static boolean bSoundOnOff;
	public static boolean bSplObj;
	public static boolean bSqurrielAnimation;
	private static boolean bResetlevel;

	public static int FruitPoints;
	public static int nPointColor;
	public static int nScorePanicDecrementVal;
	public static boolean bCheckJemRotation;

	public static int j;
	public static int nRally;

	public static int nScrMgrMode;

	public static boolean bClosingScreen;
	public static boolean bResumeScreen;
	public static boolean bSettingScreen;

	public static int nCurrentLevLimit;
	public static int nNoOfObjects;

	public static boolean bSqurl;
	public static boolean bMonkey;

	public static long PointTicCount;
	public static long MonkeyAnmTicCount;
	public static long MonkeyFrameTicCount;
	public static long StartFrame;
	public static long DisappearTicCount = 0L;
	public static long dFallingSoundTicCount;
	public static long dJemfallingTicCount;
	public static long dLastCombinationTicCount;
	public static long dLastTimeSavedTicCount;
	public static long dProgressBarTiccount;
	public static long dScorePanicTicCount;
	public static long dTimeAttackTicCount;
	public static long nTimeDiff;

	public static float fProgBarX;
	private static float fProgTexX;
	private static float fPercentage;
	private static int nSegment;
	public static float fHintFrameIdx;
	public static float fMonkAnmIdx;
	public static float fPointX;
	public static float fPointY;
	public static float fSelectionIndex;
	private static String pTextScore;

	public static int score;
	public static int nPeakScore;
	public static int nLife;
	public static int nTime;
	public static int nGameMode;
	public static int nPlainMode;
	public static int OrgX;
	public static int OrgY;
	static int currentLevel;
	static int nTimeAttackLimit;
	static int nTimeOut;
	static int nSplCharInterval;
	static int nLevSplInterval;
	public static int nSplCount;
	public static int nSplTextMode;
	public static int nNoOfComb;
	public static int nOldNoOfComb;
	public static int nNoOfSel;
	public static int nNoOfFallingSound;
	public static int nFrtBurstColor;
	public static int nNextMoveCol1;
	public static int nNextMoveCol2;
	public static int nNextMoveRow1;
	public static int nNextMoveRow2;
	public static int[][] nMovObj;

	static CellData[][] pCellData;
	static CellData[][] pBoardData;
	static LevData[] pLevelData;
	static int[] nLevFruitIdx;
	static int nLevDataIdx;
	static BlastParticleInfo[] blastPartArr;

	/**
	 * Must run after statePref, stateEdit, res and view are set, because it reads the saved state,
	 * writes the exit mode and decodes and scales the background to the view's size.
	 */
	static void resetLevelData() {

		nSplCount = 2;
		StartFrame = System.currentTimeMillis();
		nGameMode = getMode();

		// Time limit for completing a level in time attack mode
		nTimeAttackLimit = GameActivity.getTimeAttackLimit();

		bResetlevel = true;

		// getting key according to the mode
		if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC)
			key = Fr2Constants.kGameClassicKey;
		if (nGameMode == Fr2Constants.MODE_GAME_SPANIC)
			key = Fr2Constants.kGameScorePanicKey;
		if (nGameMode == Fr2Constants.MODE_GAME_TATTACK)
			key = Fr2Constants.kGameTimeAttackKey;
		if (nGameMode == Fr2Constants.MODE_GAME_CONTINOUS)
			key = Fr2Constants.kGameContinousKey;

		// reads the values saved during the previous exit of the application,
		// such as the score and the number of lives available
		currentLevel = statePref.getInt(key + String.valueOf(0), 0);
		// The decrement and increment around the formula give nLevelComb = 100 + (level - 1) * 10;
		// for saved level 3 that is 120 combinations to finish the level.
		currentLevel--;
		nLevelComb = 100;
		nLevelComb += (currentLevel) * 10;
		currentLevel++;
		nLife = statePref.getInt(key + String.valueOf(1), 0);
		score = statePref.getInt(key + String.valueOf(2), 0);
		nNoOfComb = statePref.getInt(key + String.valueOf(3), 0);

		// resets the cell data (a cell data includes PosX, PosY, ImageIndex, TargetX etc.)
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				pCellData[row][col].PosX = col * 40;
				pCellData[row][col].PosY = row * 40 + 80;
				pCellData[row][col].maxIdx = 8;
				pCellData[row][col].frameIdx = -1.0f;
				pCellData[row][col].TargetX = 0.0f;
				pCellData[row][col].TargetY = 0.0f;
				pCellData[row][col].PosX = 0.0f;
				pCellData[row][col].PosY = 0.0f;
				pCellData[row][col].NextIdx = 0;
				pCellData[row][col].OldIdx = 0;
				pCellData[row][col].TimeOut = false;
				// TimeOutValue is 2 plus the remainder of random() by 7, so 2 to 8 whenever
				// random() returns a non-negative number.
				int tmpTimeOut = random() % 7;
				pCellData[row][col].TimeOutValue = 2 + tmpTimeOut;
				pCellData[row][col].bSwap = false;
				pCellData[row][col].bFilling = false;
				pCellData[row][col].bTopDrop = false;
				pCellData[row][col].count = 0;
				pCellData[row][col].bHints = false;
				pCellData[row][col].bSplHints = false;
				pCellData[row][col].bFraming = false;
				pCellData[row][col].bExtraAnm = false;
				pCellData[row][col].bBlastSmoke = false;
				pCellData[row][col].pLastTicCount = 0;
				pCellData[row][col].nNoOfFrameSet = 0;
			}
		}

		// idx continues across the following loops, which is what lets each block of saved values
		// sit right after the one before.
		int idx = 4;
		//this loop gets the index of the cells (fruits, monkeys, rocks etc.)
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				pCellData[row][col].idx = statePref.getInt(key + String.valueOf(idx), 0);
				// Saved indexes 30 to 33 all come back as 31, and 16 or 17 as 17, each restarting
				// an 8-frame animation from StartFrame.
				if ((pCellData[row][col].idx == 30)
						|| (pCellData[row][col].idx == 31)
						|| (pCellData[row][col].idx == 32)
						|| (pCellData[row][col].idx == 33)) {
					pCellData[row][col].maxIdx = 8;
					pCellData[row][col].idx = 31;
					pCellData[row][col].frameIdx = 0;
					pCellData[row][col].pLastTicCount = Game.StartFrame;
				}
				if ((pCellData[row][col].idx == 16)
						|| (pCellData[row][col].idx == 17)) {
					pCellData[row][col].maxIdx = 8;
					pCellData[row][col].idx = 17;
					pCellData[row][col].frameIdx = 0;
					pCellData[row][col].pLastTicCount = Game.StartFrame;
				}
				idx++;
			}
		}

		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				// A saved value of exactly 1 restores a cell's time-out state with a 4-frame
				// animation; any other value leaves TimeOut false.
				int nTimeValue = statePref.getInt(key + String.valueOf(idx), 0);
				if (nTimeValue == 1) {
					pCellData[row][col].TimeOut = true;
					pCellData[row][col].maxIdx = 4;
					pCellData[row][col].frameIdx = 0;
					pCellData[row][col].pLastTicCount = Game.StartFrame;
				}
				idx++;
			}
		}
		// sets the exit mode, FruitPoints and nScorePanicDecrementVal
		// with respect to the current mode of the game 
		if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC) {
			stateEdit.putInt(Fr2Constants.GameExitStateKey, Fr2Constants.MODE_GAME_CLASSIC);
			// Points per fruit grow with the level; at level 3 classic gives 300, continuous 15
			// and score panic 150.
			FruitPoints = (currentLevel) * 100;
		}
		if (nGameMode == Fr2Constants.MODE_GAME_CONTINOUS) {
			stateEdit.putInt(Fr2Constants.GameExitStateKey, Fr2Constants.MODE_GAME_CONTINOUS);
			FruitPoints = (currentLevel) * 5;
		}
		if (nGameMode == Fr2Constants.MODE_GAME_SPANIC) {
			stateEdit.putInt(Fr2Constants.GameExitStateKey, Fr2Constants.MODE_GAME_SPANIC);
			FruitPoints = (currentLevel) * 50;
			// At level 3 this is (int)(50 * 1.4^3) = (int)137.2 = 137.
			nScorePanicDecrementVal = (int) (50 * Math.pow(1.4, (currentLevel)));
		}
		if (nGameMode == Fr2Constants.MODE_GAME_TATTACK) {
			stateEdit.putInt(Fr2Constants.GameExitStateKey, Fr2Constants.MODE_GAME_TATTACK);
			// Time attack ignores the saved level and always plays level 5 with one point per
			// fruit.
			currentLevel = 5;
			nTimeOut = nTimeAttackLimit;
			FruitPoints = 1;
		}
		stateEdit.commit();
		bNeedsPaint = false; 
		nTime = 0; 
		nScrMgrMode = 0;
		OrgX = 0; 
		OrgY = 80;
		nNoOfSel = 0;
		nOldNoOfComb = -1;
		nFrtBurstColor = -1;
		fHintFrameIdx = 0;
		fSelectionIndex = 0;
		bOpenDB = false;
		// Per-level counts are added into the running totals and then zeroed, and nTolRally keeps
		// the highest rally seen.
		nTolMonk += nLevMonk;
		nTolSqrl += nLevSqrl;
		nTolRock += nLevRock;
		nTolWorm += nLevWorm;
		if (nRally > nTolRally)
			nTolRally = nRally;
		nLevMonk = 0;
		nLevSqrl = 0;
		nLevRock = 0;
		nLevWorm = 0;
		nRally = 0;
		ntmpRally = 0;
		nSplTextMode = -1; 
		nMovObj[0][0] = -1;
		nMovObj[0][1] = -1;
		nMovObj[1][0] = -1;
		nMovObj[1][1] = -1;
		nNextMoveRow1 = -1;
		nNextMoveCol1 = -1;
		nNextMoveRow2 = -1;
		nNextMoveCol2 = -1;
		nPointColor = 0;
		fPointX = 100.0f;
		fPointY = 80; 
		pTextScore = "";

		// Restores the live counters of all 15 level records from their configured counts, so
		// pLevelData needs at least 15 entries.
		for (int i = 0; i < 15; i++) { 
			pLevelData[i].CurLevWorms = pLevelData[i].NoOfWorm;
			pLevelData[i].CurLevMonkeys = pLevelData[i].NoOfMonkey;
			pLevelData[i].CurLevRocks = pLevelData[i].NoOfRock;
			pLevelData[i].CurLevSqurls = pLevelData[i].NoOfSqurl;
			pLevelData[i].WormExist = false;
			pLevelData[i].MonkeyExist = false;
			pLevelData[i].RockExist = false;
			pLevelData[i].SqrlExist = false;
		}

		// this loop sets the parameter such as time, number of monkeys, rocks, worms etc. 
		// according to current level
		for (int i = 0; i < currentLevel && i < 15; i++) {
			nCurrentLevLimit = pLevelData[i].LevTime;
			nNoOfObjects = pLevelData[i].NoOfFruits;
			nWorm = pLevelData[i].NoOfWorm;
			nMonk = pLevelData[i].NoOfMonkey;
			nRock = pLevelData[i].NoOfRock;
			nSqrl = pLevelData[i].NoOfSqurl;
			nLevDataIdx = i;
		}

		// The added 1 avoids division by zero when the level has no special objects; with 1 worm,
		// 1 monkey, 1 rock and no squirrel, 120 / 4 gives an interval of 30.
		int nTotSpl = nWorm + nMonk + nRock + nSqrl;
		nTotSpl += 1;
		nSplCharInterval = nLevelComb / nTotSpl;
		nLevSplInterval = nSplCharInterval;

		for (int m = 0; m < 8; m++) {
			nLevFruitIdx[m] = -1;
		}
		//reads the saved values from the preferences
		for (int m = 0; m < 8; m++) {
			// Saved fruit indexes replace the -1 defaults; a missing entry reads as 0.
			nLevFruitIdx[m] = statePref.getInt(key + String.valueOf(idx), 0);
			idx++;
		}
		// These reads replace the totals summed above with the saved values; idx is 140 on the
		// first read and 150 on the last.
		nTolMonk = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nTolSqrl = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nTolWorm = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nTolRock = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nTolRally = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nPeakScore = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nTimeOut = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nTimeAttackLimit = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nTimeDiff = statePref.getLong(key + String.valueOf(idx), 0);
		idx++;
		nTimeAttackBackground = statePref.getInt(key + String.valueOf(idx), 0);
		idx++;
		nPlainMode = statePref.getInt(key + String.valueOf(idx), 0);

		fProgBarX = 0.0f;
		handleProgressBar();

		// Particles left from the previous level are switched off so none of them are drawn on the
		// new board.
		for (int i = 0; i < TOT_BPARTICLES_INARR; i++) {
			if (blastPartArr[i].bAlive)
				blastPartArr[i].bAlive = false;
		}

		fMonkAnmIdx = 0.0f;

		bCombination = false;
		bAnimation = false;
		bReverseSwap = false;
		bDisappaer = false;
		bTimeOut = true;
		bJumble = false;
		bsetHints = false;
		bMonkey = false;
		bSqurl = false;
		bWorm = false;
		bRock = false;
		bSplObj = true;
		bCombExsist = false;
		bMesgBox = false;
		bMovFlag = false;
		bProcesTime = true;
		bPaused = false;
		bResumeScreen = false;
		bSettingScreen = false;
		bClosingScreen = false;
		bLevelOverText = false;
		bMonkeyAnimation = false;
		bSqurrielAnimation = false;
		bCheckJemRotation = false;

		// this portion checks for the type of mode in the next lines and 
		// sets the background index for the same
		if ((nGameMode == Fr2Constants.MODE_GAME_CLASSIC)
				|| (nGameMode == Fr2Constants.MODE_GAME_CONTINOUS)) {
			// Classic and continuous cycle through the nine backgrounds in order (level 10 uses
			// index 0), score panic runs through them backwards (level 1 uses index 8), and time
			// attack uses its saved index. A saved level of 0 would give an index of -1.
			nBackGrndTexIdx = (currentLevel - 1) % nNoBackgrounds + 0;
		} else {
			if (nGameMode == Fr2Constants.MODE_GAME_TATTACK) {
				nBackGrndTexIdx = nTimeAttackBackground;
			} else {
				nBackGrndTexIdx = 8
						- ((currentLevel - 1) % nNoBackgrounds) + 0;
			}
		}
		//makes the bitmap for the current background
		background = BitmapFactory.decodeResource(res,
				bgrnd[nBackGrndTexIdx], bgOps);
		// Stretches the decoded background to the view's current width and height, so the view
		// needs to be laid out first.
		background = Bitmap.createScaledBitmap(background, view.getWidth(),
				view.getHeight(), true);

		PointTicCount = System.currentTimeMillis();
		MonkeyAnmTicCount = System.currentTimeMillis();
		MonkeyFrameTicCount = System.currentTimeMillis();

		resetPosition();

		dLastCombinationTicCount = StartFrame;
		dScorePanicTicCount = StartFrame;
		// Sets the time-attack reference so that StartFrame - dTimeAttackTicCount equals 60 -
		// nTimeDiff seconds; a saved nTimeDiff of 20 gives 40 seconds already used.
		dTimeAttackTicCount = StartFrame - (60 * 1000) + nTimeDiff * 1000;
		dLastTimeSavedTicCount = StartFrame;
		dJemfallingTicCount = StartFrame;
		dFallingSoundTicCount = StartFrame;
		dProgressBarTiccount = StartFrame;
		nTime = 0;
		nNoOfFallingSound = 0;

		setSplCharProbArray();

		bLevLoaded = true;
	}

	/**
	 * Must run after pCellData holds the current board, because pBoardData is rebuilt entirely
	 * from it.
	 */
	static void UpdateBoardData() {
		bProcesTime = false;
		// Copying the cell data into the board data
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				pCellData[row][col].PosX = col * 40;
				pCellData[row][col].PosY = row * 40 + 80;
				// The fall acceleration grows with depth: row 0 (PosY 80) gives per 20 and fAcc
				// 5.4, and row 7 (PosY 360) gives per 90 and fAcc 10.3.
				float per = (pCellData[row][col].PosY / (10 * 40) * 100);
				pCellData[row][col].fAcc = 4.0f
						+ (per * 7) / 100;
				pBoardData[row][col].idx = pCellData[row][col].idx;
				pBoardData[row][col].bRotate = pCellData[row][col].bRotate;
				pBoardData[row][col].pLastRotTicCount = pCellData[row][col].pLastRotTicCount;
				pBoardData[row][col].TimeOut = pCellData[row][col].TimeOut;
				pBoardData[row][col].TimeOutValue = pCellData[row][col].TimeOutValue;
				pBoardData[row][col].TargetX = pCellData[row][col].TargetX;
				pBoardData[row][col].TargetY = pCellData[row][col].TargetY;
				pBoardData[row][col].PosX = col * 40;
				pBoardData[row][col].PosY = row * 40 + 80;
				pBoardData[row][col].nMoveMode = pCellData[row][col].nMoveMode;
				pBoardData[row][col].bSwap = pCellData[row][col].bSwap;
				pBoardData[row][col].bDrop = pCellData[row][col].bDrop;
				pBoardData[row][col].NextIdx = pCellData[row][col].NextIdx;
				pBoardData[row][col].OldIdx = pCellData[row][col].OldIdx;
				pBoardData[row][col].fAcc = pCellData[row][col].fAcc;
				pBoardData[row][col].frameIdx = pCellData[row][col].frameIdx;
				pBoardData[row][col].maxIdx = pCellData[row][col].maxIdx;
			}
		}
		// The while condition allows up to 1001 passes. Each pass restores pBoardData from
		// pCellData before calling NextFutureMoves, so every attempt starts from the same cells,
		// and the loop ends at the first board for which isAnyMoreBoardMoves returns true.
		int count = 0;
		int searchforBoard = 1000;
		NextBoard();
		// retries up to searchforBoard times until the board has a possible move
		if (!isAnyMoreBoardMoves()) {
			while (searchforBoard >= count) {

				for (int rw = 0; rw < 8; rw++) {
					for (int cl = 0; cl < 8; cl++) {
						pBoardData[rw][cl].idx = pCellData[rw][cl].idx;
						pBoardData[rw][cl].TimeOut = pCellData[rw][cl].TimeOut;
						pBoardData[rw][cl].TimeOutValue = pCellData[rw][cl].TimeOutValue;
						// Cells with a negative index never keep a time-out in the trial board.
						if (pBoardData[rw][cl].idx < 0) 
							pBoardData[rw][cl].TimeOut = false;
						pBoardData[rw][cl].bRotate = pCellData[rw][cl].bRotate;
						pBoardData[rw][cl].pLastRotTicCount = pCellData[rw][cl].pLastRotTicCount;
						pBoardData[rw][cl].nMoveMode = pCellData[rw][cl].nMoveMode;
						pBoardData[rw][cl].bSwap = pCellData[rw][cl].bSwap;
						pBoardData[rw][cl].bDrop = pCellData[rw][cl].bDrop;
						pBoardData[rw][cl].NextIdx = pCellData[rw][cl].NextIdx;
						pBoardData[rw][cl].OldIdx = pCellData[rw][cl].OldIdx;
						pBoardData[rw][cl].fAcc = pCellData[rw][cl].fAcc;
						pBoardData[rw][cl].frameIdx = pCellData[rw][cl].frameIdx;
						pBoardData[rw][cl].maxIdx = pCellData[rw][cl].maxIdx;
					}
				}
				count++;
				NextFutureMoves();
				if (isAnyMoreBoardMoves())
					break;
			}

		}
		// Every emptied cell without bExtraAnm becomes index 28 with an 8-frame framing animation,
		// and any time-out it had is cleared.
		for (int rw = 0; rw < 8; rw++) {
			for (int cl = 0; cl < 8; cl++) {
				if (pCellData[rw][cl].idx < 0) {
					if (!pCellData[rw][cl].bExtraAnm) { 
						pCellData[rw][cl].idx = 28; 
						pCellData[rw][cl].bFraming = true;
						pCellData[rw][cl].frameIdx = 0;
						pCellData[rw][cl].maxIdx = 8; 
					}
					if (pCellData[rw][cl].TimeOut) { 
						pCellData[rw][cl].TimeOut = false;
					}
				}
			}
		}

		handleProgressBar();
		// The disappear timer starts from StartFrame, which resetLevelData set, and not from the
		// current time.
		DisappearTicCount = Game.StartFrame;
		bDisappaer = true;
		bAnimation = true;
		if (bSoundOnOff)
			FGLView.playSound(FGLView.CombSound);
	}

	/**
	 * Sets fPercentage, nSegment, fProgBarX and fProgTexX; fProgBarX is the bar length in 11-unit
	 * steps and fProgTexX is the filled fraction.
	 */
	static void handleProgressBar() {
		// Next lines of code calculates the progress bar value
		if (nGameMode == Fr2Constants.MODE_GAME_TATTACK) {
			// Time attack: full minutes used plus seconds into the current minute, over the whole
			// limit. With a limit of 3, nTimeOut 2 and 40 seconds elapsed, (60 + 40) / 180 gives
			// 55.5 percent.
			fPercentage = ((nTimeAttackLimit - nTimeOut) * 60 + ((StartFrame - dTimeAttackTicCount) / 1000.0f))
					/ (nTimeAttackLimit * 60);
		} else {
			// Other modes measure combinations made against the level target; 60 of 120 gives 50
			// percent.
			fPercentage = ((float) nNoOfComb / (float) nLevelComb);
		}
		fPercentage *= 100.0f;
		if (fPercentage > 100.0f) {
			fPercentage = 100.0f;
		}
		// The percent maps onto 16 segments with truncation: 55.5 percent gives segment 8,
		// fProgBarX 88 and fProgTexX 0.5.
		nSegment = (int) ((fPercentage * 16) / 100);
		fProgBarX = nSegment * 11;
		fProgTexX = nSegment / 16.0f;
		// Because fPercentage is capped at 100, the segment never exceeds 16, so this cap only
		// applies at a full 176.
		if (fProgBarX >= 176.0f)
			fProgBarX = 176.0f;
	}

}
