/*
 * Runs the per-frame animation steps of an 8x8 jewel board kept in static fields. SwapAnimation
 * moves the two selected cells toward their targets each frame. It then either commits the swap
 * and calls checkCombinations, or, when validMove rejects the swap, starts a reverse animation
 * that restores the old jewels on a later call. drawSelection animates and outlines the cells
 * recorded in nMovObj, and DisappaerAnimation plays an eight-frame fade on cells marked bFraming
 * before emptying them. Each step scales its movement by StartFrame minus lastFrame, so all three
 * depend on both being current.
 */
package com.ralrozo.an.jewelmagic;

import android.os.Bundle;

public class Game {
	/**
	 * Swap speed is SwapAnmVal pixels per SwapAnmTotalTime time units, so a 20-unit frame moves a
	 * cell 20 / 40 * 6 = 3 pixels.
	 */
	public static final float SwapAnmTotalTime = 40.0f;
	public static final float SwapAnmVal = 6.0f;
	/**
	 * Fade speed is DisappearAnmVal frames per DisappearAnmTotalTime units, so a 50-unit frame
	 * advances 50 / 400 * 8 = 1 frame.
	 */
	public static final float DisappearAnmTotalTime = 400.0f;
	public static final float DisappearAnmVal = 8.0f;
	//-----------------------------------------------------------------------------
	// Variables
	//-----------------------------------------------------------------------------
	// Board cell data
	static CellData pCellData	 [][]		  = null;
	/**
	 * True from the moment validMove rejects a finished swap until the reverse animation ends; it
	 * sends SwapAnimation to the restoring branch.
	 */
	public static boolean bReverseSwap  = false;
	public static boolean bDisappaer    = false;
	public static boolean bCombination  = false;
	/**
	 * While true, drawSelection draws only the cursor for selected cells and does not advance
	 * their frames; SwapAnimation clears it when a swap is committed or reverted.
	 */
	public static boolean bMovFlag = false;
	public static long    dSwapTicCount = 0;
	public static boolean bSqurrielAnimation = false;
	public static boolean bMonkeyAnimation   = false;
	public static long    dJemfallingTicCount = 0;
	public static int nGameMode			=	0;
	/**
	 * After each valid swap this is set to nCurrentLevLimit in classic mode and to 0 in continuous
	 * mode.
	 */
	static int   nTimeOut;
	public static int   ntmpRally   =  0;
	public static long  startTimeOut=0;
	// Current level limit
	public static int   nCurrentLevLimit = 0;
	
	/**
	 * Indexed as [slot][0] = row and [slot][1] = column for two slots; -1 marks a slot as empty,
	 * and drawSelection skips such slots.
	 */
	public static int  nMovObj[][]; // to store previous 2 selected gems
	// Timers
	public static long	 lastFrame			=0;
	/**
	 * Current frame time; StartFrame - lastFrame is the elapsed time that each animation step here
	 * scales by.
	 */
	public static long	 StartFrame			=0;
	public static long	 DisappearTicCount	=0;
	public static int    FruitPoints		=0; 
	
	static Bundle data;
	
