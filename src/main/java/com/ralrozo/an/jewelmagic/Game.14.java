/*
 * Holds the shared state of an 8x8 gem board as static fields, together with per-frame routines
 * and save and score routines. Each drawing routine takes the elapsed time StartFrame - lastFrame.
 * It uses that time to step sprite frames for monkey and squirrel cells, grow and fade a centred
 * bonus text, move blast particles and smoke, and draw through gameTex. Other methods write the
 * session to SharedPreferences under numbered keys, clear it, and rank the final score against ten
 * stored scores. Callers must set StartFrame and lastFrame and create pCellData, blastPartArr,
 * pTexture, gameTex, randomGen and the editors and preferences before calling any of these.
 */
package com.ralrozo.an.jewelmagic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.FloatMath;
import java.util.Random;

/**
 * Every member is static, so all callers share one game.
 */
public class Game 
{
	/**
	 * Each TotalTime/Val pair converts elapsed ms into animation frames: 800 ms per 8 frames here
	 * gives 100 ms per frame, so a 50 ms gap advances 0.5 frame.
	 */
	public static final float StaticMonkeyTotalTime = 800.0f;
	public static final float StaticMonkeyVal = 8.0f;
	public static final float StaticSqrlTotalTime = 800.0f;
	public static final float StaticSqrlVal = 8.0f;
	/**
	 * 200 ms per 10 units gives one growth unit per 20 ms; drawSplText caps it at 4 units per
	 * call.
	 */
	public static final float SplTextTotalTime = 200.0f;
	public static final float SplTextVal = 10.0f;
	/**
	 * 600 ms over 8 frames gives 75 ms per smoke frame, so a full smoke run lasts about 600 ms.
	 */
	public static final float BlastTotalTime = 600.0f;
	public static final float BlastVal = 8.0f;
	/**
	 * Number of stored high-score slots per key; isScoreToBeAdded scans this many.
	 */
	public static final int PHONEDB_LIMIT = 10;
	static private final int TOT_BPARTICLES_INARR = 300; // Total Number of Particles
	/*---------------------------------------------------------------------------------------------------------*/
	//Variable Declarations 
	/*---------------------------------------------------------------------------------------------------------*/

	public static int nGameMode;
	static int currentLevel;
	/**
	 * Set to 2 by setScoreMode; SubmitButtonEvent only acts when it is 2.
	 */
	public static int nScrMgrMode;
	public static int score; 
	public static int nPeakScore;
	public static int nLife;
	public static int nPlainMode;
	
	//Flags for turing the sound on/off
	public static boolean bSettingScreen;
	public static boolean bSoundOnOff;
	public static boolean bSplSoundOnOff;
	
	//Components of particle System
	static BlastParticleInfo[] blastPartArr;

	//Various flags used in game
	public static boolean	bLoadingScreen, bDisappaer, bLevelOverText;
	public static boolean	bSplIncrement, bClosingScreen, bMovFlag;
	static boolean bOpenDB;
	public static boolean bScoreAdded;
	public static boolean	 bAnimation, bResumeScreen;
	public static boolean	bMonkeyAnimation, bSqurrielAnimation;

	//variables used for time keeping through out the game
	static int nTimeOut;
	public static int nTimeAttackBackground;
	static int nTimeAttackLimit;
	public static long nTimeDiff;
	public static int nNoOfComb;

	//Special Text control variables
	static int nPosition;
	/**
	 * -1 means no bonus text is showing; 0 to 4 choose both the texture row and the sound played
	 * at the peak.
	 */
	public static int nSplTextMode;
	/**
	 * Rises from 0 to 1.6 during fade-in and falls back to 0 during fade-out; it drives timing and
	 * size here rather than being passed to the draw call.
	 */
	public static float fAlpha;
	public static float SplTextHgt;
	public static float SplTextWdt;
	public static long dSplTextTime;
	public static int  nTolMonk;
	public static int  nTolSqrl;
	public static int  nTolWorm;
	public static int  nTolRock;
	public static int  nRally;
	/**
	 * Current and previous frame timestamps; the code treats their difference as milliseconds and
	 * divides by 1000 for seconds.
	 */
	public static long StartFrame;
	public static long lastFrame;
	public static int nState;

