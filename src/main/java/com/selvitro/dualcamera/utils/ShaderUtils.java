package com.selvitro.dualcamera.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.util.Log;

/**
 * GLSL sources of the GL camera's filter modes and the helpers that build their programs, plus the
 * text bitmaps of the watermark. Filter ids follow the filter list: 0 Clear, 1 Black&White,
 * 2 Poster, 3 HDR, 4 Dual, 5 Gamma, 6 Gloom, 8 Edge. offsetR is the strength slider (0..1).
 */
public final class ShaderUtils {

    /**
     * Shared vertex stage. u_Matrix places the quad, and af_Position carries the texture
     * coordinate on as v_texPosition.
     */
    public static final String VERTEX =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 af_Position;\n"
                    + "uniform mat4 u_Matrix;\n"
                    + "varying vec2 v_texPosition;\n"
                    + "void main() {\n"
                    + "  gl_Position = u_Matrix * aPosition;\n"
                    + "  v_texPosition = af_Position.xy;\n"
                    + "}\n";

    /** Filter fragment heads: the camera's external texture, or a plain 2D texture. */
    public static final String HEAD_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nuniform samplerExternalOES sTexture;\n";
    public static final String HEAD_2D = "precision mediump float;\nuniform sampler2D sTexture;\n";
    /**
     * Every filter gets these uniforms. offsetR 0 leaves HDR equal to the input, and Gamma's
     * exponent runs 0.4..2.4 over the slider. Edge steps one pixel as 1 / iResolution.xy. A
     * uniform a filter does not read may be dropped by the compiler, so its location can be -1.
     */
    public static final String UNIFORMS = "varying vec2 v_texPosition;\nuniform float offsetR;\n"
            + "uniform float iTime;\nuniform vec3 iResolution;\n";

