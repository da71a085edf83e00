/*
 * Animates and refills an 8x8 jewel board kept in two parallel grids: pCellData holds the settled
 * jewels and pBoardData is the working copy where emptied cells are compacted and refilled.
 * NextBoard shifts surviving jewels down each column, picks new jewels by level probability and
 * marks them as filling from above the layout. Each DropAnimation call then advances and draws
 * every moving cell. Once nothing moves, it clears the flags and calls ArrangeCellData, which
 * copies pBoardData into pCellData, snaps positions and checks for further combinations. Cell (i,
 * j) rests at x = j*40, y = i*40+80, so anything above y = 80 is outside the layout and is not
 * drawn.
 */
package com.ralrozo.an.jewelmagic;
import android.os.Bundle;

public class Game {
	/**
	 * Together with DropAnmVal this scales the frame gap into extra pixels per step: a gap of 20
	 * gives (20/40)*6 = 3 extra pixels, so slower frames move cells further.
	 */
	public static final float DropAnmTotalTime = 40.0f;
	public static final float DropAnmVal  = 6.0f;
	public static long StartFrame;
	public static long lastFrame;
	static Bundle data;
	/**
	 * Indexed [row][column] like pBoardData, and both grids must be fully populated with 8x8
	 * non-null cells before any method here runs.
	 */
	static CellData[][] pCellData;
	static CellData[][] pBoardData;
	public static boolean bCombination;
	public static int nNoOfComb;
	public static int nOldNoOfComb;
	public static int i;
	public static int j;
	public static int ntmpRally;

	static LevData[] pLevelData;
	/**
	 * Maps a probability slot (0..7) to the jewel index actually stored in a cell.
	 */
	static int[] nLevFruitIdx;
	static int nLevDataIdx;
	// Level data
	static int nLevSplInterval;
	static int nSplCharInterval;
	public static int nPlainMode;
	public static int nNoOfObjects;
	public static long dLastCombinationTicCount;
	public static int nTotalProbLimit;
	/**
	 * Cumulative thresholds for worm, monkey, squirl and rock, read in that order by setSplChar.
	 */
	public static int[] nSplCharProb;

	public static boolean bCombExsist;
	public static int nRally;

	public static boolean bAnimation;

	public static int nNoOfFallingSound;

	// Sound option
	public static boolean bSoundOnOff;
	public static boolean bSplSoundOnOff;

	public static boolean bWorm;
	public static boolean bMonkey;
	public static boolean bSqurl;
	public static boolean bRock;

	public static boolean bSplFlag;

