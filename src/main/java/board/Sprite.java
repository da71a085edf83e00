/*
 * Stores a sprite's source size, its drawn size from SpriteDraw.scaleCoords, and the top-left
 * offset derived from an anchor point. The constructor centres the sprite on its origin, then
 * shrinks it in 5% steps until it fits the given bounds. setPosition and setSize recompute offsetX
 * and offsetY from an anchor and a fractional origin, adding 3 to the vertical offset each time.
 * screenX and screenY map source coordinates into the drawn rectangle.
 */
package board;

import render.SpriteDraw;

public class Sprite {

    public final float height;
    public final float width;
    public final int id;
    public String name;
    public float baseY;
    public float baseX;
    private final float originalWidth;
    private final float originalHeight;
    private final float maxWidth;
    private final float maxHeight;
    private float currentWidth;
    private float currentHeight;
    public float drawWidth;
    public float drawHeight;
    public float offsetX;
    public float offsetY;

    /**
     * The targetWidth/targetHeight arguments become the original and current size. maxWidth and
     * maxHeight become the fit bounds tried in shrinkToFit.
     */
    public Sprite(int id, String name, float width, float height, float originX, float originY, float targetWidth, float targetHeight, float maxWidth, float maxHeight) {
        this.height = height;
        this.width = width;
        this.id = id;
        this.name = name;
        this.baseY = originY;
        this.baseX = originX;

        this.originalWidth = targetWidth;
        this.originalHeight = targetHeight;
        this.currentWidth = targetWidth;
        this.currentHeight = targetHeight;

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        float[] scaled = SpriteDraw.scaleCoords(targetWidth, targetHeight);
        this.drawWidth = scaled[0];
        this.drawHeight = scaled[1];
        this.offsetX = originX - drawWidth / 2f;
        this.offsetY = originY - drawHeight / 2f + 3;

        // shrink until the sprite fits the given bounds
        shrinkToFit(maxWidth, maxHeight);
    }

    /**
     * Tries factors 1.00, 0.95, 0.90, 0.85 and 0.80 of the current size and keeps the first whose
     * drawn size fits. If none fits, the 0.80 trial remains. For a width of 260 the trials are
     * 260, 247, 234, 221 and 208.
     */
    private void shrinkToFit(float maxWidth, float maxHeight) {
        float tempW = this.currentWidth;
        float tempH = this.currentHeight;

        for (int i = 0; i < 5; i++) {
            tempW = (this.currentWidth) - ((this.currentWidth) * (i * 0.05f));
            tempH = (this.currentHeight) - ((this.currentHeight) * (i * 0.05f));

            // Each trial keeps the sprite centred on baseX/Y, the constructor's origin.
            this.setSize(true, baseX, baseY, tempW, tempH, 0.5f, 0.5f);

            // Both comparisons are strict, so a drawn size exactly equal to a bound counts as not
            // fitting.
            if ((this.drawHeight < maxHeight) && (drawWidth < maxWidth)) {
                break;
            }
        }
        this.currentWidth = tempW;
        this.currentHeight = tempH;
    }

    /**
     * Scales Y by drawHeight/originalHeight. For example, with originalHeight 260 and drawHeight
     * 130, Y=100 gives 50.
     */
    public float scaledHeight(float Y) {
        return (drawHeight * Y / originalHeight);
    }

    public float scaledWidth(float X) {
        return (drawWidth * X / originalWidth);
    }

    /**
     * Maps X from 0..width onto offsetX..offsetX+drawWidth; X=width/2 lands on the drawn centre.
     */
    public float screenX(float X) {
        return (offsetX + (drawWidth * X / width));
    }

    public float screenY(float Y) {
        return (offsetY + (drawHeight * Y / height));
    }

    /**
     * Keeps the current draw size. The origin arguments are fractions of it: 0 puts the anchor at
     * the left or top edge, 0.5 at the centre and 1 at the right or bottom edge.
     */
    public void setPosition(float x, float y, float originX, float originY) {
        offsetX = x - (drawWidth * originX);
        offsetY = y - (drawHeight * originY) + 3;
        baseX = x;
        baseY = y;
    }

    public void setSize(boolean recalculate, float x, float y, float sWidth, float sHeight, float originX, float originY) {
        // When true, the sizes go through scaleCoords; when false, they are taken as already being
        // in draw units.
        if (recalculate) {
            float[] scaled = SpriteDraw.scaleCoords(sWidth, sHeight);
            drawWidth = scaled[0];
            drawHeight = scaled[1];
        } else {
            drawWidth = sWidth;
            drawHeight = sHeight;
        }
        offsetX = x - (drawWidth * originX);
        offsetY = y - (drawHeight * originY) + 3;
        baseX = x;
        baseY = y;
    }
}
