/*
 * Turns each frame from the second camera's YUV ImageReader into a bitmap and hands it to the FBO
 * renderer and to the optional OnDualCameraBitmapListener. Both branches take only the newest
 * image and skip it while blockRearCache marks an earlier frame as in progress. They copy the
 * image to NV21 bytes with buildYuvBytes, then decode and rotate those bytes into bmpRearCache
 * with compressYuvToBitmap. With classId 0, subShader picks the effect: plain frame, circle crop,
 * selfie cut-out, or cut-out with falling text; any other classId does only the cut-out. Selfie
 * masks arrive asynchronously, since runSegmentation starts only while mProcessing is clear, so
 * each frame uses whatever mask colours were last published.
 */
package com.selvitro.dualcamera.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;
import android.view.View;

import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraManagerSurface$RearFrameListener implements ImageReader.OnImageAvailableListener {
    /**
     * 0 runs the effects chosen by subShader; any other value runs the fixed cut-out path.
     */
    public final int classId;
    public final CameraManagerSurface surface;

    public CameraManagerSurface$RearFrameListener(CameraManagerSurface cameraManagerSurface, int i) {
        this.classId = i;
        this.surface = cameraManagerSurface;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        int i = this.classId;
        CameraManagerSurface cameraManagerSurface = this.surface;
        switch (i) {
            case 0:
                try {
                    // acquireLatestImage discards older queued images, so a slow pipeline only
                    // ever handles the newest frame; null means no new frame is ready.
                    Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        // Only one frame at a time may fill bytesYUV420 and bmpRearCache; a frame
                        // that finds the flag already set is closed unprocessed in the else
                        // branch.
                        if (cameraManagerSurface.blockRearCache.compareAndSet(false, true)) {
                            long time = System.currentTimeMillis();
                            cameraManagerSurface.bytesYUV420 = CameraManagerSurface.buildYuvBytes(cameraManagerSurface, image);
                            // Closed as soon as its bytes are copied, so the reader, which holds
                            // at most five images, can reuse the buffer.
                            image.close();
                            Log.e("dualcameraTAG", "subShader:" + cameraManagerSurface.subShader + " timef:" + (System.currentTimeMillis() - time));
                            Bitmap bitmap = null;
                            Bitmap bitmap2 = null;
                            switch (cameraManagerSurface.subShader) {
                                case 0:
                                    // compressYuvToBitmap reads Rotate, so it must be set before
                                    // that call; 0 leaves the decoded frame unrotated.
                                    cameraManagerSurface.Rotate = 0;
                                    CameraManagerSurface.compressYuvToBitmap(cameraManagerSurface);
                                    Log.e("dualcameraTAG", "timef:2:" + (System.currentTimeMillis() - time));
                                    CameraFBORender cameraFBORender = cameraManagerSurface.renderer;
                                    if (cameraFBORender != null) {
                                        cameraFBORender.SetBitmapOnCameraFBO(cameraManagerSurface.bmpRearCache, cameraManagerSurface.subShader);
                                    }
                                    break;
                                case 1:
                                    cameraManagerSurface.Rotate = 270;
                                    CameraManagerSurface.compressYuvToBitmap(cameraManagerSurface);
                                    // Built lazily on the first circle frame, or again when a
                                    // refresh is flagged, at the size of the current bmpRearCache.
                                    if (cameraManagerSurface.invertedMaskFromPath == null || cameraManagerSurface.invertedMaskFromPathRefreshNeeded) {
                                        CameraManagerSurface.createCircleMask(cameraManagerSurface, cameraManagerSurface.bmpRearCache);
                                    }
                                    Bitmap circleBitmap = Bitmap.createBitmap(cameraManagerSurface.bmpRearCache.getWidth(), cameraManagerSurface.bmpRearCache.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(circleBitmap);
                                    // Starts fully transparent, so after the masked draw only
                                    // pixels inside the circle remain visible.
                                    circleBitmap.eraseColor(0);
                                    canvas.drawBitmap(cameraManagerSurface.bmpRearCache, 0.0f, 0.0f, null);
                                    // paintMask uses DST_IN, which keeps the frame only where the
                                    // mask circle has alpha; everything outside it becomes
                                    // transparent.
                                    canvas.drawBitmap(cameraManagerSurface.invertedMaskFromPath, 0.0f, 0.0f, cameraManagerSurface.paintMask);
                                    // The 270 degree decode rotation plus this 90 degree turn adds
                                    // up to 360 degrees, so the output keeps the camera's
                                    // orientation while the circle was placed in rotated
                                    // coordinates.
                                    bitmap = CameraManagerSurface.RotateBitmap(circleBitmap, 90.0f);
                                    CameraFBORender cameraFBORender2 = cameraManagerSurface.renderer;
                                    if (cameraFBORender2 != null) {
                                        cameraFBORender2.SetBitmapOnCameraFBO(bitmap, cameraManagerSurface.subShader);
                                    }
                                    break;
                                case 2:
                                    cameraManagerSurface.Rotate = 270;
                                    // angle is the display rotation read in the constructor; at 1
                                    // (a 90 degree display) the frame is decoded unrotated and the
                                    // later 90 degree turn is skipped too.
                                    if (cameraManagerSurface.angle == 1)
                                        cameraManagerSurface.Rotate = 0;
                                    CameraManagerSurface.compressYuvToBitmap(cameraManagerSurface);
                                    AtomicBoolean atomicBoolean = cameraManagerSurface.mProcessing;
                                    // Starts segmentation only when no earlier request is pending;
                                    // the segmentation callbacks clear mProcessing once the
                                    // colours are built or the request fails.
                                    if (atomicBoolean.compareAndSet(false, true)) {
                                        CameraManagerSurface.runSegmentation(cameraManagerSurface, InputImage.fromBitmap(cameraManagerSurface.bmpRearCache, 0));
                                    }
                                    // colors holds the last published mask, which may come from an
                                    // earlier frame; until the first mask arrives this effect
                                    // renders nothing and the listener is not called.
                                    if (cameraManagerSurface.colors != null) {
                                        bitmap2 = Bitmap.createBitmap(cameraManagerSurface.bmpRearCache.getWidth(), cameraManagerSurface.bmpRearCache.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas2 = new Canvas(bitmap2);
                                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                        // DST_OUT removes the frame in proportion to the mask
                                        // alpha: pixels under alpha 255 become transparent, while
                                        // pixels under alpha 30 lose about 12 percent.
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                        canvas2.drawBitmap(cameraManagerSurface.bmpRearCache, new Matrix(), null);
                                        // Built at maskWidth by maskHeight, the size the segmenter
                                        // reported, and drawn unscaled at the origin over the
                                        // frame.
                                        Bitmap maskBitmap = Bitmap.createBitmap(cameraManagerSurface.colors, cameraManagerSurface.maskWidth, cameraManagerSurface.maskHeight, cameraManagerSurface.bmpRearCache.getConfig());
                                        canvas2.drawBitmap(maskBitmap, new Matrix(), paint);
                                        if (cameraManagerSurface.renderer != null) {
                                            // At angle 0 the result turns a further 90 degrees on
                                            // top of the 270 degree decode rotation.
                                            if (cameraManagerSurface.angle == 0)
                                                bitmap2 = CameraManagerSurface.RotateBitmap(bitmap2, 90.0f);
                                            cameraManagerSurface.renderer.SetBitmapOnCameraFBO(bitmap2, cameraManagerSurface.subShader);
                                        }
                                    }
                                    break;
                                case 3:
                                    cameraManagerSurface.Rotate = 270;
                                    if (cameraManagerSurface.angle == 1)
                                        cameraManagerSurface.Rotate = 0;
                                    CameraManagerSurface.compressYuvToBitmap(cameraManagerSurface);
                                    AtomicBoolean atomicBoolean2 = cameraManagerSurface.mProcessing;
                                    if (atomicBoolean2.compareAndSet(false, true)) {
                                        CameraManagerSurface.runSegmentation(cameraManagerSurface, InputImage.fromBitmap(cameraManagerSurface.bmpRearCache, 0));
                                    }
                                    if (cameraManagerSurface.colorsMatrix != null) {
                                        bitmap2 = Bitmap.createBitmap(cameraManagerSurface.bmpRearCache.getWidth(), cameraManagerSurface.bmpRearCache.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas3 = new Canvas(bitmap2);
                                        Paint paint2 = new Paint();
                                        paint2.setColor(Color.BLACK);
                                        Bitmap blankBitmap = Bitmap.createBitmap(cameraManagerSurface.bmpRearCache.getWidth(), cameraManagerSurface.bmpRearCache.getHeight(), Bitmap.Config.ARGB_8888);
                                        canvas3.drawBitmap(blankBitmap, 0.0f, 0.0f, paint2);
                                        Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
                                        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                        canvas3.drawBitmap(cameraManagerSurface.bmpRearCache, new Matrix(), null);
                                        cameraManagerSurface.bmpRearCache.getHeight();
                                        cameraManagerSurface.bmpRearCache.getWidth();
                                        // Sets up the text columns once, on the first text frame;
                                        // drawText below depends on the textPosition array it
                                        // creates.
                                        CameraManagerSurface.initTextCanvas(cameraManagerSurface);
                                        Bitmap maskBitmap2 = Bitmap.createBitmap(cameraManagerSurface.colors, cameraManagerSurface.maskWidth, cameraManagerSurface.maskHeight, cameraManagerSurface.bmpRearCache.getConfig());
                                        canvas3.drawBitmap(maskBitmap2, new Matrix(), paint3);
                                        // Glyphs are drawn after the mask cut, so they sit over
                                        // both kept and erased areas; each call also moves every
                                        // column down 3 rows, which is 15 pixels at fontSize 5.
                                        cameraManagerSurface.drawText(canvas3);
                                        if (cameraManagerSurface.renderer != null) {
                                            if (cameraManagerSurface.angle == 0)
                                                bitmap2 = CameraManagerSurface.RotateBitmap(bitmap2, 90.0f);
                                            cameraManagerSurface.renderer.SetBitmapOnCameraFBO(bitmap2, cameraManagerSurface.subShader);
                                        }
                                    }
                                    break;
                            }
                            // The listener gets the bitmap that went to the renderer, or the plain
                            // decoded frame for subShader 0; for an effect whose bitmap is still
                            // null, as before the first mask, the listener is not called.
                            CameraManagerSurface.OnDualCameraBitmapListener listener = cameraManagerSurface.onDualCameraBitmapListener;
                            if (listener != null) {
                                int currentShader = cameraManagerSurface.subShader;
                                if (currentShader == 0) {
                                    listener.onDualCameraBitmapListener(cameraManagerSurface.bmpRearCache);
                                } else if (currentShader == 1 && bitmap != null) {
                                    listener.onDualCameraBitmapListener(bitmap);
                                } else if (currentShader == 2 && bitmap2 != null) {
                                    listener.onDualCameraBitmapListener(bitmap2);
                                } else if (currentShader == 3 && bitmap2 != null) {
                                    listener.onDualCameraBitmapListener(bitmap2);
                                }
                            }
                            // Cleared only after the frame is fully handled, so the next frame can
                            // be taken; an exception before here is cleared in the catch below.
                            cameraManagerSurface.blockRearCache.set(false);
                        } else {
                            // This frame lost the guard; it still has to be closed, or the reader
                            // would run out of its five buffers.
                            try {
                                image.close();
                            } catch (Exception exc) {
                                CameraManagerSurface.AppendLogError(exc.toString());
                            }
                        }
                    }
                    return;
                } catch (Exception exc2) {
                    Log.e("dualcameraTAG", exc2.toString());
                    cameraManagerSurface.blockRearCache.set(false);
                    return;
                }
            default:
                try {
                    // Same acquire, guard and copy steps as the first branch; this path ignores
                    // subShader and applies only the cut-out.
                    Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        if (cameraManagerSurface.blockRearCache.compareAndSet(false, true)) {
                            long time = System.currentTimeMillis();
                            cameraManagerSurface.bytesYUV420 = CameraManagerSurface.buildYuvBytes(cameraManagerSurface, image);
                            image.close();
                            Log.e("dualcameraTAG", "timef3:" + (System.currentTimeMillis() - time));
                            cameraManagerSurface.Rotate = 270;
                            if (cameraManagerSurface.angle == 1)
                                cameraManagerSurface.Rotate = 0;
                            Bitmap maskBitmap = null;
                            try {
                                throw null;
                            } catch (Exception crash) {
                                CameraManagerSurface.AppendLogError("Double Crashed:: " + crash.toString());
                            }
                            if (cameraManagerSurface.mProcessing.compareAndSet(false, true)) {
                                Bitmap source = cameraManagerSurface.bmpRearCache;
                                try {
                                    int width = source.getWidth();
                                    int height = source.getHeight();
                                    // Fits the frame inside 640 by 640 and keeps its aspect: a
                                    // 1920x1080 frame gives scale max(3, 1.6875) = 3, so 640x360.
                                    float maxSide = 640;
                                    float scale = Math.max(width / maxSide, height / maxSide);
                                    Bitmap.createScaledBitmap(source, (int) (width / scale), (int) (height / scale), false);
                                } catch (Exception resizeError) {
                                    Log.w("AIC", "Failed to resize cropped image, return bitmap before resize", resizeError);
                                }
                                // Segmentation runs on source, the full-size bmpRearCache.
                                CameraManagerSurface.runSegmentation(cameraManagerSurface, InputImage.fromBitmap(source, 0));
                            }
                            if (cameraManagerSurface.colors != null) {
                                try {
                                    if (!cameraManagerSurface.InitOnceInitialize) {
                                        View overlay = cameraManagerSurface.mGraphicOverlay;
                                        if (overlay != null) {
                                            cameraManagerSurface.InitOnceInitialize = true;
                                            overlay.getHeight();
                                            cameraManagerSurface.mGraphicOverlay.getWidth();
                                            throw null;
                                        }
                                    }
                                } catch (Exception overlayError) {
                                    CameraManagerSurface.AppendLogError(overlayError.toString());
                                }
                                // Here the mask is built at the frame's size rather than at
                                // maskWidth by maskHeight, so colors needs at least width times
                                // height entries; a shorter array throws and the outer catch drops
                                // the frame.
                                maskBitmap = Bitmap.createBitmap(cameraManagerSurface.colors, cameraManagerSurface.bmpRearCache.getWidth(), cameraManagerSurface.bmpRearCache.getHeight(), cameraManagerSurface.bmpRearCache.getConfig());
                                Bitmap maskedBitmap = Bitmap.createBitmap(cameraManagerSurface.bmpRearCache.getWidth(), cameraManagerSurface.bmpRearCache.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(maskedBitmap);
                                maskedBitmap.eraseColor(0);
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                canvas.drawBitmap(cameraManagerSurface.bmpRearCache, new Matrix(), null);
                                canvas.drawBitmap(maskBitmap, new Matrix(), paint);
                                try {
                                    if (cameraManagerSurface.renderer != null) {
                                        Bitmap rotatedBitmap = CameraManagerSurface.RotateBitmap(maskedBitmap, 90.0f);
                                        // Always passes shader 0 to the renderer, whatever
                                        // subShader holds.
                                        cameraManagerSurface.renderer.SetBitmapOnCameraFBO(rotatedBitmap, 0);
                                    } else {
                                        Log.e("dualcameraTAG", "No renderer");
                                    }
                                } catch (Exception renderError) {
                                    CameraManagerSurface.AppendLogError(renderError.toString());
                                }
                            }
                            CameraManagerSurface.OnDualCameraBitmapListener listener = cameraManagerSurface.onDualCameraBitmapListener;
                            // The listener receives the mask bitmap itself, not the cut-out frame,
                            // and only when a mask was built for this frame.
                            if (listener != null && maskBitmap != null) {
                                listener.onDualCameraBitmapListener(maskBitmap);
                            }
                            cameraManagerSurface.blockRearCache.set(false);
                        } else {
                            try {
                                image.close();
                            } catch (Exception exc) {
                                CameraManagerSurface.AppendLogError(exc.toString());
                            }
                        }
                    }
                } catch (Exception exc2) {
                    Log.e("dualcameraTAG", exc2.toString());
                    cameraManagerSurface.blockRearCache.set(false);
                }
                return;
        }
    }
}
