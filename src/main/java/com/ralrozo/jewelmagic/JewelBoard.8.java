package com.ralrozo.jewelmagic;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import board.GameState;
import board.SoundManager;
import java.util.Random;

public class JewelBoard {
	static int bonusLimit;
	public static int cellSize;
	public static int comboChain;
	public static int boardTop;
	public static boolean paused;
	public static long lastMoveTime;
	public static int levelScore;
	public static int boardWidth;
	public static int classicScore;
	public static int livesLeft;
	public static boolean animating3;
	public static boolean gameOver;
	static SharedPreferences prefs;
	public static boolean animating4;
	static SharedPreferences.Editor prefsEditor;
	public static boolean boardReady;
	public static boolean isFirstRun;
	public static boolean animatingClear;
	public static int bonusTotalA;
	public static int bonusTotalB;
	public static long bonusDeadline;
	public static int bonusTotalC;
	public static long currentTime;
	public static int bonusTotalD;
	public static boolean boardDirty;
	public static boolean isSwapping;
	public static long effectStart;
	public static int boardWidth2;
	public static boolean gameOver2;
	public static int rowCount;
	public static long elapsedTime;
	static int challengeTarget;
	public static int gameMode;
	public static boolean hintShown;
	public static long lastCheckTime;
	public static boolean boardLocked;
	public static int chainCount;
	public static float fadeAlpha2;
	public static boolean dragging;
	public static boolean gameOver3;
	static Random random;
	public static boolean hasSwapped;
	public static long effectStartTime;
	public static int comboCount;
	public static int tutorialStep;
	public static float animSpeed;
	static SharedPreferences.Editor prefsEditor2;
	public static int bestChain;
	private static int hintLevel;
	private static int minorVersion;
	static int tutorialTimer;
	private static int hudX;
	static int boardHeight;
	static int[][] board;
	public static long baseTime;
	public static float dragOffset;
	public static float cellHeight;
	public static float cellWidth;
	static int[] spawnWeights;
	static GameState[][] cells;
	static GameState[][] cellsBackup;
	static Effect[] effects;
	static int selectedRow2;
	static int[] columnHeights2;
	public static int selectedCol2;
	public static int levelNumber;
	public static int animFrame;
	static int[][] bonusTable;
	static int[] colMatches;
	public static int[][] swapCells;
	static SharedPreferences settingsPrefs;
	static String gameKeyPrefix;
	public static int buttonColor;
	public static int highlightColor;
	public static int shadowColor;
	private static int outlineColor2;

