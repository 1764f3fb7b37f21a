/*
 * Checks the drawing rules in EffectDrawing on hand-built input, with no activity or camera.
 * Confidence buffers are direct ByteBuffers of floats, one per mask pixel, and go to maskColors
 * with a width, a height and an effect number. invertedMask gets a size, a shape index and a
 * seeded Random, and the alpha of its pixels is sampled inside and outside each shape. Native
 * graphics mode gives the returned bitmaps real pixels.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.Random;

/** The rules the effects rest on: mask colours and the inverted shape masks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraXEffectRulesTest {

    static ByteBuffer confidences(float... values) {
        // Four bytes per float, written in order from the start: three confidences make a 12-byte
        // buffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length * 4);
        for (float v : values) buffer.putFloat(v);
        return buffer;
    }

    /** A mask of 120x100 pixels: the given confidences first, the person (1) after them. */
    static ByteBuffer closeUp(float... first) {
        // 120 x 100 is 12000 pixels, all person (1) unless a leading value replaces them; more
        // than 12000 leading values would make arraycopy throw.
        float[] values = new float[120 * 100];
        java.util.Arrays.fill(values, 1f);
        System.arraycopy(first, 0, values, 0, first.length);
        return confidences(values);
    }

    @Test
    public void maskColoursCutTheBackgroundAndKeepThePerson() {
        // Effect 2 on pixels with confidences 0, 0, 0.6 and then 1: pixel 0 is pure background and
        // pixel 3 keeps the filled person value.
        int[] colors = EffectDrawing.maskColors(closeUp(0f, 0f, 0.6f), 120, 100, 2);
        assertEquals(Color.argb(255, 255, 255, 255), colors[0]);
        assertEquals(Color.argb(EffectDrawing.TRANSPARENT_LEVEL, 255, 0, 255), colors[3]);
        // the edge band ramps: background-ness 0.4 gives alpha 37
        assertEquals(37, Color.alpha(colors[2]));
        // Effect 3 is expected to give the background pixel and the person pixel the same alpha,
        // TRANSPARENT_LEVEL_MATRIX.
        int[] karaoke = EffectDrawing.maskColors(closeUp(0f), 120, 100, 3);
        assertEquals(EffectDrawing.TRANSPARENT_LEVEL_MATRIX, Color.alpha(karaoke[0]));
        assertEquals(EffectDrawing.TRANSPARENT_LEVEL_MATRIX, Color.alpha(karaoke[3]));
    }

    @Test
    public void aCloseUpKeepsItsMaskAndTenThousandPersonPixelsAreNotEnough() {
        // the person fills 91% of the frame
        assertNotNull(EffectDrawing.maskColors(closeUp(new float[1080]), 120, 100, 2));
        // 200 x 100 is 20000 pixels, so filling the first 10000 with 1 makes exactly half the
        // frame person, and that mask is expected to be refused with null.
        float[] person = new float[200 * 100];
        java.util.Arrays.fill(person, 0, 10000, 1f);
        assertNull(EffectDrawing.maskColors(confidences(person), 200, 100, 2));
    }

    @Test
    public void invertedMasksOpenOnlyTheirShape() {
        // Seed 1 makes each run draw the same shapes.
        Bitmap circle = EffectDrawing.invertedMask(100, 100, 0, new Random(1));
        assertEquals(0, Color.alpha(circle.getPixel(50, 50)));
        assertEquals(255, Color.alpha(circle.getPixel(2, 2)));
        Bitmap frame = EffectDrawing.invertedMask(100, 100, 8, new Random(1));
        assertEquals(0, Color.alpha(frame.getPixel(25, 25)));
        assertEquals(255, Color.alpha(frame.getPixel(50, 95)));
        Bitmap star = EffectDrawing.invertedMask(100, 100, 6, new Random(1));
        assertEquals(255, Color.alpha(star.getPixel(15, 15)));
    }
}
