/*
 * Holds public mutable flags, positions, timers and counters with no methods. The class enforces
 * no rule of its own, so keeping related fields consistent with each other is left to the code
 * that reads and writes them.
 */
package board;

public class GameState {

    /**
     * These seven fields have no initialiser, so they start at Java defaults: false for the
     * booleans and 0 for the numbers, which means visible starts false.
     */
    public boolean selected;
    public float speedX;
    public float drawSize;
    public float flightDistance;
    public double popTime;
    public int swapAxis;
    public boolean visible;

    public float offsetX = 0;
    public float offsetY = 0;
    public boolean paused = false;
    public boolean falling = false;
    public boolean matched = false;
    public boolean swapping = false;
    public boolean exploding = false;
    public boolean hinted = false;
    public boolean shaking = false;
    public boolean dirty = false;
    public boolean locked = false;
    public boolean highlighted = false;
    public boolean animating = false;
    public boolean removed = false;
    public int score = 0;

    public float pauseProgress = 0;
    public float flashFrame = 0;
    /**
     * Defaults to -1, as spinStage does, while most other fields start at zero.
     */
    public float frame = -1.0f;
    public int gemType = 0;
    /**
     * Starts at 8, the same starting value as countdown below.
     */
    public int frameCount = 8;
    public int incomingType = 0;
    public int spinStage = -1;
    public int row = 0;
    public int previousType = 0;
    public double shakeStartTime = 0.00;
    public double frameTime = 0.00;
    public float posX = 0.0f;
    public float posY = 0.0f;
    public float destX = 0.0f;
    public float destY = 0.0f;
    public boolean ready = false;
    public int countdown = 8;
    public float progress = 0.0f;
}
