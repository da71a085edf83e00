/*
 * Sets up the game's shared state in one place. Every field is static, so all code that reads them
 * shares one copy. initScreen fills that state in order: it stores the view, context and
 * resources, creates the blast particle pool and its direction table, and opens the two preference
 * files. It then registers jewel, board and overlay textures with the draw canvas, fills the
 * per-board jewel tables and the per-level tables, and resets every flag, counter and timer. Until
 * initScreen runs, object fields stay null and numeric fields stay zero.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.util.Random;

public class Game {
    static private final int TOT_BPARTICLES_INARR = 300; // Total Number of Particles
    /**
     * Row count of fBlastParDirs; each row holds one x, y direction pair.
     */
    private static final int NUM_BPARTICLE_DIRS = 8;

    static Context context;
    /**
     * Kept so initScreen can fetch Resources from it.
     */
    private static FGLView view;
    /**
     * Filled from FGLView.getDrawCanvas() in initScreen, and every texture this class registers is
     * added to it.
     */
    public static IGT_DrawCanvas gameTex;
    /**
     * Of the boolean flags below, initScreen sets bTimeOut, bOnlineScore and bSplObj to true and
     * all the others to false.
     */
    public static boolean bsetHints;
    public static boolean bOnlineScore;
    public static boolean bTimeOut;
    public static boolean bDisappaer;
    public static boolean bAnimation;
    public static boolean bReverseSwap;
    public static boolean bCombination;
    public static boolean bSplFlag;
    public static boolean bLevLoaded;
    public static boolean bMonkey;
    public static boolean bSqurl;
    public static boolean bWorm;
    public static boolean bRock;
    public static boolean bSplObj;
    public static boolean bCombExsist;
    public static boolean bMesgBox;
    public static boolean bMovFlag;
    public static boolean bProcesTime;
    public static boolean bMonkeyAnimation;
    public static boolean bSqurrielAnimation;
    public static boolean bJumble;
    public static boolean bLoadingScreen;
    public static boolean bCheckJemRotation;
    /**
     * initScreen starts nGameMode at Fr2Constants.MODE_GAME_CLASSIC and nState at
     * Fr2Constants.STATE_ACTIVE.
     */
    public static int nGameMode;
    public static float fProgBarX;
    public static int nLevelComb;
    public static int nScrMgrMode;
    static int nSplCharInterval;
    public static int nCurrentLevLimit;
    public static int nNoOfComb;

    // number of lives left
    public static int nLife;
    /**
     * Starts as Fr2Constants.STATE_ACTIVE after initScreen.
     */
    public static int nState;
    public static float fSqurAnmIdx;
    public static float fMonkAnmIdx;
    
    public static int nPlainMode;
    public static int nPeakScore;
    public static int nTime;
    
    /**
     * dTimeOutTicCount, dProgressBarTiccount and dJemfallingTicCount start at zero, while
     * startTimeOut takes the wall-clock milliseconds at the end of initScreen.
     */
    public static long dTimeOutTicCount;
    public static long dProgressBarTiccount;
    public static long startTimeOut;
    static int nBackGrndTexIdx;
    public static int score;
    static int nTimeAttackLimit;
    static int currentLevel;

    public static int FruitPoints;
    /**
     * Static counters that initScreen uses for its particle loops, so i is left at 300 once it
     * returns, while j is not touched here.
     */
    public static int i, j;

    // Game random instance
    static Random randomGen;
    private static Resources res;
    /**
     * Set to major 1, minor 1, sub 0 by initScreen.
     */
    private static int nMinVer;
    private static int nMajVer;
    private static int nSubVer;
    private static String pTextScore;
    
    public static long dTimeAttackDiff;
    public static int nTimeAttackBackground;

    public static long dJemfallingTicCount;
    public static int OrgX;
    public static int OrgY;

    public static int fRotatingJemIndex;
    
    /**
     * initScreen fills indexes 0 to 14, one LevData per level.
     */
    static LevData[] pLevelData;
    // Blast particle array and particle direction info
    static BlastParticleInfo[] blastPartArr;
    /**
     * Eight unit-length x, y pairs, indexed by the first subscript, with the second subscript
     * selecting x (0) or y (1).
     */
    static float[][] fBlastParDirs;
    // Shared preferences used to keep the saved game and the scores
    static SharedPreferences statePref;
    static SharedPreferences scorePref;
    // Shared preference editors used for editing values in the files
    static SharedPreferences.Editor stateEdit, scoreEdit;
    static Bundle data;
    
    // background of main game screen
    static Bitmap background;
    /**
     * Decode options built once in initScreen and held for later bitmap decodes.
     */
    static BitmapFactory.Options bgOps;

    public static int nNoOfSel;
    static int nTimeOut;

    /**
     * Both grids are walked as 8 by 8 in initScreen, and every cell gets its own CellData.
     */
    static CellData pCellData[][];
    static CellData pBoardData[][];
    
    // Board background texture IDs
    static int[] bgrnd = new int[9];

    /**
     * Slots 0 to 33 are read by the registration loop, and slot 30 is never assigned here.
     */
    static int[] pTexture;

    /**
     * One row per board; initScreen writes columns 0 to 12 of rows 0 to 8.
     */
    static int[][] nGoodFruitsIdx;

    /**
     * Per-board count read alongside nGoodFruitsIdx; every board gets 8 here.
     */
    static int[] nGoodFruitsCount;
    
    /**
     * Must run before any other code reads this class's fields, because it is where the particle
     * pool, preferences, random generator, textures and tables are first set; calling it again
     * rebuilds all of them and resets score, level and lives.
     */
    public static void initScreen(FGLView view, Context mycontext) {
    	Game.view  = view;
        res = view.getResources();
        Game.background = null;
        // RGB_565 stores 2 bytes per pixel instead of 4, inScaled false with inDensity 0 keeps the
        // decoded size independent of screen density, and inSampleSize 1 decodes at full
        // resolution.
        bgOps = new BitmapFactory.Options();
        bgOps.inPurgeable = true;
        bgOps.inSampleSize = 1;
        bgOps.inScaled = false;
        bgOps.inDensity = 0;
        bgOps.inDither = false;
        bgOps.inPreferredConfig = Bitmap.Config.RGB_565;
        Game.context = mycontext;


        //Initialize Blast Array
        blastPartArr = new BlastParticleInfo[TOT_BPARTICLES_INARR];
        // The pool is allocated before the loop below fills every one of the 300 slots, so no
        // element is null afterwards.
        fBlastParDirs = new float[NUM_BPARTICLE_DIRS][2];



        // Cleared here so the first level load is seen as not yet done.
        bLevLoaded = false;
        //Particle array initialization
        for (i = 0 ; i < TOT_BPARTICLES_INARR; i++)
            blastPartArr[i] = new BlastParticleInfo();

        // Initialize shared preference object and its editor
        statePref = mycontext.getSharedPreferences("gameStatePref", 0);
        // Mode 0 is Context.MODE_PRIVATE. One editor per file is created and kept, and changes
        // made through it reach the file only after commit or apply.
        stateEdit = statePref.edit();
        scorePref = mycontext.getSharedPreferences("scorePref", 0);
        scoreEdit = scorePref.edit();

        nState = Fr2Constants.STATE_ACTIVE;
        nGameMode = Fr2Constants.MODE_GAME_CLASSIC;

        // Game's Random Generator
        randomGen = new Random();

        // A fresh, empty Bundle replaces any earlier one on every call.
        data = new Bundle();
        
        // Jewel textures
        pTexture[0] = R.drawable.heart_16f_512x64;
        // Slots 0 to 14 hold the fifteen 512x64 jewel strips, and slot 15 holds a 64x64 box.
        pTexture[1] = R.drawable.pyr_16f_512x64;
        pTexture[2] = R.drawable.diamond_16f_512x64;
        pTexture[3] = R.drawable.ruby_512x64;
        pTexture[4] = R.drawable.oval_16f_512x64;
        pTexture[5] = R.drawable.pear_16f_512x64;
        pTexture[6] = R.drawable.cylind_16f_512x64;
        pTexture[7] = R.drawable.trillion_16f_512x64;
        pTexture[8] = R.drawable.prince_16f_512x64;

        pTexture[9] = R.drawable.sphere_512x64;
        pTexture[10] = R.drawable.hydra_16f_512x64;
        pTexture[11] = R.drawable.octagon_16f_512x64;
        pTexture[12] = R.drawable.hexagon_512x64;
        pTexture[13] = R.drawable.pentagon_16f_512x64;
        pTexture[14] = R.drawable.hydra_16f_512x641;
        pTexture[15] = R.drawable.jbox64x64;
        // Slots 28 and 29 sit past the overlay slots yet still pass the registration loop's
        // filter, so they are added scaled by 8 along with the jewels.
        pTexture[28] = R.drawable.disappear_8f;
        pTexture[29] = R.drawable.smoke1_8_512x64;

        // Slots 31 to 33 share one drawable, and slots 16 and 17 share another; of the pair, only
        // slot 16 passes the loop filter, so slot 17 is never registered.
        pTexture[18] = R.drawable.hint_256x64;
        pTexture[31] = R.drawable.stcwitch;
        pTexture[32] = R.drawable.stcwitch;
        pTexture[33] = R.drawable.stcwitch;
        pTexture[27] = R.drawable.life_64x64;
        pTexture[16] = R.drawable.sac_stc_512x64;
        pTexture[17] = R.drawable.sac_stc_512x64;
        pTexture[20] = R.drawable.witch;
        pTexture[21] = R.drawable.sacman_8s_512x64;
        pTexture[22] = R.drawable.sfr;
        pTexture[23] = R.drawable.jmburst_512x512;
        pTexture[24] = R.drawable.reward_titles;
        pTexture[25] = R.drawable.levelup_head;
        pTexture[26] = R.drawable.gameover_head;
        
        pTexture[19] = R.drawable.frtselection;
        bgrnd[0] = R.drawable.bg5h_fr2;
        bgrnd[1] = R.drawable.bg2h_fr2;
        bgrnd[2] = R.drawable.bg3k_fr2;
        bgrnd[3] = R.drawable.bg9h_fr2;
        bgrnd[4] = R.drawable.bg8k_fr2;
        bgrnd[5] = R.drawable.bg1h_fr2;
        bgrnd[6] = R.drawable.bg7k_fr2;
        bgrnd[7] = R.drawable.bg4k_fr2;
        bgrnd[8] = R.drawable.bg6h_fr2;
        
        // Must come after pTexture is filled, since every add call below reads from it.
        gameTex = FGLView.getDrawCanvas();

        // Passes 22 slots to add_scaled with factor 8: 0 to 16, 28, 29 and 31 to 33. For example,
        // i = 18 is skipped here because the hint strip is added next with factor 4.
        for (int i = 0; i < 34; i++) {
        	// textures skipped here are added separately below or not at all
        	if (i!=20&&i!=27&&i!=19&&i!=18&&i!=23
        		&&i!=24&&i!=25&&i!=26&&i!=21&&i!=22
        		&&i!=17&&i!=30) {
        		gameTex.add_scaled(pTexture[i], 8);
        		}
        }
        // The skipped slots are registered in a fixed sequence: hint at scale 4; reward, life,
        // selection, burst, slot 20, level-up and game-over unscaled; then slots 21 and 22 at
        // scale 8. Slot 17 is not in this sequence.
        gameTex.add_scaled(pTexture[18],4);
        gameTex.add_unscaled(pTexture[24]);
        gameTex.add_unscaled(pTexture[27]);
        gameTex.add_unscaled(pTexture[19]);
        gameTex.add_unscaled(pTexture[23]);
        gameTex.add_unscaled(pTexture[20]);
        gameTex.add_unscaled(pTexture[25]);
        gameTex.add_unscaled(pTexture[26]);
        gameTex.add_scaled(pTexture[21],8);
        gameTex.add_scaled(pTexture[22],8);
        
        // Extra drawables that have no pTexture slot are registered straight by resource ID, at
        // the end of the sequence.
        gameTex.add_unscaled(R.drawable.playername_frame);
        gameTex.add_unscaled(R.drawable.arrow_128x128);       
        gameTex.add_scaled(R.drawable.brokenworms_256x32,8);       
        gameTex.add_unscaled(R.drawable.pbar_diamond);
        gameTex.add_scaled(R.drawable.fr2_optionbg,1);

        gameTex.add_unscaled(R.drawable.score_head);
       
        
        // Local i and j shadow the static Game.i and Game.j, so this loop leaves those counters
        // unchanged.
        for (int i = 0; i < 8 ; i++)
            for (int j = 0; j < 8; j++) {
                pCellData[i][j] = new CellData();
                pBoardData[i][j] = new CellData();
            }
        //BOARD 0
        nGoodFruitsIdx[0][0] = 0;nGoodFruitsIdx[0][1] = 1;nGoodFruitsIdx[0][2] = 2;
        // Columns 0 to 7 of each row are the 8 values counted by nGoodFruitsCount, columns 8 to 11
        // are further values, and column 12 is always -1. Board 0's first eight values are 0, 1,
        // 2, 5, 7, 8, 10, 13.
        nGoodFruitsIdx[0][3] = 5;nGoodFruitsIdx[0][4] = 7;
        nGoodFruitsIdx[0][5] = 8;nGoodFruitsIdx[0][6] = 10;nGoodFruitsIdx[0][7] = 13
                            ;nGoodFruitsIdx[0][8] = 9;nGoodFruitsIdx[0][9] = 3;nGoodFruitsIdx[0][10] = 3;
        nGoodFruitsIdx[0][11] = 0;nGoodFruitsIdx[0][12] = -1;
        //BOARD 1
        nGoodFruitsIdx[1][0] = 3;nGoodFruitsIdx[1][1] = 1;nGoodFruitsIdx[1][2] = 2;
        nGoodFruitsIdx[1][3] = 7;nGoodFruitsIdx[1][4] = 5;
        nGoodFruitsIdx[1][5] = 8;nGoodFruitsIdx[1][6] = 12;nGoodFruitsIdx[1][7] = 10
                ;nGoodFruitsIdx[1][8] = 9;nGoodFruitsIdx[1][9] = 3;nGoodFruitsIdx[1][10] = 3;
        nGoodFruitsIdx[1][11] = 0;nGoodFruitsIdx[1][12] = -1;
        //BOARD 2
        nGoodFruitsIdx[2][0] = 3;nGoodFruitsIdx[2][1] = 5;nGoodFruitsIdx[2][2] = 2;
        nGoodFruitsIdx[2][3] = 4;nGoodFruitsIdx[2][4] = 6;
        nGoodFruitsIdx[2][5] = 8;nGoodFruitsIdx[2][6] = 12;nGoodFruitsIdx[2][7] = 14;
        nGoodFruitsIdx[2][8] = 7;nGoodFruitsIdx[2][9] = 0;nGoodFruitsIdx[2][10] = 0;
        nGoodFruitsIdx[2][11] = 2;nGoodFruitsIdx[2][12] = -1;
        //BOARD 3
        nGoodFruitsIdx[3][0] = 3;nGoodFruitsIdx[3][1] = 11;nGoodFruitsIdx[3][2] = 2;
        nGoodFruitsIdx[3][3] = 6;nGoodFruitsIdx[3][4] = 4;
        nGoodFruitsIdx[3][5] = 7;nGoodFruitsIdx[3][6] =  9;nGoodFruitsIdx[3][7] = 13
                ;nGoodFruitsIdx[3][8] = 9;nGoodFruitsIdx[3][9] = 11;nGoodFruitsIdx[3][10] = 11;
        nGoodFruitsIdx[3][11] = 0 ; nGoodFruitsIdx[3][12] = -1;
        //BOARD 4
        nGoodFruitsIdx[4][0] = 0;nGoodFruitsIdx[4][1] = 3;nGoodFruitsIdx[4][2] =  6;
        nGoodFruitsIdx[4][3] = 1;nGoodFruitsIdx[4][4] = 4;
        nGoodFruitsIdx[4][5] = 5;nGoodFruitsIdx[4][6] = 2;nGoodFruitsIdx[4][7] = 13;
        nGoodFruitsIdx[4][8] = 12;nGoodFruitsIdx[4][9] = 3;nGoodFruitsIdx[4][10] = 3;
        nGoodFruitsIdx[4][11] = 0;nGoodFruitsIdx[4][12] = -1;
        //BOARD 5
        nGoodFruitsIdx[5][0] = 0;nGoodFruitsIdx[5][1] = 2;nGoodFruitsIdx[5][2] = 1;
        nGoodFruitsIdx[5][3] = 9;nGoodFruitsIdx[5][4] = 7;
        nGoodFruitsIdx[5][5] = 6;nGoodFruitsIdx[5][6] = 5;nGoodFruitsIdx[5][7] = 14;
        nGoodFruitsIdx[5][8] = 9;nGoodFruitsIdx[5][9] = 3;nGoodFruitsIdx[5][10] = 3;
        nGoodFruitsIdx[5][11] = 0;nGoodFruitsIdx[5][12] = -1;
        //BOARD 6
        nGoodFruitsIdx[6][0] = 1;nGoodFruitsIdx[6][1] = 0;nGoodFruitsIdx[6][2] = 6;
        nGoodFruitsIdx[6][3] = 4;nGoodFruitsIdx[6][4] = 7;
        nGoodFruitsIdx[6][5] = 9;nGoodFruitsIdx[6][6] = 11;nGoodFruitsIdx[6][7] = 12;
        nGoodFruitsIdx[6][8] = 9;nGoodFruitsIdx[6][9] = 0;nGoodFruitsIdx[6][10] = 0;
        nGoodFruitsIdx[6][11] = 3;nGoodFruitsIdx[6][12] = -1;
        //BOARD 7
        nGoodFruitsIdx[7][0] = 0;nGoodFruitsIdx[7][1] = 1;nGoodFruitsIdx[7][2] = 4;
        nGoodFruitsIdx[7][3] = 5;nGoodFruitsIdx[7][4] = 7;
        nGoodFruitsIdx[7][5] = 8;nGoodFruitsIdx[7][6] = 10;nGoodFruitsIdx[7][7] = 13
                ;nGoodFruitsIdx[7][8] = 9;nGoodFruitsIdx[7][9] = 3;nGoodFruitsIdx[7][10] = 0;
        nGoodFruitsIdx[7][11] = 3;nGoodFruitsIdx[7][12] = -1;
       //BOARD 8
        nGoodFruitsIdx[8][0] = 1;nGoodFruitsIdx[8][1] = 2;nGoodFruitsIdx[8][2] = 3;
        nGoodFruitsIdx[8][3] = 4;nGoodFruitsIdx[8][4] = 10;
        nGoodFruitsIdx[8][5] = 11;nGoodFruitsIdx[8][6] = 12;nGoodFruitsIdx[8][7] = 13;
        nGoodFruitsIdx[8][8] = 5;nGoodFruitsIdx[8][9] = 0;nGoodFruitsIdx[8][10] = 0;
        nGoodFruitsIdx[8][11]= 3;nGoodFruitsIdx[8][12] = -1;
        

        // Every board gets 8, matching the eight values in columns 0 to 7 of its nGoodFruitsIdx
        // row.
        nGoodFruitsCount[0] = 8; //BOARD 0
        nGoodFruitsCount[1] = 8; //BOARD 1
        nGoodFruitsCount[2] = 8; //BOARD 2
        nGoodFruitsCount[3] = 8; //BOARD 3
        nGoodFruitsCount[4] = 8; //BOARD 4
        nGoodFruitsCount[5] = 8; //BOARD 5
        nGoodFruitsCount[6] = 8; //BOARD 6
        nGoodFruitsCount[7] = 8; //BOARD 7
        nGoodFruitsCount[8] = 8; //BOARD 8
        
        // Fifteen levels are built, each a LevData constructed from six integers and then given an
        // eight-value array by setProbArray.
        pLevelData[0] = new LevData(20,6,3,2,1,2);
        // Each of the fifteen arrays sums to 100, e.g. 25+20+17+15+13+10+0+0 here. The first four
        // levels end in one or two zeros, and from level 4 on, all eight values are non-zero.
        pLevelData[0].setProbArray(25,20,17,15,13,10,0,0); 
        pLevelData[1] = new LevData(20,6,2,3,1,2);
        pLevelData[1].setProbArray(22,19,18,15,13,13,0,0);
        pLevelData[2] = new LevData(20,7,2,2,1,2);
        pLevelData[2].setProbArray(20,19,17,16,12,10,6,0);
        pLevelData[3] = new LevData(18,7,2,2,1,2);
        pLevelData[3].setProbArray(19,17,16,14,12,12,10,0);
        pLevelData[4] = new LevData(18,8,2,2,2,2);
        pLevelData[4].setProbArray(18,17,16,13,12,10,7,7);
        pLevelData[5] = new LevData(15,8,2,2,2,2);
        pLevelData[5].setProbArray(17,16,14,13,12,11,9,8);
        pLevelData[6] = new LevData(15,8,2,2,2,2);
        pLevelData[6].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[7] = new LevData(13,8,2,2,2,2);
        pLevelData[7].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[8] = new LevData(13,8,3,2,2,2);
        pLevelData[8].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[9] = new LevData(11,8,3,2,2,2);
        pLevelData[9].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[10] = new LevData(9,8,3,2,2,2);
        pLevelData[10].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[11] = new LevData(9,8,3,2,2,2);
        pLevelData[11].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[12] = new LevData(8,8,3,2,2,2);
        pLevelData[12].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[13] = new LevData(6,8,3,2,2,2);
        pLevelData[13].setProbArray(17,16,13,12,12,11,10,9);
        pLevelData[14] = new LevData(5,8,3,2,2,2);
        pLevelData[14].setProbArray(17,16,13,12,12,11,10,9);
        
        // Reuses Game.i to mark all 300 particles not alive, so a blast has free slots from the
        // start.
        for (i = 0; i < TOT_BPARTICLES_INARR; i++)
            blastPartArr[i].bAlive = false;

        // Each pair is (±0.5, ±0.866) or (±0.866, ±0.5), so 0.5² + 0.866² ≈ 1 gives unit length.
        // Rows 0 to 3 have negative x and rows 4 to 7 positive x, and no row lies along an axis.
        fBlastParDirs[0][0] = -0.500f ;
        fBlastParDirs[0][1] = -0.866f;

        fBlastParDirs[1][0] = -0.866f   ;
        fBlastParDirs[1][1] = -0.500f;

        fBlastParDirs[2][0] = -0.866f   ;
        fBlastParDirs[2][1] = 0.500f;

        fBlastParDirs[3][0] = -0.500f   ;
        fBlastParDirs[3][1] = 0.866f;

        fBlastParDirs[4][0] = 0.500f;
        fBlastParDirs[4][1] = -0.866f;

        fBlastParDirs[5][0] = 0.866f;
        fBlastParDirs[5][1] = -0.500f;

        fBlastParDirs[6][0] = 0.866f;
        fBlastParDirs[6][1] = 0.500f;

        fBlastParDirs[7][0] = 0.500f;
        fBlastParDirs[7][1] = 0.866f;

        // Score, time-attack limit and level all restart at zero on every initScreen call.
        score = 0;
        nTimeAttackLimit = 0;
        currentLevel = 0;
        // Lives start at 3, and FruitPoints starts at 100.
        nLife = 3;
        FruitPoints = 100;
        bCombination =  false;
        bAnimation =  false;
        bReverseSwap = false;
        bDisappaer =  false;
        // bTimeOut starts true, unlike every other game-state flag set here.
        bTimeOut  =  true;
        bJumble = false;
        bsetHints = false;
        bSplFlag = false;

        nMajVer = 1;
        nMinVer = 1;
        nSubVer = 0;
        
        // Starts true, together with bSplObj below.
        bOnlineScore = true;
        
        nPlainMode = 0;
        bMonkey = false;
        bSqurl = false;
        bWorm = false;
        bRock = false; //animation flags
        bSplObj = true;
        bCombExsist = false;
        bMesgBox = false;
        bMovFlag = false;
        bProcesTime = false;
        bMonkeyAnimation = false;
        bSqurrielAnimation = false;
        bLoadingScreen = false;
        bCheckJemRotation = false;
        	
         //animation paramaters  
        fMonkAnmIdx = 0.0f;
        fSqurAnmIdx = 0.0f;
        nSplCharInterval = 0;
        
        nNoOfComb = 0;
        nLevelComb = 100;
        fProgBarX = 0.0f;
        
        // Assigned before nTimeOut, which copies it, so both start at 30.
        nCurrentLevLimit = 30;
        nTimeOut = nCurrentLevLimit;
        nScrMgrMode = 0;       
        pTextScore = "";
        OrgX = 0;
        // The origin starts at x 0, y 80.
        OrgY = 80;
        nNoOfSel = 0;
        dTimeOutTicCount = 0;
        nBackGrndTexIdx  = 0;
        nPeakScore = 0;
        dTimeAttackDiff = 0;
        nTime = 0;
        dJemfallingTicCount = 0;
        dProgressBarTiccount = 0;
        nTimeAttackBackground = 0;
        fRotatingJemIndex = 0;
        // Taken last, after the slow texture registration, so the timeout clock starts from when
        // setup ends.
        startTimeOut = System.currentTimeMillis();
        

     }
    
}
