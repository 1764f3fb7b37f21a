/*
 * Camera thread for the dual-camera view, plus the static helpers it uses to run two Camera2
 * previews. run starts a Looper, publishes mHandler under mReadyFence and wakes
 * CameraGLView.startPreview, which waits for it. When the device callbacks report an opened
 * camera, startPreviewNew routes the main camera into the view's SurfaceTexture, and
 * startPreviewRearNew routes the second camera into a dummy SurfaceTexture and
 * mImageMotionRearReader. Once a session is configured, setupCaptureControls sets focus, exposure,
 * white balance, zoom and stabilisation. runDetection feeds frames to an ML Kit selfie segmenter
 * and turns each mask into the colors array.
 */
package com.selvitro.dualcamera.testaudiovideosample;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.preference.PreferenceManager;
import com.selvitro.dualcamera.FrameImageListener;
import com.selvitro.dualcamera.dualApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraGLView$CameraThread extends Thread {
    /**
     * Created in run once the Looper is prepared and set back to null when the loop ends; readers
     * must wait on mReadyFence until mIsRunning is true.
     */
    public CameraGLView$CameraHandler mHandler;
    /**
     * Lock and condition used to hand mHandler from run to the thread that started this one.
     */
    public final Object mReadyFence = new Object();
    public final WeakReference mWeakParent;
    /**
     * volatile so that startPreview's wait loop sees run's update.
     */
    public volatile boolean mIsRunning = false;


    public SharedPreferences mSharedPreferences;
    /**
     * One-permit semaphore for the rear camera; the state and session callbacks release it on
     * open, configure, disconnect and error.
     */
    public final Semaphore mCameraRearOpenCloseLock = new Semaphore(1);
    public HandlerThread mBackgroundRearHandlerThread;
    public Handler mBackgroundRearHandler;
    public Handler mBackgroundHandler;
    public Size mPreviewSize;
    public Size mVideoSize;
    /**
     * Its surface is the second target of the rear preview request, so each rear frame also
     * arrives here.
     */
    public ImageReader mImageMotionRearReader;
    /**
     * Requested video size; startPreviewNew overwrites both fields with the chosen mVideoSize.
     */
    public int width = 0;
    public int height = 0;
    public HandlerThread mBackgroundHandlerThread;
    public CameraCharacteristics characteristics;
    /**
     * Id of the main camera to open; CameraGLView.setIsSelfie replaces it, and startPreviewNew
     * reads it.
     */
    public String strCamID = "0";
    public CaptureRequest.Builder mCaptureRearRequestBuilder;
    public CaptureRequest.Builder mCaptureRequestBuilder;
    public Handler mSecondBackgroundHandler;
    public final Object mCameraStateLock = new Object();
    public final CameraGLView$CameraThread$CameraStateCallback mCameraRearFilterStateCallback = new CameraGLView$CameraThread$CameraStateCallback(this, 0);
    public SurfaceTexture mSurfaceRearDummy = null;
    /**
     * Elapsed-realtime milliseconds of the last error toast, used to show at most one toast every
     * two seconds.
     */
    public long mLastToastMeShort = 0;
    /**
     * Id of the second camera; startPreviewRearNew passes it as a string when it looks up the
     * characteristics.
     */
    public int camRearFilter = 1;
    public CameraDevice mCameraRearDevice2;
    public final Semaphore mCameraOpenCloseLock = new Semaphore(1);
    public Bitmap bmpRearCache = null;
    public boolean isSelfieTensor = false;
    public final AtomicBoolean blockRearCache = new AtomicBoolean(false);

    // selfie segmentation
    public Segmenter segmenter = null;
    public CameraCaptureSession mPreviewRearSession;
    public SelfieSegmenterOptions optionsSelfie = null;
    public final FrameImageListener mOnGetRearPreviewFilterListener = new FrameImageListener(3, this);
    /**
     * runDetection clears this when segmentation succeeds, fails or throws, so the next frame may
     * then be segmented.
     */
    public final AtomicBoolean mProcessing = new AtomicBoolean(false);
    /**
     * Size of the last segmentation mask; the defaults apply until the first result arrives.
     */
    public int maskWidth = 480, maskHeight = 640;
    /**
     * Per-pixel ARGB overlay colours built from the last mask; the array is replaced whole, never
     * edited in place.
     */
    public int[] colors = null;
    public CameraDevice mCameraDevice2 = null;
    public final CameraGLView$CameraThread$CameraStateCallback mCameraDeviceStateCallback = new CameraGLView$CameraThread$CameraStateCallback(this, 1);

    public CameraGLView$CameraThread(CameraGLView parent) {
        super("Camera thread");
        mWeakParent = new WeakReference(parent);
    }

    public static void AppendLogError(String msg) {
        Log.e("CameraGLView", msg);
    }

    /**
     * Builds the rear preview on an opened mCameraRearDevice2 and needs mImageMotionRearReader to
     * exist. The request has two targets: a 1920×1080 dummy SurfaceTexture, created once and
     * reused across calls, and the image reader's surface. Any failure is logged and no session is
     * created.
     */
    public static void startPreviewRearNew(CameraGLView$CameraThread thread) {
        int rearcamid = thread.camRearFilter;
        try {


            Object manager = dualApp.context.getSystemService(Context.CAMERA_SERVICE);
            ((CameraManager) manager).getCameraCharacteristics(String.valueOf(rearcamid));

            thread.mCaptureRearRequestBuilder =
                    thread.mCameraRearDevice2.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);


            List<OutputConfiguration> outputs = new ArrayList<>(2);
            if (thread.mSurfaceRearDummy == null) {
                thread.mSurfaceRearDummy = new SurfaceTexture(0);
                thread.mSurfaceRearDummy.setDefaultBufferSize(1920, 1080);
            }
            // A new Surface wraps the same dummy texture on each call.
            Surface surfacet = new Surface(thread.mSurfaceRearDummy);
            final OutputConfiguration rear = new OutputConfiguration(surfacet);
            outputs.add(rear);
            thread.mCaptureRearRequestBuilder.addTarget(rear.getSurface());
            // second output feeds the image reader used for the selfie mask
            final OutputConfiguration front = new OutputConfiguration(thread.mImageMotionRearReader.getSurface());
            outputs.add(front);
            thread.mCaptureRearRequestBuilder.addTarget(thread.mImageMotionRearReader.getSurface());

            // With a null handler, the session callbacks (classId 0) arrive on the calling
            // thread's looper.
            thread.mCameraRearDevice2.createCaptureSessionByOutputConfigurations(outputs,
                    new CameraGLView$CameraThread$SessionStateCallback(thread, 0),
                    null);
        } catch (Exception e) {

            Log.e("CameraGLView", "CameraFragment::" + "StartPreviewRearNew:Filter" + "::" + e.toString());
        }
    }

    // turns a segmentation confidence buffer into overlay colors
    public static void _access$2800(CameraGLView$CameraThread thread, ByteBuffer buffer, int maskWidth, int maskHeight) {
        // Reads one float per pixel from the buffer's current position and inverts it (1 − value)
        // into a confidence. Above 0.8 the pixel is opaque white. Between 0.2 and 0.8 it is
        // magenta, with alpha rising linearly: 0.5 gives (int)(91.45 − 36.6 + 0.5) = 55, and 0.8
        // gives about 110. At 0.2 or below the pixel keeps the array's default 0, which is fully
        // transparent. If fewer floats remain than maskWidth·maskHeight, getFloat throws, the
        // error is logged, and thread.colors keeps its old value.
        int[] maskColors = new int[buffer.capacity()];
        try {
            for (int i = 0; i < maskWidth * maskHeight; i++) {
                double foregroundConfidence = 1.0F - buffer.getFloat();
                if (foregroundConfidence > 0.8) {
                    maskColors[i] = Color.argb(255, 255, 255, 255);
                } else if (foregroundConfidence > 0.2) {
                    maskColors[i] = Color.argb((int) (foregroundConfidence * 182.9 - 36.6 + 0.5), 255, 0, 255);
                }
            }
            thread.colors = (int[]) maskColors.clone();
        } catch (Exception e) {
            AppendLogError("maskColorsFromByteBuffer:3:" + e.toString());
        }
    }

    // runs the selfie segmenter on one camera frame
    public static void runDetection(CameraGLView$CameraThread thread, InputImage image) {
        // Creates the segmenter on first use and queues one image. The success listener runs on
        // the main thread; the failure listener is registered without an executor, so it also runs
        // on the main thread. The caller is expected to set mProcessing before calling, because
        // every outcome sets it back to false.
        try {
            SystemClock.elapsedRealtime();
            if (thread.optionsSelfie == null || thread.segmenter == null) {
                thread.optionsSelfie = new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(1).build();
                thread.segmenter = Segmentation.getClient(thread.optionsSelfie);
            }
            Task task = thread.segmenter.process(image);
            // The mask's colours are built for the next frames, then the next frame may segment.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, result -> {
                SegmentationMask mask = (SegmentationMask) result;
                thread.maskWidth = mask.getWidth();
                thread.maskHeight = mask.getHeight();
                _access$2800(thread, mask.getBuffer(), thread.maskWidth, thread.maskHeight);
                thread.mProcessing.set(false);
            });
            task.addOnFailureListener(e -> {
                Log.e("CameraGLView", "Task:Pose:addOnFailureListener");
                thread.mProcessing.set(false);
            });
        } catch (Exception e) {
            Log.e("CameraGLView", e.toString());
            thread.mProcessing.set(false);
        }
    }

    /**
     * Runs on the owner thread after the main camera opens. It reads the characteristics,
     * returning if they can't be read, then picks the video size and a preview size. It tells the
     * view the preview size, builds a TEMPLATE_RECORD request aimed at the view's SurfaceTexture
     * (with an HDR profile when one is available), and creates a session whose callbacks go
     * through mBackgroundHandler. Failures after the size selection are swallowed.
     */
    public static void startPreviewNew(CameraGLView$CameraThread thread) {
        try {
            Object manager = dualApp.context.getSystemService(Context.CAMERA_SERVICE);
            thread.characteristics = ((CameraManager) manager).getCameraCharacteristics(thread.strCamID);

        } catch (Exception ex) {
            Log.e("CameraGLView", "startPreviewNew:characteristics:" + ex.toString());
            return;
        }
        // The requested size is used only if the high-quality camcorder profile for camera 0 can't
        // be read; otherwise that profile's frame size replaces it.
        thread.mVideoSize = new Size(thread.width, thread.height);
        CameraGLView view = (CameraGLView) (thread.mWeakParent.get());
        SurfaceTexture surface = view.getSurfaceTexture();
        StreamConfigurationMap map = thread.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        try {
            CamcorderProfile profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH);
            if (profile != null)
                thread.mVideoSize = new Size(profile.videoFrameWidth, profile.videoFrameHeight);

        } catch (Exception e) {
            Log.e("CameraGLView", e.toString());
        }
        if (thread.mVideoSize == null) {
            Size[] choices = map.getOutputSizes(MediaRecorder.class);
            Size largest = new Size(1920, 1080);

            for (Size choice : choices) {
                if (choice.getWidth() > largest.getWidth() && choice.getHeight() > largest.getHeight())
                    largest = new Size(choice.getWidth(), choice.getHeight());
            }

            thread.mVideoSize = largest;
            if (thread.mVideoSize.getHeight() >= 3840 || thread.mVideoSize.getWidth() >= 3840)
                thread.mVideoSize = new Size(3840, 2160);
        }


        thread.width = thread.mVideoSize.getWidth();
        thread.height = thread.mVideoSize.getHeight();
        // Only square sizes no larger than 1920×1080 are considered. Those that cover the video
        // size in both dimensions go to bigEnough, where the smallest area wins; the rest go to
        // larger, where the largest area wins. Example: with 1920×1080 video and square sizes
        // 1080×1080 and 720×720, neither covers 1920 wide, so larger wins with 1080×1080. With no
        // square candidates at all, sizes[0] is used.
        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
        int w = thread.width;
        int h = thread.height;
        List<Size> bigEnough = new ArrayList<>();
        List<Size> larger = new ArrayList<>();
        Size previewSize;
        for (Size op : sizes) {
            if (op.getWidth() <= 1920 && op.getHeight() <= 1080) {

                if (op.getHeight() == op.getWidth()) {
                    if (op.getWidth() >= w && op.getHeight() >= h)
                        bigEnough.add(op);
                    else
                        larger.add(op);
                }
            }
        }
        if (bigEnough.size() > 0) {
            previewSize = (Size) Collections.min(bigEnough, Comparator.comparingLong((Size s) -> (long) s.getWidth() * s.getHeight()));
        } else if (larger.size() > 0) {
            previewSize = (Size) Collections.max(larger, Comparator.comparingLong((Size s) -> (long) s.getWidth() * s.getHeight()));
        } else
        {
            Log.e("CameraGLView", "Couldn't find any suitable preview size");
            previewSize = sizes[0];
        }

        thread.mPreviewSize = previewSize;

        // The view learns the preview size and fits its viewport to it on the GL thread.
        view.post(() -> {
            view.mVideoWidth = previewSize.getWidth();
            view.mVideoHeight = previewSize.getHeight();
            view.queueEvent(new CameraGLView$ViewportOrSnapshotTask(view, 0));
        });
        try {

            // The record template is used for the main camera's preview because the same frames
            // also feed the video encoder.
            thread.mCaptureRequestBuilder =
                    thread.mCameraDevice2.createCaptureRequest
                            (CameraDevice.TEMPLATE_RECORD);

            // The capabilities are scanned for LOGICAL_MULTI_CAMERA before any physical camera ids
            // are examined.
            final int[] capabilities = thread.characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            boolean logicalMultiCameraSupported = false;
            if (capabilities != null) {
                for (final int capability : capabilities) {
                    if (capability
                            == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                        logicalMultiCameraSupported = true;
                        break;
                    }
                }
            }
            int backcamid = -1;
            final Set<String> physicalCameraIds =
                    thread.characteristics.getPhysicalCameraIds();
            if (logicalMultiCameraSupported &&
                    physicalCameraIds != null &&
                    physicalCameraIds.size() > 0) {
                for (String phyid : physicalCameraIds) {
                    if (phyid.equals("-1")) {
                        backcamid = Integer.parseInt(phyid);
                        break;
                    }

                }
            }


            List<OutputConfiguration> outputs = new ArrayList<>(2);
            // If the view has no SurfaceTexture yet, no output is added and the session is created
            // with an empty output list.
            if (surface != null) {
                // The camera's buffers are given the preview size that was just sent to the view
                // for its viewport.
                surface.setDefaultBufferSize(thread.mPreviewSize.getWidth(), thread.mPreviewSize.getHeight());
                Surface surfacet = new Surface(surface);
                final OutputConfiguration rear = new OutputConfiguration(surfacet);

                if (backcamid > 1)
                    rear.setPhysicalCameraId(String
                            .valueOf(backcamid));
                // select the first HDR dynamic range profile, if any
                try {
                    // On API 33 and later, the first supported profile (in set iteration order)
                    // above DynamicRangeProfiles.STANDARD, which is 1, is chosen for this output
                    // and also copied into CameraGLView.hdrProfile. Any exception, for example a
                    // missing profiles entry, is logged and the output stays standard.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (thread.characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) != null) {

                            DynamicRangeProfiles profiles = thread.characteristics.get(
                                    CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
                            thread.selectedHdrProfile = -1;
                            Set<Long> profs = profiles.getSupportedProfiles();
                            List<Long> profss = new ArrayList<>();
                            Iterator<Long> it = profs.iterator();
                            while (it.hasNext()) {
                                profss.add(it.next());
                            }

                            for (int j = 0; j < profss.size(); j++) {

                                if (profss.get(j) > 1 && thread.selectedHdrProfile == -1)
                                    thread.selectedHdrProfile
                                            = profss.get(j);


                            }
                            if (thread.selectedHdrProfile > 1 && Build.VERSION.SDK_INT >= 33) {
                                rear.setDynamicRangeProfile(thread.selectedHdrProfile);

                                CameraGLView.hdrProfile = (int) thread.selectedHdrProfile;
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e("CameraGLView", ex.toString());
                }
                outputs.add(rear);
                thread.mCaptureRequestBuilder.addTarget(rear.getSurface());
            }

            // mBackgroundHandler must already exist: its post method is the executor for the
            // session callbacks (classId 1), which then run setupCaptureControls and start the
            // repeating request.
            thread.mCameraDevice2.createCaptureSession(new SessionConfiguration(
                    SessionConfiguration.SESSION_REGULAR,
                    outputs,
                    thread.mBackgroundHandler::post,
                    new CameraGLView$CameraThread$SessionStateCallback(thread, 1)));
        } catch (Exception e) {
            e.toString();

        }
    }

    /**
     * Sets the controls on the builder in three independent steps, each of which catches and logs
     * its own failure, so one failure doesn't stop the others. The steps are automatic 3A modes,
     * optical zoom on API 30 and later, and optical stabilisation with video stabilisation as the
     * fallback. It must run before the builder is built.
     */
    public static void setupCaptureControls(CameraGLView$CameraThread thread, CaptureRequest.Builder builder,
            CameraCharacteristics characteristics) {
        try {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            Float minFocusDist =
                    characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

            // If MINIMUM_FOCUS_DISTANCE is 0, lens is fixed-focus and we need to skip the AF
            // run.
            boolean noAfRun = (minFocusDist == null || minFocusDist == 0);

            // A minimum focus distance of null or 0 means a fixed-focus lens, so the AF mode is
            // left unset.
            if (!noAfRun) {
                // If there is a "continuous video" mode available, use it, otherwise
                // AUTO, otherwise turn AF off.
                if (contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                        characteristics.get(
                                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES))) {
                    builder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                } else if (contains(CaptureRequest.CONTROL_AF_MODE_AUTO,
                        characteristics.get(
                                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES))) {
                    builder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_AUTO);
                } else {
                    builder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_OFF);
                }
            }

            builder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);

            // If there is an auto-magical white balance control mode available, use it.
            if (contains(CaptureRequest.CONTROL_AWB_MODE_AUTO,
                    characteristics.get(
                            CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES))) {
                builder.set(CaptureRequest.CONTROL_AWB_MODE,
                        CaptureRequest.CONTROL_AWB_MODE_AUTO);
            }
        } catch (Exception ex) {
            AppendLogError("setup3AControlsLocked:" + ex.toString());
        }
        // Preferences must exist before InitParamsFromCharBeta writes to them; if this step fails,
        // that call throws and the zoom step is skipped.
        try {
            if (thread.mSharedPreferences == null)
                thread.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(dualApp.context);
        } catch (Exception ex) {
            Log.e("CameraGLView", ex.toString());
        }

        // optical zoom, clamped to the range reported by the camera
        try {

            // The stored zoom (default 1) is clamped into the device range that was just saved.
            // Example: with a range of 0.6–10, a stored 12 becomes 10 and a stored 0.5 becomes
            // 0.6.
            if (Build.VERSION.SDK_INT >= 30) {
                thread.InitParamsFromCharBeta(characteristics);
                try {
                    thread.ZoomOptical = thread.mSharedPreferences.getFloat("ZoomPreviewOptical", 1);
                    thread.ZoomOpticalMaximal = thread.mSharedPreferences.getFloat("ZoomPreviewOpticalMax", 1);
                    thread.ZoomOpticalMinimum = thread.mSharedPreferences.getFloat("ZoomPreviewOpticalMin", 1);

                } catch (Exception ex) {
                    AppendLogError(ex.toString());
                }
                if (thread.ZoomOptical > thread.ZoomOpticalMaximal) {
                    thread.ZoomOptical = thread.ZoomOpticalMaximal;
                }
                if (thread.ZoomOptical < thread.ZoomOpticalMinimum) {
                    thread.ZoomOptical = thread.ZoomOpticalMinimum;
                }
                if ((thread.ZoomOptical == 0.6) && (thread.ZoomOptical > thread.ZoomOpticalMinimum)) {

                    thread.ZoomOptical = thread.ZoomOpticalMinimum;
                }

                builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, thread.ZoomOptical);
            }
        } catch (Exception ex) {
            AppendLogError(ex.toString());
        }
        // prefer optical stabilization, fall back to video stabilization
        try {
            // If optical stabilisation is available it is switched on and video stabilisation is
            // switched off; otherwise video stabilisation mode 1 is used when listed. A null
            // video-mode list throws here, and the exception is logged.
            int[] availableOpticalStabilization =
                    characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
            boolean oissupported = false;
            if (availableOpticalStabilization != null) {
                for (int mode : availableOpticalStabilization) {
                    if (mode == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                        builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 1);

                        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 0);
                        oissupported = true;
                        break;
                    }
                }
            }

            if (!oissupported) {
                int[] conVideoStabModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
                boolean s = false;
                for (int i : conVideoStabModes) {
                    if (i == 1) {
                        s = true;
                        break;
                    }
                }
                if (s) {
                    builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, 1);
                    builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, 0);
                }
            }
        } catch (Exception ex) {
            Log.e("CameraGLView", ex.toString());
        }
    }

    /**
     * Linear search that returns false for a null array.
     */
    public static boolean contains(int value, int[] values) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first camera id whose facing matches the request (LENS_FACING 0 counts as
     * front); if none matches, it returns the last id in the list. Example: ids "0" and "1" with
     * "1" front-facing give "1" for true and "0" for false. A camera whose characteristics can't
     * be read is skipped. A non-numeric id throws NumberFormatException, an empty list throws
     * ArrayIndexOutOfBoundsException, and a failed id list returns null.
     */
    public static String GetCameraID(boolean mIsFrontCamera) {
        int i = 0;
        int theCameraID = 0;
        int lastIndex = 0;
        Object manager = dualApp.context.getSystemService(Context.CAMERA_SERVICE);
        String[] cameraList = null;
        try {
            cameraList = ((CameraManager) manager).getCameraIdList();
        } catch (Exception ex) {
            Log.e("CameraGLView", "GetCameraID:" + ex.toString());
            return null;
        }
        for (i = 0; i < cameraList.length; ++i) {

            String theCamIDStr = cameraList[i];
            theCameraID = Integer.parseInt(theCamIDStr);
            boolean CamOK = false;
            try {
                manager = dualApp.context.getSystemService(Context.CAMERA_SERVICE);
                CameraCharacteristics characteristics = ((CameraManager) manager).getCameraCharacteristics(String.valueOf(theCameraID));
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == /*Front*/0) {
                    CamOK = true;

                } else {
                    CamOK = false;

                }
                CamOK = mIsFrontCamera == CamOK;
            } catch (Exception ex) {
                Log.e("CameraGLView", ex.toString());
            }


            if (CamOK) {
                return cameraList[i];
            }
            lastIndex = i;
        }

        return cameraList[lastIndex];
    }

    /**
     * Saves the device zoom range in the fields and in preferences with synchronous commits, which
     * setupCaptureControls reads back immediately afterwards. mSharedPreferences must be set
     * before the call; a missing range leaves everything unchanged.
     */
    public final void InitParamsFromCharBeta(CameraCharacteristics characteristicsTemp) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (characteristicsTemp != null) {
                Range<Float> zoomRange = characteristicsTemp.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                if (zoomRange != null) {
                    ZoomOpticalMaximal = (Float) zoomRange.getUpper();
                    ZoomOpticalMinimum = (Float) zoomRange.getLower();
                    mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMax", ZoomOpticalMaximal).commit();
                    mSharedPreferences.edit().putFloat("ZoomPreviewOpticalMin", ZoomOpticalMinimum).commit();
                }
            }
        }

    }

    public float ZoomOpticalMaximal = 1.0F;
    public float ZoomOpticalMinimum = 1.0F;
    public float ZoomOptical = 1.0F;
    public CameraCaptureSession mPreviewSession = null;
    public long selectedHdrProfile = -1;

    /**
     * Looper.prepare must come before the handler is created, since the handler binds to this
     * thread's looper. notify wakes startPreview's wait; after the loop quits, the handler is
     * cleared and every waiter is woken.
     */
    @Override
    public final void run() {
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new CameraGLView$CameraHandler(this);
            mIsRunning = true;
            mReadyFence.notify();
        }
        Looper.loop();
        synchronized (mReadyFence) {
            mHandler = null;
            mIsRunning = false;
            mReadyFence.notifyAll();
        }
    }
}
