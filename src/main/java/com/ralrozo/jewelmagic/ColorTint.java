package com.ralrozo.jewelmagic;

/**
 * One particle of JewelBoard's blast pool. position and direction have three slots each (the
 * third stays 0); direction is a unit vector and speed its length. size grows up to maxSize,
 * color has four slots (r, g, b, a) and frame picks the sprite strip drawn.
 */
public class ColorTint {
    int frame;
    float speed;
    float size;
    float maxSize;
    boolean enabled;
    float[] position = new float[3];
    float[] direction = new float[3];
    float[] color = new float[4];
    public ColorTint() {
	}
}
