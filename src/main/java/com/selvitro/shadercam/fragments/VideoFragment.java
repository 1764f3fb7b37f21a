/*
 * Runs a camera2 preview into the GL renderer's texture and, when mSelectedFilter is 11, a second
 * JPEG stream from another physical camera whose image is laid over each rendered frame.
 * StartPreview picks the camera from preferences, wraps the renderer's first texture id in a
 * SurfaceTexture sized by getOptimalPreviewSize, adds the outputs, calls SetupCatCamera, then
 * opens a session whose onConfigured applies ConfigureBuilder and starts the repeating request.
 * SetupCatCamera installs the renderer's per-frame hook, which rewrites the int pixel buffer
 * before drawing. CloseCamera and Pause undo this in order: session, device under
 * mCameraOpenCloseLock, background thread, SurfaceTexture, then render thread.
 */
package com.selvitro.shadercam.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLSurfaceView;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.CameraXDeviceStateCallback23;
import com.selvitro.dualcamera.FrameImageListener;
import com.selvitro.shadercam.RecordableSurface.RecordableSurfaceView;
import com.selvitro.shadercam.gl.VideoRenderer;

import java.io.File;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the camera, session, texture and thread state shared by the camera callbacks, the rear
 * reader thread and the GL thread; every field is public, so those helpers read and write it
 * directly.
 */
public final class VideoFragment implements VideoRenderer.OnRendererReadyListener {
    /**
     * Held while the rear reader's listener decodes a frame into bmpRearCache, so frames arriving
     * meanwhile are dropped.
     */
    public AtomicBoolean blockRearCache;
    /**
     * Last rear snapshot used by the filter-11 overlay; it stays null until first filled, and the
     * overlay reads pixel coordinates 0 to 1079 on both axes from it.
     */
    public Bitmap bmpRearCache = null;
    /**
     * Single permit; CloseCamera acquires it around closing the device, so a close waits while
     * another holder has it.
     */
    public final Semaphore mCameraOpenCloseLock;
    public CameraDevice mCameraDevice;
    public boolean mCameraIsOpen;
    /**
     * Set by StartPreview and replaced there by the first physical camera's characteristics on a
     * logical multi-camera; ConfigureBuilder reads it with no null check, so StartPreview must run
     * first.
     */
    public CameraCharacteristics characteristics;
    public FragmentActivity mContext;
    public SharedPreferences mSharedPreferences;
    /**
     * Assigned when a session is configured, and cleared by CloseCamera and at the start of
     * StartPreview.
     */
    public CameraCaptureSession mPreviewSession;
    public VideoRenderer mVideoRenderer;
    public Handler mBackgroundRearHandler;
    public HandlerThread mBackgroundThread;
    /**
     * Becomes -1 when the renderer has no texture ids.
     */
    public int mPreviewTexture;
    /**
     * Created only for filter 11: a 1920x1080 JPEG reader holding up to 5 images.
     */
    public ImageReader mImageMotionRearReader;
    public Handler mBackgroundHandler;
    public Surface previewSurface = null;
    /**
     * Started lazily by SetupCatCamera at foreground priority; its looper backs
     * mBackgroundRearHandler.
     */
    public HandlerThread mBackgroundRearHandlerThread;
    /**
     * Value 11 turns on the dual-camera path: the second output in StartPreview and the overlay in
     * the frame hook.
     */
    public int mSelectedFilter = 0;
    public CaptureRequest.Builder mPreviewBuilder;
    public final CameraDevice.StateCallback mStateCallback;
    public final ImageReader.OnImageAvailableListener mOnGetRearPreviewFilterListener;

    public static VideoFragment __instance = null;
    public RecordableSurfaceView mRecordableSurfaceView;
    public SurfaceTexture mSurfaceTexture;

    public VideoFragment() {
        mSharedPreferences = null;
        mCameraOpenCloseLock = new Semaphore(1);
        characteristics = null;
        mCameraIsOpen = false;
        mContext = null;
        new VideoFragment$SessionStateCallback(this, 0);
        // Opening starts the preview; every path that drops the device releases the open/close
        // lock that initGLComponents took, and the rear reader decodes each frame for the renderer.
        mStateCallback = new CameraXDeviceStateCallback23(4, this);
        mOnGetRearPreviewFilterListener = new FrameImageListener(4, this);
        new VideoFragment$EmptyCaptureCallback();
    }

