/*
 * Capture session callback for the two cameras, with classId 0 for the rear filter camera and any
 * other value for the main camera. onConfigured stores the session on the owner thread and starts
 * the repeating preview request; the main camera first gets its capture controls.
 * onConfigureFailed stores the failed session as well and logs the failure. Only the rear path
 * hands back mCameraRearOpenCloseLock's permit.
 */
package com.selvitro.dualcamera.testaudiovideosample;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

public final class CameraGLView$CameraThread$SessionStateCallback extends CameraCaptureSession.StateCallback {
    /**
     * 0 means the rear filter camera; any other value means the main camera.
     */
    public final int classId;
    public final CameraGLView$CameraThread owner;
    /**
     * Even a failed session is stored in the preview session field, so later code sees a non-null
     * session after this failure.
     */
    @Override
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        switch (classId)
        {//Rear
            case 0 :
                Log.e("CameraGLView", "CameraFragment::onConfigureFailed" + ":" + "Filter:rear");
                owner. mCameraRearOpenCloseLock.release();
        owner. mPreviewRearSession = cameraCaptureSession;
        Log.e("CameraGLView", "CameraFragment::Preview:Filter" + "::" + "On Configured Failed");
        return;
        //Main camera
            default:    CameraGLView$CameraThread.AppendLogError("CameraManager::onConfigureFailed");
                owner. mPreviewSession = cameraCaptureSession;
                return;

        }

    }

    /**
     * If the device field was cleared in the meantime, the session is neither stored nor started.
     */
    @Override
    public final void onConfigured(CameraCaptureSession cameraCaptureSession) {
        switch (classId)
        {
            //rear
            case 0:
                // The permit is returned before the device check, so it is released even when the
                // session is dropped.
                owner.  mCameraRearOpenCloseLock.release  ();
        if (owner.  mCameraRearDevice2 == null) {
            return;
        } else {
            owner.  mPreviewRearSession = cameraCaptureSession;
            try {
                // The request targets both rear outputs and has no capture callback; results are
                // delivered through mBackgroundRearHandler.
                cameraCaptureSession.setRepeatingRequest(owner.mCaptureRearRequestBuilder.build(),null, owner.mBackgroundRearHandler);
            } catch (Exception e) {
                Log.e("CameraGLView", "CameraFragment::" + "StartPreviewRearNew" + "::" + e.toString());
            }

            return;
        }
        //Main camera
            default:
                if (owner.mCameraDevice2 == null) {
                    return;
                } else {
                    owner.mPreviewSession = cameraCaptureSession;
                    try
                    {
                        // Controls must be set before build(), because the built request fixes the
                        // builder's values at that moment.
                        CameraGLView$CameraThread.setupCaptureControls(owner, owner.mCaptureRequestBuilder, owner.characteristics);
                        owner. mPreviewSession.setRepeatingRequest(owner.mCaptureRequestBuilder.build(), null, owner.mBackgroundHandler);

                    } catch (CameraAccessException e) {
                        CameraGLView$CameraThread.AppendLogError("CameraManager::StartPreviewNew:CameraAccessException:" + e.toString());
                    }  catch (Exception e) {
                        e.toString();
                    }
                }
                return;

        }

    }
    /**
     * id chooses the rear (0) or main (other) behaviour; thread is the camera thread whose fields
     * the callbacks read and write.
     */
    public CameraGLView$CameraThread$SessionStateCallback(CameraGLView$CameraThread thread,int id) {
        classId=id;
        owner = thread;

    }
}
