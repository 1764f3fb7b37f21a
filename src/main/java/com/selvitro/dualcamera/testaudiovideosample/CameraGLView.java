/*
 * GLSurfaceView that hosts the camera renderer and connects it to the camera thread and the
 * encoder. The renderer's onSurfaceChanged calls startPreview, which starts a
 * CameraGLView$CameraThread, waits until its handler exists and sends it message 1 with the
 * surface size. Settings reach the GL thread through queueEvent: scale mode, shader, encoder and
 * camera id. onPause and surfaceDestroyed stop the camera, and surfaceDestroyed also frees the GL
 * objects on the GL thread.
 */
package com.selvitro.dualcamera.testaudiovideosample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selvitro.dualcamera.testencoder.MediaVideoEncoder;
import com.selvitro.dualcamera.testglutilsOld.GLDrawer2D;

public final class CameraGLView extends GLSurfaceView {
    public final CameraGLView$CameraSurfaceRenderer mRenderer;
    public boolean mHasSurface;
    public int mVideoWidth;
    public int mVideoHeight;
    public CameraGLView$CameraHandler mCameraHandler = null;
    /**
     * Written by startPreviewNew when an HDR profile is chosen; being static, it is shared by
     * every instance.
     */
    public static int hdrProfile = 0;

    /**
     * 1 fits the viewport to the video aspect, 2 scales the matrix to fit inside the view, 3
     * scales it to fill the view, and any other value uses the full view unscaled.
     */
    public int mScaleMode = 0;
    public int mShaderMode = 0;
    public float lastOffest = 0.25f;
    /**
     * Camera id chosen before the camera thread exists; startPreview copies it into the new
     * thread.
     */
    private volatile String mPendingCamId = null;

    public CameraGLView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Requests an OpenGL ES 3 context; this must happen before setRenderer.
        setEGLContextClientVersion(3);
        mRenderer = new CameraGLView$CameraSurfaceRenderer(this);
        setRenderer(mRenderer);
    }

    /**
     * Returns a new bitmap rotated with filtering; for 90° a w×h source becomes h×w.
     */
    public static Bitmap RotateBitmap(final Bitmap source, final float angle) {

        final Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source
                .getHeight(), matrix, true);
    }

    @Override
    public final void onPause() {
        // The camera stops before the GL thread pauses. mCameraHandler stays set, so a later
        // onResume doesn't start a second camera thread.
        if (mCameraHandler != null) {
            mCameraHandler.stopPreview(false);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The preview restarts here only if a surface exists and no camera handler is left over.
        if (mHasSurface) {
            if (mCameraHandler == null) {
                startPreview(getWidth(), getHeight());
            }
        }
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        if (mCameraHandler != null) {
            mCameraHandler.stopPreview(true);
        }
        mCameraHandler = null;
        mHasSurface = false;
        // GL objects can only be deleted on the GL thread, so the cleanup is queued there.
        // hProgram is set to -1 to record that the program is already deleted.
        queueEvent(() -> {
            final GLDrawer2D drawer = mRenderer.mDrawer;
            if (drawer != null) {
                if (drawer.hProgram >= 0) {
                    GLES20.glDeleteProgram(drawer.hProgram);
                }
                drawer.hProgram = -1;
                mRenderer.mDrawer = null;
            }
            if (mRenderer.mSTexture != null) {
                mRenderer.mSTexture.release();
                mRenderer.mSTexture = null;
            }
            GLES20.glDeleteTextures(1, new int[]{mRenderer.hTex}, 0);
        });
        super.surfaceDestroyed(holder);
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mRenderer != null ? mRenderer.mSTexture : null;
    }

    public int getScaleMode() {
        return mScaleMode;
    }


    public void setScaleMode(final int mode) {
        // Only a real change queues a viewport recalculation on the GL thread.
        if (mScaleMode != mode) {
            mScaleMode = mode;

            queueEvent(new CameraGLView$ViewportOrSnapshotTask(this, 0));
        }
    }

    public int getShader() {
        return mShaderMode;
    }


    /**
     * Returns early when neither the mode nor the offset changed. Otherwise it works out whether
     * mode 4 is being entered or left and queues the change. Example: 0→4 sets dualCam, 4→2 sets
     * dualCamOff, and 4→4 with a new offset sets neither and updates only the offset.
     */
    public final void setShader(final float offset, final int shaderMode) {
        boolean dualCam = false;
        boolean dualCamOff = false;
        if (mShaderMode == shaderMode && lastOffest == offset) {
            return;
        }

        // shader mode 4 is the dual-camera mode
        if (shaderMode == 4 && mShaderMode != 4) {
            dualCam = true;
        }
        if (shaderMode != 4 && mShaderMode == 4) {
            dualCamOff = true;
        }
        mShaderMode = shaderMode;
        lastOffest = offset;
        queueEvent(new CameraGLView$ShaderChangeTask(this, dualCam, dualCamOff, offset));
    }


    public void setVideoEncoder(final MediaVideoEncoder encoder) {
        // On the GL thread: the encoder shares this context and its camera texture.
        queueEvent(() -> {
            synchronized (mRenderer) {
                if (encoder != null) {
                    encoder.setEglContext(EGL14.eglGetCurrentContext(), mRenderer.hTex);
                }
                mRenderer.mVideoEncoder = encoder;
            }
        });
    }

    public void setIsSelfie(int cameraId) {
        // The camera thread opens this camera the next time it starts.
        mPendingCamId = String.valueOf(cameraId);
        // The live camera thread's id is also updated, on the GL thread; startPreviewNew reads it
        // the next time it runs.
        queueEvent(() -> {
            CameraGLView$CameraHandler handler = mCameraHandler;
            if (handler != null) {
                handler.thread.strCamID = String.valueOf(cameraId);
            }
        });
    }

    /**
     * synchronized keeps two callers from creating two camera threads. The thread is created only
     * once; the caller blocks until run has published the handler. The size then travels in
     * message 1. If the wait is interrupted, the handler may still be null, and the send's
     * exception is caught and logged.
     */
    public final synchronized void startPreview(final int width, final int height) {
        if (mCameraHandler == null) {
            final CameraGLView$CameraThread thread = new CameraGLView$CameraThread(this);
            if (mPendingCamId != null) {
                thread.strCamID = mPendingCamId;
            }
            thread.start();
            synchronized (thread.mReadyFence) {
                try {
                    // the camera thread may already have signalled before we got here
                    while (!thread.mIsRunning) {
                        thread.mReadyFence.wait();
                    }
                } catch (final InterruptedException ignored) {
                }
            }
            mCameraHandler = thread.mHandler;
        }
        final CameraGLView$CameraHandler handler = mCameraHandler;
        try {
            handler.sendMessage(handler.obtainMessage(1, width, height, Integer.valueOf(0)));
        } catch (Exception e) {
            Log.e("CameraGLView", e.toString());
        }
    }
}
