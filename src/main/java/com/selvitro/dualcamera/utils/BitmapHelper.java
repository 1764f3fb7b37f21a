/*
 * Decodes each file in the jackson asset folder into a bitmap list, sorted by file name so the
 * frame order is stable from run to run; the list may be empty.
 */
package com.selvitro.dualcamera.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Loads the Jackson-mode frames that ship in assets/jackson, in file-name order. */
public final class BitmapHelper {
    public static final String JACKSON_FOLDER = "jackson";

    private BitmapHelper() {
    }

    public static List<Bitmap> loadBitmapCollectionFromAssets(Context context) {
        List<Bitmap> frames = new ArrayList<>();
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(JACKSON_FOLDER);
            if (names == null) return frames;
            // Sorting compares strings, so "frame10" comes before "frame2" unless the names are
            // zero-padded.
            Arrays.sort(names);
            for (String name : names) {
                try (InputStream in = assets.open(JACKSON_FOLDER + "/" + name)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Files that do not decode are skipped, so a list index can differ from the
                    // file's position in the folder.
                    if (bitmap != null) frames.add(bitmap);
                }
            }
        } catch (IOException e) {
            // A failure to list or open any file ends the loop, and the frames decoded before it
            // are still returned.
            Log.e("SelfieRemoteTAG", "loadBitmapCollectionFromAssets:" + e);
        }
        return frames;
    }
}
