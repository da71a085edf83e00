/*
 * Produces a bouncing value through wave, which adds each call's elapsed time to an internal
 * phase. It returns amplitude·|sin(2π·frequency·phase)|·e^(−decay·phase). When phase reaches 4 it
 * goes back to 0, so the bounce starts over.
 */
package board;

import android.graphics.PointF;
import android.graphics.RectF;

public class Wobble {

    private static final PointF tmpPoint = new PointF();
    private boolean active = true;
    private boolean pressed = false;
    private boolean held = false;
    private boolean released = false;
    private boolean dragging = false;
    private boolean flick = false;
    public boolean selected;
    private boolean locked = false;
    private float startX = 0.0f;
    private float startY = 0.0f;
    private float endX = 0.0f;
    private float endY = 0.0f;
    private float scale = 1.0f;
    private int state = 0;
    private float zoom = 1.0f;
    private final RectF bounds = new RectF();
    private final RectF rectB = new RectF();
    private final RectF rectC = new RectF();
    private final RectF rectD = new RectF();
    private boolean needsReset;
    private int count = 0;
    private long startTime = 0;
    private float amplitude = 80;
    private float frequency = 0.500f;
    private float decay = 0.2f;
    private float phase = 0.0f;
    public long timestamp = 0;
    public float elapsed = 0;


    public Wobble() {
        reset();
    }

    private void resetParams() {
        phase = 0.0f;
        amplitude = 0.00f;
        frequency = 0.00f;
        decay = 0.00f;
    }

    /**
     * Leaves phase untouched, so a running wave continues after reset.
     */
    public void reset() {
        elapsed = 0.0f;
        selected = false;
        needsReset = false;
    }


    /**
     * Worked example: with amplitude 80, frequency 0.5 and decay 0.2, a phase of 0.5 gives
     * sin(π/2)=1 and e^0.1≈1.105, so the value is about 72.4.
     */
    public float wave(float elapsedSeconds, float amplitude, float frequency, float decayRate) {
        phase += elapsedSeconds;
        this.amplitude = amplitude;
        this.frequency = frequency;
        this.decay = decayRate;
        float value = (float) (this.amplitude * Math.abs(Math.sin(phase * this.frequency * Math.PI * 2.0f)) / Math.exp(phase * this.decay));
        // The value is computed before this check, so the call that crosses 4 still returns its
        // own value. The zeroed parameters are overwritten by the next call's arguments.
        if (phase >= 4.0f) {
            phase = 0.0f;
            resetParams();
        }

        return value;
    }


    public float getPhase() {
        return phase;
    }

}
