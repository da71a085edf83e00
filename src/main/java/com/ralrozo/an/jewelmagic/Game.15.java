/*
 * Game holds game-wide state in static fields that other classes read and write: the mode, the
 * score, pause and screen flags, timer counters and the HUD label colors. saveScore merges the
 * current result into a ten-rank high-score table stored in SharedPreferences under a key prefix
 * chosen by mode, may send the result online, and then commits. setLabelColor picks label colors
 * for the mode, and in classic and time-attack modes it hands off to changeTimeOutLabelState,
 * which can also play a timeout warning sound. scorePref and scoreEdit must be assigned before
 * saveScore is called, because it uses them without checks.
 */
package com.ralrozo.an.jewelmagic;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;

public class Game {
	/**
	 * Number of ranks in each local table; every rank uses three preference entries: score, name
	 * and level.
	 */
	public static final int PHONEDB_LIMIT = 10;
	public static int nGameMode;
	
	public static int score;

	public static boolean bPaused;
	
	public static int nPeakScore;
	public static boolean bOnlineScore;
	public static boolean bSoundOnOff;
		
	public static boolean bLoadingScreen;
	public static boolean bClosingScreen;
	
	public static long StartFrame;
	public static long dTimeOutTicCount;
	
	static SharedPreferences scorePref;
	static SharedPreferences.Editor scoreEdit;
	static String key; 
	
	public static int nTimeColor;
	public static int nLevelColor;
	public static int nScoreColor;
	public static int nShadowColor;
	public static int nPeakScoreLabelColor;
	public static int nPeakScoreTextColor;
	private static int nTASecColor;
	static int nTimeAttackLimit;
	
	private static int nMajVer;
	private static int nMinVer;
	private static int nSubVer;
	static int nTimeOut;
	
	static int currentLevel;
	public static int j;
	
	/**
	 * The recorded values depend on the mode: time attack always stores level 1, and score panic
	 * stores nPeakScore instead of score.
	 */
	static void saveScore() {
		String name = scorePref.getString(Fr2Constants.GamePlayerName, "Player");
		
		// Scores above nine digits return before any preference is read or written.
		if (score > 999999999){
			return;
		}
		
		String key = null;
		int tmpScore = score;
		int tmpLevel = currentLevel; 
		
		if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC){
			key = Fr2Constants.kHighScoresDefaultKey;
		}else if (nGameMode == Fr2Constants.MODE_GAME_TATTACK){
			tmpLevel = 1;
			if (nTimeAttackLimit == 5){
				key = Fr2Constants.kHighScoresTA5Key;
			}else if (nTimeAttackLimit == 10){
				key = Fr2Constants.kHighScoresTA10Key;
			}else if (nTimeAttackLimit == 30){
				key = Fr2Constants.kHighScoresTA30Key;
			}
		}else if (nGameMode == Fr2Constants.MODE_GAME_SPANIC){
			tmpScore = nPeakScore;
			key = Fr2Constants.kHighScoresSPKey;
		}
		
		long[] playerScores = new long[PHONEDB_LIMIT];
		String[] playerName = new String[PHONEDB_LIMIT];
		int[] playerLevels = new int[PHONEDB_LIMIT];
		for (int j=0; j<PHONEDB_LIMIT; j++){
			playerScores[j] = 0;
			playerName[j] = "Player";
			playerLevels[j] = 0;
		}
		
		// Keys are prefix + field + rank, so rank 3 reads key+"score3". A missing entry reads as
		// score 0, name "Player", level 1, which overwrites the defaults set in the loop above.
		for (int k=0; k<PHONEDB_LIMIT; k++){
			playerScores[k] = scorePref.getLong(key + "score" + k, 0);
			playerName[k] = scorePref.getString(key+"name"+k, "Player");
			playerLevels[k] = scorePref.getInt(key+"level"+k, 1);
		}
		
		// insert the new score at its rank and shift the lower entries down
		for (int j=0; j<PHONEDB_LIMIT; j++){
			// Because the test is >=, a tie ranks ahead of the existing equal entry. For stored
			// scores [500, 300, 100, ...] and a new score of 300, j is 1. The inner loop carries
			// each displaced entry down one slot, dropping the entry at index 9, and the new entry
			// lands at index 1. A score below all ten entries is not inserted, and the table is
			// written back unchanged.
			if (tmpScore >= playerScores[j]){
				long tmpPlayerScore = playerScores[j];
				String tmpPlayerName = playerName[j]; 
				int tmpPlayerLevels = playerLevels[j];
				
				
				for (int k=j; k<PHONEDB_LIMIT; k++){
					long nextPlayerScore = 0;
					String nextPlayerName = null; 
					int nextPlayerLevels = 0;
					
					if (k+1 < PHONEDB_LIMIT){
						nextPlayerScore = playerScores[k+1];
						nextPlayerName = playerName[k+1];
						nextPlayerLevels = playerLevels[k+1];
						
						playerScores[k+1] = tmpPlayerScore;
						playerName[k+1] = tmpPlayerName;
						playerLevels[k+1] = tmpPlayerLevels;
										
						tmpPlayerScore = nextPlayerScore;
						tmpPlayerName = nextPlayerName;
						tmpPlayerLevels = nextPlayerLevels;
					}
				}

				playerScores[j] = tmpScore;
				playerName[j] = name;
				playerLevels[j] = tmpLevel;
				break;
			}
		}
		
