/*
 * Draws a snowman over a detected pose, positioned from the nose landmark. It draws three stacked
 * white circles, a face with coal eyes, carrot nose, mouth and teeth, twig arms along each
 * forearm, and three buttons. setPose stores the landmarks and requests a redraw. onDraw clears
 * the view and needs both a landmark list and a nose, while each arm also needs its elbow and
 * wrist. Drawing order matters, since the features and buttons are painted over the body circles.
 */
package com.selvitro.dualcamera.ML;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.View;

import com.google.mlkit.vision.pose.PoseLandmark;

import java.util.List;

public final class OlafAvatarView extends View {
    public final Paint snowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint coalPaint;
    public final Paint twigPaint;
    public final Paint carrotPaint;
    public final Paint toothPaint;
    public List<PoseLandmark> poseLandmarks;

    public OlafAvatarView(Context context) {
        super(context);
        // Setup Paints
        snowPaint.setColor(Color.WHITE);
        snowPaint.setStyle(Paint.Style.FILL);
        snowPaint.setShadowLayer(10f, 0f, 0f, Color.LTGRAY);

        coalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coalPaint.setColor(Color.BLACK);

        twigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        twigPaint.setColor(Color.rgb(139, 69, 19)); // Brownish
        // Thick 40 px stroke for the forearm; drawTwigArm copies this paint with a thinner width
        // for the forks.
        twigPaint.setStrokeWidth(40f);
        twigPaint.setStrokeCap(Paint.Cap.ROUND);

        carrotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        carrotPaint.setColor(Color.rgb(255, 136, 0)); // Orange

        toothPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        toothPaint.setColor(Color.WHITE);
        toothPaint.setStyle(Paint.Style.FILL);
    }

    public void setPose(List<PoseLandmark> landmarks) {
        this.poseLandmarks = landmarks;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fully clear the canvas so the previous pose is not left behind
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (poseLandmarks == null) return;

        PoseLandmark nose = get(PoseLandmark.NOSE);
        if (nose == null) return;

        // The head is centred on the nose, the middle circle sits 150 px lower and the bottom one
        // 300 px lower, with radii 80, 100 and 120.
        float x = nose.getPosition().x;
        float y = nose.getPosition().y;

        // --- 1. Three-Tier Body ---
        // Bottom
        canvas.drawCircle(x, y + 300, 120f, snowPaint);
        // Middle
        canvas.drawCircle(x, y + 150, 100f, snowPaint);
        // Top (Head)
        canvas.drawCircle(x, y, 80f, snowPaint);

        // --- 2. Face Features ---
        // Coal Eyes
        canvas.drawCircle(x - 20, y - 20, 10f, coalPaint);
        canvas.drawCircle(x + 20, y - 20, 10f, coalPaint);

        // Carrot Nose
        Path carrotPath = new Path();
        // The carrot is a thin triangle pointing right, from the nose point to a tip 40 px to the
        // right.
        carrotPath.moveTo(x, y);
        carrotPath.lineTo(x + 40, y + 5);
        carrotPath.lineTo(x, y + 10);
        carrotPath.close();
        canvas.drawPath(carrotPath, carrotPaint);

        // Mouth
        RectF mouth = new RectF(x - 40, y + 30, x + 40, y + 60);
        // Sweeping 0 to 180 degrees traces the lower half of the oval. With the fill-style coal
        // paint and useCenter false, that half is filled as a dark smile.
        canvas.drawArc(mouth, 0, 180, false, coalPaint);

        // Teeth
        for(int i=-30; i<=30; i+=20) {
            // i takes -30, -10, 10 and 30, giving four 10x15 px teeth from x-30 to x+40 over the
            // mouth.
            canvas.drawRect(x+i, y+35, x+i+10, y+50, toothPaint);
        }

        // --- 3. Twig Arms ---
        // Arms extend from elbows
        drawTwigArm(canvas, PoseLandmark.LEFT_ELBOW, PoseLandmark.LEFT_WRIST);
        drawTwigArm(canvas, PoseLandmark.RIGHT_ELBOW, PoseLandmark.RIGHT_WRIST);

        // --- 4. Buttons ---
        canvas.drawCircle(x, y + 120, 12f, coalPaint);
        // Buttons at y+120, +160 and +200 lie inside the middle circle, which spans y+50 to y+250.
        canvas.drawCircle(x, y + 160, 12f, coalPaint);
        canvas.drawCircle(x, y + 200, 12f, coalPaint);
    }

    public final void drawTwigArm(Canvas canvas, int elbowType, int wristType) {
        PoseLandmark elbow = get(elbowType);
        PoseLandmark wrist = get(wristType);
        // Skips this arm when either end is missing, so one arm can be drawn without the other.
        if (elbow == null || wrist == null) return;

        canvas.drawLine(elbow.getPosition().x, elbow.getPosition().y, wrist.getPosition().x, wrist.getPosition().y, twigPaint);

        // Draw little twig forks at hand
        float hx = wrist.getPosition().x;
        float hy = wrist.getPosition().y;
        Paint fork = new Paint(twigPaint);
        fork.setStrokeWidth(18f);
        // Three forks leave the wrist: one straight up 50 px and two slanting 30 px out and 40 px
        // up.
        canvas.drawLine(hx, hy, hx, hy - 50, fork);
        canvas.drawLine(hx, hy, hx - 30, hy - 40, fork);
        canvas.drawLine(hx, hy, hx + 30, hy - 40, fork);
    }

    public final PoseLandmark get(int type) {
        // poseLandmarks must already be set here, which onDraw checks before drawing anything that
        // calls this.
        for (PoseLandmark p : poseLandmarks) {
            if (p.getLandmarkType() == type) return p;
        }
        return null;
    }
}
