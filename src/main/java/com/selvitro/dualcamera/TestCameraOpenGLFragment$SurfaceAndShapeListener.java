/*
 * Listens to the camera surface view and to the dual filter's shape list for the fragment. When
 * the GL surface is created, it hands the fragment's graphic overlay to the camera manager and
 * applies the selected filter again to the new renderer. A tap in the shape list stores the tapped
 * position as "SubShaderPosition" and applies filter 4 with it. Each non-null bitmap from the
 * surface view is mirrored and turned. It is then written as a JPEG into Pictures/DualK through
 * MediaStore, and a toast shows its file name.
 */
package com.selvitro.dualcamera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;
import com.selvitro.dualcamera.surface.CameraSurfaceView;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TestCameraOpenGLFragment$SurfaceAndShapeListener implements videoeditor_opengl_arrayadapter.OnClickListener, CameraSurfaceView.OnSurfaceCreatedListener {
    public final TestCameraOpenGLFragment target;

    public TestCameraOpenGLFragment$SurfaceAndShapeListener(TestCameraOpenGLFragment than) {
        this.target = than;

    }

    @Override
    public void onSurfaceCreatedListener() {
        target.cameraSurfaceView.cameraManager.mGraphicOverlay = target.mGraphicOverlay;
        // mSelectedFilterType is the stored or last picked filter, applied here with sub-shader 0.
        target.SetShaderAndVertexCameraSurface(target.mSelectedFilterType, 0);

    }

    @Override
    public void onItemClick(videoeditor_opengl_item item, int position) {
        try {
            target.mSharedPreferences.edit().putInt("SubShaderPosition", position).commit();
            // 4 is the dual filter, and the tapped position becomes its sub-shader.
            target.SetShaderAndVertexCameraSurface(4, position);
        } catch (Exception e) {
            Log.e("CameraFragment", e.toString());
        }
    }

    @Override
    public void onBitmapListener(Bitmap bitmap) {
        if (bitmap != null) {
            Matrix m = new Matrix();

            // postScale then postRotate applies them in that order: a horizontal mirror first,
            // then a 90 degree turn.
            m.postScale(-1, 1f);
            m.postRotate(90);

            // The transformed copy replaces the local reference; the bitmap passed in is not
            // modified.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + "DualK";

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", java.util.Locale.US);
            // The names carry milliseconds, so two snapshots taken in the same second get
            // different names.
            String shortImageFileName =  sdf.format(new Date())+".jpg";

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, shortImageFileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
            } else {
                // Before API 29 the collection takes a file path instead of a relative one.
                File folder = new File(Environment.getExternalStorageDirectory(), relativeLocation);
                folder.mkdirs();
                contentValues.put(MediaStore.MediaColumns.DATA, new File(folder, shortImageFileName).getAbsolutePath());
            }

            ContentResolver resolver = target.mContext.getContentResolver();
            try {
                // A failure of the insert itself is dropped by the outer catch without a log;
                // failures while opening or writing the stream are logged by the inner one.
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), contentValues);

                try {
                    OutputStream outputStream = resolver.openOutputStream(uri);

                    // The already turned bitmap is rotated another 90 degrees and saved at JPEG
                    // quality 97. In total the file is the frame mirrored and turned 180 degrees.
                    TestCameraOpenGLFragment.RotateBitmap(bitmap, 90).compress(Bitmap.CompressFormat.JPEG, 97, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // Posted to the main thread because this callback arrives on the GL thread.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(target.mContext, shortImageFileName, Toast.LENGTH_SHORT).show());
                } catch (Exception exinner) {
                    Log.e("CameraFragment", exinner.toString());
                }

            } catch (Exception e) {
            }
        }

    }


}
