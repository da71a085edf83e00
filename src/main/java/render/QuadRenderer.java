package render;

/**
 * Called by SpriteDraw.init once per GL surface. The quads themselves are drawn by
 * ImageRenderer, which builds its own vertex buffers, so there is nothing more to set up here.
 */
class QuadRenderer {
    static void init(int w, int h) {
    }
}
