package com.ralrozo.jewelmagic;

import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Message;
import board.Fonts;
import board.GameState;
import render.SpriteDraw;
import java.util.Random;

public class JewelBoard {
    static int animFrame2;
    public static int bonusSmoke;
    public static int goalScore;
    public static float boardY;
    public static int baseScore;
    public static float animationPhase;
    public static int comboCount;
    public static int chainCount;
    public static int bonusMultiplier;
    public static float diamondBarWidth;
    public static boolean boardPaused;
    public static int endPhase;
    public static int extraMoves;
    public static int levelUpCounter;
    public static int levelScore;
    public static int comboCount2;
    public static boolean bonusActive;
    public static int fallCount;
    public static int levelNumber;
    public static int classicScore;
    public static int jewelCountD;
    static ColorTint[] particles;
    public static int livesLeft;
    public static boolean animating3;
    static Bundle messageBundle;
    public static boolean boardFrozen;
    public static boolean animating4;
    public static boolean animating5;
    public static boolean animatingClear;
    public static int bonusTotalA;
    public static int bonusTotalB;
    public static long bonusDeadline;
    public static int bonusTotalC;
    public static long currentTime;
    public static int bonusFactor;
    private static float diamondBarScale;
    public static long frameStartTime;
    public static boolean isGameWon;
    public static int pendingTimer;
    public static boolean isGameOver;
    public static boolean levelEnded;
    public static long lastAnimTime;
    public static int currentLevelIndex;
    public static long lastAnimTime2;
    public static long idleStartTime;
    public static int bonusCount;
    public static boolean isSwapping;
    public static int cellSize;
    public static long lastHintTime;
    static int challengeTarget;
    public static int gameMode;
    public static boolean hintShown;
    public static boolean isResetPending;
    public static boolean boardLocked;
    public static int moveCount;
    public static float fadeAlpha2;
    public static boolean hasBonusJewel;
    public static float scaleX;
    public static boolean hasStripeJewel;
    public static float scaleY;
    static Random random;
    public static boolean hasSwapped;
    public static long lastCheckTime;
    public static boolean hasLightningSpawn;
    public static boolean isInitialized;
    static boolean hasPendingMove2;
    static int menuSelection;
    public static long baseTime;
    public static boolean gameOver;
    public static int bonusPoints;
    static int colorSet;
    public static int bestChain;
    static int boardWidth;
    public static int bonusTotalD;
    static int tmpCellX;
    public static int bonusStars;
    public static int bonusCoins;
    static int boardHeight;
    public static int bonusGems;
    public static float scrollX;
    static int[][] board;
    public static long elapsedTime;
    public static float cellWidth;
    public static float cellHeight;
    public static float dragX;
    static int[] columnHeights2;
    static GameState[][] cells;
    static GameState[][] cellsBackup;
    static BoardItem[] boardItems;
    static int[] spawnWeights;
    public static int swapCount;
    static int[][] boardScore;
    static int[] colMatches;
    static int[] frameCounts;
    static int tmpCellY;
    public static int[] columnHeights;
    public static int[][] boardState;
    public static boolean animatedMode;
    public static int boardTop;
    private static boolean isRecordBroken;

    public static void setMode(int mode, boolean animated) {
        gameMode = mode;
        animatedMode = animated;
    }

