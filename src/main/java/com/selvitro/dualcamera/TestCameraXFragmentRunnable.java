/*
 * Work run for the fragment: classId 0 restarts the camera pipeline, and any other value fetches
 * the camera provider and starts CameraX with it.
 */
package com.selvitro.dualcamera;

import android.util.Log;

import androidx.camera.lifecycle.ProcessCameraProvider;

public final class TestCameraXFragmentRunnable implements Runnable {
    private final int classId;
    private final TestCameraXFragment fragment;
    public TestCameraXFragmentRunnable(TestCameraXFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (classId) {
            case 0 -> {
                fragment.startCameraXProcess();
            }
            default -> {
                try {
                    // get blocks until the provider future completes. Any failure, including
                    // interruption, is only logged, and CameraX is not started.
                    ProcessCameraProvider cameraProvider = fragment.cameraProviderFuture.get();
                    fragment.startCameraX(cameraProvider);
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }

            }
        }
    }
}
