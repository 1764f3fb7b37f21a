/*
 * Receives Camera2 device state changes for CameraFragment, with one instance per camera. classId
 * 0 serves the second camera opened by connectOpenCamera2NewRearFilter, and any other value serves
 * the main camera held in mCameraDevice. Each callback releases the semaphore for its camera
 * (mCameraRearOpenCloseLock or mCameraOpenCloseLock) so a later open attempt can proceed. For the
 * second camera, onOpened builds a preview capture session whose frames go both to a placeholder
 * SurfaceTexture and to mImageMotionRearReader, which setupRearCameraFilter must have created
 * beforehand.
 */
package com.selvitro.dualcamera.CameraFilter;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.OutputConfiguration;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.selvitro.dualcamera.CameraXSessionStateCallback24;

import java.util.ArrayList;

public final class CameraFragment$CameraStateCallback extends CameraDevice.StateCallback {
    public final int classId;
    public final CameraFragment cameraFragment;

    public CameraFragment$CameraStateCallback(CameraFragment cameraFragment, int classId) {
        this.classId = classId;
        this.cameraFragment = cameraFragment;
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        switch (this.classId) {
            case 0:
                // On disconnect the second camera only gets its permit back. The device is left
                // open and mCameraRearDevice2 keeps its reference until StopRearCameraFilter
                // closes it.
                cameraFragment.mCameraRearOpenCloseLock.release();
                return;
            default:
                // For the main camera the permit is released, the device closed and the field
                // cleared, so onResume sees mCameraDevice as null and calls InitRecordable.
                cameraFragment.mCameraOpenCloseLock.release();
                cameraDevice.close();
                cameraFragment.mCameraDevice = null;
                return;
        }
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int i) {
        switch (this.classId) {
            case 0:
                // Holds mCameraStateLock, as onOpened does for the same camera. The failure toast
                // is throttled by ToastMeShort to at most one every two seconds.
                synchronized (cameraFragment.mCameraStateLock) {
                    cameraFragment.mCameraRearOpenCloseLock.release();
                    cameraFragment.ToastMeShort("Fail to open second camera");
                }
                return;
            default:
                cameraFragment.mCameraOpenCloseLock.release();
                cameraDevice.close();
                cameraFragment.mCameraDevice = null;
                return;
        }
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        switch (this.classId) {
            case 0:
                synchronized (cameraFragment.mCameraStateLock) {
                    cameraFragment.mCameraRearOpenCloseLock.release();
                    try {
                        // Stored before the session is built because the following lines reach the
                        // device through this field.
                        cameraFragment.mCameraRearDevice2 = cameraDevice;
                        // start the second camera preview into a dummy texture and the image reader
                        try {
                            ((CameraManager) CameraFragment.mContext.getSystemService("camera")).getCameraCharacteristics(String.valueOf(cameraFragment.camRearFilter));
                            // Template 1 is CameraDevice.TEMPLATE_PREVIEW.
                            cameraFragment.mCaptureRearRequestBuilder = cameraFragment.mCameraRearDevice2.createCaptureRequest(1);
                            new ArrayList<OutputConfiguration>();
                            ArrayList<OutputConfiguration> arrayList = new ArrayList<>(2);
                            // The placeholder texture is created once and reused when the camera
                            // is opened again. Its 1920×1080 buffer matches the size of the
                            // ImageReader made in setupRearCameraFilter.
                            if (cameraFragment.mSurfaceRearDummy == null) {
                                cameraFragment.mSurfaceRearDummy = new SurfaceTexture(0);
                                cameraFragment.mSurfaceRearDummy.setDefaultBufferSize(1920, 1080);
                            }
                            Surface surface = new Surface(cameraFragment.mSurfaceRearDummy);
                            OutputConfiguration outputConfiguration = new OutputConfiguration(surface);
                            arrayList.add(outputConfiguration);
                            cameraFragment.mCaptureRearRequestBuilder.addTarget(outputConfiguration.getSurface());
                            // The reader surface is both a session output and a request target, so
                            // each preview frame also reaches mOnGetRearPreviewFilterListener on
                            // the rear handler.
                            arrayList.add(new OutputConfiguration(cameraFragment.mImageMotionRearReader.getSurface()));
                            cameraFragment.mCaptureRearRequestBuilder.addTarget(cameraFragment.mImageMotionRearReader.getSurface());
                            // Output configurations need API 24. With a null handler the session
                            // callbacks run on this thread's looper, which is the rear handler
                            // thread that openCamera was given.
                            cameraFragment.mCameraRearDevice2.createCaptureSessionByOutputConfigurations(arrayList, new CameraXSessionStateCallback24(4, cameraFragment), null);
                            return;
                        } catch (Exception e) {
                            Log.e("dualcameraTAG", "CameraFragment::StartPreviewRearNew:Filter::" + e);
                            return;
                        }
                    } catch (Exception e2) {
                        Log.e("dualcameraTAG", e2.toString());
                        return;
                    }
                }
            default:
                cameraFragment.mCameraOpenCloseLock.release();
                // Keeps the opened main device, and onResume skips InitRecordable while this field
                // is non-null.
                cameraFragment.mCameraDevice = cameraDevice;
                Size size = cameraFragment.mPreviewSize;
                try {
                    size.getWidth();
                    size.getHeight();
                    throw null;
                } catch (Exception e3) {
                    Log.e("dualcameraTAG", "createCameraPreviewSession::" + e3);
                    return;
                }
        }
    }
}
