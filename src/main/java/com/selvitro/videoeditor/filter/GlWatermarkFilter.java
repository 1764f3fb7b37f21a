package com.selvitro.videoeditor.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Size;

/**
 * Mixes a bitmap over the frame. The shader samples the overlay from oTexture at the frame's own
 * coordinates, so bitmap is first drawn into bitmap$1, a transparent canvas of inputResolution, at
 * position (1 = top left, 2 = top right, 3 = bottom left, 4 = bottom right).
 */
public class GlWatermarkFilter extends GlFilter {
    /**
     * Holds one texture name, made in setup() and deleted in release().
     */
    public int[] textures = new int[1];
    public Bitmap bitmap$1;
    public Size inputResolution;
    public Bitmap bitmap;
    public int position = 1;

    public GlWatermarkFilter(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }

    /** Lays the bitmap out on the overlay canvas; the frame's rows run bottom-up in GL. */
    public Bitmap buildOverlay() {
        // inputResolution and bitmap must be set before setup(). Each call replaces bitmap$1 with
        // a new transparent canvas.
        bitmap$1 = Bitmap.createBitmap(inputResolution.getWidth(), inputResolution.getHeight(), Bitmap.Config.ARGB_8888);
        // Any position other than 2, 3 or 4 lands top left. Example: a 1280x720 frame with a
        // 200x100 bitmap at position 4 gives left 1080 and top 620.
        float left = position == 2 || position == 4 ? inputResolution.getWidth() - bitmap.getWidth() : 0;
        float top = position == 3 || position == 4 ? inputResolution.getHeight() - bitmap.getHeight() : 0;
        Canvas canvas = new Canvas(bitmap$1);
        // Flips about the middle row, so the bitmap ends up upside down in bitmap$1. This matches
        // the GL frame, whose rows run bottom-up.
        canvas.scale(1f, -1f, 0f, inputResolution.getHeight() / 2f);
        canvas.drawBitmap(bitmap, left, top, null);
        return bitmap$1;
    }

    @Override
    public void setup() {
        super.setup();
        // The program has to exist first (super.setup()). The texture name is made on the same GL
        // thread.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 samples a non-power-of-two texture only with CLAMP_TO_EDGE and no mipmap
        // filter. A frame-sized overlay is rarely a power of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, buildOverlay(), 0);
    }

    @Override
    public void onDraw() {
        // Unit 0 already holds the frame that draw() bound, so the overlay goes on unit 1 and
        // oTexture is pointed at it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "oTexture"), 1);
    }

    @Override
    public void release() {
        // Needs the GL context that setup() ran on.
        GLES20.glDeleteTextures(1, textures, 0);
        super.release();
    }
}
