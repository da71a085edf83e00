package com.ralrozo.jewelmagic;

/**
 * Holder for tint values: rgba has four slots, rgbLow and rgbHigh three each.
 */
public class ColorTint {
    int index;
    float hue;
    float saturation;
    float brightness;
    boolean enabled;
    float[] rgbLow = new float[3];
    float[] rgbHigh = new float[3];
    float[] rgba = new float[4];
    public ColorTint() {
	}
}
