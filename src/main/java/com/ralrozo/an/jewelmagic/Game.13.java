/*
 * Holds the match state in static fields and runs per-frame effects on an 8x8 grid of CellData
 * indexed [row][col]: smoke that spreads to timed-out neighbours, score bonuses, rotation
 * spreading, a spinning rock, and the squirrel and monkey special animations. Each animation step
 * scales its progress by StartFrame minus lastFrame, so both timestamps must be set before these
 * methods run in a frame. The squirrel and monkey routines share the per-cell flags bExtraAnm,
 * bFrtBurst, AnmPos and size. When a run ends they set idx to -1 on the affected cells, keep the
 * previous id in OldIdx, then call setFallingPattern and UpdateBoardData.
 */
package com.ralrozo.an.jewelmagic;

import android.os.Bundle;
import android.util.FloatMath;

public class Game {
	/**
	 * Burst rate pair: 16 burst frames over 800 ms of frame time, so a 50 ms frame advances a
	 * burst by exactly one frame.
	 */
	public static final float FruitBurstTotalTime = 800.0f;
	public static final float FruitBurstVal = 16.0f;
	/**
	 * Squirrel sprite rate: 8 frames per 800 ms, one full pass through the 8-frame strip in 0.8 s.
	 */
	public static final float AnimatingSqrlTotalTime = 800;
	public static final float AnimatingSqrlVal  = 8;
	/**
	 * Squirrel travel speed: 3 px per 20 ms, i.e. 150 px per second.
	 */
	public static final float AnimatingSqrlMovementTotalTime = 20;
	public static final float AnimatingSqrlMovementVal = 3.0f;
	/**
	 * Used for the banana flight in AnimateMonkey, not the monkey frames: 16 px per 250 ms, capped
	 * at 4 px per frame there.
	 */
	public static final float AnimatingMonkTotalTime =250.0f;
	public static final float AnimatingMonkVal = 16.0f;

	public static int nGameMode;
	public static int score;
	public static boolean bSoundOnOff;
	public static boolean bPlaySqrlSound;
	public static boolean bPlayMonkeySound;
	
	static int[] pTexture;
	/**
	 * Board cells, [row][col]; every loop assumes both dimensions are 8.
	 */
	static CellData[][] pCellData;		 
	public static IGT_DrawCanvas gameTex; // DrawCanvas instance
	public static int i,j;
	
	public static int FruitPoints;
	public static long frtBurstTicCount;
	
	public static boolean bSplSoundOnOff;
	
	public static int nFrtBurstColor;
	
	public static float fMonkX;
	public static float fMonkY;
	public static float fMonkAnmIdx;
	public static boolean bMonkeyAnimation;
	public static long MonkeyFrameTicCount;
	
	public static float fSqrlX;
	public static float fSqrlY;
	public static float fSqurAnmIdx;
	/**
	 * 0 makes the squirrel run left along a row, 1 makes it run down a column.
	 */
	public static int nSqrlMoveMode;
	public static boolean bSqurrielAnimation;
	public static long SqrlFrameTicCount;
	public static long SqrlAnmTicCount;
	
	 /**
	  * Current and previous frame times; their difference is treated as milliseconds (RotatingRock
	  * divides it by 1000 to get seconds).
	  */
	 public static long StartFrame;
	 public static long lastFrame;
	 /**
	  * Target line for the squirrel: a row in vertical mode, a column (after the +2 mapping in
	  * AnimateSquirrel) in horizontal mode.
	  */
	 public static int nTargId;
	 
	 public static boolean bDisappaer;
	 
