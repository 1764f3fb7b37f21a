/*
 * Receives the camera2 capture-session result for a rear preview and, on success, stores the
 * session on its owner and starts a repeating preview request. classId chooses the owner: 0 is
 * CameraXActivity, 4 is CameraFragment, and any other value is TestCameraXFragment. The owner's
 * mCaptureRearRequestBuilder, background handler and, except for branch 4, characteristicsRear
 * must be set up before this callback runs, since they are read directly. Exceptions from
 * preparing or submitting the request are logged and not rethrown, which leaves the session stored
 * with no repeating request running.
 */
package com.selvitro.dualcamera

import android.hardware.camera2.CameraCaptureSession
import android.util.Log
import com.selvitro.dualcamera.CameraFilter.CameraFragment

class CameraXSessionStateCallback24(val classId: Int, val owner: Any) :
    CameraCaptureSession.StateCallback() {

    /**
     * For branch 0 and the default, the rear lock is released even when the device is already gone
     * and the method returns early. Branch 4 leaves it: CameraFragment gave it back when the device
     * opened.
     */
    override fun onConfigured(mPreviewRearSession: CameraCaptureSession) {
        when (classId) {
            0 -> {
                ((owner as CameraXActivity).mCameraRearOpenCloseLock.release())
                // When mCameraRearDevice2 is null, the session is not stored and no request is
                // started.
                if ((owner as CameraXActivity).mCameraRearDevice2 == null) return
                (owner as CameraXActivity).mPreviewRearSession = mPreviewRearSession
                // setRearCaptureParameters adjusts the builder from characteristicsRear before
                // build(), so the repeating request carries those settings. The null capture
                // listener means no per-frame results are delivered; the request repeats until the
                // session is closed or given a new one.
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
            // Branch 4 skips setRearCaptureParameters and submits the builder exactly as
            // CameraFragment left it.
            4 -> {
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
                // Same steps as branch 0, using TestCameraXFragment's static
                // setRearCaptureParameters.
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
            // The failed session is still stored in mPreviewRearSession, and no repeating request
            // is started on it.
            0 -> {
                Log.e("SelfieRemoteTAG", "CameraFragment::onConfigureFailed:Filter:rear")
                ((owner as CameraXActivity).mCameraRearOpenCloseLock.release())
                (owner as CameraXActivity).mPreviewRearSession = session
                Log.e("SelfieRemoteTAG", "CameraFragment::Preview:Filter::On Configured Failed")
            }
            // Branch 4 does not release the rear lock here either, which matches its onConfigured
            // path.
            4 -> {
                Log.e("dualcameraTAG", "CameraFragment::onConfigureFailed:Filter:rear")
                (owner as CameraFragment).mPreviewRearSession = session
                Log.e("dualcameraTAG", "CameraFragment::Preview:Filter::On Configured Failed")
            }
            else -> {
                // The default branch mirrors branch 0, using TestCameraXFragment's lock and
                // fields.
                Log.e("dualcameraTAG", "CameraFragment::onConfigureFailed:Filter:rear")
                ((owner as TestCameraXFragment).mCameraRearOpenCloseLock.release())
                (owner as TestCameraXFragment).mPreviewRearSession = session
                Log.e("dualcameraTAG", "CameraFragment::Preview:Filter::On Configured Failed")
            }
        }
    }
}
