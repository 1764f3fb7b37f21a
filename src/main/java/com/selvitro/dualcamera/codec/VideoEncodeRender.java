/*
 * Renders each frame that MediaEncodeManager's video thread encodes. That thread calls
 * onSurfaceCreated and onSurfaceChanged once with its EGL context current, then onDrawFrame once
 * per frame. The first pass draws textureId, a 2D texture from the shared preview context, as a
 * full-surface quad. When the preview renderer is reachable through cameraManager, its overlay
 * texture (shader modes 4 and 6) and its watermark texture are then blended on top.
 */
package com.selvitro.dualcamera.codec;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.selvitro.dualcamera.surface.CameraManagerSurface;
import com.selvitro.dualcamera.surface.CameraRender;
import com.selvitro.dualcamera.surface.EglSurfaceView;
import com.selvitro.dualcamera.surface.Square;
import com.selvitro.dualcamera.utils.ShaderUtils;

import java.nio.FloatBuffer;

/**
 * Draws a recorded frame on the encoder's input surface: the filtered camera frame (the preview's
 * framebuffer texture, shared through the EGL context), then the other camera's overlay in the
 * dual and gloom modes and the watermark, from the preview's own textures.
 */
public final class VideoEncodeRender implements EglSurfaceView.Render {
    public final Context context;
    public final int textureId;
    public final CameraManagerSurface cameraManager;
    public final int shaderMode;
    public final int rotation;
    public final boolean isSelfie;
    public final boolean isWatermark;
    public final boolean isLocationAddedToVideo;
    public final boolean isMapAdded;
    public int program;
    public int width = 1080;
    public int height = 1920;
    /**
     * Set to identity by the constructor, so the quad is drawn without scaling or rotation.
     */
    public final float[] matrix = new float[16];
    public final FloatBuffer vertexBuffer = Square.asBuffer(Square.FULL);
    /**
     * Four texture-coordinate pairs, one per strip vertex, read with an 8-byte stride (two
     * floats).
     */
    public final FloatBuffer textureBuffer = Square.asBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
    public Square square;
    public Square squareWaterMark;

    public VideoEncodeRender(Context context, int textureId, CameraManagerSurface cameraManager, int shaderMode,
                             int rotation, boolean isSelfie, boolean isWatermark, boolean isLocationAddedToVideo,
                             boolean isMapAdded) {
        this.context = context;
        this.textureId = textureId;
        this.cameraManager = cameraManager;
        this.shaderMode = shaderMode;
        this.rotation = rotation;
        this.isSelfie = isSelfie;
        this.isWatermark = isWatermark;
        this.isLocationAddedToVideo = isLocationAddedToVideo;
        this.isMapAdded = isMapAdded;
        Matrix.setIdentityM(matrix, 0);
    }

    @Override
    public void onSurfaceCreated() {
        // Created here because a GL context must be current, and this runs on the video thread
        // with its context bound.
        program = ShaderUtils.createProgram2D();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame() {
        // Reset on every frame because the watermark pass below shrinks the viewport.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texturePosition = GLES20.glGetAttribLocation(program, "af_Position");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "u_Matrix"), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texturePosition);
        GLES20.glVertexAttribPointer(texturePosition, 2, GLES20.GL_FLOAT, false, 8, textureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texturePosition);

        // Looked up on every frame; if any link is null, only the camera frame is recorded.
        CameraRender preview = cameraManager != null && cameraManager.renderer != null ? cameraManager.renderer.cameraRender : null;
        if (preview == null) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the overlay colour is added to the frame beneath, scaled
        // by one minus the overlay's alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // A texture id of 0 means the preview has not created that texture yet, so the overlay is
        // skipped for this frame.
        if ((shaderMode == 4 || shaderMode == 6) && preview.textures[0] != 0) {
            // Created lazily on the first frame that has the texture, with gloom set only for mode
            // 6 and the angle set once from rotation.
            if (square == null) {
                square = new Square();
                square.isGloom = shaderMode == 6;
                square.SetAngle(rotation);
            }
            square.draw(preview.textures[0]);
        }
        if (isWatermark && preview.texturesWatermark[0] != 0) {
            if (squareWaterMark == null) {
                squareWaterMark = new Square();
                squareWaterMark.iswatermark = true;
            }
            // Confines the watermark to the lower-left corner; at 1080 by 1920 the viewport is 270
            // by 460, since 1920 × 0.24 = 460.8 is truncated.
            GLES20.glViewport(0, 0, (int) (width * 0.25f), (int) (height * 0.24f));
            squareWaterMark.draw(preview.texturesWatermark[0]);
        }
        // Disabled so that the next frame's first pass draws opaque.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