	//Textures
	public static IGT_DrawCanvas gameTex;

	//Saving game states
	static String key;
	static SharedPreferences.Editor stateEdit;
	static SharedPreferences.Editor scoreEdit;
	static SharedPreferences scorePref;
	static Bundle data;

	//Random variable
	static Random randomGen;

	/**
	 * The 8x8 board, indexed [row][column] by every loop here.
	 */
	static CellData[][] pCellData;
	static int[] nLevFruitIdx;
	static int[] pTexture;

	public static int i;
	public static int j;

	/*---------------------------------------------------------------------------------------------------------*/
	//game specific void functions begin here
	/*---------------------------------------------------------------------------------------------------------*/
		
	static void processMonkey()
	{
		// The long difference is divided by a float, so sub-frame steps survive: with 30 ms
		// elapsed, 30/800*8 gives 0.3 frame.
		float fExtraVal = (StartFrame - lastFrame)/StaticMonkeyTotalTime;
		fExtraVal *= StaticMonkeyVal;

		for( int i=0;i<8;i++)
		{
			for( int j=0 ;j< 8;j++) 
			{	
				// Indices 30 to 33 are the monkey's sprite rows; only those cells animate here.
				if(pCellData[i][j].idx == 30 || pCellData[i][j].idx == 31 ||
				   pCellData[i][j].idx == 32 || pCellData[i][j].idx == 33	)
				{
					pCellData[i][j].maxIdx	= 8;
					
					// Any monkey index other than 31 is forced back to 31 at frame 0 before
					// drawing, so the drawing step below always uses row 31.
					if(pCellData[i][j].idx == 30 || pCellData[i][j].idx == 32 || pCellData[i][j].idx == 33)
					{
						pCellData[i][j].idx					= 31;
						pCellData[i][j].frameIdx			= 0.00f;
						pCellData[i][j].pLastTicCount		= StartFrame;
					}

					if(pCellData[i][j].frameIdx >= 0.0f && pCellData[i][j].frameIdx < pCellData[i][j].maxIdx)
					{
						int fStartIndex;
						float tx,ty,tw,th;

						// The frame's integer part picks a column in an 8-column strip: frame 3.7
						// gives column 3, tx 0.375, tw 0.5.
						fStartIndex = (int)pCellData[i][j].frameIdx;

						tx = fStartIndex/(float)pCellData[i][j].maxIdx;
						ty = 0.0f ;
						tw = tx+(1.00f/pCellData[i][j].maxIdx);
						th = 1.00f;

						// The 50x50 sprite is offset up and left from the cell so it can overhang
						// its tile.
						drawSprite(	pCellData[i][j].idx , pCellData[i][j].PosX - 5.00f, pCellData[i][j].PosY - 10.00f, 
									50.00f, 50.00f,tx,ty,tw,th);

					}

					pCellData[i][j].frameIdx += fExtraVal;
					pCellData[i][j].pLastTicCount = StartFrame;

					if(pCellData[i][j].frameIdx < 0.0f)
					{
						pCellData[i][j].frameIdx = 0.00f;
					}

					// The first full cycle only sets nMonkFrameMode to 1; later cycles move 31 to
					// 32 or 33 using random() % 2 + 1.
					if(pCellData[i][j].frameIdx >= pCellData[i][j].maxIdx)
					{
						// Job = Open the mouth of monkey
						if(pCellData[i][j].idx == 31  && pCellData[i][j].nMonkFrameMode == 0)
						{
							pCellData[i][j].idx				= 31;
							pCellData[i][j].nMonkFrameMode	= 1;

						}
						// After the mouth is opened 
						//wait or blink
						else 
						{
							int ran					= random();
							pCellData[i][j].idx = pCellData[i][j].idx + (ran%2) + 1;
						}

						pCellData[i][j].frameIdx		= 0.00f;
						pCellData[i][j].pLastTicCount	= StartFrame;

						// Keeps the index in 31..33 and restarts the mouth cycle when it strays,
						// for example 32 + 2 = 34.
						if(pCellData[i][j].idx < 31 || pCellData[i][j].idx >33)
						{
							pCellData[i][j].idx = 31;
							pCellData[i][j].nMonkFrameMode	= 0;
						}
					}
				}
			}
		}
	
	}

