/*
 * Searches an 8×8 grid of jem ids for a swap of two adjacent cells that would make a line of three
 * or more. It also sets drop targets for falling jems and rotation flags for jems. The hint
 * searches use pCellData and the next-move search uses pBoardData. For each cell, row by row, and
 * each of its four neighbours, the search reloads the shared scratch grid TexIndex, writes a trial
 * move into it, and asks checkRowCol or checkSplRowCol whether the neighbour's row or column now
 * holds a run. The first hit wins: it sets hint flags and timestamps, nArrowDir or the nNextMove
 * coordinates, then returns true. Every routine writes TexIndex and the static fields, so each
 * call overwrites what the previous one left there.
 */
package com.ralrozo.an.jewelmagic;

// Move search on the board for hints and special hints, cell index copies,
// falling pattern setup and jem rotation.
// Jem ids 30/31: horizontal 3/4 cut, 32/33: 2 rows 3/4 cut, 16/17: vertical 3/4 cut special signs.
public class Game {

	/**
	 * Both are set to StartFrame when a hint search marks cells; nothing in this class reads them
	 * back.
	 */
	public static long TicCountHint = 0,HintTimeOut = 0;;
	/**
	 * Frame count used to stamp hints and to measure the 11-frame rotation cooldown in
	 * enableJemRotation.
	 */
	public static long StartFrame = 0;
	/**
	 * When false, or while bPaused is true, isAnyMoreMoves still reports a move but marks no cells
	 * and leaves the hint timestamps unchanged.
	 */
	public static boolean bsetHints = false;

	/**
	 * Play grid indexed [row][col]; copyIndex feeds its idx values into TexIndex, and the hint
	 * searches read its TimeOut flags and write its hint flags.
	 */
	static CellData pCellData[][];
	/**
	 * Second grid with the same [row][col] layout, read by isAnyMoreBoardMoves and flagged by
	 * enableJemRotation.
	 */
	static CellData pBoardData[][];

	/**
	 * Left x of a text span, kept in range by setTextDisplayArea.
	 */
	public static float fPointX = 0;

	/**
	 * While true, enableJemRotation returns at once and flags no cell.
	 */
	public static boolean bJemRotation	= false;

	/**
	 * bCheckJemRotation gates the rotation call in isAnyMoreBoardMoves; enableJemRotation clears
	 * it, and nothing in this class sets it back to true.
	 */
	public static boolean bCheckJemRotation	= true, bPaused = false;
	/**
	 * nArrowDir gives the swap direction from the special-hint origin: 0 left, 1 up, 2 right, 3
	 * down. Methods here declare local i and j that shadow these fields.
	 */
	public static int i = 0, j = 0, nArrowDir = 0;

	/**
	 * Scratch grid [row][col] that every search shares; after a call it holds the last trial move,
	 * not the board.
	 */
	public static int[][] TexIndex= new int[8][8];

	/**
	 * Set by isAnyMoreBoardMoves: Row1/Col1 is the cell to move and Row2/Col2 is the neighbour it
	 * swaps with; all four are -1 when no move exists.
	 */
	public static int nNextMoveRow1 = -1;
	public static int nNextMoveCol1 = -1;
	public static int nNextMoveRow2 = -1;
	public static int nNextMoveCol2 = -1;	
	
	/**
	 * Keeps a span of width wid between x 10 and 310, e.g. fPointX 290 with wid 50 becomes 260.
	 * The right-edge check runs second, so it takes effect when wid exceeds 300.
	 */
	static void setTextDisplayArea(int wid)
	{
		if(fPointX<10) fPointX = 10;

		if(fPointX+wid>310) fPointX = 310-wid;
	}

