package com.ralrozo.jewelmagic;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import board.Fonts;
import board.GameState;
import render.SpriteDraw;

import java.lang.reflect.Array;
import java.util.Random;

public class JewelBoard {
    static int bonusLimit;
    public static int targetScore;
    public static int bonusRow;
    public static int movesLeft;
    public static float moveCooldown;
    public static int scrollLimitY;
    public static int comboLevel;
    public static float animationPhase;
    public static int hintCount;
    public static boolean isStarted;
    public static long comboStartTime;
    public static int extraMoves;
    public static int gemTypeCount;
    public static int boardTop;
    public static float animSpeed;
    public static boolean paused;
    public static int bestCombo;
    public static int bonusCount2;
    public static long animationStartTime;
    public static boolean isPaused;
    public static int scoreTotal;
    public static int levelScore;
    public static boolean isMuted;
    public static int shuffleCount;
    public static long endTime;
    public static boolean bonusActive;
    public static int specialCount;
    public static int levelTarget;
    public static int levelGoal;
    public static int classicScore;
    public static int matchCount;
    public static boolean dragging;
    static ColorTint[] particles;
    public static int livesLeft;
    public static boolean boardLocked;
    static float[][] particleCoords;
    public static boolean animating3;
    public static boolean isGameWon;
    static Bundle savedState;
    public static boolean gameOver;
    public static boolean boardDirty;
    static SharedPreferences settingsPrefs;
    public static boolean animating4;
    public static int menuIndex;
    static SharedPreferences.Editor settingsEditor;
    public static boolean hintsOff;
    public static boolean isRecordBroken;
    public static boolean animatingClear;
    public static boolean screenShake;
    private static String floatingText;
    public static long startTime;
    public static long lastCheckTime;
    public static long lastMoveTime;
    public static int popupIndex;
    public static long idleStartTime;
    public static int rowOffset;
    private static float fadeAlpha;
    public static long lastHintTime;
    public static int columnOffset;
    private static int outlineWidth;
    public static long currentTime;
    public static int tutorialStep;
    private static float barWidth;
    public static long frameStartTime;
    public static boolean tutorialDismissed;
    public static boolean dialogDismissed;
    public static int starCount;
    public static boolean hasSwapped;
    public static boolean isAnimating;
    public static long lastAnimTime;
    public static int unlockedLevel;
    public static long deadlineTime;
    public static int bombCount;
    public static long dialogTime;
    public static long baseTime;
    public static long bonusDeadline;
    public static long lastSpinTime;
    public static long lastEventTime;
    public static long shuffleTime;
    public static long lastBlinkTime;
    public static long pauseTime;
    public static int lightningCount;
    public static boolean hasCascade;
    public static int gameState;
    public static long elapsedTime;
    static int chainIndex;
    public static boolean isRated;
    public static int gameMode;
    public static boolean hintShown;
    public static long effectStartTime;
    public static boolean boardReady;
    public static boolean isSwapping;
    public static int selectedRow;
    public static float scaleX;
    public static boolean hasPendingMove;
    public static boolean hasBonusJewel;
    public static float scaleY;
    public static boolean hasStripeJewel;
    public static boolean hasLightningSpawn;
    public static float cellHeight;
    static Random random;
    public static boolean autoClear;
    public static long lastSoundTime;
    public static int selectedCol;
    public static boolean isInitialized;
    public static boolean showHintUsed;
    public static int targetRow;
    public static boolean flashing;
    public static int targetCol;
    public static int cascadeCount;
    public static int hintRow;
    public static int hintCol;
    public static int dragOffset;
    public static boolean levelComplete;
    static boolean boardRefresh;
    public static long levelStartTime;
    public static float dragX;
    static int frameStep;
    public static long bestTime;
    public static float dragY;
    public static boolean isFirstRun;
    public static float flashX;
    static SharedPreferences.Editor prefsEditor;
    public static int bonusPoints;
    public static float flashY;
    static int clearedCount;
    public static int comboCount;
    public static float animationPhase2;
    private static int menuSelection;
    static int emptyCount;
    public static int bestChain;
    public static float cellWidth;
    private static int hudX;
    static int spawnCount;
    public static int levelIndex;
    public static int pendingGemType;
    private static int pulseStep;
    public static int jewelsCleared;
    public static float boardX;
    static int boardHeight;
    public static int goalScore;
    public static float boardY;
    static int[][] board;
    public static long lastTick;
    public static float glowAlpha;
    public static float listY;
    public static float fadeLevel;
    static int[] columnHeights;
    static GameState[][] cells;
    static GameState[][] cellsBackup;
    static Effect[] effects;
    static int effectCount;
    static int particleCount;
    static int[] spawnWeights;
    public static int sessionScore;
    public static int movesMade;
    public static int turnCount;
    static int[][] levelGrid;
    static int[] colCounts;
    static int[] rowCounts;
    static int currentLevel;
    public static int[][] swapCells;
    public static int colorSet;
    public static int[] levelStars;
    public static int[][] boardBackup;
    public static int bonusCoins;
    public static int bonusGems;
    public static int bonusTotal;
    public static boolean animatedMode;
    public static boolean needsRedraw;
    static int hintType;
    private static boolean statusBlinking;
    public static int[][] prevSwapCells;
    public static int tileStyle;
    public static int boardWidth;
    private static boolean soundLoaded;
    public static boolean musicEnabled;
    public static boolean vibrationEnabled;
    static SharedPreferences prefs;
    static String gameKeyPrefix;
    public static int buttonColor;
    public static int buttonTextColorZ;
    public static int highlightColor;
    public static int shadowColor;
    public static int outlineColorC;
    public static int nameColor;
    private static int outlineColor2E;

