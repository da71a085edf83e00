/*
 * A per-level settings record: a time value, a fruit count, starting counts for worms, monkeys,
 * rocks and squirrels, and an eight-entry probability table. The constructor copies each starting
 * count into a matching CurLev counter, so the NoOf fields keep their starting values if the
 * CurLev counters are changed. All existence flags start false.
 */
package com.ralrozo.an.jewelmagic;

public class LevData {
	
 int LevTime;
 int NoOfFruits;
 int NoOfWorm;
 int NoOfMonkey;
 int NoOfRock;
 int NoOfSqurl;
 int CurLevWorms;
 int CurLevMonkeys;
 int CurLevRocks;
 int CurLevSqurls;
 int []nProbArr = new int [8];
 boolean WormExist;
 boolean MonkeyExist;
 boolean RockExist;
 boolean SqrlExist;
// Level structure
	
public LevData(int Time, int nFruit, int nWorm, int nMonkey, int nRock, int nSqrl)
{
	LevTime =  Time;
	NoOfFruits = nFruit;
	NoOfWorm = nWorm;
	NoOfMonkey = nMonkey;
	NoOfRock = nRock;
	NoOfSqurl  = nSqrl;
	CurLevWorms = nWorm;
	CurLevMonkeys = nMonkey;
	CurLevRocks = nRock;
	CurLevSqurls = nSqrl;
	WormExist = false;
	MonkeyExist = false;
	RockExist = false;
	SqrlExist = false;
}

	/**
	 * Stores the eight values in order at indices 0 to 7, with no check or normalising.
	 */
	public void setProbArray(int prob1, int prob2, int prob3, int prob4, int prob5,int prob6, int prob7, int prob8)
	{
		nProbArr[0] = prob1;
		nProbArr[1] = prob2;
		nProbArr[2]= prob3;
		nProbArr[3] = prob4;
		nProbArr[4] = prob5;
		nProbArr[5] = prob6;
		nProbArr[6] = prob7;
		nProbArr[7] = prob8;
	}
	
}