	static void generateBoard() {
        boardDirty = false;

        for (int y = 0; y < 8; y++) {
            for (int x2 = 0; x2 < 8; x2++) {
                // place each cell at its grid position and copy it to the backup
                cells[y][x2].alpha = x2*40;
                cells[y][x2].scale = y*40+80;
                cells[y][x2].speedX = cells[y][x2].scale/400.0f
                        *100.0f*7.0f/100.0f+4.0f;
                cellsBackup[y][x2].gemType = cells[y][x2].gemType;
                cellsBackup[y][x2].shaking = cells[y][x2].shaking;
                cellsBackup[y][x2].timeLeft = cells[y][x2].timeLeft;
                cellsBackup[y][x2].ready = cells[y][x2].ready;
                cellsBackup[y][x2].maxFrames = cells[y][x2].maxFrames;
                cellsBackup[y][x2].width = cells[y][x2].width;
                cellsBackup[y][x2].height = cells[y][x2].height;
                cellsBackup[y][x2].alpha = cells[y][x2].alpha;
                cellsBackup[y][x2].scale = cells[y][x2].scale;
                cellsBackup[y][x2].level = cells[y][x2].level;
                cellsBackup[y][x2].locked = cells[y][x2].locked;
                cellsBackup[y][x2].visible = cells[y][x2].visible;
                cellsBackup[y][x2].column = cells[y][x2].column;
                cellsBackup[y][x2].multiplier = cells[y][x2].multiplier;
                cellsBackup[y][x2].speedX = cells[y][x2].speedX;
                cellsBackup[y][x2].startDelay = cells[y][x2].startDelay;
                cellsBackup[y][x2].frameCount = cells[y][x2].frameCount;
            }
        }

		dropAndRefill();
        boolean hasMoves2 = hasPossibleMove2();
		if (!hasMoves2) {
            int tempCounter11 =0;
			do {
                // give up after a bounded number of attempts
                if(tempCounter11>1000) break;
                // back up the current cells before the next attempt
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        cellsBackup[y][x].gemType = cells[y][x].gemType;
                        cellsBackup[y][x].ready = cells[y][x].ready;
                        cellsBackup[y][x].maxFrames = cells[y][x].maxFrames;
                        if(cellsBackup[y][x].gemType<0){
                            cellsBackup[y][x].ready =false;
                        }
                        cellsBackup[y][x].shaking = cells[y][x].shaking;
                        cellsBackup[y][x].timeLeft = cells[y][x].timeLeft;
                        cellsBackup[y][x].level = cells[y][x].level;
                        cellsBackup[y][x].locked = cells[y][x].locked;
                        cellsBackup[y][x].visible = cells[y][x].visible;
                        cellsBackup[y][x].column = cells[y][x].column;
                        cellsBackup[y][x].multiplier = cells[y][x].multiplier;
                        cellsBackup[y][x].speedX = cells[y][x].speedX;
                        cellsBackup[y][x].startDelay =cells[y][x].startDelay;
                        cellsBackup[y][x].frameCount = cells[y][x].frameCount;
                    }
                }
                tempCounter11++;
				collapseColumns();
				hasMoves2 = hasPossibleMove2();
			} while (!hasMoves2);
		}
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {

                if (cells[y][x].gemType < 0) {
                    if (!cells[y][x].falling) {
                        cells[y][x].gemType = 28;
                        cells[y][x].swapping = true;
                        cells[y][x].startDelay = 0;
                        cells[y][x].frameCount = 8;
                    }
                    if (cells[y][x].ready) {
                        cells[y][x].ready = false;
                    }
                }
            }
        }

		refreshDisplay();
		baseTime = currentTime;
        boardReady = true;
        animating4 = true;

        if (GameActivity.isMusicEnabled()) {
            SoundManager.playSound(R.raw.start);
        }
	}



	// ============================================
	// ============ efficient save game ===========
	// ============================================
	public static void saveGame() {
		if (paused || animating3 || gameOver || animatingClear
                || boardReady || animating4||boardLocked||hintShown||dragging||gameOver3) return;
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
        prefsEditor2.putInt(gameKeyPrefix
                + String.valueOf(savePos++), boardHeight);

		prefsEditor2.putInt(gameKeyPrefix
				+ String.valueOf(savePos++), livesLeft);
		prefsEditor2.putInt(gameKeyPrefix
				+ String.valueOf(savePos++), classicScore);
		prefsEditor2.putInt(gameKeyPrefix
				+ String.valueOf(savePos++), comboChain);



		int boardC;
		// board type
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				//store 2d board into a 1d array
				prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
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
				prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
						boardC);
			}
		}

		for (int i = 0; i < 8; i++) {
			prefsEditor2.putInt(gameKeyPrefix
                            + String.valueOf(savePos++), colMatches[i]);
		}

		prefsEditor2
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalA);
		prefsEditor2
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalB);
		prefsEditor2
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalD);
		prefsEditor2
				.putInt(gameKeyPrefix + String.valueOf(savePos++), bonusTotalC);
		prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
				bestChain);
		prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
				levelScore);
		prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
				bonusLimit);
		prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
				challengeTarget);
		prefsEditor2.putLong(gameKeyPrefix + String.valueOf(savePos++),
				elapsedTime);
		prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
				animFrame);
		prefsEditor2.putInt(gameKeyPrefix + String.valueOf(savePos++),
				tutorialStep);

		if (gameMode == 10) {
            prefsEditor2.putInt("fruited2v1.0.0".concat("_cl_gamestate"),1);
		}
		if (gameMode == 11) {
            prefsEditor2.putInt("fruited2v1.0.0".concat("_sp_gamestate"),1);
		}
		if (gameMode == 12) {
            prefsEditor2.putInt("fruited2v1.0.0".concat("_tm_gamestate"),1);
		}
        if (gameMode == 13) {
            prefsEditor2.putInt("fruited2v1.0.0".concat("_cn_gamestate"),1);
        }
        prefsEditor2.putInt("fruited2v1.0.0".concat("_gameexit"),gameMode);
		prefsEditor2.commit(); // save game
	}

	static void updateModeDisplay() {
			if (gameMode == 10) {
                if(bonusLimit<4){
				if (currentTime - lastMoveTime > 10000) {

					if (GameActivity.isMusicEnabled()) {
						if (!isSwapping&&!animating3&&!paused)
                            SoundManager.playSound(R.raw.beep2);
					}
					lastMoveTime = currentTime;
				}
				buttonColor = Color.RED;
			}
            } else
                if (gameMode == 12) {
                buttonColor = Color.rgb(255, 170, 0);
                outlineColor2 = Color.YELLOW;
                highlightColor = Color.YELLOW;
                shadowColor = Color.DKGRAY;
            }

    }

	static void saveHighScores() {

		String userName2 = prefs.getString(("fruited2v1.0.0".concat("_playername")),
				"Player");
        int playerScore = classicScore;
        if (playerScore > 999999999) {
            return;
        }
		int playerLevel = boardHeight;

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
			hScoreList[i] = prefs.getLong((savePos + "score" + i), 0);
			hNameList[i] = prefs
					.getString((savePos + "name" + i), "Player");
			hLevelList[i] = prefs.getInt((savePos + "level" + i), 1);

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
			prefsEditor.putLong((savePos + "score" + i), hScoreList[i]);
			prefsEditor.putString((savePos + "name" + i), hNameList[i]);
			prefsEditor.putInt((savePos + "level" + i), hLevelList[i]);
		}


        if(isFirstRun){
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

            String gameUrl = "https://scores.example/scores/gamescore_jm_an_v1.php?";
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
            prefsEditor.commit();

	}
}