    static {
        Class<?> intType = int.class;
        // Cache of the sprite type last painted into each cell by drawGrid, with -1 meaning
        // nothing was drawn. Java fills new arrays with 0, so the first drawGrid call sees a
        // difference for every cell that is not drawing type 0, and repaints.
        board = (int[][]) Array.newInstance(intType, 8, 8);
        lastTick = 0L;
        glowAlpha = 0.0F;
        listY = 0.0F;
        fadeLevel = 0.0F;
        columnHeights = new int[9];
        cells = (GameState[][]) Array.newInstance(GameState.class, 8, 8);
        cellsBackup = (GameState[][]) Array.newInstance(GameState.class, 8, 8);
        effects = new Effect[15];
        effectCount = 0;
        particleCount = 0;
        // Indexed by the sprite number handed to drawSpriteRaw. Gem types up to 33 and the fixed
        // slots 18, 19 and 27 all fit within its 37 entries.
        spawnWeights = new int[37];
        sessionScore = 0;
        movesMade = 0;
        turnCount = 0;
        levelGrid = (int[][]) Array.newInstance(intType, 9, 13);
        colCounts = new int[9];
        rowCounts = new int[9];
        currentLevel = 1;
        // Two cells of a swap, each stored as {row, col}. animateSwap reads exactly these two
        // entries.
        swapCells = (int[][]) Array.newInstance(intType, 2, 2);
        colorSet = 0;
        levelStars = new int[4];
        boardBackup = (int[][]) Array.newInstance(intType, 8, 8);
        bonusCoins = 0;
        bonusGems = 0;
        bonusTotal = 0;
        animatedMode = true;
        needsRedraw = true;
        hintType = 0;
        statusBlinking = false;
        prevSwapCells = (int[][]) Array.newInstance(intType, 2, 2);
        tileStyle = 0;
        boardWidth = 0;
        soundLoaded = false;
        musicEnabled = false;
        vibrationEnabled = false;
        prefs = null;
        gameKeyPrefix = null;
        // Colours are packed ARGB ints, the form Color.rgb returns. For example -1 is 0xFFFFFFFF
        // (opaque white) and -256 is 0xFFFFFF00 (opaque yellow).
        buttonColor = Color.rgb(255, 170, 0);
        buttonTextColorZ = -1;
        highlightColor = -256;
        shadowColor = -12303292;
        outlineColorC = -256;
        nameColor = -1;
        outlineColor2E = -256;
    }

