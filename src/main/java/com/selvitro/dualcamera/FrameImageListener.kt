/*
 * Turns each frame an ImageReader delivers into a bitmap and passes a processed version to the
 * renderer or overlay of the object that owns the listener; the constructor's what value chooses
 * both the owner type and the pipeline. Values 0 and 2 hand the frame to the owner's processFrame
 * (or, in branch 0's Jackson mode, take a bitmap from a frame source), then build shader overlays,
 * masks and frames or start ML Kit detections according to the sub shader. Value 1 decodes plane 0
 * and lays it out by filter type, 3 decodes and optionally masks and rotates the frame for a GL
 * renderer, and any other value decodes it for a video renderer. Every branch takes the owner's
 * blockRearCache with compareAndSet before working and drops frames that arrive while it is held,
 * and a detection starts only when mProcessing can be flipped from false to true. Paints, masks
 * and frame bitmaps are built lazily on the owner and kept between frames, so they keep the
 * settings of the frame that first built them.
 */
package com.selvitro.dualcamera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.media.Image
import android.media.ImageReader
import android.os.SystemClock
import android.text.format.DateFormat
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.selvitro.dualcamera.CameraFilter.CameraFragment
import com.selvitro.dualcamera.testaudiovideosample.CameraGLView
import com.selvitro.dualcamera.testaudiovideosample.`CameraGLView$CameraThread`
import com.selvitro.dualcamera.utils.JacksonFrameSource
import com.selvitro.shadercam.fragments.VideoFragment
import com.google.mlkit.vision.common.InputImage
import java.util.Date

/**
 * what decides which pipeline onImageAvailable runs and which type owner is cast to: 0
 * CameraXActivity, 1 CameraFragment, 2 TestCameraXFragment, 3 `CameraGLView$CameraThread`, any
 * other value VideoFragment. The pairing is not checked at construction. Each cast sits before its
 * branch's try, so a mismatched owner throws a ClassCastException out of the callback on the first
 * frame instead of being logged.
 */
