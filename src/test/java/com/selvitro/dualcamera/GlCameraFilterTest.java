/*
 * Tests of the GL camera's filter list. A row tap stores the filter id as newShaderMode, and the
 * next drawFrame copies it into shaderMode and builds a new shader program. The row position can
 * differ from the filter id. Filters with a strength show a slider whose progress p sets the
 * renderer's offset to p/100 and is saved in preferences. Further tests check that the chosen
 * filter survives the surface being destroyed and created again, and that MainActivity finishes
 * when no fragment is named.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.surface.CameraFBORender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filter list of the GL camera picks the shader the camera pass draws with. */
@RunWith(RobolectricTestRunner.class)
public class GlCameraFilterTest {

    @Test
    public void filterRowChangesTheCameraShader() {
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        CameraFBORender renderer = fragment.cameraSurfaceView.fboRender;
        // Creating the surface by hand builds the first program, so its id can be compared after
        // the switch.
        renderer.onSurfaceCreated();
        int clearProgram = renderer.program;
        GlCameraTestHost.tapRow(fragment.recyclerView, 1); // Black & White
        assertEquals(1, renderer.newShaderMode);
        GlCameraTestHost.drawFrame(fragment);
        // The mode chosen by the tap only takes effect when a frame is drawn, and a different
        // program is linked for it.
        assertEquals(1, renderer.shaderMode);
        assertNotEquals(clearProgram, renderer.program);
        // Black & White has no strength, so the slider stays hidden.
        assertEquals(View.GONE, fragment.mSeekbar.getVisibility());
    }

    @Test
    public void rowsGiveTheirFilterIdAndStrengthFiltersShowTheSlider() {
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        CameraFBORender renderer = fragment.cameraSurfaceView.fboRender;
        // Rows and filter ids drift apart past this point: position 7 selects filter 8.
        GlCameraTestHost.tapRow(fragment.recyclerView, 7); // Edge: position 7, filter 8
        assertEquals(8, renderer.newShaderMode);
        assertEquals(View.GONE, fragment.mSeekbar.getVisibility());

        GlCameraTestHost.tapRow(fragment.recyclerView, 3); // HDR
        assertEquals(3, renderer.newShaderMode);
        assertEquals(View.VISIBLE, fragment.mSeekbar.getVisibility());
        // HDR shows the slider, starting at 35.
        assertEquals(35, fragment.mSeekbar.getProgress());
        fragment.mSeekbar.setProgress(80);
        assertEquals("80", fragment.txtseekGamma.getText().toString());
        // Progress 80 becomes an offset of 80/100 = 0.8, which is also stored under
        // opengl_progress.
        assertEquals(0.8f, renderer.offset, 1e-6);
        assertEquals(0.8f, PreferenceManager.getDefaultSharedPreferences(fragment.mContext).getFloat("opengl_progress", 0f), 1e-6);
    }

    @Test
    public void filtersStillApplyAfterTheSurfaceGoesAndComesBack() {
        TestCameraOpenGLFragment fragment = GlCameraTestHost.launch();
        CameraFBORender renderer = fragment.cameraSurfaceView.fboRender;
        GlCameraTestHost.tapRow(fragment.recyclerView, 4); // Dual
        // Destroying the surface keeps the renderer but stops the second camera's thread that Dual
        // had started.
        fragment.cameraSurfaceView.surfaceDestroyed(fragment.cameraSurfaceView.getHolder());
        assertSame(renderer, fragment.cameraSurfaceView.fboRender);
        assertNull(fragment.cameraSurfaceView.cameraManager.mBackgroundRearHandlerThread);
        // The camera's session is configured again once the surface is back.
        fragment.cameraSurfaceView.onSurfaceCreatedListener.onSurfaceCreatedListener();
        // The Dual mode is still set, and the second camera's thread runs again.
        assertEquals(4, renderer.newShaderMode);
        assertNotNull(fragment.cameraSurfaceView.cameraManager.mBackgroundRearHandlerThread);
        // Filter taps keep working on the recreated surface.
        GlCameraTestHost.tapRow(fragment.recyclerView, 2); // Poster
        assertEquals(2, renderer.newShaderMode);
    }

    @Test
    public void hostWithoutAFragmentNameFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // An intent for MainActivity without a fragment name makes it finish during setup.
        assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
    }
}
