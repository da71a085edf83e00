package com.ralrozo.jewelmagic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import board.GameState;

import java.lang.reflect.Array;
import java.util.Random;

/**
 * All board state lives in static fields, so there is one board per process. initGame must run
 * first because later methods use the random source, the preference editors and the tables it
 * fills.
 */
public class JewelBoard {

    /**************************************************************************
     *  CONSTANTS AND GAME STATE
     **************************************************************************/
    public static final int BOARD_SIZE = 8;
    public static final int particleCount = 300;

    static int bonusLimit;
    public static int bonusCount;
    public static int comboCount;
    public static int baseScore;
    public static int goalScore;
    public static boolean isPaused;
    public static int extraMoves;
    public static int comboChain;
    public static int boardTop;
    public static float diamondBarWidth;
    public static boolean paused;
    public static int endPhase;
    public static int bonusCount2;
    public static long lastMoveTime;
    public static int colorCount;
    public static int levelScore;
    public static boolean boardReady;
    public static long lastMoveTime2;
    public static boolean bonusActive;
    public static int bonusFactor;
    public static int cascadeCount;
    public static int classicScore;
    public static boolean isPaused2;
    /**
     * Pool of particleCount entries. Entries are reused rather than allocated during play.
     */
    static ColorTint[] particles;
    public static int livesLeft;
    public static boolean animating2;
    /**
     * Eight (x, y) direction pairs filled at the end of initGame.
     */
    static float[][] differs;
    public static boolean hasCascade;
    static Bundle messageBundle;
    public static boolean boardRefresh;
    // SharedPreferences for game state persistence
    static SharedPreferences prefs;
    public static boolean animating4;
    public static int achievementCount;
    static SharedPreferences.Editor prefsEditor;
    public static boolean isRunning;
    public static boolean isFirstRun;
    public static boolean animatingClear;
    public static boolean hasPendingMove;
    private static String floatingText;
    public static long startTime;
    public static long endTime;
    public static int bonusTotalA;
    public static long currentTime;
    public static int bonusTotalB;
    public static long bonusDeadline;
    public static int bonusTotalC;
    public static long dialogTime;
    public static int bonusTotalD;
    public static boolean isAnimating;
    public static boolean isGameOver;
    public static boolean boardDirty;
    public static boolean isSwapping;
    public static long lastAnimTime3;
    public static long lastSpinTime;
    public static long lastHintTime;
    public static int cellSize;
    public static long elapsedTime;
    static int challengeTarget;
    public static int gameMode;
    public static boolean hintShown;
    public static boolean boardLocked;
    public static int selectedRow;
    public static float animSpeed;
    public static boolean hasBonusJewel;
    public static boolean hasStripeJewel;
    static Random random;
    public static boolean hasSwapped;
    public static int boardWidth;
    public static boolean hasLightningSpawn;
    public static int hintRow;
    public static boolean isStarted;
    public static int hintCol;
    public static int tutorialStep;
    public static int blockRow;
    public static int blockCol;
    public static boolean autoClear;
    public static long deadlineTime;
    public static float effectAlpha;
    public static float dragOffset;
    public static boolean isGameWon;
    static SharedPreferences.Editor prefsEditor2;
    static int colorSet;
    private static int hintLevel;
    static int animFrame2;
    public static int bestChainSaved;
    private static int minorVersion;
    public static int bonusStars;
    private static int hudX;
    public static int bonusCoins;
    static int boardHeight;
    public static int bonusGems;
    static int[][] boardLayout;
    public static float effectAlpha2;
    /**
     * cells is the live grid. cellsBackup is what hasPossibleMove2 reads while it tries out swaps
     * in boardState.
     */
    static GameState[][] cells;
    static GameState[][] cellsBackup;
    static Effect[] effects;
    static int[] spawnWeights;
    public static int selectedCol;
    public static int animFrame;
    static int[][] bonusTable;
    static int[] frameCounts;
    static int[] colMatches;
    static int currentLevel;
    /**
     * hasPossibleMove2 uses this as scratch space and overwrites two entries on every trial swap.
     */
    public static int[][] boardState;
    public static int bonusToCount;
    static SharedPreferences settingsPrefs;

