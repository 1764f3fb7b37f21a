package com.selvitro.dualcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

public class MainActivity extends AppCompatActivity {

    /** Round-trips the bitmap through PNG, which keeps its transparency; null when that fails. */
    public static Bitmap transparentBitmapToPng(Bitmap bitmap) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)) {
                return null;
            }
            return BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
