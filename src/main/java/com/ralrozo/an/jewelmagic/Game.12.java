/*
 * Keeps the shared static state of an 8x8 board of CellData cells and the per-frame routines that
 * animate and draw it. Each drawing routine turns the time since the last frame (StartFrame -
 * lastFrame) into a fractional frame step, advances per-cell frame indexes, and draws strip frames
 * through gameTex. Worm spreading, hint arrows, the closing-screen shrink and blast particles all
 * read and write the same pCellData grid and global flags. pCellData, blastPartArr, fBlastParDirs,
 * gameTex, context and data must be set up, and StartFrame and lastFrame updated, before any
 * routine runs.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.FloatMath;

public class Game {
	/**
	 * Frame step is elapsed / 1000 * 8, which is 8 strip frames per 1000 ticks; a 50-tick gap
	 * advances 0.4 frames.
	 */
	public static final float AnimatingJemTotalTime = 1000f;
	public static final float AnimatingJemVal = 8;
	/**
	 * Closing step is elapsed / 20 * 3.5, so a 50-tick gap moves a piece 8.75 units; closingScreen
	 * caps the step at 10.
	 */
	public static final float ClosingScreenTotalTime = 20.0f;
	public static final float ClosingScreenVal = 3.5f;
	/**
	 * Hint step is elapsed / 800 * 4; a 50-tick gap advances fSelectionIndex by 0.25.
	 */
	public static final float HintsTotalTime = 800.0f;
	public static final float HintsVal = 4.0f;
	/**
	 * Worm step is elapsed / 800 * 8; a 50-tick gap advances a worm's frame by 0.5.
	 */
	public static final float StaticWormTotalTime = 800.0f;
	public static final float StaticWormVal = 8.0f;
	/**
	 * A rotating gem keeps animating until this many ticks have passed since its pLastRotTicCount.
	 */
	public static final float JemRotationTime = 9000.0f;
	/**
	 * Size of the blast particle pool that seedBlastAtPointX scans for free slots and
	 * closingScreen clears.
	 */
	static private final int TOT_BPARTICLES_INARR = 300; // Total Number of Particles
	/**
	 * Particles seeded per blast, one per row of fBlastParDirs, so that table needs at least this
	 * many rows.
	 */
	private static final int NUM_BPARTICLE_DIRS = 8;
	
				public static int nGameMode;
				
				/**
				 * nArrowDir 0 to 3 picks the arrow's atlas row and offset in drawSplHints; other
				 * values draw no arrow.
				 */
				public static int nArrowDir,nLife;
				public static int i,j;

				/**
				 * Tick counts for the current and previous frame, treated as milliseconds by the
				 * 1000-per-second limit arithmetic.
				 */
				public static long StartFrame = 0;
				public static long  lastFrame,dTimeOutTicCount=0;
				
				
				static final float BLAST_PARTICLE_SPEED=130.0f;
				
				public static boolean bLoadingScreen; 
				public static boolean bAnimation;
				public static boolean bClosingScreen=false;
				public static boolean bDisappaer=false;
				public static boolean bLevelOverText=false;
				public static boolean bJemRotation =false;
				public static boolean bSqurrielAnimation=false;
				public static boolean bMonkeyAnimation=false;
				public static boolean 	bSoundOnOff,bsetHints=false;
				public static boolean bJumble = false,bMesgBox = false,bMovFlag=false,bPaused;
				static int nTimeOut;
				
				public static int nCurrentLevLimit;

				/**
				 * Shared by drawHints and drawSplHints and advanced once for each flagged cell, so
				 * several flagged cells cycle it faster in one frame.
				 */
				public static float  fSelectionIndex;
				/**
				 * Reused for every handler message, so it must be non-null before hintButtonEvent
				 * runs.
				 */
				static Bundle data;

				static Context context;
				
				public static long dLastCombinationTicCount=0;
				public static long dClosingTicCount =0;
				public static long HintTimeOut =0,startTimeOut;
				public static boolean bCombination;
				
				/**
				 * Texture handles; index 18 is the hint animation strip drawn by drawHints.
				 */
				static int []pTexture;
				private static boolean bClosed=false;

				public static IGT_DrawCanvas gameTex;

				/**
				 * Pool of TOT_BPARTICLES_INARR entries, each of which must be non-null; bAlive
				 * marks a slot as in use.
				 */
				static BlastParticleInfo[] blastPartArr;
			    static float[][] fBlastParDirs;
				
				/**
				 * Every routine indexes 0 to 7 in both dimensions, so the grid must be 8x8 with no
				 * null cells.
				 */
				static CellData pCellData[][]; 

	/**
	 * Plays the rotation strip for cells whose bRotate is set, skipping worm cells and idx 15 or
	 * 16 and above. Within JemRotationTime of pLastRotTicCount the cell draws frame (int)frameIdx
	 * of 8: frameIdx 3.6 gives u from 0.375 to 0.5. Once that time has run out, every cell with
	 * the same idx stops rotating and every idx 15 cell starts, so the rotation passes from one
	 * gem type to the rocks. RotatingRock runs after the scan on every call.
	 */
	static void AnimateJems() {
		float fExtraVal;
		fExtraVal = (StartFrame - lastFrame) / AnimatingJemTotalTime * AnimatingJemVal;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				if (pCellData[i][j].TimeOut)
					continue;
				if (pCellData[i][j].idx >= 16)
					continue;
				if (pCellData[i][j].bRotate == false)
					continue;
				if (pCellData[i][j].idx == 15)
					continue;
				bJemRotation = true;
				if ((StartFrame - pCellData[i][j].pLastRotTicCount) <= JemRotationTime)
				{
					if (pCellData[i][j].frameIdx >= 0 && pCellData[i][j].frameIdx < pCellData[i][j].maxIdx)
					{
						pCellData[i][j].maxIdx = 8;
						// Truncating to a whole frame keeps the texture window on one frame
						// boundary instead of sliding between frames.
						float fStartIndex = (int)(pCellData[i][j].frameIdx);
						float x = fStartIndex / pCellData[i][j].maxIdx;
						float width = x + (1.0f / pCellData[i][j].maxIdx);
						if (pCellData[i][j].idx >= 0 && pCellData[i][j].idx <= 16) {
							drawSprite(pCellData[i][j].idx,
									pCellData[i][j].PosX + -1.0f,
									pCellData[i][j].PosY + 1.0f, 40.0f, 40.0f,
									x, 0.0f, width, 1.0f);

						}

					}

					pCellData[i][j].frameIdx += fExtraVal;
					pCellData[i][j].pLastTicCount = StartFrame;

					// Wraps the index so the strip loops; a negative step from an earlier
					// lastFrame also resets it to 0.
					if (pCellData[i][j].frameIdx >= pCellData[i][j].maxIdx
							|| pCellData[i][j].frameIdx < 0)
						pCellData[i][j].frameIdx = 0.0f;

				} else {
					bJemRotation = false;
					pCellData[i][j].bRotate = false;
					int JemId = pCellData[i][j].idx;
					for (int k = 0; k < 8; k++) {
						for (int z = 0; z < 8; z++) {
							if (pCellData[k][z].idx == JemId)
								pCellData[k][z].bRotate = false;
							if (pCellData[k][z].idx == 15)
								pCellData[k][z].bRotate = true;
						}
					}
				}
			}
		}
		RotatingRock();
    }
    /**
     * Runs the end-of-level animation. It kills all live particles, then moves each bExtraAnm
     * cell's AnmPos toward TargetX/Y along the PosX/Y-to-target line and shrinks it as it arrives.
     * It draws every cell each frame. Once every cell is done while bClosingScreen is set, or 2500
     * ticks after dClosingTicCount regardless, it shows the game-over or level-over text and
     * clears bClosingScreen.
     */
    static void closingScreen() {
    	bClosed = true;
		boolean bExtraAnmOver = true;
		float tmpDist;
		float fExtraVal;
		float	fRemainingDist=0;
		
		fExtraVal = (StartFrame - lastFrame) / ClosingScreenTotalTime * ClosingScreenVal;
		
		// Caps the step so a long stall cannot jump a piece far past its target.
		if (fExtraVal > 10.0)
			fExtraVal = 10.0f;
		
		for (int i = 0; i <TOT_BPARTICLES_INARR; i++)
		{
			if(blastPartArr[i].bAlive)
				blastPartArr[i].bAlive = false;
		}
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) 
			{
				if (pCellData[i][j].bExtraAnm == true) {
					bExtraAnmOver = false;
					if (i > -1 && j > -1 && i <= 7 && j <=7) 
					{
						float size =40.0f;
						
						// tmpDist is fDist minus the remaining distance, measured before this
						// frame's move.
						tmpDist = (pCellData[i][j].fDist - FloatMath.sqrt((pCellData[i][j].AnmPosX - pCellData[i][j].TargetX)
						*(pCellData[i][j].AnmPosX - pCellData[i][j].TargetX)+ (pCellData[i][j].AnmPosY - pCellData[i][j].TargetY)
						*(pCellData[i][j].AnmPosY - pCellData[i][j].TargetY))); //keep track of distance
						fRemainingDist = FloatMath.sqrt((pCellData[i][j].AnmPosX - pCellData[i][j].TargetX)*(pCellData[i][j].AnmPosX - pCellData[i][j].TargetX)
						+ (pCellData[i][j].AnmPosY - pCellData[i][j].TargetY)*(pCellData[i][j].AnmPosY - pCellData[i][j].TargetY));
						float fPathLength = FloatMath.sqrt((pCellData[i][j].TargetX - pCellData[i][j].PosX)*(pCellData[i][j].TargetX - pCellData[i][j].PosX)
						+ (pCellData[i][j].TargetY - pCellData[i][j].PosY)*(pCellData[i][j].TargetY - pCellData[i][j].PosY));
						float nVectX, nVectY;
						float nUnitVectx,nUnitVecty;
						
						nVectX = pCellData[i][j].TargetX - pCellData[i][j].PosX;
						nVectY = pCellData[i][j].TargetY - pCellData[i][j].PosY;
						
						// The step is applied along the fixed PosX/Y-to-target direction, not
						// recomputed from AnmPos, so each piece keeps a straight path.
						nUnitVectx = (nVectX / fPathLength)*fExtraVal; //convert to unit vector and scale by the frame step
						nUnitVecty = (nVectY / fPathLength)*fExtraVal;
						pCellData[i][j].AnmPosX = pCellData[i][j].AnmPosX + nUnitVectx;
						pCellData[i][j].AnmPosY = pCellData[i][j].AnmPosY + nUnitVecty;
						
						// Remaining fraction of the path mapped to 0 to 90 degrees in radians. For
						// example, 50 left of 100 gives 45 degrees, sin about 0.707, and a size of
						// about 28 of 40.
						float ang = (fRemainingDist * 90.0f / fPathLength)*3.14f/180.0f ;
						float fScaledSize = FloatMath.sin(ang);
						fScaledSize *= size;
						if (fScaledSize < 2.0)
							fScaledSize = 0.0f;
						pCellData[i][j].size = (int) fScaledSize;									  
						
						// tmpDist > fDist - 10 reduces to remaining distance < 10, so a piece
						// finishes within 10 units of its target.
						if (tmpDist > pCellData[i][j].fDist - 10.0f)
						{
							pCellData[i][j].size = 0;
							pCellData[i][j].bExtraAnm = false;
						
						}
												}
			      				} //bExtraAnm
				if (pCellData[i][j].idx == 31 || pCellData[i][j].idx == 32 || pCellData[i][j].idx == 33 || pCellData[i][j].idx ==17) 
				{
					drawFruit(pCellData[i][j].idx,
							pCellData[i][j].AnmPosX-20, pCellData[i][j].AnmPosY-20, pCellData[i][j].size, pCellData[i][j].size);
				} 
				else
				{
					drawFruit(pCellData[i][j].idx,
							pCellData[i][j].AnmPosX-20, pCellData[i][j].AnmPosY-20, pCellData[i][j].size, pCellData[i][j].size);
				}	
			}
		}

		if ((bClosingScreen == true && bExtraAnmOver == true)
				|| (StartFrame - dClosingTicCount) > 2500) {
			if (nLife <= 0) {
				setSplTextParameters(6);//Game Over
			} else {
				setSplTextParameters(5);//Level Over
			}
			bLevelOverText = true;
			bClosingScreen = false;
		}
		// Updated every closing frame, so combination timing measured from this stamp restarts
		// from the closing animation.
		dLastCombinationTicCount = StartFrame;
		
	}

    /**
     * For cells flagged bHints, and only for 3000 ticks after HintTimeOut, draws a 4-frame hint
     * strip from pTexture[18].
     */
    static void drawHints() {
		float width;
		float fStartIndex;

		float fExtraVal;
		fExtraVal = (StartFrame - lastFrame) / HintsTotalTime * HintsVal;

		for (int i = 0; i < 8; i++) {
			for(int j=0;j<8;j++) 
			{
				if (pCellData[i][j].bHints == true) 
				{
					if (((StartFrame - HintTimeOut) <= 3000))
					{
						if (fSelectionIndex >= 0 && fSelectionIndex < 4.00) 
						{
							// Rounds to the nearest of 4 frames: fSelectionIndex 1.6 becomes 2,
							// giving u from 0.5 to 0.75.
							float x = (int) (0.5 + fSelectionIndex)/ 4.0f;
							fStartIndex = 0.25f;
							width = x + fStartIndex;
							gameTex.draw_AnimSprite(pTexture[18],
									pCellData[i][j].PosX + -1.0f,
									pCellData[i][j].PosY + 1.0f, 40.0f, 40.0f,
									x, 0.0f, width, 1.0f);
						}

						fSelectionIndex += fExtraVal;
						// Wrapping once the index passes 3 means frame 3 appears only while the
						// index is between 2.5 and 3.0.
						if (fSelectionIndex > 3.00)
							fSelectionIndex = 0.0f;
					}
				}

			}

		}


	}
     /**
      * Draws an animated arrow beside each bSplHints cell from a 4x4 atlas. The frame column comes
      * from fSelectionIndex, rounded as in drawHints, and the row from nArrowDir. Each row sits 20
      * units off the cell on one side: 0 at -X, 1 at -Y, 2 at +X, 3 at +Y.
      */
     static void drawSplHints() {
		float x, fStartIndex;
		float width;
		float fExtraVal;
		fExtraVal = (StartFrame - lastFrame) / HintsTotalTime * HintsVal;
		
		for (int i = 0; i < 8; i++) {
			for(int j=0;j<8;j++) 
			{
				if (pCellData[i][j].bSplHints == true) 
				{
					if (fSelectionIndex >= 0 && fSelectionIndex < 4.00) 
					{
						x = (int) (0.5 + fSelectionIndex)/ 4.0f;
						fStartIndex = 0.25f;
						width = x + fStartIndex;
						if (nArrowDir == 0) {
							gameTex.draw_AnimSprite(R.drawable.arrow_128x128,
									pCellData[i][j].PosX - 20.0f,
									pCellData[i][j].PosY + 4.0f, 32.0f, 32.0f, x,
									0.0f, width, 0.25f);

						} else if (nArrowDir == 1) {
							gameTex.draw_AnimSprite(R.drawable.arrow_128x128,
									pCellData[i][j].PosX + 4.0f,
									pCellData[i][j].PosY - 20.0f, 32.0f, 32.0f, x,
									0.25f, width, .5f);
						} else if (nArrowDir == 2) {
							gameTex.draw_AnimSprite(R.drawable.arrow_128x128,
									pCellData[i][j].PosX + 20.0f,
									pCellData[i][j].PosY + 4.0f, 32.0f, 32.0f, x,
									0.5f, width, .75f);
						} else if (nArrowDir == 3) {
							gameTex.draw_AnimSprite(R.drawable.arrow_128x128,
									pCellData[i][j].PosX + 4.0f,
									pCellData[i][j].PosY + 20.0f, 32.0f, 32.0f, x,
									0.75f, width, 1.0f);
						}
						
					}

					fSelectionIndex += fExtraVal;
					if (fSelectionIndex > 3.00)
						fSelectionIndex = 0.0f;
				}

			}

		}

	}

    /**
     * Handles the hint button. It does nothing in MODE_GAME_SPANIC and MODE_GAME_TATTACK. It
     * disables the button when at most one life is left or a loading, closing or animal animation
     * is running. Otherwise it asks isAnyMoreMoves. With no moves left, it posts a
     * "decide"="moves" message to the activity handler. With moves left, classic mode spends a
     * life unless paused and saves, and continuous mode clears saved state. Both paths restart the
     * level timer.
     */
    static void hintButtonEvent() {
		
		
		if (nGameMode == Fr2Constants.MODE_GAME_SPANIC || nGameMode == Fr2Constants.MODE_GAME_TATTACK) 
		{
		
			return;
		}

		if (nLife <= 1 || bLoadingScreen || bClosingScreen || bMonkeyAnimation
				|| bSqurrielAnimation) 
		{
			FGLView.hint.setEnabled(false);
		} else 
		{
			bsetHints = true;
			resetWormInNextMove();
			bJumble = isAnyMoreMoves();

			if (bJumble == false) 
			{
				bPaused = false;
				bMesgBox = true;
				// context must be a GameActivity here, since the cast is unchecked.
				Message m = ((GameActivity) context).getHandler().obtainMessage();
				data.putString("decide", "moves");
				m.setData(data);
				((GameActivity) context).getHandler().sendMessage(m);
				// Restarts the timer at the level limit plus one second: a limit of 30 puts
				// startTimeOut 31000 ticks ahead.
				startTimeOut = StartFrame + nCurrentLevLimit * 1000 + 1000L;
				nTimeOut = nCurrentLevLimit;
				bsetHints = false;

			} else {
				if (bJumble == true) {
					if (nGameMode == Fr2Constants.MODE_GAME_CLASSIC) {
						if(!bPaused){
							nLife--;
						dTimeOutTicCount = StartFrame;
						}
						saveGameState();
					}
					else if(nGameMode == Fr2Constants.MODE_GAME_CONTINOUS|| nGameMode == Fr2Constants.MODE_GAME_SPANIC
							|| nGameMode == Fr2Constants.MODE_GAME_TATTACK) cleanGameState();
				}
				if (bSoundOnOff && !bPaused)
					FGLView.playSound(FGLView.LifeSound);
				// Losing the last life records the score and clears saved state so no finished
				// game is resumed.
				if (nLife <= 0) {
					setScoreMode();
					cleanGameState();
				}
				startTimeOut = StartFrame + nCurrentLevLimit * 1000 + 1000L;
				nTimeOut = nCurrentLevLimit;
				bsetHints = false;
				
			}
		}

	}
     /**
      * Animates every worm cell, marked by TimeOut, with sprite 29 at 60x60 and prints its
      * countdown 35 units below. A worm whose countdown has reached zero spreads only while the
      * board is idle. Afterwards its countdown is reset to random()%7 + 2, which is 2 to 8 when
      * random() is non-negative.
      */
     static void processWorm() {
		float fExtraVal;
		fExtraVal = (StartFrame - lastFrame) / StaticWormTotalTime * StaticWormVal;

		for (int i = 0; i < 8; i++) {
	        boolean bWormChecking = false; // worms are spread at most once per row

			for (int j = 0; j < 8; j++) {
                if (pCellData[i][j].TimeOut == true) //if i,j is worm, animate it
                {
                    pCellData[i][j].maxIdx = 8;
                    pCellData[i][j].bRotate = false;

                    // spread only when nothing else (drop, swap, fill, combination, animation) is running
                    if (!pCellData[i][j].bDrop && !pCellData[i][j].bExtraAnm && !pCellData[i][j].bFilling
                            && !pCellData[i][j].bSwap && pCellData[i][j].TimeOutValue <= 0 && !bCombination
                            && bWormChecking==false && bDisappaer==false && bAnimation==false && bMovFlag==false )
                    {
                    	bWormChecking=true;
                    	spreadWormPattern();
                        int tmpTimeOut = random()%7; //set random spawn time
                        pCellData[i][j].TimeOutValue = tmpTimeOut+2;
                        pCellData[i][j].frameIdx = 0;
                        pCellData[i][j].pLastTicCount = StartFrame;
                    }

                    gameTex.drawtext("" + pCellData[i][j].TimeOutValue,(int)pCellData[i][j].PosX, ((int)pCellData[i][j].PosY) + 35, 16, -1, true);

                    if (pCellData[i][j].frameIdx >= 0 && pCellData[i][j].frameIdx < pCellData[i][j].maxIdx) { //keep the frame index in range
                        float fStartIndex = (int) (pCellData[i][j].frameIdx);
                        float x = fStartIndex / pCellData[i][j].maxIdx;
                        float width = x + (1.0f / pCellData[i][j].maxIdx);
                        drawSprite(29, pCellData[i][j].PosX + -1.0f - 5.0f,
                                pCellData[i][j].PosY + 1.0f - 10.0f, 60.0f, 60.0f, x, 0.0f,
                                width, 1.0f);
                    }
                    pCellData[i][j].frameIdx += fExtraVal;
                    pCellData[i][j].pLastTicCount = StartFrame;

                    if (pCellData[i][j].frameIdx >= pCellData[i][j].maxIdx
                            || pCellData[i][j].frameIdx < 0)
                        pCellData[i][j].frameIdx = 0.0f;

                }
            }
        }
    }


    /**
     * Grows worms while fewer than 16 exist. Each worm whose countdown is at zero infects one
     * random 3x3 neighbour that is not already a worm and whose idx is not 15, 16, 17 or 30 to 33.
     * A second pass rearms the countdown of every worm still at zero, except those idx values, so
     * no worm keeps spreading on later calls.
     */
    static void spreadWormPattern() {

        int i,j,r,c,WormCount = 0;


        for (i=0;i<8;i++) {
            for (j=0;j<8;j++) {
                if (pCellData[i][j].TimeOut) WormCount++;
                }
            }
        
        if (WormCount < 16)
        for (i=0;i<8;i++) 
		{
            for (j=0;j<8;j++) 
            {
                if (pCellData[i][j].TimeOut && pCellData[i][j].TimeOutValue<=0)
		{
                    boolean bRandCheck = false;
					// look for a neighbouring cell that can take a worm
					for (r = i - 1; r <= i + 1; r++) 
                    {
                        for (c = j - 1; c <= j + 1; c++) 
                        {
                            if (r < 0 || r > 7 || c < 0 || c > 7) continue;
                            if (!pCellData[r][c].TimeOut && pCellData[r][c].idx!=16 && pCellData[r][c].idx!=17 && pCellData[r][c].idx!=15 && pCellData[r][c].idx!=30 && pCellData[r][c].idx!=31 && pCellData[r][c].idx!=32 && pCellData[r][c].idx!=33)
                            {
                                bRandCheck = true;
                                break;
                            }
                        }
                        if (bRandCheck == true) break;
                    }

                    // break leaves only the current row's column loop, so later rows can still add
                    // worms past 16 before the count is seen again.
                    if (bRandCheck == true && WormCount >= 16) break;
                    if (bRandCheck == false) continue;
					// The scan above proved an eligible neighbour exists, so this random retry can
					// end; the centre cell is a worm and always rejected.
					do {
                        r = (i - 1) + (random() % 3 );
                        c = (j - 1) + (random() % 3 );
                    } while (r < 0 || r > 7 || c < 0 || c > 7 || pCellData[r][c].TimeOut || pCellData[r][c].idx==16 || pCellData[r][c].idx==17 || pCellData[r][c].idx==15 || pCellData[r][c].idx==30 || pCellData[r][c].idx ==31|| pCellData[r][c].idx==32 || pCellData[r][c].idx==33);

					pCellData[r][c].TimeOut = true;
                    int tmpTimeOut = random()%7;
                    pCellData[r][c].TimeOutValue = tmpTimeOut + 2;
                    pCellData[r][c].maxIdx = 8;
                    pCellData[r][c].frameIdx = 0.0f;
                    pCellData[r][c].pLastTicCount = StartFrame;
                    WormCount++;
                }
            }
        }
        
        for (i=0;i<8;i++) 
	{
            for (j=0;j<8;j++) 
            {
                if (pCellData[i][j].TimeOutValue <=0 && pCellData[i][j].TimeOut && pCellData[i][j].idx!=16 && pCellData[i][j].idx!=15 && pCellData[i][j].idx!=30 && pCellData[i][j].idx !=31 && pCellData[i][j].idx!=32 && pCellData[i][j].idx!=33) {
                    
                    pCellData[i][j].TimeOut = true;
                    int tmpTimeOut = random()%7;
                    pCellData[i][j].TimeOutValue = tmpTimeOut + 2;
                    pCellData[i][j].maxIdx = 8;
                    pCellData[i][j].frameIdx = 0.0f;
                    pCellData[i][j].pLastTicCount = StartFrame;
                }
            }
        }
		resetWormInNextMove();
    }
    /**
     * Emits one particle per direction at (posX + 20, posY - 20), each taking the first free pool
     * slot. If the pool fills, the remaining directions are skipped. Each particle starts at speed
     * 130 and scale 0.4 with a max of 0.8, and its direction is normalised to unit length; a zero
     * direction is left unchanged.
     */
    static void seedBlastAtPointX(float posX,float posY) {
		int nParticleCountPerLocusIdx = NUM_BPARTICLE_DIRS;
		int nPartIdx = -1, idx = -1;

		for (int i = 0; i < nParticleCountPerLocusIdx; i++) 
		{
			nPartIdx = -1;
			//find a free particle slot
			for (idx = 0; idx < TOT_BPARTICLES_INARR;idx++)
			{
				if (blastPartArr[idx].bAlive == false)
				{
					nPartIdx = idx;
					break;
				}
			}

			if (nPartIdx < 0)
				return;

			idx = nPartIdx;

			blastPartArr[idx].bAlive = true;
			//Init
			blastPartArr[idx].nParticelIdx = i;
			blastPartArr[idx].fPartVelocity = BLAST_PARTICLE_SPEED;
			blastPartArr[idx].fPosXYZ[0] = posX + 20;
			blastPartArr[idx].fPosXYZ[1] = posY - 20;
			blastPartArr[idx].fPosXYZ[2] = 0;

			blastPartArr[idx].fDirXYZ[0] = fBlastParDirs[i][0];
			blastPartArr[idx].fDirXYZ[1] = fBlastParDirs[i][1];
			blastPartArr[idx].fDirXYZ[2] = 0;

			blastPartArr[idx].fScale = .4f;
			blastPartArr[idx].fMaxScale = 0.8f;

			blastPartArr[idx].matDiffuse[0] = 0.0f;
			blastPartArr[idx].matDiffuse[1] = 1.0f;
			blastPartArr[idx].matDiffuse[2] = 0.2f;
			blastPartArr[idx].matDiffuse[3] = 1.0f;

			float fDMag = (blastPartArr[idx].fDirXYZ[0] * blastPartArr[idx].fDirXYZ[0])
					+ (blastPartArr[idx].fDirXYZ[1] * blastPartArr[idx].fDirXYZ[1]);

			fDMag = FloatMath.sqrt(fDMag); // 2D
			if (fDMag > 0.0f) // normalize the direction
			{
				blastPartArr[idx].fDirXYZ[0] = blastPartArr[idx].fDirXYZ[0]
						/ fDMag;
				blastPartArr[idx].fDirXYZ[1] = blastPartArr[idx].fDirXYZ[1]
						/ fDMag;
			} 
		}
	}
	

}
