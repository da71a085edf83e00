package com.ralrozo.jewelmagic;

import android.os.Bundle;
import android.os.Message;
import board.GameState;
import board.SoundManager;
import render.SpriteDraw;
import java.util.Random;

/**
 * Static state for a single 8x8 board. cells is indexed [row][col]. A tile is 40 px and row 0 sits
 * at y = 80, so the board spans x 0–320 and y 80–400.
 */
public class JewelBoard {
    static int bonusLimit;
    public static int bonusCount;
    public static int comboCount;
    public static int baseScore;
    public static boolean isPaused;
    public static int comboCount2;
    public static int comboChain;
    public static int extraMoves;
    public static boolean gameOver;
    public static int endPhase;
    public static int moveLimit;
    public static long lastMoveTime;
    public static int scoreTarget;
    public static int timeBonus;
    public static int hintCount;
    public static int levelIndex;
    public static int classicScore;
    public static boolean isPaused2;
    public static int livesLeft;
    public static boolean animating2;
    public static boolean animating3;
    public static boolean hasCascade;
    static Bundle sayBundle;
    public static boolean paused;
    public static boolean boardRefresh;
    public static boolean animating4;
    public static boolean animatingRound;
    public static boolean animatingClear;
    public static boolean hasPendingMove;
    public static long lastEventTime;
    public static int bonusTotalA;
    public static int bonusTotalB;
    public static long bonusDeadline;
    public static int bonusTotalC;
    public static long currentTime;
    public static int bonusTotalD;
    public static long frameStartTime;
    public static boolean isAnimating;
    public static boolean isGameOver;
    public static int pendingTimer;
    public static boolean boardDirty;
    public static boolean isSwapping;
    public static long baseTime;
    public static int sweepDirection;
    public static long lastSpinTime;
    public static long lastTick;
    public static long idleStartTime;
    public static long pauseTime;
    public static long comboStartTime;
    public static long flashStart;
    public static long lastUpdateTime;
    public static int frameCounter;
    public static boolean gameOver2;
    public static int stage;
    public static boolean isMuted;
    public static int gameMode;
    public static boolean hintShown;
    public static boolean boardLocked;
    public static int tutorialStep;
    public static float fadeAlpha;
    public static boolean dragging;
    public static boolean gameOver3;
    static Random random;
    public static long startTime;
    public static boolean isGameWon;
    public static int selectedRow;
    public static int selectedCol;
    public static float effectAlpha;
    public static float dragOffset;
    public static boolean soundPlayed;
    public static float barX;
    public static int bonusMultiplier;
    public static float barY;
    static int colorSet;
    public static int bestChain;
    public static float flashX;
    static int rowCount;
    public static int bestChainSaved;
    public static float flashY;
    static int boardCols;
    public static int bonusStars;
    public static int sweepTarget;
    public static int bonusCoins;
    static int effectType;
    static int levelNumber;
    public static int bonusGems;
    static int[][] gemGrid;
    public static long elapsedTime;
    public static float scaleX;
    public static float scaleY;
    public static float scaleFactor;
    static int[] spawnWeights;
    static GameState[][] cells;
    static GameState[][] cellsBackup;
    static Effect[] effects;
    static int boardWidth2;
    static int boardHeight;
    static int[] textureIds;
    public static int score;
    public static int bestScore;
    public static int targetScore;
    static int[][] matchGrid;
    static int[] rowCounts;
    static int[] colCounts;
    public static int[][] levelData;
    public static int BonusFactor;
    public static boolean animatingPhase;
    public static boolean isRated;

