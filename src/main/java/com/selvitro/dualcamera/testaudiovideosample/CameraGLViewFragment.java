package com.selvitro.dualcamera.testaudiovideosample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Shows CameraGLView full screen in MainActivity; the view's GL thread pauses with the fragment. */
public class CameraGLViewFragment extends Fragment {
    public CameraGLView cameraGLView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cameraGLView = new CameraGLView(requireContext(), null);
        return cameraGLView;
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraGLView.onResume();
    }

    @Override
    public void onPause() {
        cameraGLView.onPause();
        super.onPause();
    }
}