    public static Size getOptimalPreviewSize(int viewWidth, int viewHeight, Size[] sizes) {
        // Height over width, compared below with each size's width over height, so a portrait view
        // matches a landscape sensor size: a 1080x1920 view gives about 1.778, which 1920x1080
        // matches.
        double targetRatio = (double) viewHeight / viewWidth;
        double minDiff = Double.MAX_VALUE;
        Size optimalSize = null;

        // Arrays.asList writes through to the array, so the sort reorders the caller's array in
        // place.
        List<Size> sizesList = Arrays.asList(sizes);
        Collections.sort(sizesList, new Comparator<Size>() {
            @Override
            public int compare(final Size first, final Size second) {
                // Ascending pixel count, so among equal width differences the smaller size comes
                // first.
                return Long.signum(first.getWidth() * first.getHeight() - second.getWidth() * second.getHeight());
            }
        });

        for (Size size : sizesList) {
            double ratio = (double) size.getWidth() / size.getHeight();
            // Sizes whose ratio differs by more than 0.001 are skipped in this pass.
            if (Math.abs(ratio - targetRatio) > 0.001) continue;
            // Closest width to viewWidth wins, and strict less-than keeps the earlier, smaller
            // size on a tie. Example: view 1080x1920 with 1280x720 and 1920x1080 both at about
            // 1.778 gives differences 200 and 840, so 1280x720 is chosen.
            if (Math.abs(size.getWidth() - viewWidth) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.getWidth() - viewWidth);
            }
        }

