/*
 * Device state callback shared by two cameras: classId 0 is the second (rear filter) camera and
 * any other value is the main camera. When a camera opens, the device is stored under
 * owner.mCameraStateLock and the matching preview session is started on the owner thread. Only the
 * rear path hands back mCameraRearOpenCloseLock's permit, on open, disconnect and error; the main
 * path only logs disconnects and errors.
 */
package com.selvitro.dualcamera.testaudiovideosample;

import android.hardware.camera2.CameraDevice;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.selvitro.dualcamera.dualApp;

public final class CameraGLView$CameraThread$CameraStateCallback extends CameraDevice.StateCallback {
    /**
     * 0 selects the rear filter camera's behaviour in every callback; any other value selects the
     * main camera's.
     */
    public final int classId;
    public final CameraGLView$CameraThread owner;
    public CameraGLView$CameraThread$CameraStateCallback( CameraGLView$CameraThread thread,int id) {
        classId=id;
owner = thread;
    }

    /**
     * The device field must be set before the preview starts, because startPreviewRearNew and
     * startPreviewNew read mCameraRearDevice2 and mCameraDevice2. Exceptions are logged, so a
     * failed start leaves the device open without a session.
     */
    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        switch (classId)
        {//rearfilter
            case 0 :
                synchronized (owner.mCameraStateLock) {
                    // The permit goes back before the session starts; the session callbacks
                    // release it again later.
                    owner.mCameraRearOpenCloseLock.release();
                    try {
                        owner.mCameraRearDevice2 = cameraDevice;
                        CameraGLView$CameraThread.startPreviewRearNew(owner);
                    } catch (Exception e) {
                        Log.e("CameraGLView", e.toString());
                    }

                }
                return;
            default://maincamera
                synchronized (owner.mCameraStateLock) {
                    try {
                        owner. mCameraDevice2 = cameraDevice;
                        CameraGLView$CameraThread.startPreviewNew(owner);
                    } catch (Exception ex) {
                        Log.e("CameraGLView", ex.toString());
                    }

                }
                return;
        }

    }

    /**
     * Both ids behave the same: the base implementation is all that runs.
     */
    @Override
    public void onClosed(CameraDevice camera) {
        switch (classId)
        {
            case 1:
            super.onClosed(camera);
            return;
            default:
        super.onClosed(camera);
        return;

        }

    }

    /**
     * For the rear camera this only returns the permit; the main camera's disconnect is only
     * logged. Neither branch closes the device here.
     */
    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        switch (classId)
        {
            case 0:
                //rear
                owner. mCameraRearOpenCloseLock.release();
        return;
default:
    CameraGLView$CameraThread.AppendLogError("CameraManager::mCameraDeviceStateCallback::onDisconnected");
    return;
        }

    }

    /**
     * The rear camera returns its permit and shows a short toast; the main camera only logs the
     * error code.
     */
    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        switch (classId)
        {//rear
            case 0:
                synchronized (owner.mCameraStateLock)
                {
            owner. mCameraRearOpenCloseLock.release();

            // show the toast at most once every two seconds
            if (SystemClock.elapsedRealtime() - owner.mLastToastMeShort >= 2000)
            {
                owner. mLastToastMeShort = SystemClock.elapsedRealtime();
                try
                {

                    String toastText = "Fail to open second camera";
                    Toast.makeText(dualApp.context, toastText, Toast.LENGTH_SHORT).show();
                }
                catch (Exception ex)
                {
                    Log.e("CameraGLView", "CameraFragment::" +ex.toString());
                }
            }
         return;}
//default main camera
            default:
         synchronized (owner.mCameraStateLock)
            {
                    // The numeric error code is logged as it was delivered.
                    CameraGLView$CameraThread.AppendLogError("CameraManager:onError:" + "Err" + "::" + "Error Num" + "::" + String.valueOf(error));
                }
            return;
        }}
}