    /**
     * Draws the wand effect and the gems flying off the board. effectAlpha is the wand frame,
     * 0–16: it holds at 7 while the gems fly, then runs on to 16. The round ends once it reaches
     * 15 with no gem still in flight.
     */
    static void updateGemMotion() {
        final long now = currentTime;
        float elapsed = (float)(now - frameStartTime);
        float a = effectAlpha;

        boolean done = true;
        if (a <= 16f)
        {
            // The wand sheet has 8 frames per row, so frame 3 reads u 0.375–0.5 in the top half.
            float u = a/8f;
            float uNext = u + 1f/8f;
            float vTop;
            float vBottom;

            if (effectAlpha==1){
                if(GameActivity.isMusicEnabled())
                    if(GameActivity.isSoundEnabled())
                      SoundManager.playSound(R.raw.magic6);
            }
            // isRated makes the hold at frame 7 happen once per round. It is cleared again when
            // the round ends.
            if (effectAlpha>=7&&!isRated) {
                effectAlpha=7;
                animatingPhase =true;
                isRated =true;
            }
            // Frames 8–16 come from the bottom half; frame 10 gives u 0.25–0.375, v 0.5–1.
            if (effectAlpha>=7 && !animatingPhase)
            {
                u = (effectAlpha-8f)/8f;
                uNext = u + 1f/8f;
                vTop = 0.5f;
                vBottom = 1.0f;
            } else {
                vTop = 0.0f;
                vBottom = 0.5f;
            }

            int wandFrame = 20;
            final float diameter = 64.0f;

            drawBoardSprite(wandFrame, barX - 12.0f, barY - 24.0f, diameter, diameter, u, vTop, uNext, vBottom);
            if (!animatingPhase) {
                // Rounding a + 0.5 adds one frame per call, plus one more per 50 ms of frame time.
                // A 60 ms frame gives a + 1.7, which rounds to a + 2.
                effectAlpha = Math.round(effectAlpha + 0.5f + elapsed / 50.0f);
                if (effectAlpha>16) effectAlpha=16;
            }
        }

        // isMuted works as a one-shot request: the sound plays on the first call with sound on,
        // then the flag is cleared.
        if (GameActivity.isMusicEnabled())
            if(GameActivity.isSoundEnabled())
              if(isMuted){
                SoundManager.playSound(R.raw.magic6);
                isMuted=false;
            }

        // Flight speed is elapsed/10 px per call, capped at 4 px so a long frame cannot throw a
        // gem far along its path.
        float speed = elapsed / 10.0f;
        if (speed > 4.0f) speed = 4.0f;

        final int tileSize = 40;


        if (animatingPhase) {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    GameState cell = cells[row][col];
                  if (cell.falling && cell.type >= 0) {


                        // The flight target is (startX, startY + 40). distTotal is what is left to
                        // travel from the current point.
                        float x0 = cell.startX;
                        float y0 = cell.startY + tileSize;
                        float x1 = cell.moveX;
                        float y1 = cell.moveY;
                        float dx = x1 - x0;
                        float dy = y1 - y0;
                        float distTotal = (float) Math.sqrt(dx * dx + dy * dy);

                        // Distance from the start point to the cell's board position
                        GameState cell2 = cells[row][col];
                        float x2 = cell2.startX;
                        float y2 = cell2.startY + tileSize;
                        float x3 = cell2.posX;
                        float y3 = cell2.posY;
                        float dx2 = x3 - x2;
                        float dy2 = y3 - y2;
                        float segmentLen = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);

                        // Velocity vector
                        GameState cell3 = cells[row][col];
                        // The step direction comes from the board position, not the current point,
                        // so every call moves the gem along the same straight line.
                        float vx = (cell3.startX - cell3.posX);
                        float vy = (cell3.startY + tileSize - cell3.posY);
                        cell3.moveX += (vx / segmentLen) * speed;
                        cell3.moveY += (vy / segmentLen) * speed;

                        // Save max travel distance once
                        if (cell3.progress == 0f)
                            cell3.progress = segmentLen;

                        // Compute dynamic scale effect
                        float scale = 1;
                        // scale is 40·sin(90° · distTotal/segmentLen): full size at the board
                        // position, shrinking to zero at the target. Halfway gives about 28 px. If
                        // the distance grows instead, for example after passing the target, scale
                        // stays 1 and the gem is removed below.
                        if (distTotal <= cell3.progress) {
                            scale = (float) (tileSize * Math.sin(distTotal * 90.0 / segmentLen * 3.14 / 180.0));
                        }

                        // Update cell state
                        GameState cell4 = cells[row][col];
                        cell4.targetX = scale;
                        // Under 2 px the gem is gone. Its type moves to multiplier and type
                        // becomes -1, which takes it out of this loop.
                        if (scale < 2) {
                            cell4.targetX = tileSize;
                            cell4.multiplier = cell4.type;
                            cell4.type = -1;
                        } else {
                            // progress holds the last distance, so an increase is caught on the
                            // next call.
                            cell4.progress = distTotal;
                            int gem = cell4.type;
                            // These types keep moving but are not drawn.
                            if (gem != 15 && gem != 30 && gem != 31 && gem != 32 && gem != 33 && gem != 16 && gem != 17) {
                                float scaledW = scale;
                                float scaledH = scale;
                                float drawX = cell4.moveX;
                                float drawY = cell4.moveY;
                                if (drawX == x0 && drawY == y0) cell4.falling =false;
                                drawTile(gem, drawX, drawY, scaledW, scaledH);
                            }
                        }

                        // A moving cell keeps the animation running
                        done = false;
                    }
                }
            }
            // done stays true only when no falling cell still has a type. Frame 7 then steps to 8
            // and the wand plays its second half.
            if (done) {
                animatingPhase = false;
                effectAlpha += 1.0f;
            }
        } else {
            // Outside the flight phase, falling gems stay drawn at their board position.
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    GameState cell = cells[row][col];
                  if (cell.falling) {
                        int gem = cell.type;
                        if (gem >= 0) {
                            drawTile(gem, cell.posX, cell.posY, 38, 38);
                        }
                    }
                }
            }
        }
        // Unlock board input once all gems are done moving
        if (done ) {
            // After the flight the frame restarts from 8, so several more calls pass before 15 is
            // reached and the board is re-laid.
            if (effectAlpha>=15) {
                animatingRound = false;
                boardLocked = false;

                // Any gem still flagged falling is emptied the same way as a landed one, with its
                // type kept in multiplier.
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 8; col++) {
                        GameState cell = cells[row][col];
                      if (cell.falling) {
                            cell.progress = 0f;
                            cell.falling =false;
                            cell.multiplier = cell.type;
                            cell.type = -1;
                        }
                    }
                }
                isRated = false;
                positionTiles();
                generateBoard();
            }
        }
    }

    // Unlock level achievements for the current mode
    static void checkScoreAchievements() {
        // Both achievements of a mode can unlock on the same call. Other modes unlock nothing
        // here.
        switch (gameMode) {
            case 10:
                if (levelNumber >= 10)
                    GameActivity.getPlayHelper().unlockAchievement(AppContext.getContext().getString(R.string.ach_ClassicMaster), false, 0);
                if (levelNumber >= 12)
                    GameActivity.getPlayHelper().unlockAchievement(AppContext.getContext().getString(R.string.ach_ClassicLegend), false, 0);
                break;
            case 11:
                if (levelNumber >= 7)
                    GameActivity.getPlayHelper().unlockAchievement(AppContext.getContext().getString(R.string.ach_ScorepanicMaster), false, 0);
                if (levelNumber >= 9)
                    GameActivity.getPlayHelper().unlockAchievement(AppContext.getContext().getString(R.string.ach_ScorepanicLegend), false, 0);
                break;

        }
    }

    // Animates the line-sweep bonus across the board
    static void updateBonusAnimation() {
        final long now = currentTime;  // sample once
        float elapsed = (float)(now - frameStartTime);
        // Flash speed works out to elapsed/50 frames; a 16 ms frame advances the flash by 0.32
        // frames.
        float fr = elapsed / 800.0f;
        float speed = fr * 16.0f;

        int planeFrame = 23;
        int planeSize = 120;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                int a = cell.type;

                // A falling gem stays drawn only until its flash passes frame 1. Types 16 and
                // above are never drawn here.
                if (cell.falling && a >= 0 && cell.flashFrame >= 0 && cell.flashFrame < 1 && a < 16) {
                    drawTile(a, cell.posX + (-1.0f), cell.posY + 1f, 38, 38);
                }

                cell = cells[row][col];
                float frame = cell.flashFrame;
                if (cell.selected && frame >= 0 && frame < 16) {
                    // flashFrame picks one of 16 frames on a 4×4 sheet, rounded to nearest. Frame
                    // 9 gives u 0.25–0.5, v 0.5–0.75.
                    float idx = (int) (frame+0.5);
                    float u = idx / 4f;
                    float v0 = 0f;
                    float u2 = u + 0.25f;
                    float v1 = 0.25f;
                    if (idx >= 4) {
                        u = (idx - 4) / 4f;
                        v0 = 0.25f;
                        u2 = u + 0.25f;
                        v1 = 0.5f;
                    }
                    if (idx >= 8) {
                        u = (idx - 8) / 4f;
                        v0 = 0.5f;
                        u2 = u + 0.25f;
                        v1 = 0.75f;
                    }
                    if (idx >= 12) {
                        u = (idx - 12) / 4f;
                        v0 = 0.75f;
                        u2 = u + 0.25f;
                        v1 = 1.0f;
                    }
                    // The 180 px sprite is drawn 70 px up and left of the tile corner.
                    float px = cells[row][col].posX - 70.0f;
                    float py = cells[row][col].posY - 70.0f;

                       if(sweepDirection==0){
                        SpriteDraw.drawSpriteRaw(
                                textureIds[planeFrame],
                                px, py,
                                planeSize * 1.5f,
                                planeSize * 1.5f,
                                u,
                                v0,
                                u2,
                                v1
                        );
                       }else{
                           SpriteDraw.drawSpriteRaw(
                                   textureIds[planeFrame],
                                   px, py,
                                   planeSize * 1.5f,
                                   planeSize * 1.5f,
                                   u,
                                   v0,
                                   u2,
                                   v1
                           );
                       }
                    cells[row][col].flashFrame += speed;
                }
            }
        }

        // Record the tick at most every 60 ms
        if (now - lastTick > 60) {
            lastTick = now;
        }

        // Advance the board wave/cursor animation
        float speed2 = fr * 8.0f;
        // The cursor sprite has 8 frames in one row. dragOffset runs 0–7 and wraps to 0 once it
        // passes 7.
        if (dragOffset <= 7f) {
            float f = (float)((int) dragOffset / 8.0f);
            float f1 = (float) (f + 0.125f);
            int w = 40 + 10;
            int h = 40 + 10;
            if (sweepDirection == 0)
               drawBoardSprite(21, flashX - 3, flashY - 10, w, h, f, 0.0f, f1, 1.0f);
            if (sweepDirection == 1)
               drawBoardSprite(22, flashX - 3, flashY - 24, w, h, f, 0.0f, f1, 1.0f);
            dragOffset += speed2;
            comboStartTime = currentTime;
        }
        if (dragOffset > 7f) dragOffset = 0;

        // The line moves elapsed × 3/20 px per call, which is 2.4 px for a 16 ms frame.
        float lineSpeed = elapsed / 20f;
        lineSpeed *= 3f;
        boolean animDone = false;

        // Direction 0 sweeps left across columns and wraps from x 0 back to 320. Direction 1
        // sweeps down the rows and wraps from y 400 back to 80.
        if (sweepDirection == 0) {
          flashX -= lineSpeed;
            int b2Col = (int) (flashX / 40.0f);
            // The stop column is two past sweepTarget, with 8 mapped to 0 and 9 mapped to 2.
            // Target 5 stops at column 7, 6 at column 0, and 7 at column 2.
            int a4TargetCol2 = sweepTarget+2;
            if(a4TargetCol2==8)
                a4TargetCol2=0;
            int exactTarget2 = a4TargetCol2;
            if(a4TargetCol2==9)
                exactTarget2=2;
            if (b2Col == exactTarget2) animDone = true;
            if (flashX <= 0) flashX = 320.0f;
        } else {
          flashY += lineSpeed;
            int b1Row = (int) ((flashY - 80) / 40.0f);
            if (b1Row == sweepTarget) animDone = true;
            if (flashY >= 400.0f) flashY = 80;
        }

        flashStart = currentTime;
        int exactTarget = (int) (flashX / 40.0f);
        int softTarget = (int) ((flashY - 80) / 40.0f);

        // Only the cell under the flash point is marked, and only once. BonusFactor keeps the type
        // of the last newly marked cell. The bounds check keeps the index inside the grid when the
        // point is off the board.
        if (softTarget >= 0 && softTarget < 8 && exactTarget >= 0 && exactTarget < 8) {
            GameState row = cells[softTarget][exactTarget];
            if (!row.selected) {
                row.selected = true;
                BonusFactor = row.type;
            }
        }

            if (GameActivity.isMusicEnabled())
                if (GameActivity.isSoundEnabled())
                   if (gameOver2) {
                       SoundManager.playSound(R.raw.sqr2);
                    gameOver2 =false;}

        // When the sweep reaches its stop line, every falling cell is emptied, with its type kept
        // in multiplier, before positionTiles and generateBoard run.
        if (animDone) {
            animatingRound =false;
            hintShown = false;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    GameState cell = cells[row][col];
                    if (cell.falling) {
                      cell.selected =false;
                        cell.falling =false;
                        cell.multiplier = cell.type;
                        cell.type = -1;
                        cell.ready =false;
                    }
                }
            }

            positionTiles();
            generateBoard();
        }
    }

    /**
     * Animates cells of types 30–33. Each call first maps all four to 31 and plays an 8-frame
     * strip. Speed is elapsed/100 frames, so one pass takes 800 ms of frame time.
     */
    static void updateSpecialGems() {
        float elapsed = currentTime - frameStartTime;
        float ratio = elapsed / 800.0f;
        float speed = ratio * 8f;
        int spriteSize = 50;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                int a = cell.type;

                if (a == 31 || a == 32 || a == 33 || a == 30) {
                    cell.frameCount = 8;
                    if(a==31 || a==32 || a==33 || a==30){
                        cell.type = 31;
                        cell.animTime = currentTime;
                    }
                   float e = cell.animFrame;
                    if (e >= 0 && e < cell.frameCount) {
                        int g = (int) e;
                        float uStart = g / 8f;
                        float vStart = 0.0f;
                        float uEnd = uStart + 1f / cell.frameCount;
                        float vEnd = 1.0f;

                        drawBoardSprite(cell.type, cell.posX - 5, cell.posY - 10, spriteSize, spriteSize, uStart, vStart, uEnd, vEnd);
                    }

                    cell.animFrame += speed;
                    cell.animTime = currentTime;
                    if (cell.animFrame < 0) cell.animFrame = 0;

                    // At the end of a pass, a cell at spinStage 0 only moves to stage 1. Otherwise
                    // it steps to 32 or 33 at random, which lasts until the next call maps it back
                    // to 31.
                    if (cell.animFrame >= cell.frameCount) {
                        if(cell.type==31 && cell.spinStage==0) {
                            cell.type = 31;
                            cell.spinStage = 1;
                        }else{
                            int addIndex = nextRandom() % 2;
                            cells[row][col].type += (1+addIndex);
                        }
                        cell.animFrame = 0;
                        cell.animTime = currentTime;
                        if(cell.type<31 || cell.type>33){
                            cell.type=31;cell.spinStage=0;
                        }
                    }
                }
            }
        }
    }
    /**
     * Copies every cell back from cellsBackup and puts it at its grid spot (col*40, row*40 + 80),
     * then checks for matches.
     */
    static void restoreBoard() {
        boolean allNull = true;
        float curOffset = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                GameState cellcopy = cellsBackup[row][col];
                cell.type = cellcopy.type;
                cell.ready = cellcopy.ready;
                cell.linked = cellcopy.linked;
                cell.layer = cellcopy.layer;
              // The backup's ready and linked flags are consumed here, so a second restore does
              // not bring them back.
              cellcopy.ready =false;
             cellcopy.linked  =false;
                cell.spinSpeed = cellcopy.spinSpeed;
                cell.posX = col * 40;
                cell.posY = row * 40 + 80;
                cell.startX = cellcopy.startX;
                cell.startY = cellcopy.startY;
                cell.state = cellcopy.state;
                cell.moving =false;
                cell.swapped =false;
                cell.kind = cellcopy.kind;
                cell.multiplier = cellcopy.multiplier;
                cell.shield = cellcopy.shield;
      cell.falling =false;
                // Linked cells share the animation frame of the first linked cell
                if (cell.linked) {
                    // The first linked cell in row-major order sets the frame for every later
                    // linked cell.
                    if (allNull) curOffset = cell.animFrame;
                    cell.animFrame = curOffset;
                    allNull =false;
                } else {
                    if (cell.ready) {
                        cell.animFrame = 0;
                        // Ready cells restart a 4-frame animation.
                        cell.frameCount = 4;
                    } else {
                        cell.animFrame = 0;
                    }
                }
            }
        }

        // isAnimating is raised only when clearMatches() returns false. update() reads it to look
        // for a valid swap once the move settles.
        isPaused =clearMatches();
    if (!isPaused) {
      isAnimating =true;
            clearMatchedGroups();
            if (bonusMultiplier > bestChain)  bestChain= bonusMultiplier;

            // bonusMultiplier tiers: 10–12 pass 0, 13–15 pass 1, 16–20 pass 3, and 21 and up pass
            // 4. Below 10, nothing is called.
            if (bonusMultiplier >= 10 && bonusMultiplier <= 12) {
                resetRoundState(0);
            }
            if (bonusMultiplier >= 13 && bonusMultiplier <= 15) {
                resetRoundState(1);
            }
            if (bonusMultiplier >= 16 && bonusMultiplier <= 18) {
                resetRoundState(3);
            }
            if (bonusMultiplier >= 19 && bonusMultiplier <= 20) {
                resetRoundState(3);
            }
            if (bonusMultiplier >= 21) {
                resetRoundState(4);
            }
        }
        // boardRefresh is cleared whichever way the match check went.
        boardRefresh  =false;
    }

    /**
     * Called each frame to update game state and rendering
     */
    public static void update(long time, long tick) {
        // === Timing & input handling ===
        currentTime = time;
        // Every elapsed value in the draw methods is currentTime - frameStartTime, that is, time -
        // tick.
        frameStartTime = tick;

        // While dragging or gameOver3 holds, the deadline keeps moving, so the timer cannot run
        // out.
        if (dragging || gameOver3) {
            bonusDeadline = time + bonusLimit;
        }
        else {
            if(animating2 ){
                // The timer length is baseScore seconds plus one; baseScore 5 puts the deadline
                // 6000 ms ahead.
                bonusDeadline = time + (baseScore * 1000) + 1000;
              animating2 =false;
            }

            if (gameMode == 10  && endPhase == 0) {
                long timeLeft = bonusDeadline - time;
                // With a second or less left in mode 10, a life is spent if any swap exists;
                // otherwise the game-over message is sent. The deadline restarts either way.
                if (timeLeft <= 1000) {
                    if (GameActivity.isMusicEnabled())
                        if (!isSwapping)
                            SoundManager.playSound(R.raw.lifeout);
                    if (livesLeft > 0) {
                        hasCascade = true;
                        clearHints();
                        hasPendingMove = hasValidSwap();
                        if (!hasPendingMove) {
                          isSwapping =false;
                          isGameOver = true;
                            Message msgObj = AppContext.getActivity().getHandler().obtainMessage();
                            sayBundle.putString("decide", "moves");
                            msgObj.setData(sayBundle);
                            AppContext.getActivity().getHandler().sendMessage(msgObj);
                        }

                        if (hasPendingMove) {
                            if (gameMode == 10) {
                                if (!isSwapping) {
                                    // No life is taken while isSwapping is set.
                                    livesLeft--;
                                    lastMoveTime = currentTime;
                                }
                                saveGame();
                            } else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
                                saveGame();
                            }
                        }
                    }
                    long timeLeft2 = currentTime;
                    bonusDeadline = timeLeft2 + (baseScore * 1000) + 1000;
                    // From here on, bonusLimit holds baseScore, the span added while dragging.
                    bonusLimit = baseScore;
                    hasCascade = false;
                }
            }

            // Reaching comboCount starts the end-of-level flight. animating3 keeps it from
            // starting again until it is cleared.
            if (comboChain >= comboCount && gameMode != 12 && endPhase == 0
                    && !animating4 && !animatingRound && !boardLocked && !hintShown) {
                comboChain = 0;
                if (!animating3 && !paused) {
                    animating3 = true;
                    lastEventTime = currentTime;
                  animating4 =false;
                  animatingRound =false;
                  animatingClear =false;
                    for (byte i = 0; i < 8; i++) {
                        for (byte j = 0; j < 8; j++) {
                            GameState cell = cells[i][j];
                            // Each gem starts at its tile centre and flies to (175, 260), the
                            // point updateGemMotion aims at (startY + 40).
                            cell.startX =175;
                            cell.startY =220;
                            cell.posX = j*40+20;
                            cell.posY = i*40 + 80+20;
                            cell.moveX = j*40+20;
                            cell.moveY = i*40 + 80+20;
                            cell.falling = true;
                            cell.ready =false;
                            // This is 2 to 8 when nextRandom() is non-negative.
                            cell.spinSpeed =0x2 + nextRandom() % 0x7;
                          cell.moving =false;
                          cell.highlighted =false;
                          cell.hinted =false;
                            cell.matchCount=0x0;
                          cell.rowMatch =false;
                          cell.colMatch =false;
                          cell.exploding =false;
                          cell.linked =false;
                          cell.linked =false;
                          cell.bonusActive =false;
                          cell.checked =false;
                        }
                    }
                    if (GameActivity.isMusicEnabled())
                        SoundManager.playSound(R.raw.success);
                }
            }

            // Loss checks run only while nothing animates and the board is unlocked.
            if (!animating4 && !animatingRound && !boardLocked && !hintShown) {
                if (gameMode == 11 && endPhase == 0 && classicScore <= -1000)
                    livesLeft = 0;

                if (gameMode == 12 && endPhase == 0 && bonusLimit <= 0)
                    livesLeft = 0;
            }

            if (endPhase == 0) {
                // Setting animating3 here makes this run once per game end, so the bonus totals
                // and best chain are added only on that pass.
                if (livesLeft <= 0 && !animating3 && !paused) {
                    animating3 = true;
                    lastEventTime = currentTime;
                  animating4 =false;
                  animatingRound =false;
                  animatingClear =false;

                    bonusTotalA += bonusCoins;
                    bonusTotalB += bonusStars;
                    bonusTotalC += bonusGems;
                    bonusTotalD += bonusCount;
                    if (bestChain > bestChainSaved) bestChainSaved = bestChain;

                    resetSavedGameState();

                    for (byte i = 0; i < 8; i++) {
                        for (byte j = 0; j < 8; j++) {
                            GameState cell = cells[i][j];
                            cell.startX =175;
                            cell.startY =220;
                            cell.posX = j*40+20;
                            cell.posY = i*40 + 80+20;
                            cell.moveX = j*40+20;
                            cell.moveY = i*40 + 80+20;
                            cell.falling = true;
                            cell.ready =false;
                            cell.spinSpeed =0x2 + nextRandom() % 0x7;
                          cell.moving =false;
                          cell.highlighted =false;
                          cell.hinted =false;
                            cell.matchCount=0x0;
                          cell.rowMatch =false;
                          cell.colMatch =false;
                          cell.exploding =false;
                          cell.bonusActive =false;
                          cell.checked =false;
                        }
                    }

                    if (GameActivity.isMusicEnabled())
                        SoundManager.playSound(R.raw.success);
                }

                // This runs after restoreBoard raised isAnimating. It looks for a remaining swap
                // and saves, then clears the flag so it runs once per settled move.
                if (livesLeft > 0 && !animating4 && !paused && !animatingRound && !animating3 && !animatingClear && isAnimating) {
                    clearHints();
                    hasPendingMove = hasValidSwap();
                    boardDirty =true;
                    bonusDeadline = currentTime + (baseScore * 1000) + 1000;
                    if (!hasPendingMove) {
                      isSwapping =false;
                      isGameOver = true;
                        Message msgObj = AppContext.getActivity().getHandler().obtainMessage();
                        sayBundle.putString("decide", "moves");
                        msgObj.setData(sayBundle);
                        AppContext.getActivity().getHandler().sendMessage(msgObj);
                    } else {
                        if (gameMode == 10 || gameMode == 13 || gameMode == 11 || gameMode == 12)
                            saveGame();
                    }
                    isAnimating =false;
                }
                isPaused2 = true;

                // onGameEnd runs once, when pendingTimer has gone below zero while paused. paused
                // is cleared first.
                if (pendingTimer < 0 && paused) {
                  paused =false;
                    onGameEnd();
                }

                updateTimers();
                applyLevelColors();
            }
        }
        // While paused, over, or running the end animation, the deadline is pushed forward each
        // frame so no time is lost.
        if (paused || gameOver || animating3) {
            bonusDeadline = currentTime + (baseScore * 1000) + 1000;
        }
    }

}