	//////////////////////////////////////////////////////////////////////
	/// check if a swap can make a line with a special jem
	static boolean isAnyMoreSplMoves()
	{
		int Temp_i = 0, Temp_j = 0;
		Temp_i = 0;
		Temp_j = 0;
		// Every flag is cleared first, so at most one cell is flagged when the method returns.
		for(Temp_i = 0; Temp_i<8; Temp_i++)
			for(Temp_j = 0; Temp_j<8; Temp_j++)
				pCellData[Temp_i][Temp_j].bSplHints = false;
		
		for(Temp_i = 0; Temp_i<8; Temp_i++)
		{
			for(Temp_j = 0; Temp_j<8; Temp_j++)
			{
				// Each direction starts from a fresh copy because the previous trial left -1 and
				// originIdx in TexIndex.
				copyIndex();
				// Read from pCellData, so it is the real id of the origin whatever the scratch
				// grid holds.
				int originIdx = pCellData[Temp_i][Temp_j].idx;
				int neighbourIdx = 0;
				//check left side
				if(Temp_j-1>=0 && Temp_j-1<8)
				{
					neighbourIdx = pCellData[Temp_i][Temp_j-1].idx;
					
					// Neither cell may hold 15 or a special id (16, 17, 30–33), and neither may be
					// timed out. The special jem therefore has to be already in the line, not one
					// of the two cells being swapped.
					if(neighbourIdx != 15 && neighbourIdx !=30 && 
							neighbourIdx != 31 && neighbourIdx !=16 && 
							neighbourIdx != 17 && neighbourIdx != 32 && 
							neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && 
							originIdx != 31 && originIdx !=16 && 
							originIdx != 17 && originIdx != 32 && 
							originIdx !=33 && !pCellData[Temp_i][Temp_j].TimeOut && 
							!pCellData[Temp_i][Temp_j-1].TimeOut
							)
					{
						// Trial move: the origin becomes -1 and the neighbour takes originIdx.
						// neighbourIdx is not written into the origin, so the origin counts as a gap
						// during the check.
						TexIndex[Temp_i][Temp_j]	= -1;
						TexIndex[Temp_i][Temp_j-1]	= originIdx;
						// Only the neighbour's row and column are scanned, because that is where
						// originIdx landed; the origin's own lines are not checked.
						if(checkSplRowCol(Temp_i,Temp_j-1))
						{
							// 0 means the origin moves left; the other branches use 2 for right, 1
							// for up and 3 for down.
							nArrowDir				=	0;
							pCellData[Temp_i][Temp_j].bSplHints = true;
							TicCountHint							=	StartFrame;
							HintTimeOut								=	StartFrame;
							resetPosition();
							return true;
						}
					}
				}

				copyIndex();
				//check right side
				if(Temp_j+1>=0 && Temp_j+1<8)
				{
					neighbourIdx = pCellData[Temp_i][Temp_j+1].idx;
					if( neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && 
							neighbourIdx !=16 && neighbourIdx != 17 && 
							neighbourIdx != 32 && neighbourIdx !=33 && 
							originIdx != 15 && originIdx !=30 && originIdx != 31 && 
							originIdx !=16 && originIdx != 17 && 
							originIdx != 32 && originIdx !=33 && 
							!pCellData[Temp_i][Temp_j ].TimeOut && 
							!pCellData[Temp_i][Temp_j+1].TimeOut
							)
					{
						TexIndex[Temp_i][Temp_j]	= -1;
						TexIndex[Temp_i][Temp_j+1]	= originIdx;
						
						// The bounds test after the call repeats the enclosing if, so the result
						// rests on checkSplRowCol alone.
						if(checkSplRowCol(Temp_i,Temp_j+1) && 
								Temp_j+1>=0 && Temp_j+1<8)
						{
							nArrowDir				=	2;
							pCellData[Temp_i][Temp_j].bSplHints = true;
							TicCountHint							=	StartFrame;
							HintTimeOut								=	StartFrame;
							resetPosition();
							return true;
						}
					}


					}
				copyIndex();
					//check top side
					if(Temp_i-1>=0 && Temp_i-1<8)
					{
						neighbourIdx = pCellData[Temp_i-1][Temp_j].idx;
						if(neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && neighbourIdx !=16 && neighbourIdx != 17 && neighbourIdx != 32 && neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && originIdx != 31 && originIdx !=16 && originIdx != 17 && originIdx != 32 && originIdx !=33 && !pCellData[Temp_i][Temp_j ].TimeOut && !pCellData[Temp_i-1 ][Temp_j].TimeOut)
						{
							TexIndex[Temp_i][Temp_j]	= -1;
							TexIndex[Temp_i-1][Temp_j]	= originIdx;
							// Up: the origin's id goes one row higher, and that row and the column
							// are checked.
							if(checkSplRowCol(Temp_i-1,Temp_j) && Temp_i-1>=0 && Temp_i-1<8)
							{
								nArrowDir				=	1;
								pCellData[Temp_i][Temp_j].bSplHints = true;
								TicCountHint							=	StartFrame;
								HintTimeOut								=	StartFrame;
								resetPosition();
								return true;
							}
						}
					}
					
					///check bottom

					copyIndex();
						if(Temp_i+1>=0 && Temp_i+1<8)
						{
							neighbourIdx = pCellData[Temp_i+1][Temp_j].idx;
							if(neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && neighbourIdx !=16 && neighbourIdx != 17 && neighbourIdx != 32 && neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && originIdx != 31 && originIdx !=16 && originIdx != 17 && originIdx != 32 && originIdx !=33 && !pCellData[Temp_i ][Temp_j].TimeOut && !pCellData[Temp_i+1 ][Temp_j].TimeOut )
							{
								TexIndex[Temp_i][Temp_j] = -1;
								TexIndex[Temp_i+1][Temp_j] = originIdx;
								// Down: the origin's id goes one row lower; this is the last
								// direction tried for this cell.
								if(checkSplRowCol(Temp_i+1,Temp_j) && Temp_i+1>=0 && Temp_i+1<8)
								{
									nArrowDir				=	3;
									pCellData[Temp_i][Temp_j].bSplHints = true;
									TicCountHint							=	StartFrame;
									HintTimeOut								=	StartFrame;
									resetPosition();
									return true;
								}
							}
						}
						
		
			}
		}
		// False means no swap of two ordinary jems completes a line that holds a special; every
		// bSplHints flag stays false.
		return false;
	}
	
