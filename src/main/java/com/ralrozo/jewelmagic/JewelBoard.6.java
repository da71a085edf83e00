package com.ralrozo.jewelmagic;

import board.Fonts;
import board.GameState;
import graphics.TextRenderer;
import java.util.Random;

// Board logic: cell animations, falling and column refill, round timers and cell counters.
public class JewelBoard {
    static int bonusLimit;
    public static int selectedRow;
    public static int selectedColumn;
    public static int baseScore;
    public static boolean isPaused;
    public static int comboChain;
    public static int dragRow;
    public static boolean dragging;
    public static int bonusCount2;
    public static int colorCount;
    public static int levelScore;
    public static int levelNumber;
    public static long lastMoveTime2;
    public static int animFrame;
    public static int classicScore;
    public static int livesLeft;
    public static boolean animating3;
    public static boolean gameOver;
    public static boolean boardRefresh;
    public static boolean animating4;
    public static int achievementCount;
    public static boolean animating2;
    public static boolean animatingClear;
    public static long endTime;
    public static long deadlineTime;
    public static long bonusDeadline;
    public static long currentTime;
    public static long frameStartTime;
    public static boolean boardDirty;
    public static boolean isSwapping;
    public static long lastAnimTime2;
    public static long lastSpinTime;
    public static long idleStartTime;
    public static long lastHintTime;
    public static long lastBlinkTime;
    public static long lastCheckTime;
    public static int bonusPoints2;
    public static boolean paused;
    public static int comboCount;
    public static long elapsedTime;
    public static int gameMode;
    public static boolean hintShown;
    public static boolean boardLocked;
    public static int chainCount;
    public static float animSpeed;
    static Random random;
    public static boolean hasMoved;
    public static long effectStart;
    public static int tutorialStep;
    public static int dragCol;
    public static int bonusMult;
    static int animFrame2;
    static int boardWidth2;
    static int matchCount;
    static int[][] board;
    public static long baseTime;
    public static float fadeAlpha;
    public static float cellWidth;
    public static float cellHeight;
    static int[] spawnWeights;
    /**
     * Live grid, 8 by 8, indexed [row][col]. A cell's alpha and scale serve as its x and y in
     * pixels: 40 px per cell, with the board's top edge at y 80.
     */
    static GameState[][] cells;
    /**
     * Same shape as cells. It holds the gems that collapse, refill and drop in, and updateFalling
     * animates the entries flagged matched.
     */
    static GameState[][] cellsBackup;
    static Effect[] effects;
    static int[] specialTiles;
    public static int bonusCount;
    public static int comboCount2;
    static int[][] bonusTable;
    static int[] colMatches;
    static int currentLevel;
    public static int[][] swapCells;
    private static boolean deadlineStale;

