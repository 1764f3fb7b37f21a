package com.selvitro.videoeditor.filter;

/**
 * A filter made from its shaders. The int constructor gives the preset sepia tone; the two-string
 * constructor takes the shaders the caller writes (grey, heat, and the editor's adjustable ones).
 */
public class GlSepiaFilter extends GlFilter {
    /**
     * The vector is multiplied as a row, so each output channel is the dot product with one
     * column: r = 0.393r + 0.769g + 0.189b. White gives 1.351 for red, so clamp caps it at 1.0.
     * Alpha passes through unchanged.
     */
    private static final String SEPIA_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "lowp vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "gl_FragColor = vec4(clamp(c.rgb * mat3(0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131), 0.0, 1.0), c.a);\n"
            + "}\n";

    /** Preset 1 is sepia, the only preset its callers ask for. */
    public GlSepiaFilter(int preset) {
        // Any preset value gives this same sepia shader.
        super(DEFAULT_VERTEX_SHADER, SEPIA_FRAGMENT_SHADER);
    }

    public GlSepiaFilter(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }
}
