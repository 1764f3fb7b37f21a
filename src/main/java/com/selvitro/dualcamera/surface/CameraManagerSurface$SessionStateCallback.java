/*
 * Handles capture session setup for both cameras; the classId split is the one described on the
 * class. Once a session is configured, it is stored on the shared CameraManagerSurface and given a
 * repeating request, so frames flow to the preview surface or to the ImageReader. The main branch
 * first applies 3A, zoom and stabilization through applyCaptureSettings and, once the request is
 * running, notifies the view's surface-created listener.
 */
package com.selvitro.dualcamera.surface;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

/**
 * Session state callback: classId 0 is the main preview session, any other value is the rear
 * ImageReader session. The rear open lock is not released here: the device callback gave it back
 * when the device opened.
 */
public final class CameraManagerSurface$SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final int classId;
    public final CameraManagerSurface surface;

    public CameraManagerSurface$SessionStateCallback(CameraManagerSurface cameraManagerSurface, int i) {
        this.classId = i;
        this.surface = cameraManagerSurface;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        int i = this.classId;
        CameraManagerSurface cameraManagerSurface = this.surface;
        switch (i) {
            case 0:
                CameraManagerSurface.AppendLogError("CameraManager::onConfigureFailed");
                // The failed session is still stored, so StopCameraManagerCamera will try to abort
                // and close it.
                cameraManagerSurface.mPreviewSession = cameraCaptureSession;
                return;
            default:
                Log.e("dualcameraTAG", "CameraFragment::onConfigureFailed:Filter:rear");
                // Stored even on failure, so StopCameraRear will try to abort and close it.
                cameraManagerSurface.mPreviewRearSession = cameraCaptureSession;
                Log.e("dualcameraTAG", "CameraFragment::Preview:Filter::On Configured Failed");
                return;
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession cameraCaptureSession) {
        String msg = "CameraFragment::StartPreviewRearNew::";
        int i = this.classId;
        CameraManagerSurface cameraManagerSurface = this.surface;
        switch (i) {
            case 0:
                // If the device was closed while the session was being configured, nothing is
                // started on it.
                if (cameraManagerSurface.mCameraDevice2 == null) {
                    return;
                }
                cameraManagerSurface.mPreviewSession = cameraCaptureSession;
                try {
                    // Settings go into the shared builder before build(), so the repeating request
                    // carries them; createPreviewSession already pointed the builder at the
                    // viewfinder surface.
                    CameraManagerSurface.applyCaptureSettings(cameraManagerSurface, cameraManagerSurface.mCaptureRequestBuilder, cameraManagerSurface.characteristics);
                    cameraManagerSurface.mPreviewSession.setRepeatingRequest(cameraManagerSurface.mCaptureRequestBuilder.build(), null, cameraManagerSurface.mBackgroundHandler);
                    CameraSurfaceView view = cameraManagerSurface.onSurfaceCreatedListener;
                    // Runs only after frames start flowing; either link may be null when no
                    // listener is attached.
                    if (view != null && view.onSurfaceCreatedListener != null) {
                        view.onSurfaceCreatedListener.onSurfaceCreatedListener();
                        return;
                    }
                    return;
                } catch (CameraAccessException e) {
                    CameraManagerSurface.AppendLogError("CameraManager::StartPreviewNew::" + e.toString());
                    return;
                } catch (Exception e2) {
                    e2.toString();
                    return;
                }
            default:
                if (cameraManagerSurface.mCameraRearDevice2 == null) {
                    return;
                }
                cameraManagerSurface.mPreviewRearSession = cameraCaptureSession;
                try {
                    // No extra settings here: the rear request keeps the TEMPLATE_PREVIEW defaults
                    // set up in createRearPreviewSession and targets only the ImageReader.
                    cameraCaptureSession.setRepeatingRequest(cameraManagerSurface.mCaptureRearRequestBuilder.build(), null, cameraManagerSurface.mBackgroundRearHandler);
                    return;
                } catch (Exception e3) {
                    Log.e("dualcameraTAG", msg + e3.toString());
                    return;
                }
        }
    }
}
