package com.selvitro.dualcamera

import android.hardware.camera2.CameraCaptureSession
import android.media.ImageWriter
import android.util.Log
import android.view.Surface
import androidx.camera.camera2.internal.CameraCaptureSessionStateCallbacks
import androidx.camera.camera2.internal.SynchronizedCaptureSessionImpl
import androidx.camera.core.Logger
import androidx.core.util.AtomicFile
import androidx.core.util.Preconditions
import com.selvitro.dualcamera.CameraFilter.CameraFragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Same classId dispatch as the device callback; owner's runtime type must match the branch.
 */
class CameraXSessionStateCallback24(val classId: Int, val owner: Any) :
    CameraCaptureSession.StateCallback() {

    // Fans out to every callback in the list, skipping the no-op ones.
    constructor(list: List<*>) : this(
        1,
        ArrayList<CameraCaptureSession.StateCallback>().apply {
            for (item in list) {
                val callback = item as CameraCaptureSession.StateCallback
                // No-op callbacks are dropped so the fan-out list holds only callbacks that act.
                if (callback !is CameraCaptureSessionStateCallbacks.NoOpSessionStateCallback) {
                    add(callback)
                }
            }
        }
    )

    /**
     * For branches 0, 4 and the default, the rear lock is released even when the device is already
     * gone and the method returns early.
     */
    override fun onConfigured(mPreviewRearSession: CameraCaptureSession) {
        when (classId) {
            0 -> {
                ((owner as CameraXActivity).mCameraRearOpenCloseLock.release())
                // A null device means the camera closed while the session was being configured, so
                // no repeating request is sent.
                if ((owner as CameraXActivity).mCameraRearDevice2 == null) return
                (owner as CameraXActivity).mPreviewRearSession = mPreviewRearSession
                try {
                    CameraXActivity.setRearCaptureParameters(
                        owner as CameraXActivity,
                        (owner as CameraXActivity).mCaptureRearRequestBuilder,
                        (owner as CameraXActivity).characteristicsRear
                    )
                    ((owner as CameraXActivity).mPreviewRearSession.setRepeatingRequest(
                        (owner as CameraXActivity).mCaptureRearRequestBuilder.build(),
                        null,
                        (owner as CameraXActivity).mBackgroundRearHandler
                    ))
                } catch (e: Exception) {
                    Log.e("SelfieRemoteTAG", "CameraFragment::StartPreviewRearNew::$e")
                }
            }
            1 -> (owner as List<*>).forEach { (it as CameraCaptureSession.StateCallback).onConfigured(mPreviewRearSession) }
            2 -> {
                try {
                    (owner as SynchronizedCaptureSessionImpl).createCaptureSessionCompat(mPreviewRearSession)
                    (owner as SynchronizedCaptureSessionImpl).onConfigured(owner as SynchronizedCaptureSessionImpl)
                } finally {
                    // The completer is taken and nulled under the lock, so it is set only once
                    // even if callbacks race; a null completer throws here.
                    val completer = synchronized((owner as SynchronizedCaptureSessionImpl).mLock) {
                        Preconditions.checkNotNull(
                            "OpenCaptureSession completer should not null",
                            (owner as SynchronizedCaptureSessionImpl).mOpenCaptureSessionCompleter
                        )
                        (owner as SynchronizedCaptureSessionImpl).let {
                            val previous = it.mOpenCaptureSessionCompleter
                            it.mOpenCaptureSessionCompleter = null
                            previous
                        }
                    }
                    // Completing happens outside the lock so listeners don't run while it is held.
                    completer.set(null)
                }
            }
            // Only sessions with an input surface get a writer; the writer is built before the
            // flag check, so it is not stored when the flag is false.
            3 -> (mPreviewRearSession.inputSurface)?.let { surface ->
                val file = owner as AtomicFile
                // maxImages is 1.
                val writer = ImageWriter.newInstance(surface, 1)
                if ((file.mNewName as AtomicBoolean).get()) {
                    // An earlier writer is closed before being replaced, so only one stays open.
                    if (file.mBaseName != null) {
                        Logger.w(
                            "ZslControlImpl",
                            "ImageWriter already existed in the ImageWriter holder. Closing the previous one."
                        )
                        (file.mBaseName as ImageWriter).close()
                    }
                    file.mBaseName = writer
                }
            }
            4 -> {
                ((owner as CameraFragment).mCameraRearOpenCloseLock.release())
                if ((owner as CameraFragment).mCameraRearDevice2 == null) return
                (owner as CameraFragment).mPreviewRearSession = mPreviewRearSession
                try {
                    ((owner as CameraFragment).mPreviewRearSession.setRepeatingRequest(
                        (owner as CameraFragment).mCaptureRearRequestBuilder.build(),
                        null,
                        (owner as CameraFragment).mBackgroundRearHandler
                    ))
                } catch (e: Exception) {
                    Log.e("dualcameraTAG", "CameraFragment::StartPreviewRearNew::$e")
                }
            }
            else -> {
                ((owner as TestCameraXFragment).mCameraRearOpenCloseLock.release())
                if ((owner as TestCameraXFragment).mCameraRearDevice2 == null) return
                (owner as TestCameraXFragment).mPreviewRearSession = mPreviewRearSession
                try {
                    TestCameraXFragment.setRearCaptureParameters(
                        owner as TestCameraXFragment,
                        (owner as TestCameraXFragment).mCaptureRearRequestBuilder,
                        (owner as TestCameraXFragment).characteristicsRear
                    )
                    ((owner as TestCameraXFragment).mPreviewRearSession.setRepeatingRequest(
                        (owner as TestCameraXFragment).mCaptureRearRequestBuilder.build(),
                        null,
                        (owner as TestCameraXFragment).mBackgroundRearHandler
                    ))
                } catch (e: Exception) {
                    Log.e("dualcameraTAG", "CameraFragment::StartPreviewRearNew::$e")
                }
            }
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        when (classId) {
            0 -> {
                Log.e("SelfieRemoteTAG", "CameraFragment::onConfigureFailed:Filter:rear")
                ((owner as CameraXActivity).mCameraRearOpenCloseLock.release())
                (owner as CameraXActivity).mPreviewRearSession = session
                Log.e("SelfieRemoteTAG", "CameraFragment::Preview:Filter::On Configured Failed")
            }
            1 -> (owner as List<*>).forEach { (it as CameraCaptureSession.StateCallback).onConfigureFailed(session) }
            2 -> {
                try {
                    (owner as SynchronizedCaptureSessionImpl).createCaptureSessionCompat(session)
                    (owner as SynchronizedCaptureSessionImpl).onConfigureFailed(owner as SynchronizedCaptureSessionImpl)
                } finally {
                    // Same take-and-clear as in onConfigured, but the future fails instead of
                    // completing.
                    val completer = synchronized((owner as SynchronizedCaptureSessionImpl).mLock) {
                        Preconditions.checkNotNull(
                            "OpenCaptureSession completer should not null",
                            (owner as SynchronizedCaptureSessionImpl).mOpenCaptureSessionCompleter
                        )
                        (owner as SynchronizedCaptureSessionImpl).let {
                            val previous = it.mOpenCaptureSessionCompleter
                            it.mOpenCaptureSessionCompleter = null
                            previous
                        }
                    }
                    completer.setException(IllegalStateException("onConfigureFailed"))
                }
            }
            // Branch 3 ignores configure failures.
            3 -> Unit
            4 -> {
                Log.e("dualcameraTAG", "CameraFragment::onConfigureFailed:Filter:rear")
                ((owner as CameraFragment).mCameraRearOpenCloseLock.release())
                (owner as CameraFragment).mPreviewRearSession = session
                Log.e("dualcameraTAG", "CameraFragment::Preview:Filter::On Configured Failed")
            }
            else -> {
                Log.e("dualcameraTAG", "CameraFragment::onConfigureFailed:Filter:rear")
                ((owner as TestCameraXFragment).mCameraRearOpenCloseLock.release())
                (owner as TestCameraXFragment).mPreviewRearSession = session
                Log.e("dualcameraTAG", "CameraFragment::Preview:Filter::On Configured Failed")
            }
        }
    }

    /**
     * Branch 2 wraps the session first so the listener gets the wrapped form; other unlisted
     * branches use the base no-op.
     */
    override fun onReady(session: CameraCaptureSession) {
        when (classId) {
            1 -> (owner as List<*>).forEach { (it as CameraCaptureSession.StateCallback).onReady(session) }
            2 -> {
                (owner as SynchronizedCaptureSessionImpl).createCaptureSessionCompat(session)
                (owner as SynchronizedCaptureSessionImpl).onReady(owner as SynchronizedCaptureSessionImpl)
            }
            else -> super.onReady(session)
        }
    }

    override fun onActive(session: CameraCaptureSession) {
        when (classId) {
            1 -> (owner as List<*>).forEach { (it as CameraCaptureSession.StateCallback).onActive(session) }
            2 -> {
                (owner as SynchronizedCaptureSessionImpl).createCaptureSessionCompat(session)
                (owner as SynchronizedCaptureSessionImpl).onActive(owner as SynchronizedCaptureSessionImpl)
            }
            else -> super.onActive(session)
        }
    }

    override fun onClosed(session: CameraCaptureSession) {
        when (classId) {
            1 -> (owner as List<*>).forEach { (it as CameraCaptureSession.StateCallback).onClosed(session) }
            2 -> {
                (owner as SynchronizedCaptureSessionImpl).createCaptureSessionCompat(session)
                (owner as SynchronizedCaptureSessionImpl).onClosed(owner as SynchronizedCaptureSessionImpl)
            }
            else -> super.onClosed(session)
        }
    }

    override fun onCaptureQueueEmpty(session: CameraCaptureSession) {
        when (classId) {
            1 -> (owner as List<*>).forEach { (it as CameraCaptureSession.StateCallback).onCaptureQueueEmpty(session) }
            2 -> {
                (owner as SynchronizedCaptureSessionImpl).createCaptureSessionCompat(session)
                (owner as SynchronizedCaptureSessionImpl).onCaptureQueueEmpty(owner as SynchronizedCaptureSessionImpl)
            }
            else -> super.onCaptureQueueEmpty(session)
        }
    }

    override fun onSurfacePrepared(session: CameraCaptureSession, surface: Surface) {
        when (classId) {
            1 -> (owner as List<*>).forEach { (it as CameraCaptureSession.StateCallback).onSurfacePrepared(session, surface) }
            2 -> {
                (owner as SynchronizedCaptureSessionImpl).createCaptureSessionCompat(session)
                (owner as SynchronizedCaptureSessionImpl).onSurfacePrepared(owner as SynchronizedCaptureSessionImpl, surface)
            }
            else -> super.onSurfacePrepared(session, surface)
        }
    }
}
