/*
 * Receives lifecycle events for both camera devices that CameraManagerSurface opens, and classId
 * picks the branch: 0 for the main camera opened by startCamera2, any other value for the second
 * camera opened by StartCameraRear. When a device opens, each branch stores it on the shared
 * surface object and builds that camera's capture session while holding mCameraStateLock. For the
 * second camera, open, error and disconnect each release mCameraRearOpenCloseLock, which
 * StartCameraRear acquired before it called openCamera.
 */
package com.selvitro.dualcamera.surface;

import android.hardware.camera2.CameraDevice;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.selvitro.dualcamera.dualApp;

public final class CameraManagerSurface$CameraStateCallback extends CameraDevice.StateCallback {
    /**
     * Selects the branch in every callback: 0 is the main camera, any other value the second
     * camera.
     */
    public final int classId;
    public final CameraManagerSurface surface;

    public CameraManagerSurface$CameraStateCallback(CameraManagerSurface cameraManagerSurface, int i) {
        this.classId = i;
        this.surface = cameraManagerSurface;
    }

    @Override
    public void onClosed(CameraDevice cameraDevice) {
        // Both branches only call the base class, so a close changes no state on the surface
        // object.
        switch (this.classId) {
            case 0:
                super.onClosed(cameraDevice);
                return;
            default:
                super.onClosed(cameraDevice);
                return;
        }
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        switch (this.classId) {
            case 0:
                // The main camera only logs a disconnect; mCameraDevice2 stays set until
                // StopCameraManagerCamera clears it.
                CameraManagerSurface.AppendLogError("CameraManager::mCameraDeviceStateCallback::onDisconnected");
                return;
            default:
                CameraManagerSurface cameraManagerSurface = this.surface;
                // Returns the permit StartCameraRear took before openCamera; without it the next
                // StartCameraRear would wait 2500 ms and then give up.
                cameraManagerSurface.mCameraRearOpenCloseLock.release();
                return;
        }
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int num) {
        switch (this.classId) {
            case 0:
                CameraManagerSurface cameraManagerSurface = this.surface;
                synchronized (cameraManagerSurface.mCameraStateLock) {
                    CameraManagerSurface.AppendLogError("CameraManager:onError:Err::Error Num::" + String.valueOf(num));
                }
                return;
            default:
                CameraManagerSurface cameraManagerSurface2 = this.surface;
                synchronized (cameraManagerSurface2.mCameraStateLock) {
                    cameraManagerSurface2.mCameraRearOpenCloseLock.release();
                    // Shows at most one toast every 2000 ms: after a toast at 0 ms, errors at 1000
                    // ms and 2500 ms show a toast only for the second.
                    if (SystemClock.elapsedRealtime() - cameraManagerSurface2.mLastToastMeShort >= 2000) {
                        cameraManagerSurface2.mLastToastMeShort = SystemClock.elapsedRealtime();
                        try {
                            Toast.makeText(dualApp.context, "Fail to open second camera", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e("dualcameraTAG", "CameraFragment::" + e.toString());
                        }
                    }
                }
        }
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        switch (this.classId) {
            case 0:
                CameraManagerSurface cameraManagerSurface = this.surface;
                synchronized (cameraManagerSurface.mCameraStateLock) {
                    try {
                        // The device must be stored first, because createPreviewSession builds its
                        // capture request from mCameraDevice2.
                        cameraManagerSurface.mCameraDevice2 = cameraDevice;
                        CameraManagerSurface.createPreviewSession(cameraManagerSurface);
                    } catch (Exception e) {
                        Log.e("dualcameraTAG", e.toString());
                    }
                }
                return;
            default:
                CameraManagerSurface cameraManagerSurface2 = this.surface;
                synchronized (cameraManagerSurface2.mCameraStateLock) {
                    // Released before the session is built, so the permit comes back even if
                    // building the rear session throws.
                    cameraManagerSurface2.mCameraRearOpenCloseLock.release();
                    try {
                        cameraManagerSurface2.mCameraRearDevice2 = cameraDevice;
                        CameraManagerSurface.createRearPreviewSession(cameraManagerSurface2);
                    } catch (Exception e) {
                        Log.e("dualcameraTAG", e.toString());
                    }
                }
        }
    }
}