    public static void updateCellAnimations() {
        // Advances the animation 8 frames per 400 ms of frame time. For example, 50 ms gives one
        // frame.
        float frame = (currentTime - frameStartTime) / 400.0F * 8.0F;
        boolean isIdle = true;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                if (cell.swapping) {
                    float delay = cell.startDelay;
                    if (delay <= 7.0F) {
                        // Rounds the delay to the nearest of 8 sprite-strip columns. For example,
                        // 3.4 gives column 3, so u runs from 0.375 to 0.5.
                        float u = (int) (delay + 0.5F) / 8.0F;
                        drawSprite(cell.gemType, cell.alpha, cell.scale, 40.0F, 40.0F, u, 0.0F, u + 0.125F, 1.0F);
                        isIdle = false;
                    } else {
                        // Once the swap animation is done, the gem type moves to multiplier and
                        // the cell is left empty (gemType -1).
                        cell.multiplier = cell.gemType;
                        cell.gemType = -1;
                        cell.startDelay = -1.0F;
                        cell.swapping = false;
                        cell.ready = false;
                    }
                    cell.startDelay += frame;
                } else if (!cell.shaking && !cell.falling) {
                    int type = cell.gemType;
                    // These types are not drawn as plain tiles. Types 15, 16 and 17 are drawn by
                    // animateBonusCells and updateBlinkCells.
                    if (type >= 0 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17 && type != 15) {
                        drawTile(type, cell.alpha + -1.0F, cell.scale + 1.0F, 38.0F, 38.0F);
                    }
                }
            }
        }

        // animating2 clears only if no swap sprite was drawn in this pass and the board is neither
        // locked nor showing a hint.
        if (isIdle && !boardLocked && !hintShown) {
            animating2 = false;
        }
        long now = currentTime;
        if (now - baseTime > 0.006) {
            baseTime = now;
        }

        lastHintTime = now;
    }

    static void updateBlinkCells() {
        // The blink runs at 8 frames per 800 ms.
        float frame = (currentTime - frameStartTime) / 800.0F * 8.0F;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                int type = cell.gemType;
                if (type == 16 || type == 17) {
                    cell.frameCount = 8;

                    // Type 16 turns into 17 the first time it is seen and restarts its animation,
                    // so 16 only marks a cell as newly placed.
                    if (type == 16) {
                        cell.gemType = 17;
                        cell.startDelay = 0.0F;
                        cell.elapsed = currentTime;
                    }

                    if (cell.startDelay >= 0.0F && cell.startDelay < 8) {
                        float uv = (float) (int) cell.startDelay / 8;
                        drawSprite(cell.gemType, cell.alpha - 4.0F, cell.scale - 11.0F, 50.0F, 50.0F, uv, 0.0F, uv + 1.0F / 8, 1.0F);
                    }

                    cell.startDelay += frame;
                    long now = currentTime;
                    cell.elapsed = now;
                    if (cell.startDelay < 0.0F) {
                        cell.startDelay = 0.0F;
                    }

                    // Wraps back to the first frame after frame 7.
                    if (cell.startDelay >= cell.frameCount) {
                        cell.startDelay = 0.0F;
                        cell.elapsed = now;
                    }
                }
            }
        }
    }

    static void updateFalling() {
        // Pixels added this frame at 6 px per 40 ms. For example, 20 ms gives 3 px.
        float fallStep = (currentTime - frameStartTime) / 40.0F * 6.0F;
        boolean moving = false;
        boolean hasLeadSpeed = false;
        float leadSpeed = 1.0F;

        for (int row = 0; row < 8; row++) {
            // Row that last counted towards the chain, so a row counts once
            int lastChainRow = -1;

            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                int type = cell.gemType;
                boolean stillMoving = true;
                if (type >= 0 && cell.visible) {
                    float y = cell.scale;
                    float targetY = cell.height;
                    if (y >= targetY) {
                        cell.visible = false;
                    } else {
                        if (y < targetY) {
                            // Speed grows with y (7/400 of it), so cells lower on the screen fall
                            // faster. For example, y of 200 gives 3.5 px.
                            float speed = y / 400.0F * 100.0F * 7.0F / 100.0F + 0.0F;
                            cell.speedX = speed;
                            if (!hasLeadSpeed) {
                                leadSpeed = speed;
                                hasLeadSpeed = true;
                            }

                            // Clamped so a cell never passes its target.
                            if ((cell.scale = y + speed + fallStep) >= targetY) {
                                cell.scale = targetY;
                            }
                        }

                        moving = true;
                    }

                    if (!cell.shaking && type != 30 && type != 33 && type != 32 && type != 16 && type != 15) {
                        if (type != 31 && type != 17) {
                            float drawY = cell.scale;
                            // Nothing is drawn while it is still above the board's top edge at y
                            // 80.
                            if (drawY >= 80.0F) {
                                drawTile(type, cell.alpha + -1.0F, drawY + 1.0F, 38.0F, 38.0F);
                            }
                        } else {
                            float drawY = cell.scale;
                            if (drawY >= 80.0F) {
                                drawTile(type, cell.alpha - 4.0F, drawY - 11.0F, 50.0F, 50.0F);
                            }
                        }
                    }

                    if (cell.ready) {
                        cell.frameCount = 8;
                        float delay = cell.startDelay;
                        if (delay >= 0.0F && delay < 8) {
                            float drawY = cell.scale;
                            if (drawY >= 80.0F) {
                                drawTile(29, cell.alpha + -1.0F - 5.0F, drawY + 1.0F - 10.0F, 38.0F, 38.0F);
                            }

                            long now = currentTime;
                            if (now - cell.elapsed >= 0.1F) {
                                cell.startDelay += 1.0F;
                                cell.elapsed = now;
                            }
                        }

                        if (cell.startDelay >= cell.frameCount) {
                            cell.startDelay = 0.0F;
                        }
                    }
                }

                GameState falling = cellsBackup[row][col];
                if (falling.gemType >= 0 && falling.matched) {
                    float y = falling.scale;
                    float targetY = falling.height;
                    if (y >= targetY) {
                        // On landing, the cell snaps exactly to its grid position.
                        falling.alpha = col * 40;
                        falling.scale = row * 40 + 80;
                        if (falling.visible) {
                            falling.visible = false;
                            // chainCount goes up at most once per row per pass, and only when both
                            // music and sound are enabled.
                            if (GameActivity.isMusicEnabled() && GameActivity.isSoundEnabled() && lastChainRow != row) {
                                chainCount++;
                                lastChainRow = row;
                            }
                        }
                        stillMoving = moving;
                    } else if (y < targetY) {
                        // Refill speed includes score, the number of rows dropped, at 40 px per
                        // row. With score 3 and y at -40, the speed is (120 - 40) * 7 / 400 = 1.4.
                        float speed = falling.speedX = (falling.score * 40 + y) / 400.0F * 100.0F * 7.0F / 100.0F + 0.0F;
                        // A refill cell never falls faster than the first moving live cell in this
                        // pass, so the two move together.
                        if (hasLeadSpeed && speed > leadSpeed) {
                            falling.speedX = leadSpeed;
                        }

                        if ((falling.scale = y + falling.speedX + fallStep) >= targetY) {
                            falling.alpha = col * 40;
                            falling.scale = row * 40 + 80;
                        }
                    }

                    if (cells[row][col].scale >= 80.0F) {
                        int fallingType = falling.gemType;
                        if (fallingType != 31 && fallingType != 17) {
                            drawTile(fallingType, falling.alpha + -1.0F, falling.scale + 1.0F, 38.0F, 38.0F);
                        } else {
                            drawTile(fallingType, falling.alpha - 4.0F + -1.0F, falling.scale - 11.0F + 1.0F, 50.0F, 50.0F);
                        }
                    }

                    if (falling.ready) {
                        falling.frameCount = 8;
                        if (falling.startDelay < 0.0F) {
                            falling.startDelay = 0.0F;
                        }

                        if (falling.startDelay < 8) {
                            if (cells[row][col].scale >= 80.0F) {
                                drawTile(29, falling.alpha + 10.0F, falling.scale + 1.0F, 40.0F, 40.0F);
                            }

                            long now = currentTime;
                            if (now - falling.elapsed >= 100.0) {
                                falling.startDelay += 1.0F;
                                falling.elapsed = now;
                            }
                        }

                        if (falling.startDelay >= falling.frameCount) {
                            falling.startDelay = 0.0F;
                        }
                    }

                    // Stays true while any refill cell is still short of its target.
                    moving = stillMoving;
                }
            }
        }

        // The falling phase ends only after a pass in which nothing moved. Then every flag it used
        // is cleared.
        if (!moving) {
            animating4 = false;

            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    GameState cell = cells[row][col];
                    cell.visible = false;
                    cell.locked = false;
                    cellsBackup[row][col].matched = false;
                }
            }

            restoreBoard();
        }
    }

    public static void updateTimers() {
        if (isSwapping) {
            long now = currentTime;
            deadlineTime = now - lastMoveTime2;
            if (gameMode == 12) {
                endTime = now - bonusCount2;
            }

            if (gameMode == 10) {
                // The deadline lies bonusLimit seconds ahead. For example, 60 gives now + 60000
                // ms.
                bonusDeadline = bonusLimit * 1000 + now;
            }

            lastAnimTime2 = now;
            endTime = now - bonusLimit;
        }

        int minutesPassed = 0;
        // A stale deadline is rebuilt once from the current bonusLimit.
        if (deadlineStale && gameMode == 10) {
            bonusDeadline = currentTime + bonusLimit * 1000;
            deadlineStale = false;
        }

        if (boardDirty && gameMode == 10) {
            // Integer division truncates, so 1999 ms left reads as 1 second.
            int secondsLeft = bonusLimit = (int) ((bonusDeadline - currentTime) / 1000L);
            // The hint search starts once more than 10 seconds have gone since baseScore.
            // boardRefresh makes it run once, and achievementCount stops it after one success.
            if (baseScore - secondsLeft > 10 && achievementCount < 1 && !boardRefresh) {
                boardRefresh = true;
                if (findHintSwap()) {
                    achievementCount++;
                }
            }
        }

        // Counts up whole seconds since endTime, capped at 999.
        if (gameMode == 13) {
            int seconds = (int) ((currentTime - endTime) / 1000L);
            bonusLimit = seconds;
            if (seconds > 999) {
                bonusLimit = 999;
            }
        }

        if (gameMode == 11) {
            int seconds = (int) ((currentTime - endTime) / 1000L);
            bonusLimit = seconds;
            if (seconds > 999) {
                bonusLimit = 999;
            }

            if (bonusLimit > 10 && achievementCount < 1 && !boardRefresh) {
                boardRefresh = true;
                if (findHintSwap()) {
                    achievementCount++;
                }
            }

            long now = currentTime;
            long lastTick = lastAnimTime2;
            int penalty;
            if (now - lastTick > 1000L) {
                // lastTick is older than now, so this is negative: whole seconds elapsed,
                // truncated. A 2500 ms gap gives -2, and with bonusPoints2 of 5 the score drops by
                // 10. The score is then floored at -1000.
                penalty = (int) ((lastTick - now) / 1000L);
                lastAnimTime2 = now;
            } else {
                penalty = 0;
            }

            penalty *= bonusPoints2;
            classicScore += penalty;
            if (classicScore < -1000) {
                classicScore = -1000;
            }

            // levelScore keeps the highest classicScore reached.
            if (classicScore > levelScore) {
                levelScore = classicScore;
            }
        }

        if (gameMode == 12) {
            long now = currentTime;
            bonusCount2 = (int) ((now - endTime) / 1000L);
            long deadline = deadlineTime;
            // Whole minutes since deadlineTime come off bonusLimit. For example, 130000 ms gives
            // 2.
            if (now - deadline >= 60000.0) {
                minutesPassed = (int) ((now - deadline) / 60000.0);
                deadlineTime = (long) (now - deadline + now - 60000.0);
            }

            bonusLimit -= minutesPassed;
            // Autosave runs at most every 10 seconds, and only while lives remain and no board
            // animation, lock or hint is active.
            if (now - lastSpinTime > 10000L && livesLeft > 0 && !animating4 && !animating2 && !boardLocked && !hintShown && !animatingClear && !animating3) {
                saveGame();
                lastSpinTime = currentTime;
            }

            // This is the seconds left in a 60 s window. For example, 15000 ms after deadlineTime
            // gives 45.
            elapsedTime = 60L - (currentTime - deadlineTime) / 1000L;
            if (bonusCount2 > 10 && achievementCount < 1 && !boardRefresh) {
                boardRefresh = true;
                if (findHintSwap()) {
                    achievementCount++;
                }
            }

            checkTimedRound();
        }
    }

    /**
     * Two passes. The first pass moves gems down over empty cells so the empties collect at the
     * top of each column. The second pass fills those empties with weighted random gems that start
     * above the board and fall in.
     */
    static void dropAndRefill() {
        // Leading empty cells at the top of a column are skipped, because there is nothing above
        // them to drop.
        for (int col = 0; col < 8; col++) {
            int row = 0;
            while (row < 8) {
                if (cellsBackup[row][col].gemType < 0) {
                    row++;
                    continue;
                }

                // Bubble every empty cell below the first gem up to the top of the column
                for (; row < 8; row++) {
                    while (cellsBackup[row][col].gemType < 0) {
                        for (int above = row - 1; above >= 0; above--) {
                            GameState upper = cellsBackup[above][col];
                            boolean ready = upper.ready;
                            boolean shaking = upper.shaking;
                            double timeLeft = upper.timeLeft;
                            int type = upper.gemType;
                            int maxFrames = upper.maxFrames;
                            GameState lower = cellsBackup[above + 1][col];
                            upper.gemType = lower.gemType;
                            upper.ready = lower.ready;
                            upper.shaking = lower.shaking;
                            upper.timeLeft = lower.timeLeft;
                            lower.maxFrames = maxFrames;
                            lower.gemType = type;
                            lower.ready = ready;
                            lower.shaking = shaking;
                            lower.timeLeft = timeLeft;
                        }
                    }
                }
                break;
            }
        }

        for (int col = 0; col < 8; col++) {
            // Counts only the empty cells above the first gem. emptyTop is true only when row 0
            // itself is empty.
            int emptyCount = 0;
            boolean emptyTop = false;
            for (int row = 0; row < 8; row++) {
                int type = cellsBackup[row][col].gemType;
                if (type < 0 && row == 0) {
                    emptyTop = true;
                }

                if (type < 0) {
                    emptyCount++;
                }

                if (type >= 0) {
                    break;
                }
            }

            int dropRows = -1;
            int lastPick = -1;
            for (int row = 0; row < 8; row++) {
                GameState cell = cellsBackup[row][col];
                float x = col * 40;
                cell.alpha = x;
                float y = cell.scale = row * 40 + 80;
                if (cell.gemType < 0) {
                    if (emptyTop) {
                        if (dropRows == -1) {
                            dropRows = emptyCount;
                        }

                        cell.animating = true;
                        cell.score = dropRows;
                    }

                    cell.alpha = x;
                    if (emptyCount > 0) {
                        // New gems start above the board, one row higher for each empty still
                        // below them. With 3 empties the starts are -40, 0 and 40, landing at 80,
                        // 120 and 160, so each travels 120 px.
                        cell.scale = 80 - emptyCount * 40;
                    }

                    // Weighted random gem, different from the previous one in this column
                    int pick = lastPick;
                    while (pick == lastPick) {
                        int roll = nextRandom() % 100;
                        pick = 0;
                        int total = 0;
                        for (; pick < 8; pick++) {
                            total += effects[currentLevel].weights[pick];
                            if (total > roll) {
                                break;
                            }
                        }
                    }

                    cellsBackup[row][col].gemType = colMatches[pick];
                    boardWidth2 += animFrame2;
                    if (tutorialStep == 0) {
                        maybeSpawnSpecial(row, col);
                    }

                    dragCol = comboChain;
                    GameState spawned = cellsBackup[row][col];
                    // Marked matched and visible so updateFalling animates it from its start y
                    // down to height.
                    spawned.matched = true;
                    spawned.visible = true;
                    spawned.width = x;
                    spawned.height = y;
                    spawned.speedX = 1.0F;
                    emptyCount--;
                    lastPick = pick;
                }
            }
        }
    }

    static void drawCellCounters() {
        float frame = (currentTime - frameStartTime) / 800.0F * 8.0F;

        for (int row = 0; row < 8; row++) {
            boolean spawned = false;

            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                if (cell.ready) {
                    cell.frameCount = 8;
                    cell.shaking = false;
                    // At most one counter starts per row per frame, and only on an idle cell while
                    // no board animation is running.
                    if (!cell.visible && !cell.falling && !cell.matched && !cell.locked && cell.maxFrames <= 0 && !isPaused && !spawned && !animating2 && !animating4 && !animatingClear) {
                        spawnObstacles();
                        int count = nextRandom() % 7;
                        GameState target = cells[row][col];
                        // The counter value is 2 to 8.
                        target.maxFrames = count + 2;
                        target.startDelay = 0.0F;
                        target.elapsed = currentTime;
                        spawned = true;
                    }

                    TextRenderer font = Fonts.poetsenFont;
                    String label = "" + cells[row][col].maxFrames;
                    GameState labelled = cells[row][col];
                    font.drawText(15, label, (int) labelled.alpha + 5, (int) labelled.scale + 35, 150.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 0);
                    GameState animated = cells[row][col];
                    float delay = animated.startDelay;
                    if (delay >= 0.0F) {
                        int frameCount = animated.frameCount;
                        if (delay < frameCount) {
                            float uv = (float) (int) delay / frameCount;
                            drawSprite(29, animated.alpha + -1.0F - 5.0F, animated.scale + 1.0F - 10.0F, 60.0F, 60.0F, uv, 0.0F, uv + 1.0F / frameCount, 1.0F);
                        }
                    }

                    GameState current = cells[row][col];
                    float advanced = current.startDelay + frame;
                    current.startDelay = advanced;
                    current.elapsed = currentTime;
                    // Wraps to frame 0 after the last frame, or if the delay went negative.
                    if (advanced >= current.frameCount || advanced < 0.0F) {
                        current.startDelay = 0.0F;
                    }
                }
            }
        }
    }

    /**
     * Same gravity pass as dropAndRefill, but it moves fewer fields. It then fills the empties in
     * place, with no fall animation.
     */
    static void collapseColumns() {
        for (int col = 0; col < 8; col++) {
            int row = 0;
            while (row < 8) {
                if (cellsBackup[row][col].gemType < 0) {
                    row++;
                    continue;
                }

                for (; row < 8; row++) {
                    while (cellsBackup[row][col].gemType < 0) {
                        for (int above = row - 1; above >= 0; above--) {
                            GameState upper = cellsBackup[above][col];
                            boolean ready = upper.ready;
                            int type = upper.gemType;
                            int maxFrames = upper.maxFrames;
                            GameState lower = cellsBackup[above + 1][col];
                            upper.gemType = lower.gemType;
                            upper.ready = lower.ready;
                            lower.maxFrames = maxFrames;
                            lower.gemType = type;
                            lower.ready = ready;
                        }
                    }
                }
                break;
            }
        }

        // This count is not reset per column, so only the second empty cell on the whole board,
        // scanning column by column from the top, can become a special tile.
        int emptySeen = 0;
        for (int col = 0; col < 8; col++) {
            int lastPick = -1;
            for (int row = 0; row < 8; row++) {
                if (cellsBackup[row][col].gemType < 0) {
                    emptySeen++;
                    int pick;
                    // pick starts equal to lastPick, so at least one draw is made. Each new gem
                    // differs from the one filled just above it, which needs colorCount of 2 or
                    // more.
                    for (pick = lastPick; pick == lastPick; pick = nextRandom() % colorCount) {
                    }

                    if (emptySeen != 2) {
                        cellsBackup[row][col].gemType = colMatches[pick];
                    } else if (tutorialStep == 0) {
                        // The second empty cell becomes a special tile
                        if (nextRandom() % 100 < 50) {
                            GameState cell = cellsBackup[row][col];
                            cell.gemType = 31;
                            cell.row = 3;
                        } else {
                            GameState cell = cellsBackup[row][col];
                            cell.gemType = 17;
                            cell.row = 2;
                        }
                    } else {
                        cellsBackup[row][col].gemType = colMatches[pick];
                    }

                    lastPick = pick;
                }
            }
        }
    }

    /**
     * Folds negative results onto their absolute value. Callers take % of the result for an index
     * or a percentage roll.
     */
    public static int nextRandom() {
        int value = random.nextInt();
        if (value >= 0) {
            return value;
        }

        return -value;
    }

    static void animateBonusCells() {
        if (animating3) {
            return;
        }
        if (gameOver) {
            return;
        }

        // Advances 8 frames per second. The sprite is drawn whole, so the delay only paces the
        // reset.
        float frame = (currentTime - frameStartTime) / 1000.0F * 8.0F;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                if (cell.gemType == 15) {
                    cell.frameCount = 8;
                    drawSprite(15, cell.alpha, cell.scale, 40.0F, 40.0F, 0.0F, 0.0F, 1.0F, 1.0F);
                    GameState current = cells[row][col];
                    float advanced = current.startDelay + frame;
                    current.startDelay = advanced;
                    current.elapsed = currentTime;
                    // Wraps at frameCount - 1, so the delay cycles through 0 to 7.
                    if (advanced >= current.frameCount - 1 || advanced < 0.0F) {
                        current.startDelay = 0.0F;
                    }
                }
            }
        }
    }
}
