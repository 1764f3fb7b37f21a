// Stand-in for ML Kit's selfie segmentation artifact (com.google.mlkit:segmentation-selfie), which
// Maven Central does not serve, and whose model cannot be rebuilt here. The stand-in segmenter uses
// a plain rule instead of a model: a pixel's foreground confidence grows with its colour distance
// from the image border's mean colour (a uniform image has no foreground).
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmentation {
    /** Longest side of a raw-size mask. */
    private static final int RAW_SIZE = 256;
    /** Colour distance (largest channel difference) that counts as certain foreground. */
    private static final float FULL_DISTANCE = 64f;

    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return image -> {
            TaskCompletionSource<SegmentationMask> result = new TaskCompletionSource<>();
            try {
                result.setResult(segment(image, options.isRawSizeMaskEnabled()));
            } catch (RuntimeException e) {
                result.setException(e);
            }
            return result.getTask();
        };
    }

    private static SegmentationMask segment(InputImage image, boolean rawSize) {
        int w = image.getWidth(), h = image.getHeight();
        int[] px = pixels(image, w, h);
        // Mean colour of the border pixels: taken as the background.
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                    int c = px[y * w + x];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        // The mask is upright, as the image's rotation says; the raw size samples every step-th pixel.
        int rotation = image.getRotationDegrees();
        boolean swap = rotation == 90 || rotation == 270;
        int outW = swap ? h : w, outH = swap ? w : h;
        int step = rawSize ? (Math.max(outW, outH) + RAW_SIZE - 1) / RAW_SIZE : 1;
        int maskW = (outW + step - 1) / step, maskH = (outH + step - 1) / step;
        ByteBuffer buffer = ByteBuffer.allocateDirect(maskW * maskH * 4).order(ByteOrder.nativeOrder());
        for (int my = 0; my < maskH; my++) {
            for (int mx = 0; mx < maskW; mx++) {
                int ux = mx * step, uy = my * step;
                int sx = rotation == 90 ? uy : rotation == 180 ? w - 1 - ux : rotation == 270 ? w - 1 - uy : ux;
                int sy = rotation == 90 ? h - 1 - ux : rotation == 180 ? h - 1 - uy : rotation == 270 ? ux : uy;
                int c = px[sy * w + sx];
                int d = Math.max(Math.abs(((c >> 16) & 0xff) - br),
                        Math.max(Math.abs(((c >> 8) & 0xff) - bg), Math.abs((c & 0xff) - bb)));
                buffer.putFloat(Math.min(1f, d / FULL_DISTANCE));
            }
        }
        buffer.rewind();
        return new SegmentationMask(buffer, maskW, maskH);
    }

    /** ARGB pixels of a bitmap input; grey pixels from the luma plane of a YUV input. */
    private static int[] pixels(InputImage image, int w, int h) {
        int[] px = new int[w * h];
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            bitmap.getPixels(px, 0, w, 0, 0, w, h);
            return px;
        }
        Image media = image.getMediaImage();
        ByteBuffer luma = media != null ? media.getPlanes()[0].getBuffer() : image.getByteBuffer();
        int rowStride = media != null ? media.getPlanes()[0].getRowStride() : w;
        int pixelStride = media != null ? media.getPlanes()[0].getPixelStride() : 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                px[y * w + x] = 0xff000000 | (luma.get(y * rowStride + x * pixelStride) & 0xff) * 0x010101;
            }
        }
        return px;
    }
}
