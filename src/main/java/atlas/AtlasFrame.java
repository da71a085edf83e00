package atlas;

/**
 * One frame of a texture atlas, as read by SpriteDraw.drawFrame. Positions and sizes are in
 * atlas pixels.
 */
public class AtlasFrame {
    public boolean rotated;
    public float u, v;                       // frame position in the atlas
    public float uSize, vSize;               // frame size in the atlas
    public float textureWidth, textureHeight; // atlas size
    public float sourceWidth, sourceHeight;  // untrimmed sprite size
    public float trimWidth, trimHeight;      // offset of the trimmed frame inside the source
}