	// Graphics
	public static IGT_DrawCanvas gameTex = null;
	static	int			pTexture [] = null;
	/************************************/
	 public static int i,  j;
	 static int nLoadingTextAlpha;
/****************************************************************/
	public static void SwapAnimation() {
		// Apply Velocity on Moving Cells
		boolean Swap = false;
		// Moves every cell flagged bSwap one step toward its target. Swap stays true while any
		// such cell has not arrived, which keeps both completion branches below from running.
		for ( int i = 0; i < 8; ++i )
			for ( int j = 0; j < 8; ++j )
				if ( pCellData[i][j].bSwap && pCellData[i][j].idx >= 0 && pCellData[i][j].bSwap ) {
					float fExtraVal;
					// Skip drawing for the special jewel indices (15 -> 17, 30 -> 33)
					if(!pCellData[i][j].bRotate && pCellData[i][j].idx != 30 
							&& pCellData[i][j].idx != 31 && pCellData[i][j].idx != 32 
							&& pCellData[i][j].idx != 33 && pCellData[i][j].idx != 16 
							&& pCellData[i][j].idx != 17 && pCellData[i][j].idx != 15 )
					     drawFruit(pCellData[i][j].idx, pCellData[i][j].PosX, pCellData[i][j].PosY, 40, 40);
					// Cells with TimeOut get an overlay from texture index 29 that cycles through
					// four frames; with whole-number tick values, the 0.1 interval lets the frame
					// advance whenever StartFrame has moved on.
					if(pCellData[i][j].TimeOut){
						int TextIdx =0;
						float interval = 0.1f;
						pCellData[i][j].maxIdx = 4;
						if(pCellData[i][j].TimeOut)
						{
							 TextIdx = 29;
							 pCellData[i][j].maxIdx = 4;
						}
						if(pCellData[i][j].frameIdx >= 0 && pCellData[i][j].frameIdx < pCellData[i][j].maxIdx)
						{
							drawFruit(TextIdx, pCellData[i][j].PosX, pCellData[i][j].PosY, 40, 40);
							if( StartFrame - pCellData[i][j].pLastTicCount >= interval )
							{		
								pCellData[i][j].frameIdx++;
								pCellData[i][j].pLastTicCount = StartFrame;
							}
						} 
						if(pCellData[i][j].frameIdx >= pCellData[i][j].maxIdx)
							pCellData[i][j].frameIdx = 0;
					}
					// The step is not clamped, so a cell can pass its target by up to one step
					// before bSwap is cleared.
					fExtraVal = (StartFrame - lastFrame) / SwapAnmTotalTime * SwapAnmVal;
					// nMoveMode 1 moves along X and any other value moves along Y.
					// bSwapTargetValisBigger picks the direction, and the matching comparison
					// stops the cell once it reaches or passes its target.
					if ( pCellData[i][j].nMoveMode == 1 ) { // X axes
						if ( pCellData[i][j].bSwapTargetValisBigger ) {
							pCellData[i][j].PosX += fExtraVal;      // Apply Velocity   
							if ( pCellData[i][j].PosX >= pCellData[i][j].TargetX )  // Reach Target?
								pCellData[i][j].bSwap = false;
							else
								Swap = true;
						}else {	
							pCellData[i][j].PosX -= fExtraVal;   
							if ( pCellData[i][j].PosX <= pCellData[i][j].TargetX )   // Reach Target?
								pCellData[i][j].bSwap = false;
							else
								Swap = true;
						}
					} else 	{ // Y axes
						if ( pCellData[i][j].bSwapTargetValisBigger ) {
							pCellData[i][j].PosY += fExtraVal;      // Apply Velocity
							if ( pCellData[i][j].PosY >= pCellData[i][j].TargetY )  // Reach Target?
								pCellData[i][j].bSwap = false;
							else
								Swap = true;
						} else	{
							pCellData[i][j].PosY -= fExtraVal;  
							if ( pCellData[i][j].PosY <= pCellData[i][j].TargetY )  // Reach Target?
								pCellData[i][j].bSwap = false;		
							else
								Swap = true;
						}
					}
				}
		// Check if Moving Done
		if ( !Swap && !bReverseSwap ) {
	
				// Both cells have arrived, so commit the jewel each was moving toward (NextIdx)
				// and keep the previous one in OldIdx so that a rejected move can be undone.
				pCellData[nMovObj[0][0]][nMovObj[0][1]].OldIdx = pCellData[nMovObj[0][0]][nMovObj[0][1]].idx; 
				pCellData[nMovObj[0][0]][nMovObj[0][1]].idx = pCellData[nMovObj[0][0]][nMovObj[0][1]].NextIdx;
			    pCellData[nMovObj[1][0]][nMovObj[1][1]].OldIdx = pCellData[nMovObj[1][0]][nMovObj[1][1]].idx;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].idx = pCellData[nMovObj[1][0]][nMovObj[1][1]].NextIdx;
				
				// Swap Temp values
				boolean flag = pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOut;
				// Timer, hint and rotation state travel with the jewel, so they are exchanged
				// between the two cells.
				pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOut = pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOut;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOut = flag;
				
				int nTimeValue         = pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOutValue;
				pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOutValue = pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOutValue;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOutValue = nTimeValue;
				
				double tmp = pCellData[nMovObj[0][0]][nMovObj[0][1]].pLastTicCount;
				pCellData[nMovObj[0][0]][nMovObj[0][1]].pLastTicCount = pCellData[nMovObj[1][0]][nMovObj[1][1]].pLastTicCount;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].pLastTicCount = tmp;
				
