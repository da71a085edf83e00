/*
 * Finds and clears one run of three or more matching cells on an 8x8 board of CellData, checking
 * rows first and then columns, and records the effects in static fields. Cells with idx 30-33 or
 * 16-17 match any neighbour. A run holding a 30-33 cell also sweeps the 3x3 block around that
 * cell. Otherwise a run holding a 16-17 cell sweeps its whole row or column. Scoring then goes by
 * nGameMode, and the method ends with resetPosition when a sweep ran, or with setFallingPattern
 * followed by UpdateBoardData otherwise. Counters, timers, animation positions and the score live
 * in static fields that other code can read between calls.
 */
package com.ralrozo.an.jewelmagic;
import android.util.FloatMath;

public class Game {
	/**
	 * Subtracted from fPointY to give nLimit, so nLimit is always 10 pixels above the point where
	 * the score text starts.
	 */
	static final int POINT_Y_LIMIT = 10;
	
	/**
	 * Compared with Fr2Constants.MODE_GAME_TATTACK to choose between the inline count-based
	 * scoring and handleFruitPoints.
	 */
	public static int nGameMode;
	
	
	/**
	 * Pixel position for the score text of the last match. It is set to -1 at the start of each
	 * checkCombinations call and stays -1 when no match is found.
	 */
	public static float fPointX, fPointY;
	/**
	 * Set to runIdx for a plain match, to 11 when a 30-33 cell fired and to 12 when a 16 or 17
	 * cell fired.
	 */
	public static int nPointColor;
	/**
	 * Increases by one for every handled cell whose TimeOut flag was set. This holds both for
	 * cells in the run and for cells caught by a sweep.
	 */
	public static int nLevWorm;
	public static int nLevMonk;
	/**
	 * Pixel origin of the cell whose 30-33 value fired, computed as column*40 and row*40+80. Swept
	 * cells aim their animation 20 pixels right of and 20 pixels above this point.
	 */
	public static float fMonkX, fMonkY;
	public static float fMonkAnmIdx;
	public static int nLevSqrl;
	public static float fSqrlX, fSqrlY;
	public static float fSqurAnmIdx;
	public static int nLevRock;
	
	
	/**
	 * These timestamps come from System.currentTimeMillis when a sweep starts. The three
	 * squirrel-related values get the same instant.
	 */
	public static long frtBurstTicCount;
	public static long MonkeyAnmTicCount, MonkeyFrameTicCount;
	public static long SqrlAnmTicCount, SqrlFrameTicCount;
	public static boolean bCheckJemRotation;
	/**
	 * Vertical bound derived from fPointY minus POINT_Y_LIMIT each time the score point is placed.
	 */
	public static int nLimit;
	/**
	 * Index of the cell just before the squirrel cell along its row or column, wrapping from 0 to
	 * 7.
	 */
	public static int nTargId;
	/**
	 * 0 when the 16-17 sweep runs along a row, 1 when it runs down a column.
	 */
	public static int nSqrlMoveMode;
	public static int score;
	/**
	 * The local j in checkCombinations shadows this field, so the scan never reads or writes it.
	 */
	public static int j;
	public static int ntmpRally;
	/**
	 * Grows by one for each cell cleared or swept and is never reset in this method, so it
	 * accumulates across calls.
	 */
	public static int nNoOfComb;
	/**
	 * Holds the points gained by the handled match as text, and its length is used to centre the
	 * text.
	 */
	private static String pTextScore;
	/**
	 * Indexed [row][col] with eight of each. An idx of -1 marks an empty cell, and scanning skips
	 * empty cells as run starts.
	 */
	static CellData[][] pCellData;
	public static boolean bMonkeyAnimation, bSqurrielAnimation;
	public static boolean bPlayMonkeySound, bPlaySqrlSound;
	
