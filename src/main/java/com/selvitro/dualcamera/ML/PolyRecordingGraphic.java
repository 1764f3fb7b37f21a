/*
 * Holds a fixed array of points and draws them on a Canvas as a closed red outline with a red dot
 * at each vertex. The constructor builds the paints once and draw() reuses them on every call.
 */
package com.selvitro.dualcamera.ML;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class PolyRecordingGraphic {

    public final Paint facePositionPaint;

    public final MyPointFloat[] points;

    public Paint boxPaintsX = null;

    public PolyRecordingGraphic(MyPointFloat[] points) {
        this.points = points;

        Paint textPaint = new Paint();
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(60.0f);

        Paint boxPaint = new Paint();
        boxPaint.setColor(Color.BLACK);
        boxPaint.setAlpha(50);

        facePositionPaint = new Paint();
        facePositionPaint.setColor(Color.RED);
        facePositionPaint.setStrokeWidth(20);

        // STROKE style makes drawPath trace only the polygon edges, 20 px wide, instead of filling
        // the shape.
        boxPaintsX = new Paint();
        boxPaintsX.setColor(Color.RED);
        boxPaintsX.setStyle(Paint.Style.STROKE);
        boxPaintsX.setStrokeWidth(20);
    }

    /**
     * A non-null array must hold at least one point, since the path starts from points[0]; a null
     * array draws nothing.
     */
    public synchronized void draw(Canvas canvas) {
        if (points == null)
            return;

        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        // Returning to the first point closes the outline, so three points give a triangle with
        // all three edges.
        path.lineTo(points[0].x, points[0].y);

        canvas.drawPath(path, boxPaintsX);

        if (points == null)
            return;
        // Dots are drawn after the outline so each 24 px vertex dot sits on top of the edges.
        for (MyPointFloat point : points)
            canvas.drawCircle(point.x, point.y, 24, facePositionPaint);
    }
}