    public static void drawTile(int spriteIndex, float x, float y, float w, float h) {
        // A negative type draws nothing, which is how -1 cells stay empty.
        if (spriteIndex < 0) return;
        // Type 15 uses the whole texture, the others the first of eight frames
        if (spriteIndex == 15)
            SpriteDraw.drawSpriteRaw(spawnWeights[spriteIndex], x, y, w, h, 0f, 0f, 1f, 1f);
        else
            SpriteDraw.drawSpriteRaw(spawnWeights[spriteIndex], x, y, w, h, 0f, 0, 1f/8, 1f);
    }

    /**
     * Keeps at most 16 cells (8 * 2) in the ready (blocked) state. Each blocked cell whose
     * countdown has run out may block one free neighbour, and then its own countdown is restarted.
     * Hints are cleared at the end because the set of blocked cells may have changed.
     */
    static void spawnObstacles() {
        // counter for the number of blocked cells
        int blockedCellsCount = 0;

        // updating blocked cells count
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (cells[y][x].ready) {
                    blockedCellsCount += 1;
                }
            }
        }

        // Attempt to block a free cell around each expired blocked cell
        if (blockedCellsCount < 8 * 2) {
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    final GameState cell = cells[y][x];
                    if (cell.ready && cell.maxFrames <= 0) {
                        // Search 3x3 area around
                        boolean hasChance = false;
                        // Scans the 3x3 block around the cell, including the cell itself, for at
                        // least one free cell that is not of type 15, 16, 17 or 30 to 33.
                        for (int y2 = y - 1; y2 <= y + 1; y2++) {
                            for (int x2 = x - 1; x2 <= x + 1; x2++) {
                                // Check if it's within the grid
                                if (y2 >= 0 && y2 <= 7 && x2 >= 0 && x2 <= 7) {
                                    GameState cell2 = cells[y2][x2];
                                    // If cell is free and not of a special type
                                    if (!cell2.ready && cell2.gemType != 16 && cell2.gemType != 17 && cell2.gemType != 15 &&
                                            cell2.gemType != 30 && cell2.gemType != 31 && cell2.gemType != 32 && cell2.gemType != 33) {
                                        hasChance = true;
                                    }
                                }
                            }
                        }

                        // Once the cap of 16 is reached, this stops handling the rest of this row;
                        // the outer row loop carries on.
                        if (hasChance && blockedCellsCount >= 8 * 2) break;

                        // Try random neighbours until a free cell is found
                        while (hasChance) {
                            // Pick coordinates at random
                            final int w = x - 1;
                            final int h = y - 1;
                            // The loop is entered only after the scan found an eligible neighbour,
                            // and it repeats until a random pick lands on one. For a non-negative
                            // nextRandom(), yy and xx fall within y-1..y+1 and x-1..x+1.
                            int yy = h + nextRandom() % 3;
                            int xx = w + nextRandom() % 3;

                            // Check if it's within the grid
                            if (yy >= 0 && yy <= 7 && xx >= 0 && xx <= 7) {
                                GameState cell2 = cells[yy][xx];
                                // If cell is free and not of a special type
                                if (!cell2.ready && cell2.gemType != 16 && cell2.gemType != 17 && cell2.gemType != 15 &&
                                        cell2.gemType != 30 && cell2.gemType != 31 && cell2.gemType != 32 && cell2.gemType != 33) {
                                    // block it
                                    cell2.ready = true;
                                    int OBSTACLE_SPAWN_TIME = 2;
                                    // For a non-negative nextRandom() the new countdown is 2..8.
                                    // For example, 13 % 7 + 2 = 8.
                                    cells[yy][xx].maxFrames = (nextRandom() % 7) + OBSTACLE_SPAWN_TIME;
                                    // Restarting at frame 0 of an 8-frame strip, stamped with the
                                    // current time, replays the blocking animation from its start.
                                    cells[yy][xx].frameCount = 8;
                                    cells[yy][xx].startDelay = 0;
                                    cells[yy][xx].elapsed = currentTime;
                                    blockedCellsCount += 1;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Restart the countdown of every expired blocked cell
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                final GameState cell = cells[y][x];
                // Type 17 is not excluded here, so an expired blocked cell of type 17 also gets a
                // new countdown.
                if (cell.maxFrames <= 0 && cell.ready && cell.gemType != 16 && cell.gemType != 15 &&
                        cell.gemType != 30 && cell.gemType != 31 && cell.gemType != 32 && cell.gemType != 33) {
                    cell.ready = true;
                    int OBSTACLE_SPAWN_TIME = 2;
                    cells[y][x].maxFrames = (nextRandom() % 7) + OBSTACLE_SPAWN_TIME;
                    cells[y][x].frameCount = 8;
                    cells[y][x].startDelay = 0;
                    cells[y][x].elapsed = currentTime;
                }
            }
        }
        clearHints();
    }

    /**
     * All visible cells share a single animationPhase, and it advances once for every visible cell
     * drawn. Nothing is drawn once effectStartTime is more than 3000 ms in the past.
     */
    static void animateCells() {
        float frameCount = 4; // number of frames in the animated sprite sheet
        float totalFrames = 4;
        // Rate is 4 frames per 800 ms. For example, 100 ms since frameStartTime advances the phase
        // by 0.5.
        float animationSpeed = (currentTime - frameStartTime) / 800f * frameCount;
        float cellSize = 40f;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                GameState sp = cells[i][j];
                if (sp.visible) {
                    if (currentTime - effectStartTime > 3000) continue;
                    if (animationPhase >= 0 && animationPhase < frameCount) {
                        // Draw current frame from sprite sheet
                        float posX = (int) (animationPhase + 0.5f) / frameCount;
                        SpriteDraw.drawSpriteRaw(spawnWeights[18], sp.alpha - 1, sp.scale + 1, cellSize, cellSize,
                                posX, 0f, posX + 1f / totalFrames, 1f);
                        if (!cells[i][j].shaking)
                            drawTile(cells[i][j].gemType, sp.alpha - 1, sp.scale + 1, cellSize - 2, cellSize - 2);
                    }
                    animationPhase += animationSpeed;
                    if (animationPhase > frameCount - 1) animationPhase = 0;
                }
            }
        }
    }

    public static void restartLevel() {
        // The level is reset first, so the redraw and state 1 both act on fresh level data.
        resetLevel(animatedMode); // Reset level data
        needsRedraw = true;
        setState(1);           // Reset state flag to 1
    }

    public static void drawHud() {
        // The HUD draws only in state 2 while bonusActive is set.
        if (gameState == 2 && bonusActive) {
            Fonts.poetsenFont.draw(10, "" + classicScore, 237, 54, 150, 50, 0.5f, -4, highlightColor, 255, 0);
            if (gameMode == 11) {
                Fonts.poetsenFont.draw(10, "PeakScore", 47, 44, 100, 50, 0.35f, -4, outlineColorC, 255, 0);
                Fonts.poetsenFont.draw(10, "" + levelScore, 47, 58, 100, 50, 0.45f, -4, nameColor, 255, 0);
            }
            if (gameMode != 12) {
                Fonts.poetsenFont.draw(5, "Level " + boardHeight, 45, 29, 100, 50, 0.4f, -4, buttonTextColorZ, 255, 0);
                Fonts.poetsenFont.draw(5, "" + bonusLimit, 237, 22, 100, 50, 0.4f, -4, buttonColor, 255, 0);
            } else {
                Fonts.poetsenFont.draw(5, "" + bonusCount2, 237, 22, 100, 50, 0.4f, -4, buttonColor, 255, 0);

                // In mode 12 the timer shows bonusLimit - 1 as minutes and elapsedTime as seconds.
                // Negative minutes are clamped to 0 and the seconds forced to 0, so the display
                // stops at 00:00.
                int Min = bonusLimit - 1;
                if (Min < 0) {
                    Min = 0;
                    elapsedTime = 0;
                }

                // Timer as mm:ss with leading zeros
                if (gameState == 2 && bonusActive)
                    if (Min >= 10 && elapsedTime >= 10) {
                        Fonts.poetsenFont.draw(5, "" + Min + ":" + elapsedTime, 47, 45, 100, 50, 0.5f, -4, outlineColor2E, 255, 0);
                    } else if (Min < 10 && elapsedTime < 10) {
                        Fonts.poetsenFont.draw(5, "0" + Min + ":0" + (elapsedTime), 47, 45, 100, 50, 0.5f, -4, outlineColor2E, 255, 0);
                    } else if (Min >= 10 && elapsedTime < 10) {
                        Fonts.poetsenFont.draw(5, Min + ":0" + elapsedTime, 47, 45, 100, 50, 0.5f, -4, outlineColor2E, 255, 0);
                    } else if (Min < 10 && elapsedTime >= 10) {
                        Fonts.poetsenFont.draw(5, "0" + Min + ":" + elapsedTime, 47, 45, 100, 50, 0.5f, -4, outlineColor2E, 255, 0);
                    }
            }
        }
    }

    /**
     * Two passes. The first compares the type each cell would draw now with the cache in board;
     * the second repaints render target 2 only when something differs. Types 15, 16, 17 and 30 to
     * 33, and cells that are shaking or falling, are cached as -1 and not painted here.
     */
    public static void drawGrid() {
        // Redraw the cached board only when a cell's drawable type changed
        boolean hasChanges = false;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                GameState cell;

                int jType = -1;
                // With animating4 off, locked and removed cells are hidden. With it on, moving
                // cells are hidden instead, and when hintsOff is set nothing is drawn.
                if (!paused && !animating3 && !gameOver && !animating4) {
                    cell = cells[y][x];
                    jType = cell.gemType;
                    if (jType >= 0) {
                        if (cell.shaking || cell.falling || cell.locked || cell.removed)
                            jType = -1;
                        else if (jType == 30 || jType == 31 || jType == 32 || jType == 33 || jType == 16 || jType == 17 || jType == 15)
                            jType = -1;
                    }
                }
                if (!paused && !animating3 && !gameOver && animating4) {
                    if (!hintsOff) {
                        cell = cells[y][x];
                        if (cell.gemType >= 0) {
                            if (cell.shaking || cell.moving || cell.falling)
                                jType = -1;
                            else if (cell.gemType == 30 || cell.gemType == 31 || cell.gemType == 32 || cell.gemType == 33 || cell.gemType == 16 || cell.gemType == 17 || cell.gemType == 15)
                                jType = -1;
                            else
                                jType = cell.gemType;
                        }
                    }
                }
                if (board[y][x] != jType) {
                    hasChanges = true;
                    // Leaves only the inner loop. Later rows are still compared and have their
                    // removed flag cleared.
                    break;
                }
                // removed lasts one frame only, so animateSwap has to set it again every frame to
                // keep a swapping cell out of the grid.
                cells[y][x].removed = false;
            }
        }
        if (!hasChanges) return;

        SpriteDraw.clearTarget(2);

        int cellPx = 40;
        int outlineStroke = 1;
        // Cells step 40 px from extraMoves across and from boardTop down. For example, row 1,
        // column 2 is drawn at (extraMoves + 80 - 1, boardTop + 40 + 1).
        int offsetX = extraMoves;
        int offsetY = boardTop;

        int jType = -1;

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                jType = -1;
                GameState cell;

                if (!paused && !animating3 && !gameOver && !animating4) {
                    cell = cells[y][x];
                    jType = cell.gemType;
                    if (jType >= 0) {
                        if (cell.shaking || cell.falling || cell.locked || cell.removed)
                            jType = -1;
                        else if (jType == 30 || jType == 31 || jType == 32 || jType == 33 || jType == 16 || jType == 17 || jType == 15)
                            jType = -1;
                        else { // Jewel is ready, draw on cell position
                            SpriteDraw.drawSpriteRaw(spawnWeights[jType],
                                    offsetX - outlineStroke, offsetY + outlineStroke, cellPx - 2, cellPx - 2, 0, 0, 1f / 8f, 1f);
                            jType = JewelBoard.cells[y][x].gemType;
                        }
                    }
                }
                if (!paused && !animating3 && !gameOver && animating4) {
                    if (!hintsOff) {
                        cell = cells[y][x];
                        if (cell.gemType >= 0) {
                            if (cell.shaking || cell.moving || cell.falling)
                                jType = -1;
                            else if (cell.gemType == 30 || cell.gemType == 31 || cell.gemType == 32 || cell.gemType == 33 || cell.gemType == 16 || cell.gemType == 17 || cell.gemType == 15)
                                jType = -1;
                            else {
                                // Drawn at the cell's own position
                                SpriteDraw.drawSpriteRaw(spawnWeights[cell.gemType], cell.alpha - 1, cell.scale + 1, cellPx - 2, cellPx - 2, 0, 0, 1f / 8f, 1f);
                                jType = JewelBoard.cells[y][x].gemType;
                            }
                        }
                    }
                }

                offsetX += cellPx;

                board[y][x] = jType;
                cells[y][x].removed = false;
            }
            offsetX = extraMoves;
            offsetY += cellPx;

        }
        SpriteDraw.unbindAll();
    }

    static void drawLives() {
        float startX = 12;
        for (int i = 0; i < livesLeft; i++) {
            // Icons are 20 px wide and spaced 25 px apart. Three lives sit at x = 12, 37 and 62.
            SpriteDraw.drawSpriteRaw(spawnWeights[27], startX, 48f, 20f, 20f);
            startX += 25;
        }
    }

    /**
     * Returns true when some row or column holds a run of three or more cells of equal type.
     * Wildcard types 16, 17 and 30 to 33 take on the type of their neighbour, and type 15 never
     * extends a run.
     */
    public static boolean hasPossibleMove() {
        for (int y = 0; y < 8; y++) {
            // A run of three must start at column 5 or earlier, hence x < 6.
            for (int x = 0; x < 6; x++) {
                int jewelId = cells[y][x].gemType;
                if (jewelId >= 0) { // Check next jewel if this is not empty cell
                    for (int j = x + 1; j < 8; j++) {
                        int jewelToCheck = cells[y][j].gemType;

                        // Wildcard types match their neighbour
                        if (jewelToCheck == 30 || jewelToCheck == 31 || jewelToCheck == 32 || jewelToCheck == 33 || jewelToCheck == 16 || jewelToCheck == 17)
                            jewelToCheck = jewelId;
                        // Once a wildcard start takes a neighbour's type, jewelId keeps that type
                        // for the rest of this scan.
                        if (jewelId == 30 || jewelId == 31 || jewelId == 32 || jewelId == 33 || jewelId == 16 || jewelId == 17)
                            jewelId = jewelToCheck;

                        // The run covers x..j-1. For example, types 2,2,2,5 from x = 0 differ at j
                        // = 3, and 3 > 2 gives a run of three.
                        if (jewelId != jewelToCheck && j > x + 2)
                            return true;  // A run of three or more ends here

                        // The run x..7 reaches the last column. With j = 7 and x = 5 that is three
                        // cells.
                        if (jewelId == jewelToCheck && (j == 8 - 1) && j >= x + 2) // A run of three or more reaches the edge
                            return true;

                        if (jewelId != jewelToCheck) break; // No need to check more
                        if (jewelId == 15 && jewelToCheck == 15) break;
                    }
                }
            }
        }

        for (int x = 0; x < 8; x++) {
            // Same scan as above, down each column instead of along each row.
            for (int y = 0; y < 6; y++) {
                int jewelId = cells[y][x].gemType;
                if (jewelId >= 0) { // Check next jewel if this is not empty cell
                    for (int j = y + 1; j < 8; j++) {
                        int jewelToCheck = cells[j][x].gemType;

                        // Wildcard types match their neighbour
                        if (jewelToCheck == 30 || jewelToCheck == 31 || jewelToCheck == 32 || jewelToCheck == 33 || jewelToCheck == 16 || jewelToCheck == 17)
                            jewelToCheck = jewelId;
                        if (jewelId == 30 || jewelId == 31 || jewelId == 32 || jewelId == 33 || jewelId == 16 || jewelId == 17)
                            jewelId = jewelToCheck;

                        if (jewelId != jewelToCheck && j > y + 2)
                            return true;  // A run of three or more ends here

                        if (jewelId == jewelToCheck && (j == 8 - 1) && j >= y + 2) // A run of three or more reaches the edge
                            return true;

                        if (jewelId != jewelToCheck) break; // No need to check more
                        if (jewelId == 15 && jewelToCheck == 15) break;
                    }
                }
            }
        }

        return false;
    }

    public static void drawMultilineText(String txt, int x, int y, float tsize, int color, int stroke, int spacing) {
        // Split the string into an array of lines
        String[] lines = txt.split("\n");
        int nY = y;

        // Loop through each line and draw it with a specific line spacing
        for (String line : lines) {
            Fonts.poetsenFont
                    .draw(50, line, x, nY, 300, 100, tsize, -4, color, 255, stroke);
            nY += spacing; // Move the Y position for the next line
        }
    }

    static void drawFloatingText() {
        int color = Color.argb(255, 240, 220, 10);

        // An empty string skips drawing.
        if (floatingText.length() <= 0) return;
        // Rises 2 units per 100 ms. For example, 50 ms since frameStartTime moves the text by 1
        // unit.
        float delta = (currentTime - frameStartTime) / 100f * 2f;

        // The text rises until it reaches its limit
        if (boardX > scrollLimitY) {
            boardX -= delta;
            Fonts.poetsenFont
                    .draw(10, "" + floatingText, (int) boardY - 20 + 1, (int) (boardX + 20 + 2), 100, 50, 0.45f, -4, color, 255, 0);
        }
    }

    /**
     * Draws the two cells in swapCells. Each plays its 8-frame strip at 8 frames per second (125
     * ms per frame), using startDelay as the frame position.
     */
    static void animateSwap() {
        float nSpeed = (currentTime - frameStartTime) / 1000f * 8f;
        int screenX, screenY;
        int animationTime = 2;
        for (int placeholder = 0; placeholder < animationTime; placeholder++) {
            int[] From_To = swapCells[placeholder];
            if (From_To[0] >= 0 && From_To[1] >= 0) {
                if (From_To[0] >= 8 || From_To[1] >= 8) continue;
                // For a cell {row 2, col 3}, screenX = 160 and screenY = 120, and the tile is
                // drawn at (119, 161).
                screenX = From_To[0] * 40 + 80;
                screenY = From_To[1] * 40 + 0;
            } else continue;

            int y, x;
            y = From_To[0];
            x = From_To[1];
            if (x < 0 || y < 0 || x >= 8 || y >= 8) continue;
            // Keeps drawGrid from painting this cell underneath the swap animation during this
            // frame.
            cells[y][x].removed = true; // Prevent drawGrid from redrawing
            if (!animatingClear) {
                float animFrame = cells[y][x].startDelay;
                if (animFrame >= 0 && animFrame < cells[y][x].frameCount) {
                    cells[y][x].frameCount = 8;
                    float uvX0 = (float) ((int) animFrame) / 8;
                    float uvX1 = uvX0 + 1f / 8;
                    int sprIndex = cells[y][x].gemType;
                    // Only types 0 to 16 get the animated tile.
                    if (sprIndex >= 0 && sprIndex <= 16)
                        drawTileRegion(sprIndex, screenY - 1, screenX + 1, 40f, 40f, uvX0, 0f, uvX1, 1f);
                }
                cells[y][x].startDelay += nSpeed;
                cells[y][x].elapsed = currentTime;
                // Wraps the frame position back to 0 once it reaches 8 (or drops below 0), so the
                // strip loops.
                if (cells[y][x].startDelay >= cells[y][x].frameCount || cells[y][x].startDelay < 0) {
                    cells[y][x].startDelay = 0;
                }
            }

            // Sprite 19 is drawn over every valid swapped cell, including while animatingClear is
            // set.
            SpriteDraw.drawSpriteRaw(spawnWeights[19], new float[]{screenY - 1, screenX + 1, 40f, 40f});
        }
    }
}