	///////////////////////////////////////////////////////////////////////
	/// this function will check if there is any more moves
	/// that we can offer on the hints
	static boolean isAnyMoreMoves()
	{
		int Temp_i = 0, Temp_j = 0;
		Temp_i = 0;
		Temp_j = 0;
		// Clears every flag, so afterwards at most the one pair found by this call is marked.
		for(Temp_i = 0; Temp_i<8; Temp_i++)
			for(Temp_j = 0; Temp_j<8; Temp_j++)
				pCellData[Temp_i][Temp_j].bHints = false;
		
		for(Temp_i = 0; Temp_i<8; Temp_i++)
		{
			for(Temp_j = 0; Temp_j<8; Temp_j++)
			{
				copyIndex();
				int originIdx = pCellData[Temp_i][Temp_j].idx;
				int neighbourIdx = 0;
				//check left side
				if(Temp_j-1>=0 && Temp_j-1<8)
				{
					neighbourIdx = pCellData[Temp_i][Temp_j-1].idx;
					
					if(neighbourIdx != 15 && neighbourIdx !=30 && 
							neighbourIdx != 31 && neighbourIdx !=16 && 
							neighbourIdx != 17 && neighbourIdx != 32 && 
							neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && 
							originIdx != 31 && originIdx !=16 && 
							originIdx != 17 && originIdx != 32 && 
							originIdx !=33 && !pCellData[Temp_i][Temp_j].TimeOut && 
							!pCellData[Temp_i][Temp_j-1].TimeOut
							)
					{
						TexIndex[Temp_i][Temp_j]	= -1;
						TexIndex[Temp_i][Temp_j-1]	= originIdx;
						// Any run in the neighbour's row or column counts, with specials matching
						// any id, so a plain swap next to a special also counts.
						if(checkRowCol(Temp_i,Temp_j-1))
						{
							// The move is reported either way; only the marking of both swapped
							// cells and the timestamps depend on bsetHints and bPaused.
							if(bsetHints && !bPaused){
							pCellData[Temp_i][Temp_j].bHints = true;
							pCellData[Temp_i][Temp_j-1].bHints = true;
							TicCountHint							=	StartFrame;
							HintTimeOut								=	StartFrame;
							}
							resetPosition();
							return true;
						}
					}
				}

				copyIndex();
				//check right side
				if(Temp_j+1>=0 && Temp_j+1<8)
				{
					neighbourIdx = pCellData[Temp_i][Temp_j+1].idx;
					if( neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && 
							neighbourIdx !=16 && neighbourIdx != 17 && 
							neighbourIdx != 32 && neighbourIdx !=33 && 
							originIdx != 15 && originIdx !=30 && originIdx != 31 && 
							originIdx !=16 && originIdx != 17 && 
							originIdx != 32 && originIdx !=33 && 
							!pCellData[Temp_i][Temp_j ].TimeOut && 
							!pCellData[Temp_i][Temp_j+1].TimeOut
							)
					{
						TexIndex[Temp_i][Temp_j]	= -1;
						TexIndex[Temp_i][Temp_j+1]	= originIdx;
						
						if(checkRowCol(Temp_i,Temp_j+1) && 
								Temp_j+1>=0 && Temp_j+1<8)
						{
							if(bsetHints && !bPaused){
							pCellData[Temp_i][Temp_j].bHints = true;
							pCellData[Temp_i][Temp_j+1].bHints = true;
							TicCountHint							=	StartFrame;
							HintTimeOut								=	StartFrame;
							}
							resetPosition();
							return true;
						}
					}


					}
				copyIndex();
					//check top side
					if(Temp_i-1>=0 && Temp_i-1<8)
					{
						neighbourIdx = pCellData[Temp_i-1][Temp_j].idx;
						if(neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && neighbourIdx !=16 && neighbourIdx != 17 && neighbourIdx != 32 && neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && originIdx != 31 && originIdx !=16 && originIdx != 17 && originIdx != 32 && originIdx !=33 && !pCellData[Temp_i][Temp_j ].TimeOut && !pCellData[Temp_i-1 ][Temp_j].TimeOut)
						{
							TexIndex[Temp_i][Temp_j]	= -1;
							TexIndex[Temp_i-1][Temp_j]	= originIdx;
							// Same trial as the other directions with the neighbour one row up;
							// both cells are marked, unlike isAnyMoreSplMoves, which marks only
							// the origin.
							if(checkRowCol(Temp_i-1,Temp_j) && Temp_i-1>=0 && Temp_i-1<8)
							{
								if(bsetHints && !bPaused){
								pCellData[Temp_i][Temp_j].bHints = true;
								pCellData[Temp_i-1][Temp_j].bHints = true;
								TicCountHint							=	StartFrame;
								HintTimeOut								=	StartFrame;
								}
								resetPosition();
								return true;
							}
						}
					}
					
					///check bottom

					copyIndex();
						if(Temp_i+1>=0 && Temp_i+1<8)
						{
							neighbourIdx = pCellData[Temp_i+1][Temp_j].idx;
							if(neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && neighbourIdx !=16 && neighbourIdx != 17 && neighbourIdx != 32 && neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && originIdx != 31 && originIdx !=16 && originIdx != 17 && originIdx != 32 && originIdx !=33 && !pCellData[Temp_i ][Temp_j].TimeOut && !pCellData[Temp_i+1 ][Temp_j].TimeOut )
							{
								TexIndex[Temp_i][Temp_j] = -1;
								TexIndex[Temp_i+1][Temp_j] = originIdx;
								if(checkRowCol(Temp_i+1,Temp_j) && Temp_i+1>=0 && Temp_i+1<8)
								{
									if(bsetHints && !bPaused){
									pCellData[Temp_i][Temp_j].bHints = true;
									pCellData[Temp_i+1][Temp_j].bHints = true;
									TicCountHint							=	StartFrame;
									HintTimeOut								=	StartFrame;
									}
									resetPosition();
									return true;
								}
							}
						}
						
		
			}
		}
		// Reached only when no cell's in-bounds neighbours gave a run; no hint flags are set.
		return false;
	}
	
