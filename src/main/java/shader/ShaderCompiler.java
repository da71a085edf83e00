package shader;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Builds the GLSL programs of render.ImageRenderer on the current GL context.
 */
public class ShaderCompiler {
    private static final String TAG = "ShaderCompiler";

    /**
     * Compiles one shader of the given type (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER). Returns the
     * shader id, or 0 when it does not compile; debugName only labels the log line.
     */
    public static int compileShader(int type, String source, String debugName) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Could not compile " + debugName + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Links the two shaders into a program. attribNames[i] is bound to location i before linking;
     * a name the shaders do not declare is ignored by GL. Returns the program id, or 0 when it
     * does not link.
     */
    public static int linkProgram(int vertexShader, int fragmentShader, String[] attribNames) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        for (int i = 0; i < attribNames.length; i++) {
            GLES20.glBindAttribLocation(program, i, attribNames[i]);
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
