/*
 * Responds to double taps and long presses from a gesture detector, with classId choosing the
 * behavior. For id 0 the activity is cast to CameraXActivity, and a double tap advances the saved
 * sub-shader index, saves it under both preference keys, drops cached frame bitmaps and applies
 * the shader. Other ids consume double taps and leave long presses to the default handling.
 */
package com.selvitro.dualcamera

import android.view.GestureDetector
import android.view.MotionEvent

internal class CameraXGestureListener(
    private val classId: Int,
    private val activity: Any
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (classId) {
            0 -> {
                // Cycle to the next sub shader, wrapping back to 0 after 32
                val activ = activity as CameraXActivity
                // Starts from the saved index rather than the current field, so a saved 32 becomes
                // 33 and the wrap below turns it into 0.
                activ.subShader = activ.mSharedPreferences.getInt("selectedFilterCameraX", 0) + 1

                if (activ.subShader > 32) activ.subShader = 0

                activ.mSharedPreferences.edit().putInt("selectedFilterCameraX", activ.subShader).commit()
                activ.paintFrame = null
                activ.frameBitmap = null
                activ.invertedMaskFromPathRefreshNeeded = true
                activ.mSharedPreferences.edit().putInt("selectedFilterCameraX", activ.subShader).commit()
                activ. mSharedPreferences.edit().putInt("selectedFilterCameraXSubShader", activ.subShader).commit()
                activ.SetViewChangeShader(activ.selectedFilterType, activ.subShader)

                return true

            }

            else -> {

                return true
            }
        }
    }

    override fun onLongPress(e: MotionEvent) {
        when (classId) {
            // Long press is ignored for the activity listener
            0 -> {}
            else -> super.onLongPress(e)
        }
    }
}
