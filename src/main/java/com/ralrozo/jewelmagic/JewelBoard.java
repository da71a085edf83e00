/*
 * Runs an 8 by 8 match-three board held entirely in static state, one frame at a time.
 * update(time, tick) advances the clocks, takes lives, and starts the level-end or game-end
 * flight. drawFrame draws the screen for screenState and, on the play screen, runs the animation
 * phases in a fixed order. A swap goes from handleTouch through updateSwap to clearMatches, which
 * clears the first run found and either starts a bomb or line-blast effect or calls positionTiles
 * and generateBoard. generateBoard refills a copy in cellsBackup, updateFalling animates the drop,
 * and restoreBoard copies the result back and checks for a cascade. Levels start through
 * resetLevel, which leads to startLevel for a freshly shuffled board or to startNewGame for a
 * board read back from the keys that saveGame writes.
 */
package com.ralrozo.jewelmagic;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import board.Fonts;
import board.GameState;
import render.SpriteDraw;
import java.lang.reflect.Array;
import java.util.Random;
import android.os.Message;
import board.SoundManager;
import android.content.Context;
import text.TextRenderer;
import board.Sprite;
import android.net.Uri;
import android.opengl.GLES20;

/**
 * All board state lives in static fields, so there is one board per process. initGame must run
 * first because later methods use the random source, the preference editors and the tables it
 * fills.
 * <p>
 * cells is an 8x8 grid indexed [row][col]; the loops assume that size in cells and boardState
 * rather than reading boardRows and boardCols. A tile is 40 px and row 0 sits at y = 80, so the
 * board spans x 0–320 and y 80–400.
 */
public class JewelBoard {

    /**
     * Its meaning depends on the mode. In mode 10 it holds the whole seconds left before the move
     * timer runs out, recomputed by updateTimers. In modes 11 and 13 it counts elapsed seconds,
     * capped at 999. In mode 12 it holds the minutes left and drops by one for each full minute.
     * Outside mode 12, drawHud shows it in the counter slot.
     */
    public static int bonusLimit;
    public static int targetScore;
    public static int bonusRow;
    public static int movesLeft;
    public static float moveCooldown;
    /**
     * drawFloatingText raises the score text only while boardX is above this value. clearMatches
     * sets it 10 px below the text's starting boardX, so the text climbs about 10 px and is then
     * no longer drawn.
     */
    public static int scrollLimitY;
    public static int comboLevel;
    /**
     * Frame position shared by animateCells and drawHintArrows. animateCells adds its step once
     * for each visible cell it draws, and drawHintArrows adds its step once per call. Both wrap it
     * to 0 once it passes 3, so after rounding it selects frames 0 to 3.
     */
    public static float animationPhase;
    public static int hintCount;
    public static boolean isStarted;
    public static long comboStartTime;
    /**
     * drawGrid starts every row of the cached board at this x. Each level setup sets it back to 0.
     */
    public static int extraMoves;
    public static int gemTypeCount;
    /**
     * Top edge of row 0 in pixels. drawGrid draws from it and handleTouch subtracts it from the
     * touch y. Every assignment shown sets it to 80, the same 80 that every posY formula adds.
     */
    public static int boardTop;
    public static float animSpeed;
    /**
     * Set by startLevel while the tiles fly from the screen centre to their places. While it is
     * set, drawFrame runs updateBoard and skips the normal board updates. updateBoard clears it
     * once no cell is still falling.
     */
    public static boolean introFlightActive;
    public static int bestCombo;
    public static int secondsPlayed;
    public static long animationStartTime;
    /**
     * Holds the result of the latest clearMatches call made by restoreBoard or updateSwap; it is
     * true when a run was cleared. drawCellCounters lets an expired countdown spread only while
     * this is false.
     */
    public static boolean isPaused;
    public static int scoreTotal;
    /**
     * In mode 11, holds the highest classicScore reached, kept up by updateTimers. In that mode
     * drawHud, getHighScoreRank, saveHighScores and the end screen use it instead of classicScore.
     */
    public static int levelScore;
    /**
     * Set by clearMatches when a bomb fires. updateGemMotion plays the bomb sound once while it is
     * set and then clears it.
     */
    public static boolean isMuted;
    public static int shuffleCount;
    /**
     * Base time for the elapsed-second counters: modes 11 and 13 derive bonusLimit, and mode 12
     * derives secondsPlayed, from currentTime - endTime. resetTilePositions, updateBoard,
     * animateBoard and the level setup all reset it to the current time.
     */
    public static long endTime;
    /**
     * drawHud draws nothing unless this is set. Level setup sets it, and drawScoreboard clears it
     * on the end screens.
     */
    public static boolean bonusActive;
    public static int specialCount;
    public static int levelTarget;
    public static int levelGoal;
    /**
     * Main score, shown by drawHud and stored both in saves and in the top-ten lists. In mode 11
     * updateTimers lowers it for every elapsed second and floors it at -1000.
     */
    public static int classicScore;
    public static int matchCount;
    /**
     * While dragging or gameOver3 is set, update pushes timerDeadline bonusLimit seconds ahead on
     * each frame, which holds the mode-10 countdown still.
     */
    public static boolean dragging;
    /**
     * Pool of particleCount slots, allocated by initGame; enabled marks a live slot.
     * spawnParticles fills the first free slots, and updateAnimations moves particles and retires
     * those that leave the screen. updateBoard and animateBoard switch all of them off on each
     * frame they run.
     */
    static ColorTint[] particles;
    public static int livesLeft;
    public static boolean bombFlightActive;
    static float[][] particleCoords;
    public static boolean endFlightActive;
    /**
     * updateSwap sets this when a finished swap made no match and the two cells are sliding back.
     * It clears it once they are restored, and its restore branch runs only while this is set.
     */
    public static boolean isGameWon;
    static Bundle savedState;
    /**
     * Set by animateBoard when the end flight finishes. update then calls onGameEnd once the popup
     * started alongside it has faded. drawFrame's state 4 also sets it on every frame.
     */
    public static boolean gameOver;
    /**
     * Lets updateTimers recompute the mode-10 seconds left and start the one-off hint search.
     * generateBoard clears it when a refill starts. update sets it again once a move has settled,
     * and so does the level setup.
     */
    public static boolean boardDirty;
    /**
     * Preference file "gameStatePref", opened by initGame. It holds the saved game of each mode
     * under gameKeyPrefix plus an index, and gameStateEditor writes to it.
     */
    static SharedPreferences gameStatePrefs;
    /**
     * Set by generateBoard together with boardReady. Once boardReady clears, drawFrame runs
     * updateFalling each frame until a frame moves nothing; updateFalling then clears this and
     * calls restoreBoard.
     */
    public static boolean gemsFalling;
    public static int menuIndex;
    static SharedPreferences.Editor settingsEditor;
    /**
     * animateBoard sets this while the end flight runs, and drawScoreboard clears it on the end
     * screens. drawFrame skips animateSwap while it is set.
     */
    public static boolean isRecordBroken;
    /**
     * Set by handleTouch when a valid second cell is tapped. drawFrame runs updateSwap while it is
     * set and no gems are falling. updateSwap clears it when the swap is accepted or undone.
     */
    public static boolean swapAnimating;
    public static boolean screenShake;
    /**
     * Score gained by the latest cleared run, as text; an empty string hides it. As a static
     * String it is null until initGame or a level setup assigns it, and drawFloatingText reads its
     * length.
     */
    private static String floatingText;
    public static long startTime;
    public static long lastCheckTime;
    /**
     * Time a life was last lost in mode 10. updateModeDisplay also stamps it to space its warning
     * beep at least 10000 ms apart.
     */
    public static long lastMoveTime;
    public static int popupIndex;
    public static long idleStartTime;
    public static int rowOffset;
    public static float progressPercent;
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
    /**
     * Set by maybeSpawnSpecial when it turns a new cell into type 31; level setup resets it.
     */
    public static boolean hasSwapped;
    /**
     * Set by restoreBoard once a move's cascades end without another match. On its next run,
     * update checks for a remaining move, restarts the deadline, saves, and clears this flag.
     */
    public static boolean isAnimating;
    public static long lastAnimTime;
    public static int unlockedLevel;
    /**
     * In mode 12, the start of the current minute. updateTimers moves it forward by whole minutes
     * and derives elapsedTime from it. updateBoard holds it at the current time during the intro
     * flight.
     */
    public static long deadlineTime;
    public static int bombCount;
    /**
     * Time of the first tap of a swap, stored by handleTouch.
     */
    public static long dialogTime;
    public static long baseTime;
    /**
     * Absolute time in ms at which the mode-10 move timer runs out. update takes a life when less
     * than 1000 ms remain. Most board activity pushes this to timeLimit + 1 seconds ahead so that
     * no time is lost.
     */
    public static long timerDeadline;
    public static long lastSpinTime;
    public static long lastEventTime;
    public static long shuffleTime;
    public static long lastBlinkTime;
    public static long pauseTime;
    public static int lightningCount;
    /**
     * processMove and update set this around their hasValidSwap call, so that the swap found is
     * marked exploding, and clear it afterwards.
     */
    public static boolean hasCascade;
    public static long elapsedTime;
    static int chainIndex;
    public static boolean isRated;
    /**
     * Holds 10, 11, 12 or 13. Mode 10 loses a life when the move timer runs out. Mode 11 subtracts
     * secondPenalty from the score every second. Mode 12 counts down challengeTarget minutes. Mode
     * 13 counts elapsed seconds upward.
     */
    public static int gameMode;
    /**
     * Set by clearMatches when a line-blast gem fires. drawFrame runs updateBonusAnimation while
     * it is set, and that method clears it when the sweep reaches its stop line.
     */
    public static boolean lineBlastActive;
    public static long effectStartTime;
    /**
     * Set by generateBoard, and by startNewGame, while emptied cells play their spawn animation.
     * drawFrame runs updateCellAnimations while this is set, and that method clears it once no
     * such animation was drawn. Only after that does updateFalling run.
     */
    public static boolean boardReady;
    /**
     * While set, updateTimers moves the timer bases forward on every frame so that no time passes,
     * and update takes no life. drawFrame's state 4 sets it. Level setup and a no-moves result
     * clear it.
     */
    public static boolean timersFrozen;
    public static int selectedRow;
    /**
     * Width of the combo popup in px. showPopup starts it at 200, and drawComboPopup grows and
     * then shrinks it. scaleY is the matching height, starting at 50.
     */
    public static float scaleX;
    /**
     * Result of the last hasValidSwap check run by processMove or update. A false result leads to
     * the "moves" message being sent to the activity.
     */
    public static boolean hasPendingMove;
    public static boolean hasBonusJewel;
    public static float scaleY;
    public static boolean hasStripeJewel;
    public static boolean hasLightningSpawn;
    public static float cellHeight;
    /**
     * Created by initGame. nextRandom draws from it, so any call to nextRandom before initGame
     * throws a NullPointerException.
     */
    static Random random;
    /**
     * Set by clearMatches when a run clears more than 3 gems. If the next findFirstSwap finds a
     * swap, it then marks every cell of the moving gem's type as shaking through flagCellsOfType,
     * which clears this flag again.
     */
    public static boolean autoClear;
    public static long lastSoundTime;
    public static int selectedCol;
    public static boolean isInitialized;
    public static boolean showHintUsed;
    public static int targetRow;
    public static boolean flashing;
    public static int targetCol;
    public static int cascadeCount;
    /**
     * findFirstSwap stores the moving cell of the swap it found here and the partner cell in
     * blockRow and blockCol, or -1 when it finds none. clearHints clears the ready flag on both
     * cells.
     */
    public static int hintRow;
    public static int hintCol;
    /**
     * Frame of the sweep sprite in updateBonusAnimation, from 0 to 7. clearMatches resets it when
     * a line blast fires.
     */
    public static float dragOffset;
    public static boolean levelComplete;
    public static boolean boardRefresh;
    public static long levelStartTime;
    public static float dragX;
    static int frameStep;
    public static long bestTime;
    public static float dragY;
    public static boolean onlineUpdateEnabled;
    /**
     * Position in px of the line-blast sweep point. A row blast moves flashX left and a column
     * blast moves flashY down; updateBonusAnimation marks the cell under the point.
     */
    public static float flashX;
    /**
     * Editor for scorePrefs, which holds the top-ten lists and the player name.
     */
    static SharedPreferences.Editor scoreEditor;
    public static int bonusPoints;
    public static float flashY;
    static int clearedCount;
    public static int levelClearTarget;
    public static float animationPhase2;
    static int menuSelection;
    static int emptyCount;
    public static int bestChain;
    public static float cellWidth;
    private static int hudX;
    static int spawnCount;
    public static int levelIndex;
    public static int pendingGemType;
    private static int pulseStep;
    public static int jewelsCleared;
    /**
     * Position of the floating text: drawFloatingText reads boardX as the y and boardY as the x.
     * clearMatches sets both from the cleared run, and level setup starts them at y 80 and x 100.
     */
    public static float boardX;
    /**
     * The level number. Level setup derives levelClearTarget, goalScore, the colour set and the
     * levelSettings entry from it. Mode 12 fixes it at 5.
     */
    static int level;
    /**
     * Points per gem for the level; addScore and addChainScore multiply by it. Modes 10, 13 and 11
     * use the level times 100, 5 and 50 respectively, and mode 12 uses 1.
     */
    public static int goalScore;
    public static float boardY;
    /**
     * For each cell, the gem type last drawn into the cached board, or -1 for nothing. drawGrid
     * redraws the cache only when some cell's current drawable type differs from this. Level setup
     * fills it with -1 to force a redraw.
     */
    static int[][] board;
    public static long lastTick;
    public static float glowAlpha;
    public static float listY;
    public static float fadeLevel;
    /**
     * Four cumulative upper bounds for maybeSpawnSpecial's roll, built by computeSpawnThresholds
     * from the four spawn quotas.
     */
    public static int[] spawnThresholds;
    /**
     * cells is the live grid. cellsBackup is what findFirstSwap reads while it tries out swaps
     * in boardState.
     */
    /**
     * Live grid, 8 by 8, indexed [row][col]. A cell's posX and posY serve as its x and y in
     * pixels: 40 px per cell, with the board's top edge at y 80.
     */
    static GameState[][] cells;
    /**
     * Work grid for refills. generateBoard copies cells into it, and dropAndRefill or
     * collapseColumns settle and refill it. updateFalling then animates its new gems, and
     * restoreBoard copies the finished grid back into cells.
     */
    static GameState[][] cellsBackup;
    /**
     * One entry for each level index 0 to 14, created by initGame with its spawn weights and read
     * through currentLevel.
     */
    static Effect[] levelSettings;
    static int effectCount;
    public static final int particleCount = 300;
    /**
     * Texture ids indexed by gem type or by effect index, looked up by drawTile and
     * drawBoardSprite. With 37 slots, every index used in this class, up to 33, is in range.
     */
    static int[] spriteIds;
    public static int sessionScore;
    public static int movesMade;
    public static int turnCount;
    static int currentLevel;
    /**
     * The two cells of the current swap as {row, col} pairs, with -1 meaning empty. handleTouch
     * fills them; updateSwap, animateSwap and the level setup read or clear them.
     */
    public static int[][] swapCells;
    /**
     * Index from 0 to 8 into backgroundIds and themeGemTypes. Level setup derives it from the
     * level in modes 10, 11 and 13, and from animFrame in mode 12.
     */
    public static int colorSet;
    public static int bonusCoins;
    public static int bonusGems;
    public static int bonusTotal;
    /**
     * restartLevel passes this to resetLevel. true runs startLevel, which builds a new shuffled
     * board with an intro flight. false runs startNewGame, which reads the board back from
     * gameStatePrefs. setMode sets it.
     */
    public static boolean animatedMode;
    public static boolean needsRedraw;
    static int hintType;
    private static boolean statusBlinking;
    /**
     * Copy of swapCells taken by handleTouch when the second cell is accepted.
     */
    public static int[][] prevSwapCells;
    public static int tileStyle;
    /**
     * handleTouch uses this as the number of cells picked so far, 0 or 1. A valid second pick
     * makes it 2, starts the swap and resets it to 0.
     */
    public static int boardWidth;
    private static boolean soundLoaded;
    public static boolean musicEnabled;
    public static boolean vibrationEnabled;
    // SharedPreferences for game state persistence
    static SharedPreferences scorePrefs;
    /**
     * Key prefix of the current mode's saved game, set by startNewGame and saveGame. Each saved
     * value is stored under this prefix followed by its index as text, for example prefix + "3"
     * for levelClearCount.
     */
    static String gameKeyPrefix;
    /**
     * Colour of the counter text in drawHud. updateModeDisplay turns it red in mode 10 when fewer
     * than 4 seconds are left.
     */
    public static int counterColor;
    public static int levelLabelColor;
    public static int scoreColor;
    public static int shadowColor;
    public static int peakLabelColor;
    public static int peakScoreColor;
    private static int clockColor;

    static {
        // Allocates the fixed-size arrays before any method runs. The grids hold null slots until
        // initGame fills cells and cellsBackup with GameState objects, so initGame must run before
        // any board method. levelGemTypes gets 9 slots, one more than the 8 spawn weights, so a
        // weighted pick that runs through all 8 weights still indexes inside it.
        Class<?> intType = int.class;
        board = (int[][]) Array.newInstance(intType, 8, 8);
        lastTick = 0L;
        glowAlpha = 0.0F;
        listY = 0.0F;
        fadeLevel = 0.0F;
        // One background texture for each colorSet value, 0 to 8.
        backgroundIds = new int[9];
        cells = (GameState[][]) Array.newInstance(GameState.class, 8, 8);
        cellsBackup = (GameState[][]) Array.newInstance(GameState.class, 8, 8);
        levelSettings = new Effect[15];
        effectCount = 0;
        spriteIds = new int[37];
        sessionScore = 0;
        movesMade = 0;
        turnCount = 0;
        // Nine colour themes of 13 entries each. initGame fills them, and startLevel draws each
        // level's colours from the row selected by colorSet.
        themeGemTypes = (int[][]) Array.newInstance(intType, 9, 13);
        themeGemCounts = new int[9];
        levelGemTypes = new int[9];
        currentLevel = 1;
        swapCells = (int[][]) Array.newInstance(intType, 2, 2);
        colorSet = 0;
        spawnThresholds = new int[4];
        // Scratch copy of gem types used for trial swaps. saveTypesFromGrid and
        // saveTypesFromSecondGrid refill it from cells or from cellsBackup, and hasMatchAt and
        // hasMatchAtStrict read only this copy.
        boardState = (int[][]) Array.newInstance(intType, 8, 8);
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
        scorePrefs = null;
        gameKeyPrefix = null;
        // Default HUD colours. applyLevelColors and updateModeDisplay change some of them per mode
        // on every frame.
        counterColor = Color.rgb(255, 170, 0);
        levelLabelColor = Color.WHITE;
        scoreColor = Color.YELLOW;
        shadowColor = Color.DKGRAY;
        peakLabelColor = Color.YELLOW;
        peakScoreColor = Color.WHITE;
        clockColor = Color.YELLOW;
    }

    /**
     * Draws a gem sprite at (x, y) with size w by h. A negative type, which marks an empty cell,
     * draws nothing, so callers can pass gemType without checking it.
     */
    public static void drawTile(int spriteIndex, float x, float y, float w, float h) {
        if (spriteIndex < 0) return;
        // Type 15 uses the whole texture, the others the first of eight frames
        if (spriteIndex == 15)
            SpriteDraw.drawSpriteRaw(spriteIds[spriteIndex], x, y, w, h, 0f, 0f, 1f, 1f);
        else
            SpriteDraw.drawSpriteRaw(spriteIds[spriteIndex], x, y, w, h, 0f, 0, 1f/8, 1f);
    }

