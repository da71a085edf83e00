/*
 * Holds the game's entire state in static fields and rebuilds it for the next level in
 * setLevelData. That method raises the combination target and currentLevel, and picks
 * mode-specific timeout and point values. It folds the last level's special-object counts into
 * running totals and reads the level-table row for the new level, with levels past 15 reusing the
 * last row. It then draws distinct fruits for the board, resets all 64 cells to fly out from the
 * board centre, restarts every timer, and finally loads the scaled background and sets bLevLoaded.
 * pLevelData (15 entries), pCellData (8x8), nLevFruitIdx, nMovObj, the good-fruit tables, res,
 * view and bgrnd must all be set before the first call.
 */
package com.ralrozo.an.jewelmagic;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.FloatMath;

public class Game
{
    /**
     * Used as the modulus for the background index, so the index always falls in 0..8, matching
     * the nine entries of bgrnd.
     */
    public static final int nNoBackgrounds = 9;

    public static boolean bLevelOverText, bTimeOut, bLoadingScreen,
    		bProcesTime,bsetHints, bScoreAdded,bDisappaer,
         bAnimation, bCombination, bReverseSwap,bMesgBox,bMovFlag,bSoundOnOff,
         bSplSoundOnOff,bOnlineScore,bCheckJemRotation,bJemRotation,
         bMonkeyAnimation,bMonkey,bSqurl,bWorm,bRock,bSplObj,//this is true when special obj exist
         bClosingScreen,bSqurrielAnimation,bPaused,bResumeScreen,bSettingScreen,bCombExsist,bJumble,bLevLoaded;
    public static int nRock,nWorm,nSqrl,nMonk,nLevRock,nLevWorm,nLevSqrl,nLevMonk,
    				nTolRock,nTolWorm,nTolSqrl,nTolMonk,
         /* maximum number of combination exists in the grid because of
         * recursion */
        nNoOfComb, nOldNoOfComb,
        nRally,nTolRally,ntmpRally,nGameMode, nScrMgrMode,nCurrentLevLimit;

    public static long dLastCombinationTicCount, StartFrame,dScorePanicTicCount,dProgressBarTiccount,
    				PointTicCount,dFallingSoundTicCount,MonkeyAnmTicCount,MonkeyFrameTicCount,
    				dTimeAttackTicCount,dJemfallingTicCount,dLastTimeSavedTicCount;
    public static float fProgBarX,fMonkAnmIdx;
    private static FGLView view;
    private static Resources res;

    static Bitmap background;
    static BitmapFactory.Options bgOps;
    static Bundle data;
    static int nLevSplInterval,nSplCharInterval;

    /**
     * One row of fruit indices per board index; nGoodFruitsCount holds how many entries of that
     * row the random draw may pick from.
     */
    static int[][] nGoodFruitsIdx;
    static int[] nGoodFruitsCount;
    public static int nFrtBurstColor;
    static int[] bgrnd = new int[9];
    static int nLevDataIdx;
    public static float fAlpha,fPointX,fPointY;
    public static boolean bNeedsPaint;
    // no of quare selected 0 then no selection /1 no of selection shown in a
    // message box // 2 selection not found
    public static int nNoOfSel;
    public static float fSelectionIndex, fHintFrameIdx;
    static boolean bOpenDB;
    public static int nTimeAttackBackground;
    public static int nPointColor;
    public static int nPlainMode;
    public static int nLevelComb;
    public static int nScorePanicDecrementVal;
    public static int FruitPoints;
    public static int nSplTextMode;// -1 no 0,1,2,3 sqrl,monke,worm,rock
    public static int nMovObj[][];

    public static int OrgX;
    public static int OrgY;
    public static int nNextMoveCol1;
    public static int nNextMoveCol2;
    public static int nNextMoveRow1;
    public static int nNextMoveRow2;
    public static int nNoOfFallingSound;
    public static int nNoOfObjects;
    public static int nTime;
    public static int j;
    static int currentLevel;
    static int nBackGrndTexIdx;
    static int nTimeAttackLimit;
    static int nTimeOut;
    static int i1;
    /**
     * The 8x8 board read and written by setLevelData; row and column both run 0..7.
     */
    static CellData[][] pCellData;
    static LevData[] pLevelData;
    /**
     * Fruits chosen for the current level, with -1 marking an unused slot; the duplicate check
     * reads the first eight slots.
     */
    static int[] nLevFruitIdx;

