/*
 * Resets the record button to an enabled, unpressed "Record Back" state and shows a short toast.
 * classId 0 also reattaches the adapter to the recycler view and makes it visible, while other ids
 * change only the toast text.
 */
package com.selvitro.dualcamera

import android.view.View

internal class RecordButtonUpdater(
    private val activity: CameraXActivity,
    private val classId: Int
) : Runnable {

    /**
     * This touches views, so it has to run on the main thread.
     */
    override fun run() {
        when (classId) {
            0 -> {
                activity.recyclerView.adapter = activity.adapter
                activity.recyclerView.visibility = View.VISIBLE
                activity.btnCamera.text = "Record\nBack"
                activity.btnCamera.isEnabled = true
                activity.btnCamera.isPressed = false
                activity.ToastMeVeryShort("Press record to record back camera")
            }

            else -> {
                activity.btnCamera.text = "Record\nBack"
                activity.btnCamera.isEnabled = true
                activity.btnCamera.isPressed = false
                activity.ToastMeVeryShort("Press record to record second camera")
            }
        }
    }
}
