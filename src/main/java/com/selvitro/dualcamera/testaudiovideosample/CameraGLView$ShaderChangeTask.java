/*
 * Runs on the GL thread after CameraGLView.setShader queues it. When the view enters dual-camera
 * mode it sends message 3 to the camera handler, and when it leaves that mode it sends message 4.
 * It then publishes the view's current shader mode and the given offset to the renderer, which
 * applies them on its next frame. A null camera handler only produces a log entry, and the shader
 * still changes.
 */
package com.selvitro.dualcamera.testaudiovideosample;

import android.os.Handler;
import android.util.Log;

public final class CameraGLView$ShaderChangeTask implements Runnable {
    public final CameraGLView view;
    public final boolean changeToDual;
    public final boolean changeFromDual;
    public final float offsetR;

    public CameraGLView$ShaderChangeTask(CameraGLView view, boolean changeToDual, boolean changeFromDual, float offsetR) {
        this.view = view;
        this.changeToDual = changeToDual;
        this.changeFromDual = changeFromDual;
        this.offsetR = offsetR;
    }

    @Override
    public final void run() {
        try {
            if (changeToDual) {
                Handler handler = view.mCameraHandler;
                try {
                    handler.sendMessage(handler.obtainMessage(3));
                } catch (final Exception e) {
                    Log.e("CameraGLView", e.toString());
                }
            }
            if (changeFromDual) {
                Handler handler = view.mCameraHandler;
                try {
                    handler.sendMessage(handler.obtainMessage(4));
                } catch (final Exception e) {
                    Log.e("CameraGLView", e.toString());
                }
            }
            // mShaderMode is read when the task runs, not when it was queued, so the newest mode
            // requested by then is the one applied.
            view.mRenderer.newShader = view.mShaderMode;
            view.mRenderer.newOffsetR = offsetR;
        } catch (final Exception e) {
            Log.e("CameraGLView", e.toString());
        }
    }
}
