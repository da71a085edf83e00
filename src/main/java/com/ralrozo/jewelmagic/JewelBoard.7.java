package com.ralrozo.jewelmagic;

import android.content.SharedPreferences;
import board.GameState;
import java.util.Random;

public class JewelBoard {
  static int bonusLimit;
  public static int bonusCount;
  public static int bonusTotal;
  public static int comboCount;
  public static float dragX;
  public static int baseScore;
  public static float animationPhase;
  public static int goalScore;
  public static boolean isPaused;
  public static int extraMoves;
  public static int comboChain;
  public static int boardTop;
  public static float diamondBarWidth;
  public static boolean paused;
  public static int endPhase;
  public static int bonusCount2;
  public static int colorCount;
  public static int levelScore;
  public static boolean boardReady;
  public static int comboCount2;
  public static boolean bonusActive;
  public static int fallCount;
  public static int levelNumber;
  public static int classicScore;
  public static int jewelCountD;
  public static boolean isPaused2;
  static ColorTint[] particles;
  public static int livesLeft;
  public static boolean animating2;
  public static boolean animating3;
  public static boolean hasCascade;
  public static boolean gameOver;
  public static boolean animating4;
  public static int achievementCount;
  static SharedPreferences.Editor prefsEditor;
  public static boolean roundDone;
  public static boolean animatingClear;
  public static boolean hasPendingMove;
  private static String floatingText;
  public static long startTime;
  public static long endTime;
  public static int bonusTotalA;
  public static long deadlineTime;
  public static int bonusTotalB;
  public static long moveDeadline;
  public static int bonusTotalC;
  public static long currentTime;
  public static int bonusTotalD;
  public static long frameStartTime;
  public static boolean animating;
  public static boolean isGameOver;
  public static int pendingTimer;
  public static boolean boardDirty;
  public static boolean isSwapping;
  public static long lastAnimTime2;
  public static long lastAnimTime3;
  public static long lastSpinTime;
  public static long idleStartTime;
  public static long comboStartTime;
  public static long lastHintTime;
  public static long effectStart;
  public static long lastBlinkTime;
  public static int bonusPoints2;
  public static int cellSize;
  public static long elapsedTime;
  static int challengeTarget;
  public static int gameMode;
  public static boolean hintShown;
  public static boolean boardLocked;
  public static int chainCount;
  public static float fadeAlpha2;
  public static boolean dragging;
  public static boolean hasBonusJewel;
  public static boolean gameOver3;
  public static boolean hasStripeJewel;
  static Random random;
  public static boolean hasSwapped;
  public static int boardWidth;
  public static boolean hasLightningSpawn;
  public static boolean isInitialized;
  public static int hintRow;
  public static int hintCol;
  public static int tutorialStep;
  public static int blockRow;
  public static int dragCol;
  public static int blockCol;
  public static boolean autoClear;
  static boolean hasPendingMove2;
  public static float effectAlpha;
  public static long lastSoundTime;
  public static boolean isGameWon;
  static SharedPreferences.Editor prefsEditor2;
  public static int bonusMultiplier;
  static int colorSet;
  public static int bestChain;
  static int boardWidth2;
  public static int bestChainSaved;
  static int savedBoardWidth2;
  public static int bonusStars;
  public static int bonusCoins;
  public static float boardX;
  static int boardHeight;
  public static int bonusGems;
  public static float boardY;
  static int[][] board;
  public static long baseTime;
  public static float animSpeed;
  public static float cellWidth;
  public static float cellHeight;
  static int[] columnHeights2;
  static GameState[][] cells;
  static GameState[][] cellsBackup;
  static Effect[] effects;
  static int rowCount;
  static int boardHeight2;
  static int[] spawnWeights;
  public static int animFrame2;
  public static int boardCols;
  public static int animFrame;
  static int[] colMatches;
  static int currentLevel;
  public static int[][] swapCells;
  private static boolean initDone;
  public static int ixAchievement;
  static SharedPreferences settingsPrefs;
  static String gameKeyPrefix;

