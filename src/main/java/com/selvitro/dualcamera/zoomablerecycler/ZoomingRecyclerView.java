/*
 * Pinch gestures are detected on a RecyclerView: every touch event goes to a ScaleGestureDetector
 * first, and normal RecyclerView dispatch (scrolling, child touches) runs only when no item
 * animation is in progress. The public listener fields and setters hold callbacks for scale
 * events.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator;

import com.selvitro.dualcamera.TestCameraXFragmentScaleListener;

public class ZoomingRecyclerView extends RecyclerView {

    public final ScaleGestureDetector scaleGestureDetector;
    public ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener;
    public OnScaleEndListener onScaleEndListener;
    public boolean mIsScaling = false;

    public ZoomingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        // The detector's listener is given this view as a constructor argument.
        scaleGestureDetector = new ScaleGestureDetector(context, new TestCameraXFragmentScaleListener(1, this));

        // Quick scale (double-tap then drag) is turned off, so only a two-finger pinch starts
        // scaling.
        scaleGestureDetector.setQuickScaleEnabled(false);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (scaleGestureDetector == null) return true;

        ItemAnimator itemAnimator = getItemAnimator();

        // The detector sees every event, even during animations, so a pinch in progress keeps
        // tracking.
        boolean retVal = scaleGestureDetector.onTouchEvent(ev);

        if (itemAnimator != null && itemAnimator.isRunning()) {
            // skip normal touch dispatch while the item animator is running
            return retVal;
        } else {
            // The results are OR-combined, so the event counts as handled if either the detector
            // or the normal dispatch consumed it.
            retVal |= super.dispatchTouchEvent(ev);
        }
        return retVal;
    }

    @Override
    public void setItemAnimator(@Nullable ItemAnimator animator) {
        super.setItemAnimator(animator);
    }

    public void setOnScaleEndListener(OnScaleEndListener onScaleEndListener) {
        this.onScaleEndListener = onScaleEndListener;
    }

    public void setOnScaleGestureListener(ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener) {
        this.onScaleGestureListener = onScaleGestureListener;
    }

    public interface OnScaleEndListener {
        void onScaleEndListener();
    }

}
