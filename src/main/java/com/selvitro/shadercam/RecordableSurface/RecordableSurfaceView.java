package com.selvitro.shadercam.RecordableSurface;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The recordable GL surface of the shader camera. Only its renderer type is here so far: the
 * shader-camera work (CameraFilter.CameraFragment) writes the view itself.
 */
public class RecordableSurfaceView extends SurfaceView {

    /** Implemented by the renderers that draw into this view (VideoRenderer). */
    public interface RendererCallbacks {
    }

    public RecordableSurfaceView(Context context) {
        super(context);
    }
}