		// These puts only stage all ten ranks in the editor; nothing is persisted until the commit
		// at the end.
		for (int j=0; j<PHONEDB_LIMIT; j++){
			scoreEdit.putLong(key + "score" + j, playerScores[j]);
			scoreEdit.putString(key + "name" + j, playerName[j]);  
			scoreEdit.putInt(key + "level" + j, playerLevels[j]);
		}

		if (bOnlineScore) {
			// Mode codes: classic is 0, time attack is 1 with sub mode 0, 1 or 2 for limits of 5,
			// 10 or 30, and score panic is 2.
			int nMainMode = 0;
			int nSubMode = 0;
			
			if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC){
				nMainMode = 0;
			}else if (nGameMode == Fr2Constants.MODE_GAME_SPANIC){
				nMainMode = 2;
			}else if (nGameMode	== Fr2Constants.MODE_GAME_TATTACK){
				nMainMode = 1;
				if (nTimeAttackLimit == 5){
					nSubMode = 0;
				}
				if (nTimeAttackLimit == 10){
					nSubMode = 1;
				}
				
				if (nTimeAttackLimit == 30){
					nSubMode = 2;
				}
			}
			
			// checksum input sent as the "key" parameter of the score submission
			String para = "2200007" + nMainMode + nSubMode + "SALT_PREFIX_PLACEHOLDER" + name + tmpScore + "0" + tmpLevel + nMajVer + nMinVer + nSubVer + "SALT_SUFFIX_PLACEHOLDER";
			int crc = GameActivity.CRC(para);

			// The name is URI-encoded because it is free text; the score and level sent here are
			// the same values that went into the checksum string.
			GameActivity.setUpConnection("http://scores.example/scores/gamescore_jm_an_v1.php"
					+ "?update=1&game_id=200007&game_type=2" + "&scr_name="
					+ Uri.encode(name) + "&scr_score=" + tmpScore + "&scr_subscore=0"
					+ "&scr_level=" + tmpLevel + "&maj_ver=" + nMajVer
					+ "&min_ver=" + nMinVer + "&sub_ver=" + nSubVer + "&lang="
					+ "0" + "&key=" + crc + "&game_mode=" + nMainMode + "&sub_mode=" + nSubMode, true);
		}
		// The commit runs whether or not an online submission was made, so the local table is
		// saved either way.
		scoreEdit.commit();
	}
	
	
	/**
	 * In classic mode, once nTimeOut falls below 4, the time turns red and the warning sound plays
	 * at most once per 10000 StartFrame units. dTimeOutTicCount resets even when sound is off, the
	 * game is paused or a screen is loading or closing, so the interval restarts.
	 */
	static void changeTimeOutLabelState(){
		if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC){
			if (nTimeOut < 4) {
				if (StartFrame - dTimeOutTicCount > 10000) {
					if (bSoundOnOff && bPaused == false
							&& !bClosingScreen
							&& !bLoadingScreen) {
						FGLView.playSound(FGLView.TimeOutSound);
					}
					dTimeOutTicCount = StartFrame;
				}
				nTimeColor = Color.RED;
			}
		}else if (nGameMode == Fr2Constants.MODE_GAME_TATTACK){
			nTimeColor = Color.rgb(255, 170, 0);
			nTASecColor = Color.YELLOW;
			nScoreColor = Color.YELLOW;
			nShadowColor = Color.DKGRAY;
		}
	}
	
	
	
	static void setLabelColor(){
		int c2 = (currentLevel - 1)%9;
		
		if (nGameMode == Fr2Constants.MODE_GAME_SPANIC){
			int l = 8 - c2;

			// A negative score changes only the score color; the other labels keep their earlier
			// colors.
			if (score < 0) {
				nScoreColor = Color.RED;
			} else {
				nScoreColor = Color.YELLOW;
				nShadowColor = Color.DKGRAY;
				nLevelColor = Color.WHITE;
				nPeakScoreLabelColor = Color.YELLOW;
				nPeakScoreTextColor = Color.WHITE;
				nTimeColor = Color.rgb(255, 170, 0);
			}
		}
		
		
		// Classic gets its base colors here, and then changeTimeOutLabelState may override the
		// time color with red.
		if (nGameMode == Fr2Constants.MODE_GAME_CONTINOUS || nGameMode == Fr2Constants.MODE_GAME_CLASSIC) {
			nTimeColor = Color.rgb(255, 170, 0);
			nLevelColor = Color.WHITE;
			nScoreColor = Color.YELLOW;
			nShadowColor = Color.DKGRAY;
		}
		
		if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC || nGameMode == Fr2Constants.MODE_GAME_TATTACK){
			changeTimeOutLabelState();
		}
	}
	
	/**
	 * Maps a color index to a Color value; index 3 and any unlisted index fall through to white.
	 */
	static int textLableColor(int setColor) {
		switch (setColor) {
		case 0:
			return Color.BLACK;
		case 1:
			return Color.DKGRAY;
		case 2:
			return Color.LTGRAY;
		case 4:
			return Color.GRAY;
		case 5:
			return Color.RED;
		case 6:
			return Color.GREEN;
		case 7:
			return Color.BLUE;
		case 8:
			return Color.CYAN;
		case 9:
			return Color.YELLOW;
		case 10:
			return Color.MAGENTA;
		case 11:
			return Color.rgb(255, 83, 0);
		case 12:
			return Color.rgb(120, 63, 226);
		case 13:
			return Color.rgb(147, 86, 0);
		default:
			return Color.WHITE;
		}
	}
}
