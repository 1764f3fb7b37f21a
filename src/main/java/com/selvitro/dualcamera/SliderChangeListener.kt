/*
 * Turns Material slider positions into camera zoom for one of two owners chosen by classId. Both
 * arms of the slider callback forward to onValueChange(value), which casts owner to the type that
 * classId implies. A classId of 0 means a CameraXActivity whose zoom is mapped exponentially
 * between the camera's minimum and maximum ratios; any other value means a TestCameraXFragment
 * whose zoom is set linearly. Failures such as a wrong owner type or a missing zoom state are
 * caught and logged.
 */
package com.selvitro.dualcamera

import android.util.Log
import androidx.camera.core.impl.AdapterCameraControl
import com.google.android.material.slider.Slider
import kotlin.math.pow

class SliderChangeListener(
    val classId: Int,
    val owner: Any
) : Slider.OnChangeListener {


    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {


        // The slider value is passed on unchanged whatever classId is; the owner type is decided
        // in onValueChange(value).
        when(classId){
            0->{
                onValueChange(value)
            }
            else->{
                onValueChange(value)
            }
        }

    }

    fun onValueChange(
        value: Float
    ) {
        val classInstance = owner


        when(classId){

            0->{
                // This throws if owner is not a CameraXActivity, and the catch below logs it.
                classInstance as CameraXActivity
                try {

                    if (classInstance.cameraInfo != null) {

                        // Maps the 0 - 100 slider position exponentially onto the min..max zoom ratio range
                        val currentZoomRatio: Float = classInstance.cameraInfo
                            .zoomState.value!!.minZoomRatio
                        val linearZoom: Float =
                            value // 0 - 100f changed via slider motion

                        val maxRatio = classInstance.cameraInfo.zoomState.value!!.maxZoomRatio
                        val minZoom =
                            classInstance.cameraInfo.zoomState.value!!.minZoomRatio

                        val newZoom = maxRatio / minZoom

                        // Starts at the minimum ratio and multiplies it by (max/min)^(value/100):
                        // with min 1, max 8 and value 50 this is 8^0.5, about 2.83, while 0 gives
                        // min and 100 gives max.
                        val mZoom = currentZoomRatio *
                                newZoom
                                    .toDouble()
                                    .pow(
                                        (linearZoom
                                                / 100
                                                .toFloat())
                                            .toDouble()
                                    )
                                    .toFloat()

                        (classInstance.camera.cameraControl as AdapterCameraControl).setZoomRatio(mZoom);


                    }
                } catch (e: Exception) {
                    Log.e("SelfieRemoteTAG", e.toString())
                }
            }
            else ->{

                try {
                    classInstance as TestCameraXFragment
                    // Rounds to a whole slider step first, so 37.6 becomes 38 and then 0.38 of the
                    // linear zoom range.
                    val linearZoom: Float = Math.round(value).toFloat() / 100f // 0 - 100f changed via slider motion

                    (classInstance.camera.cameraControl as AdapterCameraControl).setLinearZoom(linearZoom)

                } catch (e: Exception) {
                    Log.e("dualcameraTAG", e.toString())
                }
            }
        }
    }
}
