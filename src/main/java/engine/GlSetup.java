package engine;

import android.opengl.GLES20;

/**
 * GL state for the 2D sprite drawing, set when a GL surface is created.
 */
public class GlSetup {
    /**
     * Sprites are drawn in painter's order and may be mirrored or rotated, so neither depth
     * testing nor face culling may drop them. Blending is set by SpriteDraw each frame.
     */
    public static void setup() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }
}
