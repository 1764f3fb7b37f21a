/*
 * Draws a costume figure over detected body landmarks, plus falling snow. setPose stores the
 * landmark list and requests a redraw. onDraw clears the view and draws cape, gown, arms, hands,
 * legs and shoes only when both shoulders and both hips are present. It then advances the snow and
 * schedules the next frame 50 ms later, so drawing keeps repeating. Landmark positions are drawn
 * as given, so they must already be in this view's pixel coordinates, and each frame changes the
 * snowflake points and capePaint's color.
 */
package com.selvitro.dualcamera.ML;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.view.View;

import com.selvitro.dualcamera.CameraXActivity;
import com.google.mlkit.vision.pose.PoseLandmark;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ElsaAvatarView extends View {
    // --- Snowflake system ---
    public final ArrayList<PointF> snowflakes = new ArrayList<>();
    public final Random random = new Random();

    public final Paint dressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint skinPaint;
    public final Paint capePaint;
    /**
     * Null until setPose is called; while null, onDraw returns before drawing the figure or snow.
     */
    public List<PoseLandmark> poseLandmarks;
    public final Paint snowPaint;
    public final Paint shoePaint;

    public ElsaAvatarView(CameraXActivity context) {
        super(context);

        dressPaint.setColor(Color.rgb(173, 216, 230)); // icy blue
        // Initialize paints
        skinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        skinPaint.setColor(Color.rgb(255, 224, 189));
        // Stroke width and round cap shape the limb lines; the hand circles drawn with this paint
        // use its default fill style, so they come out as solid 20 px discs.
        skinPaint.setStrokeWidth(25f); // Thickness
        skinPaint.setStrokeCap(Paint.Cap.ROUND);

        capePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // onDraw overwrites this with an alpha-160 blue before every cape it draws.
        capePaint.setColor(Color.argb(80, 135, 206, 250)); // Faded Blue

        snowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        snowPaint.setColor(Color.argb(100, 255, 255, 255));

        shoePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shoePaint.setColor(Color.DKGRAY);

        // Initialize Snowflakes
        for (int i = 0; i < 40; i++) {
            // Seeded over a fixed 1080x1920 area regardless of the view's size; a flake is
            // respawned within the real width once it falls past the bottom.
            snowflakes.add(new PointF(random.nextInt(1080), random.nextInt(1920)));
        }
    }

    /**
     * Draws shoulder to elbow whenever the elbow exists, and elbow to wrist only when both exist;
     * with no elbow nothing is drawn even if the wrist is known. The first landmark is
     * dereferenced, so it must be non-null when the elbow is, which onDraw ensures by calling this
     * only after its shoulder and hip check.
     */
    public static void drawLimb(Canvas canvas, PoseLandmark shoulder, PoseLandmark elbow, PoseLandmark wrist, Paint paint) {
        if (elbow != null) {
            // Draw Upper Arm (Shoulder to Elbow)
            canvas.drawLine(shoulder.getPosition().x, shoulder.getPosition().y, elbow.getPosition().x, elbow.getPosition().y, paint);
        }
        if (elbow != null && wrist != null) {
            // Draw Forearm (Elbow to Wrist)
            canvas.drawLine(elbow.getPosition().x, elbow.getPosition().y, wrist.getPosition().x, wrist.getPosition().y, paint);
        }
    }

    // Helper to get landmark by type
    public final PoseLandmark get(int type) {
        // Linear scan returning the first landmark of that type, or null; poseLandmarks must be
        // non-null, which onDraw checks before any call.
        for (PoseLandmark lm : poseLandmarks) {
            if (lm.getLandmarkType() == type) return lm;
        }
        return null;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears to fully transparent so only this frame's drawing shows over whatever lies
        // beneath the view.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (poseLandmarks == null) return;

        // Fetch landmarks
        PoseLandmark lShoulder = get(PoseLandmark.LEFT_SHOULDER);
        PoseLandmark rShoulder = get(PoseLandmark.RIGHT_SHOULDER);
        PoseLandmark lElbow = get(PoseLandmark.LEFT_ELBOW);
        PoseLandmark rElbow = get(PoseLandmark.RIGHT_ELBOW);
        PoseLandmark lWrist = get(PoseLandmark.LEFT_WRIST);
        PoseLandmark rWrist = get(PoseLandmark.RIGHT_WRIST);

        PoseLandmark lHip = get(PoseLandmark.LEFT_HIP);
        PoseLandmark rHip = get(PoseLandmark.RIGHT_HIP);
        PoseLandmark lKnee = get(PoseLandmark.LEFT_KNEE);
        PoseLandmark rKnee = get(PoseLandmark.RIGHT_KNEE);
        PoseLandmark lAnkle = get(PoseLandmark.LEFT_ANKLE);
        PoseLandmark rAnkle = get(PoseLandmark.RIGHT_ANKLE);

        if (lShoulder != null && rShoulder != null && lHip != null && rHip != null) {
            // 1. Draw Cape
            Paint capePaint = this.capePaint;
            capePaint.setColor(Color.argb(160, 100, 149, 237));
            float shoulderY = lShoulder.getPosition().y;
            float shoulderX1 = lShoulder.getPosition().x;
            float shoulderX2 = rShoulder.getPosition().x;
            float shoulderY2 = rShoulder.getPosition().y;

            Path capePath = new Path();
            capePath.moveTo(shoulderX1, shoulderY);
            // Cape example: shoulders at (300,500) and (700,500) give a curve from (300,500)
            // bending through controls (220,700) and (780,700) to (700,500). The edges then run
            // down to (780,900) and (220,900) before the path closes.
            float control1X = shoulderX1 - 80;
            float drop = 200;
            float control2X = shoulderX2 + 80;
            float control2Y = shoulderY2 + drop;
            capePath.cubicTo(control1X, shoulderY + drop, control2X, control2Y, shoulderX2, shoulderY2);
            capePath.lineTo(control2X, shoulderY2 + drop + 200);
            capePath.lineTo(control1X, shoulderY + drop + 200);
            capePath.close();
            canvas.drawPath(capePath, capePaint);

            // 2. Draw The Body/Gown (Torso)
            Path dressPath = new Path();
            dressPath.moveTo(lShoulder.getPosition().x, lShoulder.getPosition().y);
            dressPath.lineTo(rShoulder.getPosition().x, rShoulder.getPosition().y);
            // The gown is a trapezoid from the shoulders to 300 px below each hip.
            dressPath.lineTo(rHip.getPosition().x, rHip.getPosition().y + 300);  // Wide ice dress
            dressPath.lineTo(lHip.getPosition().x, lHip.getPosition().y + 300);
            dressPath.close();
            canvas.drawPath(dressPath, dressPaint);

            // 4. Draw Limbs (Lines with Thickness)
            Paint armPaint = this.skinPaint;

            drawLimb(canvas, lShoulder, lElbow, lWrist, armPaint);
            drawLimb(canvas, rShoulder, rElbow, rWrist, armPaint);

            // Draw Hands
            if (lWrist != null){
                canvas.drawCircle(lWrist.getPosition().x, lWrist.getPosition().y, 20f, skinPaint);
            }
            if (rWrist != null){
                canvas.drawCircle(rWrist.getPosition().x, rWrist.getPosition().y, 20f, skinPaint);
            }

            drawLimb(canvas, lHip, lKnee, lAnkle, skinPaint);
            drawLimb(canvas, rHip, rKnee, rAnkle, skinPaint);

            // Draw Shoes
            Paint shoePaint = this.shoePaint;
            if (lAnkle != null){
                // Each shoe is a 30x30 oval hanging just below the ankle point.
                canvas.drawOval(lAnkle.getPosition().x - 15, lAnkle.getPosition().y, lAnkle.getPosition().x + 15, lAnkle.getPosition().y + 30, shoePaint);
            }

            if (rAnkle != null){
                canvas.drawOval(rAnkle.getPosition().x - 15, rAnkle.getPosition().y, rAnkle.getPosition().x + 15, rAnkle.getPosition().y + 30, shoePaint);
            }
        }

        // 5. Falling Snow Animation
        for (PointF p : snowflakes) {
            canvas.drawCircle(p.x, p.y, 4, snowPaint);
            // Each frame a flake falls between 2 and 3 px, since nextFloat is in [0,1). After
            // passing the view's height it restarts at the top at a random x inside the current
            // width.
            p.y += 2 + random.nextFloat();
            if (p.y > getHeight()) {
                p.y = 0;
                p.x = random.nextInt(getWidth());
            }
        }

        // Keep the animation loop running
        postInvalidateDelayed(50);
    }

    /**
     * Replaces the landmark list held for drawing; the list is kept by reference.
     */
    public void setPose(List<PoseLandmark> landmarks) {
        this.poseLandmarks = landmarks;
        invalidate(); // Triggers onDraw
    }
}
