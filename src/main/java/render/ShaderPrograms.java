package render;

/**
 * Program ids built by ImageRenderer.initShaders and used by its draw calls.
 */
class ShaderPrograms {
    static int imageProgram;
    static int tintProgram;
    static int maskProgram;
}