    /**
     * cells, cellsBackup, bonusTable, frameCounts and effects are written into here, not
     * allocated. They must already hold at least 8x8, 8x8, 9x13, 9 and 15 slots, or this throws.
     */
    public static void initGame() {
        particles = new ColorTint[particleCount];
        // Same shape as new float[8][2]: eight rows of two floats.
        differs = (float[][]) Array.newInstance(float.class, 8, 2);
        bonusActive = false;
        for (int i = 0; i < particleCount; i++) {
            particles[i] = new ColorTint();
        }
        // The two preference files are separate: "gameStatePref" for settings and "scorePref" for
        // scores. The editors are kept in statics, so nothing they hold is stored until commit()
        // or apply() is called on them.
        prefsEditor2 = (settingsPrefs = AppContext.getContext().getSharedPreferences(
                "gameStatePref", Context.MODE_PRIVATE)).edit();
        prefsEditor = (prefs = AppContext.getContext().getSharedPreferences(
                "scorePref", Context.MODE_PRIVATE)).edit();
        cellSize = 2;
        gameMode = 10;


        random = new Random();
        messageBundle = new Bundle();

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                cells[y][x] = new GameState();
                cellsBackup[y][x] = new GameState();

            }
        }

        // Each of the 9 rows has 13 entries, and index 12 is -1 in every row.
        bonusTable[0][0] = 0;
        bonusTable[0][1] = 1;
        bonusTable[0][2] = 2;
        bonusTable[0][3] = 5;
        bonusTable[0][4] = 7;
        bonusTable[0][5] = 8;
        bonusTable[0][6] = 10;
        bonusTable[0][7] = 13;
        bonusTable[0][8] = 9;
        bonusTable[0][9] = 3;
        bonusTable[0][10] = 3;
        bonusTable[0][11] = 0;
        bonusTable[0][12] = -1;
        bonusTable[1][0] = 3;
        bonusTable[1][1] = 1;
        bonusTable[1][2] = 2;
        bonusTable[1][3] = 7;
        bonusTable[1][4] = 5;
        bonusTable[1][5] = 8;
        bonusTable[1][6] = 12;
        bonusTable[1][7] = 10;
        bonusTable[1][8] = 9;
        bonusTable[1][9] = 3;
        bonusTable[1][10] = 3;
        bonusTable[1][11] = 0;
        bonusTable[1][12] = -1;

        bonusTable[2][0] = 3;
        bonusTable[2][1] = 5;
        bonusTable[2][2] = 2;
        bonusTable[2][3] = 4;
        bonusTable[2][4] = 6;
        bonusTable[2][5] = 8;
        bonusTable[2][6] = 12;
        bonusTable[2][7] = 14;
        bonusTable[2][8] = 7;
        bonusTable[2][9] = 0;
        bonusTable[2][10] = 0;
        bonusTable[2][11] = 2;
        bonusTable[2][12] = -1;

        bonusTable[3][0] = 3;
        bonusTable[3][1] = 11;
        bonusTable[3][2] = 2;
        bonusTable[3][3] = 6;
        bonusTable[3][4] = 4;
        bonusTable[3][5] = 7;
        bonusTable[3][6] = 9;
        bonusTable[3][7] = 13;
        bonusTable[3][8] = 9;
        bonusTable[3][9] = 11;
        bonusTable[3][10] = 11;
        bonusTable[3][11] = 0;
        bonusTable[3][12] = -1;

        bonusTable[4][0] = 0;
        bonusTable[4][1] = 3;
        bonusTable[4][2] = 6;
        bonusTable[4][3] = 1;
        bonusTable[4][4] = 4;
        bonusTable[4][5] = 5;
        bonusTable[4][6] = 2;
        bonusTable[4][7] = 13;
        bonusTable[4][8] = 12;
        bonusTable[4][9] = 3;
        bonusTable[4][10] = 3;
        bonusTable[4][11] = 0;
        bonusTable[4][12] = -1;

        bonusTable[5][0] = 0;
        bonusTable[5][1] = 2;
        bonusTable[5][2] = 1;
        bonusTable[5][3] = 9;
        bonusTable[5][4] = 7;
        bonusTable[5][5] = 6;
        bonusTable[5][6] = 5;
        bonusTable[5][7] = 14;
        bonusTable[5][8] = 9;
        bonusTable[5][9] = 3;
        bonusTable[5][10] = 3;
        bonusTable[5][11] = 0;
        bonusTable[5][12] = -1;

        bonusTable[6][0] = 1;
        bonusTable[6][1] = 0;
        bonusTable[6][2] = 6;
        bonusTable[6][3] = 4;
        bonusTable[6][4] = 7;
        bonusTable[6][5] = 9;
        bonusTable[6][6] = 11;
        bonusTable[6][7] = 12;
        bonusTable[6][8] = 9;
        bonusTable[6][9] = 0;
        bonusTable[6][10] = 0;
        bonusTable[6][11] = 3;
        bonusTable[6][12] = -1;

        bonusTable[7][0] = 0;
        bonusTable[7][1] = 1;
        bonusTable[7][2] = 4;
        bonusTable[7][3] = 5;
        bonusTable[7][4] = 7;
        bonusTable[7][5] = 8;
        bonusTable[7][6] = 10;
        bonusTable[7][7] = 13;
        bonusTable[7][8] = 9;
        bonusTable[7][9] = 3;
        bonusTable[7][10] = 0;
        bonusTable[7][11] = 3;
        bonusTable[7][12] = -1;
        bonusTable[8][0] = 1;
        bonusTable[8][1] = 2;
        bonusTable[8][2] = 3;
        bonusTable[8][3] = 4;
        bonusTable[8][4] = 10;
        bonusTable[8][5] = 11;
        bonusTable[8][6] = 12;
        bonusTable[8][7] = 13;
        bonusTable[8][8] = 5;
        bonusTable[8][9] = 0;
        bonusTable[8][10] = 0;
        bonusTable[8][11] = 3;
        bonusTable[8][12] = -1;

        frameCounts[0] = 8;
        frameCounts[1] = 8;
        frameCounts[2] = 8;
        frameCounts[3] = 8;
        frameCounts[4] = 8;
        frameCounts[5] = 8;
        frameCounts[6] = 8;
        frameCounts[7] = 8;
        frameCounts[8] = 8;


        // Entries 0 through 14 are filled, so currentLevel must stay in 0..14 wherever
        // effects[currentLevel] is read.
        effects[0] = new Effect(20, 6, 3, 2, 1, 2);
        effects[0].setParams(25, 20, 17, 15, 13, 10, 0, 0);

        effects[1] = new Effect(20, 6, 2, 3, 1, 2);
        effects[1].setParams(22, 19, 18, 15, 13, 13, 0, 0);

        effects[2] = new Effect(20, 7, 2, 2, 1, 2);
        effects[2].setParams(20, 19, 17, 16, 12, 10, 6, 0);

        effects[3] = new Effect(18, 7, 2, 2, 1, 2);
        effects[3].setParams(19, 17, 16, 14, 12, 12, 10, 0);

        effects[4] = new Effect(18, 8, 2, 2, 2, 2);
        effects[4].setParams(18, 17, 16, 13, 12, 10, 7, 7);

        effects[5] = new Effect(15, 8, 2, 2, 2, 2);
        effects[5].setParams(17, 16, 14, 13, 12, 11, 9, 8);

        effects[6] = new Effect(15, 8, 2, 2, 2, 2);
        effects[6].setParams(17, 16, 13, 12, 12, 11, 6, 9);

        effects[7] = new Effect(13, 8, 2, 2, 2, 2);
        effects[7].setParams(17, 16, 13, 12, 12, 11, 10, 9);

        effects[8] = new Effect(13, 8, 3, 2, 2, 2);
        effects[8].setParams(17, 16, 13, 12, 12, 11, 10, 9);
        effects[9] = new Effect(11, 8, 3, 2, 2, 2);
        effects[9].setParams(17, 16, 13, 12, 12, 11, 10, 9);
        effects[10] = new Effect(9, 8, 3, 2, 2, 2);
        effects[10].setParams(17, 16, 13, 12, 12, 11, 10, 9);
        effects[11] = new Effect(9, 8, 3, 2, 2, 2);
        effects[11].setParams(17, 16, 13, 12, 12, 11, 10, 9);

        effects[12] = new Effect(8, 8, 3, 2, 2, 2);
        effects[12].setParams(17, 16, 13, 12, 12, 11, 10, 9);

        effects[13] = new Effect(6, 8, 3, 2, 2, 2);
        effects[13].setParams(17, 16, 13, 12, 12, 11, 10, 9);
        effects[14] = new Effect(5, 8, 3, 2, 2, 2);
        effects[14].setParams(17, 16, 13, 12, 12, 11, 10, 9);