class FrameImageListener(private val what: Int, private val owner: Any) :
    ImageReader.OnImageAvailableListener {
    /**
     * ImageReader calls this once per available frame, on the thread of the handler the listener
     * was registered with. Each branch takes the newest frame with acquireLatestImage, which
     * discards older queued images and can return null; a null ends the call with nothing drawn.
     */
    override fun onImageAvailable(reader: ImageReader) {
        when (what) {
            0 -> {
                // Every field read or written below (bmpRearCache, frameBitmap, paintFrame, the
                // masks) lives on the activity and persists between frames, so an object built
                // lazily on one frame is reused by the next.
                val activity = owner as CameraXActivity
                var image: Image? = null
                try {
                    image = reader.acquireLatestImage()
                    if (image != null) {
                        // compareAndSet works as a try-lock. Only the call that flips
                        // blockRearCache from false to true composites; a frame that arrives while
                        // the flag is true goes to the else branch and is closed unused. Both the
                        // end of the block and the finally set the flag back to false.
                        if (activity.blockRearCache.compareAndSet(false, true)) {
                            if (activity.isJacksonMode) {
                                // In this mode the camera frame serves only as a tick. It is
                                // closed at once, and bmpRearCache comes from the frame source
                                // instead.
                                image.close()
                                if (activity.renderer == null) {
                                    // The frame source is built lazily on the first frame in this
                                    // mode and kept on the activity for later frames.
                                    activity.renderer = JacksonFrameSource(activity.mContext)
                                }
                                // The requested time is playingCounter times 50 ms, so counters 0
                                // to 19 ask for 0 to 950 ms. Example: counter 7 asks for the
                                // bitmap at 350 ms.
                                activity.bmpRearCache = activity.renderer.getBitmapAtTime(activity.playingCounter * 50L)
                                // The counter advances at most once per 50 ms of wall time,
                                // however fast frames arrive. Frames 33 ms apart advance it only
                                // on every second frame, so the same bitmap is requested twice in
                                // a row.
                                if (System.currentTimeMillis() - activity.skipJacksonTimer > 50) {
                                    activity.playingCounter++
                                    activity.skipJacksonTimer = System.currentTimeMillis()
                                }
                                // The wrap check runs after the increment, so 20 never reaches
                                // getBitmapAtTime: 19 becomes 20 and is reset to 0 in the same
                                // call, which loops the sequence about once per second.
                                if (activity.playingCounter >= 20) activity.playingCounter = 0
                            } else {
                                // Every case below reads bmpRearCache's width and height without a
                                // null check, so a null bitmap at this point throws into the outer
                                // catch and the frame is skipped.
                                CameraXActivity.processFrame(activity, image)
                            }

                            // Render the frame according to the selected sub shader.
                            when (activity.subShader) {
                                // These shaders pass the cached frame itself to overlay2, not a
                                // copy. With forceAddFrame set, putOverlay is also given
                                // bmpRearCache directly rather than a per-frame bitmap.
                                1, 12, 13 -> {
                                    if (activity.forceAddFrame){
                                        // frameBitmap is built once, from the first frame's size,
                                        // frameSize and selectedColor. Later changes to any of
                                        // these have no effect while frameBitmap stays non-null.
                                        if (activity.frameBitmap==null)
                                            activity.frameBitmap=activity.createFramedBitmap(activity.bmpRearCache.getWidth(),activity.bmpRearCache.getHeight(),activity.frameSize, activity.selectedColor)
                                        activity.putOverlay(activity.bmpRearCache,activity.frameBitmap)
                                    }
                                    activity.overlay2.updateMap(activity.bmpRearCache)
                                }
                                // These shaders composite onto a fresh transparent bitmap the size
                                // of the frame, in this order: the frame, the optional star or
                                // circle frame for 6 and 0, invertedMaskFromPath through
                                // activity.paint, then the rectangle frames for 8, 9, 11 and 15.
                                // The mask's blend applies only to pixels already on the canvas,
                                // so the rectangles drawn after it are unaffected.
                                5, 4, 8, 11, 9, 15, 7, 6, 0 -> {
                                    // Sub shader 9 rebuilds its mask at most once per second.
                                    var timer = false
                                    if (activity.subShader == 9 && SystemClock.elapsedRealtime() - activity.frameTime > 1000L) {
                                        activity.frameTime = SystemClock.elapsedRealtime()
                                        timer = true
                                    }
                                    // The mask is rebuilt when it is missing, when the owner sets
                                    // invertedMaskFromPathRefreshNeeded, or on sub shader 9's
                                    // one-second tick. It receives the current frame's width and
                                    // height only at these rebuilds.
                                    if (activity.invertedMaskFromPath == null || activity.invertedMaskFromPathRefreshNeeded || timer) activity.createInverted(activity.bmpRearCache.width,activity.bmpRearCache.height,activity.subShader)
                                    // A new ARGB_8888 bitmap is allocated on every frame; a
                                    // 1280x720 frame costs 1280*720*4 = 3,686,400 bytes per call.
                                    val newBitMap=Bitmap.createBitmap(activity.bmpRearCache.width,activity.bmpRearCache.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    val canvas = Canvas(newBitMap)
                                    newBitMap.eraseColor(Color.TRANSPARENT)
                                    // The frame is drawn at the origin with a null paint, and both
                                    // bitmaps share its size, so it is copied pixel for pixel.
                                    canvas.drawBitmap(activity.bmpRearCache, 0f, 0f, null)
                                    if (activity.subShader==6) {
                                        if (activity.forceAddFrame){
                                            if (activity.frameBitmap==null)
                                                // Sub shader 6 uses the same frameBitmap field as
                                                // shaders 1, 12, 13 and 0, so whichever shape was
                                                // built first stays until the field is cleared.
                                                activity.frameBitmap=activity.createStarBitmap(activity.bmpRearCache.getWidth(),activity.bmpRearCache.getHeight(), activity.selectedColor)
                                            // Unlike shaders 1, 12 and 13, putOverlay here is
                                            // given the per-frame copy, not bmpRearCache.
                                            activity.putOverlay(newBitMap,activity.frameBitmap)
                                        }
                                    }
                                    else if (activity.subShader==0) {
                                        if (activity.forceAddFrame){
                                            if (activity.frameBitmap==null)
                                                activity.frameBitmap=activity.createCircleBitmap(activity.bmpRearCache.getWidth(),activity.bmpRearCache.getHeight(),activity.frameSize, activity.selectedColor)
                                            activity.putOverlay(newBitMap,activity.frameBitmap)
                                        }
                                    }
                                    // The mask is drawn at the origin without scaling, so it lines
                                    // up with the frame only when it was built at the frame's
                                    // size. How it changes the pixels beneath depends on
                                    // activity.paint's settings.
                                    canvas.drawBitmap(activity.invertedMaskFromPath, 0f, 0f, activity.paint)
                                    if (activity.subShader == 8 || activity.subShader == 11 || activity.subShader == 9) {
                                        // The frame paint and rectangle are built once, on the
                                        // first frame of sub shader 8, 9 or 11, and then reused.
                                        // Color, texture, stroke width and rectangle stay fixed
                                        // until paintFrame becomes null again.
                                        if (activity.paintFrame == null) {
                                            activity.paintFrame = Paint()
                                            activity.paintFrame.color = activity.selectedColor
                                            activity.paintFrame.style = Paint.Style.STROKE
                                            val patternTexture = activity.patternTexture
                                            // patternTexture values 1 to 3 load brick, marble and
                                            // wood. Any other positive value decodes nothing and
                                            // leaves the plain colored stroke.
                                            if (patternTexture > 0) {
                                                val texture = when (patternTexture) {
                                                    1 -> BitmapFactory.decodeResource(activity.resources, R.drawable.brick)
                                                    2 -> BitmapFactory.decodeResource(activity.resources, R.drawable.marble)
                                                    3 -> BitmapFactory.decodeResource(activity.resources, R.drawable.wood)
                                                    else -> null
                                                }
                                                // With a BitmapShader set, the stroke is filled from
                                                // the repeating texture, and the paint's color
                                                // contributes only its alpha.
                                                if (texture != null) activity.paintFrame.shader = BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                                            }
                                            // Sub shader 11 gets a 10 px stroke and 8 and 9 get 20
                                            // px. The width is fixed on first build, so switching
                                            // between these shaders keeps the width set first.
                                            if (activity.subShader == 11) {
                                                activity.paintFrame.strokeWidth = 10f
                                            } else {
                                                activity.paintFrame.strokeWidth = 20f
                                            }
                                            // The rectangle is inset 20 px on the left, top and
                                            // right and 50 px at the bottom. Example: for 1280x720
                                            // it is (20, 20, 1260, 670). A STROKE paint centers
                                            // its line on these edges, so a 20 px stroke reaches
                                            // 10 px to either side.
                                            activity.rectFrame = Rect(20, 20, activity.bmpRearCache.width - 20, activity.bmpRearCache.height - 50)
                                        }
                                        canvas.drawRect(activity.rectFrame, activity.paintFrame)
                                    } else if (activity.subShader == 15) {
                                        // Sub shader 15 builds the outline, a filled band along
                                        // the frame's bottom edge and the text style on its first
                                        // frame. Example for 1280x720: outline (20, 20, 1260, 670)
                                        // and band (20, 630, 1260, 670), which is 40 px tall and
                                        // ends on the outline's bottom edge.
                                        if (activity.paintFrame == null) {
                                            activity.paintFrame = Paint()
                                            activity.paintFrame.color = activity.selectedColor
                                            activity.paintFrame.style = Paint.Style.STROKE
                                            activity.paintFrame.strokeWidth = 20f
                                            activity.rectFrame = Rect(20, 20, activity.bmpRearCache.width - 20, activity.bmpRearCache.height - 50)
                                            activity.rectFrameExternal = Rect(20, activity.bmpRearCache.height - 90, activity.bmpRearCache.width - 20, activity.bmpRearCache.height - 50)
                                            activity.paintFrameExternal = Paint()
                                            activity.paintFrameExternal.color = activity.selectedColor
                                            activity.paintFrameExternal.style = Paint.Style.FILL
                                            activity.paintFrameExternal.strokeWidth = 20f
                                            activity.textPaint.textSize = 38f
                                            activity.textPaint.color = activity.selectedTextColor
                                        }
                                        canvas.drawRect(activity.rectFrame, activity.paintFrame)
                                        canvas.drawRect(activity.rectFrameExternal, activity.paintFrameExternal)
                                        // The current date and time are drawn on every frame. The
                                        // x position is the frame's horizontal center and the
                                        // baseline is height - 50, the band's bottom edge;
                                        // alignment around that x follows textPaint's align
                                        // setting.
                                        canvas.drawText(
                                            DateFormat.format("yyyy-MM-dd HH:mm:ss", Date()).toString(),
                                            activity.bmpRearCache.width / 2f,
                                            (activity.bmpRearCache.height - 50).toFloat(),
                                            activity.textPaint
                                        )
                                    }
                                    // bmpRearCache itself is not drawn on in this case; only the
                                    // per-frame composite reaches overlay2.
                                    activity.overlay2.updateMap(newBitMap)
                                }
                                // Sub shader 3 starts a contour detection on the current frame
                                // only when mProcessing flips from false to true. The overlay is
                                // drawn from colorsMatrix as it stands, and this method never
                                // writes colorsMatrix, so the overlay can reflect an earlier frame
                                // than bmpRearCache.
                                3 -> {
                                    if (activity.mProcessing.compareAndSet(false, true)) {
                                        // A rotation of 0 tells ML Kit the bitmap is already
                                        // upright.
                                        activity.runKaraokeContourDetection(InputImage.fromBitmap(activity.bmpRearCache, 0))
                                    }
                                    // overlay2 is not updated on frames where colorsMatrix is
                                    // still null.
                                    if (activity.colorsMatrix != null) {
                                        val BackgroundoverlayBackground: Bitmap?
                                        if (activity.subShader == 14) {
                                            BackgroundoverlayBackground = Bitmap.createBitmap(activity.bmpRearCache.width, activity.bmpRearCache.height, Bitmap.Config.ARGB_8888)
                                            val canvas2 = Canvas(BackgroundoverlayBackground)
                                            val maskr = Bitmap.createBitmap(activity.colorsMatrix, activity.maskWidth, activity.maskHeight, activity.bmpRearCache.config)
                                            activity.ReloadMatrix(canvas2)
                                            canvas2.drawBitmap(maskr, Matrix(), activity.paint)
                                        } else {
                                            BackgroundoverlayBackground = Bitmap.createBitmap(activity.bmpRearCache.width, activity.bmpRearCache.height, Bitmap.Config.ARGB_8888)
                                            val backCanvas = Canvas(BackgroundoverlayBackground)
                                            val colorPaint = Paint()
                                            colorPaint.setColor(0xFF000000.toInt())
                                            val maskBitmapOverlay = Bitmap.createBitmap(activity.bmpRearCache.width, activity.bmpRearCache.height, Bitmap.Config.ARGB_8888)
                                            val filter = Paint()
                                            // A SRC_IN color filter keeps each source pixel's
                                            // alpha and replaces its color with the green
                                            // resource. A mask pixel with alpha 200 is drawn green
                                            // at alpha 200, and transparent pixels stay
                                            // transparent.
                                            filter.setColorFilter(
                                                PorterDuffColorFilter(
                                                    ContextCompat.getColor(activity.mContext, R.color.green), PorterDuff.Mode.SRC_IN
                                                )
                                            )
                                            backCanvas.drawBitmap(maskBitmapOverlay, 0f, 0f, filter)
                                            val paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
                                            paint2.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
                                            // The frame is drawn with SRC_OVER and a null paint,
                                            // so an opaque frame covers anything beneath it, and
                                            // the green mask drawn next lands on top of the frame.
                                            backCanvas.drawBitmap(activity.bmpRearCache, Matrix(), null)
                                            // InitText takes height first and width second.
                                            activity.InitText(activity.bmpRearCache.height, activity.bmpRearCache.width)
                                            // Bitmap.createBitmap(int[], w, h, config) needs at
                                            // least maskWidth*maskHeight colors and throws
                                            // otherwise. The exception reaches the outer catch,
                                            // and this frame's overlay update is skipped.
                                            val mask = Bitmap.createBitmap(activity.colorsMatrix, activity.maskWidth, activity.maskHeight, activity.bmpRearCache.config)
                                            // The mask is drawn at the origin at its own maskWidth
                                            // x maskHeight size. Where it is smaller than the
                                            // frame, the remaining area shows the frame unchanged.
                                            backCanvas.drawBitmap(mask, Matrix(), filter)
                                            // Text is drawn last, above both the frame and the
                                            // green mask.
                                            activity.drawText(backCanvas)
                                        }
                                        activity.overlay2.updateMap(BackgroundoverlayBackground)
                                    }
                                }
                                // Pose shaders only start detection here; this listener does not
                                // update overlay2 for them.
                                16, 17, 19, 18 -> {
                                    if (activity.mProcessing.compareAndSet(false, true)) {
                                        activity.runPoseContourDetection(InputImage.fromBitmap(activity.bmpRearCache, 0))
                                    }
                                }
                                // These shaders work like sub shader 3, but the mask comes from
                                // colors and erases the frame instead of tinting it.
                                2, 10, 14 -> {
                                    if (activity.mProcessing.compareAndSet(false, true)) {
                                        try {
                                            val inputImage = InputImage.fromBitmap(activity.bmpRearCache, 0)
                                            val rainSpeed = CameraXActivity.rainSpeed
                                            // If building the input or starting detection throws,
                                            // mProcessing is cleared so a later frame can try
                                            // again. A successful start leaves the flag true as
                                            // far as this method is concerned.
                                            activity.runKaraokeContourDetection(inputImage)
                                        } catch (e: Exception) {
                                            activity.mProcessing.set(false)
                                        }
                                    }
                                    // overlay2 is not updated for these shaders until colors is
                                    // non-null.
                                    if (activity.colors != null) {
                                        val newBitMapKarakue =Bitmap.createBitmap(activity.bmpRearCache.width,activity.bmpRearCache.height,Bitmap.Config.ARGB_8888)
                                        val canvas2 = Canvas(newBitMapKarakue)
                                        val KarokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
                                        // DST_OUT keeps the destination scaled by one minus the
                                        // source alpha. Mask alpha 255 clears the pixel, 0 leaves
                                        // it, and 128 leaves about half its alpha, so the opaque
                                        // parts of colors cut holes in the frame.
                                        KarokePaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
                                        canvas2.drawBitmap(activity.bmpRearCache, Matrix(), null)
                                        if (activity.subShader == 10) {
                                            // For sub shader 10 the game calls run once per frame,
                                            // before the mask, so the game drawing is erased
                                            // wherever the mask is opaque, just like the frame.
                                            CameraXActivity.resetGame(activity)
                                            activity.updateParticles()
                                            activity.drawGameOver(canvas2)

                                            val maskBitmapOverlay = Bitmap.createBitmap(activity.colors, activity.maskWidth, activity.maskHeight, activity.bmpRearCache.config)
                                            canvas2.drawBitmap(maskBitmapOverlay, Matrix(), KarokePaint)
                                        }
                                        else if (activity.subShader == 14) {
                                            val maskr = Bitmap.createBitmap(activity.colors, activity.maskWidth, activity.maskHeight, activity.bmpRearCache.config)
                                            // ReloadMatrix gets the canvas before the mask is
                                            // drawn, so any transform it sets on canvas2 also
                                            // applies to the mask, and anything it draws lies
                                            // under the mask's cut.
                                            activity.ReloadMatrix(canvas2)
                                            canvas2.drawBitmap(maskr, Matrix(), KarokePaint)
                                        }
                                        else {
                                            val maskBitmapOverlay = Bitmap.createBitmap(activity.colors, activity.maskWidth, activity.maskHeight, activity.bmpRearCache.config)
                                            canvas2.drawBitmap(maskBitmapOverlay, Matrix(), KarokePaint)
                                        }
                                        activity.overlay2.updateMap(newBitMapKarakue)
                                    }
                                }
                                // These shader numbers only start a detection through
                                // runCameraXDetection on the current frame; nothing is drawn here.
                                23, 21, 22, 20, 28, 31, 29, 30, 24, 26, 27, 25 -> {
                                    if (activity.mProcessing.compareAndSet(false, true)) {
                                        try {
                                            val inputImage = InputImage.fromBitmap(
                                                activity.bmpRearCache,
                                                0
                                            )

                                            val start =
                                                SystemClock.elapsedRealtime()
                                            // If detection fails to start, mProcessing is reset so
                                            // the next frame retries.
                                            CameraXActivity.runCameraXDetection(activity, inputImage)
                                        } catch (e: Exception) {
                                            activity.mProcessing.set(false)
                                        }
                                    }
                                }
                            }
                            // Releases the lock on the normal path; the finally below repeats the
                            // reset for paths that throw.
                            activity.blockRearCache.set(false)
                        } else {
                            try {
                                // Another call holds blockRearCache, so this frame is closed
                                // unused. A close failure goes to the activity's error log instead
                                // of aborting the callback.
                                image.close()
                            } catch (e: Exception) {
                                activity.AppendLogError(e.toString())
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions from any case end here, so a bad frame is logged and skipped
                    // without stopping later callbacks.
                    Log.e("SelfieRemoteTAG", "OnImageAvailableListener:$e")
                } finally {
                    // Runs on every exit from the try, so an exception in any case above cannot
                    // leave blockRearCache stuck at true.
                    activity.blockRearCache.set(false)
                }
            }

            1 -> {
                // Branch 1 decodes the frame and composites it according to
                // CameraFragment.nSelectedFilterType before handing the result to mVideoRenderer.
                val cameraFragment = owner as CameraFragment
                var image: Image? = null
                try {
                    image = reader.acquireLatestImage()
                    if (image != null) {
                        if (cameraFragment.blockRearCache.compareAndSet(false, true)) {
                            // Filter types without a branch clear blockRearCache at once.
                            when (cameraFragment.nSelectedFilterType) {
                                9 -> {
                                    try {
                                        val buffer = image.planes[0].buffer
                                        // rewind resets the position to 0 so the copy starts at
                                        // the first byte. buffer[data] is
                                        // ByteBuffer.get(ByteArray), which needs the limit to
                                        // equal the capacity; otherwise it throws
                                        // BufferUnderflowException, which is logged below and the
                                        // frame is skipped.
                                        buffer.rewind()
                                        val data = ByteArray(buffer.capacity())
                                        buffer[data]
                                        try {
                                            // The image is closed as soon as its bytes are copied,
                                            // which frees the reader's slot during the slower
                                            // decode. Setting image to null keeps the outer
                                            // finally from closing it a second time.
                                            image.close()
                                            image = null
                                        } catch (e: Exception) {
                                            Log.e("dualcameraTAG", "$e")
                                        }
                                        val opt = BitmapFactory.Options()
                                        opt.inScaled = true
                                        opt.inPreferredColorSpace=ColorSpace.get(ColorSpace.Named.SRGB)
                                        // inSampleSize 4 decodes at a quarter of each dimension,
                                        // then inScaled rescales by inTargetDensity/inDensity =
                                        // 1600/1080, about 1.48. Example: a 1920x1080 source
                                        // becomes 480x270 and then about 711x400.
                                        opt.inSampleSize = 4
                                        opt.inDensity = 1080
                                        opt.inTargetDensity = 400 * opt.inSampleSize
                                        // decodeByteArray returns null when plane 0 does not hold
                                        // an encoded image such as JPEG. That null is stored in
                                        // bmpRearCache and passed to SetBitmap unchecked.
                                        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, opt)
                                        cameraFragment.bmpRearCache = bitmap
                                        // When mVideoRenderer is null, the decoded bitmap is still
                                        // kept in bmpRearCache but is not shown.
                                        cameraFragment.mVideoRenderer?.SetBitmap(bitmap)
                                    } catch (e: Exception) {
                                        Log.e("dualcameraTAG", e.toString())
                                    } finally {
                                        // The finally unlocks even when copying or decoding threw,
                                        // so a failed frame does not block later ones.
                                        cameraFragment.blockRearCache.set(false)
                                    }
                                }
                                8 -> {
                                    try {
                                        val buffer1 = image.planes[0].buffer
                                        buffer1.rewind()
                                        val data1 = ByteArray(buffer1.capacity())
                                        buffer1[data1]
                                        try {
                                            image.close()
                                            image = null
                                        } catch (e: Exception) {
                                            Log.e("dualcameraTAG", "$e")
                                        }
                                        val opt1 = BitmapFactory.Options()
                                        opt1.inScaled = true
                                        opt1.inPreferredColorSpace=ColorSpace.get(ColorSpace.Named.SRGB)
                                        // With inSampleSize 1 the scale is 400/1080, about 0.37,
                                        // so a 1920x1080 source decodes to about 711x400, the same
                                        // size filter 9 reaches through sampling.
                                        opt1.inSampleSize = 1
                                        opt1.inDensity = 1080
                                        opt1.inTargetDensity = 400 * opt1.inSampleSize
                                        cameraFragment.bmpRearCache = BitmapFactory.decodeByteArray(data1, 0, data1.size, opt1)
                                        // The output canvas is a fixed 1920x1080 whatever the
                                        // decoded size, and it starts fully transparent.
                                        val newBitMap1 = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)
                                        newBitMap1.eraseColor(Color.TRANSPARENT)
                                        val backCanvas1 = Canvas(newBitMap1)
                                        val paint1 = Paint()
                                        // DST_OVER draws the source beneath existing pixels; on
                                        // this empty transparent bitmap the frame shows exactly as
                                        // drawn.
                                        paint1.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OVER))
                                        // Any Rotate other than 0 or 180 swaps the roles of
                                        // posXNew and posYNew. Example with posXNew 300 and
                                        // posYNew 100: unrotated, the frame's top-left lands at
                                        // (1420, 780); rotated, it lands at (1620, 100). Parts
                                        // beyond the 1920x1080 canvas are clipped.
                                        if (cameraFragment.Rotate != 0 && cameraFragment.Rotate != 180) {
                                            backCanvas1.drawBitmap(
                                                cameraFragment.bmpRearCache,
                                                (1720 - cameraFragment.posYNew).toFloat(),
                                                (cameraFragment.posXNew - 200).toFloat(),
                                                paint1
                                            )
                                        } else {
                                            backCanvas1.drawBitmap(
                                                cameraFragment.bmpRearCache,
                                                (1720 - cameraFragment.posXNew).toFloat(),
                                                (880 - cameraFragment.posYNew).toFloat(),
                                                paint1
                                            )
                                        }
                                        // Only the composited canvas is sent; bmpRearCache keeps
                                        // the plain decoded frame.
                                        cameraFragment.mVideoRenderer?.SetBitmap(newBitMap1)
                                    } catch (e: Exception) {
                                        Log.e("dualcameraTAG", e.toString())
                                    } finally {
                                        cameraFragment.blockRearCache.set(false)
                                    }
                                }
                                19 -> {
                                    try {
                                        val buffer1 = image.planes[0].buffer
                                        buffer1.rewind()
                                        val data1 = ByteArray(buffer1.capacity())
                                        buffer1[data1]
                                        try {
                                            image.close()
                                            image = null
                                        } catch (e: Exception) {
                                            Log.e("dualcameraTAG", "$e")
                                        }
                                        val opt1 = BitmapFactory.Options()
                                        opt1.inScaled = true
                                        opt1.inPreferredColorSpace=ColorSpace.get(ColorSpace.Named.SRGB)
                                        opt1.inSampleSize = 1
                                        opt1.inDensity = 1080
                                        opt1.inTargetDensity = 400 * opt1.inSampleSize
                                        cameraFragment.bmpRearCache = BitmapFactory.decodeByteArray(data1, 0, data1.size, opt1)
                                        // The path mask is built on first use and then reused, so
                                        // its bounds (invertedMaxX, invertedMaxY) fix the
                                        // placement below for every later frame while the mask
                                        // stays non-null.
                                        if (cameraFragment.invertedMaskFromPath == null) CameraFragment.buildInvertedMaskFromPath(cameraFragment)
                                        var newBitMapNearCamera: Bitmap? = null
                                        try {
                                            newBitMapNearCamera =Bitmap.createBitmap(1920,1080,Bitmap.Config.ARGB_8888)
                                            val canvasNearCamera = Canvas(newBitMapNearCamera)
                                            val paintNearCamera = Paint(Paint.ANTI_ALIAS_FLAG)
                                            paintNearCamera.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
                                            // The frame is scaled to 8/10 of the mask in each
                                            // direction using integer math. A 500x400 mask gives
                                            // 400x320, and a 333-pixel side gives 2664/10 = 266.
                                            var nFactorBitmapSizeX=8;
                                            var nFactorBitmapSizeY=8;
                                            var nmyBitmapSizeYNew=cameraFragment.invertedMaskFromPath.height*nFactorBitmapSizeY/10;
                                            var nmyBitmapSizeXNew=cameraFragment.invertedMaskFromPath.width*nFactorBitmapSizeX/10;

                                            var sourceBitmap=cameraFragment.bmpRearCache
                                            var sourceWidth=sourceBitmap.getWidth();
                                            var sourceHeight=sourceBitmap.getHeight();
                                            var matrix=Matrix()
                                            // postScale maps the source onto the target size
                                            // independently per axis. Example: a 711x400 frame
                                            // scaled to 400x320 uses about 0.563 horizontally and
                                            // 0.8 vertically, so the aspect ratio is not kept.
                                            matrix.postScale(
                                                nmyBitmapSizeXNew.toFloat() / sourceWidth,
                                                nmyBitmapSizeYNew.toFloat() / sourceHeight
                                            )
                                            var resizedBitmap = Bitmap.createBitmap(
                                                sourceBitmap,
                                                0, 0, sourceWidth, sourceHeight, matrix, false
                                            )
                                            // The unscaled decode is recycled right after the copy
                                            // is made, and bmpRearCache then points at the copy.
                                            // Nothing else may still hold the old bitmap to draw
                                            // it.
                                            sourceBitmap.recycle();
                                            cameraFragment.bmpRearCache=resizedBitmap

                                            // Reading myPointMotionRecording[3] needs at least
                                            // four entries. A shorter array throws into the inner
                                            // catch, and SetBitmap then receives the still-blank
                                            // canvas.
                                            CameraFragment.appendLogDebug("invertedMinY:"+cameraFragment.invertedMinY+"  invertedMinX:"+cameraFragment.invertedMinX+" poX:"+cameraFragment.myPointMotionRecording[3].x);

                                            // Example: invertedMaxX 900 and invertedMaxY 1200 give
                                            // localX 240 and localY 770.
                                            var localX=cameraFragment.invertedMaxX - 660
                                            var localY=1970 - cameraFragment.invertedMaxY

                                            CameraFragment.appendLogDebug("localX:"+localX+" localY:"+localY);
                                            // localY is passed as the x coordinate and localX as
                                            // y, so in the example above both the frame and the
                                            // mask start at (770, 240).
                                            canvasNearCamera.drawBitmap(cameraFragment.bmpRearCache,localY.toFloat(),localX.toFloat(),null)
                                            // The mask is drawn at the same spot with DST_OUT,
                                            // erasing the frame wherever the mask is opaque. The
                                            // frame covers only the top-left 80% of the mask's
                                            // width and height, so the rest of the mask lands on
                                            // transparent pixels.
                                            canvasNearCamera.drawBitmap(cameraFragment.invertedMaskFromPath,localY.toFloat(),localX.toFloat(),paintNearCamera)
                                            paintNearCamera.setXfermode(null)
                                        } catch (e: Exception) {
                                            Log.e("dualcameraTAG", e.toString())
                                        }
                                        // This is called even after an inner failure. SetBitmap
                                        // then receives null if the 1920x1080 allocation failed,
                                        // or otherwise the canvas as far as it was drawn.
                                        cameraFragment.mVideoRenderer?.SetBitmap(newBitMapNearCamera)
                                    } catch (e: Exception) {
                                        Log.e("dualcameraTAG", e.toString())
                                    } finally {
                                        cameraFragment.blockRearCache.set(false)
                                    }
                                }
                                else -> cameraFragment.blockRearCache.set(false)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catches failures outside the per-filter try blocks, such as
                    // acquireLatestImage throwing.
                    Log.e("dualcameraTAG", e.toString())
                } finally {
                    // Closes the frame when no branch closed it: a lost compareAndSet, a filter
                    // type without a case, or a throw before the early close. Branches that closed
                    // it set image to null first.
                    image?.close()
                }
            }

            2 -> {
                // Branch 2 follows branch 0's pipeline for TestCameraXFragment, without the
                // frame-source mode or pattern textures, and calls the fragment's game helpers as
                // static methods that take the fragment.
                val testFragment = owner as TestCameraXFragment
                try {
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        if (testFragment.blockRearCache.compareAndSet(false, true)) {
                            // processFrame runs on every accepted frame before the shader switch,
                            // and all cases read testFragment.bmpRearCache after it.
                            TestCameraXFragment.processFrame(testFragment, image)

                            when (testFragment.subShader) {
                                1, 12, 13 -> {
                                    if (testFragment.forceAddFrame) {
                                        if (testFragment.frameBitmap == null) testFragment.frameBitmap = testFragment.createFramedBitmap(
                                            testFragment.bmpRearCache.width,
                                            testFragment.bmpRearCache.height,
                                            testFragment.frameSize,
                                            testFragment.selectedColor
                                        )
                                        testFragment.putOverlay(testFragment.bmpRearCache, testFragment.frameBitmap)
                                    }
                                    // The cached frame itself is handed to overlay2, not a copy.
                                    testFragment.overlay2.updateMap(testFragment.bmpRearCache)
                                }
                                5, 4, 8, 11, 9, 15, 7, 6, 0 -> {
                                    // Sub shader 9 rebuilds its mask at most once per second.
                                    var timer = false
                                    if (testFragment.subShader == 9 && SystemClock.elapsedRealtime() - testFragment.frameTime > 1000L) {
                                        testFragment.frameTime = SystemClock.elapsedRealtime()
                                        timer = true
                                    }
                                    // Unlike branch 0, createInverted receives the frame bitmap
                                    // itself rather than its width and height.
                                    if (testFragment.invertedMaskFromPath == null || testFragment.invertedMaskFromPathRefreshNeeded || timer) testFragment.createInverted(
                                        testFragment.bmpRearCache,
                                        testFragment.subShader
                                    )
                                    val newBitMap = Bitmap.createBitmap(
                                        testFragment.bmpRearCache.width, testFragment.bmpRearCache.height, Bitmap.Config.ARGB_8888
                                    )
                                    val canvas = Canvas(newBitMap)
                                    newBitMap.eraseColor(Color.TRANSPARENT)
                                    // The frame goes down first, so the frame shapes and the mask
                                    // drawn next sit over it.
                                    canvas.drawBitmap(testFragment.bmpRearCache, 0f, 0f, null)
                                    if (testFragment.subShader == 6) {
                                        if (testFragment.forceAddFrame) {
                                            if (testFragment.frameBitmap == null) testFragment.frameBitmap = testFragment.createStarBitmap(
                                                testFragment.bmpRearCache.width, testFragment.bmpRearCache.height, testFragment.selectedColor
                                            )
                                            testFragment.putOverlay(newBitMap, testFragment.frameBitmap)
                                        }
                                    } else if (testFragment.subShader == 0) {
                                        if (testFragment.forceAddFrame) {
                                            if (testFragment.frameBitmap == null) testFragment.frameBitmap = testFragment.createCircleBitmap(
                                                testFragment.bmpRearCache.width,
                                                testFragment.bmpRearCache.height,
                                                testFragment.frameSize,
                                                testFragment.selectedColor
                                            )
                                            testFragment.putOverlay(newBitMap, testFragment.frameBitmap)
                                        }
                                    }
                                    canvas.drawBitmap(testFragment.invertedMaskFromPath, 0f, 0f, testFragment.paint)
                                    if (testFragment.subShader == 8 || testFragment.subShader == 11 || testFragment.subShader == 9) {
                                        // There is no pattern texture here, so the frame stroke is
                                        // always the plain selectedColor.
                                        if (testFragment.paintFrame == null) {
                                            testFragment.paintFrame = Paint()
                                            testFragment.paintFrame.color = testFragment.selectedColor
                                            testFragment.paintFrame.style = Paint.Style.STROKE
                                            if (testFragment.subShader == 11) {
                                                testFragment.paintFrame.strokeWidth = 10f
                                            } else {
                                                testFragment.paintFrame.strokeWidth = 20f
                                            }
                                            testFragment.rectFrame = Rect(20, 20, testFragment.bmpRearCache.width - 20, testFragment.bmpRearCache.height - 50)
                                        }
                                        canvas.drawRect(testFragment.rectFrame, testFragment.paintFrame)
                                    } else if (testFragment.subShader == 15) {
                                        // Built once, as in branch 0. The text style is set on the
                                        // fragment's shared textPaint, so any other drawing with
                                        // textPaint uses size 38 and selectedTextColor from then
                                        // on.
                                        if (testFragment.paintFrame == null) {
                                            testFragment.paintFrame = Paint()
                                            testFragment.paintFrame.color = testFragment.selectedColor
                                            testFragment.paintFrame.style = Paint.Style.STROKE
                                            testFragment.paintFrame.strokeWidth = 20f
                                            testFragment.rectFrame = Rect(20, 20, testFragment.bmpRearCache.width - 20, testFragment.bmpRearCache.height - 50)
                                            testFragment.rectFrameExternal = Rect(20, testFragment.bmpRearCache.height - 90, testFragment.bmpRearCache.width - 20, testFragment.bmpRearCache.height - 50)
                                            testFragment.paintFrameExternal = Paint()
                                            testFragment.paintFrameExternal.color = testFragment.selectedColor
                                            testFragment.paintFrameExternal.style = Paint.Style.FILL
                                            testFragment.paintFrameExternal.strokeWidth = 20f
                                            testFragment.textPaint.textSize = 38f
                                            testFragment.textPaint.color = testFragment.selectedTextColor
                                        }
                                        canvas.drawRect(testFragment.rectFrame, testFragment.paintFrame)
                                        canvas.drawRect(testFragment.rectFrameExternal, testFragment.paintFrameExternal)
                                        // The text is redrawn each frame, so the timestamp follows
                                        // the system clock at the frame rate, formatted to whole
                                        // seconds.
                                        canvas.drawText(
                                            DateFormat.format("yyyy-MM-dd HH:mm:ss", Date()).toString(),
                                            testFragment.bmpRearCache.width / 2f,
                                            (testFragment.bmpRearCache.height - 50).toFloat(),
                                            testFragment.textPaint
                                        )
                                    }
                                    testFragment.overlay2.updateMap(newBitMap)
                                }
                                3 -> {
                                    if (testFragment.mProcessing.compareAndSet(false, true)) {
                                        testFragment.runKaraokeContourDetection(InputImage.fromBitmap(testFragment.bmpRearCache, 0))
                                    }
                                    if (testFragment.colorsMatrix != null) {
                                        var BackgroundoverlayBackground: Bitmap? = null
                                        if (testFragment.subShader == 14) {
                                            BackgroundoverlayBackground =Bitmap.createBitmap(testFragment.bmpRearCache.width,testFragment.bmpRearCache.height,Bitmap.Config.ARGB_8888)
                                            val canvas2 = Canvas(BackgroundoverlayBackground)
                                            val maskr = Bitmap.createBitmap(testFragment.colorsMatrix, testFragment.maskWidth, testFragment.maskHeight, testFragment.bmpRearCache.config)
                                            testFragment.ReloadMatrix(canvas2)
                                            canvas2.drawBitmap(maskr, Matrix(), testFragment.paint)
                                        } else {
                                            BackgroundoverlayBackground =Bitmap.createBitmap(testFragment.bmpRearCache.width,testFragment.bmpRearCache.height,Bitmap.Config.ARGB_8888)
                                            val backCanvas = Canvas(BackgroundoverlayBackground)
                                            val colorPaint = Paint()
                                            colorPaint.setColor(0xFF000000.toInt())
                                            val maskBitmapoverlayBackground = Bitmap.createBitmap(testFragment.bmpRearCache.width,testFragment.bmpRearCache.height,Bitmap.Config.ARGB_8888)
                                            val filter = Paint()
                                            filter.setColorFilter(
                                                PorterDuffColorFilter(
                                                    ContextCompat.getColor(testFragment.mContext, R.color.green), PorterDuff.Mode.SRC_IN
                                                )
                                            )
                                            backCanvas.drawBitmap(
                                                maskBitmapoverlayBackground, 0f, 0f, filter
                                            )
                                            val paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
                                            paint2.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
                                            backCanvas.drawBitmap(testFragment.bmpRearCache, Matrix(), null)
                                            testFragment.InitText(testFragment.bmpRearCache.height, testFragment.bmpRearCache.width)
                                            // The colorsMatrix mask goes through the green SRC_IN
                                            // filter: its opaque pixels become solid green over
                                            // the frame, while its transparent pixels leave the
                                            // frame visible.
                                            val mask = Bitmap.createBitmap(testFragment.colorsMatrix, testFragment.maskWidth, testFragment.maskHeight, testFragment.bmpRearCache.config)
                                            backCanvas.drawBitmap(mask, Matrix(), filter)
                                            testFragment.drawText(backCanvas)
                                        }
                                        testFragment.overlay2.updateMap(BackgroundoverlayBackground)
                                    }
                                }
                                2, 10, 14 -> {
                                    // mProcessing is reset only if building the InputImage or
                                    // starting detection throws; a successful start leaves it true
                                    // as far as this method is concerned.
                                    if (testFragment.mProcessing.compareAndSet(false, true)) {
                                        try {
                                            var inputImage: InputImage? = null
                                            inputImage = InputImage.fromBitmap(testFragment.bmpRearCache, 0)

                                            testFragment.runKaraokeContourDetection(inputImage)
                                        } catch (e: Exception) {
                                            testFragment.mProcessing.set(false)
                                        }
                                    }
                                    if (testFragment.colors != null) {
                                        val newBitMapKarakue =Bitmap.createBitmap(testFragment.bmpRearCache.width,testFragment.bmpRearCache.height,
                                            Bitmap.Config.ARGB_8888
                                        )
                                        val canvas2 = Canvas(newBitMapKarakue)
                                        val KarokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
                                        KarokePaint.setXfermode(
                                            PorterDuffXfermode(
                                                PorterDuff.Mode.DST_OUT
                                            )
                                        )
                                        canvas2.drawBitmap(testFragment.bmpRearCache, Matrix(), null)
                                        // Game state is reset, advanced and drawn through the
                                        // fragment's static helpers before the mask, so the mask
                                        // cuts the game drawing as well as the frame.
                                        if (testFragment.subShader == 10) {
                                            TestCameraXFragment.resetGame(testFragment)
                                            TestCameraXFragment.updateParticles(testFragment)
                                            TestCameraXFragment.drawGameOver(testFragment, canvas2)
                                            val maskBitmapOverlay = Bitmap.createBitmap(
                                                testFragment.colors,
                                                testFragment.maskWidth,
                                                testFragment.maskHeight,
                                                testFragment.bmpRearCache.config
                                            )
                                            canvas2.drawBitmap(maskBitmapOverlay, Matrix(), KarokePaint)
                                        } else if (testFragment.subShader == 14) {
                                            val maskr = Bitmap.createBitmap(testFragment.colors, testFragment.maskWidth, testFragment.maskHeight, testFragment.bmpRearCache.config)
                                            testFragment.ReloadMatrix(canvas2)
                                            canvas2.drawBitmap(maskr, Matrix(), KarokePaint)
                                        } else {
                                            val maskBitmapOverlay = Bitmap.createBitmap(
                                                testFragment.colors,
                                                testFragment.maskWidth,
                                                testFragment.maskHeight,
                                                testFragment.bmpRearCache.config
                                            )
                                            canvas2.drawBitmap(maskBitmapOverlay, Matrix(), KarokePaint)
                                        }
                                        // Each frame allocates a new composite for overlay2, and
                                        // this method does not recycle the previous one.
                                        testFragment.overlay2.updateMap(newBitMapKarakue)
                                    }
                                }
                            }
                            testFragment.blockRearCache.set(false)
                        } else {
                            try {
                                // When the lock is held elsewhere the frame is closed here, and
                                // close errors go to the fragment's error log.
                                image.close()
                            } catch (e: Exception) {
                                TestCameraXFragment.AppendLogError(e.toString())
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("dualcameraTAG", "OnImageAvailableListener:$e")
                } finally {
                    // Always releases the flag, as branch 0 does, so one failed frame cannot stall
                    // the stream.
                    testFragment.blockRearCache.set(false)
                }
            }

            3 -> {
                // Branch 3 feeds a GL view's renderer. The thread object holds the bitmap cache,
                // the lock flags and a weak reference to its view.
                val cameraThread = owner as `CameraGLView$CameraThread`
                var image: Image? = null
                try {
                    image = reader.acquireLatestImage()
                    // Returning from inside the try still runs the finally, which finds a null
                    // image and does nothing.
                    if (image == null) return
                    if (cameraThread.blockRearCache.compareAndSet(false, true)) {
                        try {
                            val buffer = image.planes[0].buffer
                            buffer.rewind()
                            val data = ByteArray(buffer.capacity())
                            buffer[data]
                            try {
                                image.close()
                                image = null
                            } catch (e: Exception) {
                                Log.e("CameraGLView", "$e")
                            }
                            val opt = BitmapFactory.Options()
                            opt.inScaled = true
                            opt.inPreferredColorSpace=ColorSpace.get(ColorSpace.Named.SRGB)
                            // Same decode settings as filter 9 in branch 1, so a 1920x1080 source
                            // comes out at about 711x400.
                            opt.inSampleSize = 4
                            opt.inDensity = 1080
                            opt.inTargetDensity = 400 * opt.inSampleSize
                            cameraThread.bmpRearCache = BitmapFactory.decodeByteArray(data, 0, data.size, opt)
                            // The view is held weakly. Once it is collected, get() returns null
                            // and the renderer updates below are skipped, while decoding and
                            // detection still run.
                            val cameraGLView = cameraThread.mWeakParent.get() as CameraGLView?
                            if (cameraThread.isSelfieTensor) {
                                // In this mode the decoded frame is turned by 270 degrees before
                                // detection and compositing, and the result replaces bmpRearCache.
                                cameraThread.bmpRearCache = CameraGLView.RotateBitmap(
                                    cameraThread.bmpRearCache, 270f
                                )
                                if (cameraThread.mProcessing.compareAndSet(false, true)) {
                                    // InputImage.fromBitmap is given rotation 90, which tells ML
                                    // Kit how far the bitmap must be turned to be upright.
                                    `CameraGLView$CameraThread`.runDetection(cameraThread, InputImage.fromBitmap(cameraThread.bmpRearCache, 90))
                                }
                                if (cameraThread.colors != null) {
                                    val newBitMap =Bitmap.createBitmap(cameraThread.bmpRearCache.width,cameraThread.bmpRearCache.height,Bitmap.Config.ARGB_8888)
                                    val canvas = Canvas(newBitMap)
                                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                                    // DST_OUT erases the turned frame wherever the turned mask is
                                    // opaque.
                                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                                    canvas.drawBitmap(cameraThread.bmpRearCache, Matrix(), null)
                                    // The mask from colors is built at maskWidth x maskHeight and
                                    // turned by 270 degrees like the frame, so both share an
                                    // orientation before the cut.
                                    val newandroid =CameraGLView.RotateBitmap(
                                        Bitmap.createBitmap(cameraThread.colors, cameraThread.maskWidth, cameraThread.maskHeight, cameraThread.bmpRearCache.config), 270f
                                    )
                                    canvas.drawBitmap(newandroid, Matrix(), paint)

                                    if (cameraGLView != null && cameraGLView.mRenderer != null) {
                                        // "window" is the value of Context.WINDOW_SERVICE. The
                                        // display rotation decides how the composite is turned
                                        // before it reaches the renderer.
                                        val wm : WindowManager = dualApp.context.getSystemService("window") as WindowManager
                                        val rotation: Int = wm.getDefaultDisplay().getRotation()
                                        Log.e("CameraGLView", "rotation:$rotation")
                                        var cacheBitmap=newBitMap
                                        // Rotation 1 (Surface.ROTATION_90) turns the composite by
                                        // 180 degrees and rotation 0 by 90 degrees; rotations 2
                                        // and 3 pass it on unturned.
                                        if (rotation == 1) {
                                            cacheBitmap = CameraGLView.RotateBitmap(newBitMap, 180f);
                                        } else if (rotation == 0) {
                                            cacheBitmap = CameraGLView.RotateBitmap(newBitMap, 90f);
                                        }
                                        // The bitmap is stored before redrawNeeded is set.
                                        // AtomicBoolean.set is a volatile write, so a renderer
                                        // thread that reads the flag as true and then reads
                                        // copyOfRearCache sees this bitmap.
                                        cameraGLView.mRenderer!!.copyOfRearCache = cacheBitmap
                                        cameraGLView.mRenderer!!.redrawNeeded.set(true)
                                    }
                                }
                            } else {
                                // Outside this mode, the decoded frame goes to the renderer
                                // unturned and unmasked.
                                if (cameraGLView != null && cameraGLView.mRenderer != null) {
                                    cameraGLView.mRenderer!!.copyOfRearCache = cameraThread.bmpRearCache
                                    cameraGLView.mRenderer!!.redrawNeeded.set(true)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("CameraGLView", "$e")
                        } finally {
                            // Unlocks whether compositing finished or threw.
                            cameraThread.blockRearCache.set(false)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("CameraGLView", "$e")
                } finally {
                    // Closes the image only when the early close inside the locked block did not
                    // happen, as when compareAndSet lost.
                    if (image != null) {
                        image.close()
                    }
                }
            }

            else -> {
                // Any other what value, negative ones included, is treated as a VideoFragment
                // owner. Frames are decoded as in filter 9 of branch 1 and passed to
                // mVideoRenderer.
                val videoFragment = owner as VideoFragment
                var image: Image? = null
                try {
                    image = reader.acquireLatestImage()
                    if (image != null) {
                        if (videoFragment.blockRearCache.compareAndSet(false, true)) {
                            try {
                                val buffer = image.planes[0].buffer
                                buffer.rewind()
                                val data = ByteArray(buffer.capacity())
                                buffer[data]
                                // Unlike the other branches, this close is not wrapped in its own
                                // try. A close failure skips the decode through the catch below
                                // and leaves image non-null, so the finally tries to close it
                                // again.
                                image.close()
                                image = null
                                val opt = BitmapFactory.Options()
                                opt.inScaled = true
                                opt.inPreferredColorSpace=ColorSpace.get(ColorSpace.Named.SRGB)
                                opt.inSampleSize = 4
                                opt.inDensity = 1080
                                opt.inTargetDensity = 400 * opt.inSampleSize
                                videoFragment.bmpRearCache = BitmapFactory.decodeByteArray(data, 0, data.size, opt)
                                // bmpRearCache is assigned before SetBitmap, so the cached frame
                                // is updated even when SetBitmap throws.
                                videoFragment.mVideoRenderer.SetBitmap(videoFragment.bmpRearCache)
                            } catch (e: Exception) {
                                Log.e("BVRUltimateTAG", "$e")
                            } finally {
                                videoFragment.blockRearCache.set(false)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("BVRUltimateTAG", "$e")
                } finally {
                    // Needed when acquireLatestImage succeeded but the lock was busy, or when an
                    // exception came before image was set to null.
                    if (image != null) {
                        try {
                            image.close()
                        } catch (e: Exception) {
                            Log.e("BVRUltimateTAG", "$e")
                        }
                    }
                }
            }
        }
    }
}
