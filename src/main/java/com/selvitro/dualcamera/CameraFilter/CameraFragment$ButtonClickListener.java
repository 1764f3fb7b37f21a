/*
 * Handles taps on the fragment's two camera buttons. The classId given at construction picks the
 * action: 0 toggles filtered video recording, and any other value asks the renderer to capture its
 * next frame. It reads and writes CameraFragment's fields directly, so the fragment's button,
 * surface view and renderer must be set before a tap arrives.
 */
package com.selvitro.dualcamera.CameraFilter;

import android.view.View;

import com.selvitro.shadercam.gl.VideoRenderer;
import android.util.Log;

public final class CameraFragment$ButtonClickListener implements View.OnClickListener {
    public final int classId;
    public final CameraFragment cameraFragment;

    public CameraFragment$ButtonClickListener(CameraFragment cameraFragment, int classId) {
        this.classId = classId;
        this.cameraFragment = cameraFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                // toggle filter recording
                if (cameraFragment.mIsRecordingFilters) {
                    cameraFragment.btnRecordCamera.setPressed(false);
                    cameraFragment.btnRecordCamera.setText("Record");
                    cameraFragment.stopRecordingFilter();
                    return;
                }
                cameraFragment.btnRecordCamera.setPressed(true);
                cameraFragment.btnRecordCamera.setText("Stop");
                // If startRecording throws, the button keeps its pressed Stop look while
                // mIsRecordingFilters stays false, so the next tap takes this start path again.
                try {
                    cameraFragment.mRecordableSurfaceView.startRecording();
                    cameraFragment.mIsRecordingFilters = true;
                    return;
                } catch (Exception e) {
                    Log.e("dualcameraTAG", "Couldn't re-init recording" + e);
                    return;
                }
            default:
                // capture the next rendered frame
                VideoRenderer videoRenderer = cameraFragment.mVideoRenderer;
                if (videoRenderer != null) {
                    // The tap only raises the renderer's flag. With no renderer yet, the tap does
                    // nothing.
                    videoRenderer.waitingForFrame = true;
                }
                return;
        }
    }
}
