/*
 * A fragment hosts a dual-camera GL preview with a filter strip, a strength seek bar, pinch zoom,
 * snapshot, camera switch and MP4 recording. onViewCreated wires the buttons and lists to the
 * listener classes, which change this fragment's public fields and call back into it.
 * SetShaderAndVertexCameraSurface is the one place that hands a filter choice to the renderer and
 * starts or stops the second camera. To record, initMediaCodec opens the output, checks HDR
 * support and builds the encoder. StopRecording undoes this and publishes the MediaStore entry
 * through StopPfd. ServiceState and the shared preferences carry state between these steps.
 */
package com.selvitro.dualcamera;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.dualcamera.Editor.videoeditor_arrayadapter;
import com.selvitro.dualcamera.ML.GraphicOverlay;
import com.selvitro.dualcamera.codec.MediaEncodeManager;
import com.selvitro.dualcamera.codec.VideoEncodeRender;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;
import com.selvitro.dualcamera.record.AudioCapture;
import com.selvitro.dualcamera.surface.CameraManagerSurface;
import com.selvitro.dualcamera.surface.CameraSurfaceView;
import com.selvitro.dualcamera.utils.BVRLocationManager;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TestCameraOpenGLFragment extends Fragment {
    @SuppressLint("StaticFieldLeak")
    public MaterialButton btnRecordCamera = null;
    public View rootView = null;
    public CameraSurfaceView cameraSurfaceView;
    public GraphicOverlay mGraphicOverlay = null;

    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;
    public SeekBar mSeekbar = null;
    public TextView txtseekGamma = null;
    public ArrayList<videoeditor_opengl_item> itemList = null;
    /**
     * Filter picked in the main list, first read from "selectedFilterType"; nSelectedFilterType
     * below is the one last sent to the renderer, and the encoder is built with it.
     */
    public int mSelectedFilterType;
    public int nSelectedFilterType = 0;

    public SharedPreferences mSharedPreferences;
    public Context mContext = null;

    public String shortVideoFileName = "";
    /**
     * Set by CheckIfHDRAvailble: 0 without ten-bit support, otherwise hdrProfile if the camera
     * lists it, or STANDARD. It starts at 0, stays unchanged below API 33 or on errors, and as a
     * static it is shared by all instances.
     */
    public static int selectedHdrProfile;
    public final int selectedFPS = 30;

    public boolean IsSelfieCamera = false;

    public View ZoomContainer;


    /**
     * Output on API 29 and later: the descriptor of the MediaStore entry, opened in initMediaCodec
     * and closed in StopPfd; below API 29 OutputFile is used instead.
     */
    public ParcelFileDescriptor pfd = null;
    public FileDescriptor fd = null;
    public File OutputFile = null;

    public VideoEncodeRender videoEncoder = null;
    public MediaEncodeManager mediaEncodeManager;
    
    public AudioCapture audioCapture;

    /**
     * HLG10 is above STANDARD, so CheckIfHDRAvailble goes on to read the camera's supported
     * profiles.
     */
    public final int hdrProfile = (int) DynamicRangeProfiles.HLG10;

    public DynamicRangeProfiles keys = null;


    /**
     * MediaStore entry of the current recording; set in initMediaCodec and cleared by StopPfd.
     */
    public ContentValues videoContentValues;
    public ContentResolver videResolver;
    public Uri videoUri;


    /**
     * Decides selectedHdrProfile for the given camera id. Before API 33 nothing changes, and a
     * camera without the ten-bit capability gets 0. Otherwise SelectHDRProfile chooses between
     * hdrProfile and STANDARD from the camera's dynamic range profiles. Errors are only logged.
     */
    public final void CheckIfHDRAvailble(String cameraId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                int [] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                boolean doesSupportHDR = false;

                if(capabilities != null) {
                    for (int capability : capabilities) {
                        if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_DYNAMIC_RANGE_TEN_BIT) {
                            doesSupportHDR = true;
                            break;
                        }
                    }
                }
                if(!doesSupportHDR) {
                    selectedHdrProfile = 0;
                    return;
                }
                else
                {
                    if(hdrProfile <= DynamicRangeProfiles.STANDARD)
                        return;

                    // Kept in the field because SelectHDRProfile reads the profiles from there; a
                    // null value leaves selectedHdrProfile unchanged.
                    keys = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
                    if (keys != null) {
                        keys.getSupportedProfiles();
                        SelectHDRProfile(hdrProfile);
                    }
                }
            } catch (Exception e) {
               AppendLogError(e.toString());
            }
        }
    }
    public static void AppendLogError(String s) {
        Log.e("CameraFragment",  s);
    }

    /**
     * True only for a front-facing lens. An unknown id, a missing facing value or any camera error
     * is logged and returns false, the same as a back camera.
     */
    public final boolean GetSelfieCameraId(String cameraId) {
        try {
            CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

            return characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT;
        }
        catch (CameraAccessException cae)
        {
            AppendLogError(cae.toString());
        }
        catch (Exception e)
        {
            AppendLogError(e.toString());
        }
        return false;
    }

    /**
     * Needs keys to be set first. It picks selHdrProfile if the camera lists it, otherwise
     * STANDARD. Example: a camera listing STANDARD and HLG10, asked for HLG10, keeps HLG10.
     */
    public final void SelectHDRProfile(int selHdrProfile) {
        try {
            Set<Long> dynamicRangeProfileLongSet = keys.getSupportedProfiles();

            Iterator<Long> iterator = dynamicRangeProfileLongSet.iterator();
            List<Long> list = new ArrayList<Long>();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
            long val;
            for (int i = 0; i < list.size(); i++) {
                val = list.get(i);
            }

            // The argument is widened to long because the list holds Long values; a boxed Integer
            // would never be equal to any of them.
            if(list.contains((long) selHdrProfile))
                selectedHdrProfile = selHdrProfile;
            else
                selectedHdrProfile = (int) DynamicRangeProfiles.STANDARD;
        } catch (Exception e) {
            AppendLogError(e.toString());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set here, before onCreateView uses it to get the default preferences.
        mContext = context;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        rootView = inflater.inflate(R.layout.camera_motiondetection_service_fragment_hdr, container, false);
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        try {
            // On API 34 and later, the window switches to HDR color mode if the display reports
            // any HDR type; failures are only logged.
            if(Build.VERSION.SDK_INT >= 34) {
                final int[] hdrTypes = getActivity().getWindowManager().getDefaultDisplay().getHdrCapabilities().getSupportedHdrTypes();
                if(hdrTypes.length > 0) {
                    final int hdrType = hdrTypes[0];
                    final Window window = getActivity().getWindow();
                    if(window != null) {
                        final int hdrMode = ActivityInfo.COLOR_MODE_HDR;
                        window.setColorMode(hdrMode);
                    }
                }
            }
        } catch (Exception e) {
            AppendLogError(e.toString());
        }

        btnRecordCamera = rootView.findViewById(R.id.btnRecordingCamera);
        // Listener ids: 0 record, 1 list toggle, 2 camera switch, 3 snapshot (the default branch).
        btnRecordCamera.setOnClickListener(new TestCameraOpenGLFragment$ButtonClickListener(this, 0));

        MaterialButton btnToggleLinear = rootView.findViewById(R.id.btnHideLinear);
        btnToggleLinear.setOnClickListener(new TestCameraOpenGLFragment$ButtonClickListener(this, 1));

        // Touches on the root view go to the pinch zoom detector.
        rootView.setOnTouchListener(this::onRootTouch);

        MaterialButton switch_camera = rootView.findViewById(R.id.switch_camera);
        switch_camera.setOnClickListener(new TestCameraOpenGLFragment$ButtonClickListener(this, 2));

        MaterialButton btnSnapshot = rootView.findViewById(R.id.btnSnapshotSnapshot);
        btnSnapshot.setOnClickListener(new TestCameraOpenGLFragment$ButtonClickListener(this, 3));

        rootView.setKeepScreenOn(true);

        cameraSurfaceView = rootView.findViewById(R.id.surface_view_v3);
        mGraphicOverlay = rootView.findViewById(R.id.graphic_overlay);
        // The facing of the camera the view starts with, for the encoder's rotation and mirror.
        IsSelfieCamera = cameraSurfaceView.IsSelfieCamera;

        // When the GL surface is created, this listener applies the current filter to the new
        // renderer.
        cameraSurfaceView.setOnSurfaceCreatedListener(new TestCameraOpenGLFragment$SurfaceAndShapeListener( this));

        itemList = new ArrayList<>();

        videoeditor_arrayadapter recyclerViewAdapter = new videoeditor_arrayadapter(itemList);
        // Restored filter; it reaches the renderer only when the surface is created or another
        // filter is tapped.
        mSelectedFilterType = mSharedPreferences.getInt("selectedFilterType", 0);
        mSeekbar = rootView.findViewById(R.id.seekBarEditor);
        txtseekGamma = rootView.findViewById(R.id.txt_seek_gamma);

        ZoomContainer = rootView.findViewById(R.id.zoom_container);
        mSharedPreferences.getBoolean("AllowExtended", true);

        // Taps in the main list take the main-list branch of the filter listener (any id other
        // than 0).
        recyclerViewAdapter.onClickListener = new TestCameraOpenGLFragment$FilterListClickListener(this, 1);

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The strength is kept as a fraction and goes to the filter's offsetR.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 35 gives strength 0.35. It is saved under "opengl_progress"
                // and, when a renderer exists, set at once as its offset.
                float strength = progress / 100f;
                txtseekGamma.setText(String.valueOf(progress));
                mSharedPreferences.edit().putFloat("opengl_progress", strength).apply();
                if (cameraSurfaceView.fboRender != null) {
                    cameraSurfaceView.fboRender.offset = strength;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        recyclerView = rootView.findViewById(R.id.recycle_item_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);

        // The second argument is the filter number the tap handler reads; no item carries 7, so
        // Edge is 8.
        itemList.add(new videoeditor_opengl_item("Clear", 0));
        itemList.add(new videoeditor_opengl_item("Black&\nWhite", 1));
        itemList.add(new videoeditor_opengl_item("Poster", 2));
        itemList.add(new videoeditor_opengl_item("HDR", 3));
        itemList.add(new videoeditor_opengl_item("Dual", 4));
        itemList.add(new videoeditor_opengl_item("Gamma", 5));
        itemList.add(new videoeditor_opengl_item("Gloom", 6));
        itemList.add(new videoeditor_opengl_item("Edge", 8));

        recyclerView.setAlpha(0.7f);

        // audio capture
        final int minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

        audioCapture = new AudioCapture();
        audioCapture.bufferSize = minBufferSize;
        audioCapture.isStartRecord = false;
        audioCapture.isStopRecord = false;
    }

    /**
     * Built on the first touch and reused after that.
     */
    public ScaleGestureDetector zoomDetector;

    /**
     * Pinch on the preview: the digital zoom ("ZoomPreviewFloat", 0..800 over the camera's maximum
     * zoom) follows the gesture and the preview request is sent again with it.
     */
    public final boolean onRootTouch(View view, MotionEvent event) {
        if (zoomDetector == null) {
            zoomDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The scale change is multiplied by 800 and the result clamped to 1..800.
                    // Example: from 1, a factor of 1.01 gives 1 + 0.01 × 800 = 9.
                    float zoom = mSharedPreferences.getFloat("ZoomPreviewFloat", 1.0f) + (detector.getScaleFactor() - 1f) * 800f;
                    mSharedPreferences.edit().putFloat("ZoomPreviewFloat", Math.max(1f, Math.min(800f, zoom))).apply();
                    CameraManagerSurface manager = cameraSurfaceView.cameraManager;
                    try {
                        // Only with an open preview session: applyCaptureSettings rewrites the
                        // builder, and the repeating request is sent again with it.
                        if (manager.mPreviewSession != null) {
                            CameraManagerSurface.applyCaptureSettings(manager, manager.mCaptureRequestBuilder, manager.characteristics);
                            manager.mPreviewSession.setRepeatingRequest(manager.mCaptureRequestBuilder.build(), null, manager.mBackgroundHandler);
                        }
                    } catch (Exception e) {
                        AppendLogError("zoom:" + e);
                    }
                    return true;
                }
            });
        }
        // Returns whether the detector consumed the event.
        return zoomDetector.onTouchEvent(event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        cameraSurfaceView.onResume();
        
         getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onPause() {
        // Any recording is ended and the button set back to stopped before the camera view pauses;
        // StopRecording also copes when nothing is recording.
        StopRecording();
        ServiceState = 150;
        btnRecordCamera.setPressed(false);
        btnRecordCamera.setText("Record");
        cameraSurfaceView.onPause();
        super.onPause();

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    public static String getDateStamp() {

        // Used for video names: "DualK-" followed by the local time to the second.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", java.util.Locale.US);
        return "DualK-"+sdf.format(new Date());

    }

    // second list for the dual filter: the shape in which the other camera is shown
    public final void SetTransparentSecond() {
        recyclerView2 = rootView.findViewById(R.id.recycle_item_list2);
        recyclerView2.setAlpha(0.5f);

        recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView2.setItemAnimator(new DefaultItemAnimator());

        ArrayList<videoeditor_opengl_item> itemList2 = new ArrayList<>();
        videoeditor_arrayadapter recyclerViewAdapter2 = new videoeditor_arrayadapter(itemList2);
        // Taps go to SurfaceAndShapeListener, which applies filter 4 with the tapped position as
        // sub-shader.
        recyclerViewAdapter2.onClickListener = new TestCameraOpenGLFragment$SurfaceAndShapeListener(this);

        // The handler uses the item's position in this list, not its number, so Rectangle gives 0,
        // Circle 1, and so on.
        itemList2.add(new videoeditor_opengl_item("Rectangle", 1));
        itemList2.add(new videoeditor_opengl_item("Circle", 0));
        itemList2.add(new videoeditor_opengl_item("Circle\nRadial", 4));
        itemList2.add(new videoeditor_opengl_item("Heart", 5));
        itemList2.add(new videoeditor_opengl_item("Frame", 8));
        itemList2.add(new videoeditor_opengl_item("Star", 6));
        itemList2.add(new videoeditor_opengl_item("Selfie", 2));
        itemList2.add(new videoeditor_opengl_item("Matrix", 3));

        recyclerView2.setAdapter(recyclerViewAdapter2);
        recyclerView2.setAlpha(0.5f);
        recyclerView2.setVisibility(View.VISIBLE);
    }

    // second list for the gloom filter
    public static void SetGloomSecond(TestCameraOpenGLFragment fragment) {
        fragment.recyclerView2 = fragment.rootView.findViewById(R.id.recycle_item_list2);
        fragment.recyclerView2.setAlpha(0.5f);
        fragment.recyclerView2.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));
        fragment.recyclerView2.setItemAnimator(new DefaultItemAnimator());
        ArrayList<videoeditor_opengl_item> itemList2 = new ArrayList<>();
        videoeditor_arrayadapter recyclerViewAdapter2 = new videoeditor_arrayadapter(itemList2);
        // Taps go to the gloom branch (id 0) of the filter listener; the single item's position
        // gives sub-shader 0.
        recyclerViewAdapter2.onClickListener = new TestCameraOpenGLFragment$FilterListClickListener(fragment, 0);

        itemList2.add(new videoeditor_opengl_item("Default", 0));

        fragment.recyclerView2.setAdapter(recyclerViewAdapter2);
        fragment.recyclerView2.setAlpha(0.5f);
        fragment.recyclerView2.setVisibility(View.VISIBLE);
    }

    /**
     * On API 29 and later, clears IS_PENDING on the recording's MediaStore entry so it becomes
     * visible. Then it closes the descriptor and nulls the entry fields in finally blocks, so they
     * are reset even when the update throws. Below API 29 it does nothing.
     */
    public final void StopPfd() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    if (videoContentValues != null) {
                        // clear() first, so the update sends only IS_PENDING; the other columns
                        // were written at insert.
                        videoContentValues.clear();
                        videoContentValues.put(MediaStore.Video.Media.IS_PENDING, 0);

                        // A null uri is only logged before the update is tried.
                        if (videoUri == null)
                            AppendLogError("videoURI is NULL");

                        videResolver.update(videoUri, videoContentValues, null, null);
                    }
                } catch (Exception exSpecial) {
                    AppendLogError("MainService::exSpecial::" + exSpecial.toString());
                } finally {
                    try {
                        videoUri = null;
                        if (pfd != null) {
                            pfd.close();
                            pfd = null;
                        }
                    } catch (Exception e) {
                        AppendLogError(e.toString());
                    } finally {
                        videoContentValues = null;
                    }

                    videResolver = null;
                }
            }
        } catch (Exception e) {
            AppendLogError("Error stoppfd : " + e.toString());
        }
    }


    /**
     * Stops the encoder, then audio capture if it was started, then finishes the output through
     * StopPfd. Each step checks for a missing object, so both the stop click and onPause can call
     * it.
     */
    public final void StopRecording() {
        try {
            if (mediaEncodeManager != null)
                mediaEncodeManager.stopEncode();

            // stop audio capture
            if (audioCapture != null) {
                try {
                    if (audioCapture.isStartRecord) {
                        // The stop flag is set before the capture thread is interrupted and the
                        // AudioRecord stopped and released. isStartRecord goes back to false, so a
                        // second call skips this block.
                        audioCapture.isStopRecord = true;
                        audioCapture.threadCapture.interrupt();
                        audioCapture.audioRecord.stop();
                        audioCapture.audioRecord.release();
                        audioCapture.isStartRecord = false;
                        audioCapture.captureListener = null;
                    }
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
            }

            StopPfd();
        } catch (Exception e) {
            AppendLogError("StopRecordingMediaCodec:" + e.toString());
        }
    }


    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // 150: stopped, 30: recording
    public int ServiceState = 150;
    public final Handler calcDecibel = new Handler();


    /**
     * Two stages. First the output is opened: a file in DualK on external storage below API 29,
     * otherwise a pending MediaStore entry with a descriptor; a MediaStore failure returns early.
     * Then the options and screen rotation are read and HDR is checked for the current camera.
     * Last, VideoEncodeRender and MediaEncodeManager are built for the record click to start.
     */
    public final void initMediaCodec() {
        try {
            String videoFileName = getDateStamp() + ".mp4";

            if (Build.VERSION.SDK_INT < 29) {
                shortVideoFileName = getDateStamp() + ".mp4";

                File storageDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "DualK");
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                OutputFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "DualK", shortVideoFileName);

            } else {
                final String relativeLocation = Environment.DIRECTORY_MOVIES + File.separator + "DualK";

                videoContentValues = new ContentValues();
                videoContentValues.put(MediaStore.Video.Media.TITLE, videoFileName);
                videoContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoFileName);
                videoContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                videoContentValues.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                videoContentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());

                videoContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
                // IS_PENDING 1 hides the entry from other apps until StopPfd sets it back to 0.
                videoContentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                videResolver = mContext.getContentResolver();
                Uri collection = null;
                try {
                    collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    videoUri = videResolver.insert(collection, videoContentValues);

                    if (videoUri == null) {
                        throw new IOException("Failed to create new MediaStore record.");
                    }

                    // When the insert or open fails, the descriptor is released and the encoder
                    // is not set up.
                    pfd = videResolver.openFileDescriptor(videoUri, "rwt");
                    fd = pfd.getFileDescriptor();
                    fd.hashCode();
                } catch (Exception e) {
                    AppendLogError(e.toString());
                    // With the values nulled, StopPfd skips the IS_PENDING update and only closes
                    // the descriptor and clears the fields.
                    videoContentValues = null;
                    StopPfd();
                    fd = null;
                    return;
                }
            }


        } catch (Exception e) {
            AppendLogError("InitFile:mediacodec:" + e.toString());
        }

        try {
            int lensOption = mSharedPreferences.getInt("SubShaderPosition", 0);

            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            int screenRotation = windowManager.getDefaultDisplay().getRotation();

            // Updates the static selectedHdrProfile for the view's current camera before the codec
            // is configured with it.
            CheckIfHDRAvailble(cameraSurfaceView.CamFromRef);

            boolean codecWriteMap = mSharedPreferences.getBoolean("pref_codec_map", false);
            boolean codecWriteInfo = mSharedPreferences.getBoolean("pref_codec_watermark", false);
            boolean codecWriteInfoGps = mSharedPreferences.getBoolean("pref_codec_watermark_gps", false);

            if (codecWriteInfoGps) {
                try {
                    BVRLocationManager.getInstance();
                    // With the GPS watermark on, the location manager gets the activity as its
                    // context.
                    BVRLocationManager.mContext = getActivity(); // for gps
                } catch (Exception e) {
                    AppendLogError(e.toString());
                }
            }

            int textureId = cameraSurfaceView.getTextureId();
            cameraSurfaceView.getType();
            cameraSurfaceView.getColor();
            // The encoder draws from the preview's texture with the last applied filter
            // (nSelectedFilterType), the screen rotation, the camera facing and the three
            // watermark and map options.
            videoEncoder = new VideoEncodeRender(mContext,
                    textureId,
                    cameraSurfaceView.cameraManager,
                    nSelectedFilterType, screenRotation, IsSelfieCamera,
                    codecWriteInfo, codecWriteInfoGps, codecWriteMap);

            mediaEncodeManager = new MediaEncodeManager();
            mediaEncodeManager.selectedHdrProfile = 0;
            mediaEncodeManager.selectedFPS = 30;
            mediaEncodeManager.eglSurfaceRender = videoEncoder;
            

            // Rotation for the file: a back camera gives 180 at ROTATION_0 and 90 at ROTATION_90;
            // a front camera or any other rotation gives 0.
            int displayRotation = 0;
            if (screenRotation == Surface.ROTATION_0)
                displayRotation = !IsSelfieCamera ? 180 : 0;
            else if (screenRotation == Surface.ROTATION_90)
                displayRotation = !IsSelfieCamera ? 90 : 0;


            // API 29 and later write into the MediaStore descriptor, older versions into
            // OutputFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaEncodeManager.initMediaCodec(fd, selectedFPS, displayRotation, selectedHdrProfile);
            } else {
                mediaEncodeManager.initMediaCodec(OutputFile, selectedFPS, displayRotation, selectedHdrProfile);
            }

            // The encoder thread gets the preview's EGL context so that it can use the preview's
            // textureId.
            mediaEncodeManager.initThread(this, cameraSurfaceView.getEglContext());

            
        } catch (Exception e) {
            AppendLogError("initMediaCodec:" + e.toString());
        }
    }


    /**
     * Records filterType as nSelectedFilterType even when there is no view. When a renderer
     * exists, it starts the rear camera on entering filter 4 or 6 and stops it on leaving both.
     * Then it passes the filter and sub-shader to the FBO renderer and its camera renderer.
     * Example: 4 to 6 leaves the rear camera running; 6 to 0 stops it.
     */
    public final void SetShaderAndVertexCameraSurface(int filterType, int SubShaderType) {

        nSelectedFilterType = filterType;
        if (cameraSurfaceView == null)
            return;


        try {
            if (cameraSurfaceView.cameraManager != null) {
                if (cameraSurfaceView.fboRender != null) {


                    // The old mode is read before newShaderMode is overwritten below; only a
                    // change into or out of 4 and 6 starts or stops the rear camera.
                    int prevShaderState = cameraSurfaceView.fboRender.newShaderMode;
                    // the dual (4) and gloom (6) filters draw the other camera too
                    boolean wasRear = prevShaderState == 4 || prevShaderState == 6;
                    boolean needsRear = filterType == 4 || filterType == 6;
                    if (!wasRear && needsRear) {
                        cameraSurfaceView.cameraManager.StartCameraRear();
                    } else if (wasRear && !needsRear) {
                        cameraSurfaceView.cameraManager.StopCameraRear();
                    }
                    cameraSurfaceView.cameraManager.subShader = SubShaderType;
                }
            }

            // These writes need only the FBO renderer, so they happen even when the camera manager
            // is missing.
            if (cameraSurfaceView.fboRender != null) {
                cameraSurfaceView.fboRender.subshader = SubShaderType;
                cameraSurfaceView.fboRender.newShaderMode = filterType;

                if (cameraSurfaceView.fboRender.cameraRender != null)
                    cameraSurfaceView.fboRender.cameraRender.newShaderMode = filterType;

            }
            
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }


    }

}
