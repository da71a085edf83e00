package com.ralrozo.jewelmagic;

import board.GameState;
import java.util.Random;

// Match-clearing logic of the JewelBoard class: finding runs of three or more gems
// in a row or column, scoring them and setting off bomb and line-blast gems.
// Members used here but declared elsewhere in the class:
//   static void releaseCell(int row, int col)
//   static void addClearScore(int count)
//   static void markFalling(int count)
//   static void resetTilePositions()
//   static void generateBoard()
//   static void positionTiles()
//   static void clearCellDoneFlags()
//   static void clampScrollX(int value)
public class JewelBoard {
   static int boardWidth;
   public static int bonusCount;
   public static int bonusTotal;
   public static int scrollLimitY;
   public static int cellSize;
   public static int extraMoves;
   public static int comboChain;
   public static int columnSize;
   public static int chainCount;
   public static int bonusLimit;
   public static int score;
   public static boolean gamePaused;
   public static boolean gameOver;
   private static String floatingText;
   public static long startTime;
   public static boolean showScore;
   public static int bonusFactor;
   public static long lastTick;
   public static long comboStartTime;
   public static long effectStart;
   public static long flashStart;
   public static int fallCount;
   public static boolean gameOver2;
   public static int colorSet;
   public static boolean isMuted;
   public static int gameMode;
   public static boolean hintShown;
   public static boolean boardLocked;
   public static int cursorIndex;
   public static float fadeAlpha;
   public static boolean boardChanged;
   static Random random;
   public static int bombTargetRow;
   public static boolean autoClear;
   public static float effectAlpha;
   public static float dragOffset;
   public static float barX;
   public static int bonusMultiplier;
   public static float barY;
   static int animFrame;
   public static float flashX;
   static int levelNumber;
   public static float flashY;
   static int rowCount;
   public static int bonusStars;
   public static int bombTargetCol;
   public static int bonusCoins;
   public static float boardX;
   public static int bonusGems;
   public static float boardY;
   static int[][] board;
   static int[] spawnWeights;
   /**
    * Indexed [row][col]. The match code assumes an 8 by 8 board and reads gemType, where -1 means
    * empty.
    */
   static GameState[][] cells;
   static GameState[][] cellsBackup;
   static Effect[] effects;
   static int comboCount;
   static int levelTargetScore;
   static int[] columnHeights;
   public static int bonusPoints;

