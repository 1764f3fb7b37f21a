package com.selvitro.dualcamera

import android.hardware.camera2.CameraDevice
import android.util.Log
import androidx.camera.camera2.internal.CameraDeviceStateCallbacks
import androidx.camera.camera2.internal.SynchronizedCaptureSessionImpl
import androidx.camera.core.`Preview$$ExternalSyntheticLambda0`
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.utils.executor.SequentialExecutor
import androidx.camera.video.`Recorder$$ExternalSyntheticLambda12`
import com.selvitro.shadercam.fragments.VideoFragment
import okhttp3.Request
import java.util.LinkedHashSet

/**
 * classId picks which behaviour every callback runs, and owner must be the type that branch casts
 * it to; a mismatch throws ClassCastException on the first callback.
 */
class CameraXDeviceStateCallback23(val classId: Int, val owner: Any) :
    CameraDevice.StateCallback() {

    // Fans out to every callback in the list, skipping the no-op ones.
    constructor(list: ArrayList<*>) : this(
        1,
        ArrayList<CameraDevice.StateCallback>().apply {
            for (item in list) {
                // A non-StateCallback element throws here, while the list is still being built.
                val callback = item as CameraDevice.StateCallback
                if (callback !is CameraDeviceStateCallbacks.NoOpDeviceStateCallback) {
                    add(callback)
                }
            }
        }
    )

    fun cameraClosed() {
        // Both the session snapshot and the clearing of the three sets happen under one lock, so
        // no session can be added between reading and clearing.
        val sessionsInOrder = synchronized((owner as Request).method) {
            val sessions = (owner as Request).getSessionsInOrder()
            ((owner as Request).tags as LinkedHashSet<*>).clear()
            ((owner as Request).headers as LinkedHashSet<*>).clear()
            ((owner as Request).body as LinkedHashSet<*>).clear()
            sessions
        }
        // Surfaces are released outside the owner lock, each under its own session lock, so the
        // two locks are never held at once here.
        for (item in sessionsInOrder) {
            val impl = item as SynchronizedCaptureSessionImpl
            synchronized(impl.mLock) {
                val heldSurfaces = impl.mHeldDeferrableSurfaces
                // Null means this session's surfaces were already released; setting it back to
                // null below keeps a second close from decrementing the use counts twice.
                if (heldSurfaces != null) {
                    for (surface in heldSurfaces as List<DeferrableSurface>) {
                        surface.decrementUseCount()
                    }
                    impl.mHeldDeferrableSurfaces = null
                }
            }
            // The monitor is stopped even when no surfaces were held.
            impl.mRequestMonitor.stop()
        }
    }

    /**
     * Copies the two sets under the lock so the executor task works on a snapshot, not the live
     * sets.
     */
    fun forceOnClosedCaptureSessions() {
        val collection = LinkedHashSet<Any?>()
        synchronized((owner as Request).method) {
            // LinkedHashSet keeps insertion order and drops a session present in both sets.
            collection.addAll((owner as Request).tags as LinkedHashSet<*>)
            collection.addAll((owner as Request).headers as LinkedHashSet<*>)
        }
        ((owner as Request).url as SequentialExecutor).execute(`Preview$$ExternalSyntheticLambda0`(10, collection))
    }

    /**
     * Each branch fills in the owner's device field and starts its preview; failures are logged,
     * not rethrown, since this runs on the camera callback thread.
     */
    override fun onOpened(device: CameraDevice) {
        when (classId) {
            0 -> {
                synchronized((owner as CameraXActivity).mCameraStateLock) {
                    (owner as CameraXActivity).mCameraRearOpenCloseLock.release()
                    // The rear open/close lock is released before the preview starts, so a failing
                    // preview cannot leave it held.
                    try {
                        (owner as CameraXActivity).mCameraRearDevice2 = device
                        CameraXActivity.startRearPreview(owner as CameraXActivity)
                    } catch (e: Exception) {
                        (owner as CameraXActivity).mCameraOpenCloseLock.release()
                        Log.e("SelfieRemoteTAG", e.toString())
                    }
                }
            }
            // Callbacks run in list order; an exception from one skips the rest.
            1 -> (owner as List<*>).forEach { (it as CameraDevice.StateCallback).onOpened(device) }
            2 -> {}
            3 -> {
                synchronized((owner as TestCameraXFragment).mCameraStateLock) {
                    (owner as TestCameraXFragment).mCameraRearOpenCloseLock.release()
                    try {
                        (owner as TestCameraXFragment).mCameraRearDevice2 = device
                        TestCameraXFragment.startPreview(owner as TestCameraXFragment)
                    } catch (e: Exception) {
                        (owner as TestCameraXFragment).mCameraOpenCloseLock.release()
                        Log.e("dualcameraTAG", e.toString())
                    }
                }
            }
            else -> {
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

    override fun onDisconnected(device: CameraDevice) {
        when (classId) {
            0 -> (owner as CameraXActivity).mCameraRearOpenCloseLock.release()
            1 -> (owner as List<*>).forEach {
                (it as CameraDevice.StateCallback).onDisconnected(
                    device
                )
            }
            // Handling for a disconnect is the same as for a close: notify the sessions, then
            // release them.
            2 -> {
                forceOnClosedCaptureSessions()
                cameraClosed()
            }
            3 -> (owner as TestCameraXFragment).mCameraRearOpenCloseLock.release()
            else -> {
                Log.e("BVRUltimateTAG", "VideoFragment::mStateCallback disconnect")
                try {
                    (owner as VideoFragment).mCameraOpenCloseLock.release()
                    // The device is closed before the owner's references are cleared.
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

    override fun onError(device: CameraDevice, error: Int) {
        when (classId) {
            0 -> synchronized((owner as CameraXActivity).mCameraStateLock) { (owner as CameraXActivity).mCameraRearOpenCloseLock.release() }
            1 -> (owner as List<*>).forEach { (it as CameraDevice.StateCallback).onError(device, error) }
            // Sessions are notified of the close first, then a separate snapshot is handed the
            // error code, then surfaces are released.
            2 -> {
                forceOnClosedCaptureSessions()
                val collection = LinkedHashSet<Any?>()
                synchronized((owner as Request).method) {
                    collection.addAll((owner as Request).tags as LinkedHashSet<*>)
                    collection.addAll((owner as Request).headers as LinkedHashSet<*>)
                }
                ((owner as Request).url as SequentialExecutor)
                    .execute(`Recorder$$ExternalSyntheticLambda12`(error, 2, collection))
                // cameraClosed clears the sets, so it must come after both snapshots are taken.
                cameraClosed()
            }
            3 -> synchronized((owner as TestCameraXFragment).mCameraStateLock) { (owner as TestCameraXFragment).mCameraRearOpenCloseLock.release() }
            else -> {
                Log.e("BVRUltimateTAG", "VideoFragment::mStateCallback onError")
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

    override fun onClosed(device: CameraDevice) {
        when (classId) {
            1 -> (owner as List<*>).forEach { (it as CameraDevice.StateCallback).onClosed(device) }
            2 -> {
                forceOnClosedCaptureSessions()
                cameraClosed()
            }
            else -> super.onClosed(device)
        }
    }
}
