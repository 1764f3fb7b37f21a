/*
 * Handles taps in the camera fragment's two horizontal filter lists, and the integer given at
 * construction says which list the instance serves. A tap in the gloom filter's second list stores
 * the tapped position as "SubShaderPosition" and applies filter 6 with that sub-shader. A tap in
 * the main list takes the item's filter number and hides the second list. It shows the strength
 * seek bar for filters 3, 4 and 5, and builds a new second list for filters 4 and 6. Last, it
 * applies the filter with sub-shader 0 through SetShaderAndVertexCameraSurface.
 */
package com.selvitro.dualcamera;

import android.util.Log;
import android.view.View;

import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;

public final class TestCameraOpenGLFragment$FilterListClickListener implements videoeditor_opengl_arrayadapter.OnClickListener {

    // 0: sub-shader list of the gloom filter, otherwise the main filter list
    public final int classId;

    public final TestCameraOpenGLFragment target;

    public TestCameraOpenGLFragment$FilterListClickListener(TestCameraOpenGLFragment than, int gthis) {

        classId = gthis;
        this.target = than;

    }

    @Override
    public final void onItemClick(videoeditor_opengl_item item, int position) {

        switch (classId) {

            case 0: {
                try {
                    // The position is stored under the same key the dual filter's shape list
                    // writes, and it is the list index, not the item's number.
                    target.mSharedPreferences.edit().putInt("SubShaderPosition", position).commit();
                    // 6 is the gloom filter, here drawn with the tapped sub-shader.
                    target.SetShaderAndVertexCameraSurface(6, position);
                } catch (Exception e) {
                    Log.e("CameraFragment", e.toString());
                }
            }

                break;

            default: {
                try {
                    target.mSelectedFilterType = item.mFilter;
                    // Any second list from an earlier pick is hidden first; filters 4 and 6
                    // rebuild it and show it again below.
                    if (target.recyclerView2 != null)
                        target.recyclerView2.setVisibility(View.GONE);
                    if ((target.mSelectedFilterType == 5) || (target.mSelectedFilterType == 3) || (target.mSelectedFilterType == 4)) {
                        target.mSeekbar.setVisibility(View.VISIBLE);
                        // The strength is stored as a fraction and shown as a percent: a stored
                        // 0.5 gives progress 50 and the text "50".
                        int mProgress = (int) (target.mSharedPreferences.getFloat("opengl_progress", 0.35f) * 100);
                        target.mSeekbar.setProgress(mProgress);
                        target.txtseekGamma.setVisibility(View.VISIBLE);
                        target.txtseekGamma.setText(String.valueOf(mProgress));
                    } else {
                        target.mSeekbar.setVisibility(View.GONE);
                        target.txtseekGamma.setVisibility(View.GONE);
                    }
                    // Numbers 1 to 8 pass through unchanged, and any other value becomes 0. Only 4
                    // and 6 also build a second list.
                    switch (target.mSelectedFilterType) {
                        case 1:
                            target.mSelectedFilterType = 1;
                            break;
                        case 2:
                            target.mSelectedFilterType = 2;
                            break;
                        case 3:
                            target.mSelectedFilterType = 3;
                            break;
                        case 4:
                            target.mSelectedFilterType = 4;

                            // Dual filter: the shape list it shows sends its taps to
                            // SurfaceAndShapeListener.
                            target.SetTransparentSecond();
                            break;
                        case 5:
                            target.mSelectedFilterType = 5;
                            break;
                        case 6:
                            target.mSelectedFilterType = 6;
                            // Gloom filter: its second list sends taps back to this class with id
                            // 0.
                            TestCameraOpenGLFragment.SetGloomSecond(target);
                            break;
                        case 7:
                            target.mSelectedFilterType = 7;
                            break;
                        case 8:
                            target.mSelectedFilterType = 8;
                            break;
                        default:
                            target.mSelectedFilterType = 0;
                            break;
                    }
                    // The filter is applied with sub-shader 0, whatever sub-shader was chosen
                    // before.
                    target.SetShaderAndVertexCameraSurface(target.mSelectedFilterType, 0);
                } catch (Exception e) {
                    Log.e("CameraFragment", e.toString());
                }
            }
            
                break;    
        }

    }
}