	static Bundle data;
	
	
	/**
	 * Out-of-board centres are ignored. Each of the eight neighbours that has TimeOut set starts
	 * its smoke at frame 0 and loses TimeOut, so it cannot be triggered again until something sets
	 * TimeOut again. Diagonal neighbours also need bBlastSmoke to be clear. The smoke sound plays
	 * at most once per call, and only if at least one neighbour caught.
	 */
	static void enableSmokeBlast(int row,int col)
	{		
		if(row < 0 || row > 7 || col < 0 || col > 7)
			return;
		
		int nTmpRow, nTmpCol;
		boolean bBlastSpread = false;
		
		//1st DealWith Top Cell
		nTmpRow = row - 1;
		nTmpCol = col;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
			
		}			
		
		
		//2nd DealWith Left Cell
		nTmpRow = row;
		nTmpCol = col - 1;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
		
		}			
		
		//3rd DealWith Right Cell
		nTmpRow = row;
		nTmpCol = col + 1;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
		
		}			
		
		//4th DealWith Bottom Cell
		nTmpRow = row + 1;
		nTmpCol = col;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
			
		}	
		
		
		//5th DealWith Top Left Cell
		nTmpRow = row - 1;
		nTmpCol = col - 1;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut && pCellData[nTmpRow][nTmpCol].bBlastSmoke == false)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
		
		}
		
		//6th DealWith down Right Cell
		nTmpRow = row + 1;
		nTmpCol = col + 1;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut && pCellData[nTmpRow][nTmpCol].bBlastSmoke == false)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
		
		}
		
		//7th DealWith down Left Cell
		nTmpRow = row + 1;
		nTmpCol = col - 1;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut && pCellData[nTmpRow][nTmpCol].bBlastSmoke == false)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
		
		}
		
		//8th DealWith Top Right Cell
		nTmpRow = row - 1;
		nTmpCol = col + 1;		
		if(nTmpRow >= 0 && nTmpRow <= 7 && nTmpCol >= 0 && nTmpCol <= 7)
		{
			if(pCellData[nTmpRow][nTmpCol].TimeOut && pCellData[nTmpRow][nTmpCol].bBlastSmoke == false)
			{
				pCellData[nTmpRow][nTmpCol].bBlastSmoke = true;
				pCellData[nTmpRow][nTmpCol].fBlastFrameIdx =0.0f;
			    pCellData[nTmpRow][nTmpCol].dBlastTicCount = StartFrame;
			    pCellData[nTmpRow][nTmpCol].TimeOut = false;
			    bBlastSpread = true;
			    seedBlastAtPointX(pCellData[nTmpRow][nTmpCol].PosX,pCellData[nTmpRow][nTmpCol].PosY);
			}
		
		}
		if(bBlastSpread && bSoundOnOff && bSplSoundOnOff)
			FGLView.playSound(FGLView.smokeBlastSound);
	}
	
	
	/**
	 * Time-attack mode adds FruitPoints per cell; every other mode doubles it, e.g. FruitPoints 10
	 * and 3 cells give 30 or 60.
	 */
	static void handleSpecialCharaterPoints(int cellCount)
	{		
		if(nGameMode == Fr2Constants.MODE_GAME_TATTACK)
			score += (FruitPoints * cellCount);
		else
			score += (FruitPoints * cellCount * 2);
	}
	
	/**
	 * Base is FruitPoints times cellCount, doubled for each cell beyond three: with FruitPoints
	 * 10, 3 cells give 30, 4 give 80 and 5 give 200. The int product is widened to long before the
	 * power is applied.
	 */
	static void handleFruitPoints(int cellCount)
	{
		long val = 0;	
		
		val = ( FruitPoints * cellCount); 
		
		if(cellCount >= 3)
		{
			val = (long)(val * Math.pow(2,cellCount - 3));
		}
		
		score += val;
	}
	
	/**
	 * Resets the per-cell smoke visit marks on all 64 cells.
	 */
	static void disableSmokeCheckFlags()
	{
		int i,j;
		
		for(i=0;i<8;i++)
		{
			for(j=0;j<8;j++)
			{
				pCellData[i][j].bSmokeisChecked = false;
			}
		}
	}
	
	/**
	 * Calls spreadJemRotation once per distinct idx among cells with bRotate, using PrevId to
	 * remember ids already handled. Empty slots hold -1, so a rotating cell whose idx is -1 is
	 * skipped. Only eight ids can be remembered; a ninth distinct id finds no free slot and is not
	 * recorded.
	 */
	static void checkJemRotation()
	{
		int[] PrevId = new int[8];
		int i,j,k,z;
		boolean bContinue;
		
		for(i=0;i<8;i++)
			PrevId[i] = -1;
		
		for(i=0;i<8;i++)
		{
			for(j=0;j<8;j++)
			{
				if(pCellData[i][j].bRotate)
				{
					bContinue = false;
					for(k=0;k<8;k++)
					{
						if(PrevId[k] == pCellData[i][j].idx)
						{
							bContinue = true;
							break;
						}
					}
					
					if(bContinue)
						continue;
						
					spreadJemRotation(pCellData[i][j].idx);
					
					for(z=0;z<8;z++)
					{
						if(PrevId[z] < 0)
						{
							PrevId[z] = pCellData[i][j].idx;
							break;
						}
					}
				}
			}
		}
	}
	
	
	static void disableHint()
	{
		for(int i=0;i<8;i++)
		{
			for(int j=0;j<8;j++)
			{
				pCellData[i][j].bHints = false;
				pCellData[i][j].bSplHints = false;
			}
		}
	
	}
	
	/**
	 * Spins every cell holding id 15 at 8 frames per second of elapsed time; a 50 ms frame adds
	 * 0.4 to frameIdx.
	 */
	static void RotatingRock()
	{
		float x,y,width,height,fExtraVal;			
		
		 x = 0;
		 y = 0;
		 width = 1;
		 height = 1;
		 
		 float time = (float)(StartFrame-lastFrame)/1000;
		
		 fExtraVal = (time*8);
		
		
		for(int i=0;i<8;i++)
		{
			for(int j=0;j<8;j++)
			{
				if(pCellData[i][j].idx == 15)
				{					
					pCellData[i][j].maxIdx = 8;
					// The whole texture region (0,0)-(1,1) is passed, at a fixed 40x40 size.
					drawSprite(15,pCellData[i][j].PosX,pCellData[i][j].PosY,40,40,x,y,width,height);
					pCellData[i][j].frameIdx+=fExtraVal;				
					pCellData[i][j].pLastTicCount = StartFrame;
					
					// Wraps to 0 once the index reaches maxIdx-1 (7), so frames run in the range 0
					// to just under 7.
					if (pCellData[i][j].frameIdx >= (pCellData[i][j].maxIdx-1) || pCellData[i][j].frameIdx < 0.0f)
					{						
						pCellData[i][j].frameIdx = 0.0f;
					}
				}
			}
		}
		
	}
	
	static void AnimateSquirrel()
	{
		float x,y,width,height,fTimeDiff,fExtraVal,fSqrlFrameStep,fSqrlMoveStep;
		boolean bExtraAnmOver = false;
		int row,col,iStartIndex,nTargetCol;
		
		
		// Elapsed frame time in ms drives every step below, so a long frame moves both the bursts
		// and the squirrel further.
		fTimeDiff = (float)(StartFrame-lastFrame);
		fExtraVal = (fTimeDiff/FruitBurstTotalTime)*FruitBurstVal;
		
		
		for(int i=0;i<8;i++)
		{
			for(int j=0;j<8;j++)
			{
				if(pCellData[i][j].bExtraAnm && pCellData[i][j].idx >= 0)
				{
				    // Shows the fruit only while its burst is still in its first frame; ids of 16
				    // and above are not drawn here.
				    if(pCellData[i][j].fFrtBurstIdx >= 0 && pCellData[i][j].fFrtBurstIdx < 1 && pCellData[i][j].idx < 16)
				    	drawFruit(pCellData[i][j].idx, pCellData[i][j].PosX-1, pCellData[i][j].PosY+1, 40,40);    				
				}
				
				if(pCellData[i][j].bFrtBurst && pCellData[i][j].fFrtBurstIdx >= 0 && pCellData[i][j].fFrtBurstIdx < 16)
				{					
					// Rounds the burst index to the nearest frame of a 4x4 atlas. x and y are the
					// left and top texture coordinates, and width and height are the right and
					// bottom edges, not sizes. For example, frame 9 gives row 2 (y 0.5 to 0.75)
					// and column 1 (x 0.25 to 0.5).
					iStartIndex = (int)(0.5 + pCellData[i][j].fFrtBurstIdx);
					y = 0; height = 0.25f;
					x = iStartIndex/4.0f;
					width = x + 0.25f;
					
					if(iStartIndex >= 4)
					{
						y = 0.25f; height = 0.5f;									
						x = (iStartIndex - 4)/4.0f;
						width = x + 0.25f;
					}
					
					if(iStartIndex >= 8)
					{
						y = 0.5f; height = 0.75f;									
						x = (iStartIndex - 8)/4.0f;
						width = x + 0.25f;
					}
					
					if(iStartIndex >= 12)
					{
						y = 0.75f; height = 1;									
						x = (iStartIndex - 12)/4.0f;
						width = x + 0.25f;
					}
					
					if(nSqrlMoveMode == 0)
						gameTex.draw_AnimSprite(pTexture[23], pCellData[i][j].PosX-70, pCellData[i][j].PosY -70, 180, 180, x,y,width,height);
					else
						gameTex.draw_AnimSprite(pTexture[23], pCellData[i][j].PosX-70, pCellData[i][j].PosY -70, 180, 180, x,y,width,height);
					
					
					pCellData[i][j].fFrtBurstIdx+=fExtraVal;					
				}
			}
		}
		
		if(StartFrame - frtBurstTicCount > 60)
		{
			frtBurstTicCount = StartFrame;
		}
		
	    //	SqurrielAnimation
		
		fSqrlFrameStep = (fTimeDiff/AnimatingSqrlTotalTime)*AnimatingSqrlVal;
		
	    // The squirrel strip has 8 frames side by side, each 1/8 of the texture wide; frame 3
	    // spans x 0.375 to 0.5.
	    if(fSqurAnmIdx <= 7)	    
	    {	    	
	    	iStartIndex = (int)fSqurAnmIdx;
	    	
	    	x = (float) (iStartIndex/8.0);
			width = (float)(x+0.125);
			
			
	    		 			
			if(nSqrlMoveMode == 0)
			{
				drawSprite(21,fSqrlX - 3,fSqrlY - 10,50,50,x,0,width,1);
			}
			if(nSqrlMoveMode == 1)
			{
				drawSprite(22,fSqrlX - 3,fSqrlY - 24,50,50,x,0,width,1);
			}
			
			
			fSqurAnmIdx+=fSqrlFrameStep;
			SqrlFrameTicCount = StartFrame;
			
	    }
	    
	    if(fSqurAnmIdx > 7)
	    		fSqurAnmIdx = 0;
	    
	    fSqrlMoveStep = (fTimeDiff/AnimatingSqrlMovementTotalTime)*AnimatingSqrlMovementVal;
	    
	    if(nSqrlMoveMode == 0)
	    {
	        fSqrlX-=fSqrlMoveStep;
	        
	        col = (int)(fSqrlX / 40);
	    	
	    	// Maps the target to a column two to the right, wrapping 8 to 0 and 9 to 2, so target
	    	// 6 ends at column 0 and target 7 at column 2. The run ends when the squirrel's
	    	// truncated column matches it.
	    	nTargetCol = nTargId + 2;
	    	
	    	if(nTargetCol == 8)
	    		nTargetCol = 0;
	    	if(nTargetCol == 9)
	    		nTargetCol = 2;
	    	
	    	if(col == nTargetCol)
	    		bExtraAnmOver = true;
	    	
	    	
	    	// Reappears at the right edge (8 cells x 40 px) after leaving on the left.
	    	if(fSqrlX <= 0)
	    		fSqrlX = 8*40;
	    }
	    else
	    {
	    	fSqrlY += fSqrlMoveStep;
	        
	        // The board starts 80 px down, so fSqrlY 200 gives row 3; reaching the target row ends
	        // the run. Passing 400 (80 + 8x40) sends the squirrel back to the top.
	        row = (int)((fSqrlY - 80) / 40);
	        
	        if(row == nTargId) 
	        	bExtraAnmOver = true;

	        
	    	if(fSqrlY >= 400)
	    		fSqrlY = 80;
	    }
	   SqrlAnmTicCount = StartFrame;
	    
	       	
	    col = (int)(fSqrlX / 40);
	    	
		row = (int)((fSqrlY - 80) / 40);
	    
		// The cell under the squirrel starts bursting once, and nFrtBurstColor records its id.
		if(row >= 0 && row < 8 && col >= 0  && col < 8)
		{
			if(pCellData[row][col].bFrtBurst == false)
			{
				pCellData[row][col].bFrtBurst = true;
				nFrtBurstColor = pCellData[row][col].idx;
			}
		}		
		
		// bPlaySqrlSound is cleared after playing, so the sound is heard once per run.
		if(bSoundOnOff && bSplSoundOnOff && bPlaySqrlSound)
		{
			FGLView.playSound(FGLView.sqrlExcited);
			bPlaySqrlSound = false;
		}
		
		
		// Ends the run: each cell that was in the special set is emptied (idx -1, old id kept in
		// OldIdx, TimeOut cleared) before falling and board updates run.
		if(bExtraAnmOver)
		{
			bExtraAnmOver = false;
			bDisappaer = bExtraAnmOver;
			
			bSqurrielAnimation = false;
			
			for(int i=0;i<8;i++)
			{
				for(int j=0;j<8;j++)
				{
					if(pCellData[i][j].bExtraAnm)
					{
						pCellData[i][j].bFrtBurst = false;
						pCellData[i][j].bExtraAnm = false;
						pCellData[i][j].OldIdx = pCellData[i][j].idx;
						pCellData[i][j].idx = -1;
						pCellData[i][j].TimeOut = false;
					}
				}
			}
		
			setFallingPattern();		
			UpdateBoardData();
			
			return;
		}
			
		
		
	}
	
	
	static void AnimateMonkey()
	{
		int i,j;
		float x,y,width,height,size;
		boolean bExtraAnmOver = true;
		
		
		// The monkey sheet has two rows of 8 frames; indices 8 and up use the lower half, with x
		// measured from frame 8.
		if(fMonkAnmIdx <= 47)
		{
			y = 0; height = 0.5f;
			x = fMonkAnmIdx/8.0f;
			width = (x+0.125f);
			
			if(fMonkAnmIdx == 1 && bSoundOnOff)
			{
			}
				
			
			if(fMonkAnmIdx >= 8)
			{
				y = 0.5f; height = 1;
				x = (fMonkAnmIdx - 8)/8.0f;
				width = (x+0.125f);
								
			}
				
				
			drawSprite(20,fMonkX-12,fMonkY-24,64,64,x,y,width,height);
			
			// Integer division of the elapsed ms by 30 advances the index only in whole steps,
			// e.g. 65 ms gives +2 and 25 ms gives 0.
			if(StartFrame - MonkeyFrameTicCount >= 2)
				fMonkAnmIdx+=(StartFrame - MonkeyFrameTicCount)/30;			
		}
		
		if(bSoundOnOff && bSplSoundOnOff && bPlayMonkeySound)
		{
			
			FGLView.playSound(FGLView.monkExcited);
			bPlayMonkeySound = false;
		}
		
		float fTimeDiff = (float)(StartFrame - lastFrame);
		
		//Banana
		float fExtraVal = (fTimeDiff/AnimatingMonkTotalTime) * AnimatingMonkVal;
		if(fExtraVal > 4)
			fExtraVal = 4;
		
		
		
		for(i=0;i<8;i++)
		{
			for(j=0;j<8;j++)
			{
				// Any cell still flying keeps bExtraAnmOver false, which holds back the end of the
				// animation.
				if(pCellData[i][j].bExtraAnm && pCellData[i][j].idx >= 0)
				{
					bExtraAnmOver = false;
					size = 40;
					
					float x1 = pCellData[i][j].TargetX;
					float y1 = pCellData[i][j].TargetY + 40;
					
					float tempX = pCellData[i][j].TargetX;
					float tempY = pCellData[i][j].TargetY + 40;
					
					float x2 = pCellData[i][j].AnmPosX;
					float y2 = pCellData[i][j].AnmPosY;
					
					// fRemainingDist is the distance still to travel to the target, 40 px below
					// TargetY. fPathLength is the full distance from the cell's start.
					float fRemainingDist = FloatMath.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));     // Pythagorean theorem...
					
					
					
					
					x1 = pCellData[i][j].TargetX; y1 = pCellData[i][j].TargetY + 40;
					x2 = pCellData[i][j].PosX;    y2 = pCellData[i][j].PosY;
					
					float fPathLength = FloatMath.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));     // Pythagorean theorem...
					

				    // The direction is fixed from the cell's start position toward a point 40 px
				    // below TargetY, so every step moves the same way regardless of the current
				    // AnmPos.
				    float nVectX = pCellData[i][j].TargetX - pCellData[i][j].PosX;
				    float nVectY = pCellData[i][j].TargetY + 40 - pCellData[i][j].PosY;
					
					
				    float nUnitVectx = nVectX / fPathLength;
				    float nUnitVecty = nVectY / fPathLength;
				        
				    pCellData[i][j].AnmPosX += nUnitVectx * fExtraVal;
				    pCellData[i][j].AnmPosY += nUnitVecty * fExtraVal;
				    
				    
				    float ang;				    
				    // Maps the remaining fraction of the path to 0-90 degrees, then to radians
				    // (3.14/180), so size runs from 40 at the start to near 0 at the target. At
				    // the halfway point, 45 degrees gives about 28. fRemainingDist is measured
				    // before this frame's move.
				    ang = fRemainingDist * 90.0f / fPathLength;
				    ang = ang * 3.14f;
				    
				    //degrees to radians
				    size = FloatMath.sin((ang/180.0f));
				    size *= 40;
				    
				    pCellData[i][j].size = size;
				    
				    
					// Below 2 px, when about 3% of the path remains, the fruit counts as arrived:
					// size is restored to 40 and the cell is emptied.
					if(pCellData[i][j].size < 2) 
					{
						pCellData[i][j].size = 40;												
						pCellData[i][j].OldIdx = pCellData[i][j].idx;
						pCellData[i][j].idx = -1;
					}
					else
					{
						int tmpid = pCellData[i][j].idx;
						// Ids 15, 16, 17 and 30 to 33 still move but are never drawn in flight.
						if(!(tmpid == 15 || tmpid == 30 || tmpid == 31 || tmpid == 32 || tmpid == 33 || tmpid == 16 || tmpid == 17))
						{
							if(	pCellData[i][j].AnmPosX == tempX && pCellData[i][j].AnmPosY == tempY)
							{
									pCellData[i][j].bExtraAnm = false;
							}						
							
														
							drawFruit(pCellData[i][j].idx,pCellData[i][j].AnmPosX,pCellData[i][j].AnmPosY,pCellData[i][j].size,pCellData[i][j].size );
						}
					}			    
				}   				
			}
		}
		
		
		// The frame tick is reset to wall-clock time only after more than 40 ms, which keeps the
		// elapsed value used by the frame step above small.
		if(StartFrame - MonkeyFrameTicCount > 40)
			MonkeyFrameTicCount = System.currentTimeMillis();
		
		// The run ends only after at least 16 monkey frames and once no cell is still flying;
		// remaining special cells are then emptied before falling and board updates run.
		if(fMonkAnmIdx >= 16 && bExtraAnmOver)
		{
			bExtraAnmOver = false;
			bDisappaer = bExtraAnmOver;			
			bMonkeyAnimation = false;
			
			for(i=0;i<8;i++)
			{
				for(j=0;j<8;j++)
				{
					if(pCellData[i][j].bExtraAnm)
					{
						pCellData[i][j].bExtraAnm = false;
						pCellData[i][j].OldIdx = pCellData[i][j].idx;
						pCellData[i][j].idx = -1;
					}
				}
			}
			
			setFallingPattern();		
			UpdateBoardData();
			
			return;
		}
	}	
}
