/*
 * A View that paints a caped costume over a body pose. setPose() and setFaceBitmap() store the
 * latest landmark list and face image and request a redraw. onDraw() clears the canvas, finds
 * landmarks by type, and builds the cape, torso, chest emblem, belt and limbs from their
 * positions, then puts the face image above the nose. Drawing order sets the layering: cape first
 * so the torso covers its top, limbs over the torso, face last.
 */
package com.selvitro.dualcamera.ML;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.google.mlkit.vision.pose.PoseLandmark;

import java.util.List;

public final class SupermanAvatarView extends View {
    public final Paint suitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint capePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bootPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint beltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint symbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint musclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled through setPose; get() casts it to List<PoseLandmark>, so every element must be a
     * PoseLandmark.
     */
    public List poseLandmarks;
    public Bitmap faceBitmap;

    public SupermanAvatarView(Context context) {
        super(context);

        // 1. Uniform Navy Blue Suit
        suitPaint.setColor(Color.rgb(0, 51, 153));
        suitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        suitPaint.setStrokeWidth(2);

        // 2. Red Accents
        capePaint.setColor(Color.RED);
        bootPaint.setColor(Color.RED);

        // 3. Yellow Accents
        beltPaint.setColor(Color.YELLOW);
        symbolPaint.setColor(Color.YELLOW);
        symbolPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        symbolPaint.setStrokeWidth(4);
        symbolPaint.setTextSize(48f);
        symbolPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        // Use a dark navy for the muscle definition lines
        musclePaint.setColor(Color.rgb(0, 25, 80));
        musclePaint.setStyle(Paint.Style.STROKE);
        musclePaint.setStrokeWidth(12);
    }

    /**
     * Draws a limb between two landmarks as two quadratic curves bowing to opposite sides of the
     * straight line, which together form a lens. Each control point is the segment midpoint moved
     * by the unit normal (dy/len, -dx/len) times bulge. Example: start (0,0), end (0,100), bulge
     * 40 gives dx=0, dy=100, len=100, so the control points are (40,50) and (-40,50). If either
     * landmark is missing, nothing is drawn.
     */
    public void drawMuscularLimb(Canvas canvas, int startT, int endT, Paint paint, float bulge) {
        PoseLandmark start = get(startT), end = get(endT);
        if (start == null || end == null) return;

        float dx = end.getPosition().x - start.getPosition().x;
        float dy = end.getPosition().y - start.getPosition().y;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        Path p = new Path();
        p.moveTo(start.getPosition().x, start.getPosition().y);

        float cx1 = start.getPosition().x + dx / 2f + (dy / len) * bulge;
        float cy1 = start.getPosition().y + dy / 2f - (dx / len) * bulge;

        p.quadTo(cx1, cy1, end.getPosition().x, end.getPosition().y);
        Path p2 = new Path();
        p2.moveTo(start.getPosition().x, start.getPosition().y);
        float cx2 = start.getPosition().x + dx / 2f - (dy / len) * bulge;
        float cy2 = start.getPosition().y + dy / 2f + (dx / len) * bulge;

        p2.quadTo(cx2, cy2, end.getPosition().x, end.getPosition().y);
        // Each open curve is filled with the given paint, which fills the area between the curve
        // and its chord, and is then traced with the dark 12 px musclePaint outline.
        canvas.drawPath(p, paint);
        canvas.drawPath(p2, paint);
        canvas.drawPath(p, musclePaint);
        canvas.drawPath(p2, musclePaint);
    }

