/*
 * Tests of the GL camera's Dual and Gloom rows (4 and 6), where a second camera's frames are drawn
 * over the filtered preview. Picking either row fills a second list with shapes, and a tap there
 * selects the sub-shader. Frames of the other camera are fed in directly with
 * SetBitmapOnCameraFBO. The renderer picks them up on the next drawFrame into its overlay square,
 * whose gloom flag tells the two modes apart.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.surface.CameraFBORender;
import com.selvitro.dualcamera.surface.CameraManagerSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dual and gloom show the other camera over the filtered preview. */
@RunWith(RobolectricTestRunner.class)
public class GlCameraDualTest {

    @Test
    public void dualStartsTheOtherCameraAndDrawsItsFrameInTheChosenShape() {
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        CameraFBORender renderer = fragment.cameraSurfaceView.fboRender;
        CameraManagerSurface manager = fragment.cameraSurfaceView.cameraManager;
        // The Dual row's position and filter id are both 4.
        GlCameraTestHost.tapRow(fragment.recyclerView, 4); // Dual
        assertEquals(4, renderer.newShaderMode);
        // The main preview uses camera 0, so the second camera is 1.
        assertEquals(1, manager.camRearFilter); // the front camera, opposite to the preview's
        assertNotNull(manager.mImageReaderYUV);
        // The second camera's YUV reader is 1920 pixels wide.
        assertEquals(1920, manager.mImageReaderYUV.getWidth());
        assertEquals(View.VISIBLE, fragment.recyclerView2.getVisibility());
        // Dual offers eight shapes for the overlay.
        assertEquals(8, fragment.recyclerView2.getAdapter().getItemCount());

        GlCameraTestHost.tapRow(fragment.recyclerView2, 1); // Circle
        assertEquals(1, manager.subShader);
        // The chosen shape index goes to the renderer's sub-shader and is saved under
        // SubShaderPosition.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(fragment.mContext).getInt("SubShaderPosition", -1));

        // A frame of the other camera, once shaped, reaches the screen pass's overlay square.
        renderer.SetBitmapOnCameraFBO(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), manager.subShader);
        GlCameraTestHost.drawFrame(fragment);
        assertNotNull(renderer.cameraRender.bitmap);
        assertNotNull(renderer.cameraRender.square);
        // A Dual square is not the full-screen gloom square.
        assertFalse(renderer.cameraRender.square.isGloom);

        // Gloom right after Dual gets its own full-screen square
        GlCameraTestHost.tapRow(fragment.recyclerView, 6); // Gloom
        // Gloom offers a single shape, so Default at index 0 is the only choice.
        GlCameraTestHost.tapRow(fragment.recyclerView2, 0); // Default
        renderer.SetBitmapOnCameraFBO(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 0);
        GlCameraTestHost.drawFrame(fragment);
        assertTrue(renderer.cameraRender.square.isGloom);
    }

    @Test
    public void gloomRunsTheOtherCameraFullScreenAndLeavingItStopsIt() {
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        CameraFBORender renderer = fragment.cameraSurfaceView.fboRender;
        CameraManagerSurface manager = fragment.cameraSurfaceView.cameraManager;
        GlCameraTestHost.tapRow(fragment.recyclerView, 6); // Gloom
        // Gloom starts the second camera's background thread right away.
        assertNotNull(manager.mBackgroundRearHandlerThread);
        assertEquals(1, fragment.recyclerView2.getAdapter().getItemCount());
        GlCameraTestHost.tapRow(fragment.recyclerView2, 0); // Default
        // The filter mode is still 6 after the shape tap.
        assertEquals(6, renderer.newShaderMode);

        renderer.SetBitmapOnCameraFBO(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), 0);
        GlCameraTestHost.drawFrame(fragment);
        assertTrue(renderer.cameraRender.square.isGloom);

        GlCameraTestHost.tapRow(fragment.recyclerView, 0); // Clear
        // The Clear row stops the second camera's thread and hides the shape list.
        assertNull(manager.mBackgroundRearHandlerThread);
        assertEquals(View.GONE, fragment.recyclerView2.getVisibility());
    }
}