	static boolean isAnyMoreBoardMoves()
	{
		// Reset first, so a false result leaves no coordinates from an earlier call.
		nNextMoveRow1 = -1;
		nNextMoveCol1 = -1;
		nNextMoveRow2 = -1;
		nNextMoveCol2 = -1;		
		int Temp_i = 0, Temp_j = 0;
		for(Temp_i = 0; Temp_i<8; Temp_i++)
		{
			for(Temp_j = 0; Temp_j<8; Temp_j++)
			{
				// Same trial scheme as isAnyMoreMoves but on pBoardData; no hint flags or
				// timestamps change here.
				copyBoardIndex();
				int originIdx = pBoardData[Temp_i][Temp_j].idx;
				int neighbourIdx = 0;
				//check left side
				if(Temp_j-1>=0 && Temp_j-1<8)
				{
					neighbourIdx = pBoardData[Temp_i][Temp_j-1].idx;
					
					if(neighbourIdx != 15 && neighbourIdx !=30 && 
							neighbourIdx != 31 && neighbourIdx !=16 && 
							neighbourIdx != 17 && neighbourIdx != 32 && 
							neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && 
							originIdx != 31 && originIdx !=16 && 
							originIdx != 17 && originIdx != 32 && 
							originIdx !=33 && !pBoardData[Temp_i][Temp_j].TimeOut && 
							!pBoardData[Temp_i][Temp_j-1].TimeOut
							)
					{
						TexIndex[Temp_i][Temp_j]	= -1;
						TexIndex[Temp_i][Temp_j-1]	= originIdx;
						if(checkRowCol(Temp_i,Temp_j-1))
						{
							// The origin goes in Row1/Col1 and the neighbour in Row2/Col2; in this
							// branch the neighbour is one column to the left.
							nNextMoveRow1 = Temp_i;
							nNextMoveCol1 = Temp_j;
							nNextMoveRow2 = Temp_i;
							nNextMoveCol2 = Temp_j-1;
							// Only ids 0 to 15 can start rotation, and only while
							// bCheckJemRotation is true. Since enableJemRotation clears that flag,
							// later calls skip this step.
							if(pBoardData[Temp_i][Temp_j].idx >= 0 &&  pBoardData[Temp_i][Temp_j].idx < 16 && Game.bCheckJemRotation)
							enableJemRotation(pBoardData[Temp_i][Temp_j].idx);
							return true;
						}
					}
				}

				copyBoardIndex();
				//check right side
				if(Temp_j+1>=0 && Temp_j+1<8)
				{
					neighbourIdx = pBoardData[Temp_i][Temp_j+1].idx;
					if( neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && 
							neighbourIdx !=16 && neighbourIdx != 17 && 
							neighbourIdx != 32 && neighbourIdx !=33 && 
							originIdx != 15 && originIdx !=30 && originIdx != 31 && 
							originIdx !=16 && originIdx != 17 && 
							originIdx != 32 && originIdx !=33 && 
							!pBoardData[Temp_i][Temp_j ].TimeOut && 
							!pBoardData[Temp_i][Temp_j+1].TimeOut
							)
					{
						TexIndex[Temp_i][Temp_j]	= -1;
						TexIndex[Temp_i][Temp_j+1]	= originIdx;
						if(checkRowCol(Temp_i,Temp_j+1) && 
								Temp_j+1>=0 && Temp_j+1<8)
						{
							nNextMoveRow1 = Temp_i;
							nNextMoveCol1 = Temp_j;
							nNextMoveRow2 = Temp_i;
							nNextMoveCol2 = Temp_j+1;
							if(pBoardData[Temp_i][Temp_j].idx >= 0 &&  pBoardData[Temp_i][Temp_j].idx < 16 && Game.bCheckJemRotation)
							enableJemRotation(pBoardData[Temp_i][Temp_j].idx);
							return true;
						}
					}
					}
				copyBoardIndex();
					//check top side
					if(Temp_i-1>=0 && Temp_i-1<8)
					{
						neighbourIdx = pBoardData[Temp_i-1][Temp_j].idx;
						if(neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && neighbourIdx !=16 && neighbourIdx != 17 && neighbourIdx != 32 && neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && originIdx != 31 && originIdx !=16 && originIdx != 17 && originIdx != 32 && originIdx !=33 && !pBoardData[Temp_i][Temp_j ].TimeOut && !pBoardData[Temp_i-1 ][Temp_j].TimeOut)
						{
							TexIndex[Temp_i][Temp_j]	= -1;
							TexIndex[Temp_i-1][Temp_j]	= originIdx;
							if(checkRowCol(Temp_i-1,Temp_j) && Temp_i-1>=0 && Temp_i-1<8)
							{
								nNextMoveRow1 = Temp_i;
								nNextMoveCol1 = Temp_j;
								nNextMoveRow2 = Temp_i-1;
								nNextMoveCol2 = Temp_j;
								if(pBoardData[Temp_i][Temp_j].idx >= 0 &&  pBoardData[Temp_i][Temp_j].idx < 16 && Game.bCheckJemRotation)
								enableJemRotation(pBoardData[Temp_i][Temp_j].idx);
								return true;
							}
						}
					}
					
					///check bottom

					copyBoardIndex();
						if(Temp_i+1>=0 && Temp_i+1<8)
						{
							neighbourIdx = pBoardData[Temp_i+1][Temp_j].idx;
							if(neighbourIdx != 15 && neighbourIdx !=30 && neighbourIdx != 31 && neighbourIdx !=16 && neighbourIdx != 17 && neighbourIdx != 32 && neighbourIdx !=33 && originIdx != 15 && originIdx !=30 && originIdx != 31 && originIdx !=16 && originIdx != 17 && originIdx != 32 && originIdx !=33 && !pBoardData[Temp_i ][Temp_j].TimeOut && !pBoardData[Temp_i+1 ][Temp_j].TimeOut )
							{
								TexIndex[Temp_i][Temp_j] = -1;
								TexIndex[Temp_i+1][Temp_j] = originIdx;
								if(checkRowCol(Temp_i+1,Temp_j) && Temp_i+1>=0 && Temp_i+1<8)
								{
									nNextMoveRow1 = Temp_i;
									nNextMoveCol1 = Temp_j;
									nNextMoveRow2 = Temp_i+1;
									nNextMoveCol2 = Temp_j;
									if(pBoardData[Temp_i][Temp_j].idx >= 0 &&  pBoardData[Temp_i][Temp_j].idx < 16 && Game.bCheckJemRotation)
									enableJemRotation(pBoardData[Temp_i][Temp_j].idx);
									return true;
								}
							}
						}
						
		
			}
		}
		// False with all four coordinates at -1.
		return false;
	}
	
	
	///////////////////////////////////////////////////////////////////////
	/// checks the given row and column for a line that includes a special jem
	static boolean checkSplRowCol(int nRow, int nCol)
	{
		int firstNonZeroValue = -1;
		int i = 0;
		// Same scan as checkRowCol, but a run counts only if a special id took part in it;
		// bSplChar is reset for each start cell i.
		for(i = 0; i < 6; i++){
			boolean bSplChar = false;
			// An nRow outside 0..7 skips the row pass; the column pass does the same for nCol.
			if(nRow <0 || nRow >7) break;
			int runIdx = TexIndex[nRow][i];

			// check each row or Col to find the 3/4 pairs
			if(runIdx < 0)
				continue;
			if(runIdx >= 0 && firstNonZeroValue == -1){
				firstNonZeroValue = i;
				}
				int j = 0;
			for(j = i+1; j < 8; j++)
			{	
				int cellIdx = TexIndex[nRow][j];
				 // A special cell takes the run's id, so it extends any run, and bSplChar records
				 // that one was seen.
				 if(cellIdx == 30 || cellIdx == 31 ||cellIdx == 33 || cellIdx == 32|| cellIdx == 16 || cellIdx == 17)
				{
				 cellIdx = runIdx;
				 bSplChar = true;
				}
				 // A special start cell takes the id of the cell compared with it. For the row
				 // 30,2,2,7: runIdx becomes 2 at j=1, stays equal at j=2, and the mismatch at j=3
				 // gives j > i+2, so the result is true.
				 if(runIdx == 30 || runIdx == 31 ||runIdx == 33 || runIdx == 32|| runIdx == 16 || runIdx  == 17)
				{
					runIdx = cellIdx;
					bSplChar = true;
				}		
				
				// A mismatch at j closes cells i..j-1; j > i+2 means at least three of them.
				if(runIdx != cellIdx && j > i+2 && bSplChar)
				{
					return true;
				}
				// A run that still matches at j = 7 spans cells i..7, which is at least three
				// cells since i is at most 5.
				if(runIdx == cellIdx && j == 7 && j >= i+2 && bSplChar)
				{
					return true;
				}

				// Two equal 15s end the scan, so 15 never forms a run, even through a special.
				if(runIdx == cellIdx){
					if(runIdx == 15 && cellIdx ==15)
						break;
					continue;
				}else
					break;

			}
		}
		
		firstNonZeroValue = -1;
		 i = 0;
		// Column pass over TexIndex[i][nCol] with the same rules.
		for(i = 0; i < 6; i++){
			boolean bSplChar = false;
			if(nCol <0 || nCol >7) break;
			int runIdx = TexIndex[i][nCol];

			// check each row or Col to find the 3/4 pairs
			if(runIdx < 0)
				continue;
			if(runIdx >= 0 && firstNonZeroValue == -1){
				firstNonZeroValue = i;
				}
				int j = 0;
			for(j = i+1; j < 8; j++)
			{	
				int cellIdx = TexIndex[j][nCol];
				 if(cellIdx == 30 || cellIdx == 31 ||cellIdx == 33 || cellIdx == 32|| cellIdx == 16 || cellIdx == 17)
				{
				 cellIdx = runIdx;
				 bSplChar = true;
				}
				 if(runIdx == 30 || runIdx == 31 ||runIdx == 33 || runIdx == 32|| runIdx == 16 || runIdx  == 17)
				{
					runIdx = cellIdx;
					bSplChar = true;
				}		
				
				if(runIdx != cellIdx && j > i+2 && bSplChar)
				{
					return true;
				}
				if(runIdx == cellIdx && j == 7 && j >= i+2 && bSplChar)
				{
					return true;
				}

				if(runIdx == cellIdx){
					if(runIdx == 15 && cellIdx ==15)
						break;
					continue;
				}else
					break;

			}
		}

		return false;
	}
	