    /**
     * Grows the set of ready (countdown) cells. While fewer than 16 cells are ready, each ready
     * cell whose countdown has reached 0 marks one random free, non-special neighbour in its 3x3
     * block as ready. Every expired ready cell then gets a fresh countdown of 2 to 8, so it
     * spreads again only after that many accepted moves. drawCellCounters calls this when a
     * counter runs out.
     */
    static void spawnObstacles() {
        // counter for the number of blocked cells
        int blockedCellsCount = 0;

        // updating blocked cells count
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (cells[y][x].ready) {
                    // ready marks a cell with a countdown, drawn with sprite 29 and its number.
                    // Such cells cannot be selected, swapped or used in a trial swap.
                    blockedCellsCount += 1;
                }
            }
        }

        // Attempt to block a free cell around each expired blocked cell
        if (blockedCellsCount < 8 * 2) {
            // The 16 limit is also tested inside the loop, before each spread, because the count
            // grows as cells are marked.
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    final GameState cell = cells[y][x];
                    // Only ready cells whose countdown is 0 or less spread. updateSwap lowers
                    // every ready cell's countdown by one for each accepted move.
                    if (cell.ready && cell.countdown <= 0) {
                        // Search 3x3 area around
                        boolean hasChance = false;
                        // hasChance records whether the 3x3 block has any cell that may be marked.
                        // The random loop below runs only in that case, so it always has a target
                        // to find; the cell itself is in the block but is ready, so it never
                        // qualifies.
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

                        // Once 16 cells are ready, this leaves the x loop for the current row.
                        // Later rows are still visited and stop at the same test.
                        if (hasChance && blockedCellsCount >= 8 * 2) break;

                        // Try random neighbours until a free cell is found
                        while (hasChance) {
                            // Pick coordinates at random
                            final int w = x - 1;
                            final int h = y - 1;
                            // With non-negative draws, each offset is 0, 1 or 2, which gives rows
                            // y-1 to y+1 and columns x-1 to x+1.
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
                                    // countdown becomes 2 to 8. Setting frameCount 8, frame 0 and
                                    // frameTime to now restarts the overlay animation for the
                                    // newly marked cell.
                                    cells[yy][xx].countdown = (nextRandom() % 7) + OBSTACLE_SPAWN_TIME;
                                    cells[yy][xx].frameCount = 8;
                                    cells[yy][xx].frame = 0;
                                    cells[yy][xx].frameTime = currentTime;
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
                // This second pass renews the countdown of every expired ready cell that is not
                // special, so a cell cannot keep spreading on every call.
                if (cell.countdown <= 0 && cell.ready && cell.gemType != 16 && cell.gemType != 15 &&
                        cell.gemType != 30 && cell.gemType != 31 && cell.gemType != 32 && cell.gemType != 33) {
                    cell.ready = true;
                    int OBSTACLE_SPAWN_TIME = 2;
                    cells[y][x].countdown = (nextRandom() % 7) + OBSTACLE_SPAWN_TIME;
                    cells[y][x].frameCount = 8;
                    cells[y][x].frame = 0;
                    cells[y][x].frameTime = currentTime;
                }
            }
        }
        // clearHints clears ready on the two cells of the swap findFirstSwap last reported.
        clearHints();
    }

    /**
     * For each cell with visible set, and only within 3000 ms of effectStartTime, draws one of 4
     * frames of sprite 18 at the cell, with the cell's gem on top unless the gem is shaking.
     * positionTiles sets visible on the cells waiting to fall.
     */
    static void animateCells() {
        float frameCount = 4; // number of frames in the animated sprite sheet
        float totalFrames = 4;
        // Step in frames: 4 frames per 800 ms, so a 20 ms frame adds 0.1.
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
                        SpriteDraw.drawSpriteRaw(spriteIds[18], sp.posX - 1, sp.posY + 1, cellSize, cellSize,
                                posX, 0f, posX + 1f / totalFrames, 1f);
                        if (!cells[i][j].shaking)
                            drawTile(cells[i][j].gemType, sp.posX - 1, sp.posY + 1, cellSize - 2, cellSize - 2);
                    }
                    animationPhase += animationSpeed;
                    if (animationPhase > frameCount - 1) animationPhase = 0;
                }
            }
        }
    }

    /**
     * Rebuilds the level through resetLevel and asks for a redraw. It then sets screenState 1, for
     * which drawFrame clears the screen and switches to state 2.
     */
    public static void restartLevel() {
        resetLevel(animatedMode); // Reset level data
        needsRedraw = true;
        setState(1);           // Reset state flag to 1
    }

    /**
     * Draws the score and the mode-specific counters. Nothing is drawn unless the play screen is
     * showing with bonusActive set. Mode 11 adds the peak score, and every mode except 12 adds the
     * level label.
     */
    public static void drawHud() {
        if (screenState == 2 && bonusActive) {
            Fonts.poetsenFont.draw(10, "" + classicScore, 237, 54, 150, 50, 0.5f, -4, scoreColor, 255, 0);
            if (gameMode == 11) {
                Fonts.poetsenFont.draw(10, "PeakScore", 47, 44, 100, 50, 0.35f, -4, peakLabelColor, 255, 0);
                Fonts.poetsenFont.draw(10, "" + levelScore, 47, 58, 100, 50, 0.45f, -4, peakScoreColor, 255, 0);
            }
            if (gameMode != 12) {
                Fonts.poetsenFont.draw(5, "Level " + level, 45, 29, 100, 50, 0.4f, -4, levelLabelColor, 255, 0);
                Fonts.poetsenFont.draw(5, "" + bonusLimit, 237, 22, 100, 50, 0.4f, -4, counterColor, 255, 0);
            } else {
                // Mode 12 shows secondsPlayed in the counter slot and a minutes-and-seconds clock
                // below it.
                Fonts.poetsenFont.draw(5, "" + secondsPlayed, 237, 22, 100, 50, 0.4f, -4, counterColor, 255, 0);

                // bonusLimit counts the minutes left, including the current one, and elapsedTime
                // counts the seconds left in it. So 5 minutes with 3 seconds gone shows 04:57.
                int Min = bonusLimit - 1;
                if (Min < 0) {
                    Min = 0;
                    elapsedTime = 0;
                }

                // Timer as mm:ss with leading zeros
                if (screenState == 2 && bonusActive)
                    if (Min >= 10 && elapsedTime >= 10) {
                        Fonts.poetsenFont.draw(5, "" + Min + ":" + elapsedTime, 47, 45, 100, 50, 0.5f, -4, clockColor, 255, 0);
                    } else if (Min < 10 && elapsedTime < 10) {
                        Fonts.poetsenFont.draw(5, "0" + Min + ":0" + (elapsedTime), 47, 45, 100, 50, 0.5f, -4, clockColor, 255, 0);
                    } else if (Min >= 10 && elapsedTime < 10) {
                        Fonts.poetsenFont.draw(5, Min + ":0" + elapsedTime, 47, 45, 100, 50, 0.5f, -4, clockColor, 255, 0);
                    } else if (Min < 10 && elapsedTime >= 10) {
                        Fonts.poetsenFont.draw(5, "0" + Min + ":" + elapsedTime, 47, 45, 100, 50, 0.5f, -4, clockColor, 255, 0);
                    }
            }
        }
    }

    /**
     * Draws the gems at rest into a cached render target 2 and skips the redraw when nothing has
     * changed; drawFrame then draws target 2 over the background. Gems that are moving, shaking or
     * special are left out of the cache, because the animation methods draw them each frame
     * instead.
     */
    public static void drawGrid() {
        // Redraw the cached board only when a cell's drawable type changed
        boolean hasChanges = false;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                GameState cell;

                int jType = -1;
                // With gemsFalling off, locked and removed cells are hidden. With it on, moving
                // cells are hidden instead, and when boardReady is set nothing is drawn.
                if (!introFlightActive && !endFlightActive && !gameOver && !gemsFalling) {
                    cell = cells[y][x];
                    jType = cell.gemType;
                    if (jType >= 0) {
                        if (cell.shaking || cell.falling || cell.locked || cell.removed)
                            jType = -1;
                        else if (jType == 30 || jType == 31 || jType == 32 || jType == 33 || jType == 16 || jType == 17 || jType == 15)
                            jType = -1;
                    }
                }
                if (!introFlightActive && !endFlightActive && !gameOver && gemsFalling) {
                    if (!boardReady) {
                        cell = cells[y][x];
                        if (cell.gemType >= 0) {
                            if (cell.shaking || cell.visible || cell.falling)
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
                    // Leaves only the inner loop. Later rows are still compared.
                    break;
                }
            }
        }
        // removed lasts one frame only, so animateSwap has to set it again every frame to keep a
        // swapping cell out of the grid. It is cleared here, or by the repaint below once it has
        // kept the cell out.
        if (!hasChanges) {
            for (GameState[] row : cells) for (GameState cell : row) cell.removed = false;
            return;
        }

        // From here, target 2 is cleared and every cell redrawn. drawFrame later puts it on screen
        // with drawFramebuffer(2, ...).
        SpriteDraw.clearTarget(2);

        int cellPx = 40;
        int outlineStroke = 1;
        // Cell (y, x) is drawn at x extraMoves + 40x and y boardTop + 40y, shifted 1 px left and 1
        // px down, at 38 px with the first of eight frames.
        int offsetX = extraMoves;
        int offsetY = boardTop;

        int jType = -1;

        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                jType = -1;
                GameState cell;

                if (!introFlightActive && !endFlightActive && !gameOver && !gemsFalling) {
                    cell = cells[y][x];
                    jType = cell.gemType;
                    if (jType >= 0) {
                        if (cell.shaking || cell.falling || cell.locked || cell.removed)
                            jType = -1;
                        else if (jType == 30 || jType == 31 || jType == 32 || jType == 33 || jType == 16 || jType == 17 || jType == 15)
                            jType = -1;
                        else { // Jewel is ready, draw on cell position
                            SpriteDraw.drawSpriteRaw(spriteIds[jType],
                                    offsetX - outlineStroke, offsetY + outlineStroke, cellPx - 2, cellPx - 2, 0, 0, 1f / 8f, 1f);
                            // The recorded type equals what was just drawn, so the next comparison
                            // finds no change for this cell.
                            jType = JewelBoard.cells[y][x].gemType;
                        }
                    }
                }
                if (!introFlightActive && !endFlightActive && !gameOver && gemsFalling) {
                    if (!boardReady) {
                        cell = cells[y][x];
                        if (cell.gemType >= 0) {
                            if (cell.shaking || cell.visible || cell.falling)
                                jType = -1;
                            else if (cell.gemType == 30 || cell.gemType == 31 || cell.gemType == 32 || cell.gemType == 33 || cell.gemType == 16 || cell.gemType == 17 || cell.gemType == 15)
                                jType = -1;
                            else {
                                // Drawn at the cell's own position
                                SpriteDraw.drawSpriteRaw(spriteIds[cell.gemType], cell.posX - 1, cell.posY + 1, cellPx - 2, cellPx - 2, 0, 0, 1f / 8f, 1f);
                                jType = JewelBoard.cells[y][x].gemType;
                            }
                        }
                    }
                }

                offsetX += cellPx;

                // board keeps -1 for every cell that was not drawn, so a gem coming back to rest
                // forces the next redraw.
                board[y][x] = jType;
                cells[y][x].removed = false;
            }
            offsetX = extraMoves;
            offsetY += cellPx;

        }
        SpriteDraw.unbindAll();
    }

    /**
     * Draws one sprite-27 icon per remaining life, 20 px square and 25 px apart, starting at x 12.
     * Three lives sit at x 12, 37 and 62. drawFrame calls this only in mode 10.
     */
    static void drawLives() {
        float startX = 12;
        for (int i = 0; i < livesLeft; i++) {
            SpriteDraw.drawSpriteRaw(spriteIds[27], startX, 48f, 20f, 20f);
            startX += 25;
        }
    }

    /**
     * Reports whether any run of three or more equal types exists in a row or column of cells.
     * From each start cell it walks right, or down, while the types stay equal. A differing type
     * at j > x + 2 means at least three cells matched, and reaching index 7 with j >= x + 2 counts
     * a run that ends at the edge. Empty cells (-1) never start a run.
     */
    public static boolean hasMatchOnBoard() {
        for (int y = 0; y < 8; y++) {
            // Starts stop at column 5, because a run beginning at column 6 or 7 cannot reach three
            // cells.
            for (int x = 0; x < 6; x++) {
                int jewelId = cells[y][x].gemType;
                if (jewelId >= 0) { // Check next jewel if this is not empty cell
                    for (int j = x + 1; j < 8; j++) {
                        int jewelToCheck = cells[y][j].gemType;

                        // Wildcard types match their neighbour
                        if (jewelToCheck == 30 || jewelToCheck == 31 || jewelToCheck == 32 || jewelToCheck == 33 || jewelToCheck == 16 || jewelToCheck == 17)
                            jewelToCheck = jewelId;
                        // A wildcard at the start takes its first neighbour's type and keeps it
                        // for the rest of the walk, so 31, 4, 4 counts as a run of 4s.
                        if (jewelId == 30 || jewelId == 31 || jewelId == 32 || jewelId == 33 || jewelId == 16 || jewelId == 17)
                            jewelId = jewelToCheck;

                        if (jewelId != jewelToCheck && j > x + 2)
                            return true;  // A run of three or more ends here

                        if (jewelId == jewelToCheck && (j == 8 - 1) && j >= x + 2) // A run of three or more reaches the edge
                            return true;

                        if (jewelId != jewelToCheck) break; // No need to check more
                        // Two type-15 gems end the walk, so type 15 never extends a run beyond a
                        // pair.
                        if (jewelId == 15 && jewelToCheck == 15) break;
                    }
                }
            }
        }

        // The column pass repeats the same walk downward, with j as the row.
        for (int x = 0; x < 8; x++) {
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

    /**
     * Draws txt one line per newline-separated part, starting at y and moving spacing px down for
     * each line. "A\nB" at y 100 with spacing 20 draws A at 100 and B at 120.
     */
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

    /**
     * Draws the last run's score text and raises it by delta px per frame until boardX reaches
     * scrollLimitY. It returns at once when the text is empty.
     */
    static void drawFloatingText() {
        int color = Color.argb(255, 240, 220, 10);

        if (floatingText.length() <= 0) return;
        // The text rises 20 px per second, so a 50 ms frame moves it 1 px.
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
     * ms per frame), using frame as the frame position.
     */
    static void animateSwap() {
        // Frames to advance per call: a 20 ms gap adds 0.16.
        float nSpeed = (currentTime - frameStartTime) / 1000f * 8f;
        int screenX, screenY;
        int animationTime = 2;
        for (int placeholder = 0; placeholder < animationTime; placeholder++) {
            int[] From_To = swapCells[placeholder];
            if (From_To[0] >= 0 && From_To[1] >= 0) {
                if (From_To[0] >= 8 || From_To[1] >= 8) continue;
                // screenX is computed from the row and screenY from the column, and the draw calls
                // pass screenY as x and screenX as y. The cell at row 2, column 3 is therefore
                // drawn at x 119, y 161.
                screenX = From_To[0] * 40 + 80;
                screenY = From_To[1] * 40 + 0;
            } else continue;

            int y, x;
            y = From_To[0];
            x = From_To[1];
            if (x < 0 || y < 0 || x >= 8 || y >= 8) continue;
            cells[y][x].removed = true; // Prevent drawGrid from redrawing
            // While swapAnimating is set, only the sprite-19 overlay below is drawn.
            if (!swapAnimating) {
                float animFrame = cells[y][x].frame;
                if (animFrame >= 0 && animFrame < cells[y][x].frameCount) {
                    cells[y][x].frameCount = 8;
                    float uvX0 = (float) ((int) animFrame) / 8;
                    float uvX1 = uvX0 + 1f / 8;
                    int sprIndex = cells[y][x].gemType;
                    // Only types 0 to 16 get a gem strip drawn here.
                    if (sprIndex >= 0 && sprIndex <= 16)
                        drawBoardSprite(sprIndex, screenY - 1, screenX + 1, 40f, 40f, uvX0, 0f, uvX1, 1f);
                }
                cells[y][x].frame += nSpeed;
                cells[y][x].frameTime = currentTime;
                if (cells[y][x].frame >= cells[y][x].frameCount || cells[y][x].frame < 0) {
                    cells[y][x].frame = 0;
                }
            }

            // Sprite 19 is drawn over every valid swapped cell, including while swapAnimating is
            // set.
            SpriteDraw.drawSpriteRaw(spriteIds[19], new float[]{screenY - 1, screenX + 1, 40f, 40f});
        }
    }

	/**
	 * Set by animateCells2 while a gem animation is running. flagCellsOfType does nothing while it
	 * is set.
	 */
	public static boolean animating;

	/**
	 * Number of gem colours for the level, taken from levelSettings. collapseColumns picks
	 * levelGemTypes indices modulo this value.
	 */
	public static int colorCount;
	public static int comboCount2;
	/**
	 * Points removed per elapsed second in mode 11; level setup derives it from the level.
	 */
	public static int secondPenalty;
	/**
	 * Gems cleared in the level so far. clearMatches adds one per cleared cell, and in every mode
	 * except 12, reaching levelClearTarget starts the level-end flight.
	 */
	public static int levelClearCount;

	public static int selectedCol2;
	/**
	 * Direction of the hint arrow, set by findHintSwap: 0 left, 1 up, 2 right, 3 down.
	 */
	public static int hintDirection;
	public static int animFrame2;
	/**
	 * In mode 12, holds the chosen colour set. startLevel takes it from
	 * GameRenderer.getSelectedLevel, and saveGame stores it.
	 */
	public static int animFrame;
	/**
	 * Set when no move is left and the "moves" message goes to the activity. handleTouch ignores
	 * touches while it is set.
	 */
	public static boolean inputBlocked;
	public static boolean noMovesLeft;

	/**
	 * true while the combo popup grows and false while it shrinks; showPopup sets it.
	 */
	public static boolean popupGrowing;
	/**
	 * Width in px of the progress bar: 11 px per segment, at most 176.
	 */
	public static float diamondBarWidth;
	private static float diamondBarScale;
	static int backgroundIds[];
	public static int comboCount3;
	public static float popupAlpha;
	/**
	 * How many entries of each theme row startLevel draws from.
	 */
	static int[] themeGemCounts;
	private static int progressSegments;
	public static int chainCount;
	/**
	 * Seconds allowed per move in mode 10, taken from levelSettings. The deadline is always set
	 * timeLimit + 1 seconds ahead.
	 */
	public static int timeLimit;
	/**
	 * Length in minutes of a mode-12 game, from GameActivity.getTimeAttackMinutes or from the
	 * save. The values 5, 10 and 30 each have their own score table and leaderboard.
	 */
	static int challengeTarget;
	public static int jewelJoker;
	/**
	 * When set, update restarts timerDeadline once, at timeLimit + 1 seconds ahead, and clears it.
	 */
	public static boolean deadlineResetPending;

	/**
	 * Screen drawn by drawFrame: 0 restarts the level, 1 clears and moves to 2, 2 is play, and 3
	 * to 5 show the scoreboard.
	 */
	public static int screenState;

	/**
	 * One Bundle reused for every message to the activity's handler; its "decide" key is set to
	 * "moves" or "game".
	 */
	static Bundle messageBundle;
	public static int levelNumber;
	/**
	 * Which combo popup is showing, or -1 for none. Its value selects the strip of sprite 24 and,
	 * for 0 to 4, the voice clip.
	 */
	public static int popupKind;

	/**
	 * Draws an animated arrow beside each hinted cell, pointing the way findHintSwap found.
	 * hintDirection picks the arrow's quarter of the texture height and its offset from the cell.
	 */
	static void drawHintArrows() {
		// 4 frames per 800 ms: a 20 ms frame adds 0.1.
		float scale = ((JewelBoard.currentTime - JewelBoard.frameStartTime) / 800.0f) * 4.0f;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				GameState cell = cells[row][col];
				if (!cell.hinted)
					continue;
				if (JewelBoard.animationPhase >= 0.0f
						&& JewelBoard.animationPhase < 4.0f) {
					float offset = (float) (int) (JewelBoard.animationPhase + 0.5)
							/ 4.0f;
					float endOffset = offset + 0.25f;
					// Direction 0 draws 20 px to the left of the cell, 1 above it, 2 to the right
					// and 3 below, each using its own quarter of the texture.
					if (hintDirection == 0) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.posX - 20.0f, cell.posY + 4.0f, 32.0f,
								32.0f, offset, 0.0f, endOffset, 0.25f);
					} else if (hintDirection == 1) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.posX + 4.0f, cell.posY - 20.0f, 32.0f,
								32.0f, offset, 0.25f, endOffset, 0.5f);
					} else if (hintDirection == 2) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.posX + 20.0f, cell.posY + 4.0f, 32.0f,
								32.0f, offset, 0.5f, endOffset, 0.75f);
					} else if (hintDirection == 3) {
						SpriteDraw.drawSpriteRaw(R.drawable.arrow_128x128,
								cell.posX + 4.0f, cell.posY + 20.0f, 32.0f,
								32.0f, offset, 0.75f, endOffset, 1.0f);
					}
				}
			}
		}
		// The phase advances once per frame, however many cells are hinted.
		JewelBoard.animationPhase += scale;
		if (JewelBoard.animationPhase > 3.0f) {
			JewelBoard.animationPhase = 0.0f;
		}
	}

	/**
	 * Grows, then shrinks and fades, the combo popup selected by popupKind, centred at (160, 240).
	 * With 20 ms frames, starting from showPopup's 200 by 50, alpha reaches 1.65 after 11 frames
	 * at 277 by 67.6. It then fades to 0 after 11 more frames, at about 258 by 63.
	 */
	static void drawComboPopup() {
		if (popupKind < 0) {
			return;
		}
		// The step is elapsed / 20, capped at 4, so a frame longer than 80 ms counts as 80 ms.
		float delta = ((float) (JewelBoard.currentTime - JewelBoard.frameStartTime) / 200.0f) * 10.0f;
		if (delta > 4.0f) {
			delta = 4.0f;
		}
		float factor = 0.15f;
		if (popupGrowing) {
			JewelBoard.popupAlpha += factor * delta;
			JewelBoard.scaleX += 7.0f * delta;
			JewelBoard.scaleY += 1.6f * delta;
		} else {
			JewelBoard.popupAlpha -= factor * delta;
			JewelBoard.scaleX -= 1.75f * delta;
			JewelBoard.scaleY -= 0.4f * delta;
		}
		lastCheckTime = JewelBoard.currentTime;
		// Fading to zero alpha ends the popup. Setting popupKind to -1 makes later calls return
		// at the top; this frame draws nothing more.
		if (!popupGrowing && JewelBoard.popupAlpha <= 0.0) {
			popupGrowing = true;
			popupKind = -1;
			JewelBoard.popupAlpha = 0.0f;
			return;
		}
		// Reaching alpha 1.6 plays the voice for popupKind 0 to 4, then switches to shrinking.
		// Any other value stays silent.
		if (popupGrowing && JewelBoard.popupAlpha >= 1.6) {
			// The voice plays only when both music and sound are enabled; the switch to shrinking
			// happens either way.
			if (GameActivity.isMusicEnabled() == true && GameActivity.isSoundEnabled() == true)
				switch (popupKind) {
				case 0:
					SoundManager.playSound(R.raw.good);
					break;
				case 1:
					SoundManager.playSound(R.raw.superb);
					break;
				case 2:
					SoundManager.playSound(R.raw.fantastic);
					break;
				case 3:
					SoundManager.playSound(R.raw.excellent);
					break;
				case 4:
					SoundManager.playSound(R.raw.incredible);
					break;
				}
			popupGrowing = false;
		}
		// each popup is one eighth of the texture height
		float uStart = (popupKind % 8) * 0.125f;
		// Index 24 of spriteIds is used as the texture id.
		int texId = spriteIds[24];
		float[] quad = new float[8];
		// The quad is centred on (160, 240): x is 160 - width / 2 and y is 240 - height / 2.
		quad[0] = 160.0f - ((float) scaleX / 2.0f);
		quad[1] = 240.0f - ((float) scaleY / 2.0f);
		quad[2] = (float) scaleX;
		quad[3] = (float) scaleY;
		quad[4] = 0.0f;
		quad[5] = uStart;
		quad[6] = 1.0f;
		quad[7] = uStart + 0.125f;
		SpriteDraw.drawSpriteRaw(texId, quad);
	}

	/**
	 * Draws texture spriteIds[textureIndex] at (x, y) using the texture rectangle from (u0, v0) to
	 * (u1, v1). A negative index draws nothing.
	 */
	public static void drawBoardSprite(int textureIndex, float x, float y,
			float width, float height, float u0, float v0, float u1, float v1) {
		if (textureIndex < 0) {
			return;
		}
		int texId = spriteIds[textureIndex];
		SpriteDraw.drawSpriteRaw(texId, x, y, width, height, u0, v0, u1, v1);
	}

	/**
	 * Marks every cell of cellsBackup that holds jewelType and is neither ready nor shaking as
	 * shaking. It stamps shakeStartTime unless the cell was stamped within the last 11 ms.
	 * Clearing autoClear means one large clear triggers this only once. restoreBoard later copies
	 * the shaking state into cells.
	 */
	public static void flagCellsOfType(int jewelType) {
		if (animating) {
			return;
		}
		autoClear = false;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				GameState cell = cellsBackup[row][col];
				if (cell.ready || cell.shaking) {
					continue;
				}
				if (cell.gemType == jewelType) {
					if (currentTime - cell.shakeStartTime > 11L) {
						cell.shakeStartTime = currentTime;
						cell.shaking = true;
					}
				}
			}
		}
	}

	/**
	 * Frees up to 8 ready cells around (row, col). Each freed cell loses ready, starts a pause
	 * with pauseProgress 0 and popTime set to now, and gets a burst of particles; the tone plays
	 * if any cell was freed. updateAnimations calls this again for a paused cell 300 ms after its
	 * popTime, so freeing spreads step by step through touching ready cells.
	 */
	static void releaseAdjacentCells(int row, int col) {
		if (row < 0 || row > 7) {
			return;
		}
		if (col < 0 || col > 7) {
			return;
		}
		// Neighbours are checked in this order: above, left, right and below, then the four
		// diagonals.
		boolean popped = false;
		int above = row - 1;
		int below = row + 1;
		int left = col - 1;
		int right = col + 1;
		GameState neighbor;
		if (above >= 0 && above <= 7 && col >= 0 && col <= 7) {
			neighbor = cells[above][col];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		if (row >= 0 && row <= 7 && left >= 0 && left <= 7) {
			neighbor = cells[row][left];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		if (row >= 0 && row <= 7 && right >= 0 && right <= 7) {
			neighbor = cells[row][right];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		if (below >= 0 && below <= 7 && col >= 0 && col <= 7) {
			neighbor = cells[below][col];
			if (neighbor.ready) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		if (above >= 0 && above <= 7 && left >= 0 && left <= 7) {
			neighbor = cells[above][left];
			// The diagonal checks also skip paused cells. Pausing a cell here clears its ready
			// flag in the same step.
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		if (right >= 0 && right <= 7 && below >= 0 && below <= 7) {
			neighbor = cells[below][right];
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		if (below >= 0 && below <= 7 && left >= 0 && left <= 7) {
			neighbor = cells[below][left];
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		if (above >= 0 && above <= 7 && right >= 0 && right <= 7) {
			neighbor = cells[above][right];
			if (neighbor.ready && !neighbor.paused) {
				neighbor.paused = true;
				neighbor.pauseProgress = 0.0f;
				neighbor.popTime = currentTime;
				neighbor.ready = false;
				spawnParticles(neighbor.posX, neighbor.posY);
				popped = true;
			}
		}
		// One tone covers every cell freed in this call.
		if (popped && GameActivity.isMusicEnabled() == true && GameActivity.isSoundEnabled() == true) {

			SoundManager.playSound(R.raw.tone);
		}
	}

	public static int getGameMode() {
		return gameMode;
	}

	public static int getScreenState() {
		return screenState;
	}

	/**
	 * Turns a touch at (x, y) into a cell choice. The first valid tap stores the cell in
	 * swapCells[0]. The second tap must be on a cell sharing a side with it; both cells are then
	 * locked with their destinations, and swapAnimating hands the move to updateSwap. Any invalid
	 * tap clears the selection. Touches are ignored while any animation, drag or block is active.
	 */
	public static void handleTouch(float x, float y) {
		if (introFlightActive || endFlightActive || gameOver || swapAnimating
				|| boardReady || gemsFalling || bombFlightActive || lineBlastActive
				|| dragging || inputBlocked)
			return;

		// Example: a touch at x 130, y 175 gives row floor(95 / 40) = 2 and column 3. Using floor
		// means a touch above boardTop gives a negative row, which the next test rejects.
		int row = (int) Math.floor((y - boardTop) / 40);
		int col = (int) (x / 40);
		if (row < 0 || row >= 8 || col < 0 || col >= 8) {
			swapAnimating = false;
			boardWidth = 0;
			swapCells[0][0] = -1;
			swapCells[0][1] = -1;
			swapCells[1][0] = -1;
			swapCells[1][1] = -1;
			return;
		}
		if (row < 0 || row >= 8 || col < 0 || col >= 8)
			return;

		GameState cell = cells[row][col];
		// these gem types cannot be selected
		if (cell.ready || cell.gemType == 15
				|| cell.gemType == 30
				|| cell.gemType == 31
				|| cell.gemType == 32
				|| cell.gemType == 33
				|| cell.gemType == 16
				|| cell.gemType == 17) {
			boardWidth = 0;
			swapCells[0][0] = -1;
			swapCells[0][1] = -1;
			swapCells[1][0] = -1;
			swapCells[1][1] = -1;
			return;
		}
		// A first pick needs a gem, so a tap on an empty cell does nothing.
		if (boardWidth == 0) {
			if (cell.gemType < 0)
				return;
			swapCells[0][0] = row;
			swapCells[0][1] = col;
			dialogTime = currentTime;
		} else {
			if (cell.gemType < 0)
				return;
			int prevRow = swapCells[0][0];
			int prevCol = swapCells[0][1];
			// Tapping the picked cell again keeps the selection as it is.
			if (row == prevRow && col == prevCol)
				return;

			boolean isValidMove = false;
			int lowRow = prevRow - 1;
			int highRow = prevRow + 1;
			int lowCol = prevCol - 1;
			int highCol = prevCol + 1;

			// indices 0, 2, 6 and 8 of the 3x3 neighbourhood are the diagonals
			int moveIndex = 0;
			// moveIndex counts through the 3x3 block around the first pick in row order, so it
			// equals 3 * (r - lowRow) + (c - lowCol). The cell one down and one right is index 8
			// and is refused; the cell directly above is index 1.
			for (int r = lowRow; r <= highRow; r++) {
				for (int c = lowCol; c <= highCol; c++) {
					if (c == col && r == row) {
						if (moveIndex == 0 || moveIndex == 2 || moveIndex == 6
								|| moveIndex == 8) {

							swapAnimating = false;
							boardWidth = 0;
							swapCells[0][0] = -1;
							swapCells[0][1] = -1;
							swapCells[1][0] = -1;
							swapCells[1][1] = -1;
							return;
						}
					}
					moveIndex++;
				}
			}

			// Together with the diagonal test, these bounds leave only the four cells that share a
			// side with the first pick.
			if (row == prevRow || row == lowRow || row == highRow) {
				isValidMove = true;
			}
			if (!isValidMove
					|| !(col == prevCol || col == lowCol || col == highCol)) {
				swapAnimating = false;
				boardWidth = 0;
				swapCells[0][0] = -1;
				swapCells[0][1] = -1;
				swapCells[1][0] = -1;
				swapCells[1][1] = -1;
				return;
			}
			swapCells[1][0] = row;
			swapCells[1][1] = col;
		}
		// Counts the picks: 1 after the first tap and 2 after a valid second one.
		boardWidth += 1;
		if (boardWidth == 2) {

			swapAnimating = false;
			boardWidth = 0;
			prevSwapCells[0][0] = swapCells[0][0];
			prevSwapCells[0][1] = swapCells[0][1];
			prevSwapCells[1][0] = swapCells[1][0];
			prevSwapCells[1][1] = swapCells[1][1];
			int row1 = prevSwapCells[0][0];
			int col1 = prevSwapCells[0][1];
			int row2 = prevSwapCells[1][0];
			int col2 = prevSwapCells[1][1];
			if (row1 < 0 || col1 < 0 || row2 < 0 || col2 < 0 || row1 >= 8
					|| col1 >= 8 || row2 >= 8 || col2 >= 8) {
				swapCells[0][0] = -1;
				swapCells[0][1] = -1;
				swapCells[1][0] = -1;
				swapCells[1][1] = -1;
				return;
			}
			// From the next frame drawFrame runs updateSwap, and handleTouch ignores further
			// touches.
			swapAnimating = true;
			// clearCellFlags clears exploding and hinted on every cell, so hint marks disappear
			// once the player moves.
			clearCellFlags();
			lastSoundTime = currentTime;

			GameState cellA = cells[row1][col1];
			// locked makes updateSwap move the cell and keeps drawGrid from caching it during the
			// slide.
			cellA.locked = true;
			GameState cellB = cells[row2][col2];
			cellB.locked = true;
			// incomingType is the type each cell will hold once the swap lands.
			cellA.incomingType = cellB.gemType;
			cellB.incomingType = cellA.gemType;
			cellA.speedX = 2.0f;
			cellB.speedX = 2.0f;
			// Example: A at row 2, column 3 and B at row 2, column 4. A runs from x 120 to 160 and
			// B from 160 to 120, both at y 160.
			cellA.posX = col1 * 40;
			cellA.posY = 80 + 40 * row1;
			cellA.destX = col2 * 40;
			cellA.destY = 80 + 40 * row2;
			cellB.posX = col2 * 40;
			cellB.posY = 80 + 40 * row2;
			cellB.destX = col1 * 40;
			cellB.destY = 80 + 40 * row1;

			// swapAxis 1 marks a horizontal swap and 0 a vertical one. highlighted goes to the cell
			// moving right or down, so in the example above A is highlighted.
			if (row1 == row2) {
				cellA.swapAxis = 1;
				cellB.swapAxis = 1;
				if (cellA.destX > cellA.posX) {
					cellA.highlighted = true;
					cellB.highlighted = false;
				} else {
					cellA.highlighted = false;
					cellB.highlighted = true;
				}
			} else if (col1 == col2) {
				cellA.swapAxis = 0;
				cellB.swapAxis = 0;
				if (cellA.destY > cellA.posY) {
					cellA.highlighted = true;
					cellB.highlighted = false;
				} else {
					cellA.highlighted = false;
					cellB.highlighted = true;
				}
			}
		}

	}

	/**
	 * Adds bonus score based on chain level, doubling for each level above 3.
	 *
	 * @param chainLevel
	 *            current chain level
	 */
	static void addChainScore(int chainLevel) {
		// Adds goalScore times chainLevel, doubled once for each level past 3. With goalScore 100,
		// a level of 3 gives 300, 4 gives 800 and 5 gives 2000. The compound assignment narrows
		// the long back to int.
		long chainBonus = goalScore * chainLevel;
		if (chainLevel >= 3) {
			chainBonus = (long) (chainBonus * Math.pow(2, chainLevel - 3));
		}
		classicScore += chainBonus;
	}

	/**
	 * Turns level progress into a percentage capped at 100 and a bar of 16 segments of 11 px each.
	 * In mode 10 with 45 of 120 gems cleared: 37.5 %, 6 segments, width 66 and texture scale
	 * 0.375. In mode 12 with 5 minutes, bonusLimit 4 and 30 s into the minute: 90 of 300 s, so 30
	 * % and 4 segments.
	 */
	static void updateProgressBar() {
		if (gameMode == 12) {
			// Mode 12 measures elapsed challenge time in seconds against challengeTarget minutes.
			// Other modes use levelClearCount / levelClearTarget as a float division, so a zero levelClearTarget
			// does not throw.
			progressPercent = (challengeTarget - bonusLimit) * 60
					+ ((currentTime - deadlineTime) / 1000.0f);
			progressPercent = progressPercent / (challengeTarget * 60);
		} else
			progressPercent = ((float) levelClearCount / levelClearTarget);
		progressPercent *= 100;
		if (progressPercent > 100) {
			progressPercent = 100;
		}
		progressSegments = (int) (progressPercent * 16.0f / 100.0f);
		diamondBarWidth = 11 * progressSegments;
		diamondBarScale = (float) progressSegments / 16;
		System.out.println(" Width =" + diamondBarWidth + " Segment="
				+ progressSegments + " Percentage" + progressPercent);
		if (diamondBarWidth >= 176) {
			diamondBarWidth = 176;
		}
	}

	/**
	 * Adds (score value * multiplier factor) as score for a move. The score is
	 * doubled in every game mode except mode 12.
	 */
	static void addScore(int bonusAmount) {
		// Example: 9 gems from a bomb with goalScore 300 add 5400 in mode 10. In mode 12, where
		// goalScore is 1, the same bomb adds 9.
		if (gameMode == 12)
			classicScore += bonusAmount * goalScore;
		else
			classicScore += bonusAmount * goalScore * 2;

	}

	/**
	 * Checks whether a valid swap is left on the board; if not, asks the
	 * activity to handle it, otherwise uses up a life and restarts the timer.
	 **/
	static void processMove() {
		// Modes 11 and 12 have no lives, so they return here at once.
		if (gameMode == 11 || gameMode == 12) {
			return;
		}
		// With one life or fewer, or while introFlightActive or bombFlightActive is set, the timer is
		// switched off and nothing else happens.
		if (livesLeft <= 1 || introFlightActive || endFlightActive || bombFlightActive || lineBlastActive) {
			// The hint button is switched off on this path.
			GameRenderer.hintButton.setActive(false);
			return;
		}
		// With hasCascade set, hasValidSwap marks the swap it finds as exploding.
		hasCascade = true;

		clearHints();
		hasPendingMove = hasValidSwap();
		if (!hasPendingMove) {
			timersFrozen = false;
			inputBlocked = true;
			// The activity's handler gets a message whose "decide" key is "moves" and decides what
			// happens next.
			Message completedMsg = AppContext.getActivity().getHandler()
					.obtainMessage();
			messageBundle.putString("decide", "moves");
			completedMsg.setData(messageBundle);
			AppContext.getActivity().getHandler().sendMessage(completedMsg);

			// The bonus window is timeLimit seconds plus one more. timeLimit 30 gives 31000 ms
			// from now.
			timerDeadline = currentTime + timeLimit * 1000 + 1000L;
			// bonusLimit is reset to the full timeLimit, so the HUD shows a full count again.
			bonusLimit = timeLimit;

			hasCascade = false;
			return;
		} else {
			if (hasPendingMove) {
				if (gameMode == 10) {
					if (!timersFrozen) {
						// A life is taken unless timersFrozen is set.
						livesLeft--;
						lastMoveTime = currentTime;
					}
					JewelBoard.saveGame();
				} else if (gameMode == 13 || gameMode == 11
						|| gameMode == 12) {
					JewelBoard.resetSavedGameState();
				}

			}

			if (GameActivity.isMusicEnabled() != true || timersFrozen == true) {

			} else {
				SoundManager.playSound(R.raw.lifeout);
			}
			// onGameEnd switches to the end screen, and the saved game of this mode is marked as
			// finished.
			if (livesLeft <= 0) {
				onGameEnd();
				JewelBoard.resetSavedGameState();
			}
			// The move timer restarts after each life lost.
			timerDeadline = currentTime + timeLimit * 1000 + 1000L;
			bonusLimit = timeLimit;
			hasCascade = false;
		}
	}



    /**************************************************************************
     *  CONSTANTS AND GAME STATE
     **************************************************************************/
    public static final int BOARD_SIZE = 8;
    /**
     * Ready cells cleared in the level, counted by clearMatches. The end screen lists it alongside
     * bonusCoins, bonusStars and bonusGems.
     */
    public static int bonusCount;
    /**
     * 0 while playing. onGameEnd sets it to 2, and submitPlayerName requires that value.
     */
    public static int endPhase;
    public static long elapsedAtPause;
    /**
     * 0 for a row line blast, whose sweep moves left, and 1 for a column blast, whose sweep moves
     * down.
     */
    public static int bonusFactor;
    public static boolean isPaused2;
    /**
     * Eight unit vectors, one for each particle of a burst, filled by initGame.
     */
    static float[][] particleDirections;
    public static int achievementCount;
    public static boolean isRunning;
    /**
     * Running totals of the bonus counters, carried across levels and saved with the game.
     */
    public static int bonusTotalA;
    public static int bonusTotalB;
    public static int bonusTotalC;
    public static int bonusTotalD;
    public static long lastAnimTime3;
    public static int blockRow;
    public static int blockCol;
    /**
     * Frame of the bomb wand, from 0 to 16; clearMatches resets it when a bomb fires.
     */
    public static float wandPhase;
    /**
     * Editor for gameStatePrefs. saveGame, resetSavedGameState and startNewGame write through it.
     */
    static SharedPreferences.Editor gameStateEditor;
    /**
     * hintLevel and minorVersion are sent, together with hudX, as version fields of the online
     * score.
     */
    private static int hintLevel;
    public static int bestChainSaved;
    private static int minorVersion;
    public static int bonusStars;
    static int[][] boardLayout;
    public static float effectAlpha2;
    static int[][] themeGemTypes;
    /**
     * Gem types for the current level, one per colour slot. Weighted picks index it by weight
     * slot, and collapseColumns by a value below colorCount.
     */
    static int[] levelGemTypes;
    /**
     * findFirstSwap uses this as scratch space and overwrites two entries on every trial swap.
     */
    public static int[][] boardState;
    public static int bonusToCount;

    /**
     * cells, cellsBackup, themeGemTypes, themeGemCounts and levelSettings are written into here, not
     * allocated. They must already hold at least 8x8, 8x8, 9x13, 9 and 15 slots, or this throws.
     */
    public static void initGame() {
        // The pool is allocated on every call to initGame.
        particles = new ColorTint[particleCount];
        particleDirections = (float[][]) Array.newInstance(float.class, 8, 2);
        bonusActive = false;
        for (int i = 0; i < particleCount; i++) {
            particles[i] = new ColorTint();
        }
        // Opens two private preference files: "gameStatePref" for saved games and "scorePref" for
        // the top-ten lists and the player name.
        gameStateEditor = (gameStatePrefs = AppContext.getContext().getSharedPreferences(
                "gameStatePref", Context.MODE_PRIVATE)).edit();
        scoreEditor = (scorePrefs = AppContext.getContext().getSharedPreferences(
                "scorePref", Context.MODE_PRIVATE)).edit();
        // Starts on the play screen in mode 10 until setMode or a level setup changes that.
        screenState = 2;
        gameMode = 10;


        random = new Random();
        messageBundle = new Bundle();

        // Each cell of both grids gets its own GameState, so the two grids never share objects.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                cells[y][x] = new GameState();
                cellsBackup[y][x] = new GameState();

            }
        }

        // Only the first themeGemCounts[t] entries of each row are drawn from. With counts of 8,
        // that is entries 0 to 7, which hold eight different types from 0 to 14 in every row, so a
        // level can use up to 8 colours.
        themeGemTypes[0][0] = 0;
        themeGemTypes[0][1] = 1;
        themeGemTypes[0][2] = 2;
        themeGemTypes[0][3] = 5;
        themeGemTypes[0][4] = 7;
        themeGemTypes[0][5] = 8;
        themeGemTypes[0][6] = 10;
        themeGemTypes[0][7] = 13;
        themeGemTypes[0][8] = 9;
        themeGemTypes[0][9] = 3;
        themeGemTypes[0][10] = 3;
        themeGemTypes[0][11] = 0;
        themeGemTypes[0][12] = -1;
        themeGemTypes[1][0] = 3;
        themeGemTypes[1][1] = 1;
        themeGemTypes[1][2] = 2;
        themeGemTypes[1][3] = 7;
        themeGemTypes[1][4] = 5;
        themeGemTypes[1][5] = 8;
        themeGemTypes[1][6] = 12;
        themeGemTypes[1][7] = 10;
        themeGemTypes[1][8] = 9;
        themeGemTypes[1][9] = 3;
        themeGemTypes[1][10] = 3;
        themeGemTypes[1][11] = 0;
        themeGemTypes[1][12] = -1;

        themeGemTypes[2][0] = 3;
        themeGemTypes[2][1] = 5;
        themeGemTypes[2][2] = 2;
        themeGemTypes[2][3] = 4;
        themeGemTypes[2][4] = 6;
        themeGemTypes[2][5] = 8;
        themeGemTypes[2][6] = 12;
        themeGemTypes[2][7] = 14;
        themeGemTypes[2][8] = 7;
        themeGemTypes[2][9] = 0;
        themeGemTypes[2][10] = 0;
        themeGemTypes[2][11] = 2;
        themeGemTypes[2][12] = -1;

        themeGemTypes[3][0] = 3;
        themeGemTypes[3][1] = 11;
        themeGemTypes[3][2] = 2;
        themeGemTypes[3][3] = 6;
        themeGemTypes[3][4] = 4;
        themeGemTypes[3][5] = 7;
        themeGemTypes[3][6] = 9;
        themeGemTypes[3][7] = 13;
        themeGemTypes[3][8] = 9;
        themeGemTypes[3][9] = 11;
        themeGemTypes[3][10] = 11;
        themeGemTypes[3][11] = 0;
        themeGemTypes[3][12] = -1;

        themeGemTypes[4][0] = 0;
        themeGemTypes[4][1] = 3;
        themeGemTypes[4][2] = 6;
        themeGemTypes[4][3] = 1;
        themeGemTypes[4][4] = 4;
        themeGemTypes[4][5] = 5;
        themeGemTypes[4][6] = 2;
        themeGemTypes[4][7] = 13;
        themeGemTypes[4][8] = 12;
        themeGemTypes[4][9] = 3;
        themeGemTypes[4][10] = 3;
        themeGemTypes[4][11] = 0;
        themeGemTypes[4][12] = -1;

        themeGemTypes[5][0] = 0;
        themeGemTypes[5][1] = 2;
        themeGemTypes[5][2] = 1;
        themeGemTypes[5][3] = 9;
        themeGemTypes[5][4] = 7;
        themeGemTypes[5][5] = 6;
        themeGemTypes[5][6] = 5;
        themeGemTypes[5][7] = 14;
        themeGemTypes[5][8] = 9;
        themeGemTypes[5][9] = 3;
        themeGemTypes[5][10] = 3;
        themeGemTypes[5][11] = 0;
        themeGemTypes[5][12] = -1;

        themeGemTypes[6][0] = 1;
        themeGemTypes[6][1] = 0;
        themeGemTypes[6][2] = 6;
        themeGemTypes[6][3] = 4;
        themeGemTypes[6][4] = 7;
        themeGemTypes[6][5] = 9;
        themeGemTypes[6][6] = 11;
        themeGemTypes[6][7] = 12;
        themeGemTypes[6][8] = 9;
        themeGemTypes[6][9] = 0;
        themeGemTypes[6][10] = 0;
        themeGemTypes[6][11] = 3;
        themeGemTypes[6][12] = -1;

        themeGemTypes[7][0] = 0;
        themeGemTypes[7][1] = 1;
        themeGemTypes[7][2] = 4;
        themeGemTypes[7][3] = 5;
        themeGemTypes[7][4] = 7;
        themeGemTypes[7][5] = 8;
        themeGemTypes[7][6] = 10;
        themeGemTypes[7][7] = 13;
        themeGemTypes[7][8] = 9;
        themeGemTypes[7][9] = 3;
        themeGemTypes[7][10] = 0;
        themeGemTypes[7][11] = 3;
        themeGemTypes[7][12] = -1;
        themeGemTypes[8][0] = 1;
        themeGemTypes[8][1] = 2;
        themeGemTypes[8][2] = 3;
        themeGemTypes[8][3] = 4;
        themeGemTypes[8][4] = 10;
        themeGemTypes[8][5] = 11;
        themeGemTypes[8][6] = 12;
        themeGemTypes[8][7] = 13;
        themeGemTypes[8][8] = 5;
        themeGemTypes[8][9] = 0;
        themeGemTypes[8][10] = 0;
        themeGemTypes[8][11] = 3;
        themeGemTypes[8][12] = -1;

        themeGemCounts[0] = 8;
        themeGemCounts[1] = 8;
        themeGemCounts[2] = 8;
        themeGemCounts[3] = 8;
        themeGemCounts[4] = 8;
        themeGemCounts[5] = 8;
        themeGemCounts[6] = 8;
        themeGemCounts[7] = 8;
        themeGemCounts[8] = 8;


        // Entries 0 through 14 are filled, so currentLevel must stay in 0..14 wherever
        // levelSettings[currentLevel] is read.
        levelSettings[0] = new Effect(20, 6, 3, 2, 1, 2);
        // The eight weights sum to 100 in every entry. This matches the 0 to 99 draw in
        // shuffleBoard and dropAndRefill, so for a non-negative draw a weighted pick stops within
        // the first eight slots.
        levelSettings[0].setWeights(25, 20, 17, 15, 13, 10, 0, 0);

        levelSettings[1] = new Effect(20, 6, 2, 3, 1, 2);
        levelSettings[1].setWeights(22, 19, 18, 15, 13, 13, 0, 0);

        levelSettings[2] = new Effect(20, 7, 2, 2, 1, 2);
        levelSettings[2].setWeights(20, 19, 17, 16, 12, 10, 6, 0);

        levelSettings[3] = new Effect(18, 7, 2, 2, 1, 2);
        levelSettings[3].setWeights(19, 17, 16, 14, 12, 12, 10, 0);

        levelSettings[4] = new Effect(18, 8, 2, 2, 2, 2);
        levelSettings[4].setWeights(18, 17, 16, 13, 12, 10, 7, 7);

        levelSettings[5] = new Effect(15, 8, 2, 2, 2, 2);
        levelSettings[5].setWeights(17, 16, 14, 13, 12, 11, 9, 8);

        levelSettings[6] = new Effect(15, 8, 2, 2, 2, 2);
        levelSettings[6].setWeights(17, 16, 13, 12, 12, 11, 10, 9);

        levelSettings[7] = new Effect(13, 8, 2, 2, 2, 2);
        levelSettings[7].setWeights(17, 16, 13, 12, 12, 11, 10, 9);

        levelSettings[8] = new Effect(13, 8, 3, 2, 2, 2);
        levelSettings[8].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        levelSettings[9] = new Effect(11, 8, 3, 2, 2, 2);
        levelSettings[9].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        levelSettings[10] = new Effect(9, 8, 3, 2, 2, 2);
        levelSettings[10].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        levelSettings[11] = new Effect(9, 8, 3, 2, 2, 2);
        levelSettings[11].setWeights(17, 16, 13, 12, 12, 11, 10, 9);

        levelSettings[12] = new Effect(8, 8, 3, 2, 2, 2);
        levelSettings[12].setWeights(17, 16, 13, 12, 12, 11, 10, 9);

        levelSettings[13] = new Effect(6, 8, 3, 2, 2, 2);
        levelSettings[13].setWeights(17, 16, 13, 12, 12, 11, 10, 9);
        levelSettings[14] = new Effect(5, 8, 3, 2, 2, 2);
        levelSettings[14].setWeights(17, 16, 13, 12, 12, 11, 10, 9);


// Deactivate all particles initially
        for (int i = 0; i < particleCount; i++) {
            particles[i].enabled = false;
        }

// Pre-calculate unit direction vectors
        particleDirections[0][0] = -0.5f;
        particleDirections[0][1] = -0.866f;         // 240 degrees
        particleDirections[1][0] = -0.866f;
        particleDirections[1][1] = -0.5f;       // 210 degrees
        particleDirections[2][0] = -0.866f;
        particleDirections[2][1] = 0.5f;       // 150 degrees
        particleDirections[3][0] = -0.5f;
        particleDirections[3][1] = 0.866f;         // 120 degrees
        particleDirections[4][0] = 0.5f;
        particleDirections[4][1] = -0.866f;         // 300 degrees
        particleDirections[5][0] = 0.866f;
        particleDirections[5][1] = -0.5f;       // 330 degrees
        particleDirections[6][0] = 0.866f;
        particleDirections[6][1] = 0.5f;       // 30 degrees
        particleDirections[7][0] = 0.5f;
        particleDirections[7][1] = 0.866f;     // 60 degrees

        // Starting values. resetLevel and the level setup reset most of them again before play.
        classicScore = 0;
        challengeTarget = 0;
        level = 0;
        livesLeft = 3;
        goalScore = 100;
        isPaused = false;
        gemsFalling = false;
        isGameWon = false;
        isRunning = false;
        deadlineResetPending = true;
        hasPendingMove = false;
        hasCascade = false;
        boardRefresh = false;
        hintLevel = 1;
        minorVersion = 1;
        hudX = 0;
        onlineUpdateEnabled = true;
        tutorialStep = 0;
        hasSwapped = false;
        hasStripeJewel = false;
        hasLightningSpawn = false;
        hasBonusJewel = false;
        boardReady = true;
        isAnimating = false;
        inputBlocked = false;
        swapAnimating = false;
        boardDirty = false;
        bombFlightActive = false;
        lineBlastActive = false;
        introFlightActive = false;
        autoClear = false;
        wandPhase = 0;
        dragOffset = 0;
        animFrame2 = 0;
        levelClearCount = 0;
        levelClearTarget = 100;
        diamondBarWidth = 0;
        timeLimit = 30;
        bonusLimit = 30;
        endPhase = 0;
        floatingText = "";
        extraMoves = 0;
        boardTop = 80;
        boardWidth = 0;
        lastMoveTime = 0;
        colorSet = 0;
        levelScore = 0;
        elapsedAtPause = 0;
        secondsPlayed = 0;
        lastHintTime = 0;
        lastAnimTime3 = 0;
        animFrame = 0;
        cascadeCount = 0;
        // The first update moves this deadline ahead, because deadlineResetPending is set.
        timerDeadline = System.currentTimeMillis();

    }

    /**
     * Resets per-level state and then hands off to startLevel or startNewGame. The resets happen
     * first, so either path begins from these values. Unlike initGame, this leaves goalScore,
     * cascadeCount, lineBlastActive, introFlightActive and the move, hint and animation timers as they were.
     */
    public static void resetLevel(boolean loadSaved) {
        animFrame = 0;
        // onlineUpdateEnabled follows the online update setting on every reset, not just the first one.
        if (GameActivity.isOnlineUpdateEnabled()) {
            onlineUpdateEnabled = true;
        } else {
            onlineUpdateEnabled = false;
        }
        // In plain mode tutorialStep is 1, and dropAndRefill and collapseColumns then spawn no
        // special gems.
        if (GameActivity.isPlainModeEnabled()) {

            tutorialStep = 1;
        } else {
            tutorialStep = 0;
        }


        // A default. Level setup replaces it from levelSettings whenever level is at least 1.
        colorCount = 5;

        classicScore = 0;
        achievementCount = 0;
        level = 0;
        livesLeft = 3;

        isPaused = false;
        gemsFalling = false;
        isGameWon = false;
        isRunning = false;
        deadlineResetPending = true;
        swapAnimating = false;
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
        inputBlocked = false;
        boardDirty = false;
        bonusActive = false;
        bombFlightActive = false;
        autoClear = false;
        // A full minute for the mode-12 clock, until a save or updateTimers sets it.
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

        wandPhase = 0;
        animFrame2 = 0;
        levelClearCount = 0;
        levelClearTarget = 100;
        diamondBarWidth = 0;
        timeLimit = 30;
        bonusLimit = 30;
        endPhase = 0;
        levelScore = 0;
        extraMoves = 0;
        boardTop = 80;
        boardWidth = 0;
        lastSpinTime = 0;
        colorSet = 0;
        isPaused2 = false;
        timerDeadline = System.currentTimeMillis();


        if (loadSaved) {

            startLevel();
        } else {
            startNewGame();
        }

    }

    /**
     * Fills every cell by weighted draw, then rerolls until hasMatchOnBoard() returns false. The
     * loop has no iteration cap.
     */
    static void shuffleBoard() {
        // hasCascade is cleared so that the hasValidSwap calls below mark no cells as exploding.
        hasCascade = false;
        for (int i = 0; i < BOARD_SIZE; i++) {

            for (int j = 0; j < BOARD_SIZE; j++) {

                // Weighted pick: running sums of the 8 weights are compared against a draw of
                // 0..99. Example: with weights 30, 30, 40 and a draw of 45, the sums are 30 and
                // then 60, which is over 45, so var = 1 and levelGemTypes[1] is used. If all 8
                // weights together do not exceed the draw, the loop ends with var = 8, so
                // levelGemTypes then needs a ninth slot.
                int tempNum = nextRandom() % 100;
                int var = 0;
                int rangeSum = 0;
                for (var = 0; var < 8; var++) {

                    rangeSum += levelSettings[currentLevel].weights[var];
                    if (rangeSum > tempNum) {
                        break;
                    }


                }


                cells[i][j].gemType = levelGemTypes[var];
                // Set from the grid position. Example: row 2, column 3 gets posX 120 and posY 80
                // + 80 = 160.
                cells[i][j].posX = j * 40;
                cells[i][j].posY = 80 + (i * 40);

            }
        }
        // Rerolling one jewel can build a new run or break an earlier fix. The whole pass
        // therefore repeats until hasMatchOnBoard() turns false.
        while (hasMatchOnBoard()) {
            // Replace the third jewel of any horizontal run of three
            for (int i = 0; i < BOARD_SIZE; i++) {

                // j stops at 5 so that j + 2 stays on the board. Only the third cell of a run is
                // redrawn; the new draw can still match, which the outer while loop catches.
                for (int j = 0; j < BOARD_SIZE - 2; j++) {
                    if (cells[i][j].gemType == cells[i][j + 1].gemType) {
                        int index4 = j + 2;
                        if (cells[i][j].gemType == cells[i][index4].gemType) {


                            int tempNum = nextRandom() % 100;
                            int var = 0;
                            int rangeSum = 0;
                            for (var = 0; var < 8; var++) {

                                rangeSum += levelSettings[currentLevel].weights[var];
                                if (rangeSum > tempNum) {
                                    break;
                                }


                            }
                            cells[i][index4].gemType = levelGemTypes[var];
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

                                rangeSum += levelSettings[currentLevel].weights[var];
                                if (rangeSum > tempNum) {
                                    break;
                                }


                            }
                            cells[index4][j].gemType = levelGemTypes[var];
                        }
                    }

                }
            }


            // If no swap remains, the whole board is redrawn, posX and posY included, and the
            // while condition is checked again.
            if (!hasValidSwap()) {

                for (int i = 0; i < BOARD_SIZE; i++) {

                    for (int j = 0; j < BOARD_SIZE; j++) {


                        int tempNum = nextRandom() % 100;
                        int var = 0;
                        int rangeSum = 0;
                        for (var = 0; var < 8; var++) {

                            rangeSum += levelSettings[currentLevel].weights[var];
                            if (rangeSum > tempNum) {
                                break;
                            }


                        }


                        cells[i][j].gemType = levelGemTypes[var];
                        cells[i][j].posX = j * 40;
                        cells[i][j].posY = 80 + (i * 40);

                    }
                }

            }
        }
    }

    /**
     * Looks in cellsBackup for the first swap that gives a run, trying each cell in row order with
     * its left, right, upper and lower neighbour. Each trial copies the types into boardState,
     * empties the moving cell and puts its type into the neighbour, then asks hasMatchAt about the
     * neighbour's row and column. The neighbour's own type is not moved back. The first success is
     * stored in hintRow/hintCol and blockRow/blockCol, and generateBoard uses the result to decide
     * whether the refilled board needs another try.
     */
    static boolean findFirstSwap() {
        hintRow = -1;
        hintCol = -1;
        blockRow = -1;
        blockCol = -1;
        for (int row = 0; row < BOARD_SIZE; row++) {

            for (int col = 0; col < BOARD_SIZE; col++) {

                // Restores boardState from cellsBackup before each trial, so no trial sees changes
                // left by the one before.
                saveTypesFromSecondGrid();
                int movedType = cellsBackup[row][col].gemType;
                int other = col - 1;
                if (other >= 0 && other < BOARD_SIZE) {

                    // Neither cell may be special or ready.
                    if (cellsBackup[row][other].gemType != 15 && cellsBackup[row][other].gemType != 30 && cellsBackup[row][other].gemType != 31 && cellsBackup[row][other].gemType != 32 && cellsBackup[row][other].gemType != 33 && cellsBackup[row][other].gemType != 16 && cellsBackup[row][other].gemType != 17 && movedType != 15 && movedType != 30 && movedType != 31 && movedType != 32 && movedType != 33 && movedType != 16 && movedType != 17 && !cellsBackup[row][col].ready && !cellsBackup[row][other].ready) {
                        boardState[row][col] = -1;
                        boardState[row][other] = movedType;

                        if (hasMatchAt(row, other)) {

                            hintRow = row;
                            hintCol = col;
                            blockRow = row;
                            blockCol = other;

                            int gemType = cellsBackup[row][col].gemType;
                            // Type 15 is already rejected above, so only types 0..14 reach
                            // flagCellsOfType, and only when autoClear is set.
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                flagCellsOfType(gemType);
                            }
                            return true;

                        }
                    }
                }
                // The right-hand trial starts again from a fresh copy.
                saveTypesFromSecondGrid();
                other = col + 1;
                if (other >= 0 && other < BOARD_SIZE) {


                    if (cellsBackup[row][other].gemType != 15 && cellsBackup[row][other].gemType != 30 && cellsBackup[row][other].gemType != 31 && cellsBackup[row][other].gemType != 32 && cellsBackup[row][other].gemType != 33 && cellsBackup[row][other].gemType != 16 && cellsBackup[row][other].gemType != 17 && movedType != 15 && movedType != 30 && movedType != 31 && movedType != 32 && movedType != 33 && movedType != 16 && movedType != 17 && !cellsBackup[row][col].ready && !cellsBackup[row][other].ready) {
                        boardState[row][col] = -1;
                        boardState[row][other] = movedType;
                        if (hasMatchAt(row, other) && other >= 0 && other < BOARD_SIZE) {

                            hintRow = row;
                            hintCol = col;
                            blockRow = row;
                            blockCol = other;
                            int gemType = cellsBackup[row][col].gemType;
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                flagCellsOfType(gemType);
                            }
                            return true;
                        }
                    }
                }
                saveTypesFromSecondGrid();
                // Vertical trials use other as a row index, so the match is checked at (other, col).
                other = row - 1;

                if (other >= 0 && other < BOARD_SIZE) {
                    if (cellsBackup[other][col].gemType != 15 && cellsBackup[other][col].gemType != 30 && cellsBackup[other][col].gemType != 31 && cellsBackup[other][col].gemType != 32 && cellsBackup[other][col].gemType != 33 && cellsBackup[other][col].gemType != 16 && cellsBackup[other][col].gemType != 17 && movedType != 15 && movedType != 30 && movedType != 31 && movedType != 32 && movedType != 33 && movedType != 16 && movedType != 17 && !cellsBackup[row][col].ready && !cellsBackup[other][col].ready) {


                        boardState[row][col] = -1;
                        boardState[other][col] = movedType;
                        if (hasMatchAt(other, col) && other >= 0 && other < BOARD_SIZE) {
                            hintRow = row;
                            hintCol = col;
                            blockRow = other;
                            blockCol = col;
                            int gemType = cellsBackup[row][col].gemType;
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                flagCellsOfType(gemType);
                            }
                            return true;
                        }
                    }
                }
                saveTypesFromSecondGrid();
                other = row + 1;

                if (other >= 0 && other < BOARD_SIZE) {
                    if (cellsBackup[other][col].gemType != 15 && cellsBackup[other][col].gemType != 30 && cellsBackup[other][col].gemType != 31 && cellsBackup[other][col].gemType != 32 && cellsBackup[other][col].gemType != 33 && cellsBackup[other][col].gemType != 16 && cellsBackup[other][col].gemType != 17 && movedType != 15 && movedType != 30 && movedType != 31 && movedType != 32 && movedType != 33 && movedType != 16 && movedType != 17 && !cellsBackup[row][col].ready && !cellsBackup[other][col].ready) {


                        boardState[row][col] = -1;
                        boardState[other][col] = movedType;
                        if (hasMatchAt(other, col) && other >= 0 && other < BOARD_SIZE) {
                            hintRow = row;
                            hintCol = col;
                            blockRow = other;
                            blockCol = col;

                            int gemType = cellsBackup[row][col].gemType;
                            if (gemType >= 0 && gemType < 16 && autoClear) {
                                flagCellsOfType(gemType);
                            }
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }

    public static int moveCount;
    public static long timerStartTime;
    public static boolean gameStarted;
    public static boolean touchEnabled;
    public static boolean gameOverShown;
    static int swapRow;
    static int swapCol;
    public static long gameStartTime;
    public static float animAngle;
    static GameState[][] nextCells;
    static Sprite[] sprites;
    static int boardRows;
    public static int boardCols;
    public static int offsetX;
    public static int offsetY;
    public static int bonusScore;
    static int[] typeCounts;
    static int animStep;
    public static int[][] savedBoard;

    // Looks for a swap with a neighbour that makes a match; tile types 15, 16, 17 and 30-33 cannot be swapped.
    static boolean hasValidSwap() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                cells[i][j].exploding = false;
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
                        if (hasMatchAt(i, neighbor)) {
                            // Marking happens only during processMove or update's checks, never
                            // during shuffleBoard, which clears hasCascade.
                            if (hasCascade && !timersFrozen) {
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
                            if (hasCascade && !timersFrozen) {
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
                            if (hasCascade && !timersFrozen) {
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
                            if (hasCascade && !timersFrozen) {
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
        // Clears every hinted mark first, so at most one cell is hinted after this call.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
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
                        // hasMatchAtStrict accepts only lines that contain a special gem, so only
                        // swaps that would set one off are hinted.
                        if (hasMatchAtStrict(i, neighbor)) {
                            hintDirection = 0;
                            // Only the moving cell is marked. drawHintArrows draws the arrow
                            // beside it, pointing toward the neighbour.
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
        // Mode 11 ranks levelScore instead, as assigned below.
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
                // For a time target other than 5, 10 or 30, and for a mode without a table, key
                // stays null. String concatenation then turns it into the text "null" inside the
                // lookup keys.
                key = null;
            }
        } else if (mode == 11) {
            score = levelScore;
            key = "fruited2v1.0.0_sp";
        } else {
            key = null;
        }
        for (int i = 0; i < 10; i++) {
            // Scores are compared with >, so a tie ranks below the stored score. With 900, 700 and
            // 500 stored, both 700 and 600 get rank 3.
            if (score > scorePrefs.getLong(key + "score" + i, 0L)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Plays the looping frame animation of gems whose animating flag is set, for cells that are
     * not ready and have a type below 16 other than 15. A gem loops for 9000 ms after
     * shakeStartTime and may finish a frame between 0 and 6 until 12000 ms. After that, every gem
     * of its type stops and every type-15 gem starts animating. The method ends by drawing type-15
     * gems through animateBonusCells.
     */
    static void animateCells2() {
        // Frames advance at 8 per second: 50 ms since the last frame adds 0.4 to frame.
        float dist = (currentTime - frameStartTime) / 1000.0F * 8.0F;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                GameState gem = cells[i][j];
                if (!gem.ready) {
                    int type = gem.gemType;
                    if (type < 16 && gem.animating && type != 15) {
                        animating = true;
                        long now = currentTime;
                        double started = gem.shakeStartTime;
                        // shakeStartTime serves as the animation's start time. For the first 9000 ms
                        // after it the gem loops freely.
                        if (now - started <= 9000.0) {
                            float frame = gem.frame;
                            if (frame >= -1.0F) {
                                int frames = gem.frameCount;
                                if (frame < frames - 1) {
                                    // A frame of -1 marks an animation that has not started; it
                                    // becomes 0 on first use.
                                    if (frame == -1.0F) {
                                        gem.frame = 0.0F;
                                    }
                                    float current = gem.frame;
                                    if (current >= 0.0F) {
                                        // Frames 0 to 6 are drawn. With frameCount 8, the frame
                                        // wraps to 0 once it reaches 7.
                                        frames--;
                                        if (current < frames) {
                                            gem.frameCount = 8;
                                            // A frame of 3.4 draws u from 0.375 to 0.5.
                                            float uStart = (float) (int) current / 8;
                                            float uEnd = 1.0F / 8 + uStart;
                                            if (uEnd > 1.0F) {
                                                uStart = 0.0F;
                                                uEnd = 1.0F;
                                            }
                                            if (type >= 0 && type <= 16) {
                                                drawBoardSprite(type, gem.posX + -1.0F, gem.posY + 1.0F, 40.0F, 40.0F, uStart, 0.0F, uEnd, 1.0F);
                                            }
                                        }
                                    }
                                }
                            }
                            float next = gem.frame + dist;
                            gem.frame = next;
                            gem.frameTime = currentTime;
                            if (next >= gem.frameCount - 1 || next < 0.0F) {
                                gem.frame = 0.0F;
                            }
                        } else {
                            // Between 9 and 12 seconds a running animation is allowed to finish
                            if (now - started <= 12000.0) {
                                float frame = gem.frame;
                                if (frame <= 6.0F && frame > 0.0F) {
                                    animating = true;
                                    if (frame >= -1.0F) {
                                        int frames = gem.frameCount;
                                        if (frame < frames - 1) {
                                            if (frame == -1.0F) {
                                                gem.frame = 0.0F;
                                            }
                                            float current = gem.frame;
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
                                                        drawBoardSprite(type, gem.posX + -1.0F, gem.posY + 1.0F, 40.0F, 40.0F, uStart, 0.0F,
                                                                uEnd, 1.0F);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    float next = gem.frame + dist;
                                    gem.frame = next;
                                    gem.frameTime = currentTime;
                                    if (next >= gem.frameCount - 1 || next < 0.0F) {
                                        gem.frame = 0.0F;
                                    }
                                    continue;
                                }
                            }
                            // Stop the animation on every gem of this type and restart it on type 15
                            animating = false;
                            gem.animating = false;
                            // Stopping also redraws frame 0 for every other cell of the same type
                            // in this pass.
                            for (int row = 0; row < 8; row++) {
                                for (int col = 0; col < 8; col++) {
                                    GameState other = cells[row][col];
                                    int otherType = other.gemType;
                                    if (otherType == type) {
                                        other.animating = false;
                                        other.frame = 0.0F;
                                        int otherFrames = other.frameCount;
                                        float uStart = 0.0F / otherFrames;
                                        float uEnd = uStart + 1.0F / otherFrames;
                                        if (otherType != -1) {
                                            drawBoardSprite(otherType, other.posX + -1.0F, other.posY + 1.0F, 40.0F, 40.0F, uStart, 0.0F,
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

    /**
     * Runs the intro flight each frame. Every falling cell's centre (offsetX, offsetY) moves from
     * the screen centre toward its home centre (destX, destY) and grows from 0 to 40 px along a
     * cosine curve, and every cell is drawn whether falling or not. When the intro flag is set and
     * no cell was falling, every cell is reset to rest at home, and the game is saved in modes 10
     * to 13.
     */
    static void updateBoard() {
        // 3.5 px per 20 ms, capped at 10 px, so frames longer than about 57 ms move no further.
        float increment = (currentTime - frameStartTime) / 20.0F * 3.5F;
        if (increment > 10.0) {
            increment = 10.0F;
        }
        for (int i = 0; i < particleCount; i++) {
            // Every enabled particle is switched off each frame.
            ColorTint particle = particles[i];
            if (particle.enabled) {
                particle.enabled = false;
            }
        }
        boolean allSettled = true;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState gem = cells[row][col];
                if (gem.falling) {
                    float startX = gem.destX;
                    float startY = gem.destY;
                    float endX = gem.posX;
                    float endY = gem.posY;
                    float dx = endX - startX;
                    float dy = endY - startY;
                    // total is the full distance from posX, posY (the start of the flight) to the
                    // home centre, and stays fixed for the whole flight.
                    float total = (float) Math.sqrt(dx * dx + dy * dy);
                    GameState moving = cells[row][col];
                    float fromX = moving.destX;
                    float stepX = fromX - moving.posX;
                    float fromY = moving.destY;
                    float stepY = fromY - moving.posY;
                    // The offset steps by increment pixels along the line joining (destX, destY)
                    // and (posX, posY).
                    float x = moving.offsetX += stepX / total * increment;
                    float y = moving.offsetY += stepY / total * increment;
                    float movedX = x - fromX;
                    float movedY = y - fromY;
                    // moved is the gap still left to the home centre, so flightDistance minus it
                    // is the distance already covered.
                    float moved = (float) Math.sqrt(movedX * movedX + movedY * movedY);
                    float remaining = cells[row][col].flightDistance - moved;
                    // Size is 40 * cos(90° * gap / total): 0 at the start and 40 on arrival. A
                    // cell flying from (160, 240) to (20, 100) has a total of 198 and is about 28
                    // px at the halfway point.
                    float size = (float) Math.cos(moved * 90.0F / total * 3.14F / 180.0F) * 40.0F;
                    if (size > 40.0F) {
                        size = 40.0F;
                    }
                    GameState sized = cells[row][col];
                    sized.drawSize = (int) size;
                    float target = sized.flightDistance;
                    // Falling ends once remaining lies within 5 of flightDistance or drops below 0, and
                    // full size 40 is then restored.
                    if (remaining >= target - 5.0F && remaining <= target + 5.0F || remaining < 0.0F) {
                        sized.drawSize = 40.0F;
                        sized.falling = false;
                    }
                    // Cleared even on the landing frame, so the reset below runs one frame after
                    // the last cell lands.
                    allSettled = false;
                }
                GameState drawn = cells[row][col];
                int type = drawn.gemType;
                // The offset is the tile's centre. The 40-pixel tile is drawn 20 back on each axis
                // at size drawSize.
                float drawX = drawn.offsetX - 20.0F;
                float drawY = drawn.offsetY - 20.0F;
                float size = drawn.drawSize;
                // drawTile skips empty cells; drawSize may still be 0 early in the flight.
                drawTile(type, drawX, drawY, size, size);
            }
        }
        if (currentTime - startTime > 0.001) {
            startTime = System.currentTimeMillis();
        }
        // Once every gem has landed, a pending new board is set up
        if (introFlightActive && allSettled) {
            introFlightActive = false;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    cells[row][col].ready = false;
                    int next = nextRandom() % 7;
                    GameState gem = cells[row][col];
                    // countdown becomes 2 to 8 for non-negative draws.
                    gem.countdown = next + 2;
                    gem.locked = false;
                    gem.destX = 0.0F;
                    gem.destY = 0.0F;
                    gem.posX = col * 40;
                    gem.posY = row * 40 + 80;
                    gem.incomingType = 0;
                    gem.previousType = 0;
                    gem.matched = false;
                    gem.animating = false;
                    gem.score = 0;
                    // A frame of -1 marks the gem animation as not started, as animateCells2
                    // expects.
                    gem.frame = -1.0F;
                    gem.swapping = false;
                    gem.frameCount = 8;
                    gem.frameTime = 0.0;
                    gem.row = 0;
                    gem.exploding = false;
                    gem.hinted = false;
                    gem.falling = false;
                    gem.selected = false;
                }
            }
            int mode = gameMode;
            // Modes 10, 11 and 12 save. Mode 13 saves and zeroes bonusLimit. Any other mode saves
            // nothing.
            if (mode != 10 && mode != 12 && mode != 11) {
                if (mode == 13) {
                    saveGame();
                    bonusLimit = 0;
                }
            } else {
                saveGame();
            }
        }
        // Holding deadlineTime and endTime at the current time keeps the timers of modes 11 to 13
        // at zero until the intro ends.
        deadlineTime = endTime = currentTime;
    }

    public static int moveLimit;
    public static int scoreTarget;
    public static int timeBonus;
    public static long flashStart;
    public static long lastUpdateTime;
    public static int frameCounter;
    public static boolean lineBlastSoundPending;
    public static int stage;
    public static boolean gameOver3;
    public static boolean soundPlayed;
    public static float barX;
    public static int bonusMultiplier;
    public static float barY;
    public static int rowCount;
    static int effectType;
    static int[][] gemGrid;
    public static float scaleFactor;
    public static int boardWidth2;
    public static int bestScore;
    static int[][] matchGrid;
    public static int[][] levelData;
    public static int lastFlashedType;
    public static boolean animatingPhase;

    /**
     * Draws the wand effect and the gems flying off the board. wandPhase is the wand frame,
     * 0–16: it holds at 7 while the gems fly, then runs on to 16. The round ends once it reaches
     * 15 with no gem still in flight.
     */
    static void updateGemMotion() {
        final long now = currentTime;
        float elapsed = (float)(now - frameStartTime);
        float a = wandPhase;

        boolean done = true;
        if (a <= 16f)
        {
            // The wand frame a picks the column: u = a / 8, one eighth wide.
            float u = a/8f;
            float uNext = u + 1f/8f;
            float vTop;
            float vBottom;

            // The wand sound plays on frame 1.
            if (wandPhase==1){
                if(GameActivity.isMusicEnabled())
                    if(GameActivity.isSoundEnabled())
                      SoundManager.playSound(R.raw.magic6);
            }
            if (wandPhase>=7&&!isRated) {
                wandPhase=7;
                animatingPhase =true;
                isRated =true;
            }
            if (wandPhase>=7 && !animatingPhase)
            {
                u = (wandPhase-8f)/8f;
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
                wandPhase = Math.round(wandPhase + 0.5f + elapsed / 50.0f);
                if (wandPhase>16) wandPhase=16;
            }
        }

        if (GameActivity.isMusicEnabled())
            if(GameActivity.isSoundEnabled())
              if(isMuted){
                SoundManager.playSound(R.raw.magic6);
                isMuted=false;
            }

        float speed = elapsed / 10.0f;
        if (speed > 4.0f) speed = 4.0f;

        final int tileSize = 40;


        if (animatingPhase) {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    GameState cell = cells[row][col];
                  if (cell.falling && cell.gemType >= 0) {


                        float x0 = cell.destX;
                        float y0 = cell.destY + tileSize;
                        float x1 = cell.offsetX;
                        float y1 = cell.offsetY;
                        float dx = x1 - x0;
                        float dy = y1 - y0;
                        float distTotal = (float) Math.sqrt(dx * dx + dy * dy);

                        // Distance from the start point to the cell's board position
                        float x2 = cell.destX;
                        float y2 = cell.destY + tileSize;
                        float x3 = cell.posX;
                        float y3 = cell.posY;
                        float dx2 = x3 - x2;
                        float dy2 = y3 - y2;
                        float segmentLen = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);

                        // Velocity vector
                        // The step direction comes from the board position, not the current point,
                        // so every call moves the gem along the same straight line.
                        float vx = (cell.destX - cell.posX);
                        float vy = (cell.destY + tileSize - cell.posY);
                        cell.offsetX += (vx / segmentLen) * speed;
                        cell.offsetY += (vy / segmentLen) * speed;

                        // Save max travel distance once
                        if (cell.progress == 0f)
                            cell.progress = segmentLen;

                        // Compute dynamic scale effect
                        float scale = 1;
                        if (distTotal <= cell.progress) {
                            scale = (float) (tileSize * Math.sin(distTotal * 90.0 / segmentLen * 3.14 / 180.0));
                        }

                        // Update cell state
                        cell.drawSize = scale;
                        // Under 2 px the gem is gone. Its type moves to previousType and type
                        // becomes -1, which takes it out of this loop.
                        if (scale < 2) {
                            cell.drawSize = tileSize;
                            cell.previousType = cell.gemType;
                            cell.gemType = -1;
                        } else {
                            cell.progress = distTotal;
                            int gem = cell.gemType;
                            if (gem != 15 && gem != 30 && gem != 31 && gem != 32 && gem != 33 && gem != 16 && gem != 17) {
                                float scaledW = scale;
                                float scaledH = scale;
                                float drawX = cell.offsetX;
                                float drawY = cell.offsetY;
                                if (drawX == x0 && drawY == y0) cell.falling =false;
                                drawTile(gem, drawX, drawY, scaledW, scaledH);
                            }
                        }

                        // A moving cell keeps the animation running
                        done = false;
                    }
                }
            }
            if (done) {
                animatingPhase = false;
                wandPhase += 1.0f;
            }
        } else {
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    GameState cell = cells[row][col];
                  if (cell.falling) {
                        int gem = cell.gemType;
                        if (gem >= 0) {
                            drawTile(gem, cell.posX, cell.posY, 38, 38);
                        }
                    }
                }
            }
        }
        // Unlock board input once all gems are done moving
        if (done ) {
            if (wandPhase>=15) {
                boardReady = false;
                bombFlightActive = false;

                // Any gem still flagged falling is emptied the same way as a landed one, with its
                // type kept in previousType.
                for (int row = 0; row < 8; row++) {
                    for (int col = 0; col < 8; col++) {
                        GameState cell = cells[row][col];
                      if (cell.falling) {
                            cell.progress = 0f;
                            cell.falling =false;
                            cell.previousType = cell.gemType;
                            cell.gemType = -1;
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
        switch (gameMode) {
            case 10:
                if (level >= 10)
                    GameActivity.getPlayHelper().updateAchievement(AppContext.getContext().getString(R.string.ach_ClassicMaster), false, 0);
                if (level >= 12)
                    GameActivity.getPlayHelper().updateAchievement(AppContext.getContext().getString(R.string.ach_ClassicLegend), false, 0);
                break;
            case 11:
                if (level >= 7)
                    GameActivity.getPlayHelper().updateAchievement(AppContext.getContext().getString(R.string.ach_ScorepanicMaster), false, 0);
                if (level >= 9)
                    GameActivity.getPlayHelper().updateAchievement(AppContext.getContext().getString(R.string.ach_ScorepanicLegend), false, 0);
                break;

        }
    }

    // Animates the line-sweep bonus across the board
    static void updateBonusAnimation() {
        final long now = currentTime;  // sample once
        float elapsed = (float)(now - frameStartTime);
        float fr = elapsed / 800.0f;
        float speed = fr * 16.0f;

        int planeFrame = 23;
        int planeSize = 120;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                int a = cell.gemType;

                if (cell.falling && a >= 0 && cell.flashFrame >= 0 && cell.flashFrame < 1 && a < 16) {
                    drawTile(a, cell.posX + (-1.0f), cell.posY + 1f, 38, 38);
                }

                cell = cells[row][col];
                float frame = cell.flashFrame;
                if (cell.selected && frame >= 0 && frame < 16) {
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
                    float px = cells[row][col].posX - 70.0f;
                    float py = cells[row][col].posY - 70.0f;

                       if(bonusFactor==0){
                        SpriteDraw.drawSpriteRaw(
                                spriteIds[planeFrame],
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
                                   spriteIds[planeFrame],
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
        if (dragOffset <= 7f) {
            float f = (float)((int) dragOffset / 8.0f);
            float f1 = (float) (f + 0.125f);
            int w = 40 + 10;
            int h = 40 + 10;
            if (bonusFactor == 0)
               drawBoardSprite(21, flashX - 3, flashY - 10, w, h, f, 0.0f, f1, 1.0f);
            if (bonusFactor == 1)
               drawBoardSprite(22, flashX - 3, flashY - 24, w, h, f, 0.0f, f1, 1.0f);
            dragOffset += speed2;
            comboStartTime = currentTime;
        }
        if (dragOffset > 7f) dragOffset = 0;

        float lineSpeed = elapsed / 20f;
        lineSpeed *= 3f;
        boolean animDone = false;

        if (bonusFactor == 0) {
          flashX -= lineSpeed;
            int b2Col = (int) (flashX / 40.0f);
            // The stop column is two past bombTargetCol, with 8 mapped to 0 and 9 mapped to 2.
            // Target 5 stops at column 7, 6 at column 0, and 7 at column 2.
            int a4TargetCol2 = bombTargetCol+2;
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
            if (b1Row == bombTargetCol) animDone = true;
            if (flashY >= 400.0f) flashY = 80;
        }

        flashStart = currentTime;
        int exactTarget = (int) (flashX / 40.0f);
        int softTarget = (int) ((flashY - 80) / 40.0f);

        // Only the cell under the flash point is marked, and only once. lastFlashedType keeps the type
        // of the last newly marked cell. The bounds check keeps the index inside the grid when the
        // point is off the board.
        if (softTarget >= 0 && softTarget < 8 && exactTarget >= 0 && exactTarget < 8) {
            GameState row = cells[softTarget][exactTarget];
            if (!row.selected) {
                row.selected = true;
                lastFlashedType = row.gemType;
            }
        }

            if (GameActivity.isMusicEnabled())
                if (GameActivity.isSoundEnabled())
                   if (lineBlastSoundPending) {
                       SoundManager.playSound(R.raw.sqr2);
                    lineBlastSoundPending =false;}

        // When the sweep reaches its stop line, every falling cell is emptied, with its type kept
        // in previousType, before positionTiles and generateBoard run.
        if (animDone) {
            boardReady =false;
            lineBlastActive = false;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 8; col++) {
                    GameState cell = cells[row][col];
                    if (cell.falling) {
                      cell.selected =false;
                        cell.falling =false;
                        cell.previousType = cell.gemType;
                        cell.gemType = -1;
                        cell.ready =false;
                    }
                }
            }

            positionTiles();
            generateBoard();
        }
    }

    static void updateSpecialGems() {
        float elapsed = currentTime - frameStartTime;
        float ratio = elapsed / 800.0f;
        float speed = ratio * 8f;
        int spriteSize = 50;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                int a = cell.gemType;

                if (a == 31 || a == 32 || a == 33 || a == 30) {
                    cell.frameCount = 8;
                    if(a==31 || a==32 || a==33 || a==30){
                        cell.gemType = 31;
                        cell.frameTime = currentTime;
                    }
                   float e = cell.frame;
                    if (e >= 0 && e < cell.frameCount) {
                        int g = (int) e;
                        float uStart = g / 8f;
                        float vStart = 0.0f;
                        float uEnd = uStart + 1f / cell.frameCount;
                        float vEnd = 1.0f;

                        drawBoardSprite(cell.gemType, cell.posX - 5, cell.posY - 10, spriteSize, spriteSize, uStart, vStart, uEnd, vEnd);
                    }

                    cell.frame += speed;
                    cell.frameTime = currentTime;
                    if (cell.frame < 0) cell.frame = 0;

                    if (cell.frame >= cell.frameCount) {
                        if(cell.gemType==31 && cell.spinStage==0) {
                            cell.gemType = 31;
                            cell.spinStage = 1;
                        }else{
                            int addIndex = nextRandom() % 2;
                            cells[row][col].gemType += (1+addIndex);
                        }
                        cell.frame = 0;
                        cell.frameTime = currentTime;
                        if(cell.gemType<31 || cell.gemType>33){
                            cell.gemType=31;cell.spinStage=0;
                        }
                    }
                }
            }
        }
    }
    static void restoreBoard() {
        boolean allNull = true;
        float curOffset = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                GameState cellcopy = cellsBackup[row][col];
                cell.gemType = cellcopy.gemType;
                cell.ready = cellcopy.ready;
                cell.shaking = cellcopy.shaking;
                cell.shakeStartTime = cellcopy.shakeStartTime;
              cellcopy.ready =false;
             cellcopy.shaking  =false;
                cell.countdown = cellcopy.countdown;
                cell.posX = col * 40;
                cell.posY = row * 40 + 80;
                cell.destX = cellcopy.destX;
                cell.destY = cellcopy.destY;
                cell.swapAxis = cellcopy.swapAxis;
                cell.locked =false;
                cell.visible =false;
                cell.incomingType = cellcopy.incomingType;
                cell.previousType = cellcopy.previousType;
                cell.speedX = cellcopy.speedX;
      cell.falling =false;
                // Linked cells share the animation frame of the first linked cell
                if (cell.shaking) {
                    if (allNull) curOffset = cell.frame;
                    cell.frame = curOffset;
                    allNull =false;
                } else {
                    if (cell.ready) {
                        cell.frame = 0;
                        cell.frameCount = 4;
                    } else {
                        cell.frame = 0;
                    }
                }
            }
        }

        isPaused =clearMatches();
    if (!isPaused) {
      isAnimating =true;
            syncShakingTypes();
            if (bonusMultiplier > bestChain)  bestChain= bonusMultiplier;

            if (bonusMultiplier >= 10 && bonusMultiplier <= 12) {
                showPopup(0);
            }
            if (bonusMultiplier >= 13 && bonusMultiplier <= 15) {
                showPopup(1);
            }
            if (bonusMultiplier >= 16 && bonusMultiplier <= 18) {
                showPopup(3);
            }
            if (bonusMultiplier >= 19 && bonusMultiplier <= 20) {
                showPopup(3);
            }
            if (bonusMultiplier >= 21) {
                showPopup(4);
            }
        }
        boardRefresh  =false;
    }

    /**
     * Called each frame to update game state and rendering
     */
    public static void update(long time, long tick) {
        // === Timing & input handling ===
        currentTime = time;
        frameStartTime = tick;

        if (dragging || gameOver3) {
            timerDeadline = time + bonusLimit * 1000L;
        }
        else {
            if(deadlineResetPending ){
                // The timer length is timeLimit seconds plus one; timeLimit 5 puts the deadline
                // 6000 ms ahead.
                timerDeadline = time + (timeLimit * 1000) + 1000;
              deadlineResetPending =false;
            }

            if (gameMode == 10  && endPhase == 0) {
                long timeLeft = timerDeadline - time;
                if (timeLeft <= 1000) {
                    if (GameActivity.isMusicEnabled())
                        if (!timersFrozen)
                            SoundManager.playSound(R.raw.lifeout);
                    if (livesLeft > 0) {
                        hasCascade = true;
                        clearHints();
                        hasPendingMove = hasValidSwap();
                        if (!hasPendingMove) {
                          timersFrozen =false;
                          inputBlocked = true;
                            Message msgObj = AppContext.getActivity().getHandler().obtainMessage();
                            messageBundle.putString("decide", "moves");
                            msgObj.setData(messageBundle);
                            AppContext.getActivity().getHandler().sendMessage(msgObj);
                        }

                        if (hasPendingMove) {
                            if (gameMode == 10) {
                                if (!timersFrozen) {
                                    // No life is taken while timersFrozen is set.
                                    livesLeft--;
                                    lastMoveTime = currentTime;
                                }
                                saveGame();
                            } else if (gameMode == 13 || gameMode == 11 || gameMode == 12) {
                                saveGame();
                            }
                        }
                    }
                    timerDeadline = currentTime + (timeLimit * 1000) + 1000;
                    // From here on, bonusLimit holds timeLimit, the span added while dragging.
                    bonusLimit = timeLimit;
                    hasCascade = false;
                }
            }

            // Reaching levelClearTarget starts the end-of-level flight. endFlightActive keeps it from
            // starting again until it is cleared.
            if (levelClearCount >= levelClearTarget && gameMode != 12 && endPhase == 0
                    && !gemsFalling && !boardReady && !bombFlightActive && !lineBlastActive) {
                levelClearCount = 0;
                if (!endFlightActive && !gameOver) {
                    endFlightActive = true;
                    lastEventTime = currentTime;
                  gemsFalling =false;
                  boardReady =false;
                  swapAnimating =false;
                    for (byte i = 0; i < 8; i++) {
                        for (byte j = 0; j < 8; j++) {
                            GameState cell = cells[i][j];
                            cell.destX =175;
                            cell.destY =220;
                            cell.posX = j*40+20;
                            cell.posY = i*40 + 80+20;
                            cell.offsetX = j*40+20;
                            cell.offsetY = i*40 + 80+20;
                            cell.falling = true;
                            cell.ready =false;
                            cell.countdown =0x2 + nextRandom() % 0x7;
                          cell.locked =false;
                          cell.matched =false;
                          cell.animating =false;
                            cell.score=0x0;
                          cell.exploding =false;
                          cell.hinted =false;
                          cell.swapping =false;
                          cell.shaking =false;
                          cell.shaking =false;
                          cell.paused =false;
                          cell.removed =false;
                        }
                    }
                    if (GameActivity.isMusicEnabled())
                        SoundManager.playSound(R.raw.success);
                }
            }

            if (!gemsFalling && !boardReady && !bombFlightActive && !lineBlastActive) {
                if (gameMode == 11 && endPhase == 0 && classicScore <= -1000)
                    livesLeft = 0;

                if (gameMode == 12 && endPhase == 0 && bonusLimit <= 0)
                    livesLeft = 0;
            }

            if (endPhase == 0) {
                // Setting endFlightActive here makes this run once per game end, so the bonus totals
                // and best chain are added only on that pass.
                if (livesLeft <= 0 && !endFlightActive && !gameOver) {
                    endFlightActive = true;
                    lastEventTime = currentTime;
                  gemsFalling =false;
                  boardReady =false;
                  swapAnimating =false;

                    bonusTotalA += bonusCoins;
                    bonusTotalB += bonusStars;
                    bonusTotalC += bonusGems;
                    bonusTotalD += bonusCount;
                    if (bestChain > bestChainSaved) bestChainSaved = bestChain;

                    resetSavedGameState();

                    for (byte i = 0; i < 8; i++) {
                        for (byte j = 0; j < 8; j++) {
                            GameState cell = cells[i][j];
                            cell.destX =175;
                            cell.destY =220;
                            cell.posX = j*40+20;
                            cell.posY = i*40 + 80+20;
                            cell.offsetX = j*40+20;
                            cell.offsetY = i*40 + 80+20;
                            cell.falling = true;
                            cell.ready =false;
                            cell.countdown =0x2 + nextRandom() % 0x7;
                          cell.locked =false;
                          cell.matched =false;
                          cell.animating =false;
                            cell.score=0x0;
                          cell.exploding =false;
                          cell.hinted =false;
                          cell.swapping =false;
                          cell.paused =false;
                          cell.removed =false;
                        }
                    }

                    if (GameActivity.isMusicEnabled())
                        SoundManager.playSound(R.raw.success);
                }

                if (livesLeft > 0 && !gemsFalling && !gameOver && !boardReady && !endFlightActive && !swapAnimating && isAnimating) {
                    clearHints();
                    hasPendingMove = hasValidSwap();
                    boardDirty =true;
                    timerDeadline = currentTime + (timeLimit * 1000) + 1000;
                    if (!hasPendingMove) {
                      timersFrozen =false;
                      inputBlocked = true;
                        Message msgObj = AppContext.getActivity().getHandler().obtainMessage();
                        messageBundle.putString("decide", "moves");
                        msgObj.setData(messageBundle);
                        AppContext.getActivity().getHandler().sendMessage(msgObj);
                    } else {
                        if (gameMode == 10 || gameMode == 13 || gameMode == 11 || gameMode == 12)
                            saveGame();
                    }
                    isAnimating =false;
                }
                isPaused2 = true;

                // onGameEnd runs once, when popupKind has gone below zero while gameOver is set.
                // gameOver is cleared first.
                if (popupKind < 0 && gameOver) {
                  gameOver =false;
                    onGameEnd();
                }

                updateTimers();
                applyLevelColors();
            }
        }
        // While the intro flight runs, the game is over or the end animation runs, the deadline is
        // pushed forward each frame so no time is lost.
        if (introFlightActive || gameOver || endFlightActive) {
            timerDeadline = currentTime + (timeLimit * 1000) + 1000;
        }
    }


    public static int selectedColumn;
    public static int dragRow;
    public static long lastPenaltyTime;
    public static boolean hasMoved;
    public static long effectStart;
    public static int dragCol;
    public static int bonusMult;
    static int[] specialTiles;
    private static boolean deadlineStale;

    public static void updateCellAnimations() {
        float frame = (currentTime - frameStartTime) / 400.0F * 8.0F;
        boolean isIdle = true;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                if (cell.swapping) {
                    float delay = cell.frame;
                    if (delay <= 7.0F) {
                        float u = (int) (delay + 0.5F) / 8.0F;
                        drawBoardSprite(cell.gemType, cell.posX, cell.posY, 40.0F, 40.0F, u, 0.0F, u + 0.125F, 1.0F);
                        isIdle = false;
                    } else {
                        // Once the swap animation is done, the gem type moves to previousType and
                        // the cell is left empty (gemType -1).
                        cell.previousType = cell.gemType;
                        cell.gemType = -1;
                        cell.frame = -1.0F;
                        cell.swapping = false;
                        cell.ready = false;
                    }
                    cell.frame += frame;
                } else if (!cell.shaking && !cell.falling) {
                    int type = cell.gemType;
                    if (type >= 0 && type != 30 && type != 31 && type != 32 && type != 33 && type != 16 && type != 17 && type != 15) {
                        drawTile(type, cell.posX + -1.0F, cell.posY + 1.0F, 38.0F, 38.0F);
                    }
                }
            }
        }

        // boardReady clears only if no swap sprite was drawn in this pass and the board is neither
        // locked nor showing a hint.
        if (isIdle && !bombFlightActive && !lineBlastActive) {
            boardReady = false;
        }
        long now = currentTime;
        if (now - baseTime > 0.006) {
            baseTime = now;
        }

        lastHintTime = now;
    }

    static void updateBlinkCells() {
        float frame = (currentTime - frameStartTime) / 800.0F * 8.0F;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                int type = cell.gemType;
                if (type == 16 || type == 17) {
                    cell.frameCount = 8;

                    if (type == 16) {
                        cell.gemType = 17;
                        cell.frame = 0.0F;
                        cell.frameTime = currentTime;
                    }

                    if (cell.frame >= 0.0F && cell.frame < 8) {
                        float uv = (float) (int) cell.frame / 8;
                        drawBoardSprite(cell.gemType, cell.posX - 4.0F, cell.posY - 11.0F, 50.0F, 50.0F, uv, 0.0F, uv + 1.0F / 8, 1.0F);
                    }

                    cell.frame += frame;
                    long now = currentTime;
                    cell.frameTime = now;
                    if (cell.frame < 0.0F) {
                        cell.frame = 0.0F;
                    }

                    if (cell.frame >= cell.frameCount) {
                        cell.frame = 0.0F;
                        cell.frameTime = now;
                    }
                }
            }
        }
    }

    static void updateFalling() {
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
                    float y = cell.posY;
                    float targetY = cell.destY;
                    if (y >= targetY) {
                        cell.visible = false;
                    } else {
                        if (y < targetY) {
                            float speed = y / 400.0F * 100.0F * 7.0F / 100.0F + 0.0F;
                            cell.speedX = speed;
                            if (!hasLeadSpeed) {
                                leadSpeed = speed;
                                hasLeadSpeed = true;
                            }

                            if ((cell.posY = y + speed + fallStep) >= targetY) {
                                cell.posY = targetY;
                            }
                        }

                        moving = true;
                    }

                    if (!cell.shaking && type != 30 && type != 33 && type != 32 && type != 16 && type != 15) {
                        if (type != 31 && type != 17) {
                            float drawY = cell.posY;
                            if (drawY >= 80.0F) {
                                drawTile(type, cell.posX + -1.0F, drawY + 1.0F, 38.0F, 38.0F);
                            }
                        } else {
                            float drawY = cell.posY;
                            if (drawY >= 80.0F) {
                                drawTile(type, cell.posX - 4.0F, drawY - 11.0F, 50.0F, 50.0F);
                            }
                        }
                    }

                    if (cell.ready) {
                        cell.frameCount = 8;
                        float delay = cell.frame;
                        if (delay >= 0.0F && delay < 8) {
                            float drawY = cell.posY;
                            if (drawY >= 80.0F) {
                                drawTile(29, cell.posX + -1.0F - 5.0F, drawY + 1.0F - 10.0F, 38.0F, 38.0F);
                            }

                            long now = currentTime;
                            if (now - cell.frameTime >= 100.0) {
                                cell.frame += 1.0F;
                                cell.frameTime = now;
                            }
                        }

                        if (cell.frame >= cell.frameCount) {
                            cell.frame = 0.0F;
                        }
                    }
                }

                GameState falling = cellsBackup[row][col];
                if (falling.gemType >= 0 && falling.matched) {
                    float y = falling.posY;
                    float targetY = falling.destY;
                    if (y >= targetY) {
                        falling.posX = col * 40;
                        falling.posY = row * 40 + 80;
                        if (falling.visible) {
                            falling.visible = false;
                            if (GameActivity.isMusicEnabled() && GameActivity.isSoundEnabled() && lastChainRow != row) {
                                chainCount++;
                                lastChainRow = row;
                            }
                        }
                        stillMoving = moving;
                    } else if (y < targetY) {
                        float speed = falling.speedX = (falling.score * 40 + y) / 400.0F * 100.0F * 7.0F / 100.0F + 0.0F;
                        if (hasLeadSpeed && speed > leadSpeed) {
                            falling.speedX = leadSpeed;
                        }

                        if ((falling.posY = y + falling.speedX + fallStep) >= targetY) {
                            falling.posX = col * 40;
                            falling.posY = row * 40 + 80;
                        }
                    }

                    if (cells[row][col].posY >= 80.0F) {
                        int fallingType = falling.gemType;
                        if (fallingType != 31 && fallingType != 17) {
                            drawTile(fallingType, falling.posX + -1.0F, falling.posY + 1.0F, 38.0F, 38.0F);
                        } else {
                            drawTile(fallingType, falling.posX - 4.0F + -1.0F, falling.posY - 11.0F + 1.0F, 50.0F, 50.0F);
                        }
                    }

                    if (falling.ready) {
                        falling.frameCount = 8;
                        if (falling.frame < 0.0F) {
                            falling.frame = 0.0F;
                        }

                        if (falling.frame < 8) {
                            if (cells[row][col].posY >= 80.0F) {
                                drawTile(29, falling.posX + 10.0F, falling.posY + 1.0F, 40.0F, 40.0F);
                            }

                            long now = currentTime;
                            if (now - falling.frameTime >= 100.0) {
                                falling.frame += 1.0F;
                                falling.frameTime = now;
                            }
                        }

                        if (falling.frame >= falling.frameCount) {
                            falling.frame = 0.0F;
                        }
                    }

                    moving = stillMoving;
                }
            }
        }

        if (!moving) {
            gemsFalling = false;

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
        if (timersFrozen) {
            long now = currentTime;
            deadlineTime = now - elapsedAtPause;
            if (gameMode == 12) {
                endTime = now - secondsPlayed * 1000L;
            }

            if (gameMode == 10) {
                timerDeadline = bonusLimit * 1000 + now;
            }

            lastPenaltyTime = now;
            // Modes 11 and 13 count bonusLimit up in seconds; mode 12 keeps the value set above.
            if (gameMode != 12) endTime = now - bonusLimit * 1000L;
        }

        int minutesPassed = 0;
        if (deadlineStale && gameMode == 10) {
            timerDeadline = currentTime + bonusLimit * 1000;
            deadlineStale = false;
        }

        if (boardDirty && gameMode == 10) {
            int secondsLeft = bonusLimit = (int) ((timerDeadline - currentTime) / 1000L);
            // The hint search starts once more than 10 seconds have gone since timeLimit.
            // boardRefresh makes it run once, and achievementCount stops it after one success.
            if (timeLimit - secondsLeft > 10 && achievementCount < 1 && !boardRefresh) {
                boardRefresh = true;
                if (findHintSwap()) {
                    achievementCount++;
                }
            }
        }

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
            long lastTick = lastPenaltyTime;
            int penalty;
            if (now - lastTick > 1000L) {
                // lastTick is older than now, so this is negative: whole seconds elapsed,
                // truncated. A 2500 ms gap gives -2, and with secondPenalty of 5 the score drops by
                // 10. The score is then floored at -1000.
                penalty = (int) ((lastTick - now) / 1000L);
                lastPenaltyTime = now;
            } else {
                penalty = 0;
            }

            penalty *= secondPenalty;
            classicScore += penalty;
            if (classicScore < -1000) {
                classicScore = -1000;
            }

            if (classicScore > levelScore) {
                levelScore = classicScore;
            }
        }

        if (gameMode == 12) {
            long now = currentTime;
            secondsPlayed = (int) ((now - endTime) / 1000L);
            long deadline = deadlineTime;
            if (now - deadline >= 60000.0) {
                minutesPassed = (int) ((now - deadline) / 60000.0);
                deadlineTime = deadline + minutesPassed * 60000L;
            }

            bonusLimit -= minutesPassed;
            if (now - lastSpinTime > 10000L && livesLeft > 0 && !gemsFalling && !boardReady && !bombFlightActive && !lineBlastActive && !swapAnimating && !endFlightActive) {
                saveGame();
                lastSpinTime = currentTime;
            }

            elapsedTime = 60L - (currentTime - deadlineTime) / 1000L;
            if (secondsPlayed > 10 && achievementCount < 1 && !boardRefresh) {
                boardRefresh = true;
                if (findHintSwap()) {
                    achievementCount++;
                }
            }

            updateProgressBar();
        }
    }

    static void dropAndRefill() {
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
                            double timeLeft = upper.shakeStartTime;
                            int type = upper.gemType;
                            int maxFrames = upper.countdown;
                            GameState lower = cellsBackup[above + 1][col];
                            upper.gemType = lower.gemType;
                            upper.ready = lower.ready;
                            upper.shaking = lower.shaking;
                            upper.shakeStartTime = lower.shakeStartTime;
                            lower.countdown = maxFrames;
                            lower.gemType = type;
                            lower.ready = ready;
                            lower.shaking = shaking;
                            lower.shakeStartTime = timeLeft;
                        }
                    }
                }
                break;
            }
        }

        for (int col = 0; col < 8; col++) {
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
                cell.posX = x;
                float y = cell.posY = row * 40 + 80;
                if (cell.gemType < 0) {
                    if (emptyTop) {
                        if (dropRows == -1) {
                            dropRows = emptyCount;
                        }

                        cell.animating = true;
                        cell.score = dropRows;
                    }

                    cell.posX = x;
                    if (emptyCount > 0) {
                        cell.posY = 80 - emptyCount * 40;
                    }

                    // Weighted random gem, different from the previous one in this column
                    int pick = lastPick;
                    while (pick == lastPick) {
                        int roll = nextRandom() % 100;
                        pick = 0;
                        int total = 0;
                        for (; pick < 8; pick++) {
                            total += levelSettings[currentLevel].weights[pick];
                            if (total > roll) {
                                break;
                            }
                        }
                    }

                    cellsBackup[row][col].gemType = levelGemTypes[pick];
                    boardWidth2 += animFrame2;
                    if (tutorialStep == 0) {
                        maybeSpawnSpecial(row, col);
                    }

                    dragCol = levelClearCount;
                    GameState spawned = cellsBackup[row][col];
                    // Marked matched and visible so updateFalling animates it from its start y
                    // down to destY.
                    spawned.matched = true;
                    spawned.visible = true;
                    spawned.destX = x;
                    spawned.destY = y;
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
                    if (!cell.visible && !cell.falling && !cell.matched && !cell.locked && cell.countdown <= 0 && !isPaused && !spawned && !boardReady && !gemsFalling && !swapAnimating) {
                        spawnObstacles();
                        int count = nextRandom() % 7;
                        GameState target = cells[row][col];
                        target.countdown = count + 2;
                        target.frame = 0.0F;
                        target.frameTime = currentTime;
                        spawned = true;
                    }

                    TextRenderer font = Fonts.poetsenFont;
                    String label = "" + cells[row][col].countdown;
                    GameState labelled = cells[row][col];
                    font.drawText(15, label, (int) labelled.posX + 5, (int) labelled.posY + 35, 150.0F, 50.0F, 0.45F, -4.0F, -1, 255.0F, 0);
                    GameState animated = cells[row][col];
                    float delay = animated.frame;
                    if (delay >= 0.0F) {
                        int frameCount = animated.frameCount;
                        if (delay < frameCount) {
                            float uv = (float) (int) delay / frameCount;
                            drawBoardSprite(29, animated.posX + -1.0F - 5.0F, animated.posY + 1.0F - 10.0F, 60.0F, 60.0F, uv, 0.0F, uv + 1.0F / frameCount, 1.0F);
                        }
                    }

                    GameState current = cells[row][col];
                    float advanced = current.frame + frame;
                    current.frame = advanced;
                    current.frameTime = currentTime;
                    if (advanced >= current.frameCount || advanced < 0.0F) {
                        current.frame = 0.0F;
                    }
                }
            }
        }
    }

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
                            int maxFrames = upper.countdown;
                            GameState lower = cellsBackup[above + 1][col];
                            upper.gemType = lower.gemType;
                            upper.ready = lower.ready;
                            lower.countdown = maxFrames;
                            lower.gemType = type;
                            lower.ready = ready;
                        }
                    }
                }
                break;
            }
        }

        int emptySeen = 0;
        for (int col = 0; col < 8; col++) {
            int lastPick = -1;
            for (int row = 0; row < 8; row++) {
                if (cellsBackup[row][col].gemType < 0) {
                    emptySeen++;
                    int pick;
                    for (pick = lastPick; pick == lastPick; pick = nextRandom() % colorCount) {
                    }

                    if (emptySeen != 2) {
                        cellsBackup[row][col].gemType = levelGemTypes[pick];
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
                        cellsBackup[row][col].gemType = levelGemTypes[pick];
                    }

                    lastPick = pick;
                }
            }
        }
    }

    public static int nextRandom() {
        int value = random.nextInt();
        if (value >= 0) {
            return value;
        }

        return -value;
    }

    static void animateBonusCells() {
        if (endFlightActive) {
            return;
        }
        if (gameOver) {
            return;
        }

        float frame = (currentTime - frameStartTime) / 1000.0F * 8.0F;

        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                GameState cell = cells[row][col];
                if (cell.gemType == 15) {
                    cell.frameCount = 8;
                    drawBoardSprite(15, cell.posX, cell.posY, 40.0F, 40.0F, 0.0F, 0.0F, 1.0F, 1.0F);
                    GameState current = cells[row][col];
                    float advanced = current.frame + frame;
                    current.frame = advanced;
                    current.frameTime = currentTime;
                    if (advanced >= current.frameCount - 1 || advanced < 0.0F) {
                        current.frame = 0.0F;
                    }
                }
            }
        }
    }

  public static int fallCount;
  public static int jewelCountD;
  public static boolean roundDone;
  static boolean hasPendingMove2;
  static int savedBoardWidth2;
  static int boardHeight2;
  private static boolean initDone;
  public static int ixAchievement;

  /**
   * Loads a saved game for the current mode from gameStatePrefs and resets all per-round state.
   * Saved values use keys of gameKeyPrefix plus an index: 0 level, 1 livesLeft, 2 classicScore, 3
   * levelClearCount, 4-67 gemType per cell in row-major order, 68-131 ready flags, 132-139 levelGemTypes,
   * then 140-150 for the single values read further down. Any change to the read order shifts
   * every later index.
   */
  static void startNewGame() {
    achievementCount = 2;
    currentTime = System.currentTimeMillis();
    gameMode = JewelBoard.getGameMode();
    challengeTarget = GameActivity.getTimeAttackMinutes();
    initDone = true;

    if (gameMode == 10) gameKeyPrefix = "fruited2v1.0.0_cl_game";
    if (gameMode == 11) gameKeyPrefix = "fruited2v1.0.0_sp_game";
    if (gameMode == 12) gameKeyPrefix = "fruited2v1.0.0_tm_game";
    if (gameMode == 13) gameKeyPrefix = "fruited2v1.0.0_cn_game";

    // A missing key reads as 0, giving levelValue -1, levelClearTarget 90 and level 0. A stored 3
    // gives levelValue 2, levelClearTarget 120 and level 3.
    int levelValue = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(0), 0) - 1;
    levelClearTarget = 10 * levelValue + 100;
    level = levelValue + 1;
    livesLeft = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(1), 0);
    classicScore = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(2), 0);
    levelClearCount = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(3), 0);
    int cellCounter;
    int row;
    int col;

    for (row = 0; row < 8; ++row) {
      for (col = 0; col < 8; ++col) {
        cells[row][col].posX = 40 * col;
        cells[row][col].posY = 40 * row + 80;
        cells[row][col].frameCount = 8;
        cells[row][col].frame = -1.0F;
        cells[row][col].destX = 0.0F;
        cells[row][col].destY = 0.0F;
        cells[row][col].posX = 0.0F;
        cells[row][col].posY = 0.0F;
        cells[row][col].incomingType = 0;
        cells[row][col].previousType = 0;
        cells[row][col].ready = false;
        // For a non-negative nextRandom() result, countdown falls in 2..8.
        int r2 = JewelBoard.nextRandom();
        r2 %= 7;
        cells[row][col].countdown = r2 + 2;
        cells[row][col].locked = false;
        cells[row][col].matched = false;
        cells[row][col].animating = false;
        cells[row][col].score = 0;
        cells[row][col].exploding = false;
        cells[row][col].hinted = false;
        cells[row][col].swapping = false;
        cells[row][col].falling = false;
        cells[row][col].paused = false;
        cells[row][col].frameTime = 0.0D;
        cells[row][col].row = 0;
        board[row][col] = -1;
      }
    }

    cellCounter = 4;

    for (row = 0; row < 8; ++row) {
      for (col = 0; col < 8; ++col) {
        cells[row][col].gemType = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
        if (cells[row][col].gemType == 30 || cells[row][col].gemType == 31 || cells[row][col].gemType == 32 || cells[row][col].gemType == 33) {
          cells[row][col].frameCount = 8;
          cells[row][col].gemType = 31;
          cells[row][col].frame = 0.0F;
          cells[row][col].frameTime = currentTime;
        }

        if (cells[row][col].gemType == 16 || cells[row][col].gemType == 17) {
          cells[row][col].frameCount = 8;
          cells[row][col].gemType = 17;
          cells[row][col].frame = 0.0F;
          cells[row][col].frameTime = currentTime;
        }

        ++cellCounter;
      }
    }

    for (row = 0; row < 8; ++row) {
      for (col = 0; col < 8; ++col) {
        int r3 = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
        if (r3 == 1) {
          cells[row][col].ready = true;
          cells[row][col].frameCount = 4;
          cells[row][col].frame = 0.0F;
          cells[row][col].frameTime = currentTime;
        }

        ++cellCounter;
      }
    }

    // The mode is written under the gameexit key and the per-mode goal scales with level.
    // For example, level 3 gives 300 in mode 10, 15 in mode 13 and 150 in mode 11.
    if (gameMode == 10) {
      gameStateEditor.putInt("fruited2v1.0.0_gameexit", 10);
      goalScore = level * 100;
    }

    if (gameMode == 13) {
      gameStateEditor.putInt("fruited2v1.0.0_gameexit", 13);
      goalScore = level * 5;
    }

    if (gameMode == 11) {
      gameStateEditor.putInt("fruited2v1.0.0_gameexit", 11);
      goalScore = level * 50;
      // 50 * 1.4^level, truncated; level 3 gives 50 * 2.744 = 137.
      secondPenalty = (int) (50 * Math.pow(1.4D, level));
    }

    if (gameMode == 12) {
      gameStateEditor.putInt("fruited2v1.0.0_gameexit", 12);
      level = 5;
      bonusLimit = challengeTarget;
      goalScore = 1;
    }

    gameStateEditor.commit();
    isPaused2 = false;
    secondsPlayed = 0;
    endPhase = 0;
    extraMoves = 0;
    boardTop = 80;
    boardWidth = 0;
    dragCol = -1;
    ixAchievement = -1;
    dragX = 0.0F;
    animationPhase = 0.0F;
    hasPendingMove2 = false;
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
    popupKind = -1;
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

    for (i = 0; i < 15; ++i) {
      levelSettings[i].spawnLeft1 = levelSettings[i].spawnQuota1;
      levelSettings[i].spawnLeft2 = levelSettings[i].spawnQuota2;
      levelSettings[i].spawnLeft3 = levelSettings[i].spawnQuota3;
      levelSettings[i].spawnLeft4 = levelSettings[i].spawnQuota4;
      levelSettings[i].spawned1 = false;
      levelSettings[i].spawned2 = false;
      levelSettings[i].spawned3 = false;
      levelSettings[i].spawned4 = false;
    }

    // Leaves the values of entry level-1, capped at entry 14. With level 0 the loop
    // does not run and the previous values remain.
    for (i = 0; i < level && i < 15; ++i) {
      timeLimit = levelSettings[i].timeLimit;
      colorCount = levelSettings[i].colorCount;
      spawnQuota1 = levelSettings[i].spawnQuota1;
      spawnQuota2 = levelSettings[i].spawnQuota2;
      spawnQuota3 = levelSettings[i].spawnQuota3;
      spawnQuota4 = levelSettings[i].spawnQuota4;
      currentLevel = i;
    }

    // The +1 keeps the divisor non-zero when the four counts are all zero. For example, levelClearTarget
    // 120 with counts 2+3+4+0 gives 120 / 10 = 12.
    a = spawnQuota1 + spawnQuota2 + spawnQuota3 + spawnQuota4 + 1;
    savedBoardWidth2 = boardWidth2 = levelClearTarget / a;

    for (i = 0; i < 8; ++i) {
      levelGemTypes[i] = -1;
    }

    for (i = 0; i < 8; ++i) {
      levelGemTypes[i] = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
      ++cellCounter;
    }

    bonusTotalA = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusTotalB = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusTotalD = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusTotalC = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bestChainSaved = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    levelScore = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    bonusLimit = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    challengeTarget = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    elapsedTime = gameStatePrefs.getLong(gameKeyPrefix + String.valueOf(cellCounter), 0L);
    ++cellCounter;
    animFrame = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    ++cellCounter;
    tutorialStep = gameStatePrefs.getInt(gameKeyPrefix + String.valueOf(cellCounter), 0);
    diamondBarWidth = 0.0F;

    for (i = 0; i < particleCount; ++i) {
      if (particles[i].enabled) particles[i].enabled = false;
    }

    wandPhase = 0.0F;
    isPaused = false;
    gemsFalling = false;
    isGameWon = false;
    roundDone = false;
    deadlineResetPending = true;
    hasPendingMove = false;
    hasCascade = false;
    hasSwapped = false;
    hasStripeJewel = false;
    hasLightningSpawn = false;
    hasBonusJewel = false;
    boardReady = true;
    animating = false;
    inputBlocked = false;
    swapAnimating = false;
    boardDirty = true;
    timersFrozen = false;
    dragging = false;
    gameOver3 = false;
    endFlightActive = false;
    gameOver = false;
    bombFlightActive = false;
    lineBlastActive = false;
    autoClear = false;

    // Modes 10 and 13 use (level-1) % 9, so levels 1 and 10 give 0 and level 5 gives 4. Mode
    // 11 uses 8 minus that value, and mode 12 uses animFrame. With level 0, Java's remainder
    // is -1, giving -1 or 9.
    if (gameMode != 10 && gameMode != 13) {
      if (gameMode == 12) {
        colorSet = animFrame;
      } else {
        a = level - 1;
        a %= 9;
        i = 0;
        colorSet = i + (8 - a);
      }
    } else {
      i = 0;
      a = level - 1;
      a %= 9;
      colorSet = i + a;
    }

    bonusActive = true;
    idleStartTime = System.currentTimeMillis();
    startTime = System.currentTimeMillis();
    effectStart = System.currentTimeMillis();
    resetTilePositions();
    endTime = currentTime;
    lastPenaltyTime = endTime;
    deadlineTime = lastPenaltyTime - 60000L + elapsedTime * 1000L;
    lastSpinTime = lastPenaltyTime;
    lastHintTime = lastPenaltyTime;
    lastBlinkTime = lastPenaltyTime;
    lastAnimTime3 = lastPenaltyTime;
    secondsPlayed = 0;
    chainCount = 0;
    JewelBoard.computeSpawnThresholds();
  }

  static void submitPlayerName() {
    if (endPhase == 2 && livesLeft <= 0) {
      CharSequence nameText = GameActivity.nameField.getText();
      if (nameText.length() > 0) {
        scoreEditor.putString("fruited2v1.0.0_playername", String.valueOf(nameText));
      }

      scoreEditor.commit();
      isInitialized = true;
      if (gameMode != 13) JewelBoard.saveHighScores();
    }
  }

  /**
   * Puts every cell at its home position on a 40-unit grid, with rows offset by 80. Cell (2,3)
   * gets posX 120 and posY 160.
   */
  static void resetTilePositions() {
    endTime = currentTime;

    for (int row = 0; row < 8; ++row) {
      for (int col = 0; col < 8; ++col) {
        cells[row][col].posX = 40 * col;
        cells[row][col].posY = 40 * row + 80;
      }
    }
  }

  public static void updateSwap() {
    int animationRunning = 0;

    for (int row = 0; row < 8; ++row) {
      for (int col = 0; col < 8; ++col) {
        if (cells[row][col].locked && cells[row][col].gemType >= 0 && cells[row][col].locked) {
          if (!cells[row][col].shaking && cells[row][col].gemType != 30 && cells[row][col].gemType != 31 && cells[row][col].gemType != 32 && cells[row][col].gemType != 33 && cells[row][col].gemType != 16 && cells[row][col].gemType != 17 && cells[row][col].gemType != 15) {
            drawTile(cells[row][col].gemType, cells[row][col].posX, cells[row][col].posY, 38.0F, 38.0F);
          }

          if (cells[row][col].ready) {
            cells[row][col].frameCount = 4;
            int spriteType;
            if (cells[row][col].ready) {
              spriteType = 29;
              cells[row][col].frameCount = 4;
            } else {
              spriteType = 0;
            }

            if (cells[row][col].frame >= 0.0F && cells[row][col].frame < cells[row][col].frameCount) {
              drawTile(spriteType, cells[row][col].posX, cells[row][col].posY, 40.0F, 40.0F);
              long now = currentTime;
              // The overlay frame advances every 100 ms, as the refill branch does.
              if (now - cells[row][col].frameTime >= 100.0) {
                cells[row][col].frame += 1.0F;
                cells[row][col].frameTime = now;
              }
            }

            if (cells[row][col].frame >= cells[row][col].frameCount) cells[row][col].frame = 0.0F;
          }

          float animDelta = (currentTime - frameStartTime) / 40.0F;
          animDelta *= 6.0F;
          // swapAxis 1 moves posX toward destX; other cells move posY toward destY. highlighted
          // picks the direction. A cell unlocks once it reaches its target.
          if (cells[row][col].swapAxis == 1) {
            if (cells[row][col].highlighted) {
              cells[row][col].posX += animDelta;
              if (cells[row][col].posX >= cells[row][col].destX) cells[row][col].locked = false;
              else animationRunning = 1;
            } else {
              cells[row][col].posX -= animDelta;
              if (cells[row][col].posX <= cells[row][col].destX) cells[row][col].locked = false;
              else animationRunning = 1;
            }
          } else if (cells[row][col].highlighted) {
            cells[row][col].posY += animDelta;
            if (cells[row][col].posY >= cells[row][col].destY) cells[row][col].locked = false;
            else animationRunning = 1;
          } else {
            cells[row][col].posY -= animDelta;
            if (cells[row][col].posY <= cells[row][col].destY) cells[row][col].locked = false;
            else animationRunning = 1;
          }
        }
      }
    }

    // Swap animation finished: exchange the two cells' state
    if (animationRunning == 0 && !isGameWon) {
      // Needs both swapCells entries to be valid cells, because -1 would index out of bounds. The
      // old gemType is kept in previousType so a failed swap can be restored.
      int a = cells[swapCells[0][0]][swapCells[0][1]].gemType;
      cells[swapCells[0][0]][swapCells[0][1]].previousType = a;
      cells[swapCells[0][0]][swapCells[0][1]].gemType = cells[swapCells[0][0]][swapCells[0][1]].incomingType;
      a = cells[swapCells[1][0]][swapCells[1][1]].gemType;
      cells[swapCells[1][0]][swapCells[1][1]].previousType = a;
      cells[swapCells[1][0]][swapCells[1][1]].gemType = cells[swapCells[1][0]][swapCells[1][1]].incomingType;
      boolean changed = cells[swapCells[0][0]][swapCells[0][1]].ready;
      cells[swapCells[0][0]][swapCells[0][1]].ready = cells[swapCells[1][0]][swapCells[1][1]].ready;
      cells[swapCells[1][0]][swapCells[1][1]].ready = changed;
      a = cells[swapCells[0][0]][swapCells[0][1]].countdown;
      cells[swapCells[0][0]][swapCells[0][1]].countdown = cells[swapCells[1][0]][swapCells[1][1]].countdown;
      cells[swapCells[1][0]][swapCells[1][1]].countdown = a;
      double animDelta = cells[swapCells[0][0]][swapCells[0][1]].frameTime;
      cells[swapCells[0][0]][swapCells[0][1]].frameTime = cells[swapCells[1][0]][swapCells[1][1]].frameTime;
      cells[swapCells[1][0]][swapCells[1][1]].frameTime = animDelta;
      changed = cells[swapCells[0][0]][swapCells[0][1]].exploding;
      cells[swapCells[0][0]][swapCells[0][1]].exploding = cells[swapCells[1][0]][swapCells[1][1]].exploding;
      cells[swapCells[1][0]][swapCells[1][1]].exploding = changed;
      changed = cells[swapCells[0][0]][swapCells[0][1]].shaking;
      cells[swapCells[0][0]][swapCells[0][1]].shaking = cells[swapCells[1][0]][swapCells[1][1]].shaking;
      cells[swapCells[1][0]][swapCells[1][1]].shaking = changed;
      animDelta = cells[swapCells[0][0]][swapCells[0][1]].shakeStartTime;
      cells[swapCells[0][0]][swapCells[0][1]].shakeStartTime = cells[swapCells[1][0]][swapCells[1][1]].shakeStartTime;
      cells[swapCells[1][0]][swapCells[1][1]].shakeStartTime = animDelta;
      cells[swapCells[1][0]][swapCells[1][1]].frame = (int) cells[swapCells[0][0]][swapCells[0][1]].frame;
      cells[swapCells[1][0]][swapCells[1][1]].frameCount = cells[swapCells[0][0]][swapCells[0][1]].frameCount;

      for (int row = 0; row < 8; ++row) {
        for (int col = 0; col < 8; ++col) {
          // Explosion flags on all cells are cleared before hasMatchOnBoard() runs.
          if (cells[row][col].exploding) cells[row][col].exploding = false;
        }
      }

      if (!hasMatchOnBoard()) {
        // No match: animate the two cells back to their places
        cells[swapCells[0][0]][swapCells[0][1]].speedX = 2.0F;
        cells[swapCells[1][0]][swapCells[1][1]].speedX = 2.0F;
        cells[swapCells[0][0]][swapCells[0][1]].locked = true;
        cells[swapCells[1][0]][swapCells[1][1]].locked = true;
        lastSoundTime = currentTime;
        cells[swapCells[0][0]][swapCells[0][1]].posX = 40 * swapCells[0][1];
        cells[swapCells[0][0]][swapCells[0][1]].posY = 40 * swapCells[0][0] + 80;
        cells[swapCells[1][0]][swapCells[1][1]].posX = 40 * swapCells[1][1];
        cells[swapCells[1][0]][swapCells[1][1]].posY = 40 * swapCells[1][0] + 80;
        isGameWon = true;
        return;
      } else {
        cells[swapCells[0][0]][swapCells[0][1]].gemType = cells[swapCells[0][0]][swapCells[0][1]].incomingType;
        cells[swapCells[1][0]][swapCells[1][1]].gemType = cells[swapCells[1][0]][swapCells[1][1]].incomingType;
        cells[swapCells[0][0]][swapCells[0][1]].exploding = false;
        cells[swapCells[1][0]][swapCells[1][1]].exploding = false;

        for (int row = 0; row < 2; ++row) {
          for (int col = 0; col < 2; ++col) {
            swapCells[row][col] = -1;
          }
        }

        // Each accepted move counts down countdown on every ready cell.
        for (int row = 0; row < 8; ++row) {
          for (int col = 0; col < 8; ++col) {
            if (cells[row][col].ready) {
              --cells[row][col].countdown;
            }
          }
        }

        swapCells[0][0] = -1;
        swapCells[0][1] = -1;
        swapCells[1][0] = -1;
        swapCells[1][1] = -1;
        if (gameMode == 10) {
          // Allows timeLimit seconds plus one. timeLimit 5 gives 6000 ms.
          timerDeadline = currentTime + timeLimit * 1000 + 1000L;
          bonusLimit = timeLimit;
        }

        if (gameMode == 13) bonusLimit = 0;

        bonusMultiplier = 0;
        isPaused = clearMatches();
        swapAnimating = false;
        isGameWon = false;
      }
    }

    // Swap-back animation finished: restore the original cells
    if (animationRunning == 0 && isGameWon) {
      // Restores the gem types saved in previousType when the swap began and swaps the other fields
      // back.
      cells[swapCells[0][0]][swapCells[0][1]].gemType = cells[swapCells[0][0]][swapCells[0][1]].previousType;
      cells[swapCells[1][0]][swapCells[1][1]].gemType = cells[swapCells[1][0]][swapCells[1][1]].previousType;
      boolean changed = cells[swapCells[0][0]][swapCells[0][1]].ready;
      cells[swapCells[0][0]][swapCells[0][1]].ready = cells[swapCells[1][0]][swapCells[1][1]].ready;
      cells[swapCells[1][0]][swapCells[1][1]].ready = changed;
      int a = cells[swapCells[0][0]][swapCells[0][1]].countdown;
      cells[swapCells[0][0]][swapCells[0][1]].countdown = cells[swapCells[1][0]][swapCells[1][1]].countdown;
      cells[swapCells[1][0]][swapCells[1][1]].countdown = a;
      changed = cells[swapCells[0][0]][swapCells[0][1]].exploding;
      cells[swapCells[0][0]][swapCells[0][1]].exploding = cells[swapCells[1][0]][swapCells[1][1]].exploding;
      cells[swapCells[1][0]][swapCells[1][1]].exploding = changed;
      changed = cells[swapCells[0][0]][swapCells[0][1]].shaking;
      cells[swapCells[0][0]][swapCells[0][1]].shaking = cells[swapCells[1][0]][swapCells[1][1]].shaking;
      cells[swapCells[1][0]][swapCells[1][1]].shaking = changed;
      double animDelta = cells[swapCells[0][0]][swapCells[0][1]].shakeStartTime;
      cells[swapCells[0][0]][swapCells[0][1]].shakeStartTime = cells[swapCells[1][0]][swapCells[1][1]].shakeStartTime;
      cells[swapCells[1][0]][swapCells[1][1]].shakeStartTime = animDelta;
      cells[swapCells[0][0]][swapCells[0][1]].posX = 40 * swapCells[0][1];
      cells[swapCells[0][0]][swapCells[0][1]].posY = 40 * swapCells[0][0] + 80;
      cells[swapCells[1][0]][swapCells[1][1]].posX = 40 * swapCells[1][1];
      cells[swapCells[1][0]][swapCells[1][1]].posY = 40 * swapCells[1][0] + 80;
      swapCells[0][0] = -1;
      swapCells[0][1] = -1;
      swapCells[1][0] = -1;
      swapCells[1][1] = -1;
      swapAnimating = false;
      isGameWon = false;
    }

  }

  static void clearHints() {
    for (int i = 0; i < 8; ++i) {
      for (int j = 0; j < 8; ++j) {
        if (i == hintRow && j == hintCol) cells[i][j].ready = false;
        if (i == blockRow && j == blockCol) cells[i][j].ready = false;
      }
    }

  }

	static int tutorialTimer;
	static int selectedRow2;

	static void generateBoard() {
        boardDirty = false;

        for (int y = 0; y < 8; y++) {
            for (int x2 = 0; x2 < 8; x2++) {
                // place each cell at its grid position and copy it to the backup
                cells[y][x2].posX = x2*40;
                cells[y][x2].posY = y*40+80;
                cells[y][x2].speedX = cells[y][x2].posY/400.0f
                        *100.0f*7.0f/100.0f+4.0f;
                cellsBackup[y][x2].gemType = cells[y][x2].gemType;
                cellsBackup[y][x2].shaking = cells[y][x2].shaking;
                cellsBackup[y][x2].shakeStartTime = cells[y][x2].shakeStartTime;
                cellsBackup[y][x2].ready = cells[y][x2].ready;
                cellsBackup[y][x2].countdown = cells[y][x2].countdown;
                cellsBackup[y][x2].destX = cells[y][x2].destX;
                cellsBackup[y][x2].destY = cells[y][x2].destY;
                cellsBackup[y][x2].posX = cells[y][x2].posX;
                cellsBackup[y][x2].posY = cells[y][x2].posY;
                cellsBackup[y][x2].swapAxis = cells[y][x2].swapAxis;
                cellsBackup[y][x2].locked = cells[y][x2].locked;
                cellsBackup[y][x2].visible = cells[y][x2].visible;
                cellsBackup[y][x2].incomingType = cells[y][x2].incomingType;
                cellsBackup[y][x2].previousType = cells[y][x2].previousType;
                cellsBackup[y][x2].speedX = cells[y][x2].speedX;
                cellsBackup[y][x2].frame = cells[y][x2].frame;
                cellsBackup[y][x2].frameCount = cells[y][x2].frameCount;
            }
        }

		dropAndRefill();
        boolean hasMoves = findFirstSwap();
		if (!hasMoves) {
            int attempts =0;
			do {
                // give up after a bounded number of attempts
                if(attempts>1000) break;
                // back up the current cells before the next attempt
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        cellsBackup[y][x].gemType = cells[y][x].gemType;
                        cellsBackup[y][x].ready = cells[y][x].ready;
                        cellsBackup[y][x].countdown = cells[y][x].countdown;
                        if(cellsBackup[y][x].gemType<0){
                            cellsBackup[y][x].ready =false;
                        }
                        cellsBackup[y][x].shaking = cells[y][x].shaking;
                        cellsBackup[y][x].shakeStartTime = cells[y][x].shakeStartTime;
                        cellsBackup[y][x].swapAxis = cells[y][x].swapAxis;
                        cellsBackup[y][x].locked = cells[y][x].locked;
                        cellsBackup[y][x].visible = cells[y][x].visible;
                        cellsBackup[y][x].incomingType = cells[y][x].incomingType;
                        cellsBackup[y][x].previousType = cells[y][x].previousType;
                        cellsBackup[y][x].speedX = cells[y][x].speedX;
                        cellsBackup[y][x].frame =cells[y][x].frame;
                        cellsBackup[y][x].frameCount = cells[y][x].frameCount;
                    }
                }
                attempts++;
				collapseColumns();
				hasMoves = findFirstSwap();
			} while (!hasMoves);
		}
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {

                if (cells[y][x].gemType < 0) {
                    if (!cells[y][x].falling) {
                        cells[y][x].gemType = 28;
                        cells[y][x].swapping = true;
                        cells[y][x].frame = 0;
                        cells[y][x].frameCount = 8;
                    }
                    if (cells[y][x].ready) {
                        cells[y][x].ready = false;
                    }
                }
            }
        }

		updateProgressBar();
		baseTime = currentTime;
        boardReady = true;
        gemsFalling = true;

        if (GameActivity.isMusicEnabled()) {
            SoundManager.playSound(R.raw.start);
        }
	}



	// ============================================
	// ============ efficient save game ===========
	// ============================================
	public static void saveGame() {
		if (introFlightActive || endFlightActive || gameOver || swapAnimating
                || boardReady || gemsFalling||bombFlightActive||lineBlastActive||dragging||gameOver3) return;
		int savePos = 0;
        if(gameMode == 10){ // classic
            gameKeyPrefix =  "fruited2v1.0.0".concat("_cl_game");
        }
        if(gameMode == 11){ // survival
            gameKeyPrefix = "fruited2v1.0.0".concat("_sp_game");
        }
        if(gameMode == 12){ // time mode
            gameKeyPrefix = "fruited2v1.0.0".concat("_tm_game");
        }
        if(gameMode == 13){ // challenge
            gameKeyPrefix = "fruited2v1.0.0".concat("_cn_game");
        }
        gameStateEditor.putInt(gameKeyPrefix
                + String.valueOf(savePos++), level);

		gameStateEditor.putInt(gameKeyPrefix
				+ String.valueOf(savePos++), livesLeft);
		gameStateEditor.putInt(gameKeyPrefix
				+ String.valueOf(savePos++), classicScore);
		gameStateEditor.putInt(gameKeyPrefix
				+ String.valueOf(savePos++), levelClearCount);



		int boardC;
		// board type
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				//store 2d board into a 1d array
				gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
                        cells[y][x].gemType);
			}
		}
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				if(cells[y][x].ready){
					boardC = 1;
				} else {
					boardC = 0;
				}
				gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
						boardC);
			}
		}

		for (int i = 0; i < 8; i++) {
			gameStateEditor.putInt(gameKeyPrefix
                            + String.valueOf(savePos++), levelGemTypes[i]);
		}

		gameStateEditor
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalA);
		gameStateEditor
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalB);
		gameStateEditor
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalD);
		gameStateEditor
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalC);
		gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
				bestChain);
		gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
				levelScore);
		gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
				bonusLimit);
		gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
				challengeTarget);
		gameStateEditor.putLong(gameKeyPrefix + String.valueOf(savePos++),
				elapsedTime);
		gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
				animFrame);
		gameStateEditor.putInt(gameKeyPrefix + String.valueOf(savePos++),
				tutorialStep);

		if (gameMode == 10) {
            gameStateEditor.putInt("fruited2v1.0.0".concat("_cl_gamestate"),1);
		}
		if (gameMode == 11) {
            gameStateEditor.putInt("fruited2v1.0.0".concat("_sp_gamestate"),1);
		}
		if (gameMode == 12) {
            gameStateEditor.putInt("fruited2v1.0.0".concat("_tm_gamestate"),1);
		}
        if (gameMode == 13) {
            gameStateEditor.putInt("fruited2v1.0.0".concat("_cn_gamestate"),1);
        }
        gameStateEditor.putInt("fruited2v1.0.0".concat("_gameexit"),gameMode);
		gameStateEditor.commit(); // save game
	}

	static void updateModeDisplay() {
			if (gameMode == 10) {
                if(bonusLimit<4){
				if (currentTime - lastMoveTime > 10000) {

					if (GameActivity.isMusicEnabled()) {
						if (!timersFrozen&&!endFlightActive&&!introFlightActive)
                            SoundManager.playSound(R.raw.beep2);
					}
					lastMoveTime = currentTime;
				}
				counterColor = Color.RED;
			}
            } else
                if (gameMode == 12) {
                counterColor = Color.rgb(255, 170, 0);
                clockColor = Color.YELLOW;
                scoreColor = Color.YELLOW;
                shadowColor = Color.DKGRAY;
            }

    }

	static void saveHighScores() {

		String userName2 = scorePrefs.getString(("fruited2v1.0.0".concat("_playername")),
				"Player");
        int playerScore = classicScore;
        if (playerScore > 999999999) {
            return;
        }
		int playerLevel = level;

        String savePos =null;
		long mode_score = 0;
		if (gameMode == 10) { // classic
			savePos = "fruited2v1.0.0".concat("_cl");
		}
		if (gameMode == 12) { // time mode

			if (challengeTarget == 5) {
				savePos = "fruited2v1.0.0".concat("_ta5");
			} else if (challengeTarget == 10) {
				savePos = "fruited2v1.0.0".concat("_ta10");
			} else if (challengeTarget == 30) {
				savePos = "fruited2v1.0.0".concat("_ta30");
			}

			playerLevel = 1;
		}
		if (gameMode == 11) { // survival
            playerScore = levelScore;
			savePos = "fruited2v1.0.0".concat("_sp");

		}

		long[] hScoreList = new long[10];
		String[] hNameList = new String[10];
		int[] hLevelList = new int[10];
		for (int i = 0; i < 10; i++) {
			hScoreList[i] = 0;
			hNameList[i] = "Player";
			hLevelList[i] = 0;
		}

		for (int i = 0; i < 10; i++) {
			hScoreList[i] = scorePrefs.getLong((savePos + "score" + i), 0);
			hNameList[i] = scorePrefs
					.getString((savePos + "name" + i), "Player");
			hLevelList[i] = scorePrefs.getInt((savePos + "level" + i), 1);

		}
		for (int i = 0; i < 10; i++) {
			if (playerScore >= hScoreList[i]) {
				// shift the lower entries down by one to make room
				mode_score = hScoreList[i];
				String userName = hNameList[i];
				int userLevel = hLevelList[i];
				for (int a = i; a < 10; a++) {
					int e = 0;
					e = (a + 1);
					if (e < 10) {
						long nextScore = hScoreList[e];
						String nextName = hNameList[e];
						int nextLevel = hLevelList[e];
						hScoreList[e] = mode_score;
						hNameList[e] = userName;
						hLevelList[e] = userLevel;
						mode_score = nextScore;
						userName = nextName;
						userLevel = nextLevel;

					}

				}
				hNameList[i] = userName2;
                hScoreList[i] = playerScore;
				hLevelList[i] = playerLevel;
				break;
			}

		}

		for (int i = 0; i < 10; i++) {
			scoreEditor.putLong((savePos + "score" + i), hScoreList[i]);
			scoreEditor.putString((savePos + "name" + i), hNameList[i]);
			scoreEditor.putInt((savePos + "level" + i), hLevelList[i]);
		}


        if(onlineUpdateEnabled){
            int gamemode_update=0;
            int level1 = playerLevel;
            int level2 = 0;
           if (gameMode == 10) { // classic
                gamemode_update=0;
            }
            if (gameMode == 12) { // time mode
                gamemode_update=1;
                level1 = 1;
                if (challengeTarget == 10) {
                    level2 = 1;
                }
                if (challengeTarget == 30) {
                    level2 = 2;

                }
            }
            if (gameMode == 11) { // survival
                gamemode_update=2;

            }

            String gameUrl = GameActivity.scoresUrl + "gamescore_jm_an_v1.php?";
            String savePassword = "2200007" + gamemode_update + level2
                    + "SCORE_SALT_PREFIX_PLACEHOLDER"
                    + userName2
                    + playerScore
                    + "0"
                    + level1
                    + hintLevel
                    + minorVersion
                    + hudX
                    + "SCORE_SALT_SUFFIX_PLACEHOLDER";

            final int at11 = GameActivity.adler32(savePassword);

            String scoreUrl =  gameUrl + "update=1&game_id=200007&game_type=2&scr_name="
                    + Uri.encode(userName2)
                    + "&scr_score=" + playerScore + "&scr_subscore=0&scr_level="
                    + level1 + "&maj_ver="
                    + hintLevel + "&min_ver="
                    + minorVersion + "&sub_ver="
                    + hudX+ "&lang=0&key="
                    + at11 +"&game_mode=" +gamemode_update +"&sub_mode=" + level2;
            GameActivity.fetchScoresAsync(scoreUrl, true);

        }
        else {
            GameActivity.requestStatus = 1;
        }
            scoreEditor.commit();

	}

   public static int columnSize;
   public static boolean gamePaused;
   public static boolean showScore;
   public static int cursorIndex;
   public static boolean boardChanged;
   public static int bombTargetRow;
   public static int bombTargetCol;
   static int levelTargetScore;

   // Looks for the first run of three or more matching gems, first along the rows and
   // then along the columns, clears it and scores it. Returns true if a run was cleared.
   static boolean clearMatches() {
      bombFlightActive = false;
      lineBlastActive = false;
      autoClear = false;
      clearCellDoneFlags();
      boardY = -1.0F;
      boardX = -1.0F;
      int bonusCountBefore = bonusCount;
      for (int row = 0; row < 8; row++) {
         int firstGemCol = -1;
         for (int start = 0; start < 6; start++) {
            int gem = cells[row][start].gemType;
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
                  if (gem == 30 || gem == 31 || gem == 32 || gem == 33 || gem == 16 || gem == 17) {
                     gem = nextGem;
                  }
                  if (gem != nextGem && end > start + 2) {
                     int scoreBefore = classicScore;
                     int specialDone = 0;
                     for (int pos = start; pos < end; pos++) {
                        GameState cell = cells[row][pos];
                        int type = cell.gemType;
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           bombFlightActive = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.spinStage = 0;
                           wandPhase = 0.0F;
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
                                    float cellX = c * 40;
                                    other.posX = cellX;
                                    float cellY = r * 40 + 80;
                                    other.posY = cellY;
                                    other.offsetX = cellX;
                                    other.offsetY = cellY;
                                    // The flight end is (barX+20, barY-20). For example, a bomb
                                    // at row 2, col 3 has bar (120, 160) and flight end (140, 140).
                                    // The cell at row 3, col 4, at (160, 200), then gets flightDistance =
                                    // sqrt(20² + 60²) ≈ 63.2.
                                    float flightEndX = other.destX = barX + 20.0F;
                                    float flightEndY = other.destY = barY - 20.0F;
                                    float dx = cellX - flightEndX;
                                    float dy = cellY - flightEndY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].flightDistance = distance;
                                    blasted++;
                                    levelClearCount++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           addScore(blasted);
                           specialDone = 1;
                        }
                     }
                     for (int pos = start; pos < end; pos++) {
                        GameState cell = cells[row][pos];
                        int type = cell.gemType;
                        if (type == 16 || type == 17) {
                           if (specialDone != 0) {
                              break;
                           }
                           lineBlastSoundPending = true;
                           lineBlastActive = true;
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
                              other.flashFrame = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              levelClearCount++;
                              bonusMultiplier++;
                           }
                           addScore(blasted);
                           specialDone = 1;
                        }
                     }
                     int cleared = 0;
                     int firstRelease = 1;
                     for (int pos = start; pos < end; pos++) {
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
                              // releaseAdjacentCells is called for the first ready cell of the run only.
                              // Later ready cells just add to bonusCount.
                              if (firstRelease != 0) {
                                 releaseAdjacentCells(row, pos);
                                 cells[row][pos].paused = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[row][pos].gemType = -1;
                           cleared++;
                           levelClearCount++;
                           bonusMultiplier++;
                        }
                        GameState done = cells[row][pos];
                        done.ready = false;
                        done.exploding = false;
                        done.hinted = false;
                        done.shaking = false;
                     }
                     if (cleared > 0) {
                        if (gameMode == 12) {
                           int bonusNow = bonusCount;
                           int plainCleared = cleared - (bonusNow - bonusCountBefore);
                           int bonusCleared = bonusNow - bonusCountBefore;
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           classicScore = classicScore + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addChainScore(cleared);
                        }
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     int digitCount = (floatingText = "" + (classicScore - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     // A bomb sets bombFlightActive and a line blast sets lineBlastActive. While either
                     // effect is running, the board is not refilled here; only tile positions are
                     // reset.
                     if (!bombFlightActive && !lineBlastActive) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     return true;
                  }
                  // A run that reaches the last column
                  if (gem == nextGem && end == 7 && end >= start + 2) {
                     int scoreBefore = classicScore;
                     int specialDone = 0;
                     for (int pos = start; pos <= end; pos++) {
                        GameState cell = cells[row][pos];
                        int type = cell.gemType;
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           bombFlightActive = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.spinStage = 0;
                           wandPhase = 0.0F;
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
                                    float cellX = c * 40;
                                    other.posX = cellX;
                                    float cellY = r * 40 + 80;
                                    other.posY = cellY;
                                    other.offsetX = cellX;
                                    other.offsetY = cellY;
                                    float flightEndX = other.destX = barX + 20.0F;
                                    float flightEndY = other.destY = barY - 20.0F;
                                    float dx = cellX - flightEndX;
                                    float dy = cellY - flightEndY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].flightDistance = distance;
                                    blasted++;
                                    levelClearCount++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           addScore(blasted);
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
                           lineBlastSoundPending = true;
                           lineBlastActive = true;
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
                              other.flashFrame = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              levelClearCount++;
                              bonusMultiplier++;
                           }
                           addScore(blasted);
                           specialDone = 1;
                        }
                     }
                     int cleared = 0;
                     int firstRelease = 1;
                     for (int pos = start; pos <= end; pos++) {
                        if (specialDone == 0) {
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
                                 releaseAdjacentCells(row, pos);
                                 cells[row][pos].paused = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[row][pos].gemType = -1;
                           cleared++;
                           levelClearCount++;
                           bonusMultiplier++;
                        }
                        GameState done = cells[row][pos];
                        done.ready = false;
                        done.exploding = false;
                        done.hinted = false;
                        done.shaking = false;
                     }
                     if (cleared > 0) {
                        if (gameMode == 12) {
                           int bonusNow = bonusCount;
                           int plainCleared = cleared - (bonusNow - bonusCountBefore);
                           int bonusCleared = bonusNow - bonusCountBefore;
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           classicScore = classicScore + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addChainScore(cleared);
                        }
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     int digitCount = (floatingText = "" + (classicScore - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     if (!bombFlightActive && !lineBlastActive) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     return true;
                  }
                  if (gem != nextGem || gem == 15 && nextGem == 15) {
                     break;
                  }
               }
            }
         }
      }
      for (int col = 0; col < 8; col++) {
         int firstGemRow = -1;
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
                  if (gem != nextGem && end > start + 2) {
                     int scoreBefore = classicScore;
                     int specialDone = 0;
                     for (int pos = start; pos < end; pos++) {
                        GameState cell = cells[pos][col];
                        int type = cell.gemType;
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           bombFlightActive = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.spinStage = 0;
                           wandPhase = 0.0F;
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
                                    float cellX = c * 40;
                                    other.posX = cellX;
                                    float cellY = r * 40 + 80;
                                    other.posY = cellY;
                                    other.offsetX = cellX;
                                    other.offsetY = cellY;
                                    float flightEndX = other.destX = barX + 20.0F;
                                    float flightEndY = other.destY = barY - 20.0F;
                                    float dx = cellX - flightEndX;
                                    float dy = cellY - flightEndY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].flightDistance = distance;
                                    blasted++;
                                    levelClearCount++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           addScore(blasted);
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
                           lineBlastSoundPending = true;
                           lineBlastActive = true;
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
                              other.flashFrame = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              levelClearCount++;
                              bonusMultiplier++;
                           }
                           addScore(blasted);
                           specialDone = 1;
                        }
                     }
                     int cleared = 0;
                     int firstRelease = 1;
                     for (int pos = start; pos < end; pos++) {
                        if (specialDone == 0) {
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
                                 releaseAdjacentCells(pos, col);
                                 cells[pos][col].paused = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[pos][col].gemType = -1;
                           cleared++;
                           levelClearCount++;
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
                           int plainCleared = cleared - (bonusNow - bonusCountBefore);
                           int bonusCleared = bonusNow - bonusCountBefore;
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           classicScore = classicScore + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addChainScore(cleared);
                        }
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     int digitCount = (floatingText = "" + (classicScore - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     if (!bombFlightActive && !lineBlastActive) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     return true;
                  }
                  // A run that reaches the last row
                  if (gem == nextGem && end == 7 && end >= start + 2) {
                     int scoreBefore = classicScore;
                     int specialDone = 0;
                     for (int pos = start; pos <= end; pos++) {
                        GameState cell = cells[pos][col];
                        int type = cell.gemType;
                        if (type == 30 || type == 31 || type == 32 || type == 33) {
                           if (specialDone != 0) {
                              break;
                           }
                           bombFlightActive = true;
                           isMuted = true;
                           cell.gemType = -1;
                           cell.spinStage = 0;
                           wandPhase = 0.0F;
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
                                    float cellX = c * 40;
                                    other.posX = cellX;
                                    float cellY = r * 40 + 80;
                                    other.posY = cellY;
                                    other.offsetX = cellX;
                                    other.offsetY = cellY;
                                    float flightEndX = other.destX = barX + 20.0F;
                                    float flightEndY = other.destY = barY - 20.0F;
                                    float dx = cellX - flightEndX;
                                    float dy = cellY - flightEndY;
                                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                                    cells[r][c].flightDistance = distance;
                                    blasted++;
                                    levelClearCount++;
                                    bonusMultiplier++;
                                 }
                              }
                           }
                           addScore(blasted);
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
                           lineBlastSoundPending = true;
                           lineBlastActive = true;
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
                              other.flashFrame = 0.0F;
                              other.selected = false;
                              other.falling = true;
                              other.exploding = false;
                              other.hinted = false;
                              other.ready = false;
                              other.shaking = false;
                              blasted++;
                              levelClearCount++;
                              bonusMultiplier++;
                           }
                           addScore(blasted);
                           specialDone = 1;
                        }
                     }
                     int cleared = 0;
                     int firstRelease = 1;
                     for (int pos = start; pos <= end; pos++) {
                        if (specialDone == 0) {
                           boardY = col * 40 + 20;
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
                                 releaseAdjacentCells(pos, col);
                                 cells[pos][col].paused = false;
                                 firstRelease = 0;
                              }
                              bonusCount++;
                           }
                           cells[pos][col].gemType = -1;
                           cleared++;
                           levelClearCount++;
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
                           int plainCleared = cleared - (bonusNow - bonusCountBefore);
                           int bonusCleared = bonusNow - bonusCountBefore;
                           int multiplier = plainCleared >= 4 ? (plainCleared - 3) * 2 : 1;
                           classicScore = classicScore + plainCleared * multiplier + bonusCleared * 3;
                        } else {
                           addChainScore(cleared);
                        }
                        if (cleared > 3) {
                           autoClear = true;
                        }
                     }
                     int digitCount = (floatingText = "" + (classicScore - scoreBefore)).length();
                     boardY -= (float) (digitCount / 2);
                     clampScrollX(digitCount);
                     if (!bombFlightActive && !lineBlastActive) {
                        positionTiles();
                        generateBoard();
                     } else {
                        resetTilePositions();
                     }
                     return true;
                  }
                  if (gem != nextGem || gem == 15 && nextGem == 15) {
                     break;
                  }
               }
            }
         }
      }
      return false;
   }


	static int scoreCap;
	public static int totalTapCount;
	public static float particleTimer;
	public static float animAlpha;
	public static boolean levelCleared;
	public static int chargePercent;
	public static boolean gamePlaying;
	public static int chainBonus;
	public static int roundScore;
	public static boolean hintVisible;
	public static boolean inputEnabled;
	public static int spawnQuota1;
	public static boolean levelStarted;
	public static int spawnQuota2;
	public static int spawnQuota3;
	public static int spawnQuota4;
	public static boolean boardShuffled;
	public static boolean showIntro;
	public static boolean introPending;
	public static boolean introFinished;
	public static boolean hintRequested;
	public static boolean levelUpShown;
	public static boolean hintsEnabled;
	public static boolean scoreSaved;
	public static boolean timeUp;
	public static long levelTimerStart;
	public static long lastFrameTime;
	public static boolean bonusRound;
	public static boolean shuffling;
	public static int hintIndex;
	public static boolean allowInput;
	public static boolean levelWon;
	public static long accumulatedTime;
	public static long effectTime;
	public static boolean tutorialShown;
	public static boolean hintActive;
	public static boolean swapping;
	public static float scoreScale;
	public static boolean bombActive;
	public static boolean popupVisible;
	public static boolean lineActive;
	public static boolean menuVisible;
	public static boolean dialogVisible;
	public static boolean helpVisible;
	public static boolean levelSaved;
	public static int optionFlag;
	public static boolean quitConfirm;
	static boolean levelLost;
	public static float fadeProgress;
	public static boolean timerRunning;
	static int themeIndex;
	public static int bonusChain;
	static int bonusInterval;
	static int bonusCountdown;
	public static float progressHeight;
	public static float progressWidth;
	public static float boardExtentX;
	public static float boardExtentY;
	static int[] levelScores;
	static GameState[][] savedCells;
	public static int displayWidth;
	public static int displayHeight;
	public static int selectedTheme;
	static int levelConfigIndex;
	public static int[] scoreDigits;
	public static int lastMatchColor;
	private static boolean introShown;
	public static int textColor;
	public static int timerColor;
	public static int titleColor;
	public static int labelColor;

	public static void initCellSizes() {
		for (int i = 0; i < 5; i++) {
			cellWidth = 40 - i * 2;
			boardExtentX = 40.0f;
			boardExtentY = 40.0f;
			if (boardExtentX <= 40.0f && boardExtentY <= 40.0f) {
				break;
			}
		}
	}

	/**
	 * Calls startShaking once for each distinct gemType among shaking cells, recording up to 8
	 * types.
	 */
	static void syncShakingTypes() {
		int detectedGroups[] = new int[8];
		for (int i = 0; i < 8; i++) {
			detectedGroups[i] = -1;
		}
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (cells[r][c].shaking) {
					boolean alreadyDetected = false;
					for (int d = 0; d < 8; d++) {
						if (detectedGroups[d] == cells[r][c].gemType) {
							alreadyDetected = true;
							break;
						}
					}
					if (!alreadyDetected) {
						startShaking(cells[r][c].gemType);
						for (int d = 0; d < 8; d++) {
							if (detectedGroups[d] < 0) {
								detectedGroups[d] = cells[r][c].gemType;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Spawns up to 8 particles at (x, y), one per row of particleDirections, taking the first
	 * free slots in the particleCount-slot pool.
	 */
	static void spawnParticles(float x, float y) {
		for (int i = 0; i < 8; i++) {
			int freeSlot = -1;
			for (int p = 0; p < particleCount; p++) {
				if (!particles[p].enabled) {
					freeSlot = p;
					break;
				}
			}
			if (freeSlot < 0) {
				return;
			}
			particles[freeSlot].enabled = true;
			particles[freeSlot].frame = i;
			particles[freeSlot].speed = 130.0f;
			particles[freeSlot].position[0] = x + 20.0f;
			particles[freeSlot].position[1] = y - 20.0f;
			particles[freeSlot].position[2] = 0.0f;
			particles[freeSlot].direction[0] = particleDirections[i][0];
			particles[freeSlot].direction[1] = particleDirections[i][1];
			particles[freeSlot].direction[2] = 0.0f;
			particles[freeSlot].size = 0.4f;
			particles[freeSlot].maxSize = 0.8f;
			particles[freeSlot].color[0] = 0.0f;
			particles[freeSlot].color[1] = 1.0f;
			particles[freeSlot].color[2] = 0.2f;
			particles[freeSlot].color[3] = 1.0f;
			float dx = particles[freeSlot].direction[0];
			float dy = particles[freeSlot].direction[1];
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			if (length > 0.0f) {
				particles[freeSlot].direction[0] /= length;
				particles[freeSlot].direction[1] /= length;
			}
		}
	}

	// Special tiles (16, 17, 30-33) take the colour of their neighbour; tile 15 never matches.
	static boolean hasMatchAt(int r, int c) {
		int minIndex = -1;
		int i2;
		for (int i = 0; i < 6 && r >= 0 && r <= 7; i++) {
			i2 = boardState[r][i];
			if (i2 >= 0) {
				if (i2 >= 0 && minIndex == -1) {
					minIndex = i;
				}
				for (int j = i + 1; j < 8; j++) {
					int value = boardState[r][j];
					if ((value == 30) || (value == 31) || (value == 32) || (value == 33) ||
							(value == 16) || (value == 17)) {
						value = i2;
					}
					if ((i2 == 30) || (i2 == 31) || (i2 == 32) || (i2 == 33) ||
							(i2 == 16) || (i2 == 17)) {
						i2 = value;
					}
					if (i2 != value && j > i + 2) {
						return true;
					}
					if (i2 == value && j == 7 && j >= i + 2) {
						return true;
					}
					if (i2 != value || ((i2 == 15) && (value == 15))) {
						break;
					}
				}
			}
		}
		minIndex = -1;
		for (int i = 0; i < 6 && c >= 0 && c <= 7; i++) {
			i2 = boardState[i][c];
			if (i2 >= 0) {
				if (i2 >= 0 && minIndex == -1) {
					minIndex = i;
				}
				for (int j = i + 1; j < 8; j++) {
					int value = boardState[j][c];
					if ((value == 30) || (value == 31) || (value == 32) || (value == 33) ||
							(value == 16) || (value == 17)) {
						value = i2;
					}
					if ((i2 == 30) || (i2 == 31) || (i2 == 32) || (i2 == 33) ||
							(i2 == 16) || (i2 == 17)) {
						i2 = value;
					}
					if (i2 != value && j > i + 2) {
						return true;
					}
					if (i2 == value && j == 7 && j >= i + 2) {
						return true;
					}
					if (i2 != value || ((i2 == 15) && (value == 15))) {
						break;
					}
				}
			}
		}
		return false;
	}

	static void positionTiles() {
		for (int c = 0; c < 8; c++) {
			int rowEnd = 8;
			int emptyCount = 0;
			int rowStart = -1;
			int firstEmpty = -1;
			for (int r = 0; r < 8; r++) {
				int gemType = cells[r][c].gemType;
				if (gemType >= 0 && rowStart == -1) {
					rowStart = r;
				}
				if (gemType < 0 && firstEmpty == -1) {
					firstEmpty = r;
				}
				if (gemType < 0) {
					emptyCount++;
				}
			}
			if (emptyCount == 8) {
				rowStart = 0;
			} else {
				rowEnd = firstEmpty;
			}
			for (int r = rowStart; r < rowEnd; r++) {
				GameState cell = cells[r][c];
				cell.destX = c * 40;
				cell.destY = (r + emptyCount) * 40 + 80;
				cell.visible = true;
			}
		}
	}

	// Like hasMatchAt, but only counts lines that include a special tile.
	static boolean hasMatchAtStrict(int r, int c) {
		int minIndex = -1;
		int i2;
		for (int i = 0; i < 6 && r >= 0 && r <= 7; i++) {
			i2 = boardState[r][i];
			if (i2 >= 0) {
				if (i2 >= 0 && minIndex == -1) {
					minIndex = i;
				}
				boolean i2Swapped = false;
				for (int j = i + 1; j < 8; j++) {
					int value = boardState[r][j];
					if ((value == 30) || (value == 31) || (value == 32) || (value == 33) ||
							(value == 16) || (value == 17)) {
						value = i2;
						i2Swapped = true;
					}
					if ((i2 == 30) || (i2 == 31) || (i2 == 32) || (i2 == 33) ||
							(i2 == 16) || (i2 == 17)) {
						i2 = value;
						i2Swapped = true;
					}
					if (i2 != value && j > i + 2 && i2Swapped) {
						return true;
					}
					if (i2 == value && j == 7 && j >= i + 2 && i2Swapped) {
						return true;
					}
					if (i2 != value || ((i2 == 15) && (value == 15))) {
						break;
					}
				}
			}
		}
		minIndex = -1;
		for (int i = 0; i < 6 && c >= 0 && c <= 7; i++) {
			i2 = boardState[i][c];
			if (i2 >= 0) {
				if (i2 >= 0 && minIndex == -1) {
					minIndex = i;
				}
				boolean i2Swapped = false;
				for (int j = i + 1; j < 8; j++) {
					int value = boardState[j][c];
					if ((value == 30) || (value == 31) || (value == 32) || (value == 33) ||
							(value == 16) || (value == 17)) {
						value = i2;
						i2Swapped = true;
					}
					if ((i2 == 30) || (i2 == 31) || (i2 == 32) || (i2 == 33) ||
							(i2 == 16) || (i2 == 17)) {
						i2 = value;
						i2Swapped = true;
					}
					if (i2 != value && j > i + 2 && i2Swapped) {
						return true;
					}
					if (i2 == value && j == 7 && j >= i + 2 && i2Swapped) {
						return true;
					}
					if (i2 != value || ((i2 == 15) && (value == 15))) {
						break;
					}
				}
			}
		}
		return false;
	}

	static void applyLevelColors() {
		int levelIndex = (level - 1) % 9;
		if (gameMode == 11) {
			if (classicScore < 0) {
				// When time runs out, only the timer turns red and the other colours stay as they were.
				timerColor = Color.RED;
			} else {
				timerColor = Color.YELLOW;
				shadowColor = Color.DKGRAY;
				textColor = Color.WHITE;
				titleColor = Color.YELLOW;
				labelColor = Color.WHITE;
				scoreColor = Color.rgb(255, 170, 0);
			}
		}
		if (gameMode == 13 || gameMode == 10) {
			scoreColor = Color.rgb(255, 170, 0);
			textColor = Color.WHITE;
			timerColor = Color.YELLOW;
			shadowColor = Color.DKGRAY;
		}
		if (gameMode == 10 || gameMode == 12) {
			updateModeDisplay();
		}
	}

	static void resetSavedGameState() {
		if (gameMode == 10) {
			gameStateEditor.putInt("fruited2v1.0.0_cl_gamestate", 0);
		}
		if (gameMode == 11) {
			gameStateEditor.putInt("fruited2v1.0.0_sp_gamestate", 0);
		}
		if (gameMode == 12) {
			gameStateEditor.putInt("fruited2v1.0.0_tm_gamestate", 0);
		}
		if (gameMode == 13) {
			gameStateEditor.putInt("fruited2v1.0.0_cn_gamestate", 0);
		}
		gameStateEditor.putInt("fruited2v1.0.0_gameexit", 0);
		gameStateEditor.commit();
	}

	static void startLevel() {
		currentTime = System.currentTimeMillis();
		// levelClearTarget uses the level number before the increment: level 3 gives 130, then level
		// becomes 4, and the goals below use 4.
		levelClearTarget = level * 10 + 100;
		level++;
		diamondBarWidth = 0;
		secondsPlayed = 0;
		floatingText = "";
		levelScore = 0;
		gameMode = getGameMode();
		challengeTarget = GameActivity.getTimeAttackMinutes();
		if (gameMode == 10) {
			bonusLimit = timeLimit;
			goalScore = level * 100;
		}
		if (gameMode == 13) {
			bonusLimit = 0;
			goalScore = level * 5;
		}
		if (gameMode == 11) {
			bonusLimit = 0;
			goalScore = level * 50;
			secondPenalty = (int) (Math.pow(1.4, level) * 70.0);
		}
		if (gameMode == 12) {
			animFrame = GameRenderer.getSelectedLevel();
			level = 5;
			bonusLimit = challengeTarget;
			goalScore = 1;
		}

		isPaused2 = false;
		levelClearCount = 0;
		endPhase = 0;
		extraMoves = 0;
		boardTop = 80;
		boardWidth = 0;
		dragCol = -1;
		ixAchievement = -1;
		dragX = 0.0f;
		animationPhase = 0.0f;
		hasPendingMove2 = false;

		bonusTotalA = bonusGems + bonusTotalA;
		bonusTotalB = bonusStars + bonusTotalB;
		bonusTotalC = bonusCoins + bonusTotalC;
		bonusTotalD = bonusMultiplier + bonusTotalD;

		if (bonusChain > bestChain)
			bestChain = bonusChain;

		bonusGems = 0;
		bonusStars = 0;
		bonusCoins = 0;
		bonusMultiplier = 0;
		bonusChain = 0;
		moveCount = 0;
		popupKind = -1;

		swapCells[0][0] = -1;
		swapCells[0][1] = -1;
		swapCells[1][0] = -1;
		swapCells[1][1] = -1;
		hintRow = -1;
		hintCol = -1;
		blockRow = -1;
		blockCol = -1;
		bonusTotal = 0;

		boardY = 100.0f;
		boardX = 80.0f;
		scoreScale = 1.0f;

		if (GameActivity.isOnlineUpdateEnabled()) {
			hintsEnabled = true;
		} else {
			hintsEnabled = false;
		}
		if (GameActivity.isPlainModeEnabled()) {
			optionFlag = 1;
		} else {
			optionFlag = 0;
		}

		for (int i = 0; i < 15; i++) {
			levelSettings[i].spawnLeft1 = levelSettings[i].spawnQuota1;
			levelSettings[i].spawnLeft2 = levelSettings[i].spawnQuota2;
			levelSettings[i].spawnLeft3 = levelSettings[i].spawnQuota3;
			levelSettings[i].spawnLeft4 = levelSettings[i].spawnQuota4;
			levelSettings[i].spawned1 = false;
			levelSettings[i].spawned2 = false;
			levelSettings[i].spawned3 = false;
			levelSettings[i].spawned4 = false;
		}

		// This keeps the last entry read, levelSettings[min(level, 15) - 1]; every level past 15
		// reuses levelSettings[14].
		for (int i = 0; i < level && i < 15; i++) {
			timeLimit = levelSettings[i].timeLimit;
			colorCount = levelSettings[i].colorCount;
			spawnQuota1 = levelSettings[i].spawnQuota1;
			spawnQuota2 = levelSettings[i].spawnQuota2;
			spawnQuota3 = levelSettings[i].spawnQuota3;
			spawnQuota4 = levelSettings[i].spawnQuota4;
			currentLevel = i;
		}
		int progressTotal = spawnQuota1 + spawnQuota2 + spawnQuota3 + spawnQuota4 + 1;
		// The + 1 keeps the divisor above zero when all quotas are 0. For example, levelClearTarget 130
		// with quotas 3, 2, 1, 0 gives 130 / 7 = 18.
		savedBoardWidth2 = boardWidth2 = levelClearTarget / progressTotal;

		for (int i = 0; i < 8; i++)
			levelGemTypes[i] = -1;

		int colorSet;
		if (gameMode == 10 || gameMode == 13) {
			JewelBoard.colorSet = (level - 1) % 9;
			colorSet = (level - 1) % 9;
		} else {
			if (gameMode == 12) {
				if (animFrame < 0 || animFrame > 8)
					animFrame = 0;
				colorSet = animFrame;
				JewelBoard.colorSet = colorSet;
			} else {
				colorSet = 8 - (level - 1) % 9;
				JewelBoard.colorSet = colorSet;
			}
		}

		// Pick distinct random colours from the theme for every free slot.
		for (int i = 0; i < colorCount; i++) {
			if (levelGemTypes[i] < 0) {
				int nextRandValid = -1;
				// This loop ends only when a theme colour not already in levelGemTypes is drawn, so
				// colorCount must not exceed the number of distinct colours in
				// themeGemTypes[colorSet], or it never returns.
				while (true) {
					int nextRand = nextRandom() % themeGemCounts[colorSet];
					// A negative remainder leaves nextRandValid at -1 or at a colour already
					// rejected, and both match levelGemTypes, so negative draws always lead to
					// another draw.
					if (nextRand >= 0)
						nextRandValid = themeGemTypes[colorSet][nextRand];
					boolean alreadyUsed = false;
					for (int c2 = 0; c2 < 8; c2++) {
						if (levelGemTypes[c2] == nextRandValid) {
							alreadyUsed = true;
							break;
						}
					}
					if (!alreadyUsed)
						break;
				}
				levelGemTypes[i] = nextRandValid;
			}
		}

		wandPhase = 0.0f;
		isPaused = false;
		gemsFalling = false;
		isGameWon = false;
		boardReady = false;
		deadlineResetPending = true;
		hasPendingMove = false;
		hasCascade = false;
		levelSaved = false;
		hasSwapped = false;
		hasStripeJewel = false;
		hasLightningSpawn = false;
		hasBonusJewel = false;
		inputEnabled = true;
		isAnimating = false;
		inputBlocked = false;
		swapAnimating = false;
		boardDirty = true;
		timersFrozen = false;
		dragging = false;
		gameOver3 = false;
		endFlightActive = false;
		gameOver = false;
		bombFlightActive = false;
		lineBlastActive = false;
		autoClear = false;
		hintVisible = false;

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				cells[r][c].frameCount = 8;
				cells[r][c].frame = -1.0f;
				cells[r][c].destX = 0;
				cells[r][c].destY = 0;
				cells[r][c].posX = 0;
				cells[r][c].posY = 0;
				cells[r][c].incomingType = 0;
				cells[r][c].previousType = 0;
				cells[r][c].ready = false;
				cells[r][c].countdown = nextRandom() % 7 + 2;
				cells[r][c].locked = false;
				cells[r][c].matched = false;
				cells[r][c].animating = false;
				cells[r][c].score = 0;
				cells[r][c].exploding = false;
				cells[r][c].hinted = false;
				cells[r][c].swapping = false;
				cells[r][c].falling = false;
				cells[r][c].frameTime = 0.0;
				cells[r][c].row = 0;
				cells[r][c].shaking = false;
				cells[r][c].hinted = false;
				board[r][c] = -1;
			}
		}

		shuffleBoard();
		// Every tile flies in from the centre of the screen to its place.
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				GameState cell = cells[r][c];
				cell.falling = true;
				float targetX = cell.destX = c * 40 + 20;
				float targetY = cell.destY = r * 40 + 80 + 20;
				cell.posX = 160.0f;
				cell.posY = 240.0f;
				cell.offsetX = 160.0f;
				cell.offsetY = 240.0f;
				cell.drawSize = 1.0f;
				float dx = 160.0f - targetX;
				float dy = 240.0f - targetY;
				cells[r][c].flightDistance = (float) Math.sqrt(dx * dx + dy * dy);
			}
		}

		idleStartTime = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
		effectStart = System.currentTimeMillis();
		if (GameActivity.isMusicEnabled()) {
			SoundManager.playSound(R.raw.success);
		}

		introFlightActive = true;

		long now = currentTime;
		lastAnimTime3 = now;
		endTime = now;
		lastPenaltyTime = now;
		deadlineTime = now;
		lastSpinTime = now;
		lastHintTime = now;
		lastBlinkTime = now;

		secondsPlayed = 0;
		computeSpawnThresholds();
		bonusActive = true;

		if (gameMode != 12) {
			String gameName = gameMode == 10 ? "CL" :
				gameMode == 13 ? "CNT" :
					gameMode == 11 ? "SP" : "NONE";
			GameActivity.logGameEvent("/Game-P-" + gameName + "-L" + level);
		} else {
			GameActivity.logGameEvent("/Game-P-TA-L" + challengeTarget);
		}

		checkScoreAchievements();
	}

	static void animateBoard() {
		isRecordBroken = true;

		float animSpeed = (currentTime - frameStartTime) / 20f * 3.5f;
		if (animSpeed > 10.0) {
			animSpeed = 10;
		}
		for (int i = 0; i < particleCount; i++) {
			if (particles[i].enabled) {
				particles[i].enabled = false;
			}
		}
		boolean allDone = true;
		for (int rc = 0; rc < 8; rc++) {
			for (int cc = 0; cc < 8; cc++) {
				if (cells[rc][cc].falling) {
					if (rc < 0 || cc < 0 || rc > 7 || cc > 7) {
						allDone = false;
						continue;
					}
					float mi = cells[rc][cc].destX;
					float mj = cells[rc][cc].destY;
					float mm = cells[rc][cc].offsetX;
					float mn = cells[rc][cc].offsetY;
					float currentDist = (float) Math.sqrt((mm - mi) * (mm - mi) + (mn - mj) * (mn - mj));
					float moveDist = cells[rc][cc].flightDistance - currentDist;
					mi = cells[rc][cc].destX;
					mj = cells[rc][cc].destY;
					mm = cells[rc][cc].posX;
					mn = cells[rc][cc].posY;
					float totalDist = (float) Math.sqrt((mm - mi) * (mm - mi) + (mn - mj) * (mn - mj));
					mm = cells[rc][cc].destX - cells[rc][cc].posX;
					mn = cells[rc][cc].destY - cells[rc][cc].posY;
					cells[rc][cc].offsetX = cells[rc][cc].offsetX + (mm / totalDist) * animSpeed;
					cells[rc][cc].offsetY = cells[rc][cc].offsetY + (mn / totalDist) * animSpeed;
					float shouldBeAnim = (float) Math.sin(currentDist * 90.0f / totalDist * 3.14f / 180f) * 40;
					if (shouldBeAnim < 2.0f) {
						shouldBeAnim = 0f;
					}
					cells[rc][cc].drawSize = (int) (shouldBeAnim);

					// The flight stops once the tile has covered all but the last 10 of its
					// flightDistance.
					if (moveDist > cells[rc][cc].flightDistance - 10) {
						cells[rc][cc].drawSize = 0;
						cells[rc][cc].falling = false;
					}
					allDone = false;
				}
				int gemType = cells[rc][cc].gemType;
				if (gemType != 31 && gemType != 32 && gemType != 33 && gemType != 17) {
					drawTile(gemType, cells[rc][cc].offsetX - 20f, cells[rc][cc].offsetY - 20f, cells[rc][cc].drawSize, cells[rc][cc].drawSize);
				} else {
					drawTile(gemType, cells[rc][cc].offsetX - 20f, cells[rc][cc].offsetY - 20f, cells[rc][cc].drawSize, cells[rc][cc].drawSize);
				}
			}
		}

		// The flight ends when every tile has landed after endFlightActive was set, or in any case
		// 2500 ms after lastEventTime.
		if ((endFlightActive && allDone) || currentTime - lastEventTime > 2500L) {
			if (livesLeft <= 0) {
				showPopup(6);
			} else {
				showPopup(5);
			}
			gameOver = true;
			endFlightActive = false;
		}
		endTime = currentTime;
	}

    public static int levelUpCounter;
    public static boolean boardFrozen;
    public static boolean levelEnded;
    public static int currentLevelIndex;
    static int tmpCellX;
    public static float scrollX;
    public static int swapCount;
    static int[][] boardScore;
    static int tmpCellY;

    public static void setMode(int mode, boolean animated) {
        gameMode = mode;
        animatedMode = animated;
    }

    static void saveTypesFromSecondGrid() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                boardState[row][col] = cellsBackup[row][col].gemType;
            }
        }
    }

    static void onGameEnd() {
        endPhase = 2;
        GameActivity.logGameEvent("/Game End");
        if (livesLeft > 0) {
            screenState = 4;
        } else if (livesLeft <= 0) {
            screenState = 5;
            if (gameMode == 10) {
                GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Classic), classicScore);
            } else if (gameMode == 11) {
                GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Score_Panic), levelScore);
            } else if (gameMode == 12) {
                switch (challengeTarget) {
                    case 5:
                        GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Time_Min5), classicScore);
                        if(classicScore>=400)
                        {
                            GameActivity.getPlayHelper().updateAchievement(AppContext.getContext().getString(R.string.ach_tim_5minmaster), false, 0);
                        }
                        break;

                    case 10:
                        GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Time_Min10), classicScore);
                        if(classicScore>=700)
                        {
                            GameActivity.getPlayHelper().updateAchievement(AppContext.getContext().getString(R.string.ach_tim_10minmaster), false, 0);
                        }
                        break;
                    case 30:
                        GameActivity.getPlayHelper().submitScore(AppContext.getContext().getString(R.string.lead_Time_Min30), classicScore);
                        if(classicScore>=1500)
                        {
                            GameActivity.getPlayHelper().updateAchievement(AppContext.getContext().getString(R.string.ach_tim_30minmaster), false, 0);
                        }
                        break;
                }
            }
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
        if (b > currentLevelIndex || b == 0) return;
        if (b <= spawnThresholds[0]) {
            hasLightningSpawn = true;
            if (cellsBackup[row][col].gemType != 30 &&
                    cellsBackup[row][col].gemType != 31 &&
                    cellsBackup[row][col].gemType != 32 &&
                    cellsBackup[row][col].gemType != 33 &&
                    cellsBackup[row][col].gemType != 16 &&
                    cellsBackup[row][col].gemType != 17) {
                cellsBackup[row][col].ready = true;
                // If nextRandom returns a non-negative value, countdown ends up between 2 and 8.
                int extraFrames = nextRandom() % 7;
                cellsBackup[row][col].countdown = extraFrames + 2;
                cellsBackup[row][col].frame = 0;
                cellsBackup[row][col].frameCount = 4;
                cellsBackup[row][col].frameTime = JewelBoard.currentTime;
            }
        } else if (b > spawnThresholds[0] && b <= spawnThresholds[1]) {
            hasSwapped = true;
            cellsBackup[row][col].gemType = 31;
            cellsBackup[row][col].row = 3;
        } else if (b > spawnThresholds[1] && b <= spawnThresholds[2]) {
            hasStripeJewel = true;
            cellsBackup[row][col].gemType = 17;
            cellsBackup[row][col].row = 2;
        } else if (b > spawnThresholds[2] && b <= spawnThresholds[3]) {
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
        // currentLevelIndex ends up equal to spawnThresholds[3]. maybeSpawnSpecial depends on this
        // to reject rolls past the last range.
        currentLevelIndex = spawnQuota1 + spawnQuota2 + spawnQuota4 + spawnQuota3;
        spawnThresholds[0] = spawnQuota1;
        spawnThresholds[1] = spawnQuota1 + spawnQuota2;
        spawnThresholds[2] = spawnThresholds[1] + spawnQuota4;
        spawnThresholds[3] = spawnThresholds[2] + spawnQuota3;
    }

    static void clearCellDoneFlags() {
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                cells[row][col].dirty = false;
            }
        }
    }

    static void showPopup(int i) {
        popupKind = i;
        lastCheckTime = currentTime;
        popupGrowing = true;
        popupAlpha = 0;
        scaleY = 50;
        scaleX = 200;
    }

    public static void drawFrame() {

        // screenState 0 restarts the level. 1 clears the target once and moves to 2, the play
        // screen. 3, 4 and 5 show the scoreboard.
        switch (screenState) {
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
                SpriteDraw.drawSpriteRaw(backgroundIds[colorSet], 0, 0, 320, 480, 0, 0, 1, 1);

                drawGrid();
                SpriteDraw.drawFramebuffer(2, 0, 0, 320, 480);

                animateCells();
                animateCells2();
                if (gameMode == 10) {
                    drawLives();
                }

                drawHud();

                // Board updates stop while introFlightActive or endFlightActive is set or the board is
                // frozen. Drawing above this point still runs every frame.
                if (!introFlightActive && !endFlightActive && !gameOver) {
                    if (swapAnimating && !gemsFalling) {
                        updateSwap();
                    }
                    if (gemsFalling && !boardReady) {
                        // While gems fall or animate, the deadline is pushed ahead on every frame.
                        // With timeLimit 3 it stays 4000 ms past currentTime.
                        timerDeadline = currentTime + (timeLimit * 1000) + 1000;
                        updateFalling();
                    }
                    if (boardReady == true) {
                        timerDeadline = currentTime + (timeLimit * 1000) + 1000;
                        updateCellAnimations();
                    }
                    updateSpecialGems();
                    updateBlinkCells();
                    drawCellCounters();
                    updateAnimations();
                }
                if (!isRecordBroken) {
                    animateSwap();
                }
                SpriteDraw.drawSpriteRaw(R.drawable.pbar_diamond, 73, 409, diamondBarWidth, 11, 0, 0, diamondBarScale, 1);

                if (bombFlightActive) {
                    updateGemMotion();
                }
                if (lineBlastActive == true) {
                    updateBonusAnimation();
                }
                if (introFlightActive) {
                    updateBoard();
                }
                if (endFlightActive) {
                    animateBoard();
                }
                drawFloatingText();
                drawComboPopup();
                drawHintArrows();

                break;
            case 3:
                drawScoreboard();
                break;
            case 4:
                gameOver = true;
                timersFrozen = true;
                drawScoreboard();
                break;
            case 5:
                drawScoreboard();
                break;
        }
    }

    public static void setState(int state) {
        screenState = state;
    }

    public static void drawScoreboard() {
        int textColor = Color.argb(255, 254, 179, 95);

        SpriteDraw.drawSpriteRaw(R.drawable.blackscreen, 0, 0, 320, 480);
        if (GameActivity.pauseSettingsShown != true)
            SpriteDraw.drawSpriteRaw(R.drawable.fr2_optionbg, 0, 0, 320, 480);
        else {
            SpriteDraw.drawSpriteRaw(R.drawable.aboutbgf_256x256, 0, 0, 320, 480);
        }
        if (screenState == 4 || screenState == 5) {
            isRecordBroken = false;
            bonusActive = false;
            if (livesLeft >= 1) {
                SpriteDraw.drawSpriteRaw(R.drawable.score_head, 98, 78, 130, 40);
                SpriteDraw.drawSpriteRaw(spriteIds[25], 0, 25, 320, 50);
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
                Fonts.poetsenFont.drawText(5, "" + bonusCount, valueX, rowStartY + rowSpacing * 4, 100, 50, 0.45f, -4, textColor, 255, 2);
            }

            if (livesLeft <= 0) {
                Message message = AppContext.getActivity().getHandler().obtainMessage();
                messageBundle.putString("decide", "game");
                message.setData(messageBundle);
                AppContext.getActivity().getHandler().sendMessage(message);

                if (gameMode != 11) {
                    SpriteDraw.drawSpriteRaw(R.drawable.score_head, 98, 78, 130, 40);
                    SpriteDraw.drawSpriteRaw(spriteIds[26], 0, 25, 320, 50);
                    Fonts.ragerFont.drawText(15, "" + classicScore, 160, 145, 150, 50, 0.45f, -7, -1, 255, 0);
                }
                else {
                    SpriteDraw.drawSpriteRaw(R.drawable.score_head, 98, 78, 130, 40);
                    SpriteDraw.drawSpriteRaw(spriteIds[26], 0, 25, 320, 50);
                    Fonts.ragerFont.drawText(15, "" + levelScore, 160, 145, 150, 50, 0.45f, -7, -1, 255, 0);
                }

                if(!GameActivity.nameInputHidden)
                {
                    SpriteDraw.drawSpriteRaw(R.drawable.playername_frame, 80, 190, 160, 40);
                }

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
        if (scrollX < 10) {
            scrollX = 10;
        }
        if (scrollX + boardWidth > 310) {
            scrollX = 310 - boardWidth;
        }
    }

    static void updateAnimations() {
        if (endFlightActive) {
            return;
        }
        float deltaTime = (float) (currentTime - frameStartTime);
        // A delta of 75 gives a step of 1. Once pauseProgress reaches 8 the pause flag is dropped.
        float frameStep = deltaTime / 600 * 8;

        // Particle updates
        for (int i = 0; i < particleCount; i++) {
            ColorTint particle = particles[i];
            if (!particle.enabled) continue;
            // The sprite sheet is read as 16 frames, so frame selects a 1/16-wide texture strip.
            float phase = particle.frame / 16.0f;
            float frameEnd = 1 / 16.0f + phase;
            float quadSize = particle.size * 24;
            if (phase > 15) {
                phase = 0;
            }
            SpriteDraw.drawSpriteRaw(R.drawable.brokenworms_256x32,
                    new float[]{particle.position[0], particle.position[1], quadSize, quadSize, phase, 0, frameEnd, 1});
            float seconds = deltaTime / 1000;
            particles[i].position[0] += particles[i].direction[0] * seconds * particles[i].speed;
            particles[i].position[1] += particles[i].direction[1] * seconds * particles[i].speed;
            particles[i].direction[0] *= particles[i].speed;
            particles[i].direction[1] = particles[i].direction[1] * particles[i].speed + particles[i].speed * seconds * 3;
            // The velocity is split into a unit direction and a magnitude stored in speed. On the
            // next frame, the position advances by direction × seconds × speed.
            float dist = (float) Math.sqrt((particles[i].direction[0] * particles[i].direction[0]) + (particles[i].direction[1] * particles[i].direction[1]));
            if (dist > 0) {
                particles[i].speed = dist;
                particles[i].direction[0] = particles[i].direction[0] / dist;
                particles[i].direction[1] = particles[i].direction[1] / dist;
            }
            // Size grows by a factor of (seconds/4 + 1.6) on each call and is capped at
            // maxSize. quadSize above is 24 times this value.
            particles[i].size *= seconds / 4 + 1.6f;
            if (particles[i].size > particles[i].maxSize) {
                particles[i].size = particles[i].maxSize;
            }
            // A particle is disabled as soon as its position leaves the 320×480 screen.
            if (particles[i].position[0] < 0 || particles[i].position[0] > 320 || particles[i].position[1] < 0 || particles[i].position[1] > 480) {
                particles[i].enabled = false;
            }
        }

        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                GameState cell = cells[r][c];
                if (cell.paused) {
                    cell.pauseProgress += frameStep;
                    cell.ready = false;
                    if (cell.pauseProgress >= 8) {
                        cell.paused = false;
                    }
                    // This timeout runs independently of pauseProgress. A paused cell is cleared 300
                    // ms after its popTime timestamp, whether or not its pause has ended.
                    if (JewelBoard.currentTime - cell.popTime > 300.0) {
                        releaseAdjacentCells(r, c);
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
                if (!cell.ready && !cell.shaking && cell.gemType == gemType) {
                    cell.shaking = true;
                    // Realignment happens only when the cell's shakeStartTime is more than 11 ms behind
                    // currentTime. A cell stamped more recently keeps its own phase.
                    if (currentTime - cell.shakeStartTime > 11.0) {
                        double time = currentTime;
                        // The break leaves only the inner loop, so the time used comes from the
                        // last row that holds another shaking cell of this type.
                        for (int i = 0; i < 8; i++) {
                            for (int k = 0; k < 8; k++) {
                                if ((i != r || k != c) && cells[i][k].gemType == gemType && cells[i][k].shaking == true) {
                                    time = cells[i][k].shakeStartTime;
                                    break;
                                }
                            }
                        }
                        cells[r][c].shakeStartTime = time;
                    }
                }
            }
        }
    }
}