	static void DropAnimation() {

		// StartFrame and lastFrame must be set by the caller before this call; the long difference
		// is divided as a float.
		float fExtraVal = ((StartFrame - lastFrame) / DropAnmTotalTime) * DropAnmVal;

		boolean DropContinue = false;
		boolean bValAssigned = false;
		// Holds the acceleration of the first moving settled cell in scan order; refilled cells
		// are later capped at it.
		float fTmpAcc = 1;
		for (int i = 0; i < 8; i++) {
			// Reset for each row, so at most one falling sound is counted per row per call.
			int nRowId = -1;
			for (int j = 0; j < 8; j++) {
				if (pCellData[i][j].idx >= 0 && pCellData[i][j].bDrop == true) {
					if (pCellData[i][j].PosY >= pCellData[i][j].TargetY) {
						pCellData[i][j].bDrop = false;
					} else {
						DropContinue = true;
						if (pCellData[i][j].PosY < pCellData[i][j].TargetY) {
							float per = (pCellData[i][j].PosY / 400) * 100;
							// Speed grows with depth, fAcc = PosY*7/400: at PosY 80 it is 1.4, at
							// PosY 200 it is 3.5.
							pCellData[i][j].fAcc = 0 + (per * 7 / 100);
							if (bValAssigned == false) {
								fTmpAcc = pCellData[i][j].fAcc;
								bValAssigned = true;
							}
							pCellData[i][j].PosY += pCellData[i][j].fAcc
									+ fExtraVal;

							// Clamped so a large step cannot overshoot the resting row.
							if (pCellData[i][j].PosY >= pCellData[i][j].TargetY) {
								pCellData[i][j].PosY = pCellData[i][j].TargetY;
							}
						}

					}

					if (pCellData[i][j].bRotate == false) {
						// Rotating cells and indices 30, 33, 32, 16 and 15 are not drawn by this
						// loop; 31 and 17 are drawn at 50x50 shifted up and left.
						if (pCellData[i][j].idx != 30
								&& pCellData[i][j].idx != 33
								&& pCellData[i][j].idx != 32
								&& pCellData[i][j].idx != 16
								&& pCellData[i][j].idx != 15) {
							if (pCellData[i][j].idx != 31
									&& pCellData[i][j].idx != 17) {

								if (pCellData[i][j].PosY >= 80)
									drawFruit(pCellData[i][j].idx,
											pCellData[i][j].PosX + (-1),
											pCellData[i][j].PosY + (1),
											40, 40);
							} else {
								if (pCellData[i][j].PosY >= 80)
									drawFruit(pCellData[i][j].idx,
											pCellData[i][j].PosX + (-4),
											pCellData[i][j].PosY + (-11),
											50, 50);
							}
						}
					}

					// Overlay sprite 29 is drawn for timed cells, and frameIdx advances once
					// StartFrame has moved on 100 since the last step. Here maxIdx is forced to 8,
					// overriding the 4 set elsewhere, and the index wraps to 0. A settled cell
					// with frameIdx -1 draws no overlay.
					if (pCellData[i][j].TimeOut) {
						float interval = 100f;
						pCellData[i][j].maxIdx = 8;
						if (pCellData[i][j].frameIdx >= 0
								&& pCellData[i][j].frameIdx < pCellData[i][j].maxIdx) {

							int nXOffset = -5;
							int nYOffset = -10;

							if (pCellData[i][j].PosY >= 80)
								drawFruit(
										29,
										pCellData[i][j].PosX + (-1) + (nXOffset),
										pCellData[i][j].PosY + (1) + (nYOffset),
										40, 40);
							if (((StartFrame - pCellData[i][j].pLastTicCount)) >= interval) {
								pCellData[i][j].frameIdx++;
								pCellData[i][j].pLastTicCount = StartFrame;
							}
						}

						if (pCellData[i][j].frameIdx >= pCellData[i][j].maxIdx) {
							pCellData[i][j].frameIdx = 0;
						}
					}

				}

				// Filling new cells
				if (pBoardData[i][j].idx >= 0
						&& pBoardData[i][j].bFilling == true) {

					// A cell that has reached its target is snapped to the grid. Its first landing
					// counts a falling sound, but only when both sound flags are on.
					if (pBoardData[i][j].PosY >= pBoardData[i][j].TargetY) {
						pBoardData[i][j].PosX = j * 40;
						pBoardData[i][j].PosY = i * 40 + 80;

						if (pBoardData[i][j].bDrop == true) {
							pBoardData[i][j].bDrop = false;
							if (bSoundOnOff == true && bSplSoundOnOff == true) {
								if (nRowId != i) {
									nRowId = i;
									nNoOfFallingSound++;
								}
							}
						}
					} else {
						DropContinue = true;
						if (pBoardData[i][j].PosY < pBoardData[i][j].TargetY) {
							// Depth includes count rows added back, so a cell that started high is
							// not slow: PosY -40 with count 3 gives (80/400)*100 = 20, so fAcc is
							// 1.4.
							float per = ((pBoardData[i][j].PosY + (pBoardData[i][j].count * 40)) / 400) * 100;
							pBoardData[i][j].fAcc = 0 + (per * 7 / 100);

							// Refilled cells never fall faster than the first moving settled cell.
							if (bValAssigned == true
									&& pBoardData[i][j].fAcc > fTmpAcc) {
								pBoardData[i][j].fAcc = fTmpAcc;
							}
							pBoardData[i][j].PosY += pBoardData[i][j].fAcc
									+ fExtraVal;

							if (pBoardData[i][j].PosY >= pBoardData[i][j].TargetY) {
								pBoardData[i][j].PosX = j * 40;
								pBoardData[i][j].PosY = i * 40
										+ 80;

							}
						}
					}

					// Check if rectangle cornes in the layout area
					if (pBoardData[i][j].PosY >= 80) {
						if (pBoardData[i][j].idx != 31
								&& pBoardData[i][j].idx != 17) {

							drawFruit(pBoardData[i][j].idx,
									pBoardData[i][j].PosX + (-1),
									pBoardData[i][j].PosY + (1),
									40, 40);

						} else {
							drawFruit(
									pBoardData[i][j].idx,
									pBoardData[i][j].PosX + (-4) + (-1),
									pBoardData[i][j].PosY + (-11) + (1),
									50, 50);
						}
					}

					// Timeout for New cell dropped
					if (pBoardData[i][j].TimeOut) {
						pBoardData[i][j].maxIdx = 8;
						if (pBoardData[i][j].frameIdx < 0)
							pBoardData[i][j].frameIdx = 0;
						if (pBoardData[i][j].frameIdx < pBoardData[i][j].maxIdx) {
							// Check if rectangle cornes in the layout area
							if (pBoardData[i][j].PosY >= 80)
								drawFruit(29,
										pBoardData[i][j].PosX + (10),
										pBoardData[i][j].PosY + (1),
										40, 40);
							if (((StartFrame - pBoardData[i][j].pLastTicCount)) >= 100.0) {
								pBoardData[i][j].frameIdx++;
								pBoardData[i][j].pLastTicCount = StartFrame;
							}
						}
						if (pBoardData[i][j].frameIdx >= pBoardData[i][j].maxIdx) {
							pBoardData[i][j].frameIdx = 0;
						}

					}
				}

			}
		}

		// Animation completes
		if (DropContinue == false) {
			DropContinue = false;
			bAnimation = DropContinue;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					pCellData[i][j].bDrop = false;
					pCellData[i][j].bSwap = false;
					pBoardData[i][j].bFilling = false;
				}
			}

