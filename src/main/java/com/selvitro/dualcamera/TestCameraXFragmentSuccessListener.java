/*
 * Handles two events for the shared fragment. The first is a finished segmentation, whose mask is
 * turned into colour data on a background executor. The second is a click in the sub-shader list,
 * which saves the choice, drops cached frame data, repositions overlay2 for two sub-shaders and
 * may switch cameras. On the mask path, mProcessing is cleared once the mask has been handled or
 * scheduling has failed.
 */
package com.selvitro.dualcamera;

import android.graphics.PointF;
import android.util.Log;

import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.segmentation.SegmentationMask;

public final class TestCameraXFragmentSuccessListener implements OnSuccessListener, videoeditor_opengl_arrayadapter.OnClickListener {
    private final TestCameraXFragment fragment;

    public TestCameraXFragmentSuccessListener(TestCameraXFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object segmentationMask) {
            // The task result arrives untyped and is cast here, outside the try, so a non-mask
            // result throws ClassCastException.
            SegmentationMask mask = (SegmentationMask) segmentationMask;
            try {
                // The mask size is stored at once on the callback thread; the colour conversion
                // runs later on selfieBackgroundExecutor.
                fragment.maskWidth = mask.getWidth();
                fragment.maskHeight = mask.getHeight();
                fragment.selfieBackgroundExecutor.execute(() -> {
                    try {
                        int[] maskColors = EffectDrawing.maskColors(mask.getBuffer(), mask.getWidth(), mask.getHeight(), fragment.subShader);
                        // A null result keeps the previous colors. For subShader 3 a copy goes to
                        // colorsMatrix, so the two fields do not share one array.
                        if (maskColors != null) {
                            fragment.colors = maskColors;
                            if (fragment.subShader == 3) fragment.colorsMatrix = maskColors.clone();
                        }
                    } finally {
                        // finally clears mProcessing even when the conversion throws.
                        fragment.mProcessing.set(false);
                    }
                });
            } catch (Exception e) {
                Log.e("dualcameraTAG", "addOnSuccessListener:" + e.toString());
                // If execute itself throws, the flag is cleared here instead.
                fragment.mProcessing.set(false);
            }
    }

    @Override
    public void onItemClick(videoeditor_opengl_item current, int position) {
        try {

            int setPosition = current.mFilter;
            // The same value is written under three keys, including selectedFilterCameraX, which
            // the pose listener's filter list also writes.
            fragment.mSharedPreferences.edit().putInt("SubShaderPosition", setPosition).commit();
            fragment.subShader = setPosition;
            // Cached frame bitmaps are dropped and the inverted mask is flagged for rebuilding, so
            // the new sub-shader does not draw stale frame data.
            fragment.paintFrame = null;
            fragment.frameBitmap = null;
            fragment.invertedMaskFromPathRefreshNeeded = true;
            fragment.mSharedPreferences.edit().putInt("selectedFilterCameraX", setPosition).commit();
            fragment.mSharedPreferences.edit().putInt("selectedFilterCameraXSubShader", setPosition).commit();

            // Sub-shaders 12 and 13 give overlay2 a fixed location and scale, one pair for
            // screenRotation 0 and another for any other rotation. Other values leave overlay2 as
            // it was.
            if (setPosition == 12) {
                if (fragment.screenRotation == 0) {
                    fragment.overlay2.updateLocation(new PointF(0.85f, 0.8f));
                    fragment.overlay2.updateScale(.5f,1f);
                } else {
                    fragment.overlay2.updateLocation(new PointF(1f, 0.95f));
                    fragment.overlay2.updateScale(.5f,1.3f);
                }
            } else if (setPosition == 13) {
                if (fragment.screenRotation == 0) {
                    fragment.overlay2.updateLocation(new PointF(.9f, .3f));
                    fragment.overlay2.updateScale(1f,.5f);
                } else {
                    fragment.overlay2.updateLocation(new PointF(1f, .4f));
                    fragment.overlay2.updateScale(1f,.5f);
                }
            }
            // Outside snap mode two, the camera switch compares selectedFilterType, not the
            // sub-shader picked here, with shaderCameraX. It uses the same rear camera start and
            // stop rules as the main filter list.
            if (!fragment.isSnapModeTwoMode) {

                int mPosition = fragment.selectedFilterType;
                fragment.subShader = setPosition;
                    if (fragment.shaderCameraX != mPosition) {
                        //Start Rear Camera || Stop Rear Camera
                        if (mPosition == 1) {
                            // Rear Facing Camera
                            fragment.StartCameraRear();
                        } else if (fragment.shaderCameraX == 1) {
                            fragment.stopRearCamera();
                        }
                        fragment.shaderCameraX = mPosition;
                        fragment.startCameraXProcess();
                    }
                }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }
}
