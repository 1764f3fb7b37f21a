/*
 * Scale gesture listener with two modes chosen by classId. Mode 0 accepts every gesture and
 * ignores it. Any other value forwards to the onScaleGestureListener held by owner, which in that
 * mode must be a ZoomingRecyclerView or the cast throws. With no delegate set, gestures are
 * reported as unhandled and the recycler's flags are untouched.
 */
package com.selvitro.dualcamera;

import android.view.ScaleGestureDetector;

import com.selvitro.dualcamera.zoomablerecycler.ZoomingRecyclerView;

public final class TestCameraXFragmentScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    private final int classId;
    private final Object owner;

    public TestCameraXFragmentScaleListener(int classId, Object owner) {
        this.classId = classId;
        this.owner = owner;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        switch (classId) {
            case 0 -> {
                return true;
            }
            default -> {
                ScaleGestureDetector.OnScaleGestureListener delegate = ((ZoomingRecyclerView) owner).onScaleGestureListener;
                if (delegate == null) {
                    // False tells the detector this scale step was not consumed.
                    return false;
                }
                return delegate.onScale(detector);
            }
        }
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        switch (classId) {
            case 0 -> {
                return true;
            }
            default -> {
                boolean handled = false;
                ZoomingRecyclerView self = (ZoomingRecyclerView) owner;
                ScaleGestureDetector.OnScaleGestureListener delegate = self.onScaleGestureListener;
                if (delegate != null){
                    // mIsScaling is raised before the delegate runs, and only when a delegate
                    // exists; onScaleEnd clears it under the same condition.
                    self.mIsScaling = true;
                    handled = delegate.onScaleBegin(detector);
                }
                return handled;
            }
        }
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        switch (classId) {
            case 0 -> {
            }
            default -> {
                ZoomingRecyclerView self = (ZoomingRecyclerView) owner;
                ScaleGestureDetector.OnScaleGestureListener delegate = self.onScaleGestureListener;
                if (delegate != null){
                    self.mIsScaling = false;
                    delegate.onScaleEnd(detector);
                    // The end listener fires after the delegate's onScaleEnd, and only when a
                    // delegate is present.
                    if (self.onScaleEndListener!=null){
                        self.onScaleEndListener.onScaleEndListener();
                    }
                }
            }
        }
    }
}