    /**
     * Linear search that returns the first landmark of the given type, or null. poseLandmarks must
     * be non-null here, and onDraw checks this before any lookup.
     */
    public PoseLandmark get(int t) {
        for (PoseLandmark lm : (List<PoseLandmark>) poseLandmarks)
            if (lm.getLandmarkType() == t) return lm;
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // CLEAR mode wipes the previous frame to fully transparent pixels, so only the current
        // pose is shown.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (poseLandmarks == null) return;

        PoseLandmark nose = get(PoseLandmark.NOSE);
        PoseLandmark ls = get(PoseLandmark.LEFT_SHOULDER);
        PoseLandmark rs = get(PoseLandmark.RIGHT_SHOULDER);
        PoseLandmark lh = get(PoseLandmark.LEFT_HIP);
        PoseLandmark rh = get(PoseLandmark.RIGHT_HIP);

        // These five landmarks anchor the cape, torso, emblem and belt. The limbs check their own
        // landmarks inside drawMuscularLimb.
        if (nose == null || ls == null || rs == null || lh == null || rh == null) return;

        // The face image is centred 60 px above the nose.
        float headX = nose.getPosition().x, headY = nose.getPosition().y - 60;

        // The cape runs from the shoulders to points 80 px left of the left shoulder and 80 px
        // right of the right shoulder, both 300 px lower.
        Path cape = new Path();
        cape.moveTo(ls.getPosition().x, ls.getPosition().y);
        cape.lineTo(ls.getPosition().x - 80, ls.getPosition().y + 300);
        cape.lineTo(rs.getPosition().x + 80, rs.getPosition().y + 300);
        cape.lineTo(rs.getPosition().x, rs.getPosition().y);
        cape.close();
        canvas.drawPath(cape, capePaint);

        // --- Suit Body (Uniform) ---
        Path body = new Path();
        body.moveTo(ls.getPosition().x, ls.getPosition().y);
        body.lineTo(rs.getPosition().x, rs.getPosition().y);
        body.lineTo(rh.getPosition().x, rh.getPosition().y);
        body.lineTo(lh.getPosition().x, lh.getPosition().y);
        body.close();

        canvas.drawPath(body, suitPaint);
        // The emblem centre is the shoulder midpoint, 30 px lower. Example: shoulders at (100,200)
        // and (300,200) give (200,230), so the diamond vertices are (200,170), (150,230),
        // (200,290) and (250,230).
        float midX = (ls.getPosition().x + rs.getPosition().x) / 2f;
        float midY = (ls.getPosition().y + rs.getPosition().y) / 2f + 30;
        Path symbol = new Path();
        symbol.moveTo(midX, midY - 60);
        symbol.lineTo(midX - 50, midY);
        symbol.lineTo(midX, midY + 60);
        symbol.lineTo(midX + 50, midY);
        symbol.close();
        canvas.drawPath(symbol, beltPaint);
        // This overrides the constructor's yellow colour and 48 size on every frame, so the S is
        // red at size 90, with its baseline 30 px below the emblem centre.
        symbolPaint.setColor(Color.RED);
        symbolPaint.setTextSize(90f);
        canvas.drawText("S", midX - 30, midY + 30, symbolPaint);
        // The belt is a 20 px tall band spanning from the left hip to the right hip.
        canvas.drawRect(lh.getPosition().x, lh.getPosition().y - 10, rh.getPosition().x, rh.getPosition().y + 10, beltPaint);
        // Bulge widths: upper arms 40, forearms 30, thighs 45, shins 35. The shins use the red
        // boot paint.
        drawMuscularLimb(canvas, PoseLandmark.LEFT_SHOULDER, PoseLandmark.LEFT_ELBOW, suitPaint, 40f);
        drawMuscularLimb(canvas, PoseLandmark.LEFT_ELBOW, PoseLandmark.LEFT_WRIST, suitPaint, 30f);
        drawMuscularLimb(canvas, PoseLandmark.RIGHT_SHOULDER, PoseLandmark.RIGHT_ELBOW, suitPaint, 40f);
        drawMuscularLimb(canvas, PoseLandmark.RIGHT_ELBOW, PoseLandmark.RIGHT_WRIST, suitPaint, 30f);
        drawMuscularLimb(canvas, PoseLandmark.LEFT_HIP, PoseLandmark.LEFT_KNEE, suitPaint, 45f);
        drawMuscularLimb(canvas, PoseLandmark.LEFT_KNEE, PoseLandmark.LEFT_ANKLE, bootPaint, 35f);
        drawMuscularLimb(canvas, PoseLandmark.RIGHT_HIP, PoseLandmark.RIGHT_KNEE, suitPaint, 45f);
        drawMuscularLimb(canvas, PoseLandmark.RIGHT_KNEE, PoseLandmark.RIGHT_ANKLE, bootPaint, 35f);
        // The face is stretched into a 240 px square centred at (headX, headY), whatever its
        // aspect ratio, and is drawn last so it sits on top.
        if (faceBitmap != null) {
            Rect src = new Rect(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());
            float fSize = 240f;
            RectF dst = new RectF(headX - fSize / 2, headY - fSize / 2, headX + fSize / 2, headY + fSize / 2);
            canvas.drawBitmap(faceBitmap, src, dst, null);
        }
    }

    /**
     * invalidate() schedules onDraw, and like other View calls it must run on the UI thread.
     */
    public void setFaceBitmap(Bitmap b) {
        this.faceBitmap = b;
        invalidate();
    }

    public void setPose(List<PoseLandmark> p) {
        this.poseLandmarks = p;
        invalidate();
    }
}
