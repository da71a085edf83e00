/*
 * Draws textured rectangles with OpenGL ES 2.0 through three shader programs: a plain one that
 * scales every channel by an alpha, a masked one that takes its mask from the lower half of the
 * same source region, and a tinting one. initShaders compiles the programs and caches their
 * attribute and uniform locations in static fields. setProjection or setFlippedProjection then
 * fills the shared static mvpMatrix, which the translate, rotate, save and restore helpers change
 * and every draw call uploads. Each draw writes four triangle-strip vertices and their texture
 * coordinates into direct float buffers owned by the instance, then calls glDrawArrays.
 * createFramebuffer adds an offscreen texture that drawFramebuffer and drawFramebufferAlpha
 * sample, and loadTexture turns a Bitmap into a texture.
 */
package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import shader.ShaderCompiler;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Program locations and matrices are static, so every instance shares them, and they belong to
 * whichever GL context initShaders ran on; the vertex buffers belong to each instance.
 */
public class ImageRenderer {

    /**
     * These are one-element arrays because glGenFramebuffers and glGenTextures write ids into an
     * array. createFramebuffer fills both, and drawFramebuffer and drawFramebufferAlpha read
     * framebufferTexture[0].
     */
    public final int[] framebuffer = new int[1];
    public final int[] framebufferTexture = new int[1];
    /**
     * Locations in the image program, written by initShaders; they keep their default of zero
     * until it runs.
     */
    private static int positionLocation;
    private static int texCoordLocation;
    private static int textureLocation;
    private static int alphaLocation;
    private static int mvpLocation;
    /**
     * Locations in the mask program, written by initShaders.
     */
    private static int maskPositionLocation;
    private static int maskTexCoordLocation;
    private static int maskTexCoordMaskLocation;
    private static int maskTextureLocation;
    private static int maskMvpLocation;
    private static int etcAlphaLocation;
    /**
     * Locations in the tint program, written by initShaders.
     */
    private static int tintPositionLocation;
    private static int tintTexCoordLocation;
    private static int tintTextureLocation;
    private static int tintMvpLocation;
    private static int tintColorLocation;
    /**
     * Corners of the full texture in triangle-strip order (0,0), (1,0), (0,1), (1,1), the same
     * order in which the draw methods write their vertices. createFramebuffer copies it into
     * framebufferTexCoordBuffer.
     */
    private final float[] unitTexCoords = {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f
    };
    /**
     * Twelve floats, three per vertex, that size and seed framebufferPositionBuffer; every
     * drawFramebuffer call overwrites them.
     */
    private final float[] zeroPositionValues = {
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
    };
    /**
     * Seeds texCoordBuffer and maskTexCoordBuffer in the no-argument constructor and fixes their
     * capacity at 8 floats.
     */
    private final float[] unitTexCoordsB = {
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f
    };
    private final float[] zeroPositionValuesB = {
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
    };
    /**
     * Gives positionBuffer a capacity of 12 floats, exactly one quad of three-component vertices.
     */
    private static float[] zeroPositions = {
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
    };
    static float[] zeroPositionsB = {
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f
    };
    /**
     * Sixteen floats copied into the static colorBuffer by each no-argument construction.
     */
    private static final float[] colorValues = {
            1.0f, 0.5f, 0.0f, 1.0f, 0.5f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f
    };
    private static final float[] zeroVector = {0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Scratch 4x4 matrices in the column-major layout that android.opengl.Matrix reads and writes.
     */
    private static final float[] orthoMatrix = new float[16];
    private static final float[] viewMatrix = new float[16];
    /**
     * The current transform, uploaded as the MVP uniform by every draw method. Because it is
     * public and static, any code can change it between draws.
     */
    public static final float[] mvpMatrix = new float[16];
    /**
     * Holds a copy of the last matrix built by setFlippedProjection.
     */
    private static final float[] flippedMatrix = new float[16];
    private static final float[] rotationMatrix = new float[16];
    private static final float[] translationMatrix = new float[16];
    /**
     * A single save slot for mvpMatrix, so saves cannot nest.
     */
    private static final float[] savedMatrix = new float[16];
    /**
     * Replaced by a clone of mvpMatrix before each multiply, because multiplyMM must not write its
     * result into one of its inputs.
     */
    private static float[] previousMatrix = new float[16];
    /**
     * Allocated only by createFramebuffer and null until then.
     */
    private FloatBuffer framebufferTexCoordBuffer;
    private FloatBuffer framebufferPositionBuffer;
    /**
     * Static, so each no-argument construction replaces the buffer that all instances share.
     */
    private static FloatBuffer colorBuffer;
    private final int[] unusedIndices = new int[2];
    private final float maxChannelValue = 255.0f;
    private int unusedCounterR = 0;
    private int unusedCounterS = 0;
    private float unusedValueT = 0.0f;
    private float unusedValueU = 0.0f;
    private float unusedValueV = 0.0f;
    private float unusedValueW = 0.0f;
    private float unusedValueX = 0.0f;
    private float unusedValueY = 0.0f;
    private float unusedValueZ = 0.0f;
    private float unusedValueA = 0.0f;
    private float unusedValueB = 0.0f;
    private float unusedValueC = 0.0f;
    /**
     * Eight-float buffer reused by drawTexture, drawMaskedTexture and drawFramebufferAlpha for
     * their source coordinates.
     */
    private FloatBuffer texCoordBuffer;
    private FloatBuffer zeroPositionBufferB;
    /**
     * Holds the mask-half coordinates that drawMaskedTexture feeds to the second
     * texture-coordinate attribute.
     */
    private FloatBuffer maskTexCoordBuffer;
    private FloatBuffer zeroPositionBufferC;
    /**
     * Twelve-float buffer reused by drawTexture, drawMaskedTexture and drawFramebufferAlpha for
     * their vertex positions.
     */
    private FloatBuffer positionBuffer;
    private FloatBuffer positionBufferC;
    private FloatBuffer zeroBuffer;

    // Creates a renderer without allocating its vertex buffers.
    public ImageRenderer(boolean flag) {
    }

    /**
     * Every buffer is direct and in native byte order, which GL needs in order to read client-side
     * arrays. Sizes are float counts times 4 bytes, so 8 texture coordinates take 32 bytes and 12
     * positions take 48.
     */
    public ImageRenderer() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.unitTexCoordsB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = byteBuffer.asFloatBuffer();
        // put leaves the position after the last float, so GL would read from the end without the
        // rewind. The cast binds the call to Buffer.position(int), which exists on every runtime,
        // not to the FloatBuffer override added in Java 9.
        this.texCoordBuffer.put(this.unitTexCoordsB);
        ((Buffer) this.texCoordBuffer).position(0);
        byteBuffer = ByteBuffer.allocateDirect(this.zeroPositionValuesB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.zeroPositionBufferB = byteBuffer.asFloatBuffer();
        this.zeroPositionBufferB.put(this.zeroPositionValuesB);
        ((Buffer) this.zeroPositionBufferB).position(0);
        byteBuffer = ByteBuffer.allocateDirect(96);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f});
        ((Buffer) floatBuffer).position(0);
        byteBuffer = ByteBuffer.allocateDirect(this.unitTexCoordsB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.maskTexCoordBuffer = byteBuffer.asFloatBuffer();
        this.maskTexCoordBuffer.put(this.unitTexCoordsB);
        ((Buffer) this.maskTexCoordBuffer).position(0);
        byteBuffer = ByteBuffer.allocateDirect(this.zeroPositionValuesB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.zeroPositionBufferC = byteBuffer.asFloatBuffer();
        this.zeroPositionBufferC.put(this.zeroPositionValuesB);
        ((Buffer) this.zeroPositionBufferC).position(0);
        byteBuffer = ByteBuffer.allocateDirect(colorValues.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        // Assigning a static field here means each new instance replaces the buffer that all
        // instances share.
        colorBuffer = byteBuffer.asFloatBuffer();
        colorBuffer.put(colorValues);
        ((Buffer) colorBuffer).position(0);
        byteBuffer = ByteBuffer.allocateDirect(zeroPositions.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.positionBuffer = byteBuffer.asFloatBuffer();
        this.positionBuffer.put(zeroPositions);
        ((Buffer) this.positionBuffer).position(0);
        // zeroPositionsB holds 18 floats, so this buffer takes 72 bytes.
        byteBuffer = ByteBuffer.allocateDirect(zeroPositionsB.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.positionBufferC = byteBuffer.asFloatBuffer();
        this.positionBufferC.put(zeroPositionsB);
        ((Buffer) this.positionBufferC).position(0);
        // Sixteen bytes hold the four floats of zeroVector.
        byteBuffer = ByteBuffer.allocateDirect(16);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.zeroBuffer = byteBuffer.asFloatBuffer();
        this.zeroBuffer.put(zeroVector);
        ((Buffer) this.zeroBuffer).position(0);
    }

    /**
     * Needs a current GL context. Calling it again compiles fresh programs and overwrites the
     * static program ids and locations.
     */
    public static void initShaders() {
        // The image fragment shader multiplies all four channels by x_alpha. For example, alpha
        // 0.5 turns an opaque white texel (1,1,1,1) into (0.5,0.5,0.5,0.5), a fade in
        // premultiplied form.
        ShaderPrograms.imageProgram = ShaderCompiler.linkProgram(
                ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER,
                        "uniform mat4 u_mvpMatrix;attribute vec4 a_position;attribute vec2 a_texCoord;varying   vec2 v_texCoord;void main() {  gl_Position = u_mvpMatrix * a_position;  v_texCoord  = a_texCoord;}",
                        "vs_Image"),
                ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER,
                        "precision mediump   float;varying   vec2      v_texCoord;uniform   sampler2D u_texture;uniform   float \t   x_alpha;void main() {  vec4 tex     = texture2D(u_texture, v_texCoord);  gl_FragColor = vec4(tex.r*x_alpha,tex.g*x_alpha,tex.b*x_alpha,tex.a*x_alpha);}",
                        "fs_Image_Alpha"),
                new String[]{"a_texCoord", "a_position"});
        texCoordLocation = GLES20.glGetAttribLocation(ShaderPrograms.imageProgram, "a_texCoord");
        positionLocation = GLES20.glGetAttribLocation(ShaderPrograms.imageProgram, "a_position");
        textureLocation = GLES20.glGetUniformLocation(ShaderPrograms.imageProgram, "u_texture");
        alphaLocation = GLES20.glGetUniformLocation(ShaderPrograms.imageProgram, "x_alpha");
        mvpLocation = GLES20.glGetUniformLocation(ShaderPrograms.imageProgram, "u_mvpMatrix");
        // For each colour channel c and tint t, floor(c - 0.1 + 0.5) is 1 when c is at least 0.6
        // and 0 below that. It selects 1 - (1 - 2(c - 0.5))(1 - t) for bright texels and 2ct for
        // dark ones, and texel alpha passes through unchanged. With t = 0.5, c = 0.8 gives 1 - 0.4
        // * 0.5 = 0.8, and c = 0.4 gives 2 * 0.4 * 0.5 = 0.4.
        ShaderPrograms.tintProgram = ShaderCompiler.linkProgram(
                ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER,
                        "uniform mat4 u_mvpMatrix_Tint;attribute vec4 a_position_Tint;attribute vec2 a_texCoord_Tint;varying   vec2 v_texCoord_Tint;void main() {  gl_Position = u_mvpMatrix_Tint * a_position_Tint;  v_texCoord_Tint  = a_texCoord_Tint;}",
                        "vs_Image_Tint"),
                ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER,
                        "precision mediump   float;varying vec2 v_texCoord_Tint;uniform vec4 u_color_Tint;uniform sampler2D u_texture_Tint;void main() {vec4 texel=(texture2D(u_texture_Tint, v_texCoord_Tint));float r=((floor((texel.r-0.1)+0.5))*(1.0-(1.0-2.0*(texel.r-0.5))*(1.0-u_color_Tint.r)))+((1.0-(floor((texel.r-0.1)+0.5)))*((2.0*texel.r)*u_color_Tint.r));float g=((floor((texel.g-0.1)+0.5))*(1.0-(1.0-2.0*(texel.g-0.5))*(1.0-u_color_Tint.g)))+((1.0-(floor((texel.g-0.1)+0.5)))*((2.0*texel.g)*u_color_Tint.g));float b=((floor((texel.b-0.1)+0.5))*(1.0-(1.0-2.0*(texel.b-0.5))*(1.0-u_color_Tint.b)))+((1.0-(floor((texel.b-0.1)+0.5)))*((2.0*texel.b)*u_color_Tint.b));gl_FragColor =vec4(r,g,b,texel.a);}",
                        "fs_Image_Tint"),
                new String[]{"a_texCoord_Tint", "a_position_Tint", "a_color_Tint"});
        tintTexCoordLocation = GLES20.glGetAttribLocation(ShaderPrograms.tintProgram, "a_texCoord_Tint");
        tintPositionLocation = GLES20.glGetAttribLocation(ShaderPrograms.tintProgram, "a_position_Tint");
        tintColorLocation = GLES20.glGetUniformLocation(ShaderPrograms.tintProgram, "u_color_Tint");
        tintTextureLocation = GLES20.glGetUniformLocation(ShaderPrograms.tintProgram, "u_texture_Tint");
        tintMvpLocation = GLES20.glGetUniformLocation(ShaderPrograms.tintProgram, "u_mvpMatrix_Tint");
        // The mask fragment shader samples the one texture twice: once at the image coordinate,
        // and once at the mask coordinate, whose red channel scales the whole colour. The result
        // is then multiplied by etc_alpha on all four channels.
        ShaderPrograms.maskProgram = ShaderCompiler.linkProgram(
                ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER,
                        "uniform   mat4 u_mvpMatrix_L;attribute vec4 a_position_L;attribute vec2 a_texCoord_L;varying   vec2 v_texCoord_L;attribute vec2 a_texCoord_Mask_L;varying   vec2 v_texCoord_Mask_L;void main() {  gl_Position = u_mvpMatrix_L * a_position_L;  v_texCoord_L  = a_texCoord_L;  v_texCoord_Mask_L  = a_texCoord_Mask_L;}",
                        "vs_Mask_Image"),
                ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER,
                        "precision mediump   float;uniform   sampler2D u_texture_L;varying   vec2      v_texCoord_L;varying   vec2      v_texCoord_Mask_L;uniform   float \t   etc_alpha;void main() {  vec4 tex     = texture2D( u_texture_L  ,  v_texCoord_L ) * texture2D( u_texture_L  ,  v_texCoord_Mask_L ).r;  gl_FragColor = vec4(tex.r * etc_alpha, tex.g * etc_alpha, tex.b * etc_alpha, tex.a * etc_alpha);}",
                        "fs_Mask_Image"),
                new String[]{"a_texCoord_L", "a_texCoord_Mask_L"});
        maskTexCoordLocation = GLES20.glGetAttribLocation(ShaderPrograms.maskProgram, "a_texCoord_L");
        maskTexCoordMaskLocation = GLES20.glGetAttribLocation(ShaderPrograms.maskProgram, "a_texCoord_Mask_L");
        maskPositionLocation = GLES20.glGetAttribLocation(ShaderPrograms.maskProgram, "a_position_L");
        maskTextureLocation = GLES20.glGetUniformLocation(ShaderPrograms.maskProgram, "u_texture_L");
        maskMvpLocation = GLES20.glGetUniformLocation(ShaderPrograms.maskProgram, "u_mvpMatrix_L");
        etcAlphaLocation = GLES20.glGetUniformLocation(ShaderPrograms.maskProgram, "etc_alpha");
        // Enabled arrays are context state keyed by attribute index rather than by program.
        // Enabling every program's indices once here lets drawMaskedTexture, drawFramebuffer and
        // drawFramebufferAlpha draw without enabling their own.
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(maskPositionLocation);
        GLES20.glEnableVertexAttribArray(tintPositionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glEnableVertexAttribArray(maskTexCoordLocation);
        GLES20.glEnableVertexAttribArray(maskTexCoordMaskLocation);
        GLES20.glEnableVertexAttribArray(tintTexCoordLocation);
    }

    /**
     * Copies back the single saved slot. Before any saveMatrix call, savedMatrix is all zeros.
     */
    public static void restoreMatrix() {
        System.arraycopy(savedMatrix, 0, mvpMatrix, 0, 16);
    }

    /**
     * A second call overwrites the first save, so a save and restore inside another save and
     * restore loses the outer matrix.
     */
    public static void saveMatrix() {
        System.arraycopy(mvpMatrix, 0, savedMatrix, 0, 16);
    }

    /**
     * Post-multiplies, so mvp becomes mvp * T and the translation acts on vertices before the
     * transforms already in mvpMatrix. The clone gives multiplyMM an input separate from its
     * result.
     */
    private static void translateMatrix(float tx, float ty, float tz) {
        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.translateM(translationMatrix, 0, tx, ty, tz);
        previousMatrix = mvpMatrix.clone();
        Matrix.multiplyMM(mvpMatrix, 0, previousMatrix, 0, translationMatrix, 0);
    }

    /**
     * Post-multiplies by a rotation of angle degrees about the axis (ax, ay, az), working the same
     * way as translateMatrix.
     */
    public static void rotateMatrix(float angle, float ax, float ay, float az) {
        Matrix.setRotateM(rotationMatrix, 0, angle, ax, ay, az);
        previousMatrix = mvpMatrix.clone();
        Matrix.multiplyMM(mvpMatrix, 0, previousMatrix, 0, rotationMatrix, 0);
    }

    /**
     * Builds mvp * T(p) * R * T(-p): a vertex is moved by -p, rotated about the origin, and moved
     * back, so the pivot stays fixed. For pivot (100, 50, 0) and 90 degrees about z, vertex (110,
     * 50) becomes (10, 0), rotates to (0, 10) and returns as (100, 60).
     */
    public static void rotateAroundPivot(float px, float py, float pz, float angle, float ax, float ay, float az) {
        translateMatrix(px, py, pz);
        rotateMatrix(angle, ax, ay, az);
        translateMatrix(-px, -py, -pz);
    }

    /**
     * Overwrites mvpMatrix and discards any earlier translate or rotate. The orthographic part
     * maps x from 0..w and y from 0..h to clip space with y pointing up, so with w = 800 the point
     * x = 400 lands at clip x 0. The view moves z by -0.9, and near 2 with far -2 maps a quad's z
     * = 0 to depth -0.45, inside the clip range.
     */
    public static void setProjection(float w, float h) {
        Matrix.orthoM(orthoMatrix, 0, 0.0f, w, 0.0f, h, 2.0f, -2.0f);
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.9f, 0.0f, 0.0f, 0.8f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, orthoMatrix, 0, viewMatrix, 0);
    }

    /**
     * Here y grows downward: y = 0 maps to the top edge and y = h to the bottom. The wider depth
     * range of ±100 still keeps z = 0 near the middle.
     */
    public static void setFlippedProjection(float w, float h) {
        Matrix.orthoM(orthoMatrix, 0, 0.0f, w, h, 0.0f, 100.0f, -100.0f);
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.9f, 0.0f, 0.0f, 0.8f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, orthoMatrix, 0, viewMatrix, 0);
        System.arraycopy(mvpMatrix, 0, flippedMatrix, 0, 16);
    }

    /**
     * Allocates its own vertex buffers, so instances built with the boolean constructor can still
     * call drawFramebuffer afterwards. Returns false, after deleting both GL objects, when the
     * framebuffer is incomplete.
     */
    public boolean createFramebuffer(int width, int height, boolean withAlpha) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(this.unitTexCoords.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.framebufferTexCoordBuffer = byteBuffer.asFloatBuffer();
        this.framebufferTexCoordBuffer.put(this.unitTexCoords);
        ((Buffer) this.framebufferTexCoordBuffer).position(0);
        byteBuffer = ByteBuffer.allocateDirect(this.zeroPositionValues.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.framebufferPositionBuffer = byteBuffer.asFloatBuffer();
        this.framebufferPositionBuffer.put(this.zeroPositionValues);
        ((Buffer) this.framebufferPositionBuffer).position(0);
        GLES20.glGenFramebuffers(1, this.framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer[0]);
        GLES20.glGenTextures(1, this.framebufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.framebufferTexture[0]);
        if (withAlpha) {
            // Passing null allocates storage without uploading pixels; the contents stay undefined
            // until something renders into the framebuffer.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null);
        }
        // A LINEAR minification filter with no mipmaps, combined with CLAMP_TO_EDGE, keeps a
        // texture whose sizes are not powers of two complete in GL ES 2.0, so such sizes still
        // work as a colour attachment.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.framebufferTexture[0], 0);
        // Must be checked while the new framebuffer is still bound, since the status query applies
        // to the current binding.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            GLES20.glDeleteTextures(1, this.framebufferTexture, 0);
            GLES20.glDeleteFramebuffers(1, this.framebuffer, 0);
            return false;
        }
        // Restores the default bindings, so later draws go to the screen; rendering into the
        // texture needs framebuffer[0] to be bound again.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return true;
    }

    /**
     * Draws one quad from texture unit 0 with the image program. Needs the no-argument
     * constructor, because it writes into positionBuffer and texCoordBuffer, and initShaders
     * must have run on the current GL context.
     */
    public void drawTexture(int texture, float dstX, float dstY, float dstW, float dstH, float srcX, float srcY, float srcW, float srcH, float alpha) {
        // Vertices follow triangle-strip order. For example, dst (10, 20, 100, 50) gives (10,20),
        // (110,20), (10,70), (110,70), which form two triangles sharing the diagonal.
        float[] positions = new float[12];
        positions[0] = dstX;
        positions[1] = dstY;
        positions[2] = 0.0f;
        positions[3] = dstX + dstW;
        positions[4] = dstY;
        positions[5] = 0.0f;
        positions[6] = dstX;
        positions[7] = dstY + dstH;
        positions[8] = 0.0f;
        positions[9] = dstX + dstW;
        positions[10] = dstY + dstH;
        positions[11] = 0.0f;
        // Uniforms apply to the program in use, so this call must come before the glUniform calls
        // below.
        GLES20.glUseProgram(ShaderPrograms.imageProgram);
        ((Buffer) this.positionBuffer).clear();
        // clear resets the position to 0 and the limit to the capacity of 12 floats, so the put
        // fits exactly. A quad needing more floats would overflow the buffer.
        this.positionBuffer.put(positions);
        ((Buffer) this.positionBuffer).position(0);

        // Source values are normalized texture coordinates, not pixels: srcX 0.5 with srcW 0.5
        // selects the right half of the texture.
        float[] texCoords = new float[8];
        texCoords[0] = srcX;
        texCoords[1] = srcY;
        texCoords[2] = srcX + srcW;
        texCoords[3] = srcY;
        texCoords[4] = srcX;
        texCoords[5] = srcY + srcH;
        texCoords[6] = srcX + srcW;
        texCoords[7] = srcY + srcH;
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(texCoords);
        ((Buffer) this.texCoordBuffer).position(0);

        // Unit 0 matches the value 0 given to u_texture below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // With client-side arrays, GL reads the buffer from its current position when glDrawArrays
        // runs. That is why both buffers are rewound before this call, and why later calls can
        // overwrite them.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(textureLocation, 0);
        // Four vertices make the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    // The upper half of the source region holds the image, the lower half its mask.
    public void drawMaskedTexture(int texture, float dstX, float dstY, float dstW, float dstH, float srcX, float srcY, float srcW, float srcH, float alpha) {
        float[] positions = new float[12];
        positions[0] = dstX;
        positions[1] = dstY;
        positions[2] = 0.0f;
        positions[3] = dstX + dstW;
        positions[4] = dstY;
        positions[5] = 0.0f;
        positions[6] = dstX;
        positions[7] = dstY + dstH;
        positions[8] = 0.0f;
        positions[9] = dstX + dstW;
        positions[10] = dstY + dstH;
        positions[11] = 0.0f;
        // The source region is split in two: with srcY 0 and srcH 1, the image comes from 0..0.5
        // and the mask from 0.5..1.
        float srcHalfH = srcH / 2.0f;
        // Shares positionBuffer and texCoordBuffer with drawTexture. This works because each draw
        // consumes the arrays before the next call overwrites them.
        GLES20.glUseProgram(ShaderPrograms.maskProgram);
        ((Buffer) this.positionBuffer).clear();
        this.positionBuffer.put(positions);
        ((Buffer) this.positionBuffer).position(0);
        // The mask attributes are not enabled here; this relies on the arrays that initShaders
        // enabled.
        GLES20.glVertexAttribPointer(maskPositionLocation, 3, GLES20.GL_FLOAT, false, 0, this.positionBuffer);

        float[] texCoords = new float[8];
        texCoords[0] = srcX;
        texCoords[1] = srcY;
        texCoords[2] = srcX + srcW;
        texCoords[3] = srcY;
        texCoords[4] = srcX;
        texCoords[5] = srcY + srcHalfH;
        texCoords[6] = srcX + srcW;
        texCoords[7] = srcY + srcHalfH;
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(texCoords);
        ((Buffer) this.texCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(maskTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);

        // Covers the same width as the image half but the lower half of the region, aligned corner
        // for corner with the image coordinates.
        float[] texCoordsMask = new float[8];
        texCoordsMask[0] = srcX;
        texCoordsMask[1] = srcY + srcHalfH;
        texCoordsMask[2] = srcX + srcW;
        texCoordsMask[3] = srcY + srcHalfH;
        texCoordsMask[4] = srcX;
        texCoordsMask[5] = srcY + srcHalfH + srcHalfH;
        texCoordsMask[6] = srcX + srcW;
        texCoordsMask[7] = srcY + srcHalfH + srcHalfH;
        ((Buffer) this.maskTexCoordBuffer).clear();
        this.maskTexCoordBuffer.put(texCoordsMask);
        ((Buffer) this.maskTexCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(maskTexCoordMaskLocation, 2, GLES20.GL_FLOAT, false, 0, this.maskTexCoordBuffer);

        // Both samples in the shader read this one texture on unit 0.
        GLES20.glUniform1i(maskTextureLocation, 0);
        GLES20.glUniform1f(etcAlphaLocation, alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniformMatrix4fv(maskMvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Uses framebufferPositionBuffer and framebufferTexCoordBuffer, which only createFramebuffer
     * allocates. It must have been called on this instance first.
     */
    public void drawFramebuffer(float dstX, float dstY, float dstW, float dstH, float srcX, float srcY, float srcW, float srcH, float alpha) {
        float[] positions = new float[12];
        positions[0] = dstX;
        positions[1] = dstY;
        positions[2] = 0.0f;
        positions[3] = dstX + dstW;
        positions[4] = dstY;
        positions[5] = 0.0f;
        positions[6] = dstX;
        positions[7] = dstY + dstH;
        positions[8] = 0.0f;
        positions[9] = dstX + dstW;
        positions[10] = dstY + dstH;
        positions[11] = 0.0f;
        // Uses the image program like drawTexture, but with the buffers from createFramebuffer and
        // the framebuffer's own texture.
        GLES20.glUseProgram(ShaderPrograms.imageProgram);
        ((Buffer) this.framebufferPositionBuffer).clear();
        this.framebufferPositionBuffer.put(positions);
        ((Buffer) this.framebufferPositionBuffer).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, this.framebufferPositionBuffer);

        float[] texCoords = new float[8];
        texCoords[0] = srcX;
        texCoords[1] = srcY;
        texCoords[2] = srcX + srcW;
        texCoords[3] = srcY;
        texCoords[4] = srcX;
        texCoords[5] = srcY + srcH;
        texCoords[6] = srcX + srcW;
        texCoords[7] = srcY + srcH;
        ((Buffer) this.framebufferTexCoordBuffer).clear();
        this.framebufferTexCoordBuffer.put(texCoords);
        ((Buffer) this.framebufferTexCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.framebufferTexCoordBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Samples the offscreen texture, so createFramebuffer must have succeeded first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.framebufferTexture[0]);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Draws the whole framebuffer texture scaled into the destination rectangle. It needs both
     * positionBuffer and texCoordBuffer from the no-argument constructor and framebufferTexture
     * from createFramebuffer.
     */
    public void drawFramebufferAlpha(float dstX, float dstY, float dstW, float dstH, float alpha) {
        float[] positions = new float[12];
        positions[0] = dstX;
        positions[1] = dstY;
        positions[2] = 0.0f;
        positions[3] = dstX + dstW;
        positions[4] = dstY;
        positions[5] = 0.0f;
        positions[6] = dstX;
        positions[7] = dstY + dstH;
        positions[8] = 0.0f;
        positions[9] = dstX + dstW;
        positions[10] = dstY + dstH;
        positions[11] = 0.0f;
        GLES20.glUseProgram(ShaderPrograms.imageProgram);
        ((Buffer) this.positionBuffer).clear();
        this.positionBuffer.put(positions);
        ((Buffer) this.positionBuffer).position(0);

        // Fixed full-texture coordinates in the same corner order as the vertices.
        float[] texCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
        ((Buffer) this.texCoordBuffer).clear();
        this.texCoordBuffer.put(texCoords);
        ((Buffer) this.texCoordBuffer).position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.framebufferTexture[0]);
        // Neither array is enabled here; both depend on initShaders or an earlier drawTexture
        // having enabled these indices.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, this.positionBuffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Writes the new id into textureIds[0] and returns that same id. The texture stays bound to
     * GL_TEXTURE_2D on the active unit after the call.
     */
    public int loadTexture(Bitmap bitmap, int[] textureIds, boolean repeat) {
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GL ES 2.0 samples GL_REPEAT textures correctly only when both sizes are powers of two,
        // so repeat needs such a bitmap.
        if (repeat) {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        } else {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // An RGB_565 bitmap has no alpha, so it is uploaded as GL_RGB; every other config is
        // uploaded as GL_RGBA.
        if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, bitmap, 0);
        } else {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);
        }
        // texImage2D has already copied the pixels into GL, but the caller's bitmap is unusable
        // after this call.
        bitmap.recycle();
        return textureIds[0];
    }
}