	static  void processSquirrel()
	{
		float fExtraVal = ((float)(StartFrame - lastFrame)/StaticSqrlTotalTime);
		fExtraVal *= StaticSqrlVal;

		for( int i = 0; i<8; i++ )
		{
			for( int j = 0; j<8; j++ )
			{	
				// Squirrel cells use rows 16 and 17; 16 is promoted to 17 and restarted at frame
				// 0, then row 17 loops over 8 frames.
				if(pCellData[i][j].idx == 16 || pCellData[i][j].idx == 17)
				{
					pCellData[i][j].maxIdx		= 8;
					
					if(pCellData[i][j].idx == 16)
					{
						pCellData[i][j].idx				= 17;
						pCellData[i][j].frameIdx		= 0.00f;
						pCellData[i][j].pLastTicCount	= StartFrame;
					}
					
					if(pCellData[i][j].frameIdx >= 0.0f &&
					pCellData[i][j].frameIdx < pCellData[i][j].maxIdx)
					{
						int	fStartIndex;
						float tx,ty,th,tw;

						fStartIndex = (int)pCellData[i][j].frameIdx;

						tx = fStartIndex/(float)pCellData[i][j].maxIdx;
						ty = 0.0f ;

						tw = tx+(1.00f/pCellData[i][j].maxIdx);
						th = 1.00f;

						// Offsets differ from the monkey's by a pixel so each sprite sits
						// differently on its tile.
						drawSprite(	pCellData[i][j].idx , pCellData[i][j].PosX - 4.00f, pCellData[i][j].PosY - 11.00f,
									50.00f, 50.00f,tx,ty,tw,th);
					}

					pCellData[i][j].frameIdx += fExtraVal;
					pCellData[i][j].pLastTicCount = StartFrame;

					if(pCellData[i][j].frameIdx < 0.0f)
					{
						pCellData[i][j].frameIdx = 0.00f;
					}

					if(pCellData[i][j].frameIdx >= pCellData[i][j].maxIdx)
					{
						pCellData[i][j].frameIdx = 0.00f;
						pCellData[i][j].pLastTicCount = StartFrame;
					}
				}
			} 
		}
	}

