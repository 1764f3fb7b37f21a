package com.selvitro.dualcamera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * The Jackson clip: the asset frames played as a loop, one frame every FRAME_MS milliseconds.
 */
public final class JacksonFrameSource {
    public static final long FRAME_MS = 50L;
    private final List<Bitmap> frames;

    public JacksonFrameSource(Context context) {
        frames = BitmapHelper.loadBitmapCollectionFromAssets(context);
    }

    /** The frame shown at ms into the loop; a copy, since callers draw on it. */
    public Bitmap getBitmapAtTime(long ms) {
        // With no asset frames loaded, there is nothing to show.
        if (frames.isEmpty()) return null;
        // The index is (ms / 50) mod count. With 20 frames, ms 1030 gives 20 % 20 = frame 0.
        Bitmap frame = frames.get((int) ((ms / FRAME_MS) % frames.size()));
        return frame.copy(Bitmap.Config.ARGB_8888, true);
    }
}
