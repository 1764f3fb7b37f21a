/*
 * Runs selfie segmentation on camera frames and publishes the results as bitmaps on the activity.
 * On older Android versions each frame is dropped. For sub-shader modes other than 2, 14 and 3,
 * the raw frame becomes activity.greenBitmap; otherwise ML Kit produces a confidence mask. The
 * success listener thresholds that mask into a reusable ALPHA_8 bitmap and stores it as
 * maskSegmentationBitmap. It then composes the mask with the scaled background and writes a
 * mirrored result to greenBitmap, and every path closes the frame.
 */
package com.selvitro.dualcamera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Build
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.internal.utils.ImageUtil
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer

class SelfieSegmentationAnalyzer(private val activity: CameraXActivity) :
    ImageAnalysis.Analyzer {

    /**
     * STREAM_MODE suits consecutive frames, and the raw size mask comes back at the model's output
     * size rather than the input image size, so the buffers below take that size.
     */
    private val selfieSegmenter= Segmentation.getClient(
        SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
            .enableRawSizeMask()
            .build())

    val mirrorMatrix: Matrix = Matrix()
    var maskBitmap: Bitmap? = null
    var maskBuffer: ByteBuffer? = null
    var lineBuffer:FloatArray? = null

    var time = 0L;


    init {


        // A scale of -1 on x flips bitmaps horizontally and is used to mirror the composed result
        // before it is published.
        mirrorMatrix.setScale(-1f, 1f)
    }


    override fun analyze(imageProxy: ImageProxy) {


        try {

            // Before Android Q, frames are released without processing and greenBitmap keeps its
            // previous value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                imageProxy.close()
                return
            }



            // Only sub-shader modes 2, 14 and 3 need segmentation; the others get the plain frame
            // as a bitmap and never reach ML Kit.
            if (!(activity.subShader == 2 || activity.subShader == 14 || activity.subShader == 3)) {
                activity.greenBitmap = ImageUtil.createBitmapFromImageProxy(imageProxy)
                imageProxy.close()
                return

            }



            val mediaImage = imageProxy.image
            // The frame must still be closed here, because ImageAnalysis delivers no further
            // frames until the current one is closed.
            if (mediaImage == null) {
                imageProxy.close()
                return
            }

            // Passing the rotation lets the segmenter read the frame upright.
            val inputImage = InputImage.fromMediaImage(
                mediaImage,
                imageProxy.imageInfo.rotationDegrees
            )



            selfieSegmenter.process(inputImage)
                .addOnSuccessListener { mask ->




                    if(maskBitmap ==null){
                        // These are allocated only once, from the first mask's size, and later
                        // frames reuse this bitmap and buffer.
                        maskBitmap= Bitmap.createBitmap(mask.width,mask.height, Bitmap.Config.ALPHA_8)

                        maskBuffer = ByteBuffer.allocateDirect(maskBitmap!!.byteCount)
                        lineBuffer= FloatArray(mask.width*4)

                    }






                    // This is the number of bytes per mask pixel in the buffer; for example, a
                    // 256x256 mask with byteCount 65536 gives 1, so no padding bytes are written
                    // below.
                    val pixelSize =maskBuffer!!.capacity()/mask.width/mask.height
                    mask.buffer.position(0)
                    maskBuffer!!.rewind()


                    // Each float is the foreground confidence of one pixel; scores of 0.65 or more
                    // become an opaque 255 and lower ones become 0.
                    while (mask.buffer.capacity() > mask.buffer.position()) {

                        val value = mask.buffer.float
                        if (value >= 0.65f) {
                            maskBuffer!!.put((255).toByte())


                        } else {
                            maskBuffer!!.put((0).toByte())
                        }
                        // pads the remaining bytes of the pixel
                        val buffer = ByteArray(pixelSize - 1)

                        maskBuffer!!.put(buffer)




                    }

                    // Rewinds after filling so copyPixelsFromBuffer reads from the start; the copy
                    // moves the position to the end again, so each fill starts with a rewind.
                    maskBuffer!!.position(0)

                    maskBitmap!!.copyPixelsFromBuffer(maskBuffer!!)

                    activity.maskSegmentationBitmap = maskBitmap

                    val backgroundBitmap =
                        Bitmap.createScaledBitmap(activity.backgroundBitmap!!,maskBitmap!!.width,maskBitmap!!.height,false)

                    val foregroundBitmap = Bitmap.createBitmap(
                        maskBitmap!!.width, maskBitmap!!.height,
                        Bitmap.Config.ARGB_8888
                    )

                    val canvas = Canvas(foregroundBitmap)

                    canvas.drawBitmap(maskBitmap!!, 0f, 0f, null)

                    // The background was scaled to the mask size, so both offsets come out as 0
                    // and it covers the whole canvas.
                    canvas.drawBitmap(
                        backgroundBitmap!!,
                        maskBitmap!!.width - backgroundBitmap.width.toFloat(),
                        maskBitmap!!.height - backgroundBitmap.height.toFloat(),
                        null
                    )

                    if(activity.subShader==4)
                    activity.greenBitmap = MainActivity.transparentBitmapToPng(foregroundBitmap)!!.copy(
                        Bitmap.Config.ARGB_8888, false
                    )
                    else
                        activity.greenBitmap = Bitmap.createBitmap(
                            foregroundBitmap!!,
                            0,
                            0,
                            foregroundBitmap.width,
                            foregroundBitmap.height,
                            mirrorMatrix,
                            true
                        )!!
                    // you can draw mask in your preview view here

                }
                .addOnFailureListener {
                    // the complete listener still releases the frame
                }
                .addOnCompleteListener {


                    // This runs after either success or failure, so the frame stays open until the
                    // segmenter has finished with it.
                    imageProxy.close()
                }

        } catch (e: Exception) {

            // Any error thrown while preparing the frame is logged, and the frame is closed so
            // analysis can continue.
            Log.e("SelfieRemoteTAG",e.toString())
            imageProxy.close()
        }
    }
}