	static void drawSplText()
	{
		float tx,ty,tw,th,incDiff;

		if(nSplTextMode >= 0)
		{
			float fExtraVal = (StartFrame - lastFrame)/SplTextTotalTime;
			fExtraVal *= SplTextVal;

			// The cap keeps a long stall, 80 ms or more, from jumping the text by more than 4
			// units.
			if(fExtraVal > 4)
			{
				fExtraVal = 4;
			}

			// At 16 ms, fExtraVal is 0.8, so alpha moves by 0.12 per call and reaches 1.6 in about
			// 14 calls.
			incDiff= fExtraVal*0.15f;

			//Fade In
			if(bSplIncrement)
			{		  
				fAlpha += incDiff;

				// Growing adds 7 units of width per height unit of 1.6, and shrinking removes a
				// quarter of that, so fade-out lasts about four times longer and the text ends
				// larger than it started.
				SplTextWdt += (fExtraVal * 7.00f);
				SplTextHgt += (fExtraVal * 1.60f);
			}
			//Fade Out
			else
			{
				fAlpha-=incDiff;

				SplTextWdt -= (fExtraVal * 1.75f);
				SplTextHgt -= (fExtraVal * 0.40f);
			}

			dSplTextTime = StartFrame;;


			// The end of fade-out turns the text off and re-arms bSplIncrement for the next
			// setSplTextParameters call.
			if(!bSplIncrement && fAlpha <= 0.00)
			{
				bSplIncrement		= true;
				nSplTextMode		= -1;
				fAlpha				= 0.00f;
			}

			// Reaching the peak plays one sound, only if both sound flags are on, and then
			// switches to fade-out, so the sound fires once per showing.
			if(bSplIncrement && fAlpha >= 1.60 )
			{
				if(bSoundOnOff == true && bSplSoundOnOff)
				{
					switch(nSplTextMode)
					{
						case 0: FGLView.playSound(FGLView.goodSound); break;
						case 1: FGLView.playSound(FGLView.superbSound); break;
						case 2: FGLView.playSound(FGLView.fantasticSound); break;
						case 3: FGLView.playSound(FGLView.excellentSound); break;
						case 4: FGLView.playSound(FGLView.incredibleSound); break;
					}
				}
				
				bSplIncrement	= false;
			}
		  
			// Each text occupies one eighth of the texture height
			ty = (nSplTextMode%8)*0.125f;

			tx=0; tw=1.00f; th = ty+0.125f;
			
			// Subtracting half the size keeps the text centred on (160, 240) while it grows and
			// shrinks.
			gameTex.draw_AnimSprite(pTexture[24], 160.00f - (SplTextWdt/2.00f), 
			240.00f - (SplTextHgt/2.00f), SplTextWdt, SplTextHgt, tx, ty, tw, th);
		}
	}

	static void drawLife()
	{
		// Icons are 20 px wide and spaced 25 px apart starting at x 12; zero or negative lives
		// draw nothing.
		int xPos = 12;
		for(int i = 0;i<nLife;i++)
		{
			gameTex.draw_AnimSprite(pTexture[27], xPos, 48, 20.00f, 20.00f);
			xPos += 25;
		}
	}

