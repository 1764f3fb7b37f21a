package com.selvitro.dualcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the latest effect frame over the camera preview. The frame is drawn at scale (fractions
 * of the view's width and height) centred on location (fractions of the view); by default it
 * fills the view. updateMap may be called from any thread.
 */
public class OverlayView extends View {
    /**
     * volatile, so a bitmap set from another thread is seen by onDraw.
     */
    private volatile Bitmap map;
    private final PointF location = new PointF(0.5f, 0.5f);
    private float scaleX = 1f, scaleY = 1f;
    private final RectF dst = new RectF();

    public OverlayView(Context context) {
        super(context);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getMap() {
        return map;
    }

    public void updateMap(Bitmap bitmap) {
        map = bitmap;
        postInvalidate();
    }

    public void updateLocation(PointF center) {
        location.set(center);
        postInvalidate();
    }

    public void updateScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = map;
        // A recycled bitmap throws when drawn, so it is skipped.
        if (bitmap == null || bitmap.isRecycled()) return;
        // For example, a 1080x1920 view at scale 0.5 gives a 540x960 frame centred on location.
        float w = getWidth() * scaleX, h = getHeight() * scaleY;
        float cx = getWidth() * location.x, cy = getHeight() * location.y;
        dst.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
        // A null source draws the whole bitmap stretched to dst, without keeping its aspect ratio.
        canvas.drawBitmap(bitmap, null, dst, null);
    }
}
