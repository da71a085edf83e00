/*
 * Holds the shared board and timer state as static fields and drives it each frame and on each
 * cell selection. validMove scans the 8x8 pCellData grid for an existing horizontal or vertical
 * run of three or more equal indices, with indices 30..33, 16 and 17 matching their neighbours.
 * processTicCounts turns StartFrame milliseconds into the current mode's timer, score decay and
 * one-time special move check, and draws the timer or peak score. handleEvent collects two
 * orthogonally adjacent cells in nMovObj and then sets up the swap animation on both, raising
 * bMovFlag, which makes handleEvent ignore further calls while it stays set.
 */
package com.ralrozo.an.jewelmagic;

import android.graphics.Bitmap;

public class Game {

    /**
     * Drawing surface used for all text, sprite and background output in this class.
     */
    public static IGT_DrawCanvas gameTex;

    /**
     * Board cells indexed [row][column], 8 by 8; every loop here assumes that size, and a negative
     * idx means an empty cell.
     */
    static CellData[][] pCellData;
    /**
     * Whole seconds since the last combination in time attack mode, recomputed every frame by
     * processTicCounts.
     */
    public static int nTime;

    /**
     * Slot 0 holds the first selected cell and slot 1 the second, each as {row, column}; -1 in
     * both entries marks no selection.
     */
    public static int[][] nMovObj;  // Row and Column
    /**
     * Set when a swap starts in handleEvent; while it is true, selections are ignored.
     */
    public static boolean bMovFlag;
    public static boolean bDisappaer;// to rest tic count when disapper==true;
    /**
     * Compared with STATE_ACTIVE before the timer or peak score is drawn.
     */
    public static int nState;


    public static int j;
    static Bitmap background;
    /**
     * Texture handles indexed directly by a cell's idx in drawFruit, so every idx drawn must be a
     * valid index here.
     */
    static int[] pTexture;

    /**
     * Number of cells picked for the current swap, 0 or 1 between calls; reaching 2 starts the
     * swap and resets it to 0.
     */
    public static int nNoOfSel;

    public static int nGameMode;

    public static boolean bAnimation;// Shwing the monkey and Squirrel animation

    public static boolean bMonkeyAnimation;

    public static boolean bSqurrielAnimation;

    // Only for Swap Two index
    public static long dSwapTicCount;

    public static boolean bLoadingScreen;

    public static boolean bClosingScreen;
    public static boolean bLevelOverText;

    public static boolean bResumeScreen;

    public static boolean bSettingScreen;

    /**
     * Level time limit in seconds; classic mode subtracts the remaining seconds from it to tell
     * how long the level has run.
     */
    public static int nCurrentLevLimit;
    public static int score;
    public static int nSplCount;//How many times the spacial move happened

    public static boolean bPaused;

    // Total Life for time attack
    public static int nLife;

    // Disable Game time(UPDATE) while the entire screen is animating
    public static boolean bLevLoaded;

    // Thare is no more move and we are ready to restth the level!
    private static boolean bResetlevel;

// The level is loaded and we have to check is any more move for spl move

    public static boolean bProcesTime;
    public static boolean bSplFlag; // We are in game, so we can process spl move


    /**
     * Current frame time in milliseconds; every timer here divides differences from it by 1000 for
     * seconds or 60000 for minutes.
     */
    public static long StartFrame;

