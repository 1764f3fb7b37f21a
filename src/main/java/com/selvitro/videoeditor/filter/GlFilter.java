package com.selvitro.videoeditor.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A shader pass over a 2D texture. The default shaders copy the frame unchanged; subclasses give
 * other fragment shaders. The composer engine calls setup() once on its GL thread, then draw() for
 * every frame and release() at the end.
 */
public class GlFilter {
    /**
     * Attributes are vec4 but draw() feeds two floats each; GL fills z with 0 and w with 1, and
     * only the xy of aTextureCoord is passed on.
     */
    public static final String DEFAULT_VERTEX_SHADER = "attribute highp vec4 aPosition;\n"
            + "attribute highp vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "gl_Position = aPosition;\n"
            + "vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";
    public static final String DEFAULT_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    // x, y, u, v of a full-screen strip
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    public final String vertexShaderSource;
    public final String fragmentShaderSource;
    public int program;
    public int frameWidth;
    public int frameHeight;
    private FloatBuffer quad;

    public GlFilter() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public GlFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    public void setup() {
        program = createProgram(vertexShaderSource, fragmentShaderSource);
        // Four bytes per float, so the 16 floats take 64 bytes. GL reads the buffer from native
        // memory, hence a direct buffer in native byte order.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /** Draws texName (a GL_TEXTURE_2D) through this filter into the bound framebuffer. */
    public void draw(int texName) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        quad.position(0);
        // A stride of 16 bytes (four floats: x, y, u, v) steps one vertex; positions start at
        // float 0.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        // Moving the start to float 2 makes the same 16-byte stride read u and v. GL takes the
        // buffer's position at the time of the call, so position(0) must be restored before the
        // position pointer on the next draw.
        quad.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        // Unit 0 matches the glActiveTexture call above; subclasses put extra textures on other
        // units.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // Filters that sample neighbours read the size of one pixel from uTexel.
        int texel = GLES20.glGetUniformLocation(program, "uTexel");
        // The location is -1 when the shader does not declare uTexel; the uniform is then skipped.
        if (texel >= 0) {
            // Math.max keeps an unset size (0) from dividing by zero. For a 1920x1080 frame this
            // is about 0.00052 by 0.00093.
            GLES20.glUniform2f(texel, 1f / Math.max(1, frameWidth), 1f / Math.max(1, frameHeight));
        }
        // Runs with the program in use and before the draw, so uniforms a subclass sets apply to
        // this frame. It may leave another texture unit active.
        onDraw();
        // Four strip vertices make two triangles covering clip space from -1 to 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    /** Binds what a subclass's shader needs beyond sTexture. */
    public void onDraw() {
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    /**
     * Throws RuntimeException with the GL info log when compiling or linking fails. Needs a
     * current GL context.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new RuntimeException("Could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // 0 is GL_FALSE.
        if (status[0] == 0) {
            throw new RuntimeException("Could not compile shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
