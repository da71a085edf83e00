package com.ralrozo.jewelmagic;

import android.content.SharedPreferences;
import board.GameState;
import java.util.Random;

/**
 * All board state is static, so there is one board per process. The loops assume an 8x8 grid in
 * cells and boardState rather than reading boardRows and boardCols.
 */
public class JewelBoard {
    static int bonusLimit;
    public static long lastAnimTime;
    public static int moveCount;
    public static boolean paused;
    public static int comboCount;
    public static boolean animating;
    public static int bonusCount;
    public static int levelScore;
    public static int levelIndex;
    public static int extraMoves;
    public static int classicScore;
    static Effect[] particles;
    public static boolean hasCascade;
    static SharedPreferences prefs;
    public static long startTime;
    public static long endTime;
    public static long deadlineTime;
    public static long currentTime;
    public static long frameStartTime;
    public static boolean isGameOver;
    public static boolean hintShown;
    public static boolean isSwapping;
    public static long comboStartTime;
    public static long idleStartTime;
    public static long timerStartTime;
    public static int animFrame;
    public static boolean levelComplete;
    static int challengeTarget;
    public static int gameMode;
    public static boolean gameStarted;
    public static long effectStartTime;
    public static int selectedRow;
    public static float animSpeed;
    public static boolean touchEnabled;
    public static boolean gameOverShown;
    static Random random;
    static int selectedCol;
    static int swapRow;
    static int swapCol;
    static int bonusPoints;
    static int[][] board;
    public static long gameStartTime;
    public static float cellWidth;
    public static float cellHeight;
    public static float animAngle;
    static GameState[][] cells;
    static GameState[][] nextCells;
    static Sprite[] sprites;
    static int boardRows;
    static int boardCols;
    static int[] spawnWeights;
    public static int offsetX;
    public static int offsetY;
    public static int bonusScore;
    static int[] typeCounts;
    static int animStep;
    public static int[][] savedBoard;
    public static int hintDirection;
    public static int[][] boardState;

