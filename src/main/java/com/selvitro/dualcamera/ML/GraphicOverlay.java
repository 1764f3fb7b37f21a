package com.selvitro.dualcamera.ML;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent view over a camera preview that draws the graphics put in its list (the motion path
 * outline). The list is changed only while holding lock; postInvalidate then redraws it.
 */
public class GraphicOverlay extends View {
    public final Object lock = new Object();
    public final List<PolyRecordingGraphic> graphics = new ArrayList<>();
    /**
     * These are written under lock.
     */
    public int previewWidth;
    public int previewHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size of the camera frames the graphics' coordinates refer to. */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        // postInvalidate rather than invalidate, so callers off the UI thread can use it.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Holding the lock while drawing keeps the list from changing mid-iteration.
        synchronized (lock) {
            for (PolyRecordingGraphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
