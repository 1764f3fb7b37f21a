package com.selvitro.dualcamera.testglutilsOld;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.selvitro.dualcamera.surface.Square;
import com.selvitro.dualcamera.utils.ShaderUtils;

import java.nio.FloatBuffer;

/**
 * Draws the camera's external texture as a full-viewport quad through one of the filter programs
 * of ShaderUtils, for the screen and for the encoder's surface.
 */
public final class GLDrawer2D {
    public int hProgram;
    public final float[] mMvpMatrix = new float[16];
    /**
     * Uses the same corner order as Square.FULL, which the texture corners below follow.
     */
    public final FloatBuffer mVertices = Square.asBuffer(Square.FULL);
    /**
     * mTexBuffer holds its own copy, so changes to mTexCoords take effect only after the put
     * below.
     */
    public final float[] mTexCoords = new float[8];
    public final FloatBuffer mTexBuffer = Square.asBuffer(mTexCoords);
    /**
     * iTime counts seconds since this drawer was made.
     */
    public final long startMillis = System.currentTimeMillis();

    public GLDrawer2D() {
        Matrix.setIdentityM(mMvpMatrix, 0);
        // Starts with shader index 0, the same as RenderHandler's initial mShader.
        hProgram = ShaderUtils.createProgramFromShaderIndex(0);
    }

    /** Changes to the program of the shader mode. */
    public void flip(int shaderMode) {
        // The old program is deleted before the new one is made. The caller's GL context must be
        // current.
        if (hProgram > 0) {
            GLES20.glDeleteProgram(hProgram);
        }
        hProgram = ShaderUtils.createProgramFromShaderIndex(shaderMode);
    }

    /** Draws the texture with the SurfaceTexture's transform st; offset is the filter strength. */
    public void draw(int texId, float[] st, float offset) {
        float[] point = new float[4];
        // Each corner (s,t,0,1) goes through st. With an identity st the coordinates stay 0..1; a
        // matrix that flips t maps (0,0) to (0,1).
        float[] corner = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        for (int i = 0; i < 4; i++) {
            Matrix.multiplyMV(point, 0, st, 0, new float[]{corner[2 * i], corner[2 * i + 1], 0f, 1f}, 0);
            mTexCoords[2 * i] = point[0];
            mTexCoords[2 * i + 1] = point[1];
        }
        // The position is reset so GL reads from the first coordinate.
        mTexBuffer.put(mTexCoords).position(0);
        GLES20.glUseProgram(hProgram);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(hProgram, "u_Matrix"), 1, false, mMvpMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(hProgram, "offsetR"), offset);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(hProgram, "iTime"), (System.currentTimeMillis() - startMillis) / 1000f);
        int position = GLES20.glGetAttribLocation(hProgram, "aPosition");
        int texPosition = GLES20.glGetAttribLocation(hProgram, "af_Position");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The camera texture is an external OES texture, not GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(hProgram, "sTexture"), 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, mVertices);
        GLES20.glEnableVertexAttribArray(texPosition);
        GLES20.glVertexAttribPointer(texPosition, 2, GLES20.GL_FLOAT, false, 8, mTexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texPosition);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }
}
