package ui;

/**
 * Told the surface size by SpriteDraw.init. The layout is done in the fixed 320x480 virtual
 * space (SpriteDraw.setOrientation), so the size needs no handling here.
 */
public class Layout {
    public static void resize(int w, int h) {
    }
}
