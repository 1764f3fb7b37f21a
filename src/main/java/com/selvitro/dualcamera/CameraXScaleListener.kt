/*
 * Accepts scale gestures without acting on them: both value-returning callbacks report true, so
 * the detector keeps tracking the pinch, and the end callback does nothing.
 */
package com.selvitro.dualcamera

import android.view.ScaleGestureDetector

internal class CameraXScaleListener : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }
}
