/*
 * Hosts the dual-camera preview on an EGL surface view. The constructor reads saved preferences
 * for the camera id, the sub-shader position and the watermark and GPS flags, and checks whether
 * that camera faces front. It then builds a CameraFBORender, passes it to a CameraManagerSurface,
 * and sets it as the view's renderer. Later calls go through those two objects:
 * FlipPreviewDirections restarts capture on another camera, the colour and type accessors forward
 * to the renderer, and the preview size comes from the camera manager. onMeasure fits the view at
 * a fixed 9:16 or 16:9 ratio chosen by display rotation, and surfaceDestroyed releases the
 * renderer's GL objects before stopping the camera.
 */
package com.selvitro.dualcamera.surface;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.dualApp;
import com.selvitro.dualcamera.utils.BVRLocationManager;

public class CameraSurfaceView extends EglSurfaceView {
    public final Context context;
    public OnSurfaceCreatedListener onSurfaceCreatedListener;
    public CameraFBORender fboRender;
    public int textureId;
    public int cameraId = 0;
	/**
	 * Final, so it is assigned once in the constructor, after fboRender because it takes that
	 * renderer; FlipPreviewDirections, the preview size getters and surfaceDestroyed all use it.
	 */
	public final CameraManagerSurface cameraManager;
    /**
     * Id string of the camera in use, as Camera2 lists it; starts as "0", then comes from the
     * listprefCamera preference and changes when FlipPreviewDirections succeeds.
     */
    public String CamFromRef = "0";
    /**
     * Sub-shader position from the SubShaderPosition preference (0 if absent), passed to both the
     * camera manager and the renderer.
     */
    public int subshader = 0;
    public SharedPreferences mSharedPreferences;


    /**
     * True when the chosen camera reports LENS_FACING_FRONT; stays false if the camera lookup
     * throws.
     */
    public boolean IsSelfieCamera = false;

    public CameraSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        getHolder().addCallback(this);
 
        mSharedPreferences = null;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mSharedPreferences.getString("listprefOrientation", "90");
        subshader = mSharedPreferences.getInt("SubShaderPosition",0);


        try {
            CameraManager cameraManager1 = (CameraManager) dualApp.context.getSystemService(Context.CAMERA_SERVICE);


            // With no camera stored yet, the first id the system lists is saved; an empty list
            // makes list[0] throw, the catch logs it, and CamFromRef stays "0".
            if (!mSharedPreferences.contains("listprefCamera")) {
                String[] list = cameraManager1.getCameraIdList();

                CamFromRef = list[0];
                mSharedPreferences.edit().putString("listprefCamera", list[0]).apply();
            }
            CamFromRef = mSharedPreferences.getString("listprefCamera", "0");
            CameraCharacteristics characteristics = cameraManager1.getCameraCharacteristics(CamFromRef);
            // LENS_FACING_FRONT is 0 in Camera2, so a front camera marks the preview as selfie;
            // unboxing throws if the key is absent, which the catch logs.
            int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == 0)
                IsSelfieCamera = true;


        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int devOrientation = display.getRotation();
        this.context = context;
        boolean IsWaterMark = false;
        int subshader = this.subshader;

