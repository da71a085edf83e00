/*
 * A mutable record of one cell's animation and movement state: positions, targets, frame indices,
 * timing counters and many flags. It has only public fields and a constructor, so any code can
 * read or change the fields directly.
 */
package com.ralrozo.an.jewelmagic;

public class CellData {
	public float fDist;
	public float fAcc;
	public int nMoveMode;
	public float AnmPosX;
	public float AnmPosY;
	public boolean bBlastSmoke;
	public boolean bExtraAnm;
	public boolean bDrop;
	public boolean bFilling;
	public boolean bFraming;
	public boolean bHints;
	public boolean bSplHints;
	public boolean bRotate;
	public boolean bSmokeisChecked;
	public boolean bSwap;
	public boolean bSwapTargetValisBigger;
	public boolean bTopDrop;
	public boolean bSelect;
	public int count;
	public float fBlastFrameIdx;
	public float fFrtBurstIdx;
	public boolean bFrtBurst;
	public float frameIdx;
	public int idx;
	public int maxIdx;
	public int NextIdx;
	public int nMonkFrameMode;
	public int nNoOfFrameSet;
	public int OldIdx;
	public double dBlastTicCount;
	public double pLastRotTicCount;
	public double pLastTicCount;
	public float PosX;
	public float PosY;
	public float size;
	public float TargetX;
	public float TargetY;
	public boolean TimeOut;
	/**
	 * The constructor assigns 8 again, so both places must change together.
	 */
	public int TimeOutValue = 8;
	
	/**
	 * Sets flags to false and counters to zero, except frameIdx and nMonkFrameMode (-1), maxIdx
	 * (8), size (40) and TimeOutValue (8). fDist, fAcc, nMoveMode, bDrop, bFrtBurst and
	 * dBlastTicCount keep Java's defaults of zero or false.
	 */
	public CellData()
	{
		AnmPosX = 0;
		AnmPosY = 0;
		bBlastSmoke = false;
		bExtraAnm = false;
		bFilling = false;
		bFraming = false;
		bHints = false;
		bSplHints = false;
		bRotate = false;
		bSmokeisChecked = false;
		bSwap = false;
		bSwapTargetValisBigger = false;
		bTopDrop = false;
		bSelect = false;
		count = 0;
		fBlastFrameIdx = 0;
		fFrtBurstIdx = 0;
		frameIdx = -1;
		idx = 0;
		maxIdx = 8;
		NextIdx = 0;
		nMonkFrameMode = -1;
		nNoOfFrameSet = 0;
		OldIdx = 0;
		pLastRotTicCount = 0;
		pLastTicCount = 0;
		PosX = 0;
		PosY = 0;
		size = 40;
		TargetX = 0;
		TargetY = 0;
		TimeOut = false;
		TimeOutValue = 8;
	}
}
