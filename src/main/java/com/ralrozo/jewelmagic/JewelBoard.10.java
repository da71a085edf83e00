package com.ralrozo.jewelmagic;

import android.content.SharedPreferences;
import android.graphics.Color;
import board.GameState;
import board.SoundManager;
import java.util.Random;

public class JewelBoard {

	static int scoreCap;
	public static int bonusMultiplier;
	public static int totalTapCount;
	public static int baseTime;
	public static float particleTimer;
	public static int baseScore;
	public static float animAlpha;
	public static int goalScore;
	public static boolean levelCleared;
	public static int comboChain;
	public static int chargePercent;
	public static int boardTop;
	public static float dragX;
	public static boolean gamePlaying;
	public static int chainBonus;
	public static int roundScore;
	public static boolean hintVisible;
	public static int colorCount;
	public static boolean inputEnabled;
	public static int spawnQuota1;
	public static boolean levelStarted;
	public static int spawnQuota2;
	public static int spawnQuota3;
	public static int timeLeft;
	public static int spawnQuota4;
	public static boolean boardShuffled;
	static ColorTint[] particles;
	public static int bonusTotal;
	public static boolean showIntro;
	static float[][] directions;
	public static boolean introPending;
	public static boolean gameOverShown;
	public static boolean introFinished;
	public static boolean hintRequested;
	public static boolean levelUpShown;
	public static boolean hintsEnabled;
	public static boolean scoreSaved;
	public static boolean timeUp;
	private static String floatingText;
	public static long levelTimerStart;
	public static long currentEventTime;
	public static long lastFrameTime;
	public static int bonusTotalA;
	public static long lastAnimTime2;
	public static int bonusTotalB;
	public static int bonusTotalC;
	public static long currentTime;
	public static int bonusTotalD;
	public static long frameStartTime;
	public static boolean bonusRound;
	public static boolean shuffling;
	public static int hintIndex;
	public static boolean allowInput;
	public static boolean levelWon;
	public static long startTime;
	public static long lastAnimTime;
	public static long accumulatedTime;
	public static long levelStartTime;
	public static long lastSpinTime;
	public static long effectTime;
	public static long lastHintTime;
	public static int bonusPoints2;
	public static boolean tutorialShown;
	public static int gameState;
	static int challengeTarget;
	public static int gameMode;
	public static boolean hintActive;
	public static boolean swapping;
	public static int levelScore;
	public static float scoreScale;
	public static boolean bombActive;
	public static boolean popupVisible;
	public static boolean lineActive;
	public static boolean menuVisible;
	static Random random;
	public static boolean dialogVisible;
	public static int extraMoves;
	public static boolean helpVisible;
	public static boolean levelSaved;
	public static int hintRow;
	public static int hintCol;
	public static int optionFlag;
	public static int pendingTimer;
	public static int blockRow;
	public static boolean quitConfirm;
	static boolean levelLost;
	public static long pauseTime;
	public static float fadeProgress;
	public static boolean timerRunning;
	static SharedPreferences.Editor prefsEditor;
	public static int moveCount;
	static int themeIndex;
	public static int bonusChain;
	static int bonusInterval;
	public static int bestChain;
	static int bonusCountdown;
	public static int bonusStars;
	public static int bonusGems;
	public static float progressHeight;
	static int levelNumber;
	public static int bonusCoins;
	public static float progressWidth;
	static int[][] board;
	public static long bestTime;
	public static float cellSize;
	public static float boardExtentX;
	public static float boardExtentY;
	static int[] levelScores;
	static GameState[][] cells;
	static GameState[][] savedCells;
	static Effect[] effects;
	static int rowCount;
	static int boardCols;
	static int[] columnHeights;
	public static int displayWidth;
	public static int displayHeight;
	public static int selectedTheme;
	static int[][] themeColors;
	static int[] themeColorCounts;
	static int[] levelColors;
	static int levelConfigIndex;
	public static int[][] swapCells;
	public static int[] scoreDigits;
	public static int[][] boardState;
	public static int lastMatchColor;
	private static boolean introShown;
	public static int highlightColor;
	public static int textColor;
	public static int timerColor;
	public static int shadowColor;
	public static int titleColor;
	public static int labelColor;
	public static int blockCol;

	public static void initCellSizes() {
		for (int i = 0; i < 5; i++) {
			cellSize = 40 - i * 2;
			boardExtentX = 40.0f;
			boardExtentY = 40.0f;
			if (boardExtentX <= 40.0f && boardExtentY <= 40.0f) {
				break;
			}
		}
	}