	static void drawBlast() 
	{
		if(!bClosingScreen)
		{
			float tx, ty, th, tw, fPartSize, fDirMag;

			float fTimeDiff = (float)(StartFrame- lastFrame );
			float fExtraVal;

			fExtraVal = fTimeDiff/BlastTotalTime;
			fExtraVal *= BlastVal;

			for(int i = 0;i<TOT_BPARTICLES_INARR;i++)
			{
				if(blastPartArr[i].bAlive)
				{ 	
				 	// Each particle picks one of 16 columns in the sheet, and the width of one
				 	// column is 1/16.
				 	tx = blastPartArr[i].nParticelIdx/16.00f;
					ty = 0;
					tw = tx + (1.00f/16.00f);
					th = 1.00f;
					
					fPartSize = blastPartArr[i].fScale * 24.00f;
					if(tx > 15)
					{
						tx = 0;
					}

					gameTex.draw_AnimSprite(R.drawable.brokenworms_256x32, blastPartArr[i].fPosXYZ[0], blastPartArr[i].fPosXYZ[1],
					fPartSize, fPartSize, tx,ty,tw,th);

					// The position advances along the unit direction by velocity times elapsed
					// seconds.
					blastPartArr[i].fPosXYZ[0] += blastPartArr[i].fDirXYZ[0]*(fTimeDiff/ 1000.00f)* blastPartArr[i].fPartVelocity; 
					blastPartArr[i].fPosXYZ[1] += blastPartArr[i].fDirXYZ[1]*(fTimeDiff/ 1000.00f)* blastPartArr[i].fPartVelocity; 

					//Inertia
					blastPartArr[i].fDirXYZ[0] = blastPartArr[i].fDirXYZ[0] * blastPartArr[i].fPartVelocity;
					blastPartArr[i].fDirXYZ[1] = (blastPartArr[i].fDirXYZ[1]*blastPartArr[i].fPartVelocity) + 
												 (blastPartArr[i].fPartVelocity * (fTimeDiff/1000.00f)*3);


					fDirMag = ((blastPartArr[i].fDirXYZ[0] * blastPartArr[i].fDirXYZ[0]) + 
								  (blastPartArr[i].fDirXYZ[1] * blastPartArr[i].fDirXYZ[1]) );
					 
					// Renormalising stores the new speed in fPartVelocity and keeps fDirXYZ a unit
					// vector; a zero vector leaves both unchanged.
					fDirMag = FloatMath.sqrt(fDirMag);

					if(fDirMag > 0)
					{
						blastPartArr[i].fPartVelocity = fDirMag;
						blastPartArr[i].fDirXYZ[0] =  (blastPartArr[i].fDirXYZ[0]/fDirMag);
						blastPartArr[i].fDirXYZ[1] =  ( blastPartArr[i].fDirXYZ[1]/fDirMag);
					}

					// Particles grow every call, by a factor of about 1.604 at 16 ms, until they
					// hit fMaxScale.
					blastPartArr[i].fScale *= (1.6f + ( fTimeDiff/1000.00f)/4.00f);

					if(blastPartArr[i].fScale > blastPartArr[i].fMaxScale)
					{
						blastPartArr[i].fScale = blastPartArr[i].fMaxScale;
					}

					// Particles leaving the 320x480 area are retired, which frees their slot in
					// the fixed 300-entry array.
					if( blastPartArr[i].fPosXYZ[0] < 0.00f || blastPartArr[i].fPosXYZ[0] > 320.00f ||
					    blastPartArr[i].fPosXYZ[1] < 0.00f || blastPartArr[i].fPosXYZ[1] > 480.00f)
					{				
						blastPartArr[i].bAlive = false;
					}
				}
			}

            //Smoke Effect
			for( int i = 0;i<8;i++)
			{
				for( int j = 0;j<8;j++)
				{
					if(pCellData[i][j].bBlastSmoke)
					{
						pCellData[i][j].fBlastFrameIdx += fExtraVal;		
						// A smoking cell is kept out of the timed-out state while its smoke plays.
						pCellData[i][j].TimeOut =  false;
						
						// Smoke stops after 8 frames, which takes about 600 ms at 75 ms per frame.
						if(pCellData[i][j].fBlastFrameIdx >= 8.00f)
						{							
							pCellData[i][j].bBlastSmoke = false;
						}

						// After 300 ms since dBlastTicCount, enableSmokeBlast is called again for
						// the same cell.
						if(StartFrame - pCellData[i][j].dBlastTicCount > 300.00)				
						{
							enableSmokeBlast(i,j);
						}	
					}
				}
			}
		}
	}

	static void spreadJemRotation(int jemId)
	{
		double dLastTime = StartFrame;

		for(int i = 0;i<8;i++)
		{
			for(int j = 0;j<8;j++)
			{
				// Only idle, non-timed-out cells holding jemId start rotating; cells already
				// rotating keep their own timing.
				if(pCellData[i][j].TimeOut == false && pCellData[i][j].bRotate == false
				&& pCellData[i][j].idx == jemId)
				{
					pCellData[i][j].bRotate = true;

					if(StartFrame -  pCellData[i][j].pLastRotTicCount > 11.00)
					{
						dLastTime = StartFrame;
						// break leaves only the inner loop, so the tick kept comes from the first
						// rotating matching cell in the last row that has one. That cell can be
						// this one, because its bRotate was just set.
						for(int l = 0 ;l<8;l++)
						{
							for(int m = 0;m<8;m++)
							{
								if(pCellData[l][m].idx == jemId && pCellData[l][m].bRotate)
								{										
									dLastTime = pCellData[l][m].pLastRotTicCount;
									break;
								}
							}
						}

						// Copying another cell's tick makes the new cell rotate in step with gems
						// of the same kind.
						pCellData[i][j].pLastRotTicCount = dLastTime;			
					}
				}
			}
		}
	}

