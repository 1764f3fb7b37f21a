package com.selvitro.dualcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;

/**
 * The effect drawing shared by the two camera screens (CameraXActivity and TestCameraXFragment):
 * camera frames to bitmaps, shape masks and frames, the falling text, mask colours and particles.
 */
public final class EffectDrawing {
    public static final int TRANSPARENT_LEVEL = 30;
    public static final int TRANSPARENT_LEVEL_MATRIX = 70;
    public static final String GLYPHS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@$&%#";

    private EffectDrawing() {
    }

    /** A YUV_420_888 frame → NV21 → JPEG → bitmap, turned by rotation degrees. Closes the image. */
    public static Bitmap imageToBitmap(Image image, int rotation) {
        int width = image.getWidth(), height = image.getHeight();
        // NV21 holds the full Y plane and then interleaved V/U at quarter size each. For example,
        // 640x480 gives 307,200 + 153,600 = 460,800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            // Rows can be padded past width, so each row is read from its own stride offset rather
            // than in one bulk copy.
            yBuffer.position(row * yRowStride);
            yBuffer.get(nv21, row * width, width);
        }
        ByteBuffer uBuffer = planes[1].getBuffer(), vBuffer = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride(), uvPixelStride = planes[1].getPixelStride();
        int offset = width * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // The V plane is read with the U plane's strides, so both planes must share them.
                int i = row * uvRowStride + col * uvPixelStride;
                // NV21 stores V before U in each pair.
                nv21[offset++] = vBuffer.get(i);
                nv21[offset++] = uBuffer.get(i);
            }
        }
        // The pixels are already copied out here, so the image must not be used after this call.
        image.close();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, stream);
        byte[] bytes = stream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Opaque everywhere but the sub-shader's shape (4 square, 5 heart, 6 star, 7 oval, 8/11/15 the
     * framed rectangle, 9 a circle at a random place, others a centred circle); drawn with a
     * DST_OUT paint it keeps the frame inside the shape only.
     */
    public static Bitmap invertedMask(int w, int h, int sub, Random rand) {
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLACK);
        Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
        hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // r is 40% of the shorter side, so 1080x1920 gives r = 432.
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) * 0.4f;
        switch (sub) {
            case 4:
                canvas.drawRect(cx - r, cy - r, cx + r, cy + r, hole);
                break;
            case 5:
                canvas.drawPath(heartPath(cx, cy, r), hole);
                break;
            case 6:
                canvas.drawPath(starPath(cx, cy, r), hole);
                break;
            case 7:
                canvas.drawOval(cx - r, cy - r * 1.3f, cx + r, cy + r * 1.3f, hole);
                break;
            case 8:
            case 11:
            case 15:
                // Inset 20 px on the left, top and right and 50 px at the bottom.
                canvas.drawRect(20, 20, w - 20, h - 50, hole);
                break;
            case 9:
                float small = r / 2f;
                // The centre stays between small and w - small (or h - small), so the circle never
                // leaves the bitmap. It moves on every call.
                canvas.drawCircle(small + rand.nextFloat() * (w - 2 * small), small + rand.nextFloat() * (h - 2 * small), small, hole);
                break;
            default:
                canvas.drawCircle(cx, cy, r, hole);
        }
        return mask;
    }

    /**
     * The heart's tip is at cy + r and its middle dip at cy - r / 2, drawn as two mirrored cubic
     * curves.
     */
    public static Path heartPath(float cx, float cy, float r) {
        Path path = new Path();
        path.moveTo(cx, cy + r);
        path.cubicTo(cx - 2 * r, cy - r / 3f, cx - r / 2f, cy - 1.4f * r, cx, cy - r / 2f);
        path.cubicTo(cx + r / 2f, cy - 1.4f * r, cx + 2 * r, cy - r / 3f, cx, cy + r);
        path.close();
        return path;
    }

    /**
     * Ten points every 36°, starting straight up, alternating between r and 0.45 r.
     */
    public static Path starPath(float cx, float cy, float r) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    private static Paint stroke(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }

    /** A border of size pixels round the edge. */
    public static Bitmap framedBitmap(int w, int h, int size, int color) {
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A stroke is centred on the edge, so half falls outside the bitmap. Doubling the width
        // leaves size pixels visible.
        new Canvas(frame).drawRect(0, 0, w, h, stroke(color, size * 2f));
        return frame;
    }

    /** The outline of the star shape (sub-shader 6). */
    public static Bitmap starBitmap(int w, int h, int color, int size) {
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawPath(starPath(w / 2f, h / 2f, Math.min(w, h) * 0.4f), stroke(color, size));
        return frame;
    }

    /** The outline of the circle shape (sub-shader 0). */
    public static Bitmap circleBitmap(int w, int h, int size, int color) {
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawCircle(w / 2f, h / 2f, Math.min(w, h) * 0.4f, stroke(color, size));
        return frame;
    }

    /** One falling-text row counter a column of fontSize pixels, at random rows. */
    public static int[] initTextPositions(int h, int w, int fontSize, Random rand) {
        // One column per fontSize pixels, plus one for the partial column. For example, w = 1080
        // and fontSize = 40 give 28.
        int[] positions = new int[w / fontSize + 1];
        // nextInt needs a positive bound, which fails when h < fontSize without the max.
        for (int i = 0; i < positions.length; i++) positions[i] = rand.nextInt(Math.max(1, h / fontSize));
        return positions;
    }

    /** One random glyph a column; each column falls by speed rows and restarts at the top now and then once past height. */
    public static void drawTextRain(Canvas canvas, int[] positions, int height, int fontSize, int color, float speed, Random rand) {
        Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glyphPaint.setColor(color);
        glyphPaint.setTextSize(fontSize);
        for (int i = 0; i < positions.length; i++) {
            // A new glyph is picked every frame. positions are rows, and the y value is the text
            // baseline.
            canvas.drawText(String.valueOf(GLYPHS.charAt(rand.nextInt(GLYPHS.length()))), i * fontSize, positions[i] * fontSize, glyphPaint);
            // The 2.5% chance per frame staggers restarts, so columns past the bottom do not all
            // return together.
            if (positions[i] * fontSize > height && rand.nextFloat() > 0.975f) positions[i] = 0;
            // speed is truncated, so below 1 the columns never move.
            positions[i] += (int) speed;
        }
    }

    /**
     * A segmentation mask (one foreground confidence a pixel) as ARGB colours: background (below
     * 0.5) opaque, a ramp at the person's edge, the person faint; for karaoke (3) background and
     * person take the matrix level. Null when no more than 10,000 pixels are person (as in
     * CameraManagerSurface.buildMaskColors), so the caller keeps its previous colours.
     */
    public static int[] maskColors(ByteBuffer byteBuffer, int width, int height, int subShader) {
        int[] maskColors = new int[width * height];
        int personCount = 0;
        // The buffer must hold width * height floats, and the read starts from its beginning.
        byteBuffer.rewind();
        for (int i = 0; i < width * height; i++) {
            // value is 1 minus the foreground confidence.
            double value = 1.0f - byteBuffer.getFloat();
            if (value > 0.5) {
                maskColors[i] = subShader == 3 ? Color.argb(TRANSPARENT_LEVEL_MATRIX, 255, 0, 255) : Color.argb(255, 255, 255, 255);
            } else if (value > 0.2) {
                // Alpha runs from 0 at value 0.2 to about 55 at 0.5 (0.5 * 182.9 - 36.6 + 0.5 =
                // 55.35).
                maskColors[i] = Color.argb((int) (value * 182.9 - 36.6 + 0.5), 255, 0, 255);
            } else {
                // Only pixels below 0.2 count as person, not the edge ramp.
                personCount++;
                maskColors[i] = Color.argb(subShader == 3 ? TRANSPARENT_LEVEL_MATRIX : TRANSPARENT_LEVEL, 255, 0, 255);
            }
        }
        return personCount > 10000 ? maskColors : null;
    }

    /** A new round of 30 particles rising from the bottom edge, when the last round has burnt out. */
    public static boolean resetParticles(List<Particle> particles, int w, int h, Random rand) {
        // A non-empty list is left as it is. The result tells whether a new round began.
        if (!particles.isEmpty()) return false;
        for (int i = 0; i < 30; i++) {
            // x lies across the width and y on the bottom edge. The rest are a value in [-1, 1),
            // one in (-5, -2], one in [6, 12), a random fully saturated hue and one in [0, 10).
            particles.add(new Particle(rand.nextFloat() * w, h, rand.nextFloat() * 2 - 1, -2 - rand.nextFloat() * 3,
                    6 + rand.nextFloat() * 6, Color.HSVToColor(new float[]{rand.nextFloat() * 360, 1, 1}), rand.nextFloat() * 10));
        }
        return true;
    }

    public static void updateParticles(List<Particle> particles) {
        // Walking backwards keeps remove(i) from skipping the next particle.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);
            particle.update();
            if (particle.alpha <= 0) particles.remove(i);
        }
    }

    /** Draws the particles; with fewer than five left, the round's "GAME OVER" text. */
    public static void drawParticles(Canvas canvas, List<Particle> particles, int round, int textColor) {
        Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Particle particle : particles) particle.draw(canvas, particlePaint);
        // This also shows when the list is empty.
        if (particles.size() < 5) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(textColor);
            text.setTextSize(48f);
            canvas.drawText("GAME OVER " + round, 20f, canvas.getHeight() / 2f, text);
        }
    }
}