	/**
	 * Calls resetCellTimers once for each distinct gemType among shaking cells, recording up to 8
	 * types.
	 */
	static void clearMatchedGroups() {
		int detectedGroups[] = new int[8];
		for (int i = 0; i < 8; i++) {
			detectedGroups[i] = -1;
		}
		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				if (cells[r][c].shaking) {
					boolean alreadyDetected = false;
					for (int d = 0; d < 8; d++) {
						// Free slots hold -1, so a gemType of -1 always counts as already seen and
						// is never reset.
						if (detectedGroups[d] == cells[r][c].gemType) {
							alreadyDetected = true;
							break;
						}
					}
					if (!alreadyDetected) {
						resetCellTimers(cells[r][c].gemType);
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
	 * Spawns up to 8 particles at (x, y), one per row of directions, taking the first free slots
	 * in the 300-slot pool.
	 */
	static void spawnParticles(float x, float y) {
		for (int i = 0; i < 8; i++) {
			int freeSlot = -1;
			for (int p = 0; p < 300; p++) {
				if (!particles[p].enabled) {
					freeSlot = p;
					break;
				}
			}
			// When the pool is full, the remaining particles of this burst are dropped.
			if (freeSlot < 0) {
				return;
			}
			particles[freeSlot].enabled = true;
			particles[freeSlot].index = i;
			particles[freeSlot].hue = 130.0f;
			particles[freeSlot].rgbLow[0] = x + 20.0f;
			particles[freeSlot].rgbLow[1] = y - 20.0f;
			particles[freeSlot].rgbLow[2] = 0.0f;
			particles[freeSlot].rgbHigh[0] = directions[i][0];
			particles[freeSlot].rgbHigh[1] = directions[i][1];
			particles[freeSlot].rgbHigh[2] = 0.0f;
			particles[freeSlot].saturation = 0.4f;
			particles[freeSlot].brightness = 0.8f;
			particles[freeSlot].rgba[0] = 0.0f;
			particles[freeSlot].rgba[1] = 1.0f;
			particles[freeSlot].rgba[2] = 0.2f;
			particles[freeSlot].rgba[3] = 1.0f;
			float dx = particles[freeSlot].rgbHigh[0];
			float dy = particles[freeSlot].rgbHigh[1];
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			// The direction is scaled to unit length, so (3, 4) becomes (0.6, 0.8); a zero vector
			// is left as it is, which avoids dividing by zero.
			if (length > 0.0f) {
				particles[freeSlot].rgbHigh[0] /= length;
				particles[freeSlot].rgbHigh[1] /= length;
			}
		}
	}

	// Special tiles (16, 17, 30-33) take the colour of their neighbour; tile 15 never matches.
	static boolean hasMatchAt(int r, int c) {
		int minIndex = -1;
		int i2;
		// The whole of row r and column c is scanned, not only the cells next to (r, c); an r or c
		// outside 0..7 skips that direction.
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
					// A run from i that breaks at j holds cells i..j-1, so j > i + 2 means three
					// or more. For example, 2,2,2,5 breaks at j = 3 and matches, while 2,2,5
					// breaks at j = 2 and does not.
					if (i2 != value && j > i + 2) {
						return true;
					}
					// A run still unbroken at the last cell holds 8 - i cells, which is at least 3
					// since i is at most 5.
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
				// Only cells from the first filled row up to the first empty row are moved,
				// shifted down by the column's empty count. For example, rows 0-4 filled and 5-7
				// empty put row 0 at y = 3 * 40 + 80 = 200. A column with no empty cell leaves
				// rowEnd at -1, so nothing moves.
				rowEnd = firstEmpty;
			}
			for (int r = rowStart; r < rowEnd; r++) {
				GameState cell = cells[r][c];
				cell.x = c * 40;
				cell.y = (r + emptyCount) * 40 + 80;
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
					// i2Swapped is reset only per start position, so once a special tile is met
					// the rest of that run counts as special.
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
		int levelIndex = (levelNumber - 1) % 9;
		if (gameMode == 11) {
			if (timeLeft < 0) {
				// -65536 is Color.RED, -256 is Color.YELLOW, -12303292 is Color.DKGRAY and -1 is
				// Color.WHITE. When time runs out, only the timer turns red and the other colours
				// stay as they were.
				timerColor = -65536;
			} else {
				timerColor = -256;
				shadowColor = -12303292;
				textColor = -1;
				titleColor = -256;
				labelColor = -1;
				highlightColor = Color.rgb(255, 170, 0);
			}
		}
		if (gameMode == 13 || gameMode == 10) {
			highlightColor = Color.rgb(255, 170, 0);
			textColor = -1;
			timerColor = -256;
			shadowColor = -12303292;
		}
		if (gameMode == 10 || gameMode == 12) {
			updateModeDisplay();
		}
	}

	/**
	 * Zeroes the saved-state key for the current mode and the exit flag; a mode outside 10..13
	 * clears only the exit flag.
	 */
	static void resetSavedGameState() {
		if (gameMode == 10) {
			prefsEditor.putInt("fruited2v1.0.0_cl_gamestate", 0);
		}
		if (gameMode == 11) {
			prefsEditor.putInt("fruited2v1.0.0_sp_gamestate", 0);
		}
		if (gameMode == 12) {
			prefsEditor.putInt("fruited2v1.0.0_tm_gamestate", 0);
		}
		if (gameMode == 13) {
			prefsEditor.putInt("fruited2v1.0.0_cn_gamestate", 0);
		}
		prefsEditor.putInt("fruited2v1.0.0_gameexit", 0);
		// commit() writes to storage before returning; its success result is not checked.
		prefsEditor.commit();
	}

	static void startLevel() {
		currentTime = System.currentTimeMillis();
		// baseTime uses the level number before the increment: level 3 gives 130, then levelNumber
		// becomes 4, and the goals below use 4.
		baseTime = levelNumber * 10 + 100;
		levelNumber++;
		dragX = 0;
		roundScore = 0;
		floatingText = "";
		levelScore = 0;
		gameMode = selectMode();
		challengeTarget = GameActivity.getCurrentState();
		if (gameMode == 10) {
			scoreCap = baseScore;
			goalScore = levelNumber * 100;
		}
		if (gameMode == 13) {
			scoreCap = 0;
			goalScore = levelNumber * 5;
		}
		if (gameMode == 11) {
			scoreCap = 0;
			goalScore = levelNumber * 50;
			// This grows by 1.4 per level, so level 2 gives 1.96 * 70 = 137.
			bonusPoints2 = (int) (Math.pow(1.4, levelNumber) * 70.0);
		}
		if (gameMode == 12) {
			selectedTheme = GameRenderer.getSelectedLevel();
			// This overrides the increment above, so this mode always loads the config for level
			// 5.
			levelNumber = 5;
			scoreCap = challengeTarget;
			goalScore = 1;
		}

		boardShuffled = false;
		chargePercent = 0;
		chainBonus = 0;
		comboChain = 0;
		boardTop = 80;
		extraMoves = 0;
		pendingTimer = -1;
		lastMatchColor = -1;
		particleTimer = 0.0f;
		animAlpha = 0.0f;
		levelLost = false;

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
		hintIndex = -1;

		swapCells[0][0] = -1;
		swapCells[0][1] = -1;
		swapCells[1][0] = -1;
		swapCells[1][1] = -1;
		hintRow = -1;
		hintCol = -1;
		blockRow = -1;
		blockCol = -1;
		totalTapCount = 0;

		progressWidth = 100.0f;
		progressHeight = 80.0f;
		scoreScale = 1.0f;

		if (GameActivity.isHintsEnabled()) {
			hintsEnabled = true;
		} else {
			hintsEnabled = false;
		}
		if (GameActivity.isOption3Enabled()) {
			optionFlag = 1;
		} else {
			optionFlag = 0;
		}

		for (int i = 0; i < 15; i++) {
			effects[i].spawnLeft1 = effects[i].spawnQuota1;
			effects[i].spawnLeft2 = effects[i].spawnQuota2;
			effects[i].spawnLeft3 = effects[i].spawnQuota3;
			effects[i].spawnLeft4 = effects[i].spawnQuota4;
			effects[i].spawned1 = false;
			effects[i].spawned2 = false;
			effects[i].spawned3 = false;
			effects[i].spawned4 = false;
		}

		// This keeps the last entry read, effects[min(levelNumber, 15) - 1]; every level past 15
		// reuses effects[14].
		for (int i = 0; i < levelNumber && i < 15; i++) {
			baseScore = effects[i].baseScore;
			colorCount = effects[i].colorCount;
			spawnQuota1 = effects[i].spawnQuota1;
			spawnQuota2 = effects[i].spawnQuota2;
			spawnQuota3 = effects[i].spawnQuota3;
			spawnQuota4 = effects[i].spawnQuota4;
			levelConfigIndex = i;
		}
		int progressTotal = spawnQuota1 + spawnQuota2 + spawnQuota3 + spawnQuota4 + 1;
		// The + 1 keeps the divisor above zero when all quotas are 0. For example, baseTime 130
		// with quotas 3, 2, 1, 0 gives 130 / 7 = 18.
		bonusCountdown = bonusInterval = baseTime / progressTotal;

		for (int i = 0; i < 8; i++)
			levelColors[i] = -1;

		int colorSet;
		// Modes 10 and 13 step through themes 0..8 upward, mode 12 uses the chosen theme (0 if out
		// of range), and the rest step downward, so level 1 gets theme 8.
		if (gameMode == 10 || gameMode == 13) {
			themeIndex = (levelNumber - 1) % 9;
			colorSet = (levelNumber - 1) % 9;
		} else {
			if (gameMode == 12) {
				if (selectedTheme < 0 || selectedTheme > 8)
					selectedTheme = 0;
				colorSet = selectedTheme;
				themeIndex = colorSet;
			} else {
				colorSet = 8 - (levelNumber - 1) % 9;
				themeIndex = colorSet;
			}
		}

		// Pick distinct random colours from the theme for every free slot.
		for (int i = 0; i < colorCount; i++) {
			if (levelColors[i] < 0) {
				int nextRandValid = -1;
				// This loop ends only when a theme colour not already in levelColors is drawn, so
				// colorCount must not exceed the number of distinct colours in
				// themeColors[colorSet], or it never returns.
				while (true) {
					int nextRand = nextRandom() % themeColorCounts[colorSet];
					// A negative remainder leaves nextRandValid at -1 or at a colour already
					// rejected, and both match levelColors, so negative draws always lead to
					// another draw.
					if (nextRand >= 0)
						nextRandValid = themeColors[colorSet][nextRand];
					boolean alreadyUsed = false;
					for (int c2 = 0; c2 < 8; c2++) {
						if (levelColors[c2] == nextRandValid) {
							alreadyUsed = true;
							break;
						}
					}
					if (!alreadyUsed)
						break;
				}
				levelColors[i] = nextRandValid;
			}
		}

		fadeProgress = 0.0f;
		levelCleared = false;
		hintRequested = false;
		timerRunning = false;
		levelUpShown = false;
		showIntro = true;
		timeUp = false;
		gameOverShown = false;
		levelSaved = false;
		dialogVisible = false;
		menuVisible = false;
		helpVisible = false;
		popupVisible = false;
		inputEnabled = true;
		bonusRound = false;
		shuffling = false;
		scoreSaved = false;
		allowInput = true;
		levelWon = false;
		bombActive = false;
		lineActive = false;
		introPending = false;
		introFinished = false;
		swapping = false;
		hintActive = false;
		quitConfirm = false;
		hintVisible = false;

		for (int r = 0; r < 8; r++) {
			for (int c = 0; c < 8; c++) {
				cells[r][c].fallRow = 8;
				cells[r][c].fadeLevel = -1.0f;
				cells[r][c].x = 0;
				cells[r][c].y = 0;
				cells[r][c].startX = 0;
				cells[r][c].startY = 0;
				cells[r][c].shiftX = 0;
				cells[r][c].shiftY = 0;
				cells[r][c].selected = false;
				cells[r][c].twinkleDelay = nextRandom() % 7 + 2;
				cells[r][c].matched = false;
				cells[r][c].exploding = false;
				cells[r][c].falling = false;
				cells[r][c].effectFrame = 0;
				cells[r][c].special = false;
				cells[r][c].locked = false;
				cells[r][c].highlighted = false;
				cells[r][c].flyingIn = false;
				cells[r][c].angle = 0.0;
				cells[r][c].bonusValue = 0;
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
				cell.flyingIn = true;
				float targetX = cell.x = c * 40 + 20;
				float targetY = cell.y = r * 40 + 80 + 20;
				cell.startX = 160.0f;
				cell.startY = 240.0f;
				cell.drawX = 160.0f;
				cell.drawY = 240.0f;
				cell.zoom = 1.0f;
				float dx = 160.0f - targetX;
				float dy = 240.0f - targetY;
				cells[r][c].travelDistance = (float) Math.sqrt(dx * dx + dy * dy);
			}
		}

		levelStartTime = System.currentTimeMillis();
		levelTimerStart = System.currentTimeMillis();
		effectTime = System.currentTimeMillis();
		if (GameActivity.isMusicEnabled()) {
			SoundManager.playSound(R.raw.success);
		}

		gamePlaying = true;

		// All animation clocks share the time taken at the start of this method rather than a
		// fresh reading.
		long now = currentTime;
		lastAnimTime = now;
		lastFrameTime = now;
		startTime = now;
		lastAnimTime2 = now;
		accumulatedTime = now;
		lastSpinTime = now;
		lastHintTime = now;

		roundScore = 0;
		computeSpawnThresholds();
		levelStarted = true;

		if (gameMode != 12) {
			String gameName = gameMode == 10 ? "CL" :
				gameMode == 13 ? "CNT" :
					gameMode == 11 ? "SP" : "NONE";
			GameActivity.logGameEvent("/Game-P-" + gameName + "-L" + levelNumber);
		} else {
			GameActivity.logGameEvent("/Game-P-TA-L" + challengeTarget);
		}

		checkScoreAchievements();
	}

	static void animateBoard() {
		introShown = true;

		// Speed scales with frame time and is capped at 10: 40 ms gives 7 per frame, and 80 ms
		// would give 14 but is held at 10.
		float animSpeed = (currentTime - frameStartTime) / 20f * 3.5f;
		if (animSpeed > 10.0) {
			animSpeed = 10;
		}
		// Every particle is turned off each frame while tiles fly in.
		for (int i = 0; i < 300; i++) {
			if (particles[i].enabled) {
				particles[i].enabled = false;
			}
		}
		boolean allDone = true;
		for (int rc = 0; rc < 8; rc++) {
			for (int cc = 0; cc < 8; cc++) {
				if (cells[rc][cc].flyingIn) {
					if (rc < 0 || cc < 0 || rc > 7 || cc > 7) {
						allDone = false;
						continue;
					}
					float mi = cells[rc][cc].x;
					float mj = cells[rc][cc].y;
					float mm = cells[rc][cc].drawX;
					float mn = cells[rc][cc].drawY;
					float currentDist = (float) Math.sqrt((mm - mi) * (mm - mi) + (mn - mj) * (mn - mj));
					float moveDist = cells[rc][cc].travelDistance - currentDist;
					mi = cells[rc][cc].x;
					mj = cells[rc][cc].y;
					mm = cells[rc][cc].startX;
					mn = cells[rc][cc].startY;
					// Target x is always 20 more than a multiple of 40, so it never equals the
					// start x of 160 and totalDist is never zero.
					float totalDist = (float) Math.sqrt((mm - mi) * (mm - mi) + (mn - mj) * (mn - mj));
					mm = cells[rc][cc].x - cells[rc][cc].startX;
					mn = cells[rc][cc].y - cells[rc][cc].startY;
					cells[rc][cc].drawX = cells[rc][cc].drawX + (mm / totalDist) * animSpeed;
					cells[rc][cc].drawY = cells[rc][cc].drawY + (mn / totalDist) * animSpeed;
					// currentDist is the distance still left, so the tile is drawn at about 40
					// when leaving the centre and shrinks toward 0 on arrival; values under 2 snap
					// to 0.
					float shouldBeAnim = (float) Math.sin(currentDist * 90.0f / totalDist * 3.14f / 180f) * 40;
					if (shouldBeAnim < 2.0f) {
						shouldBeAnim = 0f;
					}
					cells[rc][cc].zoom = (int) (shouldBeAnim);

					// The flight stops once the tile has covered all but the last 10 of its
					// travelDistance.
					if (moveDist > cells[rc][cc].travelDistance - 10) {
						cells[rc][cc].zoom = 0;
						cells[rc][cc].flyingIn = false;
					}
					// A tile that finishes this frame still counts as moving, so the intro ends
					// one frame after the last tile lands.
					allDone = false;
				}
				int gemType = cells[rc][cc].gemType;
				if (gemType != 31 && gemType != 32 && gemType != 33 && gemType != 17) {
					drawTile(gemType, cells[rc][cc].drawX - 20f, cells[rc][cc].drawY - 20f, cells[rc][cc].zoom, cells[rc][cc].zoom);
				} else {
					drawTile(gemType, cells[rc][cc].drawX - 20f, cells[rc][cc].drawY - 20f, cells[rc][cc].zoom, cells[rc][cc].zoom);
				}
			}
		}

		// The intro ends when every tile has landed after introPending was set, or in any case
		// 2500 ms after currentEventTime.
		if ((introPending && allDone) || currentTime - currentEventTime > 2500L) {
			if (bonusTotal <= 0) {
				resetRoundState(6);
			} else {
				resetRoundState(5);
			}
			introFinished = true;
			introPending = false;
		}
		lastFrameTime = currentTime;
	}
}
