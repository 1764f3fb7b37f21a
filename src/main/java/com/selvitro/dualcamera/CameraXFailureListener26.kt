/*
 * Handles a failed pose task for CameraXActivity. Every classId clears owner.mProcessing after
 * logging. Branch 1 writes to Logcat, while 0 and any other value use the activity's
 * AppendLogError. The exception itself is not logged.
 */
package com.selvitro.dualcamera

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class CameraXFailureListener26(val owner: CameraXActivity, val classId: Int) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        when (classId) {
            0 -> owner.run {
                AppendLogError("Task:Pose:addOnFailureListener")
                mProcessing.set(false)
            }
            1 -> owner.run {
                Log.e("SelfieRemoteTAG", "Task:Pose:addOnFailureListener")
                mProcessing.set(false)
            }
            else -> owner.run {
                AppendLogError("Task:Pose:addOnFailureListener")
                mProcessing.set(false)
            }
        }
    }
}
