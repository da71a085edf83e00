/*
 * Keeps the program-wide game state as static fields of one class: tick counters, animation flags
 * and positions, level and score counters, shared preference handles, board and level arrays,
 * texture indices and text colors, plus fixed timing and layout constants. Because the fields are
 * static, every piece of code that reads or writes them through Game sees the same single copy.
 * The only four methods are setters and getters for nState and nGameMode. Arrays created here with
 * a size start filled with zeros, false or nulls, while array fields declared without one stay
 * null until an array is assigned to them.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.Random;

public class Game {
	
	static Context context;
	static Bitmap background;
	static Canvas canvas;
	public static IGT_DrawCanvas gameTex;
	static  BitmapFactory.Options bgOps;
	public static long StartFrame;
	public static long lastFrame;
	public static long HintTimeOut;
	public static long TicCountSelection;
	public static long TicCountHint;
	/**
	 * Set to 0 explicitly, which is the same value every other numeric static field here already
	 * gets by default.
	 */
	public static  long DisappearTicCount=0;
	public static long SqrlAnmTicCount;
	public static long SqrlFrameTicCount;
	static boolean bOpenDB;
	public static long frtBurstTicCount;
	static Bundle data;
	/**
	 * Holds no array yet, so it is null until one is assigned, and any indexing before that throws
	 * a NullPointerException.
	 */
	static BlastParticleInfo blastPartArr[];
	static Message text;
	private static String hzText;
	static Random randomGen;
	public static  View next;
	private static int nMajVer;
	private static  int nMinVer;
	private static  int nSubVer;
	static int nBackGrndTexIdx;
	public static int nState;
	public static int nGameMode;
	public static int nCurrentLevLimit;
	static float[][] fBlastParDirs;
	public static long dTimeAttackTicCount;
	public static int score;
	static int nTimeAttackLimit;
	public static long dTimeAttackDiff;
	public static long dProgressBarTiccount;
	public static long dSplTextTime;
	static int nLevSplInterval;
	static int nSplCharInterval;
	public static long dClosingTicCount;
	public static long MonkeyFrameTicCount;
	public static long MonkeyAnmTicCount;
	public static float fMonkX;
	public static float fMonkY;
	public static float fSqrlX;
	public static float fSqrlY;
	public static boolean bMonkeyAnimation;
	public static boolean bSqurrielAnimation;
	public static float fMonkAnmIdx;
	public static float fSqurAnmIdx;
	public static float fSelectionIndex;
	public static float fHintFrameIdx;
	public static int fRotatingJemIndex;
	static final int WORM_LIMIT =2;
	static final int WORM_RAN_LIMIT = 7;
	public static boolean bJemRotation;
	public static boolean bMovFlag;
	public static boolean bMonkey;
	public static boolean bWorm;
	public static boolean bRock;
	public static boolean bSqurl;
	private static FGLView view;
	private static Resources res;
	public static int nLevelComb;
	public static int nLevMonk;
	public static int nLevWorm;
	public static int nLevSqrl;
	public static int nLevRock;
	public static int nMonk;
	public static int nWorm;
	public static int nRock;
	public static int nSqrl;
	public static int nTolMonk;
	public static int nTolWorm;
	public static int nTolSqrl;
	public static int nTolRock;
	public static int nTotalProbLimit;
	public static int nTolRally;
	public static int ntmpRally;
	public static boolean bPaused;
	public static boolean bProcesTime;
	public static boolean bTimeOut;
	public static long nTimeDiff;
	public static long startTimeOut;
	public static boolean  bPlayMonkeySound;
	public static boolean bPlaySqrlSound;
	public static boolean bScoreAdded;
	public static boolean bJumble;
	public static boolean bSplFlag;
	public static boolean bDisappaer;
	public static boolean bProgress;
	public static float fProgBarX;
	private static float fProgTexX;
	public static int nRally;
	static SharedPreferences scorePref;
	/**
	 * Both start as null, so code that edits state preferences or uses key must first assign them,
	 * for example from a Context, or the call fails.
	 */
	static SharedPreferences statePref = null;
	static SharedPreferences.Editor stateEdit;
	static SharedPreferences.Editor scoreEdit;
	static String key = null;
	public static boolean bMesgBox;
	public static float SplTextWdt;
	public static float SplTextHgt;
	/**
	 * Directions are numbered so that opposite ones differ by 2: LEFT 0 and RIGHT 2, UP 1 and DOWN
	 * 3.
	 */
	public static final int UP = 1;
	public static final int DOWN = 3;
	public static final int LEFT =0;
	public static final int RIGHT = 2;
	static final int POS_MIN = 20;
	static final int POS_MAX = 40;
	static final int CELL_OFF_X = -1;
	static final int CELL_OFF_Y = 1;
	static final int nSIZE_MAX = 40;
	static final int NO_OF_CELL =8;
	static final int POINT_Y_LIMIT = 10;
	public static float	fPointX;
	public static float	fPointY;
	public static long PointTicCount;
	public static int FruitPoints;
	public static boolean bSplIncrement;
	public static int nSplCount;
	public static boolean bReverseSwap;
	static int nTimeOut;
	public static boolean bCombination;
	public static long  dLastCombinationTicCount;
	public static int nLife;
	public static int nTime;
	public static int nPeakScore;
	public static int  nPlainMode;
	public static boolean bCombExsist;
	public static boolean bSplObj;
	public static int nNoOfComb;
	public static int nOldNoOfComb;
	public static int nNoOfObjects;
	public static int nNoOfSel;
	public static int nTargId;
	public static int OrgX;
	public static int OrgY;
	/**
	 * Matches the length 9 of bgrnd and the first dimension of the nGoodFruits arrays, so indices
	 * 0 to 8 are valid in each.
	 */
	public static final int nNoBackgrounds = 9;
	public static long dJemfallingTicCount;
	public static int nLimit;
	static int nPosition;
	private static int nSegment;
	public static int nPointColor;
	public static boolean bSoundOnOff;
	public static boolean bSplSoundOnOff;
	public static boolean bOnlineScore;
	static int[] bgrnd = new int[9];
	public static float fAlpha;
	public static boolean bClosingScreen;
	public static boolean bLoadingScreen;
	/**
	 * A 9 by 13 table of zeros; each of the 9 rows is a separate int array of length 13.
	 */
	static int [][] nGoodFruitsIdx = new int [9][13];
	static int [] nGoodFruitsCount = new int [9];
	static int []  nLevFruitIdx = new int [9];
	static int nLevDataIdx = 1;
	public static final int nMaxObj = 16;
	public static boolean bLevelOverText;
	public static boolean bLevLoaded;
	public static boolean bNeedsPaint;
	/**
	 * The only instance field in the class, so each Game object gets its own copy while every
	 * other field is shared. Its value 15 equals the length of pLevelData.
	 */
	int nLevelInfo=15;
	public static double nFramesPerSec;
	public static int nNextMoveRow1;
	public static int nNextMoveCol1;
	public static int nNextMoveRow2;
	public static int nNextMoveCol2;
	public static int[][] nMovObj = new int[2][2];
	public static boolean bAnimation;
	/**
	 * These static final primitives set from constant expressions are compile-time constants, so
	 * Java copies their values into the classes that use them. Changing one means recompiling
	 * those classes as well.
	 */
	public static final float AnimatingJemTotalTime = 1000f;
	public static final float AnimatingJemVal = 8;
	public static final float PointsTotalTime = 100.0f;
	public static final float PointsVal = 2.0f;
	public static final float AnimatingSqrlTotalTime = 800;
	public static final float AnimatingSqrlVal  = 8;
	public static final float AnimatingMonkTotalTime =250.0f;
	public static final float AnimatingMonkVal = 16.0f;
	public static final float AnimatingSqrlMovementTotalTime = 20;
	public static final float AnimatingSqrlMovementVal = 3.0f;
	public static final float AnimatingMonkMovementTotalTime = 30;
	public static final float AnimatingMonkMovementVal = 2.4f;
	public static final float StaticWormTotalTime = 800.0f;
	public static final float StaticWormVal = 8.0f;
	public static final float StaticMonkeyTotalTime = 800.0f;
	public static final float StaticMonkeyVal = 8.0f;
	public static final float StaticSqrlTotalTime = 800.0f;
	public static final float StaticSqrlVal = 8.0f;
	public static boolean bCheckJemRotation;
	public static boolean bSettingScreen;
	public static boolean bResumeScreen;
	public static long dLastTimeSavedTicCount;
	public static boolean bsetHints;
	private static float fPercentage;
	public static final float FruitBurstTotalTime = 800.0f;
	public static final float FruitBurstVal = 16.0f;
	public static final float BlastTotalTime = 600.0f;
	public static final float BlastVal = 8.0f;
	public static final float LoadingScreenTotalTime = 20.0f;
	public static final float LoadingScreenVal = 3.5f;
	public static final float ClosingScreenTotalTime = 20.0f;
	public static final float ClosingScreenVal = 3.5f;
	public static final float HintsTotalTime = 800.0f;
	public static final float HintsVal = 4.0f;
	public static final float CellSelectionTotalTime = 800.0f;
	public static final float CellSelectionVal = 4.0f;
	public static final float DisappearAnmTotalTime = 400.0f;
	public static final float DisappearAnmVal = 8.0f;
	public static final float SwapAnmTotalTime = 40.0f;
	public static final float SwapAnmVal = 6.0f;
	public static final float DropAnmTotalTime = 40.0f;
	public static final float DropAnmVal  = 6.0f;
	public static final float SplTextTotalTime = 200.0f;
	public static final float SplTextVal = 10.0f;
	public static final float JemRotationTime = 9000.0f;
	public static final int PHONEDB_LIMIT = 10;
	private static boolean bResetlevel = false;
	static int nLoadingTextAlpha = 100;
	static int i1 = 0;
	public static int selFrame;
	public static int nFrtBurstColor;
	public static int nScorePanicDecrementVal;
	public static long dScorePanicTicCount;
	public static long dTimeOutTicCount;
	private static boolean bClosed = false;
	public static int nScrMgrMode;
	public static long dSwapTicCount;
	public static int nSqrlMoveMode;
	public static long dFallingSoundTicCount;
	public static int nNoOfFallingSound;
	static final int COL_PLUS =80;
	static int[] pTexture = new int[37];
	/**
	 * Shared by every user of the class, so a value set in one method stays visible to any other
	 * method that reads i or j.
	 */
	public static int i =0,j=0;
	/**
	 * Both grids are 8 by 8, the same as NO_OF_CELL. Each entry is null until a CellData object is
	 * stored in it. The two are separate arrays, so writing a cell in one does not change the
	 * other.
	 */
	static CellData[][] pCellData = new CellData[8][8];
	static CellData[][] pBoardData = new CellData[8][8];
	/**
	 * Fifteen slots, all null until LevData objects are put in them.
	 */
	static LevData[] pLevelData = new LevData[15];
	public static int nTimeAttackBackground=0;
	/**
	 * Color.rgb always sets the alpha byte to 255, so this yields the opaque value 0xFFFFAA00. The
	 * colors below are raw ints in the same packed ARGB form. They are negative because an alpha
	 * byte of 255 sets the sign bit.
	 */
	public static int nTimeColor = Color.rgb(255, 170, 0);
	public static int nLevelColor = -1;
	public static int nScoreColor = -256;
	public static int nShadowColor = -12303292;
	public static int nPeakScoreLabelColor = -256;
	public static int nPeakScoreTextColor = -1;
	private static int nTASecColor = -256;
	/**
	 * Stores the value without any range check, so any int is accepted and getState returns
	 * whatever was stored last.
	 */
	public static void setState(int mode)
	{
		nState = mode;
	};
	/**
	 * Like setState, this accepts any int unchecked, and getMode returns it unchanged.
	 */
	public static void setMode(int mode)
	{
		nGameMode = mode;
	}
	public static int getState()
	{
		return nState;
	}
	public static int getMode()
	{
		return nGameMode;
	}
	private static  String pTextScore;
	static int rand = 0;
	static  int randbg =0;
	public static int nSplTextMode;
	public static int nArrowDir =0;
	/**
	 * Four ints, all 0 until assigned.
	 */
	public static int[] nSplCharProb = new int[4];
	/**
	 * An 8 by 8 grid of ints, one per board cell under NO_OF_CELL, all 0 at start.
	 */
	public static int[][] TexIndex = new int[8][8];
	public static int mCount=0,nCount=0,aCount=0;
	static private final int TOT_BPARTICLES_INARR = 300; // Total Number of Particles
	private static final int NUM_BPARTICLE_DIRS = 8;

}
