package com.selvitro.dualcamera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Host of the camera modes and the photo and video grids: shows the fragment whose class name the
 * intent gives in EXTRA_FRAGMENT, full screen; for a camera mode it asks for the camera and
 * microphone. Without a fragment it finishes.
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final int REQUEST_PERMISSIONS = 9222;
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // Without an extra there is nothing to show.
        if (name == null) {
            finish();
            return;
        }
        // After a recreate the FragmentManager restores the fragment itself, so instantiating
        // again would stack a second one.
        if (savedInstanceState == null) {
            try {
                // name must be a Fragment class with a public no-argument constructor; otherwise a
                // RuntimeException is caught below.
                Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
                // commitNow makes the fragment findable by findFragmentById just below.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            } catch (RuntimeException e) {
                Log.e("dualcameraTAG", "MainActivity:" + e);
                finish();
                return;
            }
        }
        // The grids ask for their own storage permission, and only one request can be open at a time.
        if (savedInstanceState != null
                || getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EasyPermissions.PermissionCallbacks) {
            return;
        }
        // All permissions are asked together as soon as one is missing.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
                break;
            }
        }
    }

    /** The camera opens when the preview surface is made, so a fresh grant shows the mode again. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the camera, is checked, so the screen is recreated even if the
        // microphone is refused.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // After recreate savedInstanceState is set, so no request is made again.
            recreate();
        }
    }

    /** Round-trips the bitmap through PNG, which keeps its transparency; null when that fails. */
    public static Bitmap transparentBitmapToPng(Bitmap bitmap) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)) {
                return null;
            }
            // A new bitmap is returned; the input is left as it is.
            return BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