				boolean bTmp = pCellData[nMovObj[0][0]][nMovObj[0][1]].bHints;
				pCellData[nMovObj[0][0]][nMovObj[0][1]].bHints = pCellData[nMovObj[1][0]][nMovObj[1][1]].bHints;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].bHints = bTmp;
				
				// Swap Rotation
				boolean bRotate        = pCellData[nMovObj[0][0]][nMovObj[0][1]].bRotate;
				pCellData[nMovObj[0][0]][nMovObj[0][1]].bRotate = pCellData[nMovObj[1][0]][nMovObj[1][1]].bRotate;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].bRotate = bRotate;
				
				double  Time        = pCellData[nMovObj[0][0]][nMovObj[0][1]].pLastRotTicCount;
				pCellData[nMovObj[0][0]][nMovObj[0][1]].pLastRotTicCount = pCellData[nMovObj[1][0]][nMovObj[1][1]].pLastRotTicCount;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].pLastRotTicCount = Time;
				
				// frameIdx and maxIdx are copied from the first cell to the second only; they are
				// not exchanged.
				int index =(int) pCellData[nMovObj[0][0]][nMovObj[0][1]].frameIdx;
				pCellData[nMovObj[1][0]][nMovObj[1][1]].frameIdx=index;
				
				pCellData[nMovObj[1][0]][nMovObj[1][1]].maxIdx=pCellData[nMovObj[0][0]][nMovObj[0][1]].maxIdx;
				
				// Reset ALL Hints While Swapping
				int i;
				// Clears every hint on the board, not just the hints on the two moved cells.
				for ( i = 0; i < 8; ++i )
				    for ( int j = 0; j < 8; ++j )
				    	if(pCellData[i][j].bHints == true) 
				    		pCellData[i][j].bHints = false;
						
				// validMove runs after idx has been updated, so it judges the board with the
				// jewels already swapped.
				if ( !validMove() )	{                // Not a Valid Move. Revert Swap [WRONG SWAP]
					pCellData[nMovObj[0][0]][nMovObj[0][1]].fAcc     = 2.0f;
					pCellData[nMovObj[1][0]][nMovObj[1][1]].fAcc     = 2.0f;
					pCellData[nMovObj[0][0]][nMovObj[0][1]].bSwap    = true;
					pCellData[nMovObj[1][0]][nMovObj[1][1]].bSwap    = true;
					dSwapTicCount                                    = StartFrame;
					// A cell at row r, column c has its home at (c * 40, r * 40 + 80); for
					// example, row 2, column 3 gives (120, 160). Both cells restart from their own
					// home so the reverse animation can run.
					pCellData[nMovObj[0][0]][nMovObj[0][1]].PosX     =  nMovObj[0][1]*40;
					pCellData[nMovObj[0][0]][nMovObj[0][1]].PosY     = (nMovObj[0][0]*40 + 80);
					pCellData[nMovObj[1][0]][nMovObj[1][1]].PosX     =  nMovObj[1][1]*40;
					pCellData[nMovObj[1][0]][nMovObj[1][1]].PosY     = (nMovObj[1][0]*40 + 80);
					bReverseSwap = true;
					// Returning here keeps the reverse branch below from running in the same call;
					// that branch runs once the restarted animation finishes, and nMovObj still
					// holds both cells for it.
					return;
				} 
				else { // Step Complete. Confirm/Update Indices [RIGHT SWAP]
					
					pCellData[nMovObj[0][0]][nMovObj[0][1]].idx      = pCellData[nMovObj[0][0]][nMovObj[0][1]].NextIdx;
					pCellData[nMovObj[1][0]][nMovObj[1][1]].idx      = pCellData[nMovObj[1][0]][nMovObj[1][1]].NextIdx;
					pCellData[nMovObj[0][0]][nMovObj[0][1]].bHints   = false;
				    pCellData[nMovObj[1][0]][nMovObj[1][1]].bHints   = false;
					
					for (i = 0;i < 2;i++)
					   for (int j = 0;j < 2;j++)
						   nMovObj[i][j] = -1;
					
					// Each committed swap lowers TimeOutValue by one on every cell with TimeOut
					// set.
					for ( i = 0; i < 8; ++i )
					    for ( int j = 0; j < 8; ++j )
					    	if(pCellData[i][j].TimeOut ){
					    		--pCellData[i][j].TimeOutValue;
					    	}
					
					nMovObj[0][0] = -1;
					nMovObj[0][1] = -1;
					nMovObj[1][0] = -1;
					nMovObj[1][1] = -1;
					// Classic mode restarts the countdown, placing startTimeOut at StartFrame plus
					// the level limit times 1000 plus 1000; a limit of 5 gives StartFrame + 6000.
					if(nGameMode == Fr2Constants.MODE_GAME_CLASSIC)
					{
						int valu=(int)(0.07*FruitPoints);
						if(valu>=63)valu =63;
						    valu = valu * nTimeOut;
						   		 startTimeOut = StartFrame + (nCurrentLevLimit*1000) + 1000;
								 nTimeOut = nCurrentLevLimit;
					}
					if(nGameMode == Fr2Constants.MODE_GAME_CONTINOUS){
	                		nTimeOut = 0;
					}
					ntmpRally = 0;
					// The match check runs only on this committed path, after the selection slots
					// have been emptied.
					bCombination = checkCombinations();
					bMovFlag = false;
					bReverseSwap = false;
				}
		}
		//ReverseSwapping
		if ( !Swap && bReverseSwap ) {
			// The reverse animation has finished, so put back the jewels saved in OldIdx and
			// exchange timer, hint and rotation state again, which returns that state to its
			// original cells; pLastTicCount and frameIdx are not exchanged back here.
			pCellData[nMovObj[0][0]][nMovObj[0][1]].idx = pCellData[nMovObj[0][0]][nMovObj[0][1]].OldIdx;
			pCellData[nMovObj[1][0]][nMovObj[1][1]].idx = pCellData[nMovObj[1][0]][nMovObj[1][1]].OldIdx;
			
			boolean flag = pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOut;
			pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOut = pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOut;
			pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOut = flag;
			
			int nTimeValue = pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOutValue;
			pCellData[nMovObj[0][0]][nMovObj[0][1]].TimeOutValue = pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOutValue;
			pCellData[nMovObj[1][0]][nMovObj[1][1]].TimeOutValue = nTimeValue;
			
			boolean bTmp = pCellData[nMovObj[0][0]][nMovObj[0][1]].bHints;
			pCellData[nMovObj[0][0]][nMovObj[0][1]].bHints = pCellData[nMovObj[1][0]][nMovObj[1][1]].bHints;
			pCellData[nMovObj[1][0]][nMovObj[1][1]].bHints = bTmp;
			
			// Swap Rotation
			boolean bRotate = pCellData[nMovObj[0][0]][nMovObj[0][1]].bRotate;
			pCellData[nMovObj[0][0]][nMovObj[0][1]].bRotate = pCellData[nMovObj[1][0]][nMovObj[1][1]].bRotate;
			pCellData[nMovObj[1][0]][nMovObj[1][1]].bRotate = bRotate;
			
			double Time = pCellData[nMovObj[0][0]][nMovObj[0][1]].pLastRotTicCount;	
			pCellData[nMovObj[0][0]][nMovObj[0][1]].pLastRotTicCount = pCellData[nMovObj[1][0]][nMovObj[1][1]].pLastRotTicCount;
			pCellData[nMovObj[1][0]][nMovObj[1][1]].pLastRotTicCount = Time;
			
			// Snap both cells to their home positions, then empty both selection slots.
			pCellData[nMovObj[0][0]][nMovObj[0][1]].PosX     =  nMovObj[0][1]*40;
			pCellData[nMovObj[0][0]][nMovObj[0][1]].PosY     = (nMovObj[0][0]*40 + 80);
			pCellData[nMovObj[1][0]][nMovObj[1][1]].PosX     =  nMovObj[1][1]*40;
			pCellData[nMovObj[1][0]][nMovObj[1][1]].PosY     = (nMovObj[1][0]*40 + 80);
			nMovObj[0][0] = -1;
			nMovObj[0][1] = -1;
			nMovObj[1][0] = -1;
			nMovObj[1][1] = -1;
			bMovFlag = false;
			bReverseSwap = false;
		}
	}
