/*
 * Draws green falling-character rain across the whole view and, when a pose is set, a black-suited
 * figure with a round head and dark eyepieces over the landmarks. A Handler tick redraws every 50
 * ms and re-posts itself. It starts in the constructor, is restarted on attach and removed on
 * detach, so the rain animates only while attached. setPose swaps the landmark list and asks for
 * an immediate redraw. One shared Paint draws every shape, so each section sets its own color
 * first.
 */
package com.selvitro.dualcamera.ML;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import com.google.mlkit.vision.pose.PoseLandmark;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class NeoAvatarView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    /**
     * Row counter for each column; the drawn y is the count times 30 px.
     */
    public final float[] drops = new float[40];
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view.
     */
    public final Handler handler = new Handler();
    public List<PoseLandmark> landmarks;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, 50);
        }
    };

    public NeoAvatarView(Context context) {
        super(context);
        Arrays.fill(drops, 0f);
        // The rain ticks every 50 ms: redraw, then schedule the next tick.
        handler.postDelayed(tick, 50);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a single pending tick, since the constructor has already
        // posted one.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public void setPose(List<PoseLandmark> landmarks) {
        this.landmarks = landmarks;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        int width = getWidth();
        int height = getHeight();
        int columns = 40;
        // Forty equal columns, e.g. a 1080 px wide view gives 27 px per column.
        float colWidth = (float) width / columns;

        // --- 1. Neo Matrix Rain ---
        paint.setTextSize(28f);
        paint.setTypeface(Typeface.MONOSPACE);

        for (int i = 0; i < columns; i++) {
            float y = drops[i] * 30f;
            // 33 + nextInt(93) yields codes 33 to 125, the printable ASCII characters from '!' to
            // '}'.
            char c = (char)(33 + random.nextInt(93)); // Random ASCII
            paint.setColor(Color.rgb(0, 255, 70)); // Neo Green
            canvas.drawText(String.valueOf(c), i * colWidth, y, paint);

            // Reset drop with slight randomness
            if (y > height && random.nextFloat() > 0.975) {
                drops[i] = 0;
            }
            // Incremented after the reset, so a restarted drop is next drawn at y = 30.
            drops[i]++;
        }

        if (landmarks == null) return;

        // --- 2. Get Key Coordinates ---
        PoseLandmark nose = get(PoseLandmark.NOSE);
        PoseLandmark lShoulder = get(PoseLandmark.LEFT_SHOULDER);
        PoseLandmark rShoulder = get(PoseLandmark.RIGHT_SHOULDER);
        PoseLandmark lHip = get(PoseLandmark.LEFT_HIP);
        PoseLandmark rHip = get(PoseLandmark.RIGHT_HIP);

        // All five anchors are needed for the head and torso; without any one of them only the
        // rain is drawn.
        if (nose == null || lShoulder == null || rShoulder == null || lHip == null || rHip == null) return;

        // --- 3. Draw "Face" (Circular Helmet with Neo Eyepieces) ---
        float headX = nose.getPosition().x;
        float headY = nose.getPosition().y - 60; // Offset above nose
        // Head radius is half the shoulder span, e.g. shoulders at x 400 and 680 give 140 px,
        // while the eyepieces keep fixed 25x20 px sizes.
        float headRad = Math.abs(lShoulder.getPosition().x - rShoulder.getPosition().x) / 2f; // Scale by shoulder width

        // Head background
        paint.setColor(Color.rgb(240, 230, 210));
        canvas.drawCircle(headX, headY, headRad, paint);

        // Neo Eyepieces
        paint.setColor(Color.BLACK);
        // Left Eye
        canvas.drawRect(headX - 30, headY - 10, headX - 5, headY + 10, paint);
        // Right Eye
        canvas.drawRect(headX + 5, headY - 10, headX + 30, headY + 10, paint);
        // Connecting Bridge
        canvas.drawLine(headX - 30, headY, headX + 30, headY, paint);

        // --- 4. Draw Body (Black Suit) ---
        paint.setColor(Color.BLACK);
        Path body = new Path();
        body.moveTo(lShoulder.getPosition().x, lShoulder.getPosition().y);
        body.lineTo(rShoulder.getPosition().x, rShoulder.getPosition().y);
        // The torso reaches 60 px below each hip.
        body.lineTo(rHip.getPosition().x, rHip.getPosition().y + 60);
        body.lineTo(lHip.getPosition().x, lHip.getPosition().y + 60);
        body.close();
        canvas.drawPath(body, paint);

        // --- 5. Draw Arms & Legs ---
        drawLimb(canvas, PoseLandmark.LEFT_SHOULDER, PoseLandmark.LEFT_ELBOW, PoseLandmark.LEFT_WRIST, Color.BLACK, 18f);
        drawLimb(canvas, PoseLandmark.RIGHT_SHOULDER, PoseLandmark.RIGHT_ELBOW, PoseLandmark.RIGHT_WRIST, Color.BLACK, 18f);
        drawLimb(canvas, PoseLandmark.LEFT_HIP, PoseLandmark.LEFT_KNEE, PoseLandmark.LEFT_ANKLE, Color.DKGRAY, 20f);
        drawLimb(canvas, PoseLandmark.RIGHT_HIP, PoseLandmark.RIGHT_KNEE, PoseLandmark.RIGHT_ANKLE, Color.DKGRAY, 20f);
    }

    /**
     * Draws both segments only when all three landmarks exist. The stroke width and cap stay set
     * on the shared paint afterwards.
     */
    public final void drawLimb(Canvas canvas, int start, int mid, int end, int color, float width) {
        PoseLandmark s = get(start), m = get(mid), e = get(end);
        if (s != null && m != null && e != null) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(s.getPosition().x, s.getPosition().y, m.getPosition().x, m.getPosition().y, paint);
            canvas.drawLine(m.getPosition().x, m.getPosition().y, e.getPosition().x, e.getPosition().y, paint);
        }
    }

    /**
     * Null-safe lookup returning the first landmark of the given type, or null.
     */
    public final PoseLandmark get(int type) {
        if (landmarks == null) return null;
        for (PoseLandmark p : landmarks) if (p.getLandmarkType() == type) return p;
        return null;
    }
}
