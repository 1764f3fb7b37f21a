/*
 * Cancels the given toast when run. With classId 0, which the one-argument constructor uses,
 * exceptions propagate; 1 logs them under the ScreenRecordingService tag, and any other id appends
 * them to TestCameraXFragment's error log.
 */
package com.selvitro.dualcamera

import android.util.Log
import android.widget.Toast

internal class ToastCanceller(
    private val toast: Toast,
    private val classId: Int
) : Runnable {

    constructor(toast: Toast) : this(toast, 0)

    override fun run() {
        when (classId) {
            0 -> {
                toast.cancel()
            }

            1 -> {
                try {
                    toast.cancel()
                } catch (e: Exception) {
                    Log.e("ScreenRecordingService", e.toString())
                }
            }

            else -> {
                try {
                    toast.cancel()
                } catch (e: Exception) {
                    TestCameraXFragment.AppendLogError(e.toString())
                }
            }
        }
    }
}
