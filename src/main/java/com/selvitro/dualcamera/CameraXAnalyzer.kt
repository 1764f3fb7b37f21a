/*
 * CameraX image analyzer that keeps at most one frame per 50 ms. It buffers up to MaxBufferSize
 * rotated frames into bmpCollection, then plays them back one frame per call, or asset frames in
 * Jackson mode, through overlay2 with the treatment chosen by subShader. mProcessingCollection
 * stops calls from overlapping. mProcessing lets only one face-contour detection start at a time,
 * and the detection results (colors, colorsMatrix, maskWidth, maskHeight) are drawn on later
 * frames. Work that touches the UI is posted to the main looper because analyze runs off it. The
 * class also receives the ad-consent result and starts the ads SDK when it is allowed.
 */
package com.selvitro.dualcamera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.internal.utils.ImageUtil
import androidx.core.content.ContextCompat
import com.selvitro.dualcamera.utils.BitmapHelper
import com.google.android.ump.FormError
import com.google.mlkit.vision.common.InputImage

class CameraXAnalyzer(private val activity: CameraXActivity) : ImageAnalysis.Analyzer,
    GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener {
    /**
     * Every exit path closes imageProxy, including the early returns and the catch. With
     * ImageAnalysis, a frame that is never closed stops any further frames from being delivered.
     */
    override fun analyze(imageProxy: ImageProxy) {
        activity.apply {
            val mProcessing = activity.mProcessing
            val mProcessingCollection = activity.mProcessingCollection
            val bmpCollection = activity.bmpCollection
            try {
                // 0 means unset, so collectionTime is stamped only once, on the first frame that
                // arrives. Nothing in this class resets it.
                if (activity.collectionTime == 0L) {
                    activity.collectionTime = SystemClock.elapsedRealtime()
                }

                // Frames are dropped unless front collection has been armed by the record button
                // or Jackson mode is on.
                if (!activity.isAntiDualStarted && !activity.isJacksonMode) {
                    imageProxy.close()
                    return
                }

                // collectionTimeout holds the time of the last accepted frame. For example, if a
                // frame is accepted at 1000 ms, a frame at 1030 ms is dropped, and a frame at 1055
                // ms is accepted and becomes the new mark.
                if (SystemClock.elapsedRealtime() - activity.collectionTimeout < 50) {
                    imageProxy.close()
                    return
                } else activity.collectionTimeout = SystemClock.elapsedRealtime()

                // When a previous call still holds the flag, the frame is closed without any work.
                // The flag is cleared after the work is done, or in the catch.
                if (mProcessingCollection.compareAndSet(false, true)) {
                    val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                    // Collection phase: up to MaxBufferSize frames (100 = about 5 seconds at the
                    // 50 ms throttle), stored already rotated so playback needs no rotation.
                    if (activity.index < activity.MaxBufferSize && !activity.isJacksonMode) {

                        val bitmap = ImageUtil.createBitmapFromImageProxy(imageProxy)
                        val rotateBitmap = TestCameraOpenGLFragment.RotateBitmap(bitmap, rotationDegrees.toFloat())
                        bmpCollection.add(rotateBitmap)
                        // index counts the collected frames. Once it reaches MaxBufferSize, later
                        // calls take the playback branch.
                        activity.index++
                        val hwidth = rotateBitmap!!.width
                        val hheight = rotateBitmap.height
                    } else {
                        // oneTimeFlip makes this switch happen only once per collection round. The
                        // record button's reset clears it again.
                        if (!activity.oneTimeFlip && !activity.isJacksonMode) {
                            activity.oneTimeFlip = true
                            // flip before playback video
                            if (activity.isSnapModeTwoMode) {
                                // In snap mode two, the collected frames are shown in a gallery
                                // for picking instead of being played back. The view changes are
                                // posted to the main looper.
                                activity.adapter = BitmapAdapter(bmpCollection, activity)
                                Handler(Looper.getMainLooper()).post {
                                    activity.gallery_View.adapter = activity.adapter
                                    activity.gallery_View.visibility = View.VISIBLE
                                    activity.AddTXT.append("' SwipeToRight to select an image, click twice to select' ")
                                    activity.txtDejaVu.text = ProjectStatic.suggestTurnCamera
                                }

                            } else {
                                Handler(Looper.getMainLooper()).post {
                                    activity.txtDejaVu.text = ProjectStatic.suggestTurnCamera
                                }
                                // Outside snap mode two, the camera is flipped right away, and the
                                // hint text and RecordButtonUpdater(activity, 0) are posted to the
                                // main thread.
                                activity.flipCamera()
                                Handler(Looper.getMainLooper()).post(RecordButtonUpdater(activity, 0))

                            }
                        }
                        // Playback: each call shows the frame at playingCounter and advances it by
                        // one; wrapping happens below. In Jackson mode the rear listener moves the
                        // counter up to 19, so it is wrapped to the asset frames where it is read.
                        if (!activity.isSnapModeTwoMode) {

                            val time = SystemClock.elapsedRealtime()
                            val bitmap: Bitmap =
                                if (activity.isJacksonMode) {
                                    // The asset frames are loaded on the first Jackson playback
                                    // frame and then kept for all later calls.
                                    if (jacksonCollection == null) {
                                        jacksonCollection = BitmapHelper.loadBitmapCollectionFromAssets(activity)
                                    }
                                    // The modulo keeps the read inside the asset list. For
                                    // example, with 20 assets a counter of 23 reads frame 3.
                                    jacksonCollection!![playingCounter++ % jacksonCollection!!.size]
                                } else {
                                    // In collection mode the counter is read before it is wrapped,
                                    // and it is reset to 0 once it reaches the buffer size.
                                    bmpCollection[playingCounter++]
                                }

                            // subShader 1 passes the frame to the overlay unchanged.
                            if (activity.subShader == 1) {
                                activity.overlay2.updateMap(bitmap)

                            } else if (activity.subShader == 0) {
                                // subShader 0 rebuilds the mask when it is missing or when
                                // CameraXClickListener has flagged a filter change. The mask is
                                // sized to the current frame.
                                if (invertedMaskFromPath == null || activity.invertedMaskFromPathRefreshNeeded) {
                                    activity.createInverted(bitmap.width, bitmap.height, activity.subShader!!)
                                }
                                val bitmapCanvas = Bitmap.createBitmap(
                                    bitmap.width,
                                    bitmap.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                val canvas = Canvas(bitmapCanvas)

                                bitmapCanvas.eraseColor(Color.TRANSPARENT)
                                canvas.drawBitmap(bitmap, 0f, 0f, null)

                                // Quadrant of image that are allowed now
                                canvas.drawBitmap(invertedMaskFromPath!!, 0f, 0f, activity.paint)
                                activity.overlay2.updateMap(bitmapCanvas)

                            } else if (activity.subShader == 2) {
                                // Detection starts only when none is running. This analyzer only
                                // ever sets mProcessing, so no new detection starts while the flag
                                // stays set.
                                if (mProcessing.compareAndSet(false, true)) {
                                    val image = InputImage.fromBitmap(bitmap, 0)
                                    activity.runKaraokeContourDetection(image)
                                }

                                // colors comes from an earlier detection, so the mask can trail
                                // the frame shown. Drawn with DST_OUT, each opaque mask pixel
                                // erases the frame under it. The mask is maskWidth by maskHeight
                                // at the top-left corner, and the colors array must hold at least
                                // maskWidth times maskHeight entries for createBitmap to accept
                                // it.
                                if (activity.colors != null) {
                                    val canvasBitmap = Bitmap.createBitmap(
                                        bitmap.width,
                                        bitmap.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    val canvas = Canvas(canvasBitmap)
                                    val paintEraser = Paint(Paint.ANTI_ALIAS_FLAG)
                                    paintEraser.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

                                    canvas.drawBitmap(bitmap, Matrix(), null)
                                    val colorBitmap = Bitmap.createBitmap(
                                        activity.colors,
                                        activity.maskWidth,
                                        activity.maskHeight,
                                        bitmap.config
                                    )
                                    canvas.drawBitmap(colorBitmap, Matrix(), paintEraser)
                                    activity.overlay2.updateMap(canvasBitmap)
                                }
                            } else if (activity.subShader == 3) {
                                // subShader 3 uses the same one-at-a-time detection as subShader
                                // 2, but draws colorsMatrix.
                                if (mProcessing.compareAndSet(false, true)) {
                                    val image = InputImage.fromBitmap(bitmap, 0)
                                    activity.runKaraokeContourDetection(image)
                                }
                                val colorsMatrix = activity.colorsMatrix
                                if (colorsMatrix != null) {

                                    val canvasBitmap = Bitmap.createBitmap(
                                        bitmap.width,
                                        bitmap.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    val canvas = Canvas(canvasBitmap)
                                    val paint = Paint()
                                    paint.color = Color.BLACK
                                    val colorBitmapBackground = Bitmap.createBitmap(
                                        bitmap.width,
                                        bitmap.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    val paintColor = Paint()
                                    paintColor.colorFilter =
                                        PorterDuffColorFilter(
                                            ContextCompat.getColor(activity.mContext, R.color.green),
                                            PorterDuff.Mode.SRC_IN
                                        )
                                    canvas.drawBitmap(colorBitmapBackground, 0f, 0f, paintColor)
                                    val paintEraser = Paint(Paint.ANTI_ALIAS_FLAG)
                                    paintEraser.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                                    canvas.drawBitmap(bitmap, Matrix(), null)

                                    // InitText receives the height first and the width second.
                                    InitText(bitmap.height, bitmap.width)
                                    val colorBitmap = Bitmap.createBitmap(
                                        colorsMatrix,
                                        activity.maskWidth,
                                        activity.maskHeight,
                                        bitmap.config
                                    )

                                    // With the green SRC_IN filter, each opaque mask pixel is
                                    // drawn solid green and keeps its own alpha. ReloadMatrix then
                                    // draws onto the same canvas before it is shown.
                                    canvas.drawBitmap(colorBitmap, Matrix(), paintColor)
                                    activity.ReloadMatrix(canvas)

                                    activity.overlay2.updateMap(canvasBitmap)
                                }
                            }
                            // The counter wraps after it has been read, so the next call starts at
                            // frame 0, each mode against the collection it plays.
                            if (!activity.isJacksonMode && playingCounter >= bmpCollection.size) {
                                playingCounter = 0
                            }
                            if (activity.isJacksonMode && jacksonCollection!!.size <= playingCounter) {
                                playingCounter = 0

                            }

                        }
                    }

                    // The flag is released only after the whole frame is finished, so the next
                    // accepted frame can be processed.
                    mProcessingCollection.set(false)
                }
                imageProxy.close()

            } catch (exception: Exception) {
                // An error is logged, then both the flag and the frame are released, so one
                // failing frame does not stall the frames after it.
                activity.AppendLogError(exception.toString())
                activity.mProcessingCollection.set(false)
                imageProxy.close()
            }
        }
    }

    /**
     * A consent form error is only logged. The ads SDK still starts if canRequestAds allows it,
     * and the options menu is rebuilt when privacy options are required.
     */
    override fun consentGatheringComplete(ConsentError: FormError?) {
        ConsentError?.let {
            Log.w("SelfieRemoteTAG", "${it.errorCode}: ${it.message}")
        }

        // Consent has been gathered.
        if (activity.googleMobileAdsConsentManager.future.canRequestAds()) {
            activity.initializeMobileAdsSdk()
        }

        if (activity.googleMobileAdsConsentManager.isPrivacyOptionsRequired) {
            // Regenerate the options menu to include a privacy setting.
            activity.invalidateOptionsMenu()
        }
    }
}
