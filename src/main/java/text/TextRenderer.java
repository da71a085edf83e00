package text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import render.ImageRenderer;
import render.SpriteDraw;

/**
 * Draws strings with a TTF font from the assets. The glyphs of the character set are drawn by
 * Canvas into one bitmap (fill, stroke and shadow baked in), uploaded as a GL texture, and drawn
 * quad by quad through ImageRenderer in the 320x480 virtual space, like SpriteDraw. A texture is
 * made per text colour the first time that colour is drawn. Must run on the GL thread.
 */
public class TextRenderer {
    private static final int COLUMNS = 16;
    private static ImageRenderer quads;

    private final String charset;
    private Typeface typeface;
    private float size;
    private boolean stroke;
    private float strokeWidth;
    private int strokeColor;
    private float shadowRadius, shadowDx, shadowDy;
    private int shadowColor;

    private float[] advances;       // glyph advance in font pixels, by charset index
    private float spaceAdvance;     // advance used for characters outside the charset
    private float pad;              // room left around each glyph for stroke and shadow
    private float ascent;
    private int cellWidth, cellHeight, bitmapWidth, bitmapHeight;
    private final Map<Integer, Integer> textures = new HashMap<>(); // colour -> texture id

    public TextRenderer(String charset) {
        this.charset = charset;
    }

    /**
     * Uses the printable ASCII characters.
     */
    public TextRenderer() {
        StringBuilder sb = new StringBuilder();
        for (char c = 32; c < 127; c++) {
            sb.append(c);
        }
        this.charset = sb.toString();
    }

    /**
     * Loads the font at sizePx and makes the glyph texture for fillColor. The last four values
     * are those of Paint.setShadowLayer.
     */
    public void load(Context context, String assetPath, float sizePx, int fillColor, boolean stroke, float strokeWidth, int strokeColor,
                     float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        this.typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        this.size = sizePx;
        this.stroke = stroke;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        if (quads == null) {
            quads = new ImageRenderer();
        }

        Paint paint = newPaint(fillColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        pad = (float) Math.ceil((stroke ? strokeWidth : 0) + shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy)));
        ascent = metrics.ascent;
        advances = new float[charset.length()];
        float widest = 0;
        for (int i = 0; i < charset.length(); i++) {
            advances[i] = paint.measureText(charset, i, i + 1);
            widest = Math.max(widest, advances[i]);
        }
        spaceAdvance = paint.measureText(" ");
        cellWidth = (int) Math.ceil(widest + 2 * pad);
        cellHeight = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * pad);
        bitmapWidth = COLUMNS * cellWidth;
        bitmapHeight = ((charset.length() + COLUMNS - 1) / COLUMNS) * cellHeight;
        textures.clear();
        textureFor(fillColor);
    }

    private Paint newPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setColor(color);
        return paint;
    }

    /**
     * Returns the glyph texture in the given fill colour, drawing and uploading it the first
     * time. The shadow goes under the outermost layer: the stroke if there is one, else the fill.
     */
    private int textureFor(int color) {
        Integer id = textures.get(color);
        if (id != null) {
            return id;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(bitmapWidth, 1), Math.max(bitmapHeight, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = newPaint(color);
        Paint outline = null;
        if (stroke) {
            outline = newPaint(strokeColor);
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeWidth(strokeWidth);
            outline.setStrokeJoin(Paint.Join.ROUND);
        }
        if (shadowRadius > 0) {
            (outline != null ? outline : fill).setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        for (int i = 0; i < charset.length(); i++) {
            float x = (i % COLUMNS) * cellWidth + pad;
            float baseline = (i / COLUMNS) * cellHeight + pad - ascent;
            if (outline != null) {
                canvas.drawText(charset, i, i + 1, x, baseline, outline);
            }
            canvas.drawText(charset, i, i + 1, x, baseline, fill);
        }
        id = quads.loadTexture(bitmap, new int[1], false); // recycles the bitmap
        textures.put(color, id);
        return id;
    }

    /**
     * Width of text in virtual units: each character's advance plus letterSpacing, times scale,
     * without the spacing after the last character.
     */
    public float textWidth(String text, float scale, float letterSpacing) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advanceOf(text.charAt(i)) + letterSpacing;
        }
        if (text.length() > 0) {
            width -= letterSpacing;
        }
        return width * scale;
    }

    private float advanceOf(char c) {
        int index = charset.indexOf(c);
        return index < 0 ? spaceAdvance : advances[index];
    }

    /**
     * Left edge of a line of the given width: align 1 ends the line at x, 2 starts it at x, and
     * any other value (0) centres it on x.
     */
    public static float alignedStartX(float x, float width, int align) {
        switch (align) {
            case 1:
                return x - width;
            case 2:
                return x;
            default:
                return x - width / 2f;
        }
    }

    /**
     * Draws one line of text vertically centred on y, placed on x by align (see alignedStartX).
     * scale turns font pixels into virtual units, letterSpacing (font pixels) is added after
     * each character, alpha runs from 0 to 255. n, boxW and boxH are not used.
     */
    public void drawText(int n, String text, float x, float y, float boxW, float boxH, float scale, float letterSpacing,
                         int color, float alpha, int align) {
        int texture = textureFor(color);
        float penX = alignedStartX(x, textWidth(text, scale, letterSpacing), align);
        float top = y - cellHeight * scale / 2f;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = charset.indexOf(c);
            if (index >= 0) {
                float left = penX - pad * scale;
                float width = (advances[index] + 2 * pad) * scale;
                float height = cellHeight * scale;
                float u = (float) ((index % COLUMNS) * cellWidth) / bitmapWidth;
                float v = (float) ((index / COLUMNS) * cellHeight) / bitmapHeight;
                float uSize = (advances[index] + 2 * pad) / bitmapWidth;
                float vSize = (float) cellHeight / bitmapHeight;
                float drawTop = top;
                // Inside SpriteDraw.beginTransform the projection is in device pixels.
                if (SpriteDraw.flipped) {
                    left = SpriteDraw.unscaleX(left);
                    drawTop = SpriteDraw.unscaleY(drawTop);
                    width = SpriteDraw.unscaleX(width);
                    height = SpriteDraw.unscaleY(height);
                }
                quads.drawTexture(texture, left, drawTop, width, height, u, v, uSize, vSize, alpha / 255f);
            }
            penX += (advanceOf(c) + letterSpacing) * scale;
        }
    }

    /**
     * Same as drawText.
     */
    public void draw(int n, String text, float x, float y, float boxW, float boxH, float scale, float letterSpacing,
                     int color, float alpha, int align) {
        drawText(n, text, x, y, boxW, boxH, scale, letterSpacing, color, alpha, align);
    }
}