    static void saveTypesFromSecondGrid() {
        // Both copy loops assume an 8×8 board. This one reads the gem types from cellsBackup.
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                boardState[row][col] = cellsBackup[row][col].gemType;
            }
        }
    }

    static void onGameEnd() {
        // onGameEnd picks the scoreboard variant. State 4 is used while lives remain. State 5 is
        // used when none remain, and only then are scores submitted.
        endPhase = 2;
        GameActivity.logGameEvent("/Game End");
        if (livesLeft > 0) {
            cellSize = 4;
        } else if (livesLeft <= 0) {
            cellSize = 5;
            if (gameMode == 10) {
                GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Classic), classicScore);
            } else if (gameMode == 11) {
                GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Score_Panic), levelScore);
            } else if (gameMode == 12) {
                // Only targets 5, 10 and 30 submit a score. Any other value submits nothing.
                switch (challengeTarget) {
                    case 5:
                        GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Time_Min5), classicScore);
                        if(classicScore>=400)
                        {
                            GameActivity.getPlayHelper().unlockAchievement(AppContext.getContext().getString(R.string.ach_tim_5minmaster), false, 0);
                        }
                        break;

                    case 10:
                        GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Time_Min10), classicScore);
                        if(classicScore>=700)
                        {
                            GameActivity.getPlayHelper().unlockAchievement(AppContext.getContext().getString(R.string.ach_tim_10minmaster), false, 0);
                        }
                        break;
                    case 30:
                        GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Time_Min30), classicScore);
                        if(classicScore>=1500)
                        {
                            GameActivity.getPlayHelper().unlockAchievement(AppContext.getContext().getString(R.string.ach_tim_30minmaster), false, 0);
                        }
                        break;
                }
            }
            // The rank is computed only when isInitialized is false. hasPendingMove2 is cleared
            // again in drawScoreboard once requestStatus becomes nonzero.
            if (!isInitialized) {
                menuSelection = getHighScoreRank();
                hasPendingMove2 = true;
            }
        }
    }

    static void saveTypesFromGrid() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                boardState[row][col] = cells[row][col].gemType;
            }
        }
    }

    // Rolls a value from 0 to 99 and, within the cumulative thresholds, turns the cell into a special jewel.
    static void maybeSpawnSpecial(int row, int col) {
        int b = (nextRandom() % 999 + nextRandom() % 456 + nextRandom() % 379) % 100;
        // currentLevelIndex is the sum of all four weights, so a roll above it, or a roll of zero,
        // spawns nothing. computeSpawnThresholds must run first, or stale thresholds are used. If
        // the weights add up to 99 or more, every nonzero roll spawns something.
        if (b > currentLevelIndex || b == 0) return;
        // The branches cover consecutive ranges of the roll. With weights 5, 3, 2 and 4 the
        // thresholds are 5, 8, 10 and 14. Rolls 1 to 5 land here, 6 to 8 give type 31, 9 and 10
        // give type 17, and 11 to 14 give type 15.
        if (b <= columnHeights[0]) {
            hasLightningSpawn = true;
            // Cells that already hold type 30 to 33, 16 or 17 are left as they are, but
            // hasLightningSpawn is set even then.
            if (cellsBackup[row][col].gemType != 30 &&
                    cellsBackup[row][col].gemType != 31 &&
                    cellsBackup[row][col].gemType != 32 &&
                    cellsBackup[row][col].gemType != 33 &&
                    cellsBackup[row][col].gemType != 16 &&
                    cellsBackup[row][col].gemType != 17) {
                cellsBackup[row][col].ready = true;
                // If nextRandom returns a non-negative value, maxFrames ends up between 2 and 8.
                int extraFrames = nextRandom() % 7;
                cellsBackup[row][col].maxFrames = extraFrames + 2;
                cellsBackup[row][col].startDelay = 0;
                cellsBackup[row][col].frameCount = 4;
                cellsBackup[row][col].elapsed = JewelBoard.currentTime;
            }
        } else if (b > columnHeights[0] && b <= columnHeights[1]) {
            hasSwapped = true;
            cellsBackup[row][col].gemType = 31;
            cellsBackup[row][col].row = 3;
        } else if (b > columnHeights[1] && b <= columnHeights[2]) {
            hasStripeJewel = true;
            cellsBackup[row][col].gemType = 17;
            cellsBackup[row][col].row = 2;
        } else if (b > columnHeights[2] && b <= columnHeights[3]) {
            hasBonusJewel = true;
            cellsBackup[row][col].gemType = 15;
        }
    }

    static void clearCellFlags() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                cell.exploding = false;
                cell.hinted = false;
            }
        }
    }

    // Builds the cumulative thresholds used by maybeSpawnSpecial.
    static void computeSpawnThresholds() {
        // currentLevelIndex ends up equal to columnHeights[3]. maybeSpawnSpecial depends on this
        // to reject rolls past the last range.
        currentLevelIndex = comboCount2 + fallCount + jewelCountD + levelNumber;
        columnHeights[0] = comboCount2;
        columnHeights[1] = comboCount2 + fallCount;
        columnHeights[2] = columnHeights[1] + jewelCountD;
        columnHeights[3] = columnHeights[2] + levelNumber;
    }

    static void clearCellDoneFlags() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                cells[row][col].dirty = false;
            }
        }
    }

    static void resetRoundState(int i) {
        // The start time is taken from currentTime, so that value must be current when this is
        // called.
        pendingTimer = i;
        lastCheckTime = currentTime;
        isResetPending = true;
        fadeAlpha2 = 0;
        scaleY = 50;
        scaleX = 200;
    }

    public static void drawFrame() {

        // cellSize serves as the screen state. 0 restarts the level. 1 clears the target once and
        // moves to 2, the play screen. 3, 4 and 5 show the scoreboard.
        switch (cellSize) {
            case 0:
                restartLevel();
                break;
            case 1:
                SpriteDraw.clearTarget(2);
                System.out.println("====Clear color");
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                SpriteDraw.unbindAll();
                setState(2);

                break;
            case 2:
                SpriteDraw.drawSpriteRaw(columnHeights2[colorSet], 0, 0, 320, 480, 0, 0, 1, 1);

                drawGrid();
                SpriteDraw.drawSprite(2, 0, 0, 320, 480);

                animateCells();
                animateCells2();
                if (gameMode == 10) {
                    drawLives();
                }

                drawHud();

                // Board updates stop while the board is paused, animating3 is set or the board is
                // frozen. Drawing above this point still runs every frame.
                if (!boardPaused && !animating3 && !boardFrozen) {
                    if (animatingClear && !animating4) {
                        updateBoard2();
                    }
                    if (animating4 && !animating5) {
                        // While gems fall or animate, the deadline is pushed ahead on every frame.
                        // With baseScore 3 it stays 4000 ms past currentTime.
                        bonusDeadline = currentTime + (baseScore * 1000) + 1000;
                        updateFalling();
                    }
                    if (animating5 == true) {
                        bonusDeadline = currentTime + (baseScore * 1000) + 1000;
                        updateCellAnimations();
                    }
                    updateSpecialGems();
                    updateBlinkCells();
                    drawCellCounters();
                    updateAnimations();
                }
                // drawScoreboard resets isRecordBroken to false, so animateSwap resumes after the
                // scoreboard has been shown.
                if (!isRecordBroken) {
                    animateSwap();
                }
                SpriteDraw.drawSpriteRaw(R.drawable.pbar_diamond, 73, 409, diamondBarWidth, 11, 0, 0, diamondBarScale, 1);

                if (boardLocked) {
                    updateGemMotion();
                }
                if (hintShown == true) {
                    updateBonusAnimation();
                }
                if (boardPaused) {
                    updateBoard();
                }
                if (animating3) {
                    animateBoard();
                }
                drawFloatingText();
                drawTimer();
                drawParticles();

                break;
            case 3:
                drawScoreboard();
                break;
            case 4:
                boardFrozen = true;
                levelEnded = true;
                drawScoreboard();
                break;
            case 5:
                drawScoreboard();
                break;
        }
    }

    public static void setState(int state) {
        cellSize = state;
    }

    public static void drawScoreboard() {
        int textColor = Color.argb(255, 254, 179, 95);

        SpriteDraw.drawSpriteRaw(R.drawable.blackscreen, 0, 0, 320, 480);
        if (GameActivity.skipNextBack != true)
            SpriteDraw.drawSpriteRaw(R.drawable.fr2_optionbg, 0, 0, 320, 480);
        else {
            SpriteDraw.drawSpriteRaw(R.drawable.aboutbgf_256x256, 0, 0, 320, 480);
        }
        // States 4 and 5 also clear bonusActive. State 3 draws only the background.
        if (cellSize == 4 || cellSize == 5) {
            isRecordBroken = false;
            bonusActive = false;
            if (livesLeft >= 1) {
                SpriteDraw.drawSpriteRaw(R.drawable.score_head, 98, 78, 130, 40);
                SpriteDraw.drawSpriteRaw(spawnWeights[25], 0, 25, 320, 50);
                Fonts.ragerFont.drawText(10, "" + classicScore, 160, 155, 150, 50, 0.45f, -7, -1, 255, 0);

                // Score Table
                int rowStartY = 200;
                int rowSpacing = 25;
                int labelX = 170;
                int valueX = 190;
                Fonts.poetsenFont.drawText(15, "Longest Rally", labelX, rowStartY, 100, 50, 0.45f, -4, textColor, 255, 1);
                Fonts.poetsenFont.drawText(10, "Magician", labelX, rowStartY + rowSpacing, 100, 50, 0.45f, -4, textColor, 255, 1);
                Fonts.poetsenFont.drawText(10, "SackMan", labelX, rowStartY + rowSpacing * 2, 100, 50, 0.45f, -4, textColor, 255, 1);
                Fonts.poetsenFont.drawText(10, "Jewel Box", labelX, rowStartY + rowSpacing * 3, 100, 50, 0.45f, -4, textColor, 255, 1);
                Fonts.poetsenFont.drawText(10, "Smoke", labelX, rowStartY + rowSpacing * 4, 100, 50, 0.45f, -4, textColor, 255, 1);
                Fonts.poetsenFont.drawText(5, "" + bestChain, valueX, rowStartY, 100, 50, 0.45f, -4, textColor, 255, 2);
                Fonts.poetsenFont.drawText(5, "" + bonusCoins, valueX, rowStartY + rowSpacing, 100, 50, 0.45f, -4, textColor, 255, 2);
                Fonts.poetsenFont.drawText(5, "" + bonusStars, valueX, rowStartY + rowSpacing * 2, 100, 50, 0.45f, -4, textColor, 255, 2);
                Fonts.poetsenFont.drawText(5, "" + bonusGems, valueX, rowStartY + rowSpacing * 3, 100, 50, 0.45f, -4, textColor, 255, 2);
                Fonts.poetsenFont.drawText(5, "" + bonusSmoke, valueX, rowStartY + rowSpacing * 4, 100, 50, 0.45f, -4, textColor, 255, 2);
            }

            // This branch runs on every call while no lives remain. Each time it sends a new
            // "decide" message that reuses the shared messageBundle.
            if (livesLeft <= 0) {
                Message message = AppContext.getActivity().getHandler().obtainMessage();
                messageBundle.putString("decide", "game");
                message.setData(messageBundle);
                AppContext.getActivity().getHandler().sendMessage(message);

                // Mode 11 shows levelScore, which matches the leaderboard it submits to in
                // onGameEnd. The other modes show classicScore.
                if (gameMode != 11) {
                    SpriteDraw.drawSpriteRaw(R.drawable.score_head, 98, 78, 130, 40);
                    SpriteDraw.drawSpriteRaw(spawnWeights[26], 0, 25, 320, 50);
                    Fonts.ragerFont.drawText(15, "" + classicScore, 160, 145, 150, 50, 0.45f, -7, -1, 255, 0);
                }
                else {
                    SpriteDraw.drawSpriteRaw(R.drawable.score_head, 98, 78, 130, 40);
                    SpriteDraw.drawSpriteRaw(spawnWeights[26], 0, 25, 320, 50);
                    Fonts.ragerFont.drawText(15, "" + levelScore, 160, 145, 150, 50, 0.45f, -7, -1, 255, 0);
                }

                if(!GameActivity.nameInputHidden)
                {
                    SpriteDraw.drawSpriteRaw(R.drawable.playername_frame, 80, 190, 160, 40);
                }

                // With requestStatus at 0 and the name frame hidden, a waiting notice is shown.
                // Any nonzero status shows the totals instead.
                if(GameActivity.requestStatus==0 && GameActivity.nameInputHidden==true )
                {
                    Fonts.poetsenFont.drawText(20, "Submitting ,Please wait...", 160, 245, 200, 50, 0.5f, -4, textColor,255,0);
                }else if(GameActivity.requestStatus!=0)
                {
                    hasPendingMove2 = false;
                    if(GameActivity.nameInputHidden==true)
                    {
                        int labelX = 170;
                        int valueX = 190;
                        int rowStartY = 175;
                        int rowSpacing = 25;

                        Fonts.poetsenFont.drawText(15, "Longest Rally", labelX, rowStartY, 100, 50, 0.45f, -4, textColor, 255, 1);
                        Fonts.poetsenFont.drawText(10, "Magician", labelX, rowStartY + rowSpacing, 100, 50, 0.45f, -4, textColor, 255, 1);
                        Fonts.poetsenFont.drawText(10, "SackMan", labelX, rowStartY + rowSpacing * 2, 100, 50, 0.45f, -4, textColor, 255, 1);
                        Fonts.poetsenFont.drawText(10, "Jewel Box", labelX, rowStartY + rowSpacing * 3, 100, 50, 0.45f, -4, textColor, 255, 1);
                        Fonts.poetsenFont.drawText(10, "Smoke", labelX, rowStartY + rowSpacing * 4, 100, 50, 0.45f, -4, textColor, 255, 1);
                        Fonts.poetsenFont.drawText(5, "" + bonusTotalD, valueX, rowStartY, 100, 50, 0.45f, -4, textColor, 255, 2);
                        Fonts.poetsenFont.drawText(5, "" + bonusTotalA, valueX, rowStartY + rowSpacing, 100, 50, 0.45f, -4, textColor, 255, 2);
                        Fonts.poetsenFont.drawText(5, "" + bonusTotalB, valueX, rowStartY + rowSpacing * 2, 100, 50, 0.45f, -4, textColor, 255, 2);
                        Fonts.poetsenFont.drawText(5, "" + bonusTotalC, valueX, rowStartY + rowSpacing * 3, 100, 50, 0.45f, -4, textColor, 255, 2);
                        Fonts.poetsenFont.drawText(5, "" + bonusFactor, valueX, rowStartY + rowSpacing * 4, 100, 50, 0.45f, -4, textColor, 255, 2);
                    }

                }
            }

        }
    }

    static void clampScrollX(int boardWidth) {
        // This keeps the span between x = 10 and x = 310. For a width of 64, scrollX stays within
        // 10 to 246. For widths above 300 the second clamp wins, and scrollX drops below 10.
        if (scrollX < 10) {
            scrollX = 10;
        }
        if (scrollX + boardWidth > 310) {
            scrollX = 310 - boardWidth;
        }
    }

    static void updateAnimations() {
        if (animating3) {
            return;
        }
        float deltaTime = (float) (currentTime - frameStartTime);
        // A delta of 75 gives a step of 1. Once velocityX reaches 8 the pause flag is dropped.
        float frameStep = deltaTime / 600 * 8;

        // Particle updates
        for (int i = 0; i < 300; i++) {
            ColorTint tint = particles[i];
            if (!tint.enabled) continue;
            // The sprite sheet is read as 16 frames, so index selects a 1/16-wide texture strip.
            float phase = tint.index / 16.0f;
            float frameEnd = 1 / 16.0f + phase;
            float quadSize = tint.saturation * 24;
            if (phase > 15) {
                phase = 0;
            }
            SpriteDraw.drawSpriteRaw(R.drawable.brokenworms_256x32,
                    new float[]{tint.rgbLow[0], tint.rgbLow[1], quadSize, quadSize, phase, 0, frameEnd, 1});
            float seconds = deltaTime / 1000;
            particles[i].rgbLow[0] += particles[i].rgbHigh[0] * seconds * particles[i].hue;
            particles[i].rgbLow[1] += particles[i].rgbHigh[1] * seconds * particles[i].hue;
            particles[i].rgbHigh[0] *= particles[i].hue;
            particles[i].rgbHigh[1] = particles[i].rgbHigh[1] * particles[i].hue + particles[i].hue * seconds * 3;
            // The velocity is split into a unit direction and a magnitude stored in hue. On the
            // next frame, the position advances by direction × seconds × hue.
            float dist = (float) Math.sqrt((particles[i].rgbHigh[0] * particles[i].rgbHigh[0]) + (particles[i].rgbHigh[1] * particles[i].rgbHigh[1]));
            if (dist > 0) {
                particles[i].hue = dist;
                particles[i].rgbHigh[0] = particles[i].rgbHigh[0] / dist;
                particles[i].rgbHigh[1] = particles[i].rgbHigh[1] / dist;
            }
            // Size grows by a factor of (seconds/4 + 1.6) on each call and is capped at
            // brightness. quadSize above is 24 times this value.
            particles[i].saturation *= seconds / 4 + 1.6f;
            if (particles[i].saturation > particles[i].brightness) {
                particles[i].saturation = particles[i].brightness;
            }
            // A particle is disabled as soon as its position leaves the 320×480 screen. The loop
            // assumes particles has at least 300 entries.
            if (particles[i].rgbLow[0] < 0 || particles[i].rgbLow[0] > 320 || particles[i].rgbLow[1] < 0 || particles[i].rgbLow[1] > 480) {
                particles[i].enabled = false;
            }
        }

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                GameState cell = cells[r][c];
                if (cell.paused) {
                    cell.velocityX += frameStep;
                    cell.ready = false;
                    if (cell.velocityX >= 8) {
                        cell.paused = false;
                    }
                    // This timeout runs independently of velocityX. A paused cell is cleared 300
                    // ms after its angle timestamp, whether or not its pause has ended.
                    if (JewelBoard.currentTime - cell.angle > 300.0) {
                        clearCell(r, c);
                    }
                }
            }
        }
    }

    // Marks the matching cells as shaking and aligns their start time with an already shaking cell.
    static void startShaking(int gemType) {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                GameState cell = cells[r][c];
                // Cells already flagged ready are skipped, so a cell armed by maybeSpawnSpecial
                // never starts shaking.
                if (!cell.ready && !cell.shaking && cell.gemType == gemType) {
                    cell.shaking = true;
                    // Realignment happens only when the cell's timeLeft is more than 11 ms behind
                    // currentTime. A cell stamped more recently keeps its own phase.
                    if (currentTime - cell.timeLeft > 11.0) {
                        double time = currentTime;
                        // The break leaves only the inner loop, so the time used comes from the
                        // last row that holds a shaking cell of this type. The cell marked just
                        // above counts as one of them.
                        for (int i = 0; i < 8; i++) {
                            for (int k = 0; k < 8; k++) {
                                if (cells[i][k].gemType == gemType && cells[i][k].shaking == true) {
                                    time = cells[i][k].timeLeft;
                                    break;
                                }
                            }
                        }
                        cells[r][c].timeLeft = time;
                    }
                }
            }
        }
    }
}
