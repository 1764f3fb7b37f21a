/*
 * When a filter item is clicked, its position is stored under three preference keys. The frame
 * paint and bitmap are cleared, and the inverted mask is flagged so that CameraXAnalyzer rebuilds
 * it on its next subShader 0 frame. The new shader is then applied.
 */
package com.selvitro.dualcamera

import android.view.View

class CameraXClickListener(
    private val activity: CameraXActivity, private val name: String,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.apply {
            // commit() writes synchronously, so the values are stored before SetViewChangeShader
            // runs.
            mSharedPreferences.edit().putInt("SubShaderPosition", position).commit()
            activity.paintFrame = null
            activity.frameBitmap = null
            activity.invertedMaskFromPathRefreshNeeded = true
            mSharedPreferences.edit()
                .putInt("selectedFilterCameraX", position)
                .commit()
            mSharedPreferences.edit()
                .putInt("selectedFilterCameraXSubShader", position)
                .commit()
            activity.SetViewChangeShader(activity.selectedFilterType, position)
        }

    }

}