    static void setLevelData(){

        StartFrame = System.currentTimeMillis();

        // The target is 100 plus 10 per level, taken before the increment: with currentLevel 2 it
        // is 120, and currentLevel then becomes 3.
        nLevelComb = 100 ;

        nLevelComb = nLevelComb + currentLevel * 10;
        currentLevel++ ;
        fProgBarX = 0.0f;
        nTime = 0;
        nNoOfFallingSound = 0;
        nGameMode = getMode();
        nTimeAttackLimit = GameActivity.getTimeAttackLimit();
        // These are independent ifs, so a mode that matches none of them keeps the previous
        // nTimeOut and FruitPoints. In classic mode nCurrentLevLimit is read before the level loop
        // below refreshes it, so it holds the value left by the previous call.
        if(nGameMode == Fr2Constants.MODE_GAME_CLASSIC)
        {
            nTimeOut = nCurrentLevLimit;
            FruitPoints = currentLevel * 100;
        }
        if(nGameMode == Fr2Constants.MODE_GAME_CONTINOUS)
        {
            nTimeOut = 0;
            FruitPoints = currentLevel * 5;
        }
        if(nGameMode == Fr2Constants.MODE_GAME_SPANIC)
        {
            nTimeOut = 0;
            FruitPoints = currentLevel * 50;
            // The decrement grows by 40% per level: level 2 gives 70 * 1.96 = 137.2, truncated to
            // 137.
            nScorePanicDecrementVal = (int)(70 * Math.pow(1.4, currentLevel));
        }
        if(nGameMode == Fr2Constants.MODE_GAME_TATTACK)
        {
            nTimeAttackBackground =  FGLView.getTimeAttackScreenIdx();

            // Forcing level 5 after the increment makes the level-table loop below read entry
            // index 4 on every time-attack level.
            currentLevel = 5;//****keep it as level 5
            nTimeOut = nTimeAttackLimit;
            FruitPoints = 1;
        }
        bNeedsPaint = false;

        nNoOfComb = 0;
        nScrMgrMode = 0;

        OrgX = 0;
        OrgY = 80;

        nNoOfSel = 0;
        nOldNoOfComb = -1;
        nFrtBurstColor = -1;

        fHintFrameIdx = 0.0f;
        fSelectionIndex = 0.0f;

        bOpenDB  = false;

        // The previous level's per-level counts are added to the totals before being zeroed below;
        // nTolRally keeps the highest rally seen rather than a sum.
        nTolMonk += nLevMonk;
        nTolSqrl += nLevSqrl;
        nTolRock += nLevRock;
        nTolWorm += nLevWorm;
        if(nRally > nTolRally )
            nTolRally = nRally;

        nLevMonk = 0;
        nLevSqrl = 0;
        nLevRock = 0;
        nLevWorm = 0;

        nRally = 0;
        ntmpRally = 0;

        nSplTextMode = -1;

        // -1 in both coordinates marks that no object is moving and no next move is known.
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
        fPointY = 80.0f;

        fAlpha = 1.0f;
        if(GameActivity.isSoundOnOFF())
            bSoundOnOff = true;
        else
            bSoundOnOff = false;

        if(GameActivity.isSplSoundOnOFF())
            bSplSoundOnOff = true;
        else
            bSplSoundOnOff = false;
        if(GameActivity.isOnlineScoreOnOFF())
            bOnlineScore = true;
        else
            bOnlineScore = false;

        if(GameActivity.isPlainModeOnOFF())
            nPlainMode = 1;
        else
            nPlainMode = 0;

        // Restores each table entry's current counts and clears its existence flags, so specials
        // spent in earlier levels are available again.
        for(int i=0;i<15;i++)
        {
          pLevelData[i].CurLevWorms = pLevelData[i].NoOfWorm;
          pLevelData[i].CurLevMonkeys = pLevelData[i].NoOfMonkey;
          pLevelData[i].CurLevRocks = pLevelData[i].NoOfRock;
          pLevelData[i].CurLevSqurls = pLevelData[i].NoOfSqurl;
          pLevelData[i].WormExist = false;
          pLevelData[i].MonkeyExist = false;
          pLevelData[i].RockExist = false;
          pLevelData[i].SqrlExist = false;
        }

        // Only the last pass counts, so the values come from entry min(currentLevel, 15) - 1:
        // level 3 reads entry 2, and every level from 15 up reads entry 14.
        for(int idx = 0; idx < 15 && idx < currentLevel;idx++)
        {
        	nCurrentLevLimit = pLevelData[idx].LevTime;
        	nNoOfObjects = pLevelData[idx].NoOfFruits;
        	nWorm = pLevelData[idx].NoOfWorm;
        	nMonk = pLevelData[idx].NoOfMonkey;
        	nRock = pLevelData[idx].NoOfRock;
        	nSqrl = pLevelData[idx].NoOfSqurl;
        	nLevDataIdx = idx;
        }
        int nTotSpl= nWorm  + nMonk + nRock + nSqrl;

        // The extra 1 keeps the divisor above zero when the level has no specials; with a target
        // of 120 and 3 specials the interval is 120 / 4 = 30.
        nTotSpl += 1;
        nSplCharInterval = nLevelComb / nTotSpl;
        nLevSplInterval = nSplCharInterval;

        // Clears the slots so the duplicate check below compares only against fruits drawn for
        // this level.
        for (int i = 0; i < 8; i++)
        {
               nLevFruitIdx[i] = -1;
        }

        int nBoardIdx;

        // Classic and continuous modes cycle through the backgrounds forwards, time attack uses
        // the chosen screen, and any other mode cycles in reverse. Given a non-negative level,
        // every branch yields 0..8, which is safe for bgrnd.
        if(nGameMode == Fr2Constants.MODE_GAME_CLASSIC || nGameMode == Fr2Constants.MODE_GAME_CONTINOUS)
        {
        	nBackGrndTexIdx = (currentLevel - 1 ) % nNoBackgrounds;
        	nBoardIdx = (currentLevel - 1 ) % nNoBackgrounds;
        }
        else if(nGameMode == Fr2Constants.MODE_GAME_TATTACK)
        {
            if(nTimeAttackBackground < 0 || nTimeAttackBackground > 8 )
                nTimeAttackBackground = 0;

            nBackGrndTexIdx = nTimeAttackBackground;
            nBoardIdx = nTimeAttackBackground;
        }
        else
        {
            // backgrounds are taken in reverse order
            nBackGrndTexIdx = 8 - (currentLevel - 1 ) % nNoBackgrounds;
        	nBoardIdx = nBackGrndTexIdx;
        }
        // The while loop ends only when an unused fruit is drawn, so nNoOfObjects must be at most
        // 8 and no larger than the number of distinct fruits in nGoodFruitsIdx[nBoardIdx]; a zero
        // nGoodFruitsCount entry throws ArithmeticException on the modulo.
        for (int i = 0; i < nNoOfObjects; i++)
        {// 8 diffrent fruit to be selected for each level from the good frui of
                // particular level
            if (nLevFruitIdx[i] < 0) {
                    int nFruitIdx = -1;
                    // pick until a fruit not yet used in this level is found
                    while (true) {
                        // A negative remainder leaves nFruitIdx at -1 or at the last rejected
                        // fruit. Both match an empty or already used slot, so the loop simply
                        // draws again.
                        int tmpIdx = random() % nGoodFruitsCount[nBoardIdx];
                        if (tmpIdx >= 0) {
                            nFruitIdx = nGoodFruitsIdx[nBoardIdx][tmpIdx];
                        }
                        boolean bAlreadyChosen = false;
                        // This local j shadows the static field j, which is left untouched.
                        for (int j = 0; j < 8; j++) {
                            if (nLevFruitIdx[j] == nFruitIdx) {
                                bAlreadyChosen = true;
                                break;
                            }
                        }
                        if (!bAlreadyChosen) {
                            nLevFruitIdx[i] = nFruitIdx;
                            break;
                        }
                    }
            }// 8 diffrent fruit created for this match
        }

        fMonkAnmIdx = 0.0f;
        bCombination = false; // in case of false we may have to do more CAlculaotion
        bAnimation = false;// we were not animating when level stated
        bReverseSwap = false; // we are in reverse state so not done
        bDisappaer = false;
        bTimeOut = true; // making this true ()coz after this we enable the box for sellction
        bJumble = false;
        bsetHints = false;
        bScoreAdded = false;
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
        bJemRotation = false;

        //**************************************************
        for(int nRow = 0; nRow < 8;nRow ++)
        {
            for(int nCol = 0; nCol < 8 ; nCol ++)
            {
                // maxIdx, frame index, motion and hint state are cleared for every cell, so
                // nothing from the previous level's animations carries over.
                pCellData[nRow][nCol].maxIdx = 8;
                pCellData[nRow][nCol].frameIdx = -1.0f;
                pCellData[nRow][nCol].TargetX = 0.0f;
                pCellData[nRow][nCol].TargetY = 0.0f;
                pCellData[nRow][nCol].PosX = 0.0f;
                pCellData[nRow][nCol].PosY = 0.0f;
                pCellData[nRow][nCol].NextIdx = 0;
                pCellData[nRow][nCol].OldIdx = 0;
                pCellData[nRow][nCol].TimeOut = false;

                // For a non-negative random value the remainder is 0..6, so TimeOutValue falls in
                // 2..8.
                int tmpTimeOut = random() % 7;

                pCellData[nRow][nCol].TimeOutValue = (tmpTimeOut + 2);
                pCellData[nRow][nCol].bSwap = false;
                pCellData[nRow][nCol].bFilling = false;
                pCellData[nRow][nCol].bTopDrop = false;
                pCellData[nRow][nCol].count = 0;
                pCellData[nRow][nCol].bHints = false;
                pCellData[nRow][nCol].bSplHints = false;
                pCellData[nRow][nCol].bFraming = false;
                pCellData[nRow][nCol].bExtraAnm = false;
                pCellData[nRow][nCol].pLastTicCount = 0;
                pCellData[nRow][nCol].nNoOfFrameSet = 0;
                pCellData[nRow][nCol].bRotate = false;
                pCellData[nRow][nCol].bBlastSmoke = false;
            }
        }
        //**************************************************

      initializeArray();
      //*****************************************************************
        for(int nRow = 0;nRow < 8 ; nRow++)
        {
            for(int nCol = 0; nCol < 8 ; nCol++)
            {
                // This pass runs after initializeArray, so the flags, targets and positions it
                // sets are the ones the level starts with.
                pCellData[nRow][nCol].bExtraAnm = true;
                // Targets are cell centres on a 40-pixel grid placed 80 pixels down: cell (0,0)
                // aims at (20,100) and cell (7,7) at (300,380).
                pCellData[nRow][nCol].TargetX = nCol * 40 + 20;
                pCellData[nRow][nCol].TargetY = nRow * 40 + 80 + 20;
                // (160,240) is the centre of the 320x320 board area, so every cell starts stacked
                // in the middle and moves outwards.
                pCellData[nRow][nCol].PosX = 160.0f;
                pCellData[nRow][nCol].PosY = 240.0f;
                pCellData[nRow][nCol].AnmPosX = 160.0f;
                pCellData[nRow][nCol].AnmPosY = 240.0f;
                pCellData[nRow][nCol].size = 1.0f;
                // distance from the board centre to the cell target
                float dx = pCellData[nRow][nCol].AnmPosX - pCellData[nRow][nCol].TargetX;
                float dy = pCellData[nRow][nCol].AnmPosY - pCellData[nRow][nCol].TargetY;
                // For cell (0,0), dx and dy are both 140, giving a distance of about 198.
                pCellData[nRow][nCol].fDist = FloatMath.sqrt(dx * dx + dy * dy);

            }
        }
        // These animation clocks start from the moment the level finishes loading, slightly later
        // than StartFrame.
        PointTicCount  = System.currentTimeMillis();
        MonkeyAnmTicCount  = System.currentTimeMillis();
        MonkeyFrameTicCount  = System.currentTimeMillis();

        if(bSoundOnOff)
            FGLView.playSound(FGLView.loadingSound);
        bLoadingScreen = true;

        // Every game timer is aligned to StartFrame, so elapsed times for score panic, time
        // attack, falling gems and saving are all measured from the start of the level.
        dProgressBarTiccount  = StartFrame;
        dLastCombinationTicCount = StartFrame;
        dScorePanicTicCount = StartFrame;
        dTimeAttackTicCount = StartFrame;
        dLastTimeSavedTicCount = StartFrame;

        dJemfallingTicCount = StartFrame;
        dFallingSoundTicCount = StartFrame;
        nTime = 0;
        setSplCharProbArray();

        // The decoded bitmap is replaced by a copy scaled to the view's current size, so the view
        // must already be laid out with a non-zero width and height.
        background = BitmapFactory.decodeResource(res,bgrnd[nBackGrndTexIdx],bgOps);
        background = Bitmap.createScaledBitmap(background, view.getWidth(), view.getHeight(), true);
        // Set last, so the flag only turns true once the board, timers and background are all
        // ready.
        bLevLoaded = true;
    }



}