/****************************************************************/	
	//Drawing Selection in Game
	static void drawSelection() {
		// Frame advance
		float fExtraVal = (StartFrame-lastFrame)/1000.0f * 8;
		// Draw Selections
	for ( int i = 0; i < 2; ++i )
		if ( nMovObj[i][0] >= 0 && nMovObj[i][1] >= 0 ) {
			// Handles each filled slot of nMovObj; the frame step is elapsed / 1000 * 8, so 125
			// time units advance one frame.
			int row = nMovObj[i][0]; // getting selected row
			int col = nMovObj[i][1]; // getting selected column
			// X comes from the row and Y from the column, so the draw calls pass Y as the
			// horizontal coordinate; row 2, column 3 gives X = 160 and Y = 120, drawn at (119,
			// 161).
			int X = (row * 40) + 80;
			int Y = (col * 40) + 0;
			// bSelect is set on each call that handles the slot and is not cleared in this method.
			pCellData[row][col].bSelect = true;
			int fStartIndex = 0;
			if(!bMovFlag)
			{	
				// Picks one of eight horizontal strips of the sprite; frameIdx 3 gives texture
				// coordinates 0.375 to 0.5. Only idx 0 to 16 is drawn this way.
				if(pCellData[row][col].frameIdx >= 0 && pCellData[row][col].frameIdx < pCellData[row][col].maxIdx)
				{
					// edit Framing
					pCellData[row][col].maxIdx = 8;
					float fTexLeft = 0;
					float fTexRight=0;
					fStartIndex= (int)pCellData[row][col].frameIdx;
					fTexLeft = (float)(fStartIndex) / pCellData[row][col].maxIdx;
					fTexRight = fTexLeft + 1.0f/pCellData[row][col].maxIdx;
					if(pCellData[row][col].idx >= 0 && pCellData[row][col].idx <= 16)
						drawSprite( pCellData[row][col].idx,  Y - 1,   X + 1, 40, 40,
								    fTexLeft, 0, fTexRight, 1 );
				}
				// frameIdx advances by fractional time and wraps to 0 at maxIdx or below 0, so a
				// frameIdx of -1 left by the fade restarts the cycle.
				pCellData[row][col].frameIdx+= fExtraVal;
				pCellData[row][col].pLastTicCount = StartFrame;
				if(pCellData[row][col].frameIdx >= pCellData[row][col].maxIdx
				|| pCellData[row][col].frameIdx < 0)
				   pCellData[row][col].frameIdx = 0;
			}
			// The cursor from pTexture[19] is drawn for each filled slot whether or not bMovFlag
			// is set.
			gameTex.draw_AnimSprite(pTexture[19], Y - 1, X + 1, 40, 40);//Cursor Texture Selection
		}
	}
	/**************************************************************/
    public static void DisappaerAnimation()
    {
    	 float fTexLeft = 0;
		 float fTexRight=0;
			// edit Framing 
		 boolean finish = true;
		 // finish stays true only if no fading cell still has a frame to draw in this call.
		 float fExtraVal = (StartFrame-lastFrame)/DisappearAnmTotalTime * DisappearAnmVal;
		// erase all the repeated cells
		for ( int i = 0; i < 8; ++i )
	    	for ( int j = 0; j < 8; ++j )
	    		if(pCellData[i][j].bFraming)
	    		{
	    			// Frames 0 to 7 are drawn, with frameIdx rounded to the nearest whole frame;
	    			// 2.6 becomes frame 3, with texture coordinates 0.375 to 0.5.
	    			if(pCellData[i][j].frameIdx <=  7)
	    			{		
	    				fTexLeft = ( (int)(pCellData[i][j].frameIdx + 0.5f ) )/8.0f;
	    				fTexRight = fTexLeft + 0.125f;
	    				drawSprite( pCellData[i][j].idx, pCellData[i][j].PosX, pCellData[i][j].PosY, 40, 40,
								    fTexLeft, 0, fTexRight, 1 );
		    			finish = false ;
					}
	    			else {
			    			// Past frame 7 the cell is emptied. idx -1 marks no jewel, the old
			    			// jewel stays in OldIdx, and clearing bFraming and TimeOut stops the
			    			// fade for that cell.
			    			pCellData[i][j].OldIdx = pCellData[i][j].idx;
			    			pCellData[i][j].idx    = -1;
			    			 pCellData[i][j].frameIdx = -1;
			    			 pCellData[i][j].bFraming = false;
			    			 pCellData[i][j].TimeOut = false;
	    			}
    				// This also runs after the reset, so an emptied cell ends the call with
    				// frameIdx -1 plus this frame's step.
    				pCellData[i][j].frameIdx +=  fExtraVal;
	    		}
	    		else
		    		if(!(pCellData[i][j].bRotate)&&!(pCellData[i][j].bExtraAnm)&&
		    		pCellData[i][j].idx >= 0 && pCellData[i][j].idx != 30 && pCellData[i][j].idx !=  31 && pCellData[i][j].idx != 32 && pCellData[i][j].idx !=  33 && pCellData[i][j].idx != 16 && pCellData[i][j].idx != 17 && pCellData[i][j].idx != 15){
		    			// Cells that are not fading are drawn still, except rotating,
		    			// extra-animated, empty or special-index cells (15 to 17 and 30 to 33).
		    			drawFruit(pCellData[i][j].idx, pCellData[i][j].PosX, pCellData[i][j].PosY, 40, 40);
		    		}    			
	// The disappear phase ends only when no cell is still fading and neither the monkey nor the
	// squirrel animation is active.
	if(finish == true && !bMonkeyAnimation && !bSqurrielAnimation)
        bDisappaer = false;
	// Tick counts are whole numbers, so any advance of StartFrame passes this test.
	if(StartFrame-DisappearTicCount > 0.006){
		DisappearTicCount = StartFrame;
	}
	// Stamped on every call, so it holds the time of the latest disappear frame.
	dJemfallingTicCount = StartFrame;	
    }
}
/**************************************************************/