    // Cell indices 30..33 are explosions and 16, 17 twirls: they match any neighbour.
    // Cell index 15 is a blocked cell.
    public static boolean validMove() {
        // Returns true as soon as any row or column holds a run of three or more equal indices,
        // and false only after every start position in all 8 rows and all 8 columns has been
        // scanned.
        int r;
        int c;
        //Check Rows
        for (r = 0; r < 8; ++r) {//Game: rows
            // Starts stop at column 5 because a run starting at column 6 or 7 cannot reach length
            // three.
            for (c = 0; c < 8 - 2; ++c) {//Game: cols
                // A special cell at the start of a run takes the value of the first cell after it,
                // because runIdx is overwritten below and keeps that value for the rest of this
                // scan.
                int runIdx = pCellData[r][c].idx;
                //skip blank spaces and dont check beyond last row 2matches
                if (runIdx < 0) continue;///EMPTY..
                // Walks forward from the start cell; when a mismatch is found at k, the run
                // covered c through k - 1. Example: a row 2,2,2,5 mismatches at k = 3, and 3 > 0 +
                // 2, so it returns true.
                for (int k = c + 1; k < 8; ++k) {
                    int cellIdx = pCellData[r][k].idx;

                    if (cellIdx == 30 ||
                            cellIdx == 31 ||
                            cellIdx == 32 ||
                            cellIdx == 33 ||
                            cellIdx == 16 ||
                            cellIdx == 17) {
                        cellIdx = runIdx;
                    }
                    if (runIdx == 30 ||
                            runIdx == 31 ||
                            runIdx == 32 ||
                            runIdx == 33 ||
                            runIdx == 16 ||
                            runIdx == 17) {
                        // When both cells are special they stay unchanged and count as equal.
                        runIdx = cellIdx;
                    }

                    // A mismatch after at least three equal cells proves a run.
                    if (runIdx != cellIdx && k > c + 2)
                        return true;
                    // A run that reaches the last column counts when it spans at least three
                    // cells, e.g. c = 5 and k = 7.
                    if (runIdx == cellIdx && k == 8 - 1 && k >= c + 2)
                        return true;
                    //If not same call check next block
                    //else check next for match
                    if (runIdx != cellIdx)
                        break;

                    // Index 15 cells that match each other end the scan from this start instead of
                    // extending the run.
                    if (runIdx == 15 && cellIdx == 15)
                        break;
                }
            }

        }
        //Check Cols
        for (r = 0; r < 8; ++r) {//Game: rows
            // Same scan down columns: here r is the column and c the starting row, so cells are
            // read as pCellData[c][r] and pCellData[k][r].
            for (c = 0; c < 8 - 2; ++c) {//Game: cols

                int runIdx = pCellData[c][r].idx;

                //skip blank spaces and dont check beyond last col 2matches
                if (runIdx < 0) continue;///EMPTY..
                for (int k = c + 1; k < 8; ++k) {
                    int cellIdx = pCellData[k][r].idx;

                    if (cellIdx == 30 ||
                            cellIdx == 31 ||
                            cellIdx == 32 ||
                            cellIdx == 33 ||
                            cellIdx == 16 ||
                            cellIdx == 17) {
                        cellIdx = runIdx;
                    }
                    if (runIdx == 30 ||
                            runIdx == 31 ||
                            runIdx == 32 ||
                            runIdx == 33 ||
                            runIdx == 16 ||
                            runIdx == 17) {
                        runIdx = cellIdx;
                    }


                    // Same rule as the row scan: three equal cells followed by a different one.
                    if (runIdx != cellIdx && k > c + 2)
                        return true;
                    // A run ending on the bottom row counts once it covers at least three rows.
                    if (runIdx == cellIdx && k == 8 - 1 && k >= c + 2)
                        return true;
                    //If not same call check next block
                    //else check next for match
                    if (runIdx != cellIdx)
                        break;

                    if (runIdx == 15 && cellIdx == 15)
                        break;
                }
            }

        }


        // No run of three was found in any row or column.
        return false;
    }


    /**
     * nPeakScore is the highest score reached in score panic; nScorePanicDecrementVal is
     * multiplied by a negative count of seconds, so a positive value lowers the score.
     */
    public static int nPeakScore, nScorePanicDecrementVal;
    /**
     * Time of the last combination; continuous, score panic and time attack measure elapsed
     * seconds from it.
     */
    public static long dLastCombinationTicCount;
    /**
     * Classic mode deadline in milliseconds; remaining seconds are (startTimeOut - StartFrame) /
     * 1000.
     */
    public static long startTimeOut;
    /**
     * Meaning depends on mode: remaining seconds in classic, seconds since the last combination in
     * continuous and score panic, and a minute count that drops by one per minute in time attack.
     */
    static int nTimeOut;
    public static int nPeakScoreTextColor, nPeakScoreLabelColor;

    private static int nTASecColor;

    // In case of Score Panic
    public static long dScorePanicTicCount;




    /**
     * nTimeDiff is the seconds left in the current time attack minute, dTimeAttackTicCount marks
     * the start of that minute, and dLastTimeSavedTicCount is when the state was last saved.
     */
    public static long nTimeDiff, dTimeAttackTicCount, dLastTimeSavedTicCount;

