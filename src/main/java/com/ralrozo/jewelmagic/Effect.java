package com.ralrozo.jewelmagic;

/**
 * Per-level settings: the time limit in seconds, the number of gem colours and the quotas of the
 * four special kinds. The spawnLeft counts start equal to the quotas, and all spawned flags start
 * false.
 */
public class Effect {

	int timeLimit;
	int colorCount;
	int spawnQuota1;
	int spawnQuota2;
	int spawnQuota3;
	int spawnQuota4;
	int spawnLeft1;
	int spawnLeft2;
	int spawnLeft3;
	int spawnLeft4;
	/**
	 * Eight entries, filled in order by setWeights. They stay 0 until it is called.
	 */
	int[] weights = new int[8];
	boolean spawned1;
	boolean spawned2;
	boolean spawned3;
	boolean spawned4;

	public Effect(int time, int colors, int quota1, int quota2, int quota3, int quota4) {
		timeLimit = time;
		colorCount = colors;
		spawnQuota1 = quota1;
		spawnQuota2 = quota2;
		spawnQuota3 = quota3;
		spawnQuota4 = quota4;
		spawnLeft1 = quota1;
		spawnLeft2 = quota2;
		spawnLeft3 = quota3;
		spawnLeft4 = quota4;
		spawned1 = false;
		spawned2 = false;
		spawned3 = false;
		spawned4 = false;
	}

	public void setWeights(int w1, int w2, int w3, int w4, int w5, int w6, int w7, int w8) {
		weights[0] = w1;
		weights[1] = w2;
		weights[2] = w3;
		weights[3] = w4;
		weights[4] = w5;
		weights[5] = w6;
		weights[6] = w7;
		weights[7] = w8;
	}
}
