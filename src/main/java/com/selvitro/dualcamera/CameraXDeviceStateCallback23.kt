/*
 * Routes camera2 device open, disconnect and error events to one of three owners chosen by
 * classId: 0 casts owner to CameraXActivity, 3 to TestCameraXFragment, and any other value to
 * VideoFragment. Each event releases that owner's open/close lock. On open, the device is stored
 * on the owner and the owner's preview start is called, with exceptions logged rather than
 * rethrown. For 0 and 3, an owner of the wrong type throws ClassCastException out of the callback.
 * In the default branch the casts sit inside try, so the exception is caught and logged.
 */
package com.selvitro.dualcamera

import android.hardware.camera2.CameraDevice
import android.util.Log
import com.selvitro.shadercam.fragments.VideoFragment

class CameraXDeviceStateCallback23(val classId: Int, val owner: Any) :
    CameraDevice.StateCallback() {

    override fun onOpened(device: CameraDevice) {
        when (classId) {
            0 -> {
                // Holding mCameraStateLock keeps the device assignment and preview start from
                // interleaving with other code that synchronizes on the same object.
                synchronized((owner as CameraXActivity).mCameraStateLock) {
                    (owner as CameraXActivity).mCameraRearOpenCloseLock.release()
                    // The rear open/close lock is released before the preview starts; the preview
                    // takes it again while its session is configured, and gives it back on failure.
                    try {
                        (owner as CameraXActivity).mCameraRearDevice2 = device
                        CameraXActivity.startRearPreview(owner as CameraXActivity)
                    } catch (e: Exception) {
                        (owner as CameraXActivity).mCameraRearOpenCloseLock.release()
                        Log.e("SelfieRemoteTAG", e.toString())
                    }
                }
            }
            // Same steps as branch 0, but against TestCameraXFragment and its static startPreview.
            3 -> {
                synchronized((owner as TestCameraXFragment).mCameraStateLock) {
                    (owner as TestCameraXFragment).mCameraRearOpenCloseLock.release()
                    try {
                        (owner as TestCameraXFragment).mCameraRearDevice2 = device
                        TestCameraXFragment.startPreview(owner as TestCameraXFragment)
                    } catch (e: Exception) {
                        (owner as TestCameraXFragment).mCameraRearOpenCloseLock.release()
                        Log.e("dualcameraTAG", e.toString())
                    }
                }
            }
            else -> {
                // The default branch takes no state lock, and it sets mCameraIsOpen to true before
                // StartPreview is called.
                try {
                    (owner as VideoFragment).mCameraOpenCloseLock.release()
                    (owner as VideoFragment).mCameraDevice = device
                    (owner as VideoFragment).mCameraIsOpen = true
                    (owner as VideoFragment).StartPreview()
                } catch (e: Exception) {
                    Log.e("BVRUltimateTAG", e.toString())
                }
            }
        }
    }

    /**
     * For owners 0 and 3 a disconnect only releases the rear lock; the device is neither closed
     * nor cleared from the owner here.
     */
    override fun onDisconnected(device: CameraDevice) {
        when (classId) {
            0 -> (owner as CameraXActivity).mCameraRearOpenCloseLock.release()
            3 -> (owner as TestCameraXFragment).mCameraRearOpenCloseLock.release()
            else -> {
                Log.e("BVRUltimateTAG", "VideoFragment::mStateCallback disconnect")
                // The default branch closes the device and clears mCameraDevice and mCameraIsOpen,
                // so the fragment's fields no longer point at the released camera.
                try {
                    (owner as VideoFragment).mCameraOpenCloseLock.release()
                    device.close()
                    (owner as VideoFragment).mCameraDevice = null
                    (owner as VideoFragment).mCameraIsOpen = false
                    Log.e("BVRUltimateTAG", "DISCONNECTED FROM CAMERA")
                } catch (e: Exception) {
                    Log.e("BVRUltimateTAG", e.toString())
                }
            }
        }
    }

    /**
     * For 0 and 3 the rear lock is released under mCameraStateLock, and the error code is not
     * used.
     */
    override fun onError(device: CameraDevice, error: Int) {
        when (classId) {
            0 -> synchronized((owner as CameraXActivity).mCameraStateLock) { (owner as CameraXActivity).mCameraRearOpenCloseLock.release() }
            3 -> synchronized((owner as TestCameraXFragment).mCameraStateLock) { (owner as TestCameraXFragment).mCameraRearOpenCloseLock.release() }
            else -> {
                Log.e("BVRUltimateTAG", "VideoFragment::mStateCallback onError")
                // Same cleanup as a disconnect, with the error code added to the log line.
                try {
                    (owner as VideoFragment).mCameraOpenCloseLock.release()
                    device.close()
                    (owner as VideoFragment).mCameraDevice = null
                    (owner as VideoFragment).mCameraIsOpen = false
                    Log.e("BVRUltimateTAG", "CameraDevice.StateCallback onError() $error")
                } catch (e: Exception) {
                    Log.e("BVRUltimateTAG", e.toString())
                }
            }
        }
    }

}