	/**
	 * Reads only TexIndex, so the caller must load it and apply the trial move first; true on the
	 * first run of three or more in row nRow or column nCol.
	 */
	static boolean checkRowCol(int nRow, int nCol)
	{
		int firstNonZeroValue = -1;
		int i = 0;
		// Starts stop at 5 because a start at 6 leaves fewer than three cells. The whole of row
		// nRow and column nCol is scanned, so a run anywhere in them counts, not only one through
		// the moved cell.
		for(i = 0; i < 6; i++){
			// An nRow outside 0..7 skips the row pass.
			if(nRow <0 || nRow >7) break;
			int runIdx = TexIndex[nRow][i];

			// check each row or Col to find the 3/4 pairs
			if(runIdx < 0)
				continue;
			if(runIdx >= 0 && firstNonZeroValue == -1){
				firstNonZeroValue = i;
				}
				int j = 0;
			for(j = i+1; j < 8; j++)
			{	
				int cellIdx = TexIndex[nRow][j];
				 // Example: for the row 5,1,1,31,4 with i=1, j=2 matches, j=3 turns 31 into 1, and
				 // j=4 mismatches with j > i+2, so cells 1..3 form a run and the result is true.
				 if(cellIdx == 30 || cellIdx == 31 ||cellIdx == 33 || cellIdx == 32|| cellIdx == 16 || cellIdx == 17)
				cellIdx = runIdx;
				 // A special start cell takes the first id it is compared with, and the run then
				 // continues in that id.
				 if(runIdx == 30 || runIdx == 31 ||runIdx == 33 || runIdx == 32|| runIdx == 16 || runIdx  == 17)
					runIdx = cellIdx;
					
				// The cell at j ends the run, leaving cells i..j-1; that is three or more once j
				// reaches i+3.
				if(runIdx != cellIdx && j > i+2)
				{
					return true;
				}
				// A run that reaches the last cell while still matching counts if it spans three
				// cells, e.g. i=5 with cells 5, 6 and 7.
				if(runIdx == cellIdx && j == 7 && j >= i+2)
				{
					return true;
				}

				// A -1 cell, such as the vacated origin, never equals a jem id, so it breaks a
				// run; as a start cell it is skipped.
				if(runIdx == cellIdx){
					if(runIdx == 15 && cellIdx ==15)
						break;
					continue;
				}else
					break;

			}
		}
		
		firstNonZeroValue = -1;
		 i = 0;
		// Column pass over TexIndex[i][nCol], with the same wildcard and 15 rules.
		for(i = 0; i < 6; i++){
			if(nCol <0 || nCol >7) break;
			int runIdx = TexIndex[i][nCol];

			// check each row or Col to find the 3/4 pairs
			if(runIdx < 0)
				continue;
			if(runIdx >= 0 && firstNonZeroValue == -1){
				firstNonZeroValue = i;
				}
				int j = 0;
			for(j = i+1; j < 8; j++)
			{	
				int cellIdx = TexIndex[j][nCol];
				 if(cellIdx == 30 || cellIdx == 31 ||cellIdx == 33 || cellIdx == 32|| cellIdx == 16 || cellIdx == 17)
				cellIdx = runIdx;
				 if(runIdx == 30 || runIdx == 31 ||runIdx == 33 || runIdx == 32|| runIdx == 16 || runIdx  == 17)
					runIdx = cellIdx;
				if(runIdx != cellIdx && j > i+2)
				{
					return true;
				}
				if(runIdx == cellIdx && j == 7 && j >= i+2)
				{
					return true;
				}

				if(runIdx == cellIdx){
					if(runIdx == 15 && cellIdx ==15)
						break;
					continue;
				}else
					break;

			}
		}

		return false;
	}

