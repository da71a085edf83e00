package render;

import android.graphics.Bitmap;

/**
 * A GL texture loaded from a bitmap, as kept in SpriteDraw's sprite maps.
 */
class TextureData {
    int textureId;
    boolean repeatable; // true: drawn with drawMaskedTexture, else with drawTexture
    float width;
    float height;

    /**
     * Uploads the bitmap on the current GL context; loadTexture recycles the bitmap.
     */
    TextureData(ImageRenderer renderer, Bitmap bitmap, boolean repeatable) {
        this.repeatable = repeatable;
        this.textureId = renderer.loadTexture(bitmap, new int[1], repeatable);
    }
}
