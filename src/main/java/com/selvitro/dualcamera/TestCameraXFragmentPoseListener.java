/*
 * Serves two callbacks for the shared fragment. One is a task failure listener that clears the
 * frame-processing flag. The other is a filter list click handler that saves the chosen filter and
 * starts or stops the rear camera when needed.
 */
package com.selvitro.dualcamera;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;
import com.google.android.gms.tasks.OnFailureListener;

public final class TestCameraXFragmentPoseListener implements OnFailureListener, videoeditor_opengl_arrayadapter.OnClickListener {
    private final TestCameraXFragment fragment;

    public TestCameraXFragmentPoseListener(TestCameraXFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        TestCameraXFragment.AppendLogError("Task:Pose:addOnFailureListener");
        // mProcessing is cleared on failure too, so a failed task does not leave it set.
        fragment.mProcessing.set(false);
    }

    @Override
    public void onItemClick(videoeditor_opengl_item current, int position) {
        try {
            fragment.selectedFilterType = current.mFilter;

            if (fragment.recyclerView2 != null) {
                fragment.recyclerView2.setVisibility(View.GONE);
                fragment.recyclerView2.setAlpha(fragment.recycleTransText);
            }

            fragment.setTransparentSecond();

            // commit writes synchronously, so the choice is stored before the camera restarts
            // below.
            fragment.mSharedPreferences.edit().putInt("selectedFilterCameraX", fragment.selectedFilterType).commit();
            int mPosition = fragment.selectedFilterType;
            // Choosing a main filter always resets the sub-shader to 0.
            fragment.subShader = 0;
            // The rear camera starts only when entering filter 1 and stops only when leaving it.
            // For example, with shaderCameraX at 1, tapping filter 4 stops the rear camera, stores
            // 4 and restarts. Tapping the current filter skips all of this.
            if (fragment.shaderCameraX != mPosition) {
                //Start Rear Camera || Stop Rear Camera
                if (mPosition == 1) {
                    // Rear Facing Camera
                    fragment.StartCameraRear();
                } else if (fragment.shaderCameraX == 1) {
                    fragment.stopRearCamera();
                }
                fragment.shaderCameraX = mPosition;
                fragment.startCameraXProcess();
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }
}
