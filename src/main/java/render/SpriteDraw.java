/*
 * Draws textured quads, atlas frames and offscreen framebuffers through ImageRenderer, keeping all
 * state in static fields. init must run first: it builds the shared renderer, sets unitScale from
 * the screen diagonal and creates framebuffer slot 86. setOrientation then fixes the virtual size
 * and the device size that the scale helpers convert between. drawFrame turns an atlas frame into
 * texture coordinates and passes an 8 to 11 float array to drawSpriteEntry, which picks its layout
 * by array length. Between beginTransform and resetViewport, drawSpriteEntry draws in device
 * pixels.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ui.Layout;
import atlas.AtlasFrame;
import engine.GameSession;
import engine.GlSetup;

public class SpriteDraw {
    /**
     * Ratio of the screen diagonal to the 320x480 diagonal, set by init. A 640x960 screen gives
     * about 1153.8 / 576.9 = 2.0. Reference-space sizes are multiplied by it.
     */
    public static float unitScale = 0.0f;
    /**
     * True between beginTransform and resetViewport. While set, drawSpriteEntry converts the
     * rectangle to device pixels before drawing and back to virtual units afterwards.
     */
    public static boolean flipped = false;
    private static final RectF screenRect = new RectF(0, 0, 320, 480);
    /**
     * Frame map of the last atlas id passed to drawFrame.
     */
    private static HashMap<String, AtlasFrame> currentFrames;
    /**
     * Device size from setOrientation, truncated to whole pixels. The scale helpers divide by it
     * or multiply by it, so setOrientation must run before them.
     */
    private static float deviceWidth, deviceHeight;
    /**
     * Shared renderer created by init. Every drawSpriteEntry call draws through it, so no sprite
     * can be drawn before init.
     */
    private static ImageRenderer batch;
    /**
     * Bitmap most recently decoded by either loader.
     */
    private static Bitmap lastBitmap;
    public static Context context;
    /**
     * Textures keyed by the id given to the loaders. drawSpriteEntry checks this map before
     * secondarySprites.
     */
    private static final Map<Integer, TextureData> sprites = new HashMap();
    private static final Map<Bitmap, TextureData> spritesByBitmap = new HashMap();
    /**
     * Renderers that own an offscreen framebuffer, keyed by slot. Only successful
     * createFramebuffer calls add entries.
     */
    public static final Map<Integer, ImageRenderer> framebuffers = new HashMap();
    /**
     * Fallback textures, used only for ids that are not in sprites.
     */
    private static final Map<Integer, TextureData> secondarySprites = new HashMap();
    /**
     * Extra renderers keyed by the handles given to createExtraBatches.
     */
    private static final Map<Integer, ImageRenderer> batchesByIndex = new HashMap();
    private static GLSurfaceView surfaceView;
    /**
     * Maps an atlas id to a map from frame name to frame. drawFrame expects both levels to hold
     * the requested keys.
     */
    private static final HashMap<Integer, HashMap<String, AtlasFrame>> frameMaps = new HashMap();
    /**
     * Diagonal of a 320x480 screen: 320² + 480² = 332800, so about 576.9.
     */
    private static float baseScale = 0.0f;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Virtual drawing size chosen by setOrientation. It stays 0 until an orientation of 0 or 1 is
     * given.
     */
    private static float virtualWidth;
    private static float virtualHeight;
    private static ImageRenderer[] extraBatches;

    /**
     * Standard alpha blending for colours not already multiplied by alpha. Unlike enableBlend, it
     * does not enable GL_BLEND itself.
     */
    public static void setBlendAlpha() {
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Draws the framebuffer stored under id in `framebuffers`. The argument count picks the layout;
     * counts outside 4..11 or an unknown id draw nothing. Counts 6, 7, 10 and 11 write the
     * pivot-shifted x and y back into the caller's array.
     */
    public static void drawFramebuffer(int id, float... params) {
        // Layouts: 4 = x, y, w, h; 5 adds alpha; 6 adds a pivot; 7 = alpha then pivot. 8 = x, y,
        // w, h plus region corners u0, v0, u1, v1; 9 adds alpha; 10 adds a pivot; 11 = alpha then
        // pivot.
        int count = params.length;
        ImageRenderer fbo = framebuffers.get(id);
        switch (count) {
            case 4:
                if (fbo != null) {
                    fbo.drawFramebuffer(params[0], params[1], params[2], params[3], 0, 0, 1, 1, 1.0F);
                }
                return;
            case 5:
                if (fbo != null) {
                    fbo.drawFramebuffer(params[0], params[1], params[2], params[3], 0, 0, 1, 1, params[4]);
                }
                return;
            case 6:
                if (fbo != null) {
                    // The pivot is a fraction of the size. With x 100, width 50 and pivot 0.5, x
                    // becomes 75, so the quad is centred on the given point.
                    params[0] -= params[4] * params[2];
                    params[1] -= params[5] * params[3];
                    fbo.drawFramebuffer(params[0], params[1], params[2], params[3], 0, 0, 1, 1, 1.0F);
                }
                return;
            case 7:
                if (fbo != null) {
                    params[0] -= params[5] * params[2];
                    params[1] -= params[6] * params[3];
                    // Only this count uses drawFramebufferAlpha. It passes the alpha from
                    // params[4] and no region.
                    fbo.drawFramebufferAlpha(params[0], params[1], params[2], params[3], params[4]);
                }
                return;
            case 8:
                if (fbo != null) {
                    // The renderer takes the region as an origin plus a size, so corners 0.25 and
                    // 0.75 give a width of 0.5.
                    float fw = (params[6] - params[4]);
                    float fh = (params[7] - params[5]);
                    fbo.drawFramebuffer(params[0], params[1], params[2], params[3], params[4], params[5], fw, fh, 1.0F);
                }
                return;
            case 9:
                if (fbo != null) {
                    float fw = (params[6] - params[4]);
                    float fh = (params[7] - params[5]);
                    fbo.drawFramebuffer(params[0], params[1], params[2], params[3], params[4], params[5], fw, fh, params[8]);
                }
                return;
            case 10:
                if (fbo != null) {
                    params[0] -= params[8] * params[2];
                    params[1] -= params[9] * params[3];
                    float fw = (params[6] - params[4]);
                    float fh = (params[7] - params[5]);
                    fbo.drawFramebuffer(params[0], params[1], params[2], params[3], params[4], params[5], fw, fh, 1.0F);
                }
                return;
            case 11:
                if (fbo != null) {
                    params[0] -= params[9] * params[2];
                    params[1] -= params[10] * params[3];
                    float fw = (params[6] - params[4]);
                    float fh = (params[7] - params[5]);
                    fbo.drawFramebuffer(params[0], params[1], params[2], params[3], params[4], params[5], fw, fh, params[8]);
                }
                return;
        }
    }

    /**
     * Draws without reference-space scaling. drawSpriteEntry stores shifted and converted values
     * back into params, so an array passed by the caller may be rewritten.
     */
    public static void drawSpriteRaw(int id, float... params) {
        drawSpriteEntry(id, false, params);
    }

    public static float[] drawFrame(int id, String frameName, boolean referenceSpace, float... params) {
        float[] result = params;
        // Precondition: id must have a frame map, and frameName must have an entry in it.
        // Otherwise the dereference below throws NullPointerException.
        currentFrames = frameMaps.get(id);
        AtlasFrame frame = currentFrames.get(frameName);
        float x = params[0];
        float y = params[1];
        float width = params[2];
        float height = params[3];
        if (!frame.rotated) {
            float fxRatio = frame.trimWidth / frame.sourceWidth;
            float fyRatio = frame.trimHeight / frame.sourceHeight;
            // For unrotated frames, counts 8 and 9 and any count outside 4..11 match no case, so
            // nothing is drawn and the caller's array is returned unchanged.
            int count = params.length;
            // Packs x, y, w, h, then the frame's texture rectangle divided by the texture size,
            // then any extra arguments. The result is an array of 8 to 11 floats that selects
            // drawSpriteEntry's region-based cases.
            switch (count) {
                case 4:
                    // Four arguments become eight floats, which is drawSpriteEntry's region case
                    // with alpha 1.
                    float[] pack4 = new float[8];
                    pack4[0] = x + fxRatio * width;
                    pack4[1] = y + fyRatio * height;
                    pack4[2] = 1.0f * width;
                    pack4[3] = 1.0f * height;
                    pack4[4] = frame.u / frame.textureWidth;
                    pack4[5] = frame.v / frame.textureHeight;
                    pack4[6] = (frame.u + frame.uSize) / frame.textureWidth;
                    pack4[7] = (frame.v + frame.vSize) / frame.textureHeight;
                    result = drawSpriteEntry(id, referenceSpace, pack4);
                    break;
                case 5:
                    // The alpha moves to index 8, which selects drawSpriteEntry's nine-float case.
                    float[] pack5 = new float[9];
                    pack5[0] = x + fxRatio * width;
                    pack5[1] = y + fyRatio * height;
                    pack5[2] = 1.0f * width;
                    pack5[3] = 1.0f * height;
                    pack5[4] = frame.u / frame.textureWidth;
                    pack5[5] = frame.v / frame.textureHeight;
                    pack5[6] = (frame.u + frame.uSize) / frame.textureWidth;
                    pack5[7] = (frame.v + frame.vSize) / frame.textureHeight;
                    pack5[8] = params[4];
                    result = drawSpriteEntry(id, referenceSpace, pack5);
                    break;
                case 6:
                    // params[4] and params[5] are the pivot. They end up at indices 8 and 9 for
                    // the ten-float case.
                    float[] pack6 = new float[10];
                    pack6[0] = x + fxRatio * width;
                    pack6[1] = y + fyRatio * height;
                    pack6[2] = 1.0f * width;
                    pack6[3] = 1.0f * height;
                    pack6[4] = frame.u / frame.textureWidth;
                    pack6[5] = frame.v / frame.textureHeight;
                    pack6[6] = (frame.u + frame.uSize) / frame.textureWidth;
                    pack6[7] = (frame.v + frame.vSize) / frame.textureHeight;
                    pack6[8] = params[4];
                    pack6[9] = params[5];
                    result = drawSpriteEntry(id, referenceSpace, pack6);
                    break;
                case 7:
                    // Alpha, then pivot, ending at indices 8 to 10 for the eleven-float case.
                    float[] pack7 = new float[11];
                    pack7[0] = x + fxRatio * width;
                    pack7[1] = y + fyRatio * height;
                    pack7[2] = 1.0f * width;
                    pack7[3] = 1.0f * height;
                    pack7[4] = frame.u / frame.textureWidth;
                    pack7[5] = frame.v / frame.textureHeight;
                    pack7[6] = (frame.u + frame.uSize) / frame.textureWidth;
                    pack7[7] = (frame.v + frame.vSize) / frame.textureHeight;
                    pack7[8] = params[4];
                    pack7[9] = params[5];
                    pack7[10] = params[6];
                    result = drawSpriteEntry(id, referenceSpace, pack7);
                    break;
                case 10:
                    // Here params[4..7] are fractions of the frame. So u0 = u + uSize * params[4],
                    // and u1 reduces to u + uSize * params[6]. Fractions 0.5 and 1 select the
                    // right half of the frame.
                    float[] pack10 = new float[11];
                    pack10[0] = x + fxRatio * width;
                    pack10[1] = y + fyRatio * height;
                    pack10[2] = 1.0f * width;
                    pack10[3] = 1.0f * height;
                    pack10[4] = (frame.u + frame.uSize * params[4]) / frame.textureWidth;
                    pack10[5] = (frame.v + frame.vSize * params[5]) / frame.textureHeight;
                    pack10[6] = (frame.u + frame.uSize * params[4] + frame.uSize * (params[6] - params[4])) / frame.textureWidth;
                    pack10[7] = (frame.v + frame.vSize * params[5] + frame.vSize * (params[7] - params[5])) / frame.textureHeight;
                    // A fixed alpha of 1 pads the array to eleven floats, so drawSpriteEntry reads
                    // params[8] and params[9] as the pivot.
                    pack10[8] = 1.0f;
                    pack10[9] = params[8];
                    pack10[10] = params[9];
                    result = drawSpriteEntry(id, referenceSpace, pack10);
                    break;
                case 11:
                    float[] pack11 = new float[11];
                    pack11[0] = x + fxRatio * width;
                    pack11[1] = y + fyRatio * height;
                    pack11[2] = 1.0f * width;
                    pack11[3] = 1.0f * height;
                    pack11[4] = (frame.u + frame.uSize * params[4]) / frame.textureWidth;
                    pack11[5] = (frame.v + frame.vSize * params[5]) / frame.textureHeight;
                    pack11[6] = (frame.u + frame.uSize * params[4] + frame.uSize * (params[6] - params[4])) / frame.textureWidth;
                    pack11[7] = (frame.v + frame.vSize * params[5] + frame.vSize * (params[7] - params[5])) / frame.textureHeight;
                    // Alpha comes from params[8] and the pivot from params[9] and params[10].
                    pack11[8] = params[8];
                    pack11[9] = params[9];
                    pack11[10] = params[10];
                    result = drawSpriteEntry(id, referenceSpace, pack11);
                    break;
            }
        } else {
            // Rotated frames are drawn with the model matrix turned 270 degrees about the
            // rectangle's centre. The matrix is saved here and restored after the switch, so later
            // draws are unaffected.
            ImageRenderer.saveMatrix();
            ImageRenderer.rotateAroundPivot(x + width / 2.0F, y + height / 2.0F, 0.0F, 270.0F, 0.0F, 0.0F, 1.0F);
            // Compared with the unrotated branch, width and height swap roles, as do the ratios
            // and the uSize and vSize extents, to match the quarter turn.
            float fxRatio = frame.trimWidth / frame.sourceWidth;
            float fyRatio = frame.trimHeight / frame.sourceHeight;
            // Only counts 4 to 7 are handled here. For any other count nothing is drawn, but the
            // matrix is still saved and restored.
            int count = params.length;
            switch (count) {
                case 4:
                    float[] pack4 = new float[8];
                    pack4[0] = x + fyRatio * height;
                    pack4[1] = y + fxRatio * width;
                    pack4[2] = 1.0F * height;
                    pack4[3] = 1.0F * width;
                    pack4[4] = frame.u / frame.textureWidth;
                    pack4[5] = frame.v / frame.textureHeight;
                    pack4[6] = (frame.u + frame.vSize) / frame.textureWidth;
                    pack4[7] = (frame.v + frame.uSize) / frame.textureHeight;
                    result = drawSpriteEntry(id, referenceSpace, pack4);
                    break;
                case 5:
                    float[] pack5 = new float[9];
                    pack5[0] = x + fyRatio * height;
                    pack5[1] = y + fxRatio * width;
                    pack5[2] = 1.0F * height;
                    pack5[3] = 1.0F * width;
                    pack5[4] = frame.u / frame.textureWidth;
                    pack5[5] = frame.v / frame.textureHeight;
                    pack5[6] = (frame.u + frame.vSize) / frame.textureWidth;
                    pack5[7] = (frame.v + frame.uSize) / frame.textureHeight;
                    pack5[8] = params[4];
                    result = drawSpriteEntry(id, referenceSpace, pack5);
                    break;
                case 6:
                    float[] pack6 = new float[10];
                    pack6[0] = x + fyRatio * height;
                    pack6[1] = y + fxRatio * width;
                    pack6[2] = 1.0F * height;
                    pack6[3] = 1.0F * width;
                    pack6[4] = frame.u / frame.textureWidth;
                    pack6[5] = frame.v / frame.textureHeight;
                    pack6[6] = (frame.u + frame.vSize) / frame.textureWidth;
                    pack6[7] = (frame.v + frame.uSize) / frame.textureHeight;
                    pack6[8] = params[4];
                    pack6[9] = params[5];
                    result = drawSpriteEntry(id, referenceSpace, pack6);
                    break;
                case 7:
                    float[] pack7 = new float[11];
                    pack7[0] = x + fyRatio * height;
                    pack7[1] = y + fxRatio * width;
                    pack7[2] = 1.0F * height;
                    pack7[3] = 1.0F * width;
                    pack7[4] = frame.u / frame.textureWidth;
                    pack7[5] = frame.v / frame.textureHeight;
                    pack7[6] = (frame.u + frame.vSize) / frame.textureWidth;
                    pack7[7] = (frame.v + frame.uSize) / frame.textureHeight;
                    pack7[8] = params[4];
                    pack7[9] = params[5];
                    pack7[10] = params[6];
                    result = drawSpriteEntry(id, referenceSpace, pack7);
                    break;
            }
            ImageRenderer.restoreMatrix();
        }
        // Either the packed array as rewritten by drawSpriteEntry, or the original params when no
        // case matched.
        return result;
    }

    /**
     * Looks up the texture, converts units, then draws by array length using drawFramebuffer's
     * layouts. Repeatable textures go to drawMaskedTexture and the rest to drawTexture. Returns
     * params itself, rewritten in place.
     */
    public static float[] drawSpriteEntry(int textureIndex, boolean referenceSpace, float... params) {
        int count = params.length;
        TextureData texture = null;
        // sprites wins when both maps hold the id. If neither does, nothing is drawn, but the unit
        // conversions still run and params is still returned.
        if (sprites.containsKey(textureIndex)) {
            texture = sprites.get(textureIndex);
        } else if (secondarySprites.containsKey(textureIndex)) {
            texture = secondarySprites.get(textureIndex);
        }
        // While a transform is active the projection is in device pixels, so virtual units are
        // converted. With virtualWidth 320 and deviceWidth 640, x 100 becomes 200.
        if (flipped) {
            params[0] = unscaleX(params[0]);
            params[1] = unscaleY(params[1]);
            params[2] = unscaleX(params[2]);
            params[3] = unscaleY(params[3]);
        }
        // Only the size is scaled, by unitScale and then into virtual units. Width 100 with
        // unitScale 2, virtualWidth 320 and deviceWidth 640 stays 100. This runs after the flipped
        // conversion, so it sees sizes already converted.
        if (referenceSpace) {
            params[2] = scaleX(params[2] * unitScale);
            params[3] = scaleY(params[3] * unitScale);
        }
        switch (count) {
            // Whole texture: region 0..1, alpha 1.
            case 4:
                if (texture != null) {
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, 1.0F);
                        break;
                    } else {
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, 1.0F);
                        break;
                    }
                }
                break;
            case 5:
                if (texture != null) {
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, params[4]);
                        break;
                    } else {
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, params[4]);
                        break;
                    }
                }
                break;
            case 6:
                if (texture != null) {
                    // The pivot is a fraction of the size, so originX 1 puts the quad's right edge
                    // at the given x.
                    float originX = params[4];
                    float originY = params[5];
                    params[0] = params[0] - params[2] * originX;
                    params[1] = params[1] - params[3] * originY;
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, 1.0F);
                        break;
                    } else {
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, 1.0F);
                        break;
                    }
                }
                break;
            case 7:
                if (texture != null) {
                    // Because the alpha sits at params[4], the pivot moves to params[5] and
                    // params[6].
                    float centerOffsetX = params[5];
                    float centerOffsetY = params[6];
                    params[0] = params[0] - params[2] * centerOffsetX;
                    params[1] = params[1] - params[3] * centerOffsetY;
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, params[4]);
                        break;
                    } else {
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2], params[3], 0, 0, 1.0F, 1.0F, params[4]);
                        break;
                    }
                }
                break;
            case 8:
                if (texture != null) {
                    // The region width works out to u1 - u0 - 2 * width. Both loaders set width
                    // and height to 0, so for their textures this is u1 - u0, e.g. 0.375 - 0.25 =
                    // 0.125, and the offsets below add nothing.
                    float textureW = texture.width;
                    float textureH = texture.height;
                    float regionWidth = params[6] - textureW - (params[4] + textureW);
                    float regionHeight = params[7] - textureH - (params[5] + textureH);
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], params[4], params[5], regionWidth, regionHeight, 1.0F);
                        break;
                    } else {
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2] + textureW, params[3] + textureH, params[4] + textureW, params[5] + textureH, regionWidth - textureW, regionHeight - textureH, 1.0F);
                        break;
                    }
                }
                break;
            case 9:
                if (texture != null) {
                    // Region corners are turned into an origin plus a size; the alpha is
                    // params[8].
                    float regionWidth = params[6] - params[4];
                    float regionHeight = params[7] - params[5];
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], params[4], params[5], regionWidth, regionHeight, params[8]);
                        break;
                    } else {
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2], params[3], params[4], params[5], regionWidth, regionHeight, params[8]);
                        break;
                    }
                }
                break;
            case 10:
                if (texture != null) {
                    // The pivot is at params[8] and params[9], and the alpha is fixed at 1.
                    // Non-repeatable textures offset the region by the texture's width and height,
                    // which are 0 for loaded sprites.
                    float centerOffsetX = params[8];
                    float centerOffsetY = params[9];
                    params[0] = params[0] - params[2] * centerOffsetX;
                    params[1] = params[1] - params[3] * centerOffsetY;
                    float regionWidth = params[6] - params[4];
                    float regionHeight = params[7] - params[5];
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], params[4], params[5], regionWidth, regionHeight, 1.0F);
                        break;
                    } else {
                        float textureW = texture.width;
                        float textureH = texture.height;
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2], params[3], params[4] + textureW, params[5] + textureH, regionWidth - textureW, regionHeight - textureH, 1.0F);
                        break;
                    }
                }
                break;
            case 11:
                if (texture != null) {
                    // Alpha at params[8], pivot at params[9] and params[10]. This is the layout
                    // drawFrame produces for 10 and 11 arguments.
                    float centerOffsetX = params[9];
                    float centerOffsetY = params[10];
                    params[0] = params[0] - params[2] * centerOffsetX;
                    params[1] = params[1] - params[3] * centerOffsetY;
                    float regionWidth = params[6] - params[4];
                    float regionHeight = params[7] - params[5];
                    if (texture.repeatable) {
                        batch.drawMaskedTexture(texture.textureId, params[0], params[1], params[2], params[3], params[4], params[5], regionWidth, regionHeight, params[8]);
                        break;
                    } else {
                        batch.drawTexture(texture.textureId, params[0], params[1], params[2], params[3], params[4], params[5], regionWidth, regionHeight, params[8]);
                        break;
                    }
                }
                break;
        }

        // Converts back to virtual units so the returned x, y, w, h are in the caller's space. Any
        // pivot shift applied above stays in the result.
        if (flipped) {
            params[0] = scaleX(params[0]);
            params[1] = scaleY(params[1]);
            params[2] = scaleX(params[2]);
            params[3] = scaleY(params[3]);
        }
        return params;
    }

    /**
     * Enables blending for colours already multiplied by alpha: the source is added at full
     * weight.
     */
    public static void enableBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Returns to the default framebuffer with no texture bound and the flipped projection at
     * virtual size, undoing what clearTarget sets.
     */
    public static void unbindAll() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        ImageRenderer.setFlippedProjection(virtualWidth, virtualHeight);
    }

    /**
     * Converts device pixels to virtual units: with virtual 320 and device 640, 640 becomes 320.
     * If setOrientation has not run, the device size is 0 and the float division gives infinity or
     * NaN rather than throwing.
     */
    public static float scaleX(float x) {
        return x * virtualWidth / deviceWidth;
    }

    public static float scaleY(float y) {
        return y * virtualHeight / deviceHeight;
    }

    /**
     * Inverse of scaleX: with the sizes above, 160 virtual units become 320 device pixels.
     */
    public static float unscaleX(float worldX) {
        return worldX / virtualWidth * deviceWidth;
    }

    public static float unscaleY(float worldY) {
        return worldY / virtualHeight * deviceHeight;
    }

    /**
     * Returns the renderer's matrix array itself, not a copy, so a caller's writes change it.
     */
    public static float[] getMvpMatrix() {
        return ImageRenderer.mvpMatrix;
    }

    public static void setViewport(float width, float height) {
        ImageRenderer.setFlippedProjection(width, height);
    }

    /**
     * Saves the matrix, switches the projection to device pixels and rotates about a pivot given
     * in virtual units, converted first. Setting flipped then makes drawSpriteEntry convert each
     * rectangle. resetViewport clears the flag and restores the virtual projection.
     */
    public static void beginTransform(float angle, float pivotX, float pivotY, float tiltX, float tiltY, float tiltZ, float perspective) {
        beginBatch();
        setViewport(deviceWidth, deviceHeight);
        ImageRenderer.rotateAroundPivot(unscaleX(pivotX), unscaleY(pivotY), tiltX, angle, tiltY, tiltZ, perspective);
        flipped = true;
    }

    /**
     * Orientation 0 selects 320x480 and 1 selects 480x320; any other value keeps the previous
     * virtual size. The device size is truncated, so 719.6 becomes 719.
     */
    public static void setOrientation(float width, float height, float orientation) {
        if (orientation == 0.0F) {
            virtualWidth = 320.0F;
            virtualHeight = 480.0F;
        }

        if (orientation == 1.0F) {
            virtualWidth = 480.0F;
            virtualHeight = 320.0F;
        }

        deviceWidth = (int) width;
        deviceHeight = (int) height;
    }

    /**
     * Precondition: slot must be in framebuffers. Leaves that framebuffer bound and cleared to
     * transparent black, with a non-flipped virtual projection. Drawing therefore goes into it
     * until unbindAll rebinds the default framebuffer.
     */
    public static void clearTarget(int slot) {
        ImageRenderer fboRenderer = framebuffers.get(slot);
        ImageRenderer.setProjection(virtualWidth, virtualHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboRenderer.framebuffer[0]);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Must run before any draw, since it creates batch, which drawSpriteEntry dereferences. It
     * also creates framebuffer slot 86 at the full screen size.
     */
    public static void init(Context ctx, GLSurfaceView view, int w, int h) {
        context = ctx;
        surfaceView = view;
        ImageRenderer.initShaders();
        screenWidth = w;
        screenHeight = h;
        batch = new ImageRenderer();
        // sqrt(332800) is the 320x480 diagonal, so unitScale is the screen diagonal divided by it.
        // A 480x800 screen gives about 932.9 / 576.9 ≈ 1.62.
        baseScale = (float) Math.sqrt(332800.0);
        float diagonal = (float) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
        unitScale = (1.0f / baseScale) * diagonal;
        // Slot 86 holds a full-screen framebuffer with alpha.
        createFramebuffer(86, w, h, true);
        GlSetup.setup();
        QuadRenderer.init(w, h);
        GameSession.start();
        GlSetup.setup();
        Layout.resize(w, h);
    }

    /**
     * Builds an array of count renderers but fills one entry per handle, so handles.length must
     * not exceed count. Entries past handles.length stay null. A repeated handle maps to the last
     * renderer built for it.
     */
    public static void createExtraBatches(int count, int[] handles) {
        extraBatches = new ImageRenderer[count];
        for (int i = 0; i < handles.length; i++) {
            extraBatches[i] = new ImageRenderer();
            batchesByIndex.put(handles[i], extraBatches[i]);
        }
    }

    /**
     * On failure, the slot keeps any earlier renderer; on success, an existing one is replaced.
     */
    public static boolean createFramebuffer(int slot, int w, int h, boolean withAlpha) {
        ImageRenderer fbo = new ImageRenderer();
        boolean success = fbo.createFramebuffer(w, h, withAlpha);
        if (success) {
            framebuffers.put(slot, fbo);
        }
        return success;
    }

    /**
     * The first load of an id wins. Later calls with the same id do nothing, even with a different
     * path.
     */
    public static void loadSpriteFromAsset(int id, String assetPath, boolean repeatable) {
        if (!sprites.containsKey(id)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decodes at the file's own pixel size with 8 bits per channel and no density scaling.
            opts.inJustDecodeBounds = false;
            opts.inScaled = false;
            opts.inDensity = 0;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            InputStream stream = openAsset(assetPath);
            // A missing or undecodable asset leaves the id unloaded, so a later call can retry it.
            if (stream != null) {
                lastBitmap = BitmapFactory.decodeStream(stream, null, opts);
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (lastBitmap != null) {
                    lastBitmap = Bitmap.createScaledBitmap(lastBitmap, lastBitmap.getWidth(), lastBitmap.getHeight(), true);
                    ImageRenderer renderer = new ImageRenderer(false);
                    TextureData tex = new TextureData(renderer, lastBitmap, repeatable);
                    sprites.put(id, tex);
                    // Zero width and height remove the offsets in drawSpriteEntry's eight- and
                    // ten-float cases.
                    tex.height = 0.0F;
                    tex.width = 0.0F;
                }
            }
        }
    }

    /**
     * The resource id doubles as the sprite key, and these sprites are never repeatable. As with
     * assets, an id that is already loaded is skipped.
     */
    public static void loadSpriteFromResource(int id) {
        if (!sprites.containsKey(id)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            opts.inScaled = false;
            opts.inDensity = 0;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            lastBitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
            lastBitmap = Bitmap.createScaledBitmap(lastBitmap, lastBitmap.getWidth(), lastBitmap.getHeight(), true);
            ImageRenderer renderer = new ImageRenderer(false);
            TextureData tex = new TextureData(renderer, lastBitmap, false);
            sprites.put(id, tex);
            tex.width = 0.0F;
            tex.height = 0.0F;
        }
    }

    private static void beginBatch() {
        ImageRenderer.saveMatrix();
    }

    /**
     * Returns null, after printing the stack trace, when the asset cannot be opened.
     */
    private static InputStream openAsset(String path) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Ends beginTransform mode: drawSpriteEntry stops converting units, and the projection returns
     * to the virtual size.
     */
    public static void resetViewport() {
        flipped = false;
        setViewport(virtualWidth, virtualHeight);
    }

    /**
     * Converts reference units to virtual units, as drawSpriteEntry does for sizes. With unitScale
     * 2, virtualWidth 320 and deviceWidth 640, x 50 gives 50.
     */
    public static float[] scaleCoords(float x, float y) {
        return new float[]{scaleX(x * unitScale), scaleY(y * unitScale)};
    }
}
