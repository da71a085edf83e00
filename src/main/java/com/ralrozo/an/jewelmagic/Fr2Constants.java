/*
 * A table of constants: string keys, game mode numbers, screen ids, game state codes, sprite slot
 * indices, player ranks and game mode codes. They are static final primitives and strings, so the
 * compiler inlines them into the classes that use them, and changing a value means recompiling
 * every user. Groups reuse the same numbers. For example, 2 is MENU_SETTINGS, STATE_PAUSED,
 * ScoreMode and TimeAttack_Mode. A value only has meaning inside its own group and must not be
 * compared across groups.
 */
package com.ralrozo.an.jewelmagic;

public class Fr2Constants {
	/**
	 * Each key string is distinct, and it must stay distinct wherever it is used as a lookup key,
	 * because equal text would collide.
	 */
	public final static String GameSoundKey = "fruited2v1.0.0_sound";
	public final static String GameSplSoundKey = "fruited2v1.0.0_splsound";
	public final static String GameExitStateKey = "fruited2v1.0.0_gameexit";
	public final static String GameOnlineInfo = "ralrozo.fruited2Online";
	public final static String GamePlayerName = "fruited2v1.0.0_playername";
	public final static String GamePlainModeKey = "fruited2v1.0.0_plainmode";
	public final static String GameOnlineScoreKey = "fruited2v1.0.0_onlinescore";
	public final static String versionKey = "fruited2v1.0.0_version";
	public final static String kHighScoresDefaultKey = "fruited2v1.0.0_cl";
	public final static String kHighScoresSPKey = "fruited2v1.0.0_sp";
	public final static String kHighScoresTA5Key = "fruited2v1.0.0_ta5";
	public final static String kHighScoresTA10Key = "fruited2v1.0.0_ta10";
	public final static String kHighScoresTA30Key = "fruited2v1.0.0_ta30";
	public final static String settingsKey = "fruited2v1.0.0_settings";
	public final static String kGameTimeAttackKey = "fruited2v1.0.0_tm_game";
	public final static String kGameClassicKey = "fruited2v1.0.0_cl_game";
	public final static String kGameContinousKey = "fruited2v1.0.0_cn_game";
	public final static String kGameScorePanicKey = "fruited2v1.0.0_sp_game";
	public final static String kGameTimeAttackStateKey = "fruited2v1.0.0_tm_gamestate";
	public final static String kGameClassicStateKey = "fruited2v1.0.0_cl_gamestate";
	public final static String kGameContinousStateKey = "fruited2v1.0.0_cn_gamestate";
	public final static String kGameScorePanicStateKey = "fruited2v1.0.0_sp_gamestate";
	public final static String scoreDatabase = "fruited2v1.0.0_sdb";
	
	/**
	 * These four values, 10 to 13, form one numbering. Classic_Mode to Continuos_Mode below use a
	 * second numbering, 1 to 4, and the two sets are not interchangeable.
	 */
	public final static int MODE_GAME_CLASSIC = 10;
	public final static int MODE_GAME_SPANIC = 11;
	public final static int MODE_GAME_TATTACK = 12;
	public final static int MODE_GAME_CONTINOUS = 13;
	
	// Different screens
	public final static int MENU_MAIN = 0;
	public final static int MENU_NEW = 1;
	/**
	 * A sub-screen id adds a digit to its parent's id. MENU_NEW 1 leads to 10 and then 101.
	 * MENU_HIGHSCORES 3 leads to 30 to 32, and 32 leads to 320 onward. MENU_INFO 5 leads to 50 and
	 * 51, then 501 and 502.
	 */
	public final static int MENU_NEW_TIMEATTACK = 10;
	public final static int MENU_NEW_TA_SELECTSCREEN = 101;
	public final static int MENU_SETTINGS = 2;
	public final static int MENU_HIGHSCORES = 3;
	public final static int MENU_MOREGAMES = 4;
	public final static int MENU_INFO = 5;
	
	public final static int MENU_HIGHSCORES_CLASSIC = 30;
	public final static int MENU_HIGHSCORES_SCOREPANIC = 31;
	public final static int MENU_HIGHSCORES_TIMEATTACK = 32;
	
	public final static int MENU_HIGHSCORES_TA_5MIN = 320;
	public final static int MENU_HIGHSCORES_TA_10MIN = 321;
	/**
	 * This id is 323, not 322, so the three time-attack ids do not form a contiguous range.
	 */
	public final static int MENU_HIGHSCORES_TA_30MIN = 323;
	
	public final static int MENU_INFO_HELP = 50;
	public final static int MENU_INFO_ABOUT = 51;
	public final static int MENU_INFO_HELPGAME = 501;
	public final static int MENU_INFO_HELPPLAY= 502;
	
	/**
	 * STATE_ACTIVE is 1 and the paused variants are 2 to 4. STATE_END_OF_LITE is 5, the same value
	 * as PAUSE_HANDLER, even though the two belong to different groups.
	 */
	public final static int STATE_PAUSED = 2;
	public final static int STATE_ACTIVE = 1;
	public final static int STATE_PAUSED_LevelUp = 3;
	public final static int STATE_PAUSED_GameOver = 4;
	public final static int STATE_END_OF_LITE = 5;
	
	public final static int PAUSE_HANDLER = 5;
	
	/**
	 * Jewel1 to Jewel15 use indices 0 to 14. The sprite indices that follow start at 15, so adding
	 * a sixteenth jewel would clash with STONE.
	 */
	public final static int Jewel1 = 0;
	public final static int Jewel2 = 1;
	public final static int Jewel3 = 2;
	public final static int Jewel4 = 3;
	public final static int Jewel5 = 4;
	public final static int Jewel6 = 5;
	public final static int Jewel7 = 6;
	public final static int Jewel8 = 7;
	public final static int Jewel9 = 8;
	public final static int Jewel10 = 9;
	public final static int Jewel11 = 10;
	public final static int Jewel12 = 11;
	public final static int Jewel13 = 12;
	public final static int Jewel14 = 13;
	public final static int Jewel15 = 14;
	
	/**
	 * Sprite indices 15 to 33 are declared out of order, and each value in that range is used
	 * exactly once. MessageMode and MOVE_Message sit among them but take the small values 1 and 6.
	 */
	public final static int STONE = 15;
	public final static int squirrel_fr1 = 17;
	public final static int squirrelAnm = 21;
	public final static int squirrelAnm2 = 22;
	public final static int squirrel = 16;
	public final static int FruitBstAnm = 23;	
	public final static int MessageMode = 1;
	public final static int MOVE_Message = 6;


	
	public final static int monkeyAnm = 20;
	public final static int monkey = 30;
	
	public final static int Life = 27;
	public final static int Reward = 24;
	public final static int StarEffect = 28;
	
	public final static int levelUp = 25;
	public final static int gameOver = 26;
	
	public final static int Hint = 18;
	public final static int selection = 19;
	
	public final static int worm = 29;
	public final static int monkey_fr1   = 31;
	public final static int monkey_fr2   = 32;
	public final static int monkey_fr3 = 33;
	
	// Player ranks
	public final static int Amateur = 0;
	public final static int GoodLearner = 1;
	public final static int SkilledGamer = 2;
	public final static int MasterTactician = 3;
	public final static int LegendaryWizard = 4;
	
	// Different Game Modes
	public final static int GameMode = 0;
	public final static int ScoreMode = 2;
	public final static int TopScoreMode = 3;
	
	public final static int Classic_Mode = 1;
	public final static int TimeAttack_Mode = 2;
	public final static int ScorePanic_Mode = 3;
	public final static int Continuos_Mode = 4;
	
}