   // Looks for the first run of three or more matching gems, first along the rows and
   // then along the columns, clears it and scores it. Returns true if a run was cleared.
   static boolean clearMatches() {
      // These flags are reset on every call so that values from the previous clear do not carry
      // over. boardX and boardY stay at -1 when no run is found.
      boardLocked = false;
      hintShown = false;
      autoClear = false;
      clearCellDoneFlags();
      boardY = -1.0F;
      boardX = -1.0F;
      // Read once, before any scanning. The gameMode 12 scoring compares bonusCount against this
      // value.
      int bonusCountBefore = bonusCount;
      // Rows are scanned before columns. When one move makes both a horizontal and a vertical run,
      // this call clears only the horizontal one. The method returns after the first run it
      // clears, so it must be called again to find the next.
      for (int row = 0; row < 8; row++) {
         int firstGemCol = -1;
         // A run needs three cells, so on an 8-wide board it can only start in columns 0 to 5.
         for (int start = 0; start < 6; start++) {
            int gem = cells[row][start].gemType;
            // Empty cells hold -1 and never start a run.
            if (gem >= 0) {
               if (gem >= 0 && firstGemCol == -1) {
                  firstGemCol = start;
               }
               for (int end = start + 1; end < 8; end++) {
                  int nextGem = cells[row][end].gemType;
                  // Bomb (30-33) and line-blast (16, 17) gems match any neighbour
                  if (nextGem == 30 || nextGem == 31 || nextGem == 32 || nextGem == 33 || nextGem == 16 || nextGem == 17) {
                     nextGem = gem;
                  }
                  // A wildcard at the head of a run takes the type of the first plain gem after
                  // it. The rest of the run is then matched against that type.
                  if (gem == 30 || gem == 31 || gem == 32 || gem == 33 || gem == 16 || gem == 17) {
                     gem = nextGem;
                  }
                  // The cell at end breaks the run, so the run is start..end-1 and its length
                  // end-start is at least 3. For example, start 2 and end 5 clears columns 2, 3
                  // and 4.
                  if (gem != nextGem && end > start + 2) {
                     int scoreBefore = score;
                     // Set to 1 once a bomb or line blast has fired, so each run sets off at most
                     // one special effect. A second bomb stops the bomb loop, and a line blast in
                     // the same run is left in place.
                     int specialDone = 0;
                     for (int pos = start; pos < end; pos++) {
                        GameState cell = cells[row][pos];
                        int type = cell.gemType;
                        // Only the first bomb in the run goes off; reaching a second one ends this
                        // loop.
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           boardLocked = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.lastRow = 0;
                           effectAlpha = 0.0F;
                           // Cells are 40 px square and the board starts 80 px down. So cell (row,
                           // pos) has its top-left corner at (pos*40, row*40+80).
                           float x = barX = pos * 40;
                           float y = row * 40 + 80;
                           barY = y;
                           bonusCoins++;
                           // boardY takes the x coordinate and boardX the y coordinate of the
                           // label. Every assignment in this method keeps that order.
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           startTime = System.currentTimeMillis();
                           effectStart = System.currentTimeMillis();
                           int blasted = 0;
                           // Clears the 3x3 block around the bomb, including the bomb cell. The
                           // bounds check means a bomb on an edge hits 6 cells and one in a corner
                           // hits 4.
                           for (int r = row - 1; r <= row + 1; r++) {
                              for (int c = pos - 1; c <= pos + 1; c++) {
                                 if (r >= 0 && r <= 7 && c >= 0 && c <= 7) {
                                    GameState other = cells[r][c];
                                    int otherType = other.gemType;
                                    if (otherType == 30 || otherType == 31 || otherType == 32 || otherType == 33) {
                                       bonusCoins++;
                                    }
                                    if (otherType == 16 || otherType == 17) {
                                       bonusStars++;
                                    }
                                    if (otherType == 15) {
                                       bonusGems++;
                                    }
                                    // Counted before ready is cleared below; counting it
                                    // afterwards would lose the bonus for a ready cell.
                                    if (other.ready) {
                                       bonusCount++;
                                    }
                                    other.exploding = false;
                                    other.hinted = false;
                                    other.ready = false;
                                    // Marking a cell falling hands it to the blast. The plain
                                    // clearing loop below skips falling cells, so a cell hit by
                                    // both the blast and the run is never scored twice.
                                    other.falling = true;
                                    other.shaking = false;
                                    float destX = c * 40;
                                    other.alpha = destX;
                                    float destY = r * 40 + 80;
                                    other.scale = destY;
                                    other.offsetX = destX;
                                    other.offsetY = destY;
                                    // The flight origin is (barX+20, barY-20). For example, a bomb
                                    // at row 2, col 3 has bar (120, 160) and origin (140, 140).
                                    // The cell at row 3, col 4, at (160, 200), then gets targetY =
                                    // sqrt(20² + 60²) ≈ 63.2.
                                    float originX = other.width = barX + 20.0F;
                                    float originY = other.height = barY - 20.0F;
                                    float dx = destX - originX;
                                    float dy = destY - originY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].targetY = distance;
                                    blasted++;
                                    comboChain++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           // blasted is the number of in-board cells in the block: 9 inside the
                           // board, 6 on an edge, 4 in a corner.
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     for (int pos = start; pos < end; pos++) {
                        GameState cell = cells[row][pos];
                        int type = cell.gemType;
                        // A line blast fires only when no bomb has fired in this run.
                        if (type == 16 || type == 17) {
                           if (specialDone != 0) {
                              break;
                           }
                           gameOver2 = true;
                           hintShown = true;
                           cell.gemType = -1;
                           dragOffset = 0.0F;
                           float x = flashX = pos * 40;
                           float y = row * 40 + 80;
                           flashY = y;
                           bonusStars++;
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           // bonusFactor 0 marks a row blast; the column pass sets it to 1.
                           bonusFactor = 0;
                           long now = System.currentTimeMillis();
                           comboStartTime = now;
                           lastTick = now;
                           flashStart = now;
                           // bombTargetCol is the cell before the blast, wrapping from 0 round to
                           // 7.
                           if (pos == 0) {
                              bombTargetCol = 7;
                           } else {
                              bombTargetCol = pos - 1;
                           }
                           int blasted = 0;
                           // Clears the whole row, including gems outside the run and the blast
                           // cell itself, so blasted is always 8.
                           for (int c = 0; c < 8; c++) {
                              GameState other = cells[row][c];
                              int otherType = other.gemType;
                              if (otherType == 30 || otherType == 31 || otherType == 32 || otherType == 33) {
                                 bonusCoins++;
                              }
                              if (otherType == 16 || otherType == 17) {
                                 bonusStars++;
                              }
                              if (otherType == 15) {
                                 bonusGems++;
                              }
                              if (other.ready) {
                                 bonusCount++;
                              }
                              other.velocityY = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              comboChain++;
                              bonusMultiplier++;
                           }
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     // Counts only the cells this loop empties. Cells already falling from a blast
                     // add nothing to cleared, nor to the score or the autoClear test below.
                     int cleared = 0;
                     int firstRelease = 1;
                     for (int pos = start; pos < end; pos++) {
                        // Without a special effect, the label sits over the centre of the run. For
                        // columns 2..4 (start 2, end 5), boardY = 3*40/2 + 80 = 140, and boardX =
                        // row*40 + 100.
                        if (specialDone == 0) {
                           boardY = (end - start) * 40 / 2 + start * 40;
                           scrollLimitY = (int) ((boardX = row * 40 + 80 + 20) - 10.0F);
                           bonusTotal = gem;
                        }
                        GameState cell = cells[row][pos];
                        if (!cell.falling) {
                           if (cell.gemType == 15) {
                              bonusGems++;
                           }
                           if (cell.ready) {
                              // releaseCell is called for the first ready cell of the run only.
                              // Later ready cells just add to bonusCount.
                              if (firstRelease != 0) {
                                 releaseCell(row, pos);
                                 cells[row][pos].marked = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[row][pos].gemType = -1;
                           cleared++;
                           comboChain++;
                           bonusMultiplier++;
                        }
                        // These flags are reset on every cell of the run, whether or not it was
                        // falling.
                        GameState done = cells[row][pos];
                        done.ready = false;
                        done.exploding = false;
                        done.hinted = false;
                        done.shaking = false;
                     }
                     if (cleared > 0) {
                        if (gameMode == 12) {
                           int bonusNow = bonusCount;
                           int plainCleared = cleared - (bonusCountBefore - bonusNow);
                           int bonusCleared = bonusCountBefore - bonusNow;
                           // Up to three plain gems score 1 each; from four on, each scores
                           // (n-3)*2. So 3 gems give 3 points, 4 give 8 (2 each) and 5 give 20 (4
                           // each).
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           score = score + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addClearScore(cleared);
                        }
                        // autoClear is set only when this loop emptied more than three cells
                        // itself.
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     // The floating label shows the points this run added. digitCount / 2 is
                     // integer division, so "8" shifts the label by 0 and "120" by 1.
                     int digitCount = (floatingText = "" + (score - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     // A bomb sets boardLocked and a line blast sets hintShown. While either
                     // effect is running, the board is not refilled here; only tile positions are
                     // reset.
                     if (!boardLocked && !hintShown) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     // Only this one run is cleared; any other runs wait for the next call.
                     return true;
                  }
                  // A run that reaches the last column
                  if (gem == nextGem && end == 7 && end >= start + 2) {
                     int scoreBefore = score;
                     int specialDone = 0;
                     // Here the run includes end itself, so these loops use <= end. For example,
                     // start 5 clears columns 5, 6 and 7.
                     for (int pos = start; pos <= end; pos++) {
                        GameState cell = cells[row][pos];
                        int type = cell.gemType;
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           boardLocked = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.lastRow = 0;
                           effectAlpha = 0.0F;
                           float x = barX = pos * 40;
                           float y = row * 40 + 80;
                           barY = y;
                           bonusCoins++;
                           bonusTotal = 11;
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           startTime = System.currentTimeMillis();
                           effectStart = System.currentTimeMillis();
                           int blasted = 0;
                           // The same 3x3 block as above, bounds-checked at the right edge, where
                           // a bomb in column 7 hits at most 6 cells.
                           for (int r = row - 1; r <= row + 1; r++) {
                              for (int c = pos - 1; c <= pos + 1; c++) {
                                 if (r >= 0 && r <= 7 && c >= 0 && c <= 7) {
                                    GameState other = cells[r][c];
                                    int otherType = other.gemType;
                                    if (otherType == 30 || otherType == 31 || otherType == 32 || otherType == 33) {
                                       bonusCoins++;
                                    }
                                    if (otherType == 16 || otherType == 17) {
                                       bonusStars++;
                                    }
                                    if (otherType == 15) {
                                       bonusGems++;
                                    }
                                    if (other.ready) {
                                       bonusCount++;
                                    }
                                    other.exploding = false;
                                    other.hinted = false;
                                    other.ready = false;
                                    other.falling = true;
                                    other.shaking = false;
                                    float destX = c * 40;
                                    other.alpha = destX;
                                    float destY = r * 40 + 80;
                                    other.scale = destY;
                                    other.offsetX = destX;
                                    other.offsetY = destY;
                                    float originX = other.width = barX + 20.0F;
                                    float originY = other.height = barY - 20.0F;
                                    float dx = destX - originX;
                                    float dy = destY - originY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].targetY = distance;
                                    blasted++;
                                    comboChain++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     for (int pos = start; pos <= end; pos++) {
                        GameState cell = cells[row][pos];
                        int type = cell.gemType;
                        if (type == 16 || type == 17) {
                           if (specialDone != 0) {
                              break;
                           }
                           gameOver2 = true;
                           hintShown = true;
                           cell.gemType = -1;
                           dragOffset = 0.0F;
                           float x = flashX = pos * 40;
                           float y = row * 40 + 80;
                           flashY = y;
                           bonusStars++;
                           bonusTotal = 12;
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           bonusFactor = 0;
                           long now = System.currentTimeMillis();
                           comboStartTime = now;
                           lastTick = now;
                           flashStart = now;
                           if (pos == 0) {
                              bombTargetCol = 7;
                           } else {
                              bombTargetCol = pos - 1;
                           }
                           int blasted = 0;
                           // The whole row is cleared, so blasted is 8 here too.
                           for (int c = 0; c < 8; c++) {
                              GameState other = cells[row][c];
                              int otherType = other.gemType;
                              if (otherType == 30 || otherType == 31 || otherType == 32 || otherType == 33) {
                                 bonusCoins++;
                              }
                              if (otherType == 16 || otherType == 17) {
                                 bonusStars++;
                              }
                              if (otherType == 15) {
                                 bonusGems++;
                              }
                              if (other.ready) {
                                 bonusCount++;
                              }
                              other.velocityY = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              comboChain++;
                              bonusMultiplier++;
                           }
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     int cleared = 0;
                     int firstRelease = 1;
                     // As in the run above, falling cells are skipped and only the first ready
                     // cell is released.
                     for (int pos = start; pos <= end; pos++) {
                        if (specialDone == 0) {
                           // Same centring, with end+1 as the exclusive bound. For example, start
                           // 5 gives 3*40/2 + 200 = 260.
                           boardY = (end + 1 - start) * 40 / 2 + start * 40;
                           scrollLimitY = (int) ((boardX = row * 40 + 80 + 20) - 10.0F);
                           bonusTotal = gem;
                        }
                        GameState cell = cells[row][pos];
                        if (!cell.falling) {
                           if (cell.gemType == 15) {
                              bonusGems++;
                           }
                           if (cell.ready) {
                              if (firstRelease != 0) {
                                 releaseCell(row, pos);
                                 cells[row][pos].marked = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[row][pos].gemType = -1;
                           cleared++;
                           comboChain++;
                           bonusMultiplier++;
                        }
                        GameState done = cells[row][pos];
                        done.ready = false;
                        done.exploding = false;
                        done.hinted = false;
                        done.shaking = false;
                     }
                     // Same scoring as the run above, over the cells 5..7 style run that ends on
                     // the last column.
                     if (cleared > 0) {
                        if (gameMode == 12) {
                           int bonusNow = bonusCount;
                           int plainCleared = cleared - (bonusCountBefore - bonusNow);
                           int bonusCleared = bonusCountBefore - bonusNow;
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           score = score + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addClearScore(cleared);
                        }
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     int digitCount = (floatingText = "" + (score - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     // Same rule as above: with a bomb or line blast running, the board is not
                     // refilled here.
                     if (!boardLocked && !hintShown) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     return true;
                  }
                  // Two adjacent type-15 gems end the scan, so type 15 never forms a run with
                  // itself. A wildcard next to a 15 counts as 15 and also ends the scan.
                  if (gem != nextGem || gem == 15 && nextGem == 15) {
                     break;
                  }
               }
            }
         }
      }
      // Columns are scanned the same way with row and column swapped. This pass is reached only
      // when no row held a run.
      for (int col = 0; col < 8; col++) {
         int firstGemRow = -1;
         // As in the row pass, a run can only start in rows 0 to 5.
         for (int start = 0; start < 6; start++) {
            int gem = cells[start][col].gemType;
            if (gem >= 0) {
               if (gem >= 0 && firstGemRow == -1) {
                  firstGemRow = start;
               }
               for (int end = start + 1; end < 8; end++) {
                  int nextGem = cells[end][col].gemType;
                  if (nextGem == 30 || nextGem == 31 || nextGem == 32 || nextGem == 33 || nextGem == 16 || nextGem == 17) {
                     nextGem = gem;
                  }
                  if (gem == 30 || gem == 31 || gem == 32 || gem == 33 || gem == 16 || gem == 17) {
                     gem = nextGem;
                  }
                  // The run covers rows start..end-1; start 1 and end 4 clears rows 1, 2 and 3.
                  if (gem != nextGem && end > start + 2) {
                     int scoreBefore = score;
                     int specialDone = 0;
                     for (int pos = start; pos < end; pos++) {
                        GameState cell = cells[pos][col];
                        int type = cell.gemType;
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           boardLocked = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.lastRow = 0;
                           effectAlpha = 0.0F;
                           float x = barX = col * 40;
                           float y = pos * 40 + 80;
                           barY = y;
                           bonusCoins++;
                           bonusTotal = 11;
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           startTime = System.currentTimeMillis();
                           effectStart = System.currentTimeMillis();
                           int blasted = 0;
                           // The same 3x3 block, centred on row pos of this column.
                           for (int r = pos - 1; r <= pos + 1; r++) {
                              for (int c = col - 1; c <= col + 1; c++) {
                                 if (r >= 0 && r <= 7 && c >= 0 && c <= 7) {
                                    GameState other = cells[r][c];
                                    int otherType = other.gemType;
                                    if (otherType == 30 || otherType == 31 || otherType == 32 || otherType == 33) {
                                       bonusCoins++;
                                    }
                                    if (otherType == 16 || otherType == 17) {
                                       bonusStars++;
                                    }
                                    if (otherType == 15) {
                                       bonusGems++;
                                    }
                                    if (other.ready) {
                                       bonusCount++;
                                    }
                                    other.exploding = false;
                                    other.hinted = false;
                                    other.ready = false;
                                    other.falling = true;
                                    other.shaking = false;
                                    float destX = c * 40;
                                    other.alpha = destX;
                                    float destY = r * 40 + 80;
                                    other.scale = destY;
                                    other.offsetX = destX;
                                    other.offsetY = destY;
                                    float originX = other.width = barX + 20.0F;
                                    float originY = other.height = barY - 20.0F;
                                    float dx = destX - originX;
                                    float dy = destY - originY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].targetY = distance;
                                    blasted++;
                                    comboChain++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     for (int pos = start; pos < end; pos++) {
                        GameState cell = cells[pos][col];
                        int type = cell.gemType;
                        if (type == 16 || type == 17) {
                           if (specialDone != 0) {
                              break;
                           }
                           gameOver2 = true;
                           hintShown = true;
                           cell.gemType = -1;
                           dragOffset = 0.0F;
                           float x = flashX = col * 40;
                           float y = pos * 40 + 80;
                           flashY = y;
                           bonusStars++;
                           bonusTotal = 12;
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           // bonusFactor 1 marks a column blast.
                           bonusFactor = 1;
                           long now = System.currentTimeMillis();
                           comboStartTime = now;
                           lastTick = now;
                           flashStart = now;
                           // As in the row pass, pos 0 wraps round to 7.
                           if (pos == 0) {
                              bombTargetCol = 7;
                           } else {
                              bombTargetCol = pos - 1;
                           }
                           int blasted = 0;
                           // Clears the whole column, so blasted is always 8.
                           for (int r = 0; r < 8; r++) {
                              GameState other = cells[r][col];
                              int otherType = other.gemType;
                              if (otherType == 30 || otherType == 31 || otherType == 32 || otherType == 33) {
                                 bonusCoins++;
                              }
                              if (otherType == 16 || otherType == 17) {
                                 bonusStars++;
                              }
                              if (otherType == 15) {
                                 bonusGems++;
                              }
                              if (other.ready) {
                                 bonusCount++;
                              }
                              other.velocityY = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              comboChain++;
                              bonusMultiplier++;
                           }
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     int cleared = 0;
                     int firstRelease = 1;
                     // Falling cells are skipped here too, so blasted cells are not counted twice.
                     for (int pos = start; pos < end; pos++) {
                        if (specialDone == 0) {
                           // The label sits over the centre of the column run, with x fixed at
                           // col*40+20. For rows 1..3 (start 1, end 4), boardX = 3*40/2 + 120 =
                           // 180.
                           boardY = col * 40 + 20;
                           scrollLimitY = (int) ((boardX = (end - start) * 40 / 2 + (start * 40 + 80)) - 10.0F);
                           bonusTotal = gem;
                        }
                        GameState cell = cells[pos][col];
                        if (!cell.falling) {
                           if (cell.gemType == 15) {
                              bonusGems++;
                           }
                           if (cell.ready) {
                              if (firstRelease != 0) {
                                 releaseCell(pos, col);
                                 cells[pos][col].marked = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[pos][col].gemType = -1;
                           cleared++;
                           comboChain++;
                           bonusMultiplier++;
                        }
                        GameState done = cells[pos][col];
                        done.ready = false;
                        done.exploding = false;
                        done.hinted = false;
                        done.shaking = false;
                     }
                     if (cleared > 0) {
                        if (gameMode == 12) {
                           int bonusNow = bonusCount;
                           int plainCleared = cleared - (bonusCountBefore - bonusNow);
                           int bonusCleared = bonusCountBefore - bonusNow;
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           score = score + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addClearScore(cleared);
                        }
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     int digitCount = (floatingText = "" + (score - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     // With a bomb or line blast running, the board is not refilled here.
                     if (!boardLocked && !hintShown) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     return true;
                  }
                  // A run that reaches the last row
                  if (gem == nextGem && end == 7 && end >= start + 2) {
                     int scoreBefore = score;
                     int specialDone = 0;
                     // The run includes end, so it covers rows start..7.
                     for (int pos = start; pos <= end; pos++) {
                        GameState cell = cells[pos][col];
                        int type = cell.gemType;
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           boardLocked = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.lastRow = 0;
                           effectAlpha = 0.0F;
                           float x = barX = col * 40;
                           float y = pos * 40 + 80;
                           barY = y;
                           bonusCoins++;
                           bonusTotal = 11;
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           startTime = System.currentTimeMillis();
                           effectStart = System.currentTimeMillis();
                           int blasted = 0;
                           for (int r = pos - 1; r <= pos + 1; r++) {
                              for (int c = col - 1; c <= col + 1; c++) {
                                 if (r >= 0 && r <= 7 && c >= 0 && c <= 7) {
                                    GameState other = cells[r][c];
                                    int otherType = other.gemType;
                                    if (otherType == 30 || otherType == 31 || otherType == 32 || otherType == 33) {
                                       bonusCoins++;
                                    }
                                    if (otherType == 16 || otherType == 17) {
                                       bonusStars++;
                                    }
                                    if (otherType == 15) {
                                       bonusGems++;
                                    }
                                    if (other.ready) {
                                       bonusCount++;
                                    }
                                    other.exploding = false;
                                    other.hinted = false;
                                    other.ready = false;
                                    other.falling = true;
                                    other.shaking = false;
                                    float destX = c * 40;
                                    other.alpha = destX;
                                    float destY = r * 40 + 80;
                                    other.scale = destY;
                                    other.offsetX = destX;
                                    other.offsetY = destY;
                                    float originX = other.width = barX + 20.0F;
                                    float originY = other.height = barY - 20.0F;
                                    float dx = destX - originX;
                                    float dy = destY - originY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].targetY = distance;
                                    blasted++;
                                    comboChain++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     for (int pos = start; pos <= end; pos++) {
                        GameState cell = cells[pos][col];
                        int type = cell.gemType;
                        if (type == 16 || type == 17) {
                           if (specialDone != 0) {
                              break;
                           }
                           gameOver2 = true;
                           hintShown = true;
                           cell.gemType = -1;
                           dragOffset = 0.0F;
                           float x = flashX = col * 40;
                           float y = pos * 40 + 80;
                           flashY = y;
                           bonusStars++;
                           bonusTotal = 12;
                           boardY = x;
                           boardX = y;
                           scrollLimitY = (int) (y - 10.0F);
                           // bonusFactor 1 marks a column blast, as in the column run above.
                           bonusFactor = 1;
                           long now = System.currentTimeMillis();
                           comboStartTime = now;
                           lastTick = now;
                           flashStart = now;
                           if (pos == 0) {
                              bombTargetCol = 7;
                           } else {
                              bombTargetCol = pos - 1;
                           }
                           int blasted = 0;
                           // Clears all 8 cells of the column.
                           for (int r = 0; r < 8; r++) {
                              GameState other = cells[r][col];
                              int otherType = other.gemType;
                              if (otherType == 30 || otherType == 31 || (otherType == 32 || otherType == 33)) {
                                 bonusCoins++;
                              }
                              if (otherType == 16 || otherType == 17) {
                                 bonusStars++;
                              }
                              if (otherType == 15) {
                                 bonusGems++;
                              }
                              if (other.ready) {
                                 bonusCount++;
                              }
                              other.velocityY = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              comboChain++;
                              bonusMultiplier++;
                           }
                           markFalling(blasted);
                           specialDone = 1;
                        }
                     }
                     int cleared = 0;
                     int firstRelease = 1;
                     for (int pos = start; pos <= end; pos++) {
                        if (specialDone == 0) {
                           boardY = col * 40 + 20;
                           // Same centring, with end+1 as the bound. For example, start 5 gives 60
                           // + 280 = 340, the middle of rows 5..7.
                           scrollLimitY = (int) ((boardX = (end + 1 - start) * 40 / 2 + (start * 40 + 80)) - 10.0F);
                           bonusTotal = gem;
                        }
                        GameState cell = cells[pos][col];
                        if (!cell.falling) {
                           if (cell.gemType == 15) {
                              bonusGems++;
                           }
                           if (cell.ready) {
                              if (firstRelease != 0) {
                                 releaseCell(pos, col);
                                 cells[pos][col].marked = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[pos][col].gemType = -1;
                           cleared++;
                           comboChain++;
                           bonusMultiplier++;
                        }
                        GameState done = cells[pos][col];
                        done.ready = false;
                        done.exploding = false;
                        done.hinted = false;
                        done.shaking = false;
                     }
                     if (cleared > 0) {
                        if (gameMode == 12) {
                           int bonusNow = bonusCount;
                           int plainCleared = cleared - (bonusCountBefore - bonusNow);
                           int bonusCleared = bonusCountBefore - bonusNow;
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           score = score + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addClearScore(cleared);
                        }
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     int digitCount = (floatingText = "" + (score - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     if (!boardLocked && !hintShown) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     return true;
                  }
                  // As in the row pass, two adjacent type-15 gems end the scan.
                  if (gem != nextGem || gem == 15 && nextGem == 15) {
                     break;
                  }
               }
            }
         }
      }
      // No run of three or more was found in any row or column.
      return false;
   }
}