	/**
	 * Handles at most one match per call. It returns true as soon as one run is processed and
	 * false only after every row and column start is tried with no run found. Every pCellData
	 * entry must be non-null for indexes 0-7.
	 */
	static boolean checkCombinations() {
		int i, j, k, count, tmpRally, nSweptCount;
		int runIdx, cellIdx;
		int sx, sy, col;
		float x1, x2, y1, y2;
		int nPrevLevWormCount;
		
		// These flags are cleared first so that after the call they describe only the match
		// handled now.
		bMonkeyAnimation = false;
		bSqurrielAnimation = false;
		bCheckJemRotation = false;
		disableSmokeCheckFlags();
		fPointX = -1;
		fPointY = -1;
		
		// Snapshot taken so that nLevWorm minus this value gives the number of TimeOut cells
		// removed during this call, which time-attack scoring adds at 3 points each.
		nPrevLevWormCount = nLevWorm;
		
		// Row pass: i is the row, and j and k are columns.
		for (i=0; i< 8; i++){
			tmpRally = -1;
			// A start column beyond 5 cannot have three cells to its right, so j stops at 5.
			for(j=0; j< ((8) - 2); j++){
				runIdx = pCellData[i][j].idx;
				if(runIdx < 0) continue;
				if(runIdx >= 0 && tmpRally == -1) tmpRally = j;
				for(k=j+1; k< (8); k++) {
					cellIdx = pCellData[i][k].idx;
					
					// Cells with idx 30-33, 16 or 17 take the value of the other cell, so they
					// match anything. When the start cell is one of them, runIdx keeps the first
					// ordinary value it meets, and that value is later used as nPointColor.
					if(cellIdx == (30) || cellIdx == (31) ||
							      cellIdx == (32) || cellIdx == (33) || cellIdx == (16) || cellIdx == (17)){
					    cellIdx = runIdx;
					   }
					if(runIdx == (30) || runIdx == (31) ||
					      runIdx == (32) || runIdx == (33) || runIdx == (16) || runIdx == (17)){
						runIdx = cellIdx;
					  }
					// A run ends at the first cell that differs, covering columns j to k-1. For
					// example, with A A A B from column 0, k is 3, which is greater than 2, so
					// three cells match. With A A B, k is 2 and the third branch breaks instead.
					if(runIdx != cellIdx && k > j+2){
						//Combination found.
						boolean bCombSpl = false;
						int PrevScore = score;
						//Monkey set
						for(sx=j; sx < k;sx++){
							if(pCellData[i][sx].idx == (30) ||
								      			pCellData[i][sx].idx == (31) ||
								      			pCellData[i][sx].idx == (32) ||
								      			pCellData[i][sx].idx == (33)){
								if(bCombSpl)continue;
								bCombSpl = true;
								
									Game.bMonkeyAnimation = true;
									Game.bPlayMonkeySound = true;
								
									// The firing cell is emptied before the block scan, so it is
									// not counted again in nLevMonk.
									pCellData[i][sx].idx = -1;
									pCellData[i][sx].nMonkFrameMode = 0;
									fMonkAnmIdx = 0;
									fMonkX = sx * 40;
									fMonkY = i * 40 + 80;
									nLevMonk++;
									nPointColor = 11;
									fPointX = fMonkX;
									fPointY = fMonkY;
									nLimit = (int) (fPointY - POINT_Y_LIMIT);
									MonkeyAnmTicCount = System.currentTimeMillis();
									MonkeyFrameTicCount = System.currentTimeMillis();
									nSweptCount = 0;
								// Scans the 3x3 block around the firing cell and drops positions
								// outside 0-7. A corner cell therefore sweeps 4 cells and an edge
								// cell 6.
								for(sy=i-1; sy <= i+1;sy++){
									for(col=sx-1; col <= sx+1;col++){
				        				if(col >= 0&& col <= 7 && sy >= 0 && sy <= 7){
				        					if(pCellData[sy][col].idx == (30) ||
										      	pCellData[sy][col].idx == (31) ||
										      	pCellData[sy][col].idx == (32) ||
										      	pCellData[sy][col].idx == (33)) nLevMonk++;
							      			if(pCellData[sy][col].idx == (16) ||
										      	pCellData[sy][col].idx == (17)) nLevSqrl++;
							      			
							      			if(pCellData[sy][col].idx == (15)) nLevRock++;
							      			
							      			if(pCellData[sy][col].TimeOut == true) nLevWorm++;
							      			
							      			pCellData[sy][col].bHints = false;
							      			pCellData[sy][col].bSplHints = false;
						      				pCellData[sy][col].TimeOut = false;
						      				// bExtraAnm marks a cell as swept, so the clearing
						      				// loop below neither empties nor counts it.
						      				pCellData[sy][col].bExtraAnm = true;
						      				pCellData[sy][col].bRotate = false;
						      			    pCellData[sy][col].PosX = col * 40;
						      			    pCellData[sy][col].PosY = sy * 40 + 80;
						      			    pCellData[sy][col].AnmPosX = col * 40;
						      			    pCellData[sy][col].AnmPosY = sy * 40 + 80;
						      			    pCellData[sy][col].TargetX = fMonkX + 20;
						      			    pCellData[sy][col].TargetY = fMonkY - 20;
						    				
						    				//Distance calculation
						    				x1 = pCellData[sy][col].TargetX;
						    				y1 = pCellData[sy][col].TargetY;
						    				x2 = pCellData[sy][col].AnmPosX; 
						    				y2 = pCellData[sy][col].AnmPosY;
						    				 
											// The variables are reused to compute the
											// straight-line distance from a cell's animation
											// position to the target. For a monkey at row 0,
											// column 0, the target is (20,60), and cell (0,0) at
											// (0,80) gets sqrt(400+400), about 28.28.
											x1 = (x2 - x1) * (x2 - x1);
											x2 = y2 - y1;
											y1 = y2 - y1;
											x2 = x2 * y1;
											x1 = x1 + x2;
											x1 = FloatMath.sqrt(x1);
											pCellData[sy][col].fDist = x1;
											nSweptCount++;
									    	nNoOfComb++;
									        ntmpRally++;
				        				}
				        			}		        
								}
								// nSweptCount is the number of cells swept, from 4 up to 9 depending on
								// clipping.
								handleSpecialCharaterPoints(nSweptCount);
								
								// Only the first 30-33 cell in the run fires, and later ones are
								// handled as ordinary run cells.
								break;
							}
						}	
						
							//Squirrial set
							for(sx=j; sx < k;sx++){
									if((pCellData[i][sx].idx == (16) ||
							      		pCellData[i][sx].idx == (17))){
										if(bCombSpl)continue;
										bCombSpl=true;
										bPlaySqrlSound=true;
										bSqurrielAnimation = true;
										pCellData[i][sx].idx = -1;
										fSqurAnmIdx = 0;
										fSqrlX = sx * 40;
										fSqrlY = i * 40 + 80;
										nLevSqrl++;
										nPointColor = 12;
										fPointX = fSqrlX;
										fPointY = fSqrlY;
										nLimit = (int) (fPointY - POINT_Y_LIMIT);
										nSqrlMoveMode = 0;
										SqrlFrameTicCount = System.currentTimeMillis();
										frtBurstTicCount = SqrlFrameTicCount;
										SqrlAnmTicCount = SqrlFrameTicCount;
										// With the squirrel at column 3, nTargId is 2. At column 0
										// it wraps to 7.
										if(sx == 0)nTargId = (8 - 1);
										else nTargId = sx - 1;
										nSweptCount = 0;
										// Reuses sx to sweep all eight cells of row i. It leaves
										// sx at 8, and the break below then ends the outer loop.
										for(sx=0; sx < 8;sx++){
											
											if(pCellData[i][sx].idx == (30) ||
										      	pCellData[i][sx].idx == (31) ||
										      	pCellData[i][sx].idx == (32) ||
										      	pCellData[i][sx].idx == (33)) nLevMonk++;
							      			if(pCellData[i][sx].idx == (16) ||
										      	pCellData[i][sx].idx == (17)) nLevSqrl++;
							      			
							      			if(pCellData[i][sx].idx == (15)) nLevRock++;
							      			
							      			if(pCellData[i][sx].TimeOut == true) nLevWorm++;
							      			
											pCellData[i][sx].fFrtBurstIdx = 0;
											pCellData[i][sx].bFrtBurst = false;
											pCellData[i][sx].bExtraAnm = true;
											pCellData[i][sx].bHints = false;
						      				pCellData[i][sx].bSplHints = false;
						      				pCellData[i][sx].bSplHints = false;
						      				pCellData[i][sx].TimeOut = false; 
					      				    pCellData[i][sx].bRotate = false;
					      				    
									    	nSweptCount++;
									    	nNoOfComb++;
									    	ntmpRally++;
											
										}	
										// A row sweep always covers 8 cells, so nSweptCount is 8.
										handleSpecialCharaterPoints(nSweptCount);
									
							
								// Stops the outer loop after the first 16 or 17 cell has fired.
								break;
							}
						}
					
				      // Walks the run itself, from column j up to k-1, emptying the cells no sweep
				      // has taken and counting them in count.
				      count = 0;
				      boolean bEnableSmoke = true;
				      for(sx=j; sx < k;sx++){
				    	  if(bCombSpl == false){
				    		  	// Places the text at the run centre unless a special cell set the
				    		  	// point. For j=2 and k=5, this gives 3*40/2+2*40=140.
				    		  	fPointX = (k - j) * 40 / 2 + (j) * 40;
						    	fPointY =  80 + i * 40 + 20;
						    	nLimit = (int) (fPointY - POINT_Y_LIMIT);
						    	nPointColor = runIdx;
				    	  	}
				        	// Only cells not already swept are emptied and counted, so count can
				        	// be 0 when a sweep covered the whole run.
				        	if(pCellData[i][sx].bExtraAnm == false){
				        			if(pCellData[i][sx].idx == (15))nLevRock++;
				        		
					        			if(pCellData[i][sx].TimeOut == true){
					        				// Only the first TimeOut cell in the run starts a
					        				// smoke blast, and every TimeOut cell still adds to
					        				// nLevWorm.
					        				if(bEnableSmoke ==true){
					        					enableSmokeBlast(i, sx);
					        					pCellData[i][sx].bBlastSmoke = false;
					        					bEnableSmoke = false;
					        				}
					        				nLevWorm++;
					        			}
				        			pCellData[i][sx].idx = -1;
				        			count++;
				        			nNoOfComb++;
				        			
				        			ntmpRally++;
									
				        			
				        	}
				        			pCellData[i][sx].TimeOut = false;
									pCellData[i][sx].bHints = false;
				      				pCellData[i][sx].bSplHints = false; 
				      				pCellData[i][sx].bRotate = false;
				        		
				        			
				      			
				        }
				        // With count 0, only whatever handleSpecialCharaterPoints added changes
				        // the score.
				        if(count > 0){
				        	//Multiple collections for same type will cause to increase score
				        	if(nGameMode ==Fr2Constants.MODE_GAME_TATTACK){
				        	//Frt Pack Score
								tmpRally = count - (nLevWorm - nPrevLevWormCount);
								int tempWormCount = nLevWorm - nPrevLevWormCount;
								int MultiplyNo = 1;
								if(tmpRally >= 4) {
									MultiplyNo = tmpRally - 3;
									MultiplyNo=2 * MultiplyNo;
									
								}
								score = (tmpRally * MultiplyNo) + score;
								score = score + (3 * tempWormCount); 
				        	}else{
				        		handleFruitPoints(count);
				        	}
				        	
				        	
							// A run of more than three cleared cells sets bCheckJemRotation.
							if(count>3){
								bCheckJemRotation =true;
					    	}
					    	
				        }
				        // Score gained since this match began, including any change made by the
				        // calls above.
				        PrevScore = score - PrevScore;			        
				        pTextScore = "" + PrevScore;
				        int nwid = pTextScore.length();
						// Shifts the text left by half its character count using integer division.
						// A three-digit gain moves it 1 pixel.
						fPointX -= (nwid/2);
						setTextDisplayArea(nwid);
						
						
				        // Swept cells are repositioned through resetPosition. Otherwise the board
				        // is refilled through setFallingPattern and UpdateBoardData.
				        if(Game.bMonkeyAnimation == true || Game.bSqurrielAnimation == true){
							resetPosition();
						}else{
							setFallingPattern();
				      		UpdateBoardData();
						}
				      			// Returns after the first match, so the rest of the board is not
				      			// examined in this call.
				      			return true;
					}else if(runIdx == cellIdx && k == (8)-1 && k >=  j + 2){
						//game field last comb
							boolean bCombSpl = false;
							int PrevScore = score;
							for(sx=j; sx <= k;sx++){
									if(pCellData[i][sx].idx == (30) ||
								      	pCellData[i][sx].idx == (31) ||
								      	pCellData[i][sx].idx == (32) ||
								      	pCellData[i][sx].idx == (33)){
										if(bCombSpl)continue;
										bCombSpl = true;
										
											
											Game.bMonkeyAnimation = true;
											Game.bPlayMonkeySound = true;
									    
										pCellData[i][sx].idx = -1;
										pCellData[i][sx].nMonkFrameMode = 0;
										fMonkAnmIdx = 0;
										fMonkX = sx * 40;
										fMonkY = i * 40 + 80;
										nLevMonk++;
										nPointColor = 11;
										fPointX = fMonkX;
										fPointY = fMonkY;
										nLimit = (int) (fPointY - POINT_Y_LIMIT);
										MonkeyAnmTicCount = System.currentTimeMillis();
										MonkeyFrameTicCount = System.currentTimeMillis();
										nSweptCount = 0;
									for(sy=i-1; sy <= i+1;sy++){
										for(col=sx-1; col <= sx+1;col++){
					        				if(col >= 0&& col <= 7 && sy >= 0 && sy <= 7){
					        					if(pCellData[sy][col].idx == (30) ||
											      	pCellData[sy][col].idx == (31) ||
											      	pCellData[sy][col].idx == (32) ||
											      	pCellData[sy][col].idx == (33)) nLevMonk++;
								      			if(pCellData[sy][col].idx == (16) ||
											      	pCellData[sy][col].idx == (17)) nLevSqrl++;
								      			
								      			if(pCellData[sy][col].idx == (15)) nLevRock++;
								      			
								      			if(pCellData[sy][col].TimeOut == true) nLevWorm++;
								      			
								      			pCellData[sy][col].bHints = false; 
								      			pCellData[sy][col].bSplHints = false; 
							      				pCellData[sy][col].TimeOut = false;
							      				pCellData[sy][col].bExtraAnm = true;
							      				pCellData[sy][col].bRotate = false;
							      			    pCellData[sy][col].PosX = col * 40;
							      			    pCellData[sy][col].PosY = sy * 40 + 80;
							      			    pCellData[sy][col].AnmPosX = col * 40;
							      			    pCellData[sy][col].AnmPosY = sy * 40 + 80;
							      			    pCellData[sy][col].TargetX = fMonkX + 20;
							      			    pCellData[sy][col].TargetY = fMonkY - 20;
							    				
							    				//Distance calculation
							    				x1 = pCellData[sy][col].TargetX;
							    				y1 = pCellData[sy][col].TargetY;
							    				x2 = pCellData[sy][col].AnmPosX; 
							    				y2 = pCellData[sy][col].AnmPosY;
							    				 
												x1 = (x2 - x1) * (x2 - x1);
												x2 = y2 - y1;
												y1 = y2 - y1;
												x2 = x2 * y1;
												x1 = x1 + x2;
												x1 = FloatMath.sqrt(x1);
												pCellData[sy][col].fDist = x1;
												nSweptCount++;
										    	nNoOfComb++;
										        ntmpRally++;
					        				}
					        			}		        
									}
									// nSweptCount again ranges from 4 to 9 by clipping.
									handleSpecialCharaterPoints(nSweptCount);
								
									break;
								}
							}
								
									//Squirrial set
									for(sx=j; sx <= k;sx++){
										if((pCellData[i][sx].idx == (16) ||
											      pCellData[i][sx].idx == (17))){
												if(bCombSpl)continue;
												bCombSpl=true;
												bPlaySqrlSound=true;
												bSqurrielAnimation = true;
												pCellData[i][sx].idx = -1;
												fSqurAnmIdx = 0;
												fSqrlX = sx * 40;
												fSqrlY = i * 40 + 80;
												nLevSqrl++;
												nPointColor = 12;
												fPointX = fSqrlX;
												fPointY = fSqrlY;
												nLimit = (int) (fPointY - POINT_Y_LIMIT);
												nSqrlMoveMode = 0;
												SqrlFrameTicCount = System.currentTimeMillis();
												frtBurstTicCount = SqrlFrameTicCount;
												SqrlAnmTicCount = SqrlFrameTicCount;
												if(sx == 0)nTargId = (8 - 1);
												else nTargId = sx - 1;
												nSweptCount = 0;
												for(sx=0; sx < 8;sx++){
													
													if(pCellData[i][sx].idx == (30) ||
												      	pCellData[i][sx].idx == (31) ||
												      	pCellData[i][sx].idx == (32) ||
												      	pCellData[i][sx].idx == (33)) nLevMonk++;
									      			if(pCellData[i][sx].idx == (16) ||
												      	pCellData[i][sx].idx == (17)) nLevSqrl++;
									      			
									      			if(pCellData[i][sx].idx == (15)) nLevRock++;
									      			
									      			if(pCellData[i][sx].TimeOut == true) nLevWorm++;
									      			
													pCellData[i][sx].fFrtBurstIdx = 0;
													pCellData[i][sx].bFrtBurst = false;
													pCellData[i][sx].bExtraAnm = true;
													pCellData[i][sx].bHints = false;
									      			pCellData[i][sx].bSplHints = false; 
							      					pCellData[i][sx].TimeOut = false;
							      					pCellData[i][sx].bRotate = false;
											    	nSweptCount++;
											    	nNoOfComb++;
											    	ntmpRally++;
													
												}	
												handleSpecialCharaterPoints(nSweptCount);
											
								
									break;
								}
							}
							
						
							
								count = 0;
								boolean bEnableSmoke = true;
								for(sx=j; sx <= k;sx++){
									if(bCombSpl == false){
										// The run spans columns j to k inclusive, so k+1-j cells
										// are counted. For j=4 and k=7, this gives
										// 4*40/2+4*40=240.
										fPointX = (k+1 - j) * 40 / 2 + (j) * 40;
					
									   fPointY =  80 + i * 40 + 20;
									   nLimit = (int) (fPointY - POINT_Y_LIMIT);
									   nPointColor = runIdx;
									}

									if(pCellData[i][sx].bExtraAnm == false){
										if(pCellData[i][sx].idx == (15)) nLevRock++;
											
											if(pCellData[i][sx].TimeOut == true){
												if(bEnableSmoke ==true){
													enableSmokeBlast(i, sx);
													pCellData[i][sx].bBlastSmoke = false;
													bEnableSmoke = false;
												}
												nLevWorm++;
											}
											
											pCellData[i][sx].idx = -1;
											count++;
											
											
									    	nNoOfComb++;
								        	ntmpRally++;
										
								            				
									}
									pCellData[i][sx].TimeOut = false;
									pCellData[i][sx].bHints = false;
									pCellData[i][sx].bSplHints = false; 
				      				pCellData[i][sx].bRotate = false;
									
								}
								if(count > 0){
									//Multiple collections for same type will cause to increase score
									if(nGameMode ==Fr2Constants.MODE_GAME_TATTACK){
									//Frt Pack Score
										tmpRally = count - (nLevWorm - nPrevLevWormCount);
										int tempWormCount = nLevWorm - nPrevLevWormCount;
										int MultiplyNo = 1;
										if(tmpRally >= 4) {
											MultiplyNo = tmpRally - 3;
											MultiplyNo=2 * MultiplyNo;
											
										}
										score = (tmpRally * MultiplyNo) + score;
										score = score + (3 * tempWormCount); 
									}else{
										handleFruitPoints(count);
									}
								
									
									if(count>3){
										bCheckJemRotation =true;
										
							    	}
								}
								
								PrevScore = score - PrevScore;			        
						        pTextScore = "" + PrevScore;
						        int nwid = pTextScore.length();
								fPointX -= (nwid/2);
								setTextDisplayArea(nwid);
								
								if(Game.bMonkeyAnimation == true || Game.bSqurrielAnimation == true){
									resetPosition();
								}else{
									setFallingPattern();
						      		UpdateBoardData();
								}
								return true;
							
					}else if(runIdx != cellIdx || (runIdx == 15 && cellIdx == 15)) {
						// Ends this start column at the first mismatch that is too short to score.
						// Two rocks (idx 15) also stop here, so a run starting on a rock never
						// grows.
						break;
					}
					
				}
			}
		}
		// Column pass: i is the column, and j and k are rows, with the same branch rules as the
		// row pass.
		for (i=0; i< 8; i++){
			tmpRally = -1;
			for(j=0; j< ((8) - 2); j++){
				// The indexes are swapped relative to the row pass, so j walks down column i.
				runIdx = pCellData[j][i].idx;
				if(runIdx < 0) continue;
				if(runIdx >= 0 && tmpRally == -1) tmpRally = j;
				for(k=j+1; k< (8); k++) {
					cellIdx = pCellData[k][i].idx;
					if(cellIdx == (30) || cellIdx == (31) ||
						      cellIdx == (32) ||	 cellIdx == (33) || cellIdx == (16) || cellIdx == (17)){
						    cellIdx = runIdx;
						   }
					if(runIdx == (30) || runIdx == (31) ||
					      runIdx == (32) ||	 runIdx == (33) || runIdx == (16) || runIdx == (17)){
						runIdx = cellIdx;
					  }
				      
			
					// Same test as the row pass. A mismatch at row k closes a run of rows j to k-1
					// when it has at least three cells.
					if(runIdx != cellIdx && k > j+2){
						boolean bCombSpl = false;
						int PrevScore = score;
						//Monkey set
						for(sx=j; sx < k;sx++){
								if(pCellData[sx][i].idx == (30) ||
									      	pCellData[sx][i].idx == (31) ||
									      	pCellData[sx][i].idx == (32) ||
									      	pCellData[sx][i].idx == (33)){
									if(bCombSpl)continue;
									bCombSpl = true;
								
										Game.bMonkeyAnimation = true;
										Game.bPlayMonkeySound = true;
									
									pCellData[sx][i].idx = -1;
									pCellData[sx][i].nMonkFrameMode = 0;
									fMonkAnmIdx = 0;
									// The pixel x comes from the column i and the pixel y from the
									// row sx, with the same 40-pixel cells and 80-pixel top
									// offset.
									fMonkX = i * 40;
									fMonkY = sx * 40 + 80;
									nLevMonk++;
									nPointColor = 11;
									fPointX = fMonkX;
									fPointY = fMonkY;
									nLimit = (int) (fPointY - POINT_Y_LIMIT);
									MonkeyAnmTicCount = System.currentTimeMillis();
									MonkeyFrameTicCount = System.currentTimeMillis();
									nSweptCount = 0;
								// The 3x3 block is centred on row sx and column i, and positions
								// outside 0-7 are dropped.
								for(sy=sx-1; sy <= sx+1;sy++){
									for(col=i-1; col <= i+1;col++){
				        				if(col >= 0&& col <= 7 && sy >= 0 && sy <= 7){
				        					if(pCellData[sy][col].idx == (30) ||
										      	pCellData[sy][col].idx == (31) ||
										      	pCellData[sy][col].idx == (32) ||
										      	pCellData[sy][col].idx == (33)) nLevMonk++;
							      			if(pCellData[sy][col].idx == (16) ||
										      	pCellData[sy][col].idx == (17)) nLevSqrl++;
							      			
							      			if(pCellData[sy][col].idx == (15)) nLevRock++;
							      			
							      			if(pCellData[sy][col].TimeOut == true) nLevWorm++;
							      			
							      			pCellData[sy][col].bHints = false; 
							      			pCellData[sy][col].bSplHints = false; 
						      				pCellData[sy][col].TimeOut = false;
						      				pCellData[sy][col].bExtraAnm = true;
						      				pCellData[sy][col].bRotate = false;
						      			    pCellData[sy][col].PosX = col * 40;
						      			    pCellData[sy][col].PosY = sy * 40 + 80;
						      			    pCellData[sy][col].AnmPosX = col * 40;
						      			    pCellData[sy][col].AnmPosY = sy * 40 + 80;
						      			    pCellData[sy][col].TargetX = fMonkX + 20;
						      			    pCellData[sy][col].TargetY = fMonkY - 20;
						    				
						    				//Distance calculation
						    				x1 = pCellData[sy][col].TargetX;
						    				y1 = pCellData[sy][col].TargetY;
						    				x2 = pCellData[sy][col].AnmPosX; 
						    				y2 = pCellData[sy][col].AnmPosY;
						    				 
											x1 = (x2 - x1) * (x2 - x1);
											x2 = y2 - y1;
											y1 = y2 - y1;
											x2 = x2 * y1;
											x1 = x1 + x2;
											x1 = FloatMath.sqrt(x1);
											pCellData[sy][col].fDist = x1;
											nSweptCount++;
									    	nNoOfComb++;
									        ntmpRally++;
				        				}
				        			}		        
								}
								handleSpecialCharaterPoints(nSweptCount);
							
								break;
							}
						}
									//Squirrial set
									for(sx=j; sx < k;sx++){
										if((pCellData[sx][i].idx == (16) ||
											      pCellData[sx][i].idx == (17))){
												if(bCombSpl)continue;
												bCombSpl=true;
												bPlaySqrlSound=true;
												bSqurrielAnimation = true;
												pCellData[sx][i].idx = -1;
												fSqurAnmIdx = 0;
												fSqrlX = i * 40;
												fSqrlY = sx * 40 + 80;
												nLevSqrl++;
												nPointColor = 12;
												fPointX = fSqrlX;
												fPointY = fSqrlY;
												nLimit = (int) (fPointY - POINT_Y_LIMIT);
												// Mode 1 records that this sweep runs down a column.
												nSqrlMoveMode = 1;
												SqrlFrameTicCount = System.currentTimeMillis();
												frtBurstTicCount = SqrlFrameTicCount;
												SqrlAnmTicCount = SqrlFrameTicCount;
												// Here nTargId is a row index, the row above the
												// squirrel, wrapping from 0 to 7.
												if(sx == 0)nTargId = (8 - 1);
												else nTargId = sx - 1;
												nSweptCount = 0;
												// Sweeps all eight rows of column i, leaving sx at 8
												// for the break that follows.
												for(sx=0; sx < 8;sx++){
													
													if(pCellData[sx][i].idx == (30) ||
												      	pCellData[sx][i].idx == (31) ||
												      	pCellData[sx][i].idx == (32) ||
												      	pCellData[sx][i].idx == (33)) nLevMonk++;
									      			if(pCellData[sx][i].idx == (16) ||
												      	pCellData[sx][i].idx == (17)) nLevSqrl++;
									      			
									      			if(pCellData[sx][i].idx == (15)) nLevRock++;
									      			
									      			if(pCellData[sx][i].TimeOut == true) nLevWorm++;
													pCellData[sx][i].fFrtBurstIdx = 0;
													pCellData[sx][i].bFrtBurst = false;
													pCellData[sx][i].bExtraAnm = true;
													pCellData[sx][i].bHints = false;
									      			pCellData[sx][i].bSplHints = false; 
							      					pCellData[sx][i].TimeOut = false;
							      					pCellData[sx][i].bRotate = false;
											    	nSweptCount++;
											    	nNoOfComb++;
											    	ntmpRally++;
													
												}
												handleSpecialCharaterPoints(nSweptCount);	
								
									break;
								}
							}
									
							
				      count = 0;
				      boolean bEnableSmoke = true;
				      for(sx=j; sx < k;sx++){
				    	  if(bCombSpl == false){
				    		  // For rows 1 to 3 in column 2, the text is placed at x=100 and
				    		  // y=3*40/2+40+80=180.
				    		  fPointX = i * 40 + 20;
	
						      fPointY = (k - j) * 40 / 2 + (j * 40 + 80);
						      nLimit = (int) (fPointY - POINT_Y_LIMIT);
						      nPointColor = runIdx;
				    	  	}
				    	  if(pCellData[sx][i].bExtraAnm == false){
				    		  if(pCellData[sx][i].idx == (15)) nLevRock++;
									
									if(pCellData[sx][i].TimeOut == true){
										if(bEnableSmoke ==true){
											enableSmokeBlast(sx, i);
											pCellData[sx][i].bBlastSmoke = false;
											bEnableSmoke = false;
										}
										nLevWorm++;
									}
									
									pCellData[sx][i].idx = -1;
									count++;
									
									
							    	nNoOfComb++;
						        	ntmpRally++;
								
						            				
							}
								pCellData[sx][i].TimeOut = false;
								pCellData[sx][i].bHints = false; 
								pCellData[sx][i].bSplHints = false; 
			      				pCellData[sx][i].bRotate = false;
								
							
				        }
				      if(count > 0){
				    	//Multiple collections for same type will cause to increase score
				    	  if(nGameMode ==Fr2Constants.MODE_GAME_TATTACK){
				    	//Frt Pack Score
									tmpRally = count - (nLevWorm - nPrevLevWormCount);
									int tempWormCount = nLevWorm - nPrevLevWormCount;
									int MultiplyNo = 1;
									if(tmpRally >= 4) {
										MultiplyNo = tmpRally - 3;
										MultiplyNo=2 * MultiplyNo;
										
									}
									score = (tmpRally * MultiplyNo) + score;
									score = score + (3 * tempWormCount); 
				    	  }else{
				    		  handleFruitPoints(count);
				    	  }
				    	  
						if(count>3){
							bCheckJemRotation =true;
							
				    	}

			        }
				      PrevScore = score - PrevScore;			        
				        pTextScore = "" + PrevScore;
				        int nwid = pTextScore.length();
						fPointX -= (nwid/2);
						setTextDisplayArea(nwid);
						
						

						
				        if(Game.bMonkeyAnimation == true || Game.bSqurrielAnimation == true){
							resetPosition();
						}else{
							setFallingPattern();
				      		UpdateBoardData();
						}
				        
				        return true;
		      }else if(runIdx == cellIdx && k == (8)-1 && k >=  j + 2){
		    	  //Last game field comb validation
		    	  
		    	  		                   			
		    	  boolean bCombSpl = false;
		    	  int PrevScore = score;
		    		  for(sx=j; sx <= k;sx++){
								if(pCellData[sx][i].idx == (30) ||
							      			pCellData[sx][i].idx == (31) ||
							      			pCellData[sx][i].idx == (32) ||
							      			pCellData[sx][i].idx == (33)){
									if(bCombSpl)continue;
									bCombSpl = true;
									
										Game.bMonkeyAnimation = true;
										Game.bPlayMonkeySound = true;
									
									pCellData[sx][i].idx = -1;
									pCellData[sx][i].nMonkFrameMode = 0;
									fMonkAnmIdx = 0;
									fMonkX = i * 40;
									fMonkY = sx * 40 + 80;
									nLevMonk++;
									nPointColor = 11;
									fPointX = fMonkX;
									fPointY = fMonkY;
									nLimit = (int) (fPointY - POINT_Y_LIMIT);
									MonkeyAnmTicCount = System.currentTimeMillis();
									MonkeyFrameTicCount = System.currentTimeMillis();
									nSweptCount = 0;
							for(sy=sx-1; sy <= sx+1;sy++){
								for(col=i-1; col <= i+1;col++){
			        				if(col >= 0&& col <= 7 && sy >= 0 && sy <= 7){
			        					if(pCellData[sy][col].idx == (30) ||
									      	pCellData[sy][col].idx == (31) ||
									      	pCellData[sy][col].idx == (32) ||
									      	pCellData[sy][col].idx == (33)) nLevMonk++;
						      			if(pCellData[sy][col].idx == (16) ||
									      	pCellData[sy][col].idx == (17)) nLevSqrl++;
						      			
						      			if(pCellData[sy][col].idx == (15)) nLevRock++;
						      			
						      			if(pCellData[sy][col].TimeOut == true) nLevWorm++;
						      			
						      			pCellData[sy][col].bHints = false;
						      			pCellData[sy][col].bSplHints = false;
					      				pCellData[sy][col].TimeOut = false;
					      				pCellData[sy][col].bExtraAnm = true;
					      				pCellData[sy][col].bRotate = false;
					      			    pCellData[sy][col].PosX = col * 40;
					      			    pCellData[sy][col].PosY = sy * 40 + 80;
					      			    pCellData[sy][col].AnmPosX = col * 40;
					      			    pCellData[sy][col].AnmPosY = sy * 40 + 80;
					      			    pCellData[sy][col].TargetX = fMonkX + 20;
					      			    pCellData[sy][col].TargetY = fMonkY - 20;
					    				
					    				//Distance calculation
					    				x1 = pCellData[sy][col].TargetX;
					    				y1 = pCellData[sy][col].TargetY;
					    				x2 = pCellData[sy][col].AnmPosX; 
					    				y2 = pCellData[sy][col].AnmPosY;
					    				 
										x1 = (x2 - x1) * (x2 - x1);
										x2 = y2 - y1;
										y1 = y2 - y1;
										x2 = x2 * y1;
										x1 = x1 + x2;
										x1 = FloatMath.sqrt(x1);
										pCellData[sy][col].fDist = x1;
										nSweptCount++;
									    	nNoOfComb++;
									        ntmpRally++;
			        				}
			        			}		        
							}
							// The count passed here is 4, 6 or 9, depending on how much of the
							// block lies on the board.
							handleSpecialCharaterPoints(nSweptCount);
							break;
						}
					}              		                   			
		    	  
	        	   //Squirrial set
					for(sx=j; sx <= k;sx++){
						if((pCellData[sx][i].idx == (16) ||
							      pCellData[sx][i].idx == (17))){
								if(bCombSpl)continue;
								bCombSpl=true;
								bPlaySqrlSound=true;
								bSqurrielAnimation = true;
								pCellData[sx][i].idx = -1;
								fSqurAnmIdx = 0;
								fSqrlX = i * 40;
								fSqrlY = sx * 40 + 80;
								nLevSqrl++;
								nPointColor = 12;
								fPointX = fSqrlX;
								fPointY = fSqrlY;
								nLimit = (int) (fPointY - POINT_Y_LIMIT);
								nSqrlMoveMode = 1;
								SqrlFrameTicCount = System.currentTimeMillis();
								frtBurstTicCount = SqrlFrameTicCount;
								SqrlAnmTicCount = SqrlFrameTicCount;
								if(sx == 0)nTargId = (8 - 1);
								else nTargId = sx - 1;
								nSweptCount = 0;
								for(sx=0; sx < 8;sx++){
									
									if(pCellData[sx][i].idx == (30) ||
								      	pCellData[sx][i].idx == (31) ||
								      	pCellData[sx][i].idx == (32) ||
								      	pCellData[sx][i].idx == (33)) nLevMonk++;
					      			if(pCellData[sx][i].idx == (16) ||
								      	pCellData[sx][i].idx == (17)) nLevSqrl++;
					      			
					      			if(pCellData[sx][i].idx == (15)) nLevRock++;
					      			
					      			if(pCellData[sx][i].TimeOut == true) nLevWorm++;
									pCellData[sx][i].fFrtBurstIdx = 0;
									pCellData[sx][i].bFrtBurst = false;
									pCellData[sx][i].bExtraAnm = true;
					      			pCellData[sx][i].bHints = false;
									pCellData[sx][i].bSplHints = false; 
			      					pCellData[sx][i].TimeOut = false;
			      					pCellData[sx][i].bRotate = false;
									 
									nSweptCount++;
								    	nNoOfComb++;
								    	ntmpRally++;
									
								}
								handleSpecialCharaterPoints(nSweptCount);
							
			
					break;
				}
			}
					
		    	  count = 0;
		    	  boolean bEnableSmoke = true;
		    	  for(sx=j; sx <= k;sx++){
		    		  if(bCombSpl == false){
		    			  fPointX = i * 40 + 20;

						   // For rows 5 to 7, y is 3*40/2+5*40+80=340.
						   fPointY = (k+1 - j) * 40 / 2 + (j * 40 + 80);
						   nLimit = (int) (fPointY - POINT_Y_LIMIT);
						   nPointColor = runIdx;
		    		  	}

		    		  if(pCellData[sx][i].bExtraAnm == false){
		    			  if(pCellData[sx][i].idx == (15)) nLevRock++;
								
								if(pCellData[sx][i].TimeOut == true){
									if(bEnableSmoke ==true){
										enableSmokeBlast(sx, i);
										pCellData[sx][i].bBlastSmoke = false;
										bEnableSmoke = false;
									}
									nLevWorm++;
								}
								
								pCellData[sx][i].idx = -1;
								count++;
								
								
						    	nNoOfComb++;
					        	ntmpRally++;
							
					            				
						}
		    		  pCellData[sx][i].TimeOut = false;
		    		  pCellData[sx][i].bHints = false;
		    		  pCellData[sx][i].bSplHints = false;
		    		  pCellData[sx][i].bRotate = false; 
			   			
		    	  }
		    	  if(count > 0){
		    		//Multiple collections for same type will cause to increase score
		    		  if(nGameMode ==Fr2Constants.MODE_GAME_TATTACK){
		    		  //Frt Pack Score
								tmpRally = count - (nLevWorm - nPrevLevWormCount);
								int tempWormCount = nLevWorm - nPrevLevWormCount;
								int MultiplyNo = 1;
								if(tmpRally >= 4) {
									MultiplyNo = tmpRally - 3;
									MultiplyNo=2 * MultiplyNo;
									
								}
								score = (tmpRally * MultiplyNo) + score;
								score = score + (3 * tempWormCount); 
		    		  }else{
		    			  handleFruitPoints(count);
		    		  }
		    			
						
							
						if(count>3){
							bCheckJemRotation =true;
							
				    	}

					}
		    	  PrevScore = score - PrevScore;			        
				        pTextScore = "" + PrevScore;
				        int nwid = pTextScore.length();
						fPointX -= (nwid/2);
						setTextDisplayArea(nwid);
						
						
				        if(Game.bMonkeyAnimation == true || Game.bSqurrielAnimation == true){
							resetPosition();
						}else{
							setFallingPattern();
				      		UpdateBoardData();
						}
				        
				        // As in the row pass, only this one match is handled before returning.
				        return true;	
		    	  
	            	  }else if(runIdx != cellIdx || (runIdx == 15 && cellIdx == 15)) {
							// Same stop rule as in the row pass: a short mismatch or two rocks end
							// this start row.
							break;
						}
		    	  			
			}
		}
	}
		// Reached only when no row or column holds a run of three or more, and in that case the
		// board is unchanged.
		return false;	 
	 }
}
