package com.selvitro.dualcamera.testglutilsOld;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.selvitro.dualcamera.surface.EglSurfaceView;
import com.selvitro.dualcamera.surface.Square;
import com.selvitro.dualcamera.testencoder.MediaVideoEncoder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the preview's camera texture, and in dual mode the other camera's bitmap in the lower
 * half, into the video encoder's input surface on its own thread, with an EGL context shared with
 * the preview's.
 */
public final class RenderHandler extends Handler {
    public final MediaVideoEncoder mEncoder;
    /**
     * Set from other threads. Each frame reads it once into a local.
     */
    public Bitmap copyOfRearCache;
    /**
     * Set when a new bitmap arrives; each set leads to one upload.
     */
    public final AtomicBoolean redrawNeeded = new AtomicBoolean(false);
    public EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface mSurface = EGL14.EGL_NO_SURFACE;
    public GLDrawer2D mDrawer;
    public Square mSquare;
    public final int[] mRearTexture = new int[1];
    public int mTexId;
    public int mShader;
    /**
     * The encoder always uses this fixed offset, not the preview's.
     */
    public float mOffset = 0.25f;
    public int mWidth;
    public int mHeight;

    public RenderHandler(MediaVideoEncoder encoder) {
        // The handler's thread starts before the fields are set. All posted work runs on that
        // thread.
        super(startThread());
        mEncoder = encoder;
    }

    public static android.os.Looper startThread() {
        HandlerThread thread = new HandlerThread("RenderHandler");
        thread.start();
        return thread.getLooper();
    }

    /** Makes the encoder's EGL surface on a context shared with the preview's, which owns texId. */
    public void setEglContext(EGLContext shared, int texId, Surface surface, int width, int height) {
        // Posted so the context is created and made current on the render thread. Frames queued
        // earlier return early because mDrawer is still null.
        post(() -> {
            mTexId = texId;
            mWidth = width;
            mHeight = height;
            mDisplay = EglSurfaceView.EglRunnable.openDisplay();
            EGLConfig config = EglSurfaceView.EglRunnable.chooseConfig(mDisplay);
            mContext = EglSurfaceView.EglRunnable.createContext(mDisplay, config, shared);
            mSurface = EGL14.eglCreateWindowSurface(mDisplay, config, surface, new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
            mDrawer = new GLDrawer2D();
        });
    }

    /** Queues one frame with the preview's texture transform, matrix and shader mode. */
    public void draw(float[] st, float[] mvp, int shader) {
        // The arrays are copied because the caller may overwrite them before the posted job runs.
        float[] stCopy = st.clone();
        float[] mvpCopy = mvp.clone();
        post(() -> {
            if (mDrawer == null) {
                return;
            }
            try {
                // Made current again for each frame on this thread.
                EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
                // mShader starts at 0, matching the drawer's initial program, so shader 0 needs no
                // flip.
                if (shader != mShader) {
                    mShader = shader;
                    mDrawer.flip(shader);
                }
                System.arraycopy(mvpCopy, 0, mDrawer.mMvpMatrix, 0, 16);
                GLES20.glViewport(0, 0, mWidth, mHeight);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mDrawer.draw(mTexId, stCopy, mOffset);
                Bitmap rear = copyOfRearCache;
                if (rear != null) {
                    if (mSquare == null) {
                        mSquare = new Square();
                        // isGloom selects the full-viewport vertices, which then fill the half
                        // viewport set below.
                        mSquare.isGloom = true;
                        GLES20.glGenTextures(1, mRearTexture, 0);
                    }
                    // compareAndSet runs first and clears the flag even for a recycled bitmap. The
                    // last uploaded texture is then drawn again.
                    if (redrawNeeded.compareAndSet(true, false) && !rear.isRecycled()) {
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRearTexture[0]);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, rear, 0);
                    }
                    // GL's origin is bottom-left, so this is the lower half. For example,
                    // 1920x1080 gives 1920x540 at the bottom.
                    GLES20.glViewport(0, 0, mWidth, mHeight / 2);
                    mSquare.draw(mRearTexture[0]);
                }
                // System.nanoTime is monotonic and in nanoseconds, the unit the encoder expects.
                EGLExt.eglPresentationTimeANDROID(mDisplay, mSurface, System.nanoTime());
                EGL14.eglSwapBuffers(mDisplay, mSurface);
            } catch (Exception e) {
                Log.e("RenderHandler", "draw:" + e);
            }
            // The drain runs even when drawing failed.
            mEncoder.drain(false);
        });
    }

    /** Ends the encoder's stream after the queued frames, frees the EGL objects and ends the thread. */
    public void release() {
        post(() -> {
            // Posted to the same queue, so all frames queued earlier are encoded before end of
            // stream.
            mEncoder.drain(true);
            // If setEglContext never ran, there are no EGL objects to free.
            if (mDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(mDisplay, mSurface);
                EGL14.eglDestroyContext(mDisplay, mContext);
            }
            // The thread ends after this job; MediaVideoEncoder.stop joins on it.
            getLooper().quitSafely();
        });
    }
}