    /** Fragment bodies by filter id; they read the pixel c and write gl_FragColor. */
    public static final String[] FILTERS = {
            // 0 Clear
            "void main() { gl_FragColor = texture2D(sTexture, v_texPosition); }\n",
            // 1 Black & White
            "void main() { vec4 c = texture2D(sTexture, v_texPosition);\n"
                    + "  float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "  gl_FragColor = vec4(vec3(l), c.a); }\n",
            // 2 Poster: four levels a channel
            "void main() { vec4 c = texture2D(sTexture, v_texPosition);\n"
                    + "  gl_FragColor = vec4(floor(c.rgb * 4.0) / 3.0, c.a); }\n",
            // 3 HDR: local contrast and saturation raised by the slider
            "void main() { vec4 c = texture2D(sTexture, v_texPosition);\n"
                    + "  float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "  vec3 s = mix(vec3(l), c.rgb, 1.0 + offsetR);\n"
                    + "  gl_FragColor = vec4(clamp((s - 0.5) * (1.0 + offsetR) + 0.5, 0.0, 1.0), c.a); }\n",
            // 4 Dual: the main camera as it is, the other camera is drawn over it
            "void main() { gl_FragColor = texture2D(sTexture, v_texPosition); }\n",
            // 5 Gamma set by the slider
            "void main() { vec4 c = texture2D(sTexture, v_texPosition);\n"
                    + "  gl_FragColor = vec4(pow(c.rgb, vec3(0.4 + offsetR * 2.0)), c.a); }\n",
            // 6 Gloom: dark, cold and vignetted, slowly breathing
            "void main() { vec4 c = texture2D(sTexture, v_texPosition);\n"
                    + "  float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "  float v = 1.0 - 0.8 * distance(v_texPosition, vec2(0.5)) * (1.0 + 0.1 * sin(iTime));\n"
                    + "  gl_FragColor = vec4(mix(vec3(l), c.rgb, 0.3) * vec3(0.7, 0.75, 0.9) * v, c.a); }\n",
            // 7 has no list entry: Clear
            "void main() { gl_FragColor = texture2D(sTexture, v_texPosition); }\n",
            // 8 Edge (Sobel)
            "void main() { vec2 d = 1.0 / iResolution.xy;\n"
                    + "  float tl = length(texture2D(sTexture, v_texPosition + vec2(-d.x, d.y)).rgb);\n"
                    + "  float t = length(texture2D(sTexture, v_texPosition + vec2(0.0, d.y)).rgb);\n"
                    + "  float tr = length(texture2D(sTexture, v_texPosition + vec2(d.x, d.y)).rgb);\n"
                    + "  float l = length(texture2D(sTexture, v_texPosition + vec2(-d.x, 0.0)).rgb);\n"
                    + "  float r = length(texture2D(sTexture, v_texPosition + vec2(d.x, 0.0)).rgb);\n"
                    + "  float bl = length(texture2D(sTexture, v_texPosition + vec2(-d.x, -d.y)).rgb);\n"
                    + "  float b = length(texture2D(sTexture, v_texPosition + vec2(0.0, -d.y)).rgb);\n"
                    + "  float br = length(texture2D(sTexture, v_texPosition + vec2(d.x, -d.y)).rgb);\n"
                    + "  float gx = tr + 2.0 * r + br - tl - 2.0 * l - bl;\n"
                    + "  float gy = tl + 2.0 * t + tr - bl - 2.0 * b - br;\n"
                    + "  gl_FragColor = vec4(vec3(sqrt(gx * gx + gy * gy)), 1.0); }\n",
    };

    public static final String SQUARE_VERTEX = VERTEX;
    /**
     * Clear on a sampler2D, i.e. a plain copy of the texture.
     */
    public static final String SQUARE_FRAGMENT = HEAD_2D + UNIFORMS + FILTERS[0];

    /** Fragment source of a filter on the camera's external texture; an unknown id gives Clear. */
    public static String fragmentShader(int shaderIndex, boolean external) {
        // The id is the array position, so entry 7 has to stay for Edge to remain at index 8.
        String body = shaderIndex >= 0 && shaderIndex < FILTERS.length ? FILTERS[shaderIndex] : FILTERS[0];
        // The head goes first, because an #extension directive must precede every declaration in
        // GLSL ES.
        return (external ? HEAD_OES : HEAD_2D) + UNIFORMS + body;
    }

    /** The filter program for the camera pass (external texture); 0 when it fails to build. */
    public static int createProgramFromShaderIndex(int shaderIndex) {
        // The camera frames arrive as an external OES texture, hence the OES head.
        return createProgram(VERTEX, fragmentShader(shaderIndex, true));
    }

    /** Plain copy of a 2D texture, for the screen and encoder passes over the filtered frame. */
    public static int createProgram2D() {
        return createProgram(VERTEX, SQUARE_FRAGMENT);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        // If either shader fails it comes back as 0, and linkProgram then returns 0 too.
        return linkProgram(loadShader(GLES20.GL_VERTEX_SHADER, vertexSource),
                loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
    }

    public static int loadShader(int type, String source) {
        // 0 means no shader object could be made, and it is passed on as the failure value.
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile status of 0 is a failure: the info log is written, and the shader is deleted
        // so the object does not linger.
        if (compiled[0] == 0) {
            Log.e("dualcameraTAG", "shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int linkProgram(int vertexShader, int fragmentShader) {
        // A 0 here is a failed shader from loadShader, so there is nothing to link.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // On link failure the program is deleted and 0 returned, which callers treat as failure.
        if (linked[0] == 0) {
            Log.e("dualcameraTAG", "program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** One line of text on a transparent bitmap, in the given colour ("#rrggbb"). */
    public static Bitmap createTextImage(int textSize, String text, String color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        paint.setColor(Color.parseColor(color));
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // measureText is 0 for empty text, and createBitmap throws on a zero width, hence the
        // minimum of 1.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        // top is negative (above the baseline). For example, top -24 and bottom 6 give a height of
        // 30.
        int height = Math.max(1, (int) Math.ceil(metrics.bottom - metrics.top));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // drawText's y is the baseline, and -top puts the tallest glyph's top at row 0.
        new Canvas(bitmap).drawText(text, 0, -metrics.top, paint);
        return bitmap;
    }

    /** Text of several lines ("\n"), yellow on a transparent bitmap. */
    public static Bitmap createTextImage2Lines(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ffee33"));
        paint.setTextSize(25);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // split drops trailing empty strings, so "a\n" draws as a single line.
        String[] lines = text.split("\n");
        float lineHeight = metrics.bottom - metrics.top;
        // Starting at 1 keeps the bitmap at least one pixel wide when all lines are empty.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), Math.max(1, (int) Math.ceil(lineHeight * lines.length)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Each line's baseline sits one lineHeight below the one before.
            canvas.drawText(lines[i], 0, -metrics.top + i * lineHeight, paint);
        }
        return bitmap;
    }
}
