package com.selvitro.dualcamera;

import android.os.Looper;
import com.selvitro.dualcamera.CameraFilter.CameraFragment;
import com.selvitro.shadercam.fragments.VideoFragment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers for the shader camera: starts MainActivity with CameraFilter.CameraFragment on a
 * device with a back and a front camera and runs the GL thread's frame here
 * (GLES is a shadow under Robolectric).
 */
public final class ShaderCameraTestHost {

    public static CameraFragment launch() {
        // The app keeps one VideoFragment for the process; each test starts with a new one.
        VideoFragment.__instance = null;
        return TestCameras.launchMode(CameraFragment.class);
    }

    /** One frame of the render thread, then the camera threads' and main thread's work. */
    public static void drawFrame(CameraFragment fragment) {
        // The render callback runs on the test thread instead of a GL thread.
        fragment.mVideoRenderer.onDrawFrame();
        idle(fragment);
    }

    public static void idle(CameraFragment fragment) {
        // Three passes, because work posted between the camera threads and the main thread needs
        // more than one round. Threads not yet started, or already stopped, give a null looper,
        // which is skipped.
        for (int i = 0; i < 3; i++) {
            idle(fragment.mVideoFragment == null || fragment.mVideoFragment.mBackgroundThread == null ? null
                    : fragment.mVideoFragment.mBackgroundThread.getLooper());
            idle(fragment.mVideoFragment == null || fragment.mVideoFragment.mBackgroundRearHandlerThread == null ? null
                    : fragment.mVideoFragment.mBackgroundRearHandlerThread.getLooper());
            idle(fragment.mBackgroundRearHandlerThread == null ? null : fragment.mBackgroundRearHandlerThread.getLooper());
            ShadowLooper.idleMainLooper();
        }
    }

    private static void idle(Looper looper) {
        if (looper != null) {
            Shadows.shadowOf(looper).idle();
        }
    }
}
