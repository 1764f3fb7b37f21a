/*
 * Session state callback bound to a VideoFragment. Once a session is configured, it is stored on
 * the fragment and updatePreview starts the repeating request. Closure and configuration failures
 * are only logged, and classId decides whether the session object appears in the log line.
 */
package com.selvitro.shadercam.fragments;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

public final class VideoFragment$SessionStateCallback extends CameraCaptureSession.StateCallback {
    /**
     * Picks the logging variant: 0 logs the session object, and any other value logs a bare
     * message.
     */
    public final int classId;
    public final VideoFragment fragment;

    public VideoFragment$SessionStateCallback(VideoFragment fragment, int classId) {
        super();
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        switch (classId) {
            case 0:
                super.onClosed(session);
                Log.e("BVRUltimateTAG", "onClosed: " + session);
                return;
            default:
                super.onClosed(session);
                return;
        }
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        switch (classId) {
            case 0:
                Log.e("BVRUltimateTAG", "config failed: " + session);
                return;
            default:
                Log.e("BVRUltimateTAG", "config failed: ");
                return;
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        fragment.mPreviewSession = session;
        fragment.updatePreview();
    }
}