	static void setSplTextParameters(int mSplTxtMode)
	{
		nSplTextMode		= mSplTxtMode;
		dSplTextTime		= StartFrame;
		bSplIncrement		= true;
		fAlpha				= 0.00f;
		// Each showing starts from 200x50 at alpha 0, fading in.
		SplTextHgt			= 50.00f;
		SplTextWdt			= 200.00f;
	}

	static void setScoreMode()
	{
		nScrMgrMode = 2;
		// Remaining lives mean a level-up pause; otherwise the game is over and the high-score
		// slot is computed once, guarded by bScoreAdded.
		if(nLife > 0)
		{	
			nState		= Fr2Constants.STATE_PAUSED_LevelUp ;
		}
		else if(nLife <= 0)
		{
			nState		= Fr2Constants.STATE_PAUSED_GameOver ;// Game Over
			if(bScoreAdded == false)
			{
				nPosition	= isScoreToBeAdded();
				bOpenDB 	= true;
			}
	 	}
	}

	public static int random()
	{
		// The sign is flipped so callers such as processMonkey can use % to get a small offset.
		int ran = randomGen.nextInt();
	
		if(ran < 0)
		{
			ran = -ran;
		}

		return ran;
	}

	public static void saveGameState()
	{
		// Saving is skipped during loading, closing, transitions and animations, so only a settled
		// board is written.
		if(!bLoadingScreen && !bClosingScreen && !bLevelOverText 
		&& !bMovFlag && !bDisappaer && !bAnimation && !bMonkeyAnimation 
		&& !bSqurrielAnimation && !bResumeScreen && !bSettingScreen)
		{
			int nEntryIdx = 0;
			if(nGameMode == Fr2Constants.MODE_GAME_CLASSIC)	key = Fr2Constants.kGameClassicKey ;
			if(nGameMode == Fr2Constants.MODE_GAME_SPANIC)	key = Fr2Constants.kGameScorePanicKey ;
			if(nGameMode == Fr2Constants.MODE_GAME_TATTACK) key = Fr2Constants.kGameTimeAttackKey ;
			if(nGameMode == Fr2Constants.MODE_GAME_CONTINOUS) key = Fr2Constants.kGameContinousKey ;

			// Entries are keyed key+"0" upward in a fixed order: 0 level, 1 lives, 2 score, 3
			// combos, 4..67 cell indices row by row, 68..131 timeout flags, 132..139 fruit
			// indices, then 140..150 for the counters below. Anything that reads them back must
			// use the same order.
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), currentLevel);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nLife);
			stateEdit.putInt( key +String.valueOf(nEntryIdx++), score);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nNoOfComb);

			for( int i=0;i<8;i++)
			{
				for( int j=0;j<8;j++ )
				{
					stateEdit.putInt(key+String.valueOf(nEntryIdx++), pCellData[i][j].idx);						
				}
			}

			for( int i=0;i<8;i++)
			{
				for( int j=0;j<8;j++ )
				{
					int nTimeOutFlag = 0;

					if(pCellData[i][j].TimeOut)
					{
						nTimeOutFlag = 1;
					}
					stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTimeOutFlag);					
				}
			}

			for(int i  = 0;i<8;i++)
			{
				stateEdit.putInt(key+String.valueOf(nEntryIdx++), nLevFruitIdx[i]);
			}

			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTolMonk);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTolSqrl);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTolWorm);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTolRock);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nRally);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nPeakScore);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTimeOut);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTimeAttackLimit);
			// Index 148 is the only long entry, so it must be read back as a long.
			stateEdit.putLong(key+String.valueOf(nEntryIdx++), nTimeDiff );
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nTimeAttackBackground);
			stateEdit.putInt(key+String.valueOf(nEntryIdx++), nPlainMode);
	
			// The per-mode flag set to 1 and the exit key holding the mode mark a saved game;
			// cleanGameState resets both.
			if(nGameMode == Fr2Constants.MODE_GAME_CLASSIC) stateEdit.putInt(Fr2Constants.kGameClassicStateKey, 1);
			if(nGameMode == Fr2Constants.MODE_GAME_SPANIC) stateEdit.putInt(Fr2Constants.kGameScorePanicStateKey, 1);
			if(nGameMode == Fr2Constants.MODE_GAME_TATTACK) stateEdit.putInt(Fr2Constants.kGameTimeAttackStateKey, 1);
			if(nGameMode == Fr2Constants.MODE_GAME_CONTINOUS) stateEdit.putInt(Fr2Constants.kGameContinousStateKey, 1);
	
			stateEdit.putInt(Fr2Constants.GameExitStateKey, nGameMode);
			// commit writes synchronously, so the save is on disk before the method returns.
			stateEdit.commit();
		}
	}

	static void cleanGameState()
	{
		// Only the flags are reset; the numbered entries stay in place and are ignored while the
		// flag is 0.
		if(nGameMode == Fr2Constants.MODE_GAME_CLASSIC) stateEdit.putInt(Fr2Constants.kGameClassicStateKey,0); 
		if(nGameMode == Fr2Constants.MODE_GAME_SPANIC) stateEdit.putInt(Fr2Constants.kGameScorePanicStateKey, 0);
			
		if(nGameMode == Fr2Constants.MODE_GAME_TATTACK) stateEdit.putInt(Fr2Constants.kGameTimeAttackStateKey, 0);
		if(nGameMode == Fr2Constants.MODE_GAME_CONTINOUS) stateEdit.putInt(Fr2Constants.kGameContinousStateKey, 0);
			
		stateEdit.putInt(Fr2Constants.GameExitStateKey, 0);
	
		stateEdit.commit();
	}

	static void SubmitButtonEvent()
	{
		// Acts only on the game-over score screen after setScoreMode has set bOpenDB.
		if( nScrMgrMode == 2 && nLife <= 0 && bOpenDB )
		{
			CharSequence pStr = GameActivity.nameField.getText();

			// An empty name field leaves any previously stored player name unchanged.
			if( pStr.length() > 0 )
			{
				scoreEdit.putString(Fr2Constants.GamePlayerName, String.valueOf(pStr));				
			}

			scoreEdit.commit() ;

			bScoreAdded = true;
			// Continuous mode stores the name but no score.
			if(nGameMode != Fr2Constants.MODE_GAME_CONTINOUS)
				saveScore();
	   }
	}

	static  int isScoreToBeAdded()
	{
		long []scores = new long[PHONEDB_LIMIT];
		int nScoreValue= score;
		String key = null ;

		if(nGameMode == Fr2Constants.MODE_GAME_CLASSIC)
		{
			// Each mode, and each time-attack limit of 5, 10 or 30, ranks against its own list;
			// score-panic ranks by peak score instead of score.
			key = Fr2Constants.kHighScoresDefaultKey;
		}
		else if(nGameMode == Fr2Constants.MODE_GAME_TATTACK)
		{
			if(nTimeAttackLimit == 5)
			{
				key = Fr2Constants.kHighScoresTA5Key;
			}
			else if(nTimeAttackLimit == 10)
			{
				key = Fr2Constants.kHighScoresTA10Key;
			}
			else if(nTimeAttackLimit == 30)
			{
				key = Fr2Constants.kHighScoresTA30Key;
			}

		}
		else if( nGameMode == Fr2Constants.MODE_GAME_SPANIC )
		{
			nScoreValue = nPeakScore;
			key = Fr2Constants.kHighScoresSPKey;
		}

		int i;
		for(i = 0;i<PHONEDB_LIMIT;i++)
		{
			// Missing entries read as 0, so an empty list places any positive score first.
			long tmpScore = scorePref.getLong(key + "score" + String.valueOf(i), 0); 

			// Strictly greater, so a tie does not take a slot. With stored scores 900, 500, 0…, a
			// score of 600 stops at i = 1 and returns position 2.
			if(nScoreValue > tmpScore)
			{
				return i+1;
			}
		}

		if( scores.length < PHONEDB_LIMIT )
		{
			return i+1;
		} 

		// -1 means the score beats none of the stored entries.
		return -1;
	}
}