        boolean isLocationAddedToVideo = mSharedPreferences.getBoolean("pref_codec_watermark_gps", false);
        // With the GPS watermark on, the location singleton gets this context and fetches a last
        // known location only when both coarse and fine location are granted; failures are caught
        // so the view still builds.
        if (isLocationAddedToVideo) {
            try {
                BVRLocationManager gps = BVRLocationManager.getInstance();
                gps.setContext(context);
                try {
                    if (ContextCompat.checkSelfPermission(BVRLocationManager.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(BVRLocationManager.mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        gps.getLastLocationNewMethod();
                        Location Rlocation = gps.getRlocation();
                        if (Rlocation != null) {
                            Rlocation.getSpeed();
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }

        }
        boolean isLocationAddedToVideo2 = mSharedPreferences.getBoolean("pref_codec_watermark", false);

        IsWaterMark=isLocationAddedToVideo2;
        // The renderer is built first because the camera manager takes it; both receive the same
        // subshader.
        fboRender = new CameraFBORender(context, IsSelfieCamera, isLocationAddedToVideo, IsWaterMark);
	    cameraManager = new CameraManagerSurface(context, fboRender,subshader);


        // The shader mode starts at 0 on both the FBO renderer and its inner camera renderer,
        // which may be null at this point.
        fboRender.onSurfaceListener = this;
        fboRender.subshader = subshader;
        fboRender.newShaderMode = 0;
        if (fboRender.cameraRender != null) {
            fboRender.cameraRender.newShaderMode = 0;
        }
        setSurfaceRender(fboRender);
        setRenderMode(1);
    }
    /**
     * Reads the current camera's characteristics, stops it with false, sets the renderer's selfie
     * flag to the opposite of local_IsBackFacingCamera and starts the new id. The id must parse as
     * an int, or NumberFormatException escapes. CamFromRef changes only after the start returns,
     * and a CameraAccessException is rethrown unchecked.
     */
    public final void FlipPreviewDirections(String newCamFromRef, boolean local_IsBackFacingCamera)
    {

        if (cameraManager != null) {
            CameraManager cameraManager1 = null;

                cameraManager1 = (CameraManager) cameraManager.getContext().getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics =
                    null;
            try {
                characteristics = cameraManager1.getCameraCharacteristics(cameraManager.strCamID);
                int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                cameraManager.StopCameraManagerCamera(false);
                cameraManager.renderer.setIsSelfieCamera(local_IsBackFacingCamera == false);
                cameraManager.startCamera2(Integer.parseInt(newCamFromRef));
                CamFromRef = newCamFromRef;
                // The other camera's overlay stopped with the old camera; dual and gloom need it back.
                if (fboRender != null && (fboRender.newShaderMode == 4 || fboRender.newShaderMode == 6)) {
                    cameraManager.StartCameraRear();
                }
            } catch (CameraAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * Both size getters forward to the camera manager unchanged.
     */
    public int getCameraPreviewHeight()
    {
        return cameraManager.getCameraPreviewHeight();
    }
    public int getCameraPreviewWidth()
    {
        return cameraManager.getCameraPreviewWidth();
    }

    public int getTextureId() {

        return textureId;
    }

    /**
     * The colour and type accessors pass straight through to the FBO renderer.
     */
    public void setColor(float[] color) {
        this.fboRender.setColor(color);
    }
    public float[] getColor() {
        return this.fboRender.getColor();
    }
    public void setType(int type) {
        this.fboRender.setType(type);
    }
    public int getType() {
        return this.fboRender.getType();
    }
    public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener onSurfaceCreatedListener) {
        this.onSurfaceCreatedListener = onSurfaceCreatedListener;
    }
    /**
     * Keeps the measured size within the offered width and height while matching the target ratio,
     * using truncating int arithmetic. At rotation 0 with 1080x2400 offered: 2400*1080/1920 = 1350
     * and 1080 < 1350, so the view measures 1080 by 1080*1920/1080, giving 1080x1920. At rotation
     * 1 with 2400x1080: 1080*1920/1080 = 1920 is not above 2400, so the view measures 1920x1080.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int devOrientation = display.getRotation();
        int calculatedHeight;
        int calculatedWidth;
        calculatedWidth = 1080;
        calculatedHeight = 1920;

        // Rotation 0 gives portrait 1080x1920 and rotations 1 and 3 give landscape 1920x1080;
        // rotation 2 keeps the portrait default.
        if (devOrientation == 0) {
            calculatedWidth = 1080;
            calculatedHeight = 1920;
        } else if (devOrientation == 1 || devOrientation == 3) {
            calculatedWidth = 1920;
            calculatedHeight = 1080;
        }

        int finalWidth;
        int finalHeight;

        if (calculatedWidth == 0 || calculatedHeight == 0) {
            Log.d("dualcameraTAG", String.format("aspect ratio is 0 x 0 (uninitialized), setting measured dimension to: %d x %d", originalWidth, originalHeight));
            finalHeight = originalHeight;
            finalWidth = originalWidth;
        } else if (originalWidth < originalHeight * calculatedWidth / calculatedHeight) {
            // don't exceed the original width
            finalWidth = originalWidth;
            finalHeight = originalWidth * calculatedHeight / calculatedWidth;
            Log.d("dualcameraTAG", String.format("setting measured dimension to %d x %d", originalWidth, originalHeight));
        } else {
            // Height-bound case, which also covers an exact ratio match: full height, with the
            // width derived from it.
            finalHeight = originalHeight;
            finalWidth = originalHeight * calculatedWidth / calculatedHeight;
            Log.d("dualcameraTAG", String.format("setting measured dimension to %d x %d", originalWidth, originalHeight));
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Renderer release and camera stop sit in separate try blocks, so the camera is stopped even
     * when releasing the GL objects throws.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        try {
            // The GL objects go with the context; the renderer stays and builds them again when the
            // surface returns.
            if (fboRender != null) {
                fboRender.Release();
                // The other camera stops with this one below; with no mode left, the filter the
                // fragment reapplies when the camera is back starts it again.
                fboRender.newShaderMode = 0;
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", "surfaceDestroyed:" + e.getMessage());
        }

        try {
            // Passes true, where FlipPreviewDirections passes false when switching cameras.
            cameraManager.StopCameraManagerCamera(true);
        } catch (Exception e) {
            Log.e("dualcameraTAG", "surfaceDestroyed:" + e.getMessage());
        }
    }

    /**
     * Callback pair a client registers through setOnSurfaceCreatedListener: one signals surface
     * creation, the other delivers a Bitmap.
     */
    public interface OnSurfaceCreatedListener {
        void onSurfaceCreatedListener();
        void onBitmapListener(Bitmap bitmap);
    }
}