    // Looks for a swap with a neighbour that makes a match; tile types 15, 16, 17 and 30-33 cannot be swapped.
    static boolean hasValidSwap() {
        // Clears marks from an earlier search, so only the pair found now ends up exploding.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cells[i][j].exploding = false;
            }
        }
        // The scan goes row by row and tries left, right, up, then down from each cell. The first
        // match found wins.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // Each trial starts from freshly taken types, because the previous direction wrote
                // -1 and a moved type into boardState.
                saveTypesFromGrid();
                GameState gemA = cells[i][j];
                int type = gemA.gemType;
                int neighbor = j - 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[i][neighbor];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !gemA.ready && !gemB.ready) {
                        // The gem is lifted out (-1) and placed in the neighbour's cell, and only
                        // that cell is tested for a match. Blanking the origin stops the gem from
                        // matching its own old cell.
                        boardState[i][j] = -1;
                        boardState[i][neighbor] = type;
                        if (hasMatchAt(i, neighbor)) {
                            // Exploding marks are set only when cascades are on and no swap is in
                            // progress. The return value does not depend on them.
                            if (hasCascade && !isSwapping) {
                                cells[i][j].exploding = true;
                                cells[i][neighbor].exploding = true;
                                effectStartTime = lastAnimTime = currentTime;
                            }
                            resetTilePositions();
                            return true;
                        }
                    }
                }
                saveTypesFromGrid();
                neighbor = j + 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[i][neighbor];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !cells[i][j].ready && !gemB.ready) {
                        boardState[i][j] = -1;
                        boardState[i][neighbor] = type;
                        if (hasMatchAt(i, neighbor) && neighbor >= 0 && neighbor < 8) {
                            if (hasCascade && !isSwapping) {
                                cells[i][j].exploding = true;
                                cells[i][neighbor].exploding = true;
                                effectStartTime = lastAnimTime = currentTime;
                            }
                            resetTilePositions();
                            return true;
                        }
                    }
                }
                saveTypesFromGrid();
                neighbor = i - 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[neighbor][j];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !cells[i][j].ready && !gemB.ready) {
                        boardState[i][j] = -1;
                        boardState[neighbor][j] = type;
                        if (hasMatchAt(neighbor, j) && neighbor >= 0 && neighbor < 8) {
                            if (hasCascade && !isSwapping) {
                                cells[i][j].exploding = true;
                                cells[neighbor][j].exploding = true;
                                effectStartTime = lastAnimTime = currentTime;
                            }
                            resetTilePositions();
                            return true;
                        }
                    }
                }
                saveTypesFromGrid();
                neighbor = i + 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[neighbor][j];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !cells[i][j].ready && !gemB.ready) {
                        boardState[i][j] = -1;
                        boardState[neighbor][j] = type;
                        if (hasMatchAt(neighbor, j) && neighbor >= 0 && neighbor < 8) {
                            if (hasCascade && !isSwapping) {
                                cells[i][j].exploding = true;
                                cells[neighbor][j].exploding = true;
                                effectStartTime = lastAnimTime = currentTime;
                            }
                            resetTilePositions();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Finds a swap to hint at; hintDirection is 0 left, 2 right, 1 up, 3 down.
    static boolean findHintSwap() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // Clears old hint marks, so at most one gem is hinted after this call.
                cells[i][j].hinted = false;
            }
        }
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                saveTypesFromGrid();
                GameState gemA = cells[i][j];
                int type = gemA.gemType;
                int neighbor = j - 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[i][neighbor];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !gemA.ready && !gemB.ready) {
                        boardState[i][j] = -1;
                        boardState[i][neighbor] = type;
                        // Only the moving gem is marked hinted; hintDirection tells which way it
                        // goes.
                        if (hasMatchAtStrict(i, neighbor)) {
                            hintDirection = 0;
                            cells[i][j].hinted = true;
                            effectStartTime = lastAnimTime = currentTime;
                            resetTilePositions();
                            return true;
                        }
                    }
                }
                saveTypesFromGrid();
                neighbor = j + 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[i][neighbor];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !cells[i][j].ready && !gemB.ready) {
                        boardState[i][j] = -1;
                        boardState[i][neighbor] = type;
                        if (hasMatchAtStrict(i, neighbor) && neighbor >= 0 && neighbor < 8) {
                            hintDirection = 2;
                            cells[i][j].hinted = true;
                            effectStartTime = lastAnimTime = currentTime;
                            resetTilePositions();
                            return true;
                        }
                    }
                }
                saveTypesFromGrid();
                neighbor = i - 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[neighbor][j];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !cells[i][j].ready && !gemB.ready) {
                        boardState[i][j] = -1;
                        boardState[neighbor][j] = type;
                        if (hasMatchAtStrict(neighbor, j) && neighbor >= 0 && neighbor < 8) {
                            hintDirection = 1;
                            cells[i][j].hinted = true;
                            effectStartTime = lastAnimTime = currentTime;
                            resetTilePositions();
                            return true;
                        }
                    }
                }
                saveTypesFromGrid();
                neighbor = i + 1;
                if (neighbor >= 0 && neighbor < 8) {
                    GameState gemB = cells[neighbor][j];
                    int typeB = gemB.gemType;
                    if (typeB != 15 && typeB != 30 && typeB != 31 && typeB != 32 && typeB != 33 && typeB != 16 && typeB != 17
                            && type != 15 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17
                            && !cells[i][j].ready && !gemB.ready) {
                        boardState[i][j] = -1;
                        boardState[neighbor][j] = type;
                        if (hasMatchAtStrict(neighbor, j) && neighbor >= 0 && neighbor < 8) {
                            hintDirection = 3;
                            cells[i][j].hinted = true;
                            effectStartTime = lastAnimTime = currentTime;
                            resetTilePositions();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Returns the 1-based place the current score takes in the mode's top ten, or -1.
    static int getHighScoreRank() {
        int score = classicScore;
        int mode = gameMode;
        String key;
        if (mode == 10) {
            key = "fruited2v1.0.0_cl";
        } else if (mode == 12) {
            int target = challengeTarget;
            if (target == 5) {
                key = "fruited2v1.0.0_ta5";
            } else if (target == 10) {
                key = "fruited2v1.0.0_ta10";
            } else if (target == 30) {
                key = "fruited2v1.0.0_ta30";
            } else {
                key = null;
            }
        } else if (mode == 11) {
            // This mode ranks levelScore; the other modes rank classicScore.
            score = levelScore;
            key = "fruited2v1.0.0_sp";
        } else {
            key = null;
        }
        // With key null, Java concatenation yields "nullscore0" and so on, so other modes and
        // targets read those keys.
        for (int i = 0; i < 10; i++) {
            // Missing keys read as 0, so any positive score ranks 1 in an empty table. A score of
            // 0 never ranks, and a score equal to an entry does not take its place.
            if (score > prefs.getLong(key + "score" + i, 0L)) {
                return i + 1;
            }
        }
        return -1;
    }

    static void animateCells2() {
        // Frames advance at 8 per second: 50 ms since the last frame adds 0.4 to startDelay.
        float dist = (currentTime - frameStartTime) / 1000.0F * 8.0F;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                GameState gem = cells[i][j];
                if (!gem.ready) {
                    int type = gem.gemType;
                    // Only types 0 to 14 animate here; type 15 is left to the restart below.
                    if (type < 16 && gem.animating && type != 15) {
                        animating = true;
                        long now = currentTime;
                        double started = gem.timeLeft;
                        // timeLeft serves as the animation's start time. For the first 9000 ms
                        // after it the gem loops freely.
                        if (now - started <= 9000.0) {
                            float frame = gem.startDelay;
                            if (frame >= -1.0F) {
                                int frames = gem.frameCount;
                                if (frame < frames - 1) {
                                    // A value of -1 marks an animation not yet started, as
                                    // updateBoard sets on a new board. It starts at frame 0.
                                    if (frame == -1.0F) {
                                        gem.startDelay = 0.0F;
                                    }
                                    float current = gem.startDelay;
                                    if (current >= 0.0F) {
                                        frames--;
                                        if (current < frames) {
                                            gem.frameCount = 8;
                                            // The whole frame number picks one eighth of the
                                            // strip: frame 3.6 draws u from 0.375 to 0.5.
                                            float uStart = (float) (int) current / 8;
                                            float uEnd = 1.0F / 8 + uStart;
                                            if (uEnd > 1.0F) {
                                                uStart = 0.0F;
                                                uEnd = 1.0F;
                                            }
                                            if (type >= 0 && type <= 16) {
                                                drawGem(type, gem.alpha + -1.0F, gem.scale + 1.0F, 40.0F, 40.0F, uStart, 0.0F, uEnd, 1.0F);
                                            }
                                        }
                                    }
                                }
                            }
                            GameState gem4 = cells[i][j];
                            float next = gem4.startDelay + dist;
                            gem4.startDelay = next;
                            gem4.elapsed = currentTime;
                            // The frame wraps to 0 on reaching frameCount - 1, so with 8 frames
                            // only frames 0 to 6 are ever drawn. A negative value also restarts at
                            // 0.
                            if (next >= gem4.frameCount - 1 || next < 0.0F) {
                                gem4.startDelay = 0.0F;
                            }
                        } else {
                            // Between 9 and 12 seconds a running animation is allowed to finish
                            if (now - started <= 12000.0) {
                                float frame = gem.startDelay;
                                // In the 9 to 12 second window only a gem that is mid-cycle keeps
                                // playing. A frame of exactly 0, including one just wrapped, falls
                                // through to the stop below.
                                if (frame <= 6.0F && frame > 0.0F) {
                                    animating = true;
                                    if (frame >= -1.0F) {
                                        int frames = gem.frameCount;
                                        if (frame < frames - 1) {
                                            if (frame == -1.0F) {
                                                gem.startDelay = 0.0F;
                                            }
                                            float current = gem.startDelay;
                                            if (current >= 0.0F) {
                                                frames--;
                                                if (current < frames) {
                                                    gem.frameCount = 8;
                                                    float uStart = (float) (int) current / 8;
                                                    float uEnd = 1.0F / 8 + uStart;
                                                    if (uEnd > 1.0F) {
                                                        uStart = 0.0F;
                                                        uEnd = 1.0F;
                                                    }
                                                    if (type >= 0 && type <= 16) {
                                                        drawGem(type, gem.alpha + -1.0F, gem.scale + 1.0F, 40.0F, 40.0F, uStart, 0.0F,
                                                                uEnd, 1.0F);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    GameState gem4 = cells[i][j];
                                    float next = gem4.startDelay + dist;
                                    gem4.startDelay = next;
                                    gem4.elapsed = currentTime;
                                    if (next >= gem4.frameCount - 1 || next < 0.0F) {
                                        gem4.startDelay = 0.0F;
                                    }
                                    continue;
                                }
                            }
                            // Stop the animation on every gem of this type and restart it on type 15
                            animating = false;
                            gem.animating = false;
                            for (int row = 0; row < 8; row++) {
                                for (int col = 0; col < 8; col++) {
                                    GameState other = cells[row][col];
                                    int otherType = other.gemType;
                                    if (otherType == type) {
                                        other.animating = false;
                                        other.startDelay = 0.0F;
                                        int otherFrames = other.frameCount;
                                        // Resets to frame 0, which covers u from 0 to
                                        // 1/frameCount.
                                        float uStart = (float) (int) 0.0F / otherFrames;
                                        float uEnd = uStart + 1.0F / otherFrames;
                                        if (otherType != -1) {
                                            drawGem(otherType, other.alpha + -1.0F, other.scale + 1.0F, 40.0F, 40.0F, uStart, 0.0F,
                                                    uEnd, 1.0F);
                                        }
                                    }
                                    GameState bonus = cells[row][col];
                                    if (bonus.gemType == 15) {
                                        bonus.animating = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        animateBonusCells();
    }

    static void updateBoard() {
        // Pixels to move this frame are 3.5 per 20 ms, so 40 ms gives 7. The cap of 10 keeps a
        // long stall from moving a gem too far in one frame; 100 ms would otherwise give 17.5.
        float increment = (currentTime - frameStartTime) / 20.0F * 3.5F;
        if (increment > 10.0) {
            increment = 10.0F;
        }
        for (int i = 0; i < 300; i++) {
            // Every enabled particle is switched off each frame. particles must hold at least 300
            // entries.
            Effect particle = particles[i];
            if (particle.enabled) {
                particle.enabled = false;
            }
        }
        boolean allSettled = true;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState gem = cells[row][col];
                if (gem.falling) {
                    float startX = gem.width;
                    float startY = gem.height;
                    float endX = gem.alpha;
                    float endY = gem.scale;
                    float dx = endX - startX;
                    float dy = endY - startY;
                    float total = (float) Math.sqrt(dx * dx + dy * dy);
                    GameState moving = cells[row][col];
                    float fromX = moving.width;
                    float stepX = fromX - moving.alpha;
                    float fromY = moving.height;
                    float stepY = fromY - moving.scale;
                    // The offset steps by increment pixels along the line joining (width, height)
                    // and (alpha, scale).
                    float x = moving.offsetX += stepX / total * increment;
                    float y = moving.offsetY += stepY / total * increment;
                    float movedX = x - fromX;
                    float movedY = y - fromY;
                    float moved = (float) Math.sqrt(movedX * movedX + movedY * movedY);
                    float remaining = cells[row][col].targetY - moved;
                    // Size follows a quarter cosine of progress, from 40 at the start to 0 at full
                    // distance. Halfway through the move it is cos 45° × 40 ≈ 28 pixels. Degrees
                    // are converted with 3.14, not Math.PI.
                    float size = (float) Math.cos(moved * 90.0F / total * 3.14F / 180.0F) * 40.0F;
                    if (size > 40.0F) {
                        size = 40.0F;
                    }
                    GameState sized = cells[row][col];
                    sized.targetX = (int) size;
                    float target = sized.targetY;
                    // Falling ends once remaining lies within 5 of targetY or drops below 0, and
                    // full size 40 is then restored.
                    if (remaining >= target - 5.0F && remaining <= target + 5.0F || remaining < 0.0F) {
                        sized.targetX = 40.0F;
                        sized.falling = false;
                    }
                    // Any gem that was falling at the start of this pass keeps allSettled false,
                    // even one that lands in this pass. So the new-board setup below runs on the
                    // next call at the earliest.
                    allSettled = false;
                }
                GameState drawn = cells[row][col];
                int type = drawn.gemType;
                // The offset is the tile's centre. The 40-pixel tile is drawn 20 back on each axis
                // at size targetX.
                float drawX = drawn.offsetX - 20.0F;
                float drawY = drawn.offsetY - 20.0F;
                float size = drawn.targetX;
                drawTile(type, drawX, drawY, size, size);
            }
        }
        // Because these are longs, this holds whenever currentTime is at least 1 ms past
        // startTime.
        if (currentTime - startTime > 0.001) {
            startTime = System.currentTimeMillis();
        }
        // Once every gem has landed, a pending new board is set up
        if (paused && allSettled) {
            paused = false;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    cells[row][col].ready = false;
                    int next = nextRandom() % 7;
                    GameState gem8 = cells[row][col];
                    // This gives 2 to 8 when nextRandom returns a non-negative value. Java % keeps
                    // the sign of a negative one.
                    gem8.maxFrames = next + 2;
                    gem8.locked = false;
                    gem8.width = 0.0F;
                    gem8.height = 0.0F;
                    // Cell (row 2, col 3) gets x 120 and y 160; every row sits 80 below the top.
                    gem8.alpha = col * 40;
                    gem8.scale = row * 40 + 80;
                    gem8.column = 0;
                    gem8.multiplier = 0;
                    gem8.matched = false;
                    gem8.marked = false;
                    gem8.score = 0;
                    gem8.startDelay = -1.0F;
                    gem8.swapping = false;
                    gem8.frameCount = 8;
                    gem8.elapsed = 0.0;
                    gem8.row = 0;
                    gem8.exploding = false;
                    gem8.hinted = false;
                    gem8.falling = false;
                    gem8.selected = false;
                }
            }
            // Modes 10, 11, 12 and 13 save the new board, and 13 also zeroes bonusLimit. Any other
            // mode saves nothing.
            int mode = gameMode;
            if (mode != 10 && mode != 12 && mode != 11) {
                if (mode == 13) {
                    saveGame();
                    bonusLimit = 0;
                }
            } else {
                saveGame();
            }
        }
        // Both stamps take this frame's time on every call, whether or not a new board was set up.
        deadlineTime = endTime = currentTime;
    }
}
