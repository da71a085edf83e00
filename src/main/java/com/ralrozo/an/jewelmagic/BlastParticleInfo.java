/*
 * Holds one blast particle's position, direction, scale, colour and alive flag; new particles
 * start not alive.
 */
package com.ralrozo.an.jewelmagic;

public class BlastParticleInfo {
	float []fPosXYZ = new float[3];
	float []fDirXYZ =  new  float[3];
	float fScale;
	float fMaxScale;
	int nParticelIdx;
	float fPartVelocity;
	boolean bAlive;
	float[] matDiffuse = new  float[4];
	public BlastParticleInfo()
	{
		bAlive = false;
	}
	
}
