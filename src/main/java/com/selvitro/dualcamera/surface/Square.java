package com.selvitro.dualcamera.surface;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.selvitro.dualcamera.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad drawn with blending over what is already on screen: the other camera's frame in
 * the dual and gloom modes, or the watermark text. The dual overlay sits in the upper part of the
 * view, the gloom overlay and the watermark fill the current viewport.
 */
public final class Square {
    public int program;
    public int vertexShader;
    public int fragmentShader;
    public boolean isGloom = false;
    public boolean iswatermark = false;
    public final float[] matrix = new float[16];
    public final FloatBuffer textureBuffer;
    public FloatBuffer vertexBuffer;

    /**
     * Triangle-strip corners in the order bottom-left, bottom-right, top-left, top-right, covering
     * the whole viewport.
     */
    public static final float[] FULL = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Spans x -0.3..0.9 and y 0.2..0.9 in clip space. That is 1.2/2 = 60% of the width and 0.7/2 =
     * 35% of the height, toward the upper right.
     */
    public static final float[] OVERLAY = {-0.3f, 0.2f, 0.9f, 0.2f, -0.3f, 0.9f, 0.9f, 0.9f};
    /**
     * The t coordinate is flipped against the vertices, so the bottom vertices take t=1. A
     * bitmap's first row then shows at the top.
     */
    public static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    public Square() {
        textureBuffer = asBuffer(TEXTURE);
        Matrix.setIdentityM(matrix, 0);
    }

    public static FloatBuffer asBuffer(float[] data) {
        // Takes 4 bytes per float, in a direct buffer with native byte order so GL can read it in
        // place.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /** Turns the quad against the display rotation (Surface.ROTATION_0..3). */
    public void SetAngle(int angle) {
        // ROTATION_1 gives 90 degrees about the z axis, ROTATION_3 gives 270.
        Matrix.setRotateM(matrix, 0, angle * 90f, 0f, 0f, 1f);
    }

    public void draw(int texture) {
        // Shaders are built lazily on the first draw, which runs with the GL context current.
        if (program == 0) {
            vertexShader = ShaderUtils.loadShader(GLES20.GL_VERTEX_SHADER, ShaderUtils.SQUARE_VERTEX);
            fragmentShader = ShaderUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, ShaderUtils.SQUARE_FRAGMENT);
            program = ShaderUtils.linkProgram(vertexShader, fragmentShader);
        }
        // The vertices are chosen only once, so isGloom or iswatermark must be set before the
        // first draw.
        if (vertexBuffer == null) {
            vertexBuffer = asBuffer(isGloom || iswatermark ? FULL : OVERLAY);
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texturePosition = GLES20.glGetAttribLocation(program, "af_Position");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_Matrix"), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glEnableVertexAttribArray(position);
        // The stride of 8 bytes means two floats per vertex.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texturePosition);
        GLES20.glVertexAttribPointer(texturePosition, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texturePosition);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