        // No size matched the ratio, so any size with the closest width is taken; the result is
        // null only when sizes is empty.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizesList) {
                if (Math.abs(size.getWidth() - viewWidth) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.getWidth() - viewWidth);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Linear scan; a null array, which CameraCharacteristics.get returns for an absent key, counts
     * as not found.
     */
    public static boolean contains(int test, int[] array) {
        if (array == null) {
            return false;
        }
        for (int i : array) {
            if (i == test) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap FlipBitmap(Bitmap src) {
        // Scales y by -1 about the centre, giving a vertical mirror in a new bitmap of the same
        // size with filtering on.
        Matrix m = new Matrix();
        m.postScale(1, -1, src.getWidth() / 2F, src.getHeight() / 2F);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /** Builds a time-stamped file name for a captured image. */
    public final String getImageFileName() {
        // US locale keeps the digits ASCII, and milliseconds keep names distinct for captures
        // within the same second.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        String fileName = "img_" + timeStamp;
        // Both branches of the SDK check build the same name, img_ plus timestamp plus .jpg.
        return (Build.VERSION.SDK_INT > 29 ? "img_" + timeStamp : fileName) + ".jpg";
    }

    /** Saves a captured frame as a JPEG in Pictures/DualK. */
    public final void SaveBitmap(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, getImageFileName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is created under Pictures/DualK through MediaStore, so no direct file path is
        // written.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "DualK");
        try {
            // Inserts the MediaStore row first, then streams the JPEG into the returned Uri.
            Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
            try (OutputStream out = mContext.getContentResolver().openOutputStream(uri)) {
                // Writes a vertically flipped copy at quality 97; the caller's bitmap is left
                // unchanged.
                FlipBitmap(bitmap).compress(Bitmap.CompressFormat.JPEG, 97, out);
            }
        } catch (Exception e) {
            // Any failure, including a null Uri from insert, is logged and swallowed, so callers
            // get no signal.
            Log.e("BVRUltimateTAG", "SaveBitmap:" + e);
        }
    }

    /** Starts the repeating preview request on the current session. */
    final void updatePreview() {
        // Needs an open device and mPreviewSession already set; the session callback sets the
        // session before calling here.
        if (null == mCameraDevice) {
            Log.e("BVRUltimateTAG", "updatePreview::mCameraDevice is NULL");
            return;
        }

        try {
            // Settings are read again from preferences on each call, so a changed zoom preference
            // applies when the preview restarts.
            ConfigureBuilder(mPreviewBuilder);
            mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(), null, mBackgroundHandler);
            mSurfaceTexture.setOnFrameAvailableListener(mVideoRenderer);
        } catch (Exception e) {
            Log.e("BVRUltimateTAG", e.toString());
        }
    }

    /** Closes the current CameraDevice. */
    public final void CloseCamera() {

        final Semaphore mCameraOpenCloseLock = this.mCameraOpenCloseLock;
        try {
            // The repeating request is stopped before the session closes; a failure here is logged
            // and the device is still closed below.
            if (mPreviewSession != null) {
                mPreviewSession.stopRepeating();
                mPreviewSession.close();
                mPreviewSession = null;
            }
        } catch (Exception e) {
            Log.e("BVRUltimateTAG", e.toString());
        }

        try {
            // Blocks until the permit is free, so the device is not closed while another holder
            // has it.
            mCameraOpenCloseLock.acquire();

            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
                mCameraIsOpen = false;
            }
        } catch (Exception e) {
            Log.e("BVRUltimateTAG", "Failed to stop repeaing preview request" + e.toString());
        } finally {
            mCameraOpenCloseLock.release();
            mCameraIsOpen = false;
        }
    }

    /**
     * Applies focus, exposure, white balance and zoom settings to the given request builder.
     */
    public final void ConfigureBuilder(CaptureRequest.Builder builder) {
        // Autofocus preference order: continuous video, then auto, then off with a logged warning.
        if (contains(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO, characteristics.
                get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES))) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else if (contains(CameraMetadata.CONTROL_AF_MODE_AUTO, characteristics.
                get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES))) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        } else {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            Log.e("BVRUltimateTAG", "VideoFragement::NoAutofocus");
        }

        // Auto exposure is set on mPreviewBuilder, which is the builder every caller in this class
        // passes in.
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

        if (contains(CameraMetadata.CONTROL_AWB_MODE_AUTO, characteristics
                .get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES))) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }

        float selectedZoom = mSharedPreferences.getFloat("ZoomPreviewFloat", 1);
        // A stored zoom of 1 or less leaves the crop region unset.
        if (selectedZoom > 1) {
            //Zoom
            float maxzoom;
            try {
                maxzoom = (characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM));
            } catch (Exception e) {
                Log.e("BVRUltimateTAG", "Error during camera init");
                maxzoom = -1;
            }
            // Scales the preference by max digital zoom over 800, capped at the maximum. Example:
            // preference 400 with max 8 gives 4; preference 100 gives 1, which sets the crop to
            // the full active array.
            float zoom = selectedZoom * maxzoom / 800;

            if (zoom > maxzoom) {
                zoom = maxzoom;
            }
            selectedZoom = zoom;

            Rect active = null;
            try {
                active = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (!(selectedZoom <= 1)) {
                    // Trims equal margins so the centre keeps 1/zoom of each side. Example: a
                    // 4000x3000 array at zoom 4 gives crops 3000 and 2250 and Rect(1500, 1125,
                    // 2500, 1875), a 1000x750 window.
                    int cropWidth = active.width() - Math.round(active.width() * (1F / selectedZoom));
                    int cropHeight = active.height() - Math.round(active.height() * (1F / selectedZoom));
                    active = new Rect(cropWidth / 2, cropHeight / 2,
                            active.width() - (cropWidth / 2), active.height() - (cropHeight / 2));
                }
            } catch (Exception e) {
                Log.e("BVRUltimateTAG", "Error during camera init");
            }

            if (active != null) {
                try {
                    builder.set(CaptureRequest.SCALER_CROP_REGION, active);
                } catch (Exception e) {
                    Log.e("BVRUltimateTAG", "Error updating zoom: " + e);
                }
            }
        }

        String selectedCamera = mSharedPreferences.getString("listprefCamera", "0");
        int facing;
        try {
            facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        } catch (Exception e) {
            Log.e("BVRUltimateTAG", e.toString());
        }
    }

    /**
     * Tears down in order: camera, background thread, SurfaceTexture, then render thread;
     * mRecordableSurfaceView is used with no null check, so it must be set.
     */
    public final void Pause() {

        CloseCamera();

        if (mBackgroundThread != null) {
            try {
                // quit drops pending messages and does not wait for the thread to finish.
                mBackgroundThread.quit();
                mBackgroundThread = null;
            } catch (Exception e) {
                Log.e("BVRUltimateTAG", e.toString());
            }
        }

        if (mSurfaceTexture != null) {
            // Released only after the camera is closed, so no session still targets it.
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mRecordableSurfaceView.mARRenderThread != null) {
            try {
                // Clears the loop flag and interrupts so the render thread leaves its loop, then
                // removes it from the holder so it gets no more surface callbacks.
                mRecordableSurfaceView.mARRenderThread.mLoop.set(false);
                mRecordableSurfaceView.mARRenderThread.interrupt();

                mRecordableSurfaceView.getHolder().removeCallback(mRecordableSurfaceView.mARRenderThread);
            } catch (Exception e) {
                Log.e("BVRUltimateTAG", e.toString());
            }
        }
        mRecordableSurfaceView.setRendererCallbacks(null);

    }

    /**
     * Creates a new CameraCaptureSession for camera preview.
     */
    public final void StartPreview() {

        // Does nothing until the device is open.
        if (null == mCameraDevice) {
            return;
        }

        try {
            // Any earlier session is closed first because the one created below replaces it.
            if (mPreviewSession != null) {
                mPreviewSession.close();
                mPreviewSession = null;
            }

            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> surfaces = new ArrayList<>();

            // setup surface for camera preview
            // The renderer's current camera texture: its ids are made on the GL thread before the
            // camera opens, and again after each shader change.
            mPreviewTexture = mVideoRenderer.mTexturesIds != null && mVideoRenderer.mTexturesIds.length > 0 ? mVideoRenderer.mTexturesIds[0] : -1;
            mSurfaceTexture = new SurfaceTexture(mPreviewTexture);

            // The renderer shares this SurfaceTexture and is its frame-available listener.
            mVideoRenderer.mSurfaceTexture = mSurfaceTexture;
            mSurfaceTexture.setOnFrameAvailableListener(mVideoRenderer);

            CameraManager manager = null;
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

            // Preferences load lazily here, and ConfigureBuilder depends on this having run.
            if (mSharedPreferences == null) {
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            }

            String selectedCamera = mSharedPreferences.getString("listprefCamera", "0");
            // A non-numeric camera preference throws here, and the outer catch logs it, leaving no
            // session.
            int selectedCameraInt = Integer.parseInt(selectedCamera);

            characteristics = manager.getCameraCharacteristics(selectedCamera);

            Set<String> physicalCamerasSet;
            String rearCameraId = "";
            String wideCameraId = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                physicalCamerasSet = null;
            } else {

                // API 28 and up, logical camera with more than one physical id: the first two ids
                // in the set's iteration order become wide and rear, and stream sizes then come
                // from the wide camera.
                if (characteristics.getPhysicalCameraIds().size() > 1) {
                    physicalCamerasSet = characteristics.getPhysicalCameraIds();
                    Iterator<String> iterSet = physicalCamerasSet.iterator();
                    wideCameraId = iterSet.next();
                    rearCameraId = iterSet.next();
                    characteristics = manager.getCameraCharacteristics(wideCameraId);
                } else {
                    physicalCamerasSet = null;
                }
            }

            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Sizes offered for SurfaceTexture output; getOptimalPreviewSize sorts this array in
            // place.
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            Size mPreviewSize = getOptimalPreviewSize(mRecordableSurfaceView.getWidth(), mRecordableSurfaceView.getHeight(), sizes);

            mSurfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            float previewWidth = mPreviewSize.getWidth();
            float previewHeight = mPreviewSize.getHeight();

            float screenWidth = mRecordableSurfaceView.getWidth() * 1F;
            float screenHeight = mRecordableSurfaceView.getHeight() * 1F;
            float screenRatio = screenWidth / screenHeight;
            float previewRatio = previewHeight / previewWidth;
            // Screen width over height divided by preview height over width. Example: a 1080x1920
            // view with a 1920x1080 preview gives 0.5625 / 0.5625 = 1, so the renderer applies no
            // stretch.
            float ratio = screenRatio / previewRatio;

            mVideoRenderer.mAspectRatio = ratio;

            previewSurface = new Surface(mSurfaceTexture);
            final List<OutputConfiguration> outputConfigurations = new ArrayList<>(2);
            final OutputConfiguration previewSurfaceConfig =
                    new OutputConfiguration(previewSurface);
            // Filter 11 binds the preview stream to the wide physical camera; without physical ids
            // it only shows a toast and keeps the logical camera.
            if (mSelectedFilter == 11) {
                if (physicalCamerasSet != null) {
                    previewSurfaceConfig.setPhysicalCameraId(wideCameraId);
                } else {
                    try {
                        Toast.makeText(mContext, "No Wide camera found", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
            outputConfigurations.add(previewSurfaceConfig);
            mPreviewBuilder.addTarget(previewSurface);

            // Filter 11 adds a second output, a JPEG reader fed from the rear physical camera when
            // one was found.
            if (mSelectedFilter == 11) {
                blockRearCache = new AtomicBoolean(false);
                // second camera output read as JPEG images
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mImageMotionRearReader = ImageReader.newInstance(1920, 1080,
                            ImageFormat.JPEG, 5);
                } else {
                    mImageMotionRearReader = ImageReader.newInstance(1920, 1080,
                            ImageFormat.JPEG, 5);
                }
                mImageMotionRearReader.setOnImageAvailableListener(
                        mOnGetRearPreviewFilterListener, mBackgroundRearHandler);
                final OutputConfiguration rearCameraConfig =
                        new OutputConfiguration(mImageMotionRearReader.getSurface());
                if (physicalCamerasSet != null) {
                    rearCameraConfig.setPhysicalCameraId(rearCameraId);
                }
                outputConfigurations.add(rearCameraConfig);
                // Both surfaces are targets of the one repeating request, so each frame feeds the
                // preview and the reader.
                mPreviewBuilder.addTarget(mImageMotionRearReader.getSurface());
            }

            // The per-frame hook is installed before the session is created.
            SetupCatCamera();

            // Create the capture session with the configured outputs
            mCameraDevice.createCaptureSessionByOutputConfigurations(outputConfigurations,
                    new CameraCaptureSession.StateCallback() {

                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // Stored before the device check, so CloseCamera can still close this
                            // session if the device is already gone.
                            mPreviewSession = session;

                            if (null == mCameraDevice) {
                                Log.e("BVRUltimateTAG", "updatePreview::mCameraDevice is NULL");
                                return;
                            }

                            try {
                                // Same steps as updatePreview, done inline.
                                ConfigureBuilder(mPreviewBuilder);
                                mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(), null, mBackgroundHandler);
                                mSurfaceTexture.setOnFrameAvailableListener(mVideoRenderer);
                            } catch (Exception e) {
                                Log.e("BVRUltimateTAG", e.toString());
                            }
                        }

                        @Override
                        public final void onConfigureFailed(CameraCaptureSession session) {
                            Log.e("BVRUltimateTAG", "config failed: ");
                        }

                        public void onClosed(CameraCaptureSession session) {
                            super.onClosed(session);
                        }
                    }, null);

        } catch (Exception e) {
            Log.e("BVRUltimateTAG", e.toString());
        }


    }

    public final void SetupCatCamera() {

        // Repeated calls reuse the rear thread and flag but replace the renderer listener each
        // time.
        if (mBackgroundRearHandlerThread == null) {
            mBackgroundRearHandlerThread = new HandlerThread("FilterRearServiceThread",Process.THREAD_PRIORITY_FOREGROUND);
            mBackgroundRearHandlerThread.start();
            mBackgroundRearHandler = new Handler(mBackgroundRearHandlerThread.getLooper());
        }

        if (blockRearCache == null) {
            blockRearCache = new AtomicBoolean(false);
        }

        // The hook receives each rendered frame as packed int pixels and may rewrite them before
        // drawing; only isSquare frames are changed.
        mVideoRenderer.onVideoRendererListener = new VideoRenderer.OnVideoRendererListener() {
            @Override
            public void onPreviewFrame(GLSurfaceView.Renderer mirender, GLSurfaceView view,
                                       int previewWidth, int previewHeight,
                                       IntBuffer intBuffer, boolean isSquare) {
                if (isSquare) {
                    RecordableSurfaceView.FilterResArray filterData =
                            mRecordableSurfaceView.getFilterRes();
                    if (mSelectedFilter == 11) {
                        int minPxSize = Math.min(previewHeight, previewWidth);
                        int maxPxSize = Math.max(previewHeight, previewWidth);
                        // Example: a 1080x1920 frame gives min 1080, max 1920 and crop 420, so the
                        // position moves 420 rows of 1920 into the buffer.
                        int pixxixCrop = (maxPxSize - minPxSize) / 2;
                        intBuffer.position(pixxixCrop * maxPxSize);
                        // array() returns the whole backing array and ignores the position, so the
                        // indices below are absolute.
                        int[] filterRes = intBuffer.array();
                        int index;

                        // Only while the flag is set is the buffer, from the current position,
                        // copied into a 1080x1080 bitmap, flipped, stored as bmpRearCache, and the
                        // flag cleared.
                        if (blockRearCache.get()) {
                            Bitmap bmpRGBA = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
                            bmpRGBA.copyPixelsFromBuffer(intBuffer);
                            if (bmpRGBA != null) {
                                Matrix rotateMatrix = new Matrix();
                                rotateMatrix.postRotate(0);
                                bmpRGBA = FlipBitmap(bmpRGBA);
                                // The copy covers the whole bitmap from its origin.
                                bmpRearCache = Bitmap.createBitmap(bmpRGBA, 0, 0, bmpRGBA.getWidth(), bmpRGBA.getHeight(), rotateMatrix, false);
                                blockRearCache.set(false);
                            }

                            if (mSelectedFilter == 11) {
                                // Each row y and column x from minPxSize up to 2*minPxSize writes
                                // index y + x*maxPxSize from the cache, scaled to 1080. With
                                // minPxSize 1080, x 1080 to 2159 reads cache x 0 to 1079, and row
                                // y reads cache row 1079 - y.
                                for (int y = 0; y < minPxSize; y++) {

                                    int centerCropY = (int) Math.floor((float) y / minPxSize * 1080);

                                    for (int x = minPxSize; x < minPxSize * 2; x++) {
                                        index = y + (x) * maxPxSize;
                                        int centerCropX = (int) Math.floor((((float) (x - minPxSize)) / minPxSize) * (1080));
                                        int pxcolor = bmpRearCache.getPixel(centerCropX, 1080 - 1 - centerCropY);
                                        filterRes[index] = pxcolor;
                                    }
                                }
                            }

                        }
                        // Writes the whole array back from position 0 and draws; the call after
                        // the if draws once more.
                        intBuffer.position(0);
                        intBuffer.put(filterRes);
                        mirender.onDrawFrame(null);
                    } else {
                        int[] filterRes = intBuffer.array();
                        // Without filter resolution data, the pixels are put back unchanged.
                        if (filterData != null) {
                            int index = 0;
                            int src = 0;
                            // Portrait: within a square of side min(previewHeight, vertres), each
                            // pixel at row y + crop moves to row y, column-major. Example: vertres
                            // 1200 and height 1080 give side 1080 and crop 60.
                            if (previewHeight > previewWidth) {
                                int minPxSize = Math.min(previewHeight, filterData.vertres);
                                int pixxixCrop = (filterData.vertres - minPxSize) / 2;
                                int pcubeyIndex = 0;
                                for (int y = minPxSize - 1; y >= 0; y--) {
                                    for (int x = 0; x < minPxSize; x++) {
                                        index = (y + pixxixCrop) + (x) * minPxSize;
                                        src = filterRes[index];
                                        pcubeyIndex = y + ((x) * minPxSize);
                                        filterRes[pcubeyIndex] = src;
                                    }
                                }
                            } else {
                                // Landscape: each pixel at column x of a row is written to column
                                // maxPxSize-1-x of the same row, in place, left to right.
                                int minPxSize = Math.min(filterData.vertres, filterData.horiz);
                                int maxPxSize = Math.max(filterData.vertres, filterData.horiz);
                                int pixxixCrop = (maxPxSize - filterData.vertres) / 2;
                                int pcubeyorigRow = minPxSize / 2;
                                int pcubeyorigCol = maxPxSize / 2;
                                int pcubeyIndex = 0;
                                for (int y = 0; y < minPxSize; y++) {
                                    for (int x = 0; x < maxPxSize; x++) {
                                        int OrigIndex = (y * maxPxSize) + x;
                                        pcubeyIndex = (maxPxSize - 1 - x) + (y * maxPxSize);
                                        src = filterRes[OrigIndex];
                                        filterRes[pcubeyIndex] = src;
                                    }
                                }
                            }
                        }
                        // put writes starting at the buffer's current position.
                        intBuffer.put(filterRes);

                    }
                }

                // Every frame, changed or not, is drawn here.
                mirender.onDrawFrame(null);
            }
        };
    }

}