	/**
	 * Overwrites all of TexIndex with pCellData ids, undoing any trial move; each hint trial
	 * starts from this copy.
	 */
	static void copyIndex()
	{
		int i = 0, j = 0;	
		for(i = 0; i<8; i++)
			for(j = 0; j<8;j++)
			TexIndex[i][j]=pCellData[i][j].idx;

	}

/**
 * Same as copyIndex but from pBoardData, for the next-move search.
 */
static void copyBoardIndex()
{
	int i = 0, j = 0;
	for(i = 0; i<8; i++)
			for(j = 0; j<8;j++)
			TexIndex[i][j]=pBoardData[i][j].idx;
	
}
/**
 * Works column by column and finds the jems that sit above the column's first gap (a negative
 * idx). It sets their drop targets lower by the number of negative cells in that column.
 */
static void setFallingPattern()
{
	
	int i = 0, j = 0;
	for(i = 0; i<8; i++) /// loop thru the coloumn
	{
		j = 0;

		int firstNonZeroValueIndex = -1;
		int firstNegativeValueIndex = -1;
		int idx= 0;
		int NoOfNegatives = 0;
		for( j = 0; j<8;j++) /// lop thru the row
		{
			// The outer index is the column and the inner one the row, so pCellData[j][i] walks
			// down one column.
			idx = pCellData[j][i].idx;
			// check first non zero value starting from the top
			if(idx >= 0 && firstNonZeroValueIndex == -1)
			{
				firstNonZeroValueIndex = j;
			}

			if(pCellData[j][i].idx <0 && firstNegativeValueIndex == -1)
			{
				firstNegativeValueIndex = j;
			}	
			// Every negative cell in the column is counted, not only the first gap.
			if(pCellData[j][i].idx <0)
			{
				NoOfNegatives++;
			}
	
		}
		// In a fully empty column the range becomes rows 0..7, each targeted eight slots lower,
		// e.g. row 0 to y 400.
		if(NoOfNegatives == 8)
		{
			firstNonZeroValueIndex = 0;
			firstNegativeValueIndex = 8;
		}

		// With no negative cell, firstNegativeValueIndex stays -1 and nothing drops. If the first
		// negative cell lies above the first jem, the range is also empty.
		for(j = firstNonZeroValueIndex; j <firstNegativeValueIndex; j++)
		{
			pCellData[j][i].TargetX = (i)*40;
			// Rows are 40 units apart with an 80-unit top offset. For example, jems in rows 0..2
			// above a single gap at row 3 get TargetY 120, 160 and 200, one slot lower each.
			pCellData[j][i].TargetY = (j+NoOfNegatives)*40+80;
			
			
			pCellData[j][i].bDrop = true;

		}
	}
}


/**
 * Flags every pBoardData cell holding jemId to rotate. Cells that are timed out, already rotating,
 * or rotated within the last 11 frames are skipped.
 */
public static void enableJemRotation(int jemId)
{
	if(bJemRotation) return;

	// Cleared even when no cell qualifies, so isAnyMoreBoardMoves stops calling here.
	bCheckJemRotation = false;
	for(int row = 0; row < 8; row++)
	{
		for(int col = 0; col < 8; col++)
		{
			// The gap must exceed 11: at StartFrame 100, a last rotation at 88 qualifies and one
			// at 89 does not.
			if(!pBoardData[row][col].TimeOut && !pBoardData[row][col].bRotate && pBoardData[row][col].idx == jemId && (StartFrame - pBoardData[row][col].pLastRotTicCount) > 11.0)
			{
				
				// Stamped here, so the cooldown counts from the frame in which rotation starts.
				pBoardData[row][col].pLastRotTicCount = StartFrame;

					pBoardData[row][col].bRotate = true;
			}
		}
	}
}
}