// Deactivate all particles initially
        for (int i = 0; i < particleCount; i++) {
            particles[i].enabled = false;
        }

// Pre-calculate unit direction vectors
        differs[0][0] = -0.5f;
        differs[0][1] = -0.866f;         // 240 degrees
        differs[1][0] = -0.866f;
        differs[1][1] = -0.5f;       // 210 degrees
        differs[2][0] = -0.866f;
        differs[2][1] = 0.5f;       // 150 degrees
        differs[3][0] = -0.5f;
        differs[3][1] = 0.866f;         // 120 degrees
        differs[4][0] = 0.5f;
        differs[4][1] = -0.866f;         // 300 degrees
        differs[5][0] = 0.866f;
        differs[5][1] = -0.5f;       // 330 degrees
        differs[6][0] = 0.866f;
        differs[6][1] = 0.5f;       // 30 degrees
        differs[7][0] = 0.5f;
        differs[7][1] = 0.866f;     // 60 degrees

        classicScore = 0;
        challengeTarget = 0;
        boardHeight = 0;
        livesLeft = 3;
        goalScore = 100;
        isPaused = false;
        animating4 = false;
        isGameWon = false;
        isRunning = false;
        animating2 = true;
        hasPendingMove = false;
        hasCascade = false;
        boardRefresh = false;
        hintLevel = 1;
        minorVersion = 1;
        hudX = 0;
        isFirstRun = true;
        tutorialStep = 0;
        hasSwapped = false;
        hasStripeJewel = false;
        hasLightningSpawn = false;
        hasBonusJewel = false;
        boardReady = true;
        isAnimating = false;
        isGameOver = false;
        animatingClear = false;
        boardDirty = false;
        boardLocked = false;
        hintShown = false;
        paused = false;
        autoClear = false;
        effectAlpha = 0;
        dragOffset = 0;
        animFrame2 = 0;
        comboChain = 0;
        comboCount = 100;
        diamondBarWidth = 0;
        baseScore = 30;
        bonusLimit = 30;
        endPhase = 0;
        floatingText = "";
        extraMoves = 0;
        boardTop = 80;
        boardWidth = 0;
        lastMoveTime = 0;
        colorSet = 0;
        levelScore = 0;
        lastMoveTime2 = 0;
        bonusCount2 = 0;
        lastHintTime = 0;
        lastAnimTime3 = 0;
        animFrame = 0;
        cascadeCount = 0;
        // Starts the bonus timer from now rather than from zero.
        bonusDeadline = System.currentTimeMillis();

    }

    /**
     * Resets per-level state and then hands off to startLevel or startNewGame. The resets happen
     * first, so either path begins from these values. Unlike initGame, this leaves goalScore,
     * cascadeCount, hintShown, paused and the move, hint and animation timers as they were.
     */
    public static void resetLevel(boolean loadSaved) {
        animFrame = 0;
        // isFirstRun tracks the hints option on every reset, not just the first one.
        if (GameActivity.isHintsEnabled()) {
            isFirstRun = true;
        } else {
            isFirstRun = false;
        }
        if (GameActivity.isOption3Enabled()) {

            tutorialStep = 1;
        } else {
            tutorialStep = 0;
        }


        // colorCount is set only here and never in initGame.
        colorCount = 5;

        classicScore = 0;
        achievementCount = 0;
        boardHeight = 0;
        livesLeft = 3;

        isPaused = false;
        animating4 = false;
        isGameWon = false;
        isRunning = false;
        animating2 = true;
        animatingClear = false;
        hasPendingMove = false;
        hasCascade = false;
        boardRefresh = false;
        isStarted = false;
        hasSwapped = false;
        hasStripeJewel = false;
        hasLightningSpawn = false;
        hasBonusJewel = false;
        boardReady = true;
        isAnimating = false;
        isGameOver = false;
        boardDirty = false;
        bonusActive = false;
        boardLocked = false;
        autoClear = false;
        // elapsedTime starts at 60 on every level.
        elapsedTime = 60;
        bonusCoins = 0;
        bonusStars = 0;
        bonusGems = 0;
        bonusCount = 0;

        bonusTotalA = 0;
        bonusTotalD = 0;
        bonusTotalC = 0;
        bonusTotalB = 0;
        bestChainSaved = 0;

        effectAlpha = 0;
        animFrame2 = 0;
        comboChain = 0;
        comboCount = 100;
        diamondBarWidth = 0;
        baseScore = 30;
        bonusLimit = 30;
        endPhase = 0;
        levelScore = 0;
        extraMoves = 0;
        boardTop = 80;
        boardWidth = 0;
        lastSpinTime = 0;
        colorSet = 0;
        isPaused2 = false;
        bonusDeadline = System.currentTimeMillis();


        if (loadSaved) {

            startLevel();
        } else {
            startNewGame();
        }

    }

    /**
     * Fills every cell by weighted draw, then rerolls until hasPossibleMove() returns false. The
     * loop has no iteration cap.
     */
    static void shuffleBoard() {
        hasCascade = false;
        for (int i = 0; i < BOARD_SIZE; i++) {

            for (int j = 0; j < BOARD_SIZE; j++) {

                // Weighted pick: running sums of the 8 weights are compared against a draw of
                // 0..99. Example: with weights 30, 30, 40 and a draw of 45, the sums are 30 and
                // then 60, which is over 45, so var = 1 and colMatches[1] is used. If all 8
                // weights together do not exceed the draw, the loop ends with var = 8, so
                // colMatches then needs a ninth slot.
                int tempNum = nextRandom() % 100;
                int var = 0;
                int rangeSum = 0;
                for (var = 0; var < 8; var++) {

                    rangeSum += effects[currentLevel].weights[var];
                    if (rangeSum > tempNum) {
                        break;
                    }


                }


                cells[i][j].gemType = colMatches[var];
                // Set from the grid position. Example: row 2, column 3 gets alpha 120 and scale 80
                // + 80 = 160.
                cells[i][j].alpha = j * 40;
                cells[i][j].scale = 80 + (i * 40);

            }
        }
        // Rerolling one jewel can build a new run or break an earlier fix. The whole pass
        // therefore repeats until hasPossibleMove() turns false.
        while (hasPossibleMove()) {
            // Replace the third jewel of any horizontal run of three
            for (int i = 0; i < BOARD_SIZE; i++) {

                // Stops at BOARD_SIZE - 2 so that j + 2 stays on the board. A rerolled cell is
                // compared again when j moves on.
                for (int j = 0; j < BOARD_SIZE - 2; j++) {
                    if (cells[i][j].gemType == cells[i][j + 1].gemType) {
                        int index4 = j + 2;
                        if (cells[i][j].gemType == cells[i][index4].gemType) {


                            int tempNum = nextRandom() % 100;
                            int var = 0;
                            int rangeSum = 0;
                            for (var = 0; var < 8; var++) {

                                rangeSum += effects[currentLevel].weights[var];
                                if (rangeSum > tempNum) {
                                    break;
                                }


                            }
                            cells[i][index4].gemType = colMatches[var];
                        }
                    }
                }
            }


            // Replace the third jewel of any vertical run of three
            for (int j = 0; j < BOARD_SIZE; j++) {

                for (int i = 0; i < BOARD_SIZE - 2; i++) {
                    if (cells[i][j].gemType == cells[i + 1][j].gemType) {
                        int index4 = i + 2;
                        if (cells[i][j].gemType == cells[index4][j].gemType) {


                            int tempNum = nextRandom() % 100;
                            int var = 0;
                            int rangeSum = 0;
                            for (var = 0; var < 8; var++) {

                                rangeSum += effects[currentLevel].weights[var];
                                if (rangeSum > tempNum) {
                                    break;
                                }


                            }
                            cells[index4][j].gemType = colMatches[var];
                        }
                    }

                }
            }


            // If no swap remains, the whole board is redrawn, alpha and scale included, and the
            // while condition is checked again.
            if (!hasValidSwap()) {

                for (int i = 0; i < BOARD_SIZE; i++) {

                    for (int j = 0; j < BOARD_SIZE; j++) {


                        int tempNum = nextRandom() % 100;
                        int var = 0;
                        int rangeSum = 0;
                        for (var = 0; var < 8; var++) {

                            rangeSum += effects[currentLevel].weights[var];
                            if (rangeSum > tempNum) {
                                break;
                            }


                        }


                        cells[i][j].gemType = colMatches[var];
                        cells[i][j].alpha = j * 40;
                        cells[i][j].scale = 80 + (i * 40);

                    }
                }

            }
        }
    }

    /**
     * Finds the first swap, in row-major order, that forms a match. For each cell it tries the
     * left, right, up and down neighbours, in that order. On success it records the moving cell in
     * hintRow/hintCol and its target in blockRow/blockCol. It returns false with all four left at
     * -1 when nothing works.
     */
    static boolean hasPossibleMove2() {
        // Cleared first so that callers see -1 when no move is found.
        hintRow = -1;
        hintCol = -1;
        blockRow = -1;
        blockCol = -1;
        for (int i5 = 0; i5 < BOARD_SIZE; i5++) {

            for (int i6 = 0; i6 < BOARD_SIZE; i6++) {

                // Called before each of the four trials because every trial overwrites two
                // boardState entries. Without it, later trials would test an already altered
                // board.
                saveTypesFromSecondGrid();
                int f1 = cellsBackup[i5][i6].gemType;
                int i7 = i6 - 1;
                if (i7 >= 0 && i7 < BOARD_SIZE) {

                    // A swap is tried only when neither cell is of type 15, 16, 17 or 30 to 33,
                    // and neither cell is marked ready.
                    if (cellsBackup[i5][i7].gemType != 15 && cellsBackup[i5][i7].gemType != 30 && cellsBackup[i5][i7].gemType != 31 && cellsBackup[i5][i7].gemType != 32 && cellsBackup[i5][i7].gemType != 33 && cellsBackup[i5][i7].gemType != 16 && cellsBackup[i5][i7].gemType != 17 && f1 != 15 && f1 != 30 && f1 != 31 && f1 != 32 && f1 != 33 && f1 != 16 && f1 != 17 && !cellsBackup[i5][i6].ready && !cellsBackup[i5][i7].ready) {
                        // The source becomes -1 rather than the neighbour's type. Only a match
                        // formed where the moved jewel lands is detected.
                        boardState[i5][i6] = -1;
                        boardState[i5][i7] = f1;

                        if (hasMatchAt(i5, i7)) {

                            hintRow = i5;
                            hintCol = i6;
                            blockRow = i5;
                            blockCol = i7;

                            int gemType = cellsBackup[i5][i6].gemType;
                            // Type 15 is already rejected above, so only types 0..14 reach
                            // triggerEffect, and only when autoClear is set.
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                triggerEffect(gemType);
                            }
                            return true;

                        }
                    }
                }
                saveTypesFromSecondGrid();
                i7 = i6 + 1;
                if (i7 >= 0 && i7 < BOARD_SIZE) {


                    if (cellsBackup[i5][i7].gemType != 15 && cellsBackup[i5][i7].gemType != 30 && cellsBackup[i5][i7].gemType != 31 && cellsBackup[i5][i7].gemType != 32 && cellsBackup[i5][i7].gemType != 33 && cellsBackup[i5][i7].gemType != 16 && cellsBackup[i5][i7].gemType != 17 && f1 != 15 && f1 != 30 && f1 != 31 && f1 != 32 && f1 != 33 && f1 != 16 && f1 != 17 && !cellsBackup[i5][i6].ready && !cellsBackup[i5][i7].ready) {
                        boardState[i5][i6] = -1;
                        boardState[i5][i7] = f1;
                        // Same trial to the right. A match found here is reported with the same
                        // coordinate layout as the left case.
                        if (hasMatchAt(i5, i7) && i7 >= 0 && i7 < BOARD_SIZE) {

                            hintRow = i5;
                            hintCol = i6;
                            blockRow = i5;
                            blockCol = i7;
                            int gemType = cellsBackup[i5][i6].gemType;
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                triggerEffect(gemType);
                            }
                            return true;
                        }
                    }
                }
                saveTypesFromSecondGrid();
                // Vertical trials use i7 as a row index, so the match is checked at (i7, i6).
                i7 = i5 - 1;

                if (i7 >= 0 && i7 < BOARD_SIZE) {
                    if (cellsBackup[i7][i6].gemType != 15 && cellsBackup[i7][i6].gemType != 30 && cellsBackup[i7][i6].gemType != 31 && cellsBackup[i7][i6].gemType != 32 && cellsBackup[i7][i6].gemType != 33 && cellsBackup[i7][i6].gemType != 16 && cellsBackup[i7][i6].gemType != 17 && f1 != 15 && f1 != 30 && f1 != 31 && f1 != 32 && f1 != 33 && f1 != 16 && f1 != 17 && !cellsBackup[i5][i6].ready && !cellsBackup[i7][i6].ready) {


                        boardState[i5][i6] = -1;
                        boardState[i7][i6] = f1;
                        if (hasMatchAt(i7, i6) && i7 >= 0 && i7 < BOARD_SIZE) {
                            hintRow = i5;
                            hintCol = i6;
                            blockRow = i7;
                            blockCol = i6;
                            int gemType = cellsBackup[i5][i6].gemType;
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                triggerEffect(gemType);
                            }
                            return true;
                        }
                    }
                }
                saveTypesFromSecondGrid();
                i7 = i5 + 1;

                if (i7 >= 0 && i7 < BOARD_SIZE) {
                    if (cellsBackup[i7][i6].gemType != 15 && cellsBackup[i7][i6].gemType != 30 && cellsBackup[i7][i6].gemType != 31 && cellsBackup[i7][i6].gemType != 32 && cellsBackup[i7][i6].gemType != 33 && cellsBackup[i7][i6].gemType != 16 && cellsBackup[i7][i6].gemType != 17 && f1 != 15 && f1 != 30 && f1 != 31 && f1 != 32 && f1 != 33 && f1 != 16 && f1 != 17 && !cellsBackup[i5][i6].ready && !cellsBackup[i7][i6].ready) {


                        boardState[i5][i6] = -1;
                        boardState[i7][i6] = f1;
                        if (hasMatchAt(i7, i6) && i7 >= 0 && i7 < BOARD_SIZE) {
                            hintRow = i5;
                            hintCol = i6;
                            blockRow = i7;
                            blockCol = i6;

                            int gemType = cellsBackup[i5][i6].gemType;
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                triggerEffect(gemType);
                            }
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }
}
