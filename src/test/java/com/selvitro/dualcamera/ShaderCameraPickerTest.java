/*
 * Robolectric tests for the filter picker. They choose filters either by tapping list rows or by
 * calling the adapter's click listener directly with hand-made items. After each choice they check
 * the "selectedFilterType" value saved to preferences and parts of the renderer's fragment shader
 * source. A third test checks that the extended entries are added to and removed from the list.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvitro.dualcamera.CameraFilter.CameraFragment;
import com.selvitro.dualcamera.Editor.videoeditor_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;
import com.selvitro.videoeditor.filter.GlSepiaFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter picker saves the choice and rebuilds the preview's shaders. */
@RunWith(RobolectricTestRunner.class)
public class ShaderCameraPickerTest {

    @Test
    public void pickingAFilterSavesItAndRebuildsTheShader() {
        CameraFragment fragment = ShaderCameraTestHost.launch();
        ShaderCameraTestHost.drawFrame(fragment);
        assertTrue(fragment.mVideoFragment.mCameraIsOpen);

        // Sepia is row 2 and is saved as 2. The renderer is only flagged to change its shader. The
        // new source is recognised by a fragment of its sepia colour matrix.
        GlCameraTestHost.tapRow(fragment.recyclerView, 2); // Sepia
        assertEquals(2, fragment.mSharedPreferences.getInt("selectedFilterType", -1));
        assertTrue(fragment.mVideoRenderer.isChangeShaderRequested);
        assertTrue(fragment.mVideoRenderer.fragmentShaderCode.contains(".393, .769, .189"));
    }

    @Test
    public void grayHeatAndSepiaPickerEntriesChooseTheirShaders() {
        CameraFragment fragment = ShaderCameraTestHost.launch();
        // The listener is taken from the adapter so that items which are not rows in the list can
        // be passed to it directly.
        videoeditor_opengl_arrayadapter.OnClickListener picker = (videoeditor_opengl_arrayadapter.OnClickListener)
                ((videoeditor_arrayadapter) fragment.recyclerView.getAdapter()).onClickListener;

        // The saved value is not always the item's number. Heat 14 saves 14 and Gray 13 saves 13,
        // but Sepia 12 saves 3.
        picker.onItemClick(new videoeditor_opengl_item("Heat", 14), 0);
        assertEquals(14, fragment.mSharedPreferences.getInt("selectedFilterType", -1));
        // Heat still yields a GlSepiaFilter object, while its shader text differs from Sepia's.
        assertTrue(fragment.selectedfilter instanceof GlSepiaFilter);
        assertTrue(fragment.mVideoRenderer.fragmentShaderCode.contains("average <= 0.2"));

        picker.onItemClick(new videoeditor_opengl_item("Gray", 13), 0);
        assertEquals(13, fragment.mSharedPreferences.getInt("selectedFilterType", -1));
        assertTrue(fragment.mVideoRenderer.fragmentShaderCode.contains("vec3(0.5, 0.5, 0.5)"));

        picker.onItemClick(new videoeditor_opengl_item("Sepia", 12), 0);
        assertEquals(3, fragment.mSharedPreferences.getInt("selectedFilterType", -1));
        assertNotNull(fragment.selectedfilter);
    }

    @Test
    public void allowExtendedAddsTheDualFiltersAndDisableRemovesThem() {
        CameraFragment fragment = ShaderCameraTestHost.launch();
        // The base list has 12 entries. Allow Extended (row 11) brings it to 16, and the last of
        // those, row 15, is Disable Extended, which shrinks it back to 12.
        assertEquals(12, fragment.recyclerView.getAdapter().getItemCount());
        GlCameraTestHost.tapRow(fragment.recyclerView, 11); // Allow Extended
        assertTrue(fragment.mSharedPreferences.getBoolean("AllowExtended", false));
        assertEquals(16, fragment.recyclerView.getAdapter().getItemCount());
        GlCameraTestHost.tapRow(fragment.recyclerView, 15); // Disable Extended
        assertEquals(12, fragment.recyclerView.getAdapter().getItemCount());
        // The default here is true, so reading false proves that false was actually written.
        assertEquals(false, fragment.mSharedPreferences.getBoolean("AllowExtended", true));
    }
}