    // Game modes: 10 normal, 11 score panic, 12 time attack, 13 zen
    public static void processTicCounts() {


        // While paused, the reference times are moved so values computed from them stay put: in
        // classic mode with 42 s left, startTimeOut becomes StartFrame + 42000, so the next
        // (startTimeOut - StartFrame) / 1000 is still 42.
        if (bPaused) {

            if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC)
                startTimeOut = StartFrame + (nTimeOut * 1000);

            // Resetting to now keeps paused time from being charged later as score decay.
            dScorePanicTicCount = StartFrame;//in case of panic game paused
            //in case game paused

            dLastCombinationTicCount = StartFrame - (nTimeOut * 1000);
        }

        // Restarts the classic countdown from the current nTimeOut; the flag is cleared only in
        // classic mode, so in other modes it stays set.
        if (bResetlevel) {


            if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC) {

                startTimeOut = StartFrame + (nTimeOut * 1000);
                bResetlevel = false;
            }
        }


        if (bProcesTime) {
            if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC) {
                // Remaining whole seconds, truncated toward zero.
                nTimeOut = (int) ((startTimeOut - StartFrame) / 1000);
                // Fires once the level has run more than 10 seconds: with a limit of 60 and 49
                // seconds left, 60 - 49 = 11. Setting bSplFlag first makes the check happen once,
                // and nSplCount grows only if isAnyMoreSplMoves returns true.
                if ((nCurrentLevLimit - nTimeOut > 10) && (nSplCount < 1)) {
                    if (!bSplFlag) {
                        bSplFlag = true;
                        if (isAnyMoreSplMoves())
                            nSplCount++;
                    }
                }

            }
        }


        if (nGameMode == Fr2Constants.MODE_GAME_CONTINOUS) {
            // Counts up from the last combination and is capped at 999 seconds.
            nTimeOut = (int) ((StartFrame - dLastCombinationTicCount) / 1000);
            if (nTimeOut > 999) nTimeOut = 999;
        }


        if (nGameMode == Fr2Constants.MODE_GAME_SPANIC) {
            nTimeOut = (int) ((StartFrame - dLastCombinationTicCount) / 1000);
            if (nTimeOut > 999) nTimeOut = 999;


            // Same one-time special move check as classic mode, keyed to more than 10 seconds
            // without a combination.
            if ((nTimeOut > 10) && (nSplCount < 1)) {

                if (!bSplFlag) {

//in this level(game mode) we are allowing only one spl move
                    bSplFlag = true;
                    if (isAnyMoreSplMoves()) {

                        nSplCount++;
                    }
                }
            }


            int nPanic = 0;
            // At most one decay step per frame, taken only after more than a full second. Example:
            // 2500 ms since the last step gives nPanic = -2500 / 1000 = -2, and the leftover 500
            // ms is dropped when the reference resets to now.
            if (StartFrame - dScorePanicTicCount > 1000) {
                nPanic = (int) ((dScorePanicTicCount - StartFrame) / 1000);
                dScorePanicTicCount = StartFrame;
            }
            //Decrement score.
            score += nPanic * nScorePanicDecrementVal;
            //cap to -1000
            if (score < -1000)
                score = -1000;
            //save new PeakScore
            if (score > nPeakScore) {
                nPeakScore = score;
            }

            if ((nState == Fr2Constants.STATE_ACTIVE) && (bLevLoaded)) {
                gameTex.drawtext("PeakScore", 52 - 35, 50 - 2, 13, nPeakScoreTextColor,false);
                // Moves the x position left 4 pixels per digit, e.g. 45 - 4 * 4 = 29 for a
                // four-digit score.
                gameTex.drawtext(nPeakScore + "", 45 - String.valueOf(nPeakScore).length() * 4, 81 - 15, 15, nPeakScoreLabelColor,false);
            }

        }

        if (nGameMode == Fr2Constants.MODE_GAME_TATTACK) {

            nTime = (int) ((StartFrame - dLastCombinationTicCount) / 1000);//Display Time will increase by second and not by frames per sec.

// Modify the main Level TimeOut
            int nTotalMinute = 0;
            // Whole minutes passed are taken off the reference time and the remainder is kept:
            // 125000 ms elapsed gives 2 minutes, moves dTimeAttackTicCount forward by 120000 and
            // leaves 5000 ms in the current minute.
            if (StartFrame - dTimeAttackTicCount >= 60 * 1000) {
                nTotalMinute = (int) ((StartFrame - dTimeAttackTicCount) / (60 * 1000));
                dTimeAttackTicCount = dTimeAttackTicCount + nTotalMinute * (60 * 1000);

            }
            // nTotalMinute is 0 on most frames, so nTimeOut only drops when a minute boundary is
            // crossed.
            nTimeOut = nTimeOut - nTotalMinute;
// Modification the main Level TimeOut

// In every 10 sec of the game time, Save the data in permanement memory

            if ((StartFrame - dLastTimeSavedTicCount > 10 * 1000) && (nLife > 0) && (!bAnimation) && (!bDisappaer) && (!bMonkeyAnimation) && (!bSqurrielAnimation) && (!bMovFlag) && (!bClosingScreen)) {

                // Saves at most once per 10 seconds, and only while lives remain and no animation,
                // swap, disappearance or closing screen is in progress.
                saveGameState();
                dLastTimeSavedTicCount = StartFrame;
            }
            // After the minute step above less than 60000 ms have passed, so this is between 1 and
            // 60.
            nTimeDiff = (60 - ((StartFrame - dTimeAttackTicCount) / 1000));
            // Shown minutes are one below nTimeOut because nTimeDiff already shows the seconds of
            // the running minute; at or below zero both fields show 0.
            int ntmpTicCount = nTimeOut - 1;
            if (ntmpTicCount < 0) {

                ntmpTicCount = 0;
                nTimeDiff = 0;
            }


            if ((nState == Fr2Constants.STATE_ACTIVE) && (bLevLoaded)) {
                // The four branches zero-pad each field below 10: 2 minutes and 5 seconds gives
                // "02:05", 12 and 30 gives "12:30".
                if ((ntmpTicCount >= 10) && (nTimeDiff >= 10)) {
                    gameTex.drawtext(ntmpTicCount + ":" + nTimeDiff, 26, 50, 20, nTASecColor,false);
                } else if ((ntmpTicCount < 10) && (nTimeDiff < 10)) {
                    gameTex.drawtext("0" + ntmpTicCount + ":0" + nTimeDiff, 26, 50, 20, nTASecColor,false);
                } else if ((ntmpTicCount >= 10) && (nTimeDiff < 10)) {
                    gameTex.drawtext(ntmpTicCount + ":0" + nTimeDiff, 26, 50, 20, nTASecColor,false);
                } else if ((ntmpTicCount < 10) && (nTimeDiff >= 10)) {

                    gameTex.drawtext("0" + ntmpTicCount + ":" + nTimeDiff, 26, 50, 20, nTASecColor,false);
                }
            }
            // Same special move check, keyed to more than 10 seconds since the last combination.
            if ((nTime > 10) && (nSplCount < 1)) {

                if (!bSplFlag) {

//in this level(game mode) we are allowing only one spl move
                    bSplFlag = true;
                    if (isAnyMoreSplMoves()) {

                        nSplCount++;
                    }
                }
            }

            // Called on every time attack frame, after the timer is drawn.
            handleProgressBar();
        }
    }

    public static void drawFruit(int nMode, float x, float y, float width, float height) {

        // Every index except 15 is drawn with a source region 0.125 wide and full height; index 15
        // uses the full region 0..1 in both directions.
        if (nMode != 15)
            gameTex.draw_AnimSprite(pTexture[nMode], x, y, width, height, 0f, 0f, .125f, 1f);
        else
            gameTex.draw_AnimSprite(pTexture[nMode], x, y, width, height, 0, 0, 1, 1);

    }


    public static void drawSprite(int pTexture_idx, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {

        // Maps the index through pTexture and passes every other argument unchanged.
        gameTex.draw_AnimSprite(pTexture[pTexture_idx], x, y, w, h, sx, sy, sw, sh);
    }


    public static void drawBG(int pTexture_idx) {
        // Nothing is drawn until background has been set.
        if (background != null)
            gameTex.drawBitmap(background, 0, 0);


    }


    /**
     * Frame time at which the first cell of a swap was picked.
     */
    public static long TicCountSelection;


    public static void handleEvent(int TempRow, int TempCol) {

        // The call is dropped while any loading, closing, level-over, resume or settings screen,
        // swap, disappearance or animation flag is set, and for coordinates outside 0..7.
        if ((!bLoadingScreen) && (!bClosingScreen) && (!bLevelOverText) && (!bMovFlag) && (!bDisappaer) && (!bAnimation) && (!bMonkeyAnimation) && (!bSqurrielAnimation) && (!bResumeScreen) && (!bSettingScreen))
            if ((TempRow >= 0 && TempRow < 8) && (TempCol >= 0 && TempCol < 8)) {

                // blocked (15) and special cells (30..33, 16, 17) cannot be selected
                if (!pCellData[TempRow][TempCol].TimeOut
                        && (pCellData[TempRow][TempCol].idx != 15) && (pCellData[TempRow][TempCol].idx != 30) && (pCellData[TempRow][TempCol].idx != 31) && (pCellData[TempRow][TempCol].idx != 32) && (pCellData[TempRow][TempCol].idx != 33) && (pCellData[TempRow][TempCol].idx != 16) && (pCellData[TempRow][TempCol].idx != 17)) {
                        // A first cell is already held, so this cell is checked as its swap
                        // partner.
                        if (nNoOfSel != 0) {
                            boolean bRowExsist = false, bColExsist = false;

                            {
                                // Picking an empty cell or the first cell again leaves the
                                // selection unchanged.
                                if ((pCellData[TempRow][TempCol].idx < 0) || ((TempRow == nMovObj[0][0]) && (TempCol == nMovObj[0][1])))
                                    return;
                                int row = nMovObj[0][0], col = nMovObj[0][1];
                                boolean bAlreadyselected = false;
                                int loop = 0;


                                // a diagonal neighbour cancels the selection
                                for (int i = nMovObj[0][0] - 1; i <= nMovObj[0][0] + 1; i++) {
                                    for (int j = nMovObj[0][1] - 1; j <= nMovObj[0][1] + 1; j++) {
                                        // loop counts 0..8 over the 3x3 block around the first
                                        // cell in row order, so 0, 2, 6 and 8 are its four
                                        // diagonal corners.
                                        if (((TempCol == j) && (TempRow == i)) && (loop == 0 || loop == 2 || loop == 6 || loop == 8)) {
                                            bAlreadyselected = true;

                                            break;
                                        }

                                        loop++;
                                    }
                                    if (bAlreadyselected)
                                        break;
                                }

                                if (bAlreadyselected) {
                                    // Clears both slots so the next call starts a new selection.
                                    bMovFlag = false;
                                    nNoOfSel = 0;
                                    nMovObj[0][0] = -1;
                                    nMovObj[0][1] = -1;
                                    nMovObj[1][0] = -1;
                                    nMovObj[1][1] = -1;


                                    return;
                                }
                                {
                                    // Together these require the cell within one row and one
                                    // column of the first; with the same cell and diagonals
                                    // already excluded, only the four orthogonal neighbours pass.
                                    // Example: first (3,4), then (3,5) passes but (5,4) fails the
                                    // row test.
                                    if ((TempRow == row) || (TempRow == row - 1) || (TempRow == row + 1))
                                        bRowExsist = true;
                                    if ((TempCol == col) || (TempCol == col - 1) || (TempCol == col + 1))
                                        bColExsist = true;
                                }


                                if ((!bRowExsist) || (!bColExsist)) {
                                    bMovFlag = false;
                                    nNoOfSel = 0;
                                    nMovObj[0][0] = -1;
                                    nMovObj[0][1] = -1;
                                    nMovObj[1][0] = -1;
                                    nMovObj[1][1] = -1;
                                    return;
                                }
                            }
                            nMovObj[0 + 1][0] = TempRow;
                            nMovObj[1][1] = TempCol;
                        } else {
                            if (pCellData[TempRow][TempCol].idx < 0)
                                return;
                            // First cell: an empty cell cannot start a selection.
                            nMovObj[0][0] = TempRow;
                            nMovObj[0][1] = TempCol;
                            TicCountSelection = StartFrame;
                        }


                        nNoOfSel++;
                        // Two cells held: start the swap and reset the counter so the next pair
                        // starts fresh once bMovFlag is cleared.
                        if (nNoOfSel == 2) {

                            bMovFlag = true;
                            nNoOfSel = 0;
                            disableHint();
                            dSwapTicCount = StartFrame;
                            pCellData[nMovObj[0][0]][nMovObj[0][1]].bSwap = true;
                            pCellData[nMovObj[1][0]][nMovObj[1][1]].bSwap = true;
                            // Each cell records the other's index as its value after the swap.
                            pCellData[nMovObj[0][0]][nMovObj[0][1]].NextIdx = pCellData[nMovObj[1][0]][nMovObj[1][1]].idx;
                            pCellData[nMovObj[1][0]][nMovObj[1][1]].NextIdx = pCellData[nMovObj[0][0]][nMovObj[0][1]].idx;
                            pCellData[nMovObj[0][0]][nMovObj[0][1]].fAcc = 2;
                            pCellData[nMovObj[1][0]][nMovObj[1][1]].fAcc = 2;

                            // Pixel positions use 40-pixel cells with the board 80 pixels down:
                            // cell (2,3) starts at x 120, y 160, and each cell's target is the
                            // other's start.
                            pCellData[nMovObj[0][0]][nMovObj[0][1]].PosX = nMovObj[0][1] * 40;
                            pCellData[nMovObj[0][0]][nMovObj[0][1]].PosY = nMovObj[0][0] * 40 + 80;
                            pCellData[nMovObj[0][0]][nMovObj[0][1]].TargetX = nMovObj[1][1] * 40;
                            pCellData[nMovObj[0][0]][nMovObj[0][1]].TargetY = nMovObj[1][0] * 40 + 80;


                            pCellData[nMovObj[1][0]][nMovObj[1][1]].PosX = nMovObj[1][1] * 40;//swap with the second object
                            pCellData[nMovObj[1][0]][nMovObj[1][1]].PosY = nMovObj[1][0] * 40 + 80;
                            pCellData[nMovObj[1][0]][nMovObj[1][1]].TargetX = nMovObj[0][1] * 40;
                            pCellData[nMovObj[1][0]][nMovObj[1][1]].TargetY = nMovObj[0][0] * 40 + 80;



                            /* Determine whether the move is a row or column swap.
                             * We only need to check the y values of the cells
                             * we're swapping.
                             */
                            if (nMovObj[0][0] == nMovObj[1][0]) {
                                // Mode 1 marks a swap along a row, mode 0 a swap along a column.
                                pCellData[nMovObj[0][0]][nMovObj[0][1]].nMoveMode = 1;
                                pCellData[nMovObj[1][0]][nMovObj[1][1]].nMoveMode = 1;
//Instead of y we have to check TargetX and PosX
                                if (pCellData[nMovObj[0][0]][nMovObj[0][1]].TargetX > pCellData[nMovObj[0][0]][nMovObj[0][1]].PosX) {
                                    // The cell moving toward the larger coordinate gets true and
                                    // the other false: moving (3,4) to (3,5) gives TargetX 200
                                    // against PosX 160.
                                    pCellData[nMovObj[0][0]][nMovObj[0][1]].bSwapTargetValisBigger = true;
                                    pCellData[nMovObj[1][0]][nMovObj[1][1]].bSwapTargetValisBigger = false;
                                } else {
                                    pCellData[nMovObj[0][0]][nMovObj[0][1]].bSwapTargetValisBigger = false;
                                    pCellData[nMovObj[1][0]][nMovObj[1][1]].bSwapTargetValisBigger = true;
                                }
                            } else if (nMovObj[0][1] == nMovObj[1][1]) {
                                pCellData[nMovObj[0][0]][nMovObj[0][1]].nMoveMode = 0;
                                pCellData[nMovObj[1][0]][nMovObj[1][1]].nMoveMode = 0;
                                if (pCellData[nMovObj[0][0]][nMovObj[0][1]].TargetY > pCellData[nMovObj[0][0]][nMovObj[0][1]].PosY) {
                                    pCellData[nMovObj[0][0]][nMovObj[0][1]].bSwapTargetValisBigger = true;
                                    pCellData[nMovObj[1][0]][nMovObj[1][1]].bSwapTargetValisBigger = false;
                                } else {
                                    pCellData[nMovObj[0][0]][nMovObj[0][1]].bSwapTargetValisBigger = false;
                                    pCellData[nMovObj[1][0]][nMovObj[1][1]].bSwapTargetValisBigger = true;
                                }
                            }
                        }
                    } else {
                        // Picking a timed-out, index 15 or special cell drops any half-made
                        // selection.
                        nNoOfSel = 0;
                        nMovObj[0][0] = -1;
                        nMovObj[0][1] = -1;
                        nMovObj[1][0] = -1;
                        nMovObj[1][1] = -1;
                    }
            }
    }


}
