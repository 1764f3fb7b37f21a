/*
 * Receives filter-list taps and ML Kit results for CameraXActivity, and writes every output into
 * the activity's shared fields instead of returning it. classId sets the role: 1 turns a
 * segmentation mask into alpha bitmaps, mirrors them along with the cached rear frame and pushes
 * the composite to overlay2; 2 draws an avatar from pose landmarks; any other id hands the mask to
 * a background executor. The mask bitmaps, their direct buffers and the row buffer live on the
 * activity and are reused from frame to frame.
 */
package com.selvitro.dualcamera

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import com.selvitro.dualcamera.ML.ElsaAvatarView
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter.OnClickListener
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.pose.Pose
import com.google.mlkit.vision.segmentation.SegmentationMask
import java.nio.ByteBuffer

internal class CameraXResultHandler(
    private val activity: CameraXActivity,
    private val classId: Int
) : OnClickListener, OnSuccessListener<Any> {

    /**
     * The filter type is stored on the activity before it is saved and passed to
     * SetViewChangeShader, and the sub-shader starts over at 0 for the new type.
     */
    override fun onItemClick(item: videoeditor_opengl_item, position: Int) {
        try {
            // The item's filter type picks the second list; the sub-shader key is left to
            // SetViewChangeShader.
            activity.selectedFilterType = item.mFilter
            activity.SetTransparentSecond()
            activity.mSharedPreferences.edit().putInt("selectedFilterType", activity.selectedFilterType).commit()
            activity.SetViewChangeShader(activity.selectedFilterType, 0)
        } catch (e: Exception) {
            // A failure is only logged, so any steps that ran before it stay applied.
            Log.e("SelfieRemoteTAG", e.toString())
        }
    }

    /**
     * Each branch must clear activity.mProcessing once it is done with a frame. Branch 1 always
     * clears it, and so does the pose branch. The default branch clears it in the background task,
     * or when the executor hand-off throws.
     */
    override fun onSuccess(`object`: Any) {
        when (classId) {
            1 -> {
                val mask = `object` as SegmentationMask
                try {
                    // Reads the mask bytes as floats, one confidence value per pixel in row order,
                    // which the loops below consume one row at a time.
                    val confidenceMask = mask.buffer.asFloatBuffer()
                    val maskWidth = mask.width
                    val maskHeight = mask.height
                    // compareAndSet clears the restart flag and reports whether it was set in one
                    // atomic step, so only one result drops the old bitmaps for each restart.
                    val justRestartedYUV = activity.restartYUVNeeded.compareAndSet(true, false)
                    val mirror = activity.mirrorMatrix
                    if (justRestartedYUV) {
                        activity.maskBitmap = null
                        activity.maskBitmapFull = null
                    }
                    // Rebuilt when missing or when the mask size changes; ALPHA_8 holds one byte
                    // per pixel, so a 256x256 mask gives a 65536-byte bitmap and a buffer of the
                    // same size.
                    if (activity.maskBitmap == null || activity.maskBuffer == null
                        || activity.maskBitmap.width != maskWidth || activity.maskBitmap.height != maskHeight) {
                        activity.maskBitmap = Bitmap.createBitmap(
                            maskWidth, maskHeight, Bitmap.Config.ALPHA_8)
                        activity.maskBuffer = ByteBuffer.allocateDirect(
                            activity.maskBitmap.allocationByteCount)
                    }
                    if (activity.maskBitmapFull == null || activity.maskBufferFull == null
                        || activity.maskBitmapFull.width != maskWidth
                        || activity.maskBitmapFull.height != maskHeight) {
                        activity.maskBitmapFull = Bitmap.createBitmap(
                            maskWidth, maskHeight, Bitmap.Config.ALPHA_8)
                        activity.maskBufferFull = ByteBuffer.allocateDirect(
                            activity.maskBitmapFull.allocationByteCount)
                    }
                    if (activity.lineBuffer == null || activity.lineBuffer.size != maskWidth) {
                        activity.lineBuffer = FloatArray(maskWidth)
                    }
                    // Both buffers are rewound so this frame is read and written from the first
                    // pixel; a position left at the end by the last frame would make put()
                    // overflow.
                    confidenceMask.rewind()
                    activity.maskBuffer.rewind()
                    // Sub-shaders 20, 21, 22, 24 and 25 also use the full mask; 23 and every other
                    // value build only the thresholded mask.
                    val includeFullMask = activity.subShader == 20
                            || activity.subShader == 21
                            || activity.subShader == 22
                            || activity.subShader == 24
                            || activity.subShader == 25
                    if (includeFullMask) {
                        activity.maskBufferFull.rewind()
                        var y = 0
                        // Stops after maskHeight rows or when less than a full row of floats
                        // remains, so get() never underflows; rows not reached keep the bytes the
                        // buffer already held.
                        while (y < maskHeight && confidenceMask.remaining() >= maskWidth) {
                            confidenceMask.get(activity.lineBuffer)
                            for (conf in activity.lineBuffer) {
                                // Partial confidence marks the border highlight
                                if (conf > 0.1f && conf < 0.9f) {
                                    // -1 as a byte is 0xFF, full alpha, so a confidence of 0.5
                                    // gives 255 here while 0.05 and 0.95 both give 0.
                                    activity.maskBuffer.put((-1).toByte())
                                } else {
                                    activity.maskBuffer.put(0.toByte())
                                }
                                // The full mask is transparent only where the person is confident:
                                // 0.95 gives 0, while exactly 0.9 or 0.5 gives 255.
                                activity.maskBufferFull.put((if (conf > 0.9f) 0 else 255).toByte())
                            }
                            y++
                        }
                    } else {
                        var y = 0
                        while (y < maskHeight && confidenceMask.remaining() >= maskWidth) {
                            confidenceMask.get(activity.lineBuffer)
                            for (conf in activity.lineBuffer) {
                                // A single threshold: 0.4 becomes 0, transparent over the person,
                                // and 0.3 becomes 255, which toByte() truncates to the same 0xFF
                                // pattern as -1.
                                activity.maskBuffer.put((if (conf > 0.35f) 0 else 255).toByte())
                            }
                            y++
                        }
                    }
                    // copyPixelsFromBuffer reads from the current position and advances it, so the
                    // buffer is rewound after filling.
                    activity.maskBuffer.rewind()
                    activity.maskBitmap.copyPixelsFromBuffer(activity.maskBuffer)

                    if (includeFullMask) {
                        activity.maskBufferFull.rewind()
                        activity.maskBitmapFull.copyPixelsFromBuffer(activity.maskBufferFull)
                    }
                    val mirror1 = Matrix(mirror)
                    // The rear frame and the masks get the same mirror transform, so they are
                    // flipped the same way before applyMaskFromAbove combines them.
                    activity.greenBitmap = Bitmap.createBitmap(
                        activity.bmpRearCache, 0, 0,
                        activity.bmpRearCache.width, activity.bmpRearCache.height, mirror, false)
                    activity.greenMask = Bitmap.createBitmap(
                        activity.maskBitmap, 0, 0,
                        activity.maskBitmap.width, activity.maskBitmap.height, mirror1, false)
                    // When the full mask is not built, greenMaskFull keeps whatever an earlier
                    // frame left in it and is still passed below.
                    if (includeFullMask) {
                        activity.greenMaskFull = Bitmap.createBitmap(
                            activity.maskBitmapFull, 0, 0,
                            activity.maskBitmapFull.width, activity.maskBitmapFull.height, mirror1, false)
                    }
                    // A compositing failure is logged here and does not reach the outer handler,
                    // so mProcessing is still cleared right after.
                    try {
                        val mask2 = activity.applyMaskFromAbove(
                            activity.greenBitmap, activity.greenMask,
                            activity.greenMaskFull)
                        activity.overlay2.updateMap(mask2)
                    } catch (e: Exception) {
                        Log.e("SelfieRemoteTAG", e.toString())
                    }
                    activity.mProcessing.set(false)
                } catch (e: Exception) {
                    Log.e("SelfieRemoteTAG", ("addOnSuccessListener:"
                            + e.toString() + "maskBufferFull:" + (activity.maskBufferFull == null)
                            + " maskBitmapFull:" + (activity.maskBitmapFull == null)))
                    activity.mProcessing.set(false)
                }
            }

            2 -> {
                val pose = `object` as Pose
                try {
                    // Sub-shaders 16, 18 and 19 pick the Elsa, Olaf and Superman avatars, and any
                    // other value picks the Neo avatar. Without forceDouEngine the face is cropped
                    // from bmpRearCache and the result goes straight to overlay2; with it the face
                    // comes from the mirrored greenBitmap and the result replaces greenMask
                    // instead.
                    if (activity.subShader == 16) {
                        if (!activity.forceDouEngine) {
                            val faceBmp = CameraXActivity.cropFaceFromPose(activity.bmpRearCache, pose.allPoseLandmarks)
                            val elsaSpeaks = CameraXActivity.renderElsaAvatarToBitmap(
                                ElsaAvatarView(activity), pose.allPoseLandmarks)
                            val withFace = CameraXActivity.attachFaceToNeoAvatar(
                                elsaSpeaks, faceBmp, pose.allPoseLandmarks)
                            activity.overlay2.updateMap(withFace)
                        } else {
                            val faceBmp = CameraXActivity.cropFaceFromPose(activity.greenBitmap, pose.allPoseLandmarks)
                            val elsaSpeaks = CameraXActivity.renderElsaAvatarToBitmap(ElsaAvatarView(activity), pose.allPoseLandmarks)
                            activity.greenMask = CameraXActivity.attachFaceToNeoAvatar(elsaSpeaks, faceBmp, pose.allPoseLandmarks)
                        }
                    } else if (activity.subShader == 18) {
                        if (!activity.forceDouEngine) {
                            val faceBmp = CameraXActivity.cropFaceFromPose(activity.bmpRearCache, pose.allPoseLandmarks)
                            val olafSpeaks = CameraXActivity.renderOlafAvatarToBitmap(activity.mContext, pose.allPoseLandmarks)
                            val withFace = CameraXActivity.attachFaceToNeoAvatar(olafSpeaks, faceBmp, pose.allPoseLandmarks)
                            activity.overlay2.updateMap(withFace)
                        } else {
                            val faceBmp = CameraXActivity.cropFaceFromPose(activity.greenBitmap, pose.allPoseLandmarks)
                            val olafSpeaks = CameraXActivity.renderOlafAvatarToBitmap(activity.mContext, pose.allPoseLandmarks)
                            activity.greenMask = CameraXActivity.attachFaceToNeoAvatar(olafSpeaks, faceBmp, pose.allPoseLandmarks)
                        }
                    } else if (activity.subShader == 19) {
                        if (!activity.forceDouEngine) {
                            val faceBmp = CameraXActivity.cropFaceFromPose(activity.bmpRearCache, pose.allPoseLandmarks)
                            // The Superman renderer takes the face bitmap itself, so no
                            // attachFaceToNeoAvatar step follows.
                            val supermanSpeaks = CameraXActivity.renderSupermanAvatarToBitmap(activity.mContext, pose.allPoseLandmarks, faceBmp)
                            activity.overlay2.updateMap(supermanSpeaks)
                        } else {
                            val faceBmp = CameraXActivity.cropFaceFromPose(activity.greenBitmap, pose.allPoseLandmarks)
                            val supermanSpeaks = CameraXActivity.renderSupermanAvatarToBitmap(activity.mContext, pose.allPoseLandmarks, faceBmp)
                            activity.greenMask = supermanSpeaks
                        }
                    } else {
                        // The Neo avatar is drawn from landmarks alone, with no face crop.
                        val neoSpeaks = CameraXActivity.renderNeoAvatarToBitmap(activity.mContext, pose.allPoseLandmarks)
                        if (!activity.forceDouEngine) {
                            activity.overlay2.updateMap(neoSpeaks)
                        } else {
                            activity.greenMask = neoSpeaks
                        }
                    }
                } catch (e: Exception) {
                    Log.e("SelfieRemoteTAG", "processPoseContourDetectionResult:" + e)
                }
                // This sits outside the try, so the flag clears whether or not rendering threw.
                activity.mProcessing.set(false)
            }

            else -> {
                val mask = `object` as SegmentationMask
                try {
                    activity.maskWidth = mask.width
                    activity.maskHeight = mask.height
                    // Processing continues on selfieBackgroundExecutor, which turns the mask into
                    // colors and clears mProcessing.
                    activity.selfieBackgroundExecutor.execute {
                        activity.buildMaskColors(mask.buffer, mask.width, mask.height) }
                } catch (e: Exception) {
                    Log.e("SelfieRemoteTAG", "addOnSuccessListener:" + e)
                    // Reached only if reading the size or submitting the task throws; once the
                    // task is submitted, clearing the flag is left to it.
                    activity.mProcessing.set(false)
                }

            }
        }
    }
}