			ArrangeCellData();
		}

	}

	/**
	 * Must run before the drop animation starts, since it sets the start positions, targets and
	 * filling flags that DropAnimation consumes.
	 */
	static void NextBoard() {

		// Bring all the elements in visible area
		for (int j = 0; j < 8; j++) {
			int i = 0;

			// For each column, this starts from the first non-empty row from the top and bubbles
			// every lower empty cell upward, one adjacent swap at a time. For example [A, empty,
			// B] becomes [empty, A, B], with TimeOut, bRotate and the rotation tick moving with
			// idx. The break makes this run once per column.
			for (i = 0; i < 8; i++) {
				boolean bLoop = false;
				if (pBoardData[i][j].idx >= 0) {
					bLoop = true;
				}
				if (bLoop == true) {
					for (int k = i; k < 8; k++) {
						while (pBoardData[k][j].idx < 0) {
							for (int m = k - 1; m >= 0; m--) {
								boolean flag = pBoardData[m][j].TimeOut;
								boolean Rotate = pBoardData[m][j].bRotate;
								double time = pBoardData[m][j].pLastRotTicCount;
								int tmp = pBoardData[m][j].idx;
								int nTimeValue = pBoardData[m][j].TimeOutValue;
								pBoardData[m][j].idx = pBoardData[m + 1][j].idx;
								pBoardData[m][j].TimeOut = pBoardData[m + 1][j].TimeOut;
								pBoardData[m][j].bRotate = pBoardData[m + 1][j].bRotate;
								pBoardData[m][j].pLastRotTicCount = pBoardData[m + 1][j].pLastRotTicCount;
								pBoardData[m + 1][j].TimeOutValue = nTimeValue;
								pBoardData[m + 1][j].idx = tmp;
								pBoardData[m + 1][j].TimeOut = flag;
								pBoardData[m + 1][j].bRotate = Rotate;
								pBoardData[m + 1][j].pLastRotTicCount = time;
							}
						}
					}
					break;
				}
			}
		}
		// Now fill blank spaces
		for (int j = 0; j < 8; j++) {
			int nCount = 0;
			int NoOfCellsMoved = -1;
			boolean bTop = false;
			// Counts the empty run at the top of the column; bTop is set only when row 0 is empty.
			for (int k = 0; k < 8; k++) {
				if (pBoardData[k][j].idx < 0) {
					if (k == 0)
						bTop = true;
				}
				if (pBoardData[k][j].idx < 0)
					nCount++;
				if (pBoardData[k][j].idx >= 0)
					break;
			}
			int oldRanNum = -1;
			for (int k = 0; k < 8; k++) {
				// The whole column is snapped to the grid first, so only new cells get raised
				// start positions.
				pBoardData[k][j].PosX = j * 40;
				pBoardData[k][j].PosY = k * 40 + 80;
				if (pBoardData[k][j].idx < 0) {

					if (bTop == true) {
						if (NoOfCellsMoved == -1) {
							NoOfCellsMoved = nCount;
						}
						pBoardData[k][j].bTopDrop = true;
						// count stays at the full number of empties for every new cell in the
						// column, which DropAnimation adds back into its speed.
						pBoardData[k][j].count = NoOfCellsMoved;
					}

					pBoardData[k][j].PosX = j * 40;
					// With 3 empties, rows 0, 1 and 2 start at -40, 0 and 40 and land at 80, 120
					// and 160, so all fall 120 pixels together.
					if (nCount > 0)
						pBoardData[k][j].PosY = 80 - (nCount * 40);

					// Pick a fruit by level probability, different from the previous one
					int idx = oldRanNum;
					// A weighted pick: the running sum of nProbArr is compared with a 0..99 roll,
					// so probabilities [30,30,40] and a roll of 45 give slot 1. The roll repeats
					// while it matches the previous new cell's slot in this column.
					while (idx == oldRanNum) {

						int ranNum = (random() % 100);
						int Tol = 0;
						for (idx = 0; idx < 8; idx++) {
							Tol += pLevelData[nLevDataIdx].nProbArr[idx];
							if (Tol > ranNum) {
								break;
							}
						}

					}
					pBoardData[k][j].idx = nLevFruitIdx[idx];
					oldRanNum = idx;

					nLevSplInterval += nSplCharInterval;

					// Special character
					if (nPlainMode == 0) {
						// Only when nPlainMode is 0 can the new jewel become a special character
						// or get a timeout.
						setSplChar(k, j);
					}

					nOldNoOfComb = nNoOfComb;

					pBoardData[k][j].bFilling = true;
					pBoardData[k][j].bDrop = true;

					pBoardData[k][j].TargetX = j * 40;
					pBoardData[k][j].TargetY = k * 40 + 80;
					pBoardData[k][j].fAcc = 1;
					nCount--;

				}
			}
		}
	}

	/**
	 * Compacts columns the same way but moves only idx, TimeOut and TimeOutValue. Empty cells get
	 * a uniform pick from the first nNoOfObjects slots. nCount runs across the whole board, so
	 * only the second empty cell filled can become 31 or 17 in non-plain mode. Positions and drop
	 * flags are untouched, so nothing animates.
	 */
	static void NextFutureMoves() {
		// Bring all the elements in visible area
		for (int j = 0; j < 8; j++) {
			int i = 0;

			for (i = 0; i < 8; i++) {
				boolean bLoop = false;
				if (pBoardData[i][j].idx >= 0) {
					bLoop = true;
				}
				if (bLoop == true) {
					for (int k = i; k < 8; k++) {
						while (pBoardData[k][j].idx < 0) {
							for (int m = k - 1; m >= 0; m--) {
								boolean flag = pBoardData[m][j].TimeOut;
								int tmp = pBoardData[m][j].idx;
								int nTimeValue = pBoardData[m][j].TimeOutValue;
								pBoardData[m][j].idx = pBoardData[m + 1][j].idx;
								pBoardData[m][j].TimeOut = pBoardData[m + 1][j].TimeOut;
								pBoardData[m + 1][j].TimeOutValue = nTimeValue;
								pBoardData[m + 1][j].idx = tmp;
								pBoardData[m + 1][j].TimeOut = flag;
							}
						}
					}
					break;
				}
			}
		}

		// Now fill blank spaces
		int nCount = 0;
		int idx = -1;
		for (int j = 0; j < 8; j++) {
			int oldRanNum = -1;
			for (int k = 0; k < 8; k++) {
				if (pBoardData[k][j].idx < 0) {
					nCount++;

					idx = oldRanNum;
					while (idx == oldRanNum) {
						idx = (random() % nNoOfObjects);
					}

					// Overwritten before it is read again as the previous pick; here it serves as
					// the value nCount is compared with.
					oldRanNum = 2;

					if (nCount != oldRanNum) {

						pBoardData[k][j].idx = nLevFruitIdx[idx];
					} else {
						if (nPlainMode == 0) {

							if ((random() % 100) < 50) {
								pBoardData[k][j].idx = 31;
								pBoardData[k][j].nNoOfFrameSet = 3;
							} else {
								pBoardData[k][j].idx = 17;
								pBoardData[k][j].nNoOfFrameSet = 2;
							}
						} else {
							pBoardData[k][j].idx = nLevFruitIdx[idx];
						}
					}

					oldRanNum = idx;
				}
			}
		}
	}

	static void setSplChar(int i, int j) {
		// The summed remainders are reduced to nMod 0..99. A value of 0 or above nTotalProbLimit
		// leaves the cell unchanged.
		int t = (random() % 999) + (random() % 456) + (random() % 379);
		int nMod = t % 100;

		if (nMod <= nTotalProbLimit && nMod != 0) {
			// The thresholds act as cumulative bands: with [10,20,30,40], an nMod of 25 falls in
			// (20,30] and gives idx 17.
			if (nMod <= nSplCharProb[0]) {
				// worm
				bWorm = true;
				// A timeout is only attached to ordinary jewels; special indices keep their own
				// behaviour. TimeOutValue is random() % 7 plus 2.
				if (pBoardData[i][j].idx != 30 && pBoardData[i][j].idx != 31
						&& pBoardData[i][j].idx != 32
						&& pBoardData[i][j].idx != 33
						&& pBoardData[i][j].idx != 16
						&& pBoardData[i][j].idx != 17) {
					pBoardData[i][j].TimeOut = true;
					int tmpTimeOut = random() % 7;
					pBoardData[i][j].TimeOutValue = tmpTimeOut + 2;
					pBoardData[i][j].frameIdx = 0;
					pBoardData[i][j].maxIdx = 4;
					pBoardData[i][j].pLastTicCount = StartFrame;
				}
			} else if (nMod > nSplCharProb[0] && nMod <= nSplCharProb[1]) {

				// monkey
				bMonkey = true;
				pBoardData[i][j].idx = 31;
				pBoardData[i][j].nNoOfFrameSet = 3;
			} else if (nMod > nSplCharProb[1] && nMod <= nSplCharProb[2]) {
				// squrl
				bSqurl = true;
				pBoardData[i][j].idx = 17;
				pBoardData[i][j].nNoOfFrameSet = 2;
			} else if (nMod > nSplCharProb[2] && nMod <= nSplCharProb[3]) {
				// rock
				bRock = true;
				pBoardData[i][j].idx = 15;
			}
		}

	}

	/**
	 * Snaps every settled cell back onto the grid. TimeOut and bRotate move to pCellData and are
	 * cleared on pBoardData, so only the settled grid carries them. frameIdx is -1 without a
	 * timeout and 0 with one.
	 */
	static void ArrangeCellData() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				pCellData[i][j].idx = pBoardData[i][j].idx;
				pCellData[i][j].TimeOut = pBoardData[i][j].TimeOut;
				pCellData[i][j].bRotate = pBoardData[i][j].bRotate;
				pCellData[i][j].pLastRotTicCount = pBoardData[i][j].pLastRotTicCount;
				pBoardData[i][j].TimeOut = false;
				pBoardData[i][j].bRotate = false;
				pCellData[i][j].TimeOutValue = pBoardData[i][j].TimeOutValue;
				pCellData[i][j].PosX = j * 40;
				pCellData[i][j].PosY = i * 40 + 80;
				pCellData[i][j].TargetX = pBoardData[i][j].TargetX;
				pCellData[i][j].TargetY = pBoardData[i][j].TargetY;
				pCellData[i][j].nMoveMode = pBoardData[i][j].nMoveMode;
				pCellData[i][j].bSwap = false;
				pCellData[i][j].bDrop = false;
				pCellData[i][j].NextIdx = pBoardData[i][j].NextIdx;
				pCellData[i][j].OldIdx = pBoardData[i][j].OldIdx;
				pCellData[i][j].fAcc = pBoardData[i][j].fAcc;
				pCellData[i][j].bExtraAnm = false;
				if (pCellData[i][j].TimeOut == false)
					pCellData[i][j].frameIdx = -1;
				else {
					pCellData[i][j].frameIdx = 0;
					pCellData[i][j].maxIdx = 4;
				}

			}
		}
		bCombination = Game.checkCombinations();

		// With no further combination the board has settled, so the best rally is recorded and a
		// text tier is chosen. Rallies 10-12, 13-15, 16-18, 19-20 and 21+ map to 0-4 (a rally of
		// 14 gives 1), and below 10 no text is set.
		if (bCombination == false) {
			bCombExsist = true;
			Game.checkJemRotation();
			if (ntmpRally > nRally)
				nRally = ntmpRally;
			if (ntmpRally >= 10 && ntmpRally <= 12) {
				Game.setSplTextParameters(0);
			}
			if (ntmpRally >= 13 && ntmpRally <= 15) {
				Game.setSplTextParameters(1);
			}
			if (ntmpRally >= 16 && ntmpRally <= 18) {
				Game.setSplTextParameters(2);
			}
			if (ntmpRally >= 19 && ntmpRally <= 20) {
				Game.setSplTextParameters(3);
			}
			if (ntmpRally >= 21) {
				Game.setSplTextParameters(4);
			}
		}
		bSplFlag = false;

	}

	/**
	 * Snaps every settled cell back onto its grid position and stamps the current frame as the
	 * time of the last combination.
	 */
	static void resetPosition() {
		dLastCombinationTicCount = StartFrame;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				pCellData[i][j].PosX = j * 40;
				pCellData[i][j].PosY = i * 40 + 80;
			}
		}
	}

}
