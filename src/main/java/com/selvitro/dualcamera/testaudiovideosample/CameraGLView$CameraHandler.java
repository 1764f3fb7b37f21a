package com.selvitro.dualcamera.testaudiovideosample;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.selvitro.dualcamera.dualApp;

import java.util.concurrent.TimeUnit;

/**
 * Handler of the camera thread. Messages: 1 opens the main camera for the surface size in
 * arg1/arg2 (or restarts its preview when it is open), 2 closes the cameras and ends the thread,
 * 3 opens the second camera with its JPEG reader for the dual mode, 4 closes it.
 */
public final class CameraGLView$CameraHandler extends Handler {
    public final CameraGLView$CameraThread thread;

    public CameraGLView$CameraHandler(CameraGLView$CameraThread thread) {
        this.thread = thread;
    }

    /** Asks the camera thread to stop; with needWait, returns once it has ended. */
    public void stopPreview(boolean needWait) {
        // Message 2 closes the cameras and quits this looper. Whether the message is queued before
        // or after others decides what runs first.
        sendEmptyMessage(2);
        synchronized (thread.mReadyFence) {
            try {
                // The condition is re-checked after each wake. An interrupt ends the wait early,
                // so the thread may still be running on return.
                while (needWait && thread.mIsRunning) {
                    thread.mReadyFence.wait();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        CameraManager manager = (CameraManager) dualApp.context.getSystemService(Context.CAMERA_SERVICE);
        try {
            switch (msg.what) {
                case 1:
                    // The size is stored before the open check, so restarting the preview on an
                    // open camera uses the new size.
                    thread.width = msg.arg1;
                    thread.height = msg.arg2;
                    synchronized (thread.mCameraStateLock) {
                        // With the camera already open, only the preview restarts. No new
                        // background thread or open call is made.
                        if (thread.mCameraDevice2 != null) {
                            CameraGLView$CameraThread.startPreviewNew(thread);
                            return;
                        }
                    }
                    // A new background thread is made for each open, and the device and session
                    // callbacks run on it.
                    thread.mBackgroundHandlerThread = new HandlerThread("CameraBackground");
                    thread.mBackgroundHandlerThread.start();
                    thread.mBackgroundHandler = new Handler(thread.mBackgroundHandlerThread.getLooper());
                    manager.openCamera(thread.strCamID, thread.mCameraDeviceStateCallback, thread.mBackgroundHandler);
                    return;
                case 2:
                    // The second camera closes before the main one.
                    closeRear();
                    synchronized (thread.mCameraStateLock) {
                        if (thread.mCameraDevice2 != null) {
                            thread.mCameraDevice2.close();
                            thread.mCameraDevice2 = null;
                        }
                    }
                    // quitSafely lets callbacks already queued on that thread finish first.
                    if (thread.mBackgroundHandlerThread != null) {
                        thread.mBackgroundHandlerThread.quitSafely();
                    }
                    CameraGLView view = (CameraGLView) thread.mWeakParent.get();
                    // The view's handler is cleared only if it is still this one, so a newer
                    // handler is never dropped.
                    if (view != null && view.mCameraHandler == this) {
                        view.mCameraHandler = null;
                    }
                    // After this, no later message to this handler is handled.
                    Looper.myLooper().quit();
                    return;
                case 3:
                    // The null check comes first, so the open lock is not taken when the camera is
                    // already open. tryAcquire waits at most 2.5 s. On timeout nothing opens.
                    if (thread.mCameraRearDevice2 != null
                            || !thread.mCameraRearOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                        return;
                    }
                    thread.mBackgroundRearHandlerThread = new HandlerThread("CameraRearBackground");
                    thread.mBackgroundRearHandlerThread.start();
                    thread.mBackgroundRearHandler = new Handler(thread.mBackgroundRearHandlerThread.getLooper());
                    // The reader delivers 1920x1080 JPEG images, holding at most 2 at a time. Its
                    // listener runs on the second camera's thread.
                    thread.mImageMotionRearReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 2);
                    thread.mImageMotionRearReader.setOnImageAvailableListener(
                            thread.mOnGetRearPreviewFilterListener, thread.mBackgroundRearHandler);
                    manager.openCamera(String.valueOf(thread.camRearFilter), thread.mCameraRearFilterStateCallback,
                            thread.mBackgroundRearHandler);
                    return;
                case 4:
                    closeRear();
                    return;
                default:
            }
        } catch (Exception e) {
            Log.e("CameraGLView", "CameraHandler:" + msg.what + ":" + e);
        }
    }

    /** Closes the second camera, its reader and its thread; the overlay goes with it. */
    public void closeRear() {
        // Runs under mCameraStateLock, so the state callbacks never see the device, reader and
        // thread half torn down.
        synchronized (thread.mCameraStateLock) {
            if (thread.mCameraRearDevice2 != null) {
                thread.mCameraRearDevice2.close();
                thread.mCameraRearDevice2 = null;
                thread.mPreviewRearSession = null;
            }
            if (thread.mImageMotionRearReader != null) {
                thread.mImageMotionRearReader.close();
                thread.mImageMotionRearReader = null;
            }
            if (thread.mBackgroundRearHandlerThread != null) {
                thread.mBackgroundRearHandlerThread.quitSafely();
                thread.mBackgroundRearHandlerThread = null;
            }
        }
        CameraGLView view = (CameraGLView) thread.mWeakParent.get();
        if (view != null) {
            // Clearing the cache stops the overlay from being drawn. This happens outside the
            // lock.
            view.mRenderer.copyOfRearCache = null;
        }
    }
}