  /**
   * Loads a saved game for the current mode from settingsPrefs and resets all per-round state.
   * Saved values use keys of gameKeyPrefix plus an index: 0 level, 1 livesLeft, 2 classicScore, 3
   * comboChain, 4-67 gemType per cell in row-major order, 68-131 ready flags, 132-139 colMatches,
   * then 140-150 for the single values read further down. Any change to the read order shifts
   * every later index.
   */
  static void startNewGame() {
    achievementCount = 2;
    currentTime = System.currentTimeMillis();
    gameMode = JewelBoard.chooseGameMode();
    challengeTarget = GameActivity.getCurrentState();
    initDone = true;

    // Only modes 10-13 set a prefix; any other mode keeps the prefix from the previous call.
    if (gameMode == 10) gameKeyPrefix = "fruited2v1.0.0_cl_game";
    if (gameMode == 11) gameKeyPrefix = "fruited2v1.0.0_sp_game";
    if (gameMode == 12) gameKeyPrefix = "fruited2v1.0.0_tm_game";
    if (gameMode == 13) gameKeyPrefix = "fruited2v1.0.0_cn_game";

    // A missing key reads as 0, giving levelValue -1, comboCount 90 and boardHeight 0. A stored 3
    // gives levelValue 2, comboCount 120 and boardHeight 3.
    int levelValue = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(0), 0) - 1;
    comboCount = 10 * levelValue + 100;
    boardHeight = levelValue + 1;
    livesLeft = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(1), 0);
    classicScore = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(2), 0);
    comboChain = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(3), 0);
    int cellCounter;
    int rowIndex2;
    int j2;

    // Every cell is cleared before the saved state is applied, and board is marked -1 throughout.
    for (rowIndex2 = 0; rowIndex2 < 8; ++rowIndex2) {
      for (j2 = 0; j2 < 8; ++j2) {
        cells[rowIndex2][j2].alpha = 40 * j2;
        cells[rowIndex2][j2].scale = 40 * rowIndex2 + 80;
        cells[rowIndex2][j2].frameCount = 8;
        cells[rowIndex2][j2].startDelay = -1.0F;
        cells[rowIndex2][j2].width = 0.0F;
        cells[rowIndex2][j2].height = 0.0F;
        cells[rowIndex2][j2].alpha = 0.0F;
        cells[rowIndex2][j2].scale = 0.0F;
        cells[rowIndex2][j2].column = 0;
        cells[rowIndex2][j2].multiplier = 0;
        cells[rowIndex2][j2].ready = false;
        // For a non-negative nextRandom() result, maxFrames falls in 2..8.
        int r2 = JewelBoard.nextRandom();
        r2 %= 7;
        cells[rowIndex2][j2].maxFrames = r2 + 2;
        cells[rowIndex2][j2].locked = false;
        cells[rowIndex2][j2].matched = false;
        cells[rowIndex2][j2].animating = false;
        cells[rowIndex2][j2].score = 0;
        cells[rowIndex2][j2].exploding = false;
        cells[rowIndex2][j2].hinted = false;
        cells[rowIndex2][j2].swapping = false;
        cells[rowIndex2][j2].falling = false;
        cells[rowIndex2][j2].paused = false;
        cells[rowIndex2][j2].elapsed = 0.0D;
        cells[rowIndex2][j2].row = 0;
        board[rowIndex2][j2] = -1;
      }
    }

    cellCounter = 4;

    for (rowIndex2 = 0; rowIndex2 < 8; ++rowIndex2) {
      for (j2 = 0; j2 < 8; ++j2) {
        // Saved gem types 30-33 all load as 31, and 16-17 as 17, with their animation restarted at
        // the current time.
        cells[rowIndex2][j2].gemType = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
        if (cells[rowIndex2][j2].gemType == 30 || cells[rowIndex2][j2].gemType == 31 || cells[rowIndex2][j2].gemType == 32 || cells[rowIndex2][j2].gemType == 33) {
          cells[rowIndex2][j2].frameCount = 8;
          cells[rowIndex2][j2].gemType = 31;
          cells[rowIndex2][j2].startDelay = 0.0F;
          cells[rowIndex2][j2].elapsed = currentTime;
        }

        if (cells[rowIndex2][j2].gemType == 16 || cells[rowIndex2][j2].gemType == 17) {
          cells[rowIndex2][j2].frameCount = 8;
          cells[rowIndex2][j2].gemType = 17;
          cells[rowIndex2][j2].startDelay = 0.0F;
          cells[rowIndex2][j2].elapsed = currentTime;
        }

        ++cellCounter;
      }
    }

    for (rowIndex2 = 0; rowIndex2 < 8; ++rowIndex2) {
      for (j2 = 0; j2 < 8; ++j2) {
        // A stored 1 restores the ready flag and starts its 4-frame animation. Any other value
        // leaves the cell not ready.
        int r3 = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
        if (r3 == 1) {
          cells[rowIndex2][j2].ready = true;
          cells[rowIndex2][j2].frameCount = 4;
          cells[rowIndex2][j2].startDelay = 0.0F;
          cells[rowIndex2][j2].elapsed = currentTime;
        }

        ++cellCounter;
      }
    }

    // The mode is written under the gameexit key and the per-mode goal scales with boardHeight.
    // For example, level 3 gives 300 in mode 10, 15 in mode 13 and 150 in mode 11.
    if (gameMode == 10) {
      prefsEditor2.putInt("fruited2v1.0.0_gameexit", 10);
      goalScore = boardHeight * 100;
    }

    if (gameMode == 13) {
      prefsEditor2.putInt("fruited2v1.0.0_gameexit", 13);
      goalScore = boardHeight * 5;
    }

    if (gameMode == 11) {
      prefsEditor2.putInt("fruited2v1.0.0_gameexit", 11);
      goalScore = boardHeight * 50;
      // 50 * 1.4^boardHeight, truncated; level 3 gives 50 * 2.744 = 137.
      bonusPoints2 = (int) ((double) 50 * Math.pow(1.4D, (double) boardHeight));
    }

    if (gameMode == 12) {
      prefsEditor2.putInt("fruited2v1.0.0_gameexit", 12);
      boardHeight = 5;
      // bonusLimit and challengeTarget set here are replaced by the saved values read further
      // down.
      bonusLimit = challengeTarget;
      goalScore = 1;
    }

    prefsEditor2.commit();
    isPaused2 = false;
    bonusCount2 = 0;
    endPhase = 0;
    extraMoves = 0;
    boardTop = 80;
    boardWidth = 0;
    dragCol = -1;
    ixAchievement = -1;
    dragX = 0.0F;
    animationPhase = 0.0F;
    hasPendingMove2 = false;
    // Session counters are folded into the running totals before they are zeroed below, so this
    // must stay ahead of the resets.
    bonusTotalA += bonusCoins;
    bonusTotalB += bonusStars;
    bonusTotalC += bonusGems;
    bonusTotalD += bonusCount;
    if (bestChain > bestChainSaved) bestChainSaved = bestChain;

    bonusCoins = 0;
    bonusStars = 0;
    bonusGems = 0;
    bonusCount = 0;
    bestChain = 0;
    bonusMultiplier = 0;
    pendingTimer = -1;
    swapCells[0][0] = -1;
    swapCells[0][1] = -1;
    swapCells[1][0] = -1;
    swapCells[1][1] = -1;
    hintRow = -1;
    hintCol = -1;
    blockRow = -1;
    blockCol = -1;
    bonusTotal = 0;
    boardY = 100.0F;
    boardX = 80.0F;
    floatingText = "";

    int i;
    int a;

    // All 15 effect entries get their C-F counts copied to the saved fields and their done flags
    // cleared.
    for (i = 0; i < 15; ++i) {
      effects[i].savedC = effects[i].countC;
      effects[i].savedD = effects[i].countD;
      effects[i].savedE = effects[i].countE;
      effects[i].savedF = effects[i].countF;
      effects[i].doneA = false;
      effects[i].doneB = false;
      effects[i].doneC = false;
      effects[i].doneD = false;
    }

    // Leaves the values of entry boardHeight-1, capped at entry 14. With boardHeight 0 the loop
    // does not run and the previous values remain.
    for (i = 0; i < boardHeight && i < 15; ++i) {
      baseScore = effects[i].countA;
      colorCount = effects[i].countB;
      comboCount2 = effects[i].countC;
      fallCount = effects[i].countD;
      levelNumber = effects[i].countE;
      jewelCountD = effects[i].countF;
      currentLevel = i;
    }

    // The +1 keeps the divisor non-zero when the four counts are all zero. For example, comboCount
    // 120 with counts 2+3+4+0 gives 120 / 10 = 12.
    a = comboCount2 + fallCount + levelNumber + jewelCountD + 1;
    savedBoardWidth2 = boardWidth2 = comboCount / a;

    for (i = 0; i < 8; ++i) {
      colMatches[i] = -1;
    }

    for (i = 0; i < 8; ++i) {
      colMatches[i] = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
      ++cellCounter;
    }

    bonusTotalA = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusTotalB = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusTotalC = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusCount = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bestChainSaved = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    levelScore = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusLimit = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    challengeTarget = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    // elapsedTime is stored as a long and is used below in seconds.
    elapsedTime = settingsPrefs.getLong(gameKeyPrefix + String.valueOf(cellCounter), 0L);
    ++cellCounter;
    animFrame = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    tutorialStep = settingsPrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    diamondBarWidth = 0.0F;
    // All 300 particles end up disabled.
    clearParticles();

    for (i = 0; i < 300; ++i) {
      if (particles[i].enabled) particles[i].enabled = false;
    }

    effectAlpha = 0.0F;
    isPaused = false;
    animating4 = false;
    isGameWon = false;
    roundDone = false;
    animating2 = true;
    hasPendingMove = false;
    hasCascade = false;
    hasSwapped = false;
    hasStripeJewel = false;
    hasLightningSpawn = false;
    hasBonusJewel = false;
    boardReady = true;
    animating = false;
    isGameOver = false;
    animatingClear = false;
    boardDirty = true;
    isSwapping = false;
    dragging = false;
    gameOver3 = false;
    animating3 = false;
    gameOver = false;
    boardLocked = false;
    hintShown = false;
    autoClear = false;

    // Modes 10 and 13 use (boardHeight-1) % 9, so levels 1 and 10 give 0 and level 5 gives 4. Mode
    // 11 uses 8 minus that value, and mode 12 uses animFrame. With boardHeight 0, Java's remainder
    // is -1, giving -1 or 9.
    if (gameMode != 10 && gameMode != 13) {
      if (gameMode == 12) {
        colorSet = animFrame;
      } else {
        a = boardHeight - 1;
        a %= 9;
        i = 0;
        colorSet = i + (8 - a);
      }
    } else {
      i = 0;
      a = boardHeight - 1;
      a %= 9;
      colorSet = i + a;
    }

    bonusActive = true;
    idleStartTime = System.currentTimeMillis();
    startTime = System.currentTimeMillis();
    effectStart = System.currentTimeMillis();
    resetTilePositions();
    // All animation timers start from the same instant.
    endTime = currentTime;
    lastAnimTime2 = endTime;
    // Shifts the deadline back by 60 s and forward by the saved seconds. A saved 45 puts it 15 000
    // ms before endTime.
    deadlineTime = lastAnimTime2 - 60000L + elapsedTime * 1000L;
    lastSpinTime = lastAnimTime2;
    lastHintTime = lastAnimTime2;
    lastBlinkTime = lastAnimTime2;
    lastAnimTime3 = lastAnimTime2;
    bonusCount2 = 0;
    chainCount = 0;
    // Runs last because it reads the state loaded above.
    JewelBoard.computeSpawnThresholds();
  }

  /**
   * Acts only in end phase 2 with no lives left. An empty name keeps the previously stored name,
   * but the editor is committed either way. Mode 13 does not save high scores.
   */
  static void submitPlayerName() {
    if (endPhase == 2 && livesLeft <= 0) {
      CharSequence nameText = GameActivity.nameField.getText();
      if (nameText.length() > 0) {
        prefsEditor.putString("fruited2v1.0.0_playername", String.valueOf(nameText));
      }

      prefsEditor.commit();
      isInitialized = true;
      if (gameMode != 13) JewelBoard.saveHighScores();
    }
  }

  /**
   * Puts every cell at its home position on a 40-unit grid, with rows offset by 80. Cell (2,3)
   * gets alpha 120 and scale 160.
   */
  static void resetTilePositions() {
    endTime = currentTime;

    for (int rowIndex2 = 0; rowIndex2 < 8; ++rowIndex2) {
      for (int j2 = 0; j2 < 8; ++j2) {
        cells[rowIndex2][j2].alpha = 40 * j2;
        cells[rowIndex2][j2].scale = 40 * rowIndex2 + 80;
      }
    }
  }

  /**
   * Advances the movement of locked cells, draws them, and finishes a pending swap once no locked
   * cell is still moving.
   */
  public static void updateBoard2() {
    int animationRunning = 0;

    for (int rowIndex2 = 0; rowIndex2 < 8; ++rowIndex2) {
      for (int j2 = 0; j2 < 8; ++j2) {
        if (cells[rowIndex2][j2].locked && cells[rowIndex2][j2].gemType >= 0 && cells[rowIndex2][j2].locked) {
          // Shaking cells and gem types 15, 16, 17 and 30-33 are not drawn here.
          if (!cells[rowIndex2][j2].shaking && cells[rowIndex2][j2].gemType != 30 && cells[rowIndex2][j2].gemType != 31 && cells[rowIndex2][j2].gemType != 32 && cells[rowIndex2][j2].gemType != 33 && cells[rowIndex2][j2].gemType != 16 && cells[rowIndex2][j2].gemType != 17 && cells[rowIndex2][j2].gemType != 15) {
            drawSprite(cells[rowIndex2][j2].gemType, cells[rowIndex2][j2].alpha, cells[rowIndex2][j2].scale, 38.0F, 38.0F);
          }

          if (cells[rowIndex2][j2].ready) {
            cells[rowIndex2][j2].frameCount = 4;
            int spriteType;
            if (cells[rowIndex2][j2].ready) {
              spriteType = 29;
              cells[rowIndex2][j2].frameCount = 4;
            } else {
              spriteType = 0;
            }

            if (cells[rowIndex2][j2].startDelay >= 0.0F && cells[rowIndex2][j2].startDelay < (float) cells[rowIndex2][j2].frameCount) {
              drawSprite(spriteType, cells[rowIndex2][j2].alpha, cells[rowIndex2][j2].scale, 40.0F, 40.0F);
              long now = currentTime;
              // Times are whole milliseconds, so this holds once any time has passed since
              // elapsed.
              if (now - cells[rowIndex2][j2].elapsed >= 0.1F) {
                cells[rowIndex2][j2].startDelay += 1.0F;
                cells[rowIndex2][j2].elapsed = now;
              }
            }

            // Wraps the overlay frame back to the first of its frameCount frames.
            if (cells[rowIndex2][j2].startDelay >= (float) cells[rowIndex2][j2].frameCount) cells[rowIndex2][j2].startDelay = 0.0F;
          }

          // Movement is proportional to frame time. A 20 ms frame gives 20 / 40 * 6 = 3 units.
          float animDelta = (currentTime - frameStartTime) / 40.0F;
          animDelta *= 6.0F;
          // Level 1 moves alpha toward width; other cells move scale toward height. highlighted
          // picks the direction. A cell unlocks once it reaches its target.
          if (cells[rowIndex2][j2].level == 1) {
            if (cells[rowIndex2][j2].highlighted) {
              cells[rowIndex2][j2].alpha += animDelta;
              if (cells[rowIndex2][j2].alpha >= cells[rowIndex2][j2].width) cells[rowIndex2][j2].locked = false;
              else animationRunning = 1;
            } else {
              cells[rowIndex2][j2].alpha -= animDelta;
              if (cells[rowIndex2][j2].alpha <= cells[rowIndex2][j2].width) cells[rowIndex2][j2].locked = false;
              else animationRunning = 1;
            }
          } else if (cells[rowIndex2][j2].highlighted) {
            cells[rowIndex2][j2].scale += animDelta;
            if (cells[rowIndex2][j2].scale >= cells[rowIndex2][j2].height) cells[rowIndex2][j2].locked = false;
            else animationRunning = 1;
          } else {
            cells[rowIndex2][j2].scale -= animDelta;
            if (cells[rowIndex2][j2].scale <= cells[rowIndex2][j2].height) cells[rowIndex2][j2].locked = false;
            else animationRunning = 1;
          }
        }
      }
    }

    // Swap animation finished: exchange the two cells' state
    if (animationRunning == 0 && !isGameWon) {
      // Needs both swapCells entries to be valid cells, because -1 would index out of bounds. The
      // old gemType is kept in multiplier so a failed swap can be restored.
      int a = cells[swapCells[0][0]][swapCells[0][1]].gemType;
      cells[swapCells[0][0]][swapCells[0][1]].multiplier = a;
      cells[swapCells[0][0]][swapCells[0][1]].gemType = cells[swapCells[0][0]][swapCells[0][1]].column;
      a = cells[swapCells[1][0]][swapCells[1][1]].gemType;
      cells[swapCells[1][0]][swapCells[1][1]].multiplier = a;
      cells[swapCells[1][0]][swapCells[1][1]].gemType = cells[swapCells[1][0]][swapCells[1][1]].column;
      boolean changed = cells[swapCells[0][0]][swapCells[0][1]].ready;
      cells[swapCells[0][0]][swapCells[0][1]].ready = cells[swapCells[1][0]][swapCells[1][1]].ready;
      cells[swapCells[1][0]][swapCells[1][1]].ready = changed;
      a = cells[swapCells[0][0]][swapCells[0][1]].maxFrames;
      cells[swapCells[0][0]][swapCells[0][1]].maxFrames = cells[swapCells[1][0]][swapCells[1][1]].maxFrames;
      cells[swapCells[1][0]][swapCells[1][1]].maxFrames = a;
      double animDelta = cells[swapCells[0][0]][swapCells[0][1]].elapsed;
      cells[swapCells[0][0]][swapCells[0][1]].elapsed = cells[swapCells[1][0]][swapCells[1][1]].elapsed;
      cells[swapCells[1][0]][swapCells[1][1]].elapsed = animDelta;
      changed = cells[swapCells[0][0]][swapCells[0][1]].exploding;
      cells[swapCells[0][0]][swapCells[0][1]].exploding = cells[swapCells[1][0]][swapCells[1][1]].exploding;
      cells[swapCells[1][0]][swapCells[1][1]].exploding = changed;
      changed = cells[swapCells[0][0]][swapCells[0][1]].shaking;
      cells[swapCells[0][0]][swapCells[0][1]].shaking = cells[swapCells[1][0]][swapCells[1][1]].shaking;
      cells[swapCells[1][0]][swapCells[1][1]].shaking = changed;
      animDelta = cells[swapCells[0][0]][swapCells[0][1]].timeLeft;
      cells[swapCells[0][0]][swapCells[0][1]].timeLeft = cells[swapCells[1][0]][swapCells[1][1]].timeLeft;
      cells[swapCells[1][0]][swapCells[1][1]].timeLeft = animDelta;
      cells[swapCells[1][0]][swapCells[1][1]].startDelay = (int) cells[swapCells[0][0]][swapCells[0][1]].startDelay;
      cells[swapCells[1][0]][swapCells[1][1]].frameCount = cells[swapCells[0][0]][swapCells[0][1]].frameCount;

      for (int rowIndex2 = 0; rowIndex2 < 8; ++rowIndex2) {
        for (int j2 = 0; j2 < 8; ++j2) {
          // Explosion flags on all cells are cleared before hasPossibleMove() runs.
          if (cells[rowIndex2][j2].exploding) cells[rowIndex2][j2].exploding = false;
        }
      }

      if (!hasPossibleMove()) {
        // No match: animate the two cells back to their places
        cells[swapCells[0][0]][swapCells[0][1]].speedX = 2.0F;
        cells[swapCells[1][0]][swapCells[1][1]].speedX = 2.0F;
        cells[swapCells[0][0]][swapCells[0][1]].locked = true;
        cells[swapCells[1][0]][swapCells[1][1]].locked = true;
        lastSoundTime = currentTime;
        cells[swapCells[0][0]][swapCells[0][1]].alpha = 40 * swapCells[0][1];
        cells[swapCells[0][0]][swapCells[0][1]].scale = 40 * swapCells[0][0] + 80;
        cells[swapCells[1][0]][swapCells[1][1]].alpha = 40 * swapCells[1][1];
        cells[swapCells[1][0]][swapCells[1][1]].scale = 40 * swapCells[1][0] + 80;
        // isGameWon marks that a swap-back is in progress.
        isGameWon = true;
        return;
      } else {
        cells[swapCells[0][0]][swapCells[0][1]].gemType = cells[swapCells[0][0]][swapCells[0][1]].column;
        cells[swapCells[1][0]][swapCells[1][1]].gemType = cells[swapCells[1][0]][swapCells[1][1]].column;
        cells[swapCells[0][0]][swapCells[0][1]].exploding = false;
        cells[swapCells[1][0]][swapCells[1][1]].exploding = false;

        // swapCells is cleared here and again just below.
        for (int rowIndex2 = 0; rowIndex2 < 2; ++rowIndex2) {
          for (int j2 = 0; j2 < 2; ++j2) {
            swapCells[rowIndex2][j2] = -1;
          }
        }

        // Each accepted move counts down maxFrames on every ready cell.
        for (int rowIndex2 = 0; rowIndex2 < 8; ++rowIndex2) {
          for (int j2 = 0; j2 < 8; ++j2) {
            if (cells[rowIndex2][j2].ready) {
              --cells[rowIndex2][j2].maxFrames;
            }
          }
        }

        swapCells[0][0] = -1;
        swapCells[0][1] = -1;
        swapCells[1][0] = -1;
        swapCells[1][1] = -1;
        if (gameMode == 10) {
          // Allows baseScore seconds plus one. baseScore 5 gives 6000 ms.
          moveDeadline = currentTime + baseScore * 1000 + 1000L;
          bonusLimit = baseScore;
        }

        if (gameMode == 13) bonusLimit = 0;

        bonusMultiplier = 0;
        isPaused = clearMatches();
        animatingClear = false;
        isGameWon = false;
      }
    }

    // Swap-back animation finished: restore the original cells
    if (animationRunning == 0 && isGameWon) {
      // Restores the gem types saved in multiplier when the swap began and swaps the other fields
      // back.
      cells[swapCells[0][0]][swapCells[0][1]].gemType = cells[swapCells[0][0]][swapCells[0][1]].multiplier;
      cells[swapCells[1][0]][swapCells[1][1]].gemType = cells[swapCells[1][0]][swapCells[1][1]].multiplier;
      boolean changed = cells[swapCells[0][0]][swapCells[0][1]].ready;
      cells[swapCells[0][0]][swapCells[0][1]].ready = cells[swapCells[1][0]][swapCells[1][1]].ready;
      cells[swapCells[1][0]][swapCells[1][1]].ready = changed;
      int a = cells[swapCells[0][0]][swapCells[0][1]].maxFrames;
      cells[swapCells[0][0]][swapCells[0][1]].maxFrames = cells[swapCells[1][0]][swapCells[1][1]].maxFrames;
      cells[swapCells[1][0]][swapCells[1][1]].maxFrames = a;
      changed = cells[swapCells[0][0]][swapCells[0][1]].exploding;
      cells[swapCells[0][0]][swapCells[0][1]].exploding = cells[swapCells[1][0]][swapCells[1][1]].exploding;
      cells[swapCells[1][0]][swapCells[1][1]].exploding = changed;
      changed = cells[swapCells[0][0]][swapCells[0][1]].shaking;
      cells[swapCells[0][0]][swapCells[0][1]].shaking = cells[swapCells[1][0]][swapCells[1][1]].shaking;
      cells[swapCells[1][0]][swapCells[1][1]].shaking = changed;
      double animDelta = cells[swapCells[0][0]][swapCells[0][1]].timeLeft;
      cells[swapCells[0][0]][swapCells[0][1]].timeLeft = cells[swapCells[1][0]][swapCells[1][1]].timeLeft;
      cells[swapCells[1][0]][swapCells[1][1]].timeLeft = animDelta;
      cells[swapCells[0][0]][swapCells[0][1]].alpha = 40 * swapCells[0][1];
      cells[swapCells[0][0]][swapCells[0][1]].scale = 40 * swapCells[0][0] + 80;
      cells[swapCells[1][0]][swapCells[1][1]].alpha = 40 * swapCells[1][1];
      cells[swapCells[1][0]][swapCells[1][1]].scale = 40 * swapCells[1][0] + 80;
      swapCells[0][0] = -1;
      swapCells[0][1] = -1;
      swapCells[1][0] = -1;
      swapCells[1][1] = -1;
      animatingClear = false;
      isGameWon = false;
    }

  }

  /**
   * Hint and block positions of -1 match no cell, so unset positions change nothing.
   */
  static void clearHints() {
    for (int i = 0; i < 8; ++i) {
      for (int j = 0; j < 8; ++j) {
        if (i == hintRow && j == hintCol) cells[i][j].ready = false;
        if (i == blockRow && j == blockCol) cells[i][j].ready = false;
      }
    }

  }
}
