package com.selvitro.dualcamera;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.dualcamera.CameraFilter.CameraFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers for the shader camera: starts MainActivity with CameraFilter.CameraFragment on a
 * device with a back and a front camera, taps filter rows, and runs the GL thread's frame here
 * (GLES is a shadow under Robolectric).
 */
public final class ShaderCameraTestHost {

    public static CameraFragment launch() {
        TestCameras.addBackAndFront();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_FRAGMENT, CameraFragment.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (CameraFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Lays the list out and taps the label of the row at the position. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 6000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** One frame of the render thread, then the camera threads' and main thread's work. */
    public static void drawFrame(CameraFragment fragment) {
        fragment.mVideoRenderer.onDrawFrame();
        idle(fragment);
    }

    public static void idle(CameraFragment fragment) {
        for (int i = 0; i < 3; i++) {
            idle(fragment.mVideoFragment == null || fragment.mVideoFragment.mBackgroundThread == null ? null
                    : fragment.mVideoFragment.mBackgroundThread.getLooper());
            idle(fragment.mVideoFragment == null || fragment.mVideoFragment.mBackgroundRearHandlerThread == null ? null
                    : fragment.mVideoFragment.mBackgroundRearHandlerThread.getLooper());
            idle(fragment.mBackgroundRearHandlerThread == null ? null : fragment.mBackgroundRearHandlerThread.getLooper());
            ShadowLooper.idleMainLooper();
        }
    }

    private static void idle(Looper looper) {
        if (looper != null) {
            Shadows.shadowOf(looper).idle();
        }
    }
}
