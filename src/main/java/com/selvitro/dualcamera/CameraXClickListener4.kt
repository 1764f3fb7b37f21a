package com.selvitro.dualcamera

import android.view.View

/**
 * classId is stored but never read.
 */
class CameraXClickListener4(val classId: Int) : View.OnClickListener {
    // Clicks are ignored for every variant.
    override fun onClick(v: View?) {
    }
}
