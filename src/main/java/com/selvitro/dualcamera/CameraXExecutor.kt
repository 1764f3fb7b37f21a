/*
 * Runs each task by posting it to segmentHandler, which must be non-null.
 */
package com.selvitro.dualcamera

import java.util.concurrent.Executor

class CameraXExecutor(private val activity: CameraXActivity) : Executor {
    override fun execute(runnable: Runnable) {
        activity.segmentHandler!!.post(runnable)
    }
}
