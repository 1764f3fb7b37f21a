/*
 * Drives a camera filter screen with a filter picker, a strength seekbar and record and capture
 * buttons. One VideoRenderer is shared with the VideoFragment singleton and the
 * RecordableSurfaceView, and its GLSL shaders are swapped when a filter is picked. The choice is
 * kept as the selectedFilterType preference: onFilterItemClick writes it, then
 * SetShaderAndVertexCode tears down what the previous type used and sets up the new one. Dual
 * types 8, 9 and 19 open a second camera on a private handler thread, and type 19 draws a stored
 * motion-path polygon on a GraphicOverlay. onResume checks permissions and calls InitRecordable,
 * and onPause stops recording and the second camera.
 */
package com.selvitro.dualcamera.CameraFilter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvitro.dualcamera.FrameImageListener;
import com.selvitro.dualcamera.Editor.videoeditor_arrayadapter;
import com.selvitro.dualcamera.ML.GraphicOverlay;
import com.selvitro.dualcamera.ML.MyPointFloat;
import com.selvitro.dualcamera.ML.PolyRecordingGraphic;
import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_arrayadapter;
import com.selvitro.dualcamera.filterOES.videoeditor_opengl_item;
import com.selvitro.dualcamera.utils.ObjectSerializer;
import com.selvitro.shadercam.RecordableSurface.RecordableSurfaceView;
import com.selvitro.shadercam.fragments.VideoFragment;
import com.selvitro.shadercam.gl.VideoRenderer;
import com.selvitro.shadercam.utils.ShaderUtils;
import com.selvitro.videoeditor.filter.GlFilter;
import com.selvitro.videoeditor.filter.GlSepiaFilter;
import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraFragment extends Fragment implements SurfaceTexture.OnFrameAvailableListener, AdapterView.OnItemSelectedListener {
    /**
     * Rotation in degrees given to the renderer. SetMotionPathRecording also uses it to swap the
     * overlay's width and height, which happens for 90 or 270.
     */
    public final int Rotate = 90;
    public final int selectedFPS = 30;
    /**
     * Static, so it is shared by every instance. It is set in onAttach and cleared in onDetach,
     * and CameraFragment$CameraStateCallback reads it through the class.
     */
    public static Context mContext;
    public SharedPreferences mSharedPreferences;
    public VideoFragment mVideoFragment;
    /**
     * elapsedRealtime of the last toast shown. ToastMeShort uses it to drop any toast that comes
     * less than 2000 ms after the previous one.
     */
    public long mLastToastMeShort = 0;
    public VideoRenderer mVideoRenderer = null;
    public int posXNew = 0;
    /**
     * Read from the posX preference in onResume, defaulting to 0.0, and copied into the renderer
     * when a VideoFragment link exists.
     */
    public float posX = 0;
    public int posYNew = 0;
    public View rootView;
    public SeekBar mSeekbar = null;
    public TextView txtseekGamma = null;
    /**
     * Raw id of the last tapped picker entry, kept before 12 is mapped to 3. Shader choice goes by
     * nSelectedFilterType instead.
     */
    public int selectedFilterType = 0;
    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;
    public videoeditor_opengl_item itemDual = null;
    public videoeditor_opengl_item itemDualMagic = null;
    public videoeditor_opengl_item itemDualRemoveBack = null;
    public videoeditor_opengl_item itemDualWide = null;
    public videoeditor_opengl_item itemDualExtended = null;
    public videoeditor_opengl_item itemDualDisableExtended = null;
    /**
     * GlFilter built for picker ids 12, 13 and 14. Other ids leave the previous value in place.
     */
    public GlFilter selectedfilter = null;
    /**
     * True when the configured main camera reports LENS_FACING 1 (back). The plain shader and type
     * 15 choose whether to mirror x from it.
     */
    public boolean isCameraMajor = true;
    /**
     * Mirrors the AllowExtended preference and decides whether addExtendedItems lists the dual
     * entries or the single Allow Extended entry.
     */
    public boolean allowExtended = false;
    /**
     * Cached copy of the selectedFilterType preference that several methods reload. Between
     * onFilterItemClick's commit and the next reload it still holds the previous type, and the
     * teardown in SetShaderAndVertexCode depends on that.
     */
    public int nSelectedFilterType = 0;

    /**
     * Vertices of the motion-path polygon in overlay coordinates. They are persisted as the
     * strListMyPointsRecording preference.
     */
    public MyPointFloat[] myPointMotionRecording = null;

    public RecordableSurfaceView mRecordableSurfaceView;
    /**
     * Set the first time an overlay exists in SetMotionPathRecording, so the overlay gets its
     * camera dimensions only once.
     */
    public boolean InitOnceInitialize = false;
    /**
     * Frame size that overlay coordinates refer to. With Rotate at 90 the overlay receives 480
     * wide by 640 high.
     */
    public final Size mImageMotionDetectionSize = new Size(640, 480);
    public MaterialButton btnRecordCamera;
    /**
     * Output of buildInvertedMaskFromPath: a green bounding-box bitmap with the polygon cut out,
     * rotated 90 degrees.
     */
    public Bitmap invertedMaskFromPath = null;

    // Background Camera2 creation.
    public final Semaphore mCameraRearOpenCloseLock = new Semaphore(1);

    /**
     * Handler for the second-camera thread. SetShaderAndVertexCode creates it together with
     * mBackgroundRearHandlerThread and nulls both when a dual type is torn down.
     */
    public Handler mBackgroundRearHandler;
    // Mutex for camera state info.
    public final Object mCameraStateLock = new Object();

    //The rear camera Camera2 API camera device.
    public CameraDevice mCameraRearDevice2;

    /**
     * Started for types 8, 9 and 19 and reused while one of them stays selected. It is quit only
     * on a reset away from those types.
     */
    public HandlerThread mBackgroundRearHandlerThread;

    /**
     * Id of the second camera. setupRearCameraFilter chooses it to face the opposite way from the
     * main camera, and it is 1 until then.
     */
    public int camRearFilter = 1;
    public CameraCaptureSession mPreviewRearSession;
    public ImageReader mImageMotionRearReader;
    /**
     * Single callback shared by every second-camera open. classId 0 selects its second-camera
     * branches.
     */
    public final CameraFragment$CameraStateCallback mCameraRearFilterStateCallback = new CameraFragment$CameraStateCallback(this, 0);

    /**
     * Placeholder target for the second camera's preview. It is created lazily in the state
     * callback and kept across reopenings.
     */
    public SurfaceTexture mSurfaceRearDummy = null;

    /**
     * True between a successful startRecording in the record button handler and
     * stopRecordingFilter.
     */
    public boolean mIsRecordingFilters = false;

    public static void appendLogDebug(String text) {
        Log.e("dualcameraTAG", text);
    }

    public CameraFragment() {

        super();

        // Main camera state callback; constructed but not kept.
        new CameraFragment$CameraStateCallback(this, 1);
    }

    /**
     * Shows the stored motion path on the overlay. When none is stored, it creates, saves and
     * shows the six default points instead. Deserialization errors are logged and leave the
     * overlay as it was.
     */
    public final void RestartPathRecording() {
        try {
            if (mSharedPreferences.contains("strListMyPointsRecording")) {
                myPointMotionRecording = (MyPointFloat[]) ObjectSerializer.deserialize(mSharedPreferences.getString("strListMyPointsRecording", ""));
                boolean IsDrawMotionRecording = mSharedPreferences.getBoolean("IsDrawMotionPathRecording", false);

                appendLogDebug("strListMyPointsRecording Init");

                SetMotionPathRecording(myPointMotionRecording);

            } else {
                StartMyPointsRecordingIfNeeded();
                boolean IsDrawMotionRecording = mSharedPreferences.getBoolean("IsDrawMotionPathRecording", false);

                appendLogDebug("strListMyPointsRecording Init");

                SetMotionPathRecording(myPointMotionRecording);
            }

        } catch (Exception e) {
            appendLogDebug("RestartPathRecording:" + e);
        }
    }

    public final void SetMotionPathRecording(MyPointFloat[] listPoints) {
        boolean IsDrawMotionRecording = mSharedPreferences.getBoolean("IsDrawMotionPathRecording", false);

        int rotate = Rotate;
        Size mPreviewSize = mImageMotionDetectionSize;
        try {
            // The camera info is pushed only once. Later calls skip this even if the overlay has
            // changed.
            if (InitOnceInitialize == false) {
                if (mGraphicOverlay != null) {
                    InitOnceInitialize = true;
                    Size mSize = new Size(mPreviewSize.getWidth(), mPreviewSize.getHeight());
                    appendLogDebug("InitOnce::" + mSize.getHeight() + " " + mSize.getWidth() + " Rotate:" + rotate + " IsSelfieCamera:" + false);
                    // Rotate is 90, so the 640×480 detection size reaches the overlay as 480 by
                    // 640.
                    if ((rotate == 90) || (rotate == 270)) {
                        mGraphicOverlay.setCameraInfo(mSize.getHeight(), mSize.getWidth());
                    } else {
                        mGraphicOverlay.setCameraInfo(mSize.getWidth(), mSize.getHeight());
                    }
                }

            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }

        if (mGraphicOverlay != null) {
            synchronized (mGraphicOverlay.lock) {
                // The graphics list is changed under the overlay's own lock. postInvalidate
                // schedules a redraw and may be called from threads other than the UI thread.
                mGraphicOverlay.graphics.clear();
            }
            mGraphicOverlay.postInvalidate();
        }

        // A null list clears the overlay and leaves myPointMotionRecording null without adding
        // anything.
        myPointMotionRecording = listPoints;
        if (myPointMotionRecording != null) {
            if (mGraphicOverlay != null) {
                // After the clear above, this graphic is the overlay's only entry.
                PolyRecordingGraphic polyRecording = new PolyRecordingGraphic(myPointMotionRecording);
                synchronized (mGraphicOverlay.lock) {
                    mGraphicOverlay.graphics.add(polyRecording);
                }
                mGraphicOverlay.postInvalidate();
            }

            if (myPointMotionRecording == null) {
                StartMyPointsRecordingIfNeeded();
            }

            appendLogDebug("Finished SetMotionPathRecording");
        }

    }

    /**
     * Keeps the stored path when it deserializes to an array with a non-null first element.
     * Otherwise it installs six default points and saves them. An empty stored array throws on
     * index 0; the exception is caught, logged and also falls through to the defaults.
     */
    public final void StartMyPointsRecordingIfNeeded() {
        try {
            if (mSharedPreferences.contains("strListMyPointsRecording")) {
                this.myPointMotionRecording = (MyPointFloat[]) ObjectSerializer.deserialize(mSharedPreferences.getString("strListMyPointsRecording", ""));
                if (this.myPointMotionRecording != null && this.myPointMotionRecording[0] != null) {
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }

        // The defaults are three points along y 100 and three along y 500, spanning x 100 to 500.
        this.myPointMotionRecording = new MyPointFloat[6];

        this.myPointMotionRecording[0] = new MyPointFloat(100, 100);
        this.myPointMotionRecording[1] = new MyPointFloat(200, 100);
        this.myPointMotionRecording[2] = new MyPointFloat(300, 100);
        this.myPointMotionRecording[3] = new MyPointFloat(500, 500);
        this.myPointMotionRecording[4] = new MyPointFloat(200, 500);
        this.myPointMotionRecording[5] = new MyPointFloat(100, 500);

        // save preferences
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        String strListMyPointsRecording = "";
        if (this.myPointMotionRecording != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(this.myPointMotionRecording);
                oos.close();

                byte[] byteArray = baos.toByteArray();
                StringBuffer buffer = new StringBuffer();
                int j = 0, k = 0;
                for (int i = 0; i < byteArray.length; i++) {
                    // each byte becomes two letters from 'a' to 'p'
                    k = (int) byteArray[i];
                    // The byte is sign-extended to int, but masking each nibble with 0xf keeps it
                    // between 0 and 15. For example, byte -84 (0xAC) gives 10 and 12, which are
                    // written as "km".
                    j = k >> 4 & 0xf;
                    buffer.append((char) (j + 97));
                    j = k & 0xf;
                    buffer.append((char) (j + 97));
                }
                strListMyPointsRecording = buffer.toString();
            } catch (Exception e) {
                // If serialization fails, the preference is written as an empty string.
                e.toString();
            }
        }

        // commit writes synchronously, so the points are stored before this method returns.
        edit.putString("strListMyPointsRecording", strListMyPointsRecording).commit();
    }

    /**
     * Size the main-camera branch of CameraFragment$CameraStateCallback reads when its device opens.
     */
    public final Size mPreviewSize = new Size(1920, 1080);

    /**
     * Main camera device. onResume calls InitRecordable only while this is null.
     */
    public CameraDevice mCameraDevice;

    /**
     * Permit released by the main-camera branches of CameraFragment$CameraStateCallback.
     */
    public final Semaphore mCameraOpenCloseLock = new Semaphore(1);

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        int selected = ((Spinner) parent).getSelectedItemPosition();

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallback for when onAttach has not stored a context.
        if (mContext == null)
            mContext = getContext();
        // Preferences must be loaded here because later lifecycle methods read mSharedPreferences
        // without a null check.
        mSharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.camera_filter_service_fragment, container, false);
        // Reloaded through the androidx PreferenceManager, which reads the same default
        // preferences file as the platform one used in onCreate.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        toString();
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();

        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        // Camera id from the listprefCamera preference, defaulting to "0".
        String camera = mSharedPreferences.getString("listprefCamera", "0");
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(camera);
            // 1 is CameraCharacteristics.LENS_FACING_BACK. A front or external main camera sets
            // isCameraMajor to false, which mirrors the plain shader. A lookup failure is logged
            // and leaves the previous value.
            int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == 1) {
                isCameraMajor = true;
            } else {
                isCameraMajor = false;
            }

        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Found before any code draws on it. Overlay code elsewhere checks it for null.
        mGraphicOverlay = rootView.findViewById(R.id.graphic_overlay);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_item_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<videoeditor_opengl_item> list = new ArrayList<>();
        videoeditor_arrayadapter videoeditor_arrayadapter = new videoeditor_arrayadapter(list);
        // Read before the list is filled so addExtendedItems appends the matching dual entries.
        allowExtended = mSharedPreferences.getBoolean("AllowExtended", false);

        // Picker taps reach onFilterItemClick with this list and adapter, so switching extended
        // mode can edit the list in place.
        videoeditor_arrayadapter.onClickListener = (videoeditor_opengl_arrayadapter.OnClickListener) (item, position) -> onFilterItemClick(item, list, videoeditor_arrayadapter);
        recyclerView.setAdapter(videoeditor_arrayadapter);

        // Each entry pairs a label with a filter type id that GetShaderCodeFromReference maps to a
        // fragment shader.
        list.add(new videoeditor_opengl_item("Clear", 0));
        list.add(new videoeditor_opengl_item("HDR", 16));
        list.add(new videoeditor_opengl_item("Sepia", 2));
        list.add(new videoeditor_opengl_item("Black&\nWhite", 3));
        list.add(new videoeditor_opengl_item("Vintage", 17));
        list.add(new videoeditor_opengl_item("Contrast", 4));
        list.add(new videoeditor_opengl_item("Exposure", 1));
        list.add(new videoeditor_opengl_item("Brighter", 10));
        list.add(new videoeditor_opengl_item("Gamma\nCorrect", 5));
        list.add(new videoeditor_opengl_item("Sharpen", 6));
        list.add(new videoeditor_opengl_item("Water\nMark", 7));

        addExtendedItems(list);

        SeekBar seekbarR = (SeekBar) rootView.findViewById(R.id.seekBarEditor);
        // The midpoint 50 matches the renderer's initial offsetR of 0.5. The listener is
        // registered afterwards, so this call does not reach it while txtseekGamma is still unset.
        seekbarR.setProgress(50);
        seekbarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The strength the shaders read as offsetR: 0 to 1, 0.5 at the midpoint.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mVideoRenderer != null) {
                    mVideoRenderer.offsetR = progress / 100f;
                }
                txtseekGamma.setText(String.valueOf(progress / 100f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mRecordableSurfaceView = rootView.findViewById(R.id.surface_view_v3);
        int width = mRecordableSurfaceView.getWidth();
        btnRecordCamera = (MaterialButton) rootView.findViewById(R.id.btnRecordingCamera);
        // classId 0 makes the listener toggle recording. The capture button below uses 1 to
        // request a frame.
        btnRecordCamera.setOnClickListener(new CameraFragment$ButtonClickListener(this, 0));

        MaterialButton btnCaptureCamera = (MaterialButton) rootView.findViewById(R.id.btnCaptureCamera);
        btnCaptureCamera.setOnClickListener(new CameraFragment$ButtonClickListener(this, 1));

        // Same view as seekbarR above, kept in a field for ShowSeekbarForFilter.
        mSeekbar = (SeekBar) rootView.findViewById(R.id.seekBarEditor);
        txtseekGamma = ((TextView) rootView.findViewById(R.id.txt_seek_gamma));

        ShowSeekbarForFilter();
    }

    /** Shows the seekbar for the types whose shaders read offsetR and hides it for the others. */
    public final void ShowSeekbarForFilter() {
        nSelectedFilterType = mSharedPreferences.getInt("selectedFilterType", 0);
        // For example, type 10 (Brighter) shows the bar and type 3 (Black&White) hides it.
        if (nSelectedFilterType == 10 || nSelectedFilterType == 4 || nSelectedFilterType == 5 || nSelectedFilterType == 1 || nSelectedFilterType == 9 || nSelectedFilterType == 19 || nSelectedFilterType == 16 || nSelectedFilterType == 17 || nSelectedFilterType == 6) {

            mSeekbar.setVisibility(View.VISIBLE);
        } else {
            mSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * The dual entries appear only when "AllowExtended" is true. appear only when "AllowExtended" is true. Both branches add an entry
     * with id 26, labelled to either allow or disable extended mode.
     */
    public final void addExtendedItems(ArrayList<videoeditor_opengl_item> list) {
        if (allowExtended) {
            list.add(itemDual = new videoeditor_opengl_item("Dual", 8));
            list.add(itemDualMagic = new videoeditor_opengl_item("Dual\nMagic", 9));
            list.add(itemDualRemoveBack = new videoeditor_opengl_item("Dual\nMagic2", 19));
            list.add(itemDualWide = new videoeditor_opengl_item("Dual\nWide", 11));
            // Keeping a field for each added entry lets onFilterItemClick remove exactly these
            // instances later.
            list.add(itemDualDisableExtended = new videoeditor_opengl_item("Disable\nExtended", 26));
        } else {
            list.add(itemDualExtended = new videoeditor_opengl_item("Allow\nExtended", 26));
        }
    }

    /**
     * Filter list tap. Id 26 switches the dual entries on or off. Any other id is saved as the
     * filter (sepia 12 as 3, gray 13 and heat 14 also as the picker's GlFilter) and the shaders are
     * rebuilt, tearing down what the previous filter used.
     */
    public final void onFilterItemClick(videoeditor_opengl_item item, ArrayList<videoeditor_opengl_item> list, RecyclerView.Adapter<?> adapter) {
        if (item.mFilter == 26) {
            allowExtended = !allowExtended;
            mSharedPreferences.edit().putBoolean("AllowExtended", allowExtended).commit();
            // Entries that were never created are null and match nothing. The other set is then
            // appended at the end of the list.
            list.removeAll(Arrays.asList(itemDual, itemDualMagic, itemDualRemoveBack, itemDualWide, itemDualDisableExtended, itemDualExtended));
            addExtendedItems(list);
            // The whole picker is refreshed because entries were both removed and added.
            adapter.notifyDataSetChanged();
            return;
        }
        selectedFilterType = item.mFilter;
        // Picker id 12 is stored as 3, the black-and-white shader, while selectedfilter still
        // becomes GlSepiaFilter(1).
        int value = item.mFilter == 12 ? 3 : item.mFilter;
        switch (item.mFilter) {
            case 12:
                selectedfilter = new GlSepiaFilter(1);
                break;
            case 13:
                // Gray output equals 0.5 times (r+g+b), clamped to 1.
                selectedfilter = new GlSepiaFilter(VERTEX_SHADER_PICKER, "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.5, 0.5, 0.5);void main() {" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);}");
                break;
            case 14:
                // The channel average picks the band: 0.2 or less gives white, above 0.8 black,
                // in between weighted luminance.
                selectedfilter = new GlSepiaFilter(VERTEX_SHADER_PICKER, "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() { " +
                        "    lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        " float average = (textureColor.r + textureColor.g + textureColor.b)/3.0;\n" +
                        " if (average <= 0.2){gl_FragColor =  vec4(1, 1, 1, 1);} " +
                        "else if (average <= 0.8){float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);} " +
                        "else {gl_FragColor =  vec4(0, 0, 0, 1);}}");
                break;
        }
        // commit() writes synchronously, so the choice is saved before the shader is rebuilt.
        mSharedPreferences.edit().putInt("selectedFilterType", value).commit();
        // true requests teardown of the previous type's resources before the new type is set up.
        SetShaderAndVertexCode(true);
    }

    /**
     * Vertex shader given to the picker GlFilters for ids 13 and 14. It passes positions through
     * unchanged and copies texture coordinates.
     */
    public static final String VERTEX_SHADER_PICKER = "attribute highp vec4 aPosition;\n" +
            "attribute highp vec4 aTextureCoord;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    public final AtomicBoolean blockRearCache = new AtomicBoolean(false);

    /**
     * Bounding box of the motion path, written by buildInvertedMaskFromPath. The matching Abs
     * fields hold its width and height in pixels.
     */
    public int invertedMinX = 3000;

    public int invertedMinY = 3000;

    public int invertedMaxX = 0;

    public int invertedMaxY = 0;

    public int invertedAbsX = 100;

    public int invertedAbsY = 100;

    // Builds a rotated mask bitmap from the recorded motion path polygon.
    public static void buildInvertedMaskFromPath(CameraFragment fragment) {
        // Minimums start at 3000 and maximums at -3000 so the first point sets both. These
        // starting values assume coordinates between -3000 and 3000.
        fragment.invertedMinX = 3000;
        fragment.invertedMinY = 3000;
        fragment.invertedMaxX = -3000;
        fragment.invertedMaxY = -3000;
        fragment.invertedAbsX = 100;
        fragment.invertedAbsY = 100;
        // Requires a non-null array with at least one point, because both this loop and the path
        // below index it.
        for (int i = 0; i < fragment.myPointMotionRecording.length; i++) {
            appendLogDebug("i:" + i + " x:" + fragment.myPointMotionRecording[i].x + " y:"
                    + fragment.myPointMotionRecording[i].y);
            MyPointFloat point = fragment.myPointMotionRecording[i];
            float x = point.x;
            if (x < fragment.invertedMinX) {
                fragment.invertedMinX = (int) x;
            }
            float y = point.y;
            if (y < fragment.invertedMinY) {
                fragment.invertedMinY = (int) y;
            }
            if (x > fragment.invertedMaxX) {
                fragment.invertedMaxX = (int) x;
            }
            if (y > fragment.invertedMaxY) {
                fragment.invertedMaxY = (int) y;
            }
        }
        // With the six default points, the minimum is (100,100) and the maximum (500,500), giving
        // a 400×400 bitmap. A path with zero width or height makes createBitmap throw
        // IllegalArgumentException.
        fragment.invertedAbsX = fragment.invertedMaxX - fragment.invertedMinX;
        fragment.invertedAbsY = fragment.invertedMaxY - fragment.invertedMinY;
        appendLogDebug("ABSX:" + fragment.invertedAbsX + " ABSY:" + fragment.invertedAbsY);

        Bitmap bitmap = Bitmap.createBitmap(fragment.invertedAbsX, fragment.invertedAbsY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Green fills the whole box, and the polygon drawn below is then cut out of it.
        canvas.drawColor(Color.GREEN);

        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha(0);
        // DST_IN keeps the destination scaled by the source alpha. The paint's alpha is 0, so
        // pixels under the path become fully transparent while the rest stays green.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // CornerPathEffect rounds each vertex with a 50-pixel radius, which softens the cut-out's
        // corners.
        paint.setPathEffect(new CornerPathEffect(50.0F));
        paint.setAntiAlias(true);

        Path path = new Path();
        MyPointFloat first = fragment.myPointMotionRecording[0];
        // Each vertex is shifted by the minimum so the polygon's bounding box starts at the bitmap
        // origin.
        path.moveTo(first.x - fragment.invertedMinX, first.y - fragment.invertedMinY);
        for (int i = 1; i < fragment.myPointMotionRecording.length; i++) {
            MyPointFloat point = fragment.myPointMotionRecording[i];
            path.lineTo(point.x - fragment.invertedMinX, point.y - fragment.invertedMinY);
        }
        // The explicit line back to the first point plus close() makes the outline closed for the
        // fill.
        path.lineTo(first.x - fragment.invertedMinX, first.y - fragment.invertedMinY);
        path.close();
        canvas.drawPath(path, paint);

        Matrix matrix = new Matrix();
        // Rotating by 90 swaps width and height, so a 400×300 box becomes 300×400. The 1 by 1
        // scale keeps the size, and filter true smooths the resampling.
        matrix.postRotate(90.0F);
        matrix.postScale(1.0F, 1.0F);
        fragment.invertedMaskFromPath = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /**
     * Adds plusInt to the stored chkFilterFlip180PlusInt degree, saves it and applies it to the
     * renderer. For example, stored 90 with plusInt 90 gives 180, and plusInt 0 just reapplies the
     * stored value. Nothing is read or saved while mVideoRenderer is null.
     */
    public final void CaptureFilterFlip180PlusInt(int plusInt) {
        if (mVideoRenderer != null) {
            int deg = mSharedPreferences.getInt("chkFilterFlip180PlusInt", 0);
            deg += plusInt;
            mSharedPreferences.edit().putInt("chkFilterFlip180PlusInt", deg).commit();

            appendLogDebug("Filter deg:" + deg);

            mVideoRenderer.Flip180PlusDegree = deg;
        }
    }

    public final void ToastMeShort(String msg) {

        // Throttle check: a toast at 10000 ms is shown, one at 11500 ms is dropped and one at
        // 12100 ms is shown.
        if (SystemClock.elapsedRealtime() - mLastToastMeShort < 2000) {
            return;
        }

        mLastToastMeShort = SystemClock.elapsedRealtime();

        try {
            // Exceptions from creating or showing the toast are only logged.
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            appendLogDebug("CameraFragment::" + e);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stop the filter recording and service
        stopRecordingFilter();
        // The rear camera is opened again from onResume through InitRecordable.
        StopRearCameraFilter();
        // If InitRecordable has not run, mVideoFragment is null and the exception is logged.
        // Otherwise the reference is dropped, and InitRecordable sets it again from
        // VideoFragment.__instance.
        try {
            mVideoFragment.Pause();
            mVideoFragment = null;
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
        // Marks the surface view paused. InitRecordable clears the flag again on resume.
        mRecordableSurfaceView.mPaused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Button recording_button = (Button) rootView.findViewById(R.id.toggleRecording_button);

        // posX and posY default to 0.0 here, whereas a newly built renderer starts at 0.5.
        nSelectedFilterType = mSharedPreferences.getInt("selectedFilterType", 0);
        posXNew = mSharedPreferences.getInt("posXNew", 200);
        posYNew = mSharedPreferences.getInt("posYNew", 200);
        posX = mSharedPreferences.getFloat("posX", 0.0f);
        float posY = mSharedPreferences.getFloat("posY", 0.0f);

        if (mVideoFragment != null) {
            if (mVideoFragment.mVideoRenderer != null) {
                mVideoFragment.mVideoRenderer.posX = posX;
                mVideoFragment.mVideoRenderer.posY = posY;
            }
        } else {
            Log.e("dualcameraTAG", "mVideoFragment is NULL");
        }

        // A missing CAMERA or RECORD_AUDIO grant leads to a rationale toast or a permission
        // request instead of starting the render pipeline.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
            // A rationale toast is shown when the system asks for one for CAMERA or for storage.
            // Otherwise camera, storage and audio permissions are requested together.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    getActivity(), Manifest.permission.CAMERA) ||
                    (ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                Toast.makeText(getActivity(),
                        "Camera permission is needed to run this application", Toast.LENGTH_LONG)
                        .show();

            } else {
                // Camera permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 9222);
            }
        } else {
            // With permissions granted, the pipeline is built only while no main camera device is
            // held.
            if (mCameraDevice == null) {
                InitRecordable();
            }
        }

        toString();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the CAMERA grant is checked, whatever else was requested. Denial opens this app's
        // system settings page and finishes the activity.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            InitRecordable();
        } else {
            Toast.makeText(getActivity(), "Camera permissions is needed to run this application", Toast.LENGTH_LONG)
                    .show();

            FragmentActivity mActivity = getActivity();
            // Open the system settings page
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            mActivity.startActivity(intent);

            getActivity().finish();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Because mContext is static, clearing it here affects every instance that reads it after
        // this detach.
        mContext = null;
    }

    /**
     * Builds the render pipeline. It creates the VideoRenderer once with default fields and asset
     * shaders, links it to the VideoFragment singleton and the RecordableSurfaceView, and starts a
     * background HandlerThread for VideoFragment. It then attaches the surface view's render
     * thread and applies the stored filter without teardown. The renderer survives repeated calls,
     * but each call creates and starts a new handler thread.
     */
    public final void InitRecordable() {

        String camera = mSharedPreferences.getString("listprefCamera", "0");

        if (mVideoRenderer == null) {
            FragmentActivity activity = getActivity();
            // renderer defaults
            VideoRenderer renderer = new VideoRenderer();
            renderer.mNeedsRefreshCount = 0;
            renderer.rotate = 0;
            renderer.selectedFilter = 0;
            // Four (u,v) pairs, one per corner of the full-screen quad, with v flipped: (0,1),
            // (1,1), (0,0), (1,0).
            renderer.textureCoords = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
            renderer.mTexturesIds = new int[16];
            renderer.mTextureConsts = new int[]{33985, 33986, 33987, 33988, 33989, 33990, 33991, 33992, 33993, 33994,
                    33995, 33996, 33997, 33998, 33999, 34000, 3553};
            renderer.mCameraTransformMatrix = new float[16];
            renderer.mOrthoMatrix = new float[16];
            renderer.mAspectRatio = 1.0F;
            renderer.isChangeShaderRequested = false;
            renderer.bmw = null;
            renderer.locationHandle = 0;
            renderer.mFrameAvailableRegistered = false;
            renderer.rotationCounter = 0;
            renderer.Flip180PlusDegree = 0;
            renderer.isFlip180 = false;
            renderer.waitingForFrame = false;
            renderer.IsBitmapExternal = false;
            renderer.counter = 0;
            renderer.paint = null;
            renderer.baseline = 0.0F;
            renderer.posY = 0.5F;
            renderer.posX = 0.5F;
            // offsetR starts at 0.5, the same value the seekbar's midpoint of 50 produces.
            renderer.offsetR = 0.5F;
            renderer.offsetG = 0.5F;
            renderer.offsetB = 0.5F;
            // These are 1/1920 and 1/1080. The sharpen vertex shader offsets its neighbour samples
            // by these amounts.
            renderer.imageWidthFactor = 0.00052083336F;
            renderer.imageHeightFactor = 0.0009259259F;
            renderer.rotate = Rotate;
            // Only a weak reference to the activity is kept, so the renderer does not keep it from
            // being collected.
            renderer.mContextWeakReference = new WeakReference<>(activity);
            try {
                renderer.fragmentShaderCode = ShaderUtils.getStringFromFileInAssets((Context) renderer.mContextWeakReference.get(),
                        "vid.frag.glsl");
                renderer.vertexShaderCode = ShaderUtils.getStringFromFileInAssets((Context) renderer.mContextWeakReference.get(),
                        "vid.vert.glsl");
            } catch (IOException e) {
                // If an asset is missing, the shader fields stay unset until
                // SetShaderAndVertexCode assigns both at the end of this method.
                Log.e("BVRUltimateTAG", "loadFromShadersFromAssets() failed. Check paths to assets.\n" + e.getMessage());
            }
            mVideoRenderer = renderer;
        }

        // VideoFragment is a static singleton, so every CameraFragment instance shares it and its
        // fields are overwritten here.
        if (VideoFragment.__instance == null) {
            VideoFragment.__instance = new VideoFragment();
        }

        mVideoFragment = VideoFragment.__instance;
        mVideoFragment.mContext = getActivity();
        mVideoFragment.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mVideoFragment.mContext);

        // send recordable surface
        mVideoFragment.mRecordableSurfaceView = mRecordableSurfaceView;

        // send renderer
        mVideoFragment.mVideoRenderer = mVideoRenderer;
        if (mVideoRenderer != null) {
            mVideoRenderer.mVideoFragment = mVideoFragment;
            int[] texturesIds = mVideoRenderer.mTexturesIds;
            // The first texture id, 0 in the fresh array, becomes the preview texture. -1 is used
            // when there are no ids.
            mVideoFragment.mPreviewTexture = texturesIds != null && texturesIds.length > 0 ? texturesIds[0] : -1;
            mVideoRenderer.mOnRendererReadyListener = mVideoFragment;
            mRecordableSurfaceView.setRendererCallbacks(mVideoRenderer);
            int width = mVideoFragment.mRecordableSurfaceView.getWidth();
            int height = mVideoFragment.mRecordableSurfaceView.getHeight();
            mVideoRenderer.mViewportHeight = height;
            mVideoRenderer.mViewportWidth = width;
            mVideoRenderer.mAspectRatio = width * 1.0F / height;
        }

        // init video fragment
        mVideoFragment.mBackgroundThread = new HandlerThread("FiterServiceThread", Process.THREAD_PRIORITY_FOREGROUND);
        mVideoFragment.mBackgroundThread.start();
        mVideoFragment.mBackgroundHandler = new Handler(mVideoFragment.mBackgroundThread.getLooper());

        // init recordable surface
        try {
            // The persistent MediaCodec input surface and the render thread are created only while
            // the view has no GL context, so an existing context is reused.
            if (!mRecordableSurfaceView.mHasGLContext.get()) {
                if (mRecordableSurfaceView.mSurface == null) {
                    mRecordableSurfaceView.mSurface = MediaCodec.createPersistentInputSurface();
                }
                mRecordableSurfaceView.mARRenderThread = mRecordableSurfaceView.new ARRenderThread();
            }
            mRecordableSurfaceView.getHolder().addCallback(mRecordableSurfaceView.mARRenderThread);
            // addCallback does not report a surface that already exists, so when the surface is
            // valid, surfaceCreated is called directly.
            if (mRecordableSurfaceView.getHolder().getSurface().isValid()) {
                mRecordableSurfaceView.mARRenderThread.surfaceCreated(null);
            }
            mRecordableSurfaceView.mPaused = true;
        } catch (Exception e) {
            Log.e("BVRUltimateTAG", e.toString());
        }
        // Cleared after the try, so rendering resumes even when the setup above failed.
        mRecordableSurfaceView.mPaused = false;

        // false means no teardown: only the stored type is loaded and its shaders applied.
        SetShaderAndVertexCode(false);

    }

    /**
     * Chooses a second camera facing the other way from the main camera and creates the JPEG
     * ImageReader that receives its frames. It must run after mBackgroundRearHandler exists,
     * because the reader's listener is bound to that handler. Lookup errors are logged, and the
     * reader is still created.
     */
    public final void setupRearCameraFilter() {
        try {
            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            String camera = mSharedPreferences.getString("listprefCamera", "0");
            boolean isCameraBack = false;
            try {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(camera);
                int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    isCameraBack = true;
                } else {
                    isCameraBack = false;
                }

            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }

            // a back main camera pairs with a front second camera
            camRearFilter = Integer.parseInt(GetCameraID(isCameraBack));
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(String.valueOf(camRearFilter));
        } catch (Exception e) {
            appendLogDebug("CameraFragment::SetupCameraNew::" + e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 1920×1080 JPEG frames with at most two images held at once. On API 29 and up, the
            // usage flag asks for buffers the CPU reads often.
            mImageMotionRearReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 2, HardwareBuffer.USAGE_CPU_READ_OFTEN);
        } else {
            mImageMotionRearReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 2);
        }
        // If the handler were null, ImageReader would deliver callbacks on the calling thread's
        // looper.
        mImageMotionRearReader.setOnImageAvailableListener(mOnGetRearPreviewFilterListener, mBackgroundRearHandler);
    }


    /**
     * Listener bound to mImageMotionRearReader by setupRearCameraFilter.
     */
    public final FrameImageListener mOnGetRearPreviewFilterListener = new FrameImageListener(1, this);

    public Bitmap bmpRearCache = null;
    public CaptureRequest.Builder mCaptureRearRequestBuilder;

    /**
     * Returns the first camera id whose facing matches IsFront: front when true, anything other
     * than front when false. Ids are parsed as integers, so a non-numeric id throws
     * NumberFormatException. Example: for ids "0" (back) and "1" (front) with IsFront true, it
     * returns "1". When no id matches, the last id is returned.
     */
    public final String GetCameraID(boolean IsFront) {
        CameraManager CManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIds = null;
        try {
            cameraIds = CManager.getCameraIdList();

        } catch (Exception e) {
        }

        // falls back to the last camera when none faces the requested way
        int selectedCameraIndex = 0;
        for (int i = 0; i < cameraIds.length; ++i) {
            // Updated before the test so it holds the last index when nothing matches.
            selectedCameraIndex = i;
            int index = Integer.parseInt(cameraIds[i]);
            boolean cameraMatches = false;
            try {
                CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(String.valueOf(index));
                int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                boolean cameraIsFront = facing == CameraCharacteristics.LENS_FACING_FRONT;
                // Back and external cameras both count as not front.
                cameraMatches = IsFront ? cameraIsFront : !cameraIsFront;
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }
            if (cameraMatches) {
                break;
            }
        }
        return cameraIds[selectedCameraIndex];
    }

    /**
     * Releases the second camera in the order session, device, reader, each in its own try so one
     * failure does not stop the others. The fields are nulled, so a repeated call does nothing and
     * a later setup starts fresh.
     */
    public final void StopRearCameraFilter() {
        try {
            if (mPreviewRearSession != null) {
                // abortCaptures discards pending requests before the session is closed.
                mPreviewRearSession.abortCaptures();
                mPreviewRearSession.close();
                mPreviewRearSession = null;

            }
        } catch (Exception e) {
            appendLogDebug("CameraFragment::" + e);
        }
        try {
            if (mCameraRearDevice2 != null) {

                mCameraRearDevice2.close();
                mCameraRearDevice2 = null;
            }

        } catch (Exception e) {
            appendLogDebug("CameraFragment::" + e);
        }
        try {
            if (mImageMotionRearReader != null) {
                mImageMotionRearReader.close();
                mImageMotionRearReader = null;
            }

        } catch (Exception e) {
            appendLogDebug("CameraFragment::" + e);
        }
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }

    /**
     * Opens the second camera on the rear handler. The permit taken here is released by
     * CameraFragment$CameraStateCallback with classId 0 in onOpened, onError or onDisconnected.
     */
    public final void connectOpenCamera2NewRearFilter() {
        // Opens the second camera asynchronously, so the result arrives later through
        // mCameraRearFilterStateCallback.
        try {
            CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            try {


                // Waits up to 2.5 seconds for the permit. On timeout the RuntimeException is
                // caught below and logged, and no open is attempted.
                if (!mCameraRearOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw new RuntimeException("Time out waiting to lock rear camera opening.");
                }

                try {
                    // Try to open the camera.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Callbacks arrive on mBackgroundRearHandler, so its thread must already
                        // be running. SetShaderAndVertexCode starts it before calling here.
                        manager.openCamera(String.valueOf(camRearFilter), mCameraRearFilterStateCallback, mBackgroundRearHandler);
                    }
                } catch (Exception e) {
                    Log.e("dualcameraTAG", "CameraFragment::StartRecordingCamera2::Filter::" + e.toString());
                }

            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    /**
     * Reloads selectedFilterType and returns the matching OpenGL ES external-texture fragment
     * shader. Every shader samples camTexture at v_CamTexCoordinate, and the dual and watermark
     * ones also sample oTexture. Unknown types fall back to the plain pass-through shader of type
     * 0.
     */
    public final String GetShaderCodeFromReference() {
        nSelectedFilterType = mSharedPreferences.getInt("selectedFilterType", 0);

        String shader;
        switch (nSelectedFilterType) {
            case 0:
            default:
                // A back-facing main camera shows the frame unchanged. Otherwise x is mirrored as
                // 1 - x.
                if (isCameraMajor) {
                    shader = "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "uniform samplerExternalOES camTexture;\n" +
                            " varying vec2 v_CamTexCoordinate;\n" +
                            "void main() {\n" +
                            "gl_FragColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                            "}\n";
                } else {
                    shader = "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "uniform samplerExternalOES camTexture;\n" +
                            " varying vec2 v_CamTexCoordinate;\n" +
                            "void main() {\n" +
                            "gl_FragColor = texture2D( camTexture,  vec2(1.0 -  v_CamTexCoordinate.x,v_CamTexCoordinate.y));\n" +
                            "}\n";
                }
                break;
            // Brighter adds offsetR to every channel. At the midpoint 0.5, a channel of 0.3
            // becomes 0.8, and output values above 1 are clamped.
            case 10:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        " \n" +
                        " uniform lowp float offsetR;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "     \n" +
                        "     gl_FragColor = vec4((textureColor.rgb + vec3(offsetR)), textureColor.w);\n" +
                        " }";
                break;
            // Exposure multiplies by 2 to the power offsetR. 0.5 gives a factor of about 1.41, and
            // 0 leaves the frame unchanged.
            case 1:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        " uniform float offsetR;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     highp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "     \n" +
                        "     gl_FragColor = vec4(textureColor.rgb * pow(2.0, offsetR), textureColor.w);\n" +
                        " } ";
                break;
            // Each output channel is a weighted sum of the input channels. Pure white gives red
            // 1.351, green 1.203 and blue 0.937, and values above 1 are clamped.
            case 2:
                // sepia
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_TexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main ()\n" +
                        "{\n" +
                        "   vec4 FragColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "   gl_FragColor.r = dot(FragColor.rgb, vec3(.393, .769, .189));\n" +
                        "   gl_FragColor.g = dot(FragColor.rgb, vec3(.349, .686, .168));\n" +
                        "   gl_FragColor.b = dot(FragColor.rgb, vec3(.272, .534, .131));\n" +
                        "}";
                break;
            // With weights of 0.5 each, mid-gray input (0.5,0.5,0.5) gives 0.75, and bright pixels
            // saturate to white.
            case 13:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.5, 0.5, 0.5);" +
                        "void main() {" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);" +
                        "}";
                break;
            // Unlike plain black and white, this inverts the extremes: dark pixels turn white and
            // bright ones black.
            case 14:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() {" +
                        "     lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        " float average = (textureColor.r + textureColor.g + textureColor.b)/3.0;\n" +
                        " if (average <= 0.2){" +
                        "gl_FragColor =  vec4(1, 1, 1, 1);" +
                        "} else if (average <= 0.8){" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);" +
                        "} else {" +
                        "gl_FragColor =  vec4(0, 0, 0, 1);" +
                        "}" +
                        "}";
                break;
            // The luminance weights sum to 1.0, so white stays at 1 and pure red (1,0,0) gives
            // 0.2125.
            case 3:
                // black & white
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
                        "void main() {" +
                        "float luminance = dot(texture2D(camTexture, v_CamTexCoordinate).rgb, weight);" +
                        "gl_FragColor = vec4(vec3(luminance), 1.0);" +
                        "}";
                break;
            // Contrast scales each channel's distance from 0.5 by offsetR. At 0.5 a channel of 1.0
            // becomes 0.75, at 1.0 the frame is unchanged, and at 0 everything becomes mid-gray.
            case 4:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        " \n" +
                        " uniform float offsetR;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "     \n" +
                        "     gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * offsetR + vec3(0.5)), textureColor.w);\n" +
                        " }";
                break;
            // Type 15 blends oTexture over the camera using oTexture's alpha. When the main camera
            // faces back, the camera's x is mirrored.
            case 15:
                if (isCameraMajor) {
                    shader = "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "uniform samplerExternalOES camTexture;\n" +
                            "varying vec2 v_CamTexCoordinate;\n" +
                            "varying vec2 v_CamTexCoordinateDual;\n" +
                            "uniform lowp sampler2D oTexture;\n" +
                            "uniform float offsetR;\n" +
                            "uniform float posx;\n" +
                            "uniform float posy;\n" +
                            "void main() {\n" +
                            "   lowp vec4 textureColor = texture2D(camTexture, vec2(1.0 - v_CamTexCoordinate.x, v_CamTexCoordinate.y));\n" +
                            "   lowp vec4 textureColor2 = texture2D(oTexture, v_CamTexCoordinateDual);\n" +
                            "   gl_FragColor = mix(textureColor, textureColor2, textureColor2.a);\n" +
                            "}\n";
                } else {
                    shader = "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "uniform samplerExternalOES camTexture;\n" +
                            "varying vec2 v_CamTexCoordinate;\n" +
                            "varying vec2 v_CamTexCoordinateDual;\n" +
                            "uniform lowp sampler2D oTexture;\n" +
                            "uniform float offsetR;\n" +
                            "uniform float posx;\n" +
                            "uniform float posy;\n" +
                            "void main() {\n" +
                            "   lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                            "   lowp vec4 textureColor2 = texture2D(oTexture, v_CamTexCoordinateDual);\n" +
                            "   gl_FragColor = mix(textureColor, textureColor2, textureColor2.a);\n" +
                            "}\n";
                }
                break;
            // Tone maps each channel with 1 - e^(-4c), then raises it to 1/offsetR. For c = 0.25
            // that gives about 0.632, and offsetR 0.5 squares it to about 0.40.
            case 16:
                // HDR tone mapping
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_TexCoordinate;\n" +
                        " uniform float offsetR;\n" +
                        "void main ()\n" +
                        "{\n" +
                        "   vec3 fragment = texture2D(camTexture, v_CamTexCoordinate).rgb;\n" +
                        "   float exposure = 4.0;\n" +
                        "   vec3 toneMapped = vec3(1.0) - exp(-fragment * exposure);\n" +
                        "   gl_FragColor.rgb = pow(toneMapped, vec3(1.0 / offsetR));\n" +
                        "}";
                break;
            // The result is rgb*factor + rgb*offsetR*(1 - u_vignetteIntensity). The factor rises
            // from 0 to 1 as the distance from (u_centerX, u_centerY) goes from u_vignetteX to
            // u_vignetteY.
            case 17:
                // vignette
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_TexCoordinate;\n" +
                        " uniform float offsetR;\n" +
                        " uniform float u_vignetteIntensity; uniform float u_vignetteX; uniform float u_vignetteY; uniform float u_centerX; uniform float u_centerY;" +
                        "void main (){\n" +
                        " vec3 rgb = texture2D(camTexture, v_CamTexCoordinate).xyz;" +
                        "  float d = distance(v_CamTexCoordinate, vec2(u_centerX, u_centerY));" +
                        "  float factor = smoothstep(u_vignetteX, u_vignetteY, d);" +
                        "  rgb = rgb * factor + rgb * ( offsetR) * (1.0 - u_vignetteIntensity);    " +
                        "gl_FragColor =  vec4(rgb, 1);\n" +
                        "}";
                break;
            // Gamma raises each channel to the power offsetR. With offsetR 0.5, a channel of 0.25
            // becomes 0.5, so values below 1 brighten, and offsetR above 1 darkens them.
            case 5:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        " varying vec2 v_CamTexCoordinate;\n" +
                        " \n" +
                        " uniform lowp float offsetR;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "     lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "     \n" +
                        "     gl_FragColor = vec4(pow(textureColor.rgb, vec3(offsetR)), textureColor.w);\n" +
                        " }";
                break;
            // With s = offsetR, sharpen computes center*(1 + 4s) minus s times each of the four
            // neighbours. On a flat area the terms cancel to the original value, and edges are
            // amplified.
            case 6:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision highp float;" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying highp vec2 v_CamTexCoordinate;\n" +
                        "varying highp vec2 leftTextureCoordinate;" +
                        "varying highp vec2 rightTextureCoordinate;" +
                        "varying highp vec2 topTextureCoordinate;" +
                        "varying highp vec2 bottomTextureCoordinate;" +
                        "varying float centerMultiplier;" +
                        "varying float edgeMultiplier;" +
                        "void main() {" +
                        "mediump vec3 textureColor       = texture2D(camTexture, v_CamTexCoordinate).rgb;" +
                        "mediump vec3 leftTextureColor   = texture2D(camTexture, leftTextureCoordinate).rgb;" +
                        "mediump vec3 rightTextureColor  = texture2D(camTexture, rightTextureCoordinate).rgb;" +
                        "mediump vec3 topTextureColor    = texture2D(camTexture, topTextureCoordinate).rgb;" +
                        "mediump vec3 bottomTextureColor = texture2D(camTexture, bottomTextureCoordinate).rgb;" +
                        "gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(camTexture, bottomTextureCoordinate).w);" +
                        "}";
                break;
            // Inside the window from posx-0.5 to posx and posy-0.5 to posy, the camera is mixed
            // with oTexture by offsetR; outside it, the camera shows alone. For posx = posy = 0.5,
            // the window covers 0 to 0.5 on both axes.
            case 19:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinateDual;\n" +
                        "uniform lowp sampler2D oTexture;\n" +
                        "uniform float offsetR;\n" +
                        "uniform float posx;\n" +
                        "uniform float posy;\n" +
                        "void main() {\n" +
                        "   \n" +
                        "   if (       (posx - 0.5) < v_CamTexCoordinate.x            && (v_CamTexCoordinate.x< posx)             && (posy -0.5 ) < v_CamTexCoordinate.y            && v_CamTexCoordinate.y < posy)        {\n" +
                        "   lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "   lowp vec4 textureColor2 = texture2D(oTexture, v_CamTexCoordinateDual *vec2(-1.8, -2.0));\n" +
                        "   gl_FragColor = mix(textureColor, textureColor2, offsetR);\n" +
                        "   } else {" +
                        "   gl_FragColor = texture2D(camTexture, v_CamTexCoordinate);}\n" +
                        "}\n";
                break;
            // Uses the same window as type 19, but inside it shows only oTexture, with its
            // coordinates scaled by (1.8, -2.0).
            case 11:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinateDual;\n" +
                        "uniform lowp sampler2D oTexture;\n" +
                        "uniform float posx;\n" +
                        "uniform float posy;\n" +
                        "void main() {\n" +
                        "   if (       (posx - 0.5) < v_CamTexCoordinate.x            && (v_CamTexCoordinate.x< posx)             && (posy -0.5 ) < v_CamTexCoordinate.y            && v_CamTexCoordinate.y < posy)        {\n" +
                        "   gl_FragColor = texture2D(oTexture, v_CamTexCoordinateDual * vec2(1.8, -2.0));\n" +
                        "   } else {" +
                        "   gl_FragColor = texture2D(camTexture, v_CamTexCoordinate);}\n" +
                        "}\n";
                break;
            // Shader text identical to type 19's.
            case 9:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinateDual;\n" +
                        "uniform lowp sampler2D oTexture;\n" +
                        "uniform float offsetR;\n" +
                        "uniform float posx;\n" +
                        "uniform float posy;\n" +
                        "void main() {\n" +
                        "   \n" +
                        "   if (       (posx - 0.5) < v_CamTexCoordinate.x            && (v_CamTexCoordinate.x< posx)             && (posy -0.5 ) < v_CamTexCoordinate.y            && v_CamTexCoordinate.y < posy)        {\n" +
                        "   lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "   lowp vec4 textureColor2 = texture2D(oTexture, v_CamTexCoordinateDual *vec2(-1.8, -2.0));\n" +
                        "   gl_FragColor = mix(textureColor, textureColor2, offsetR);\n" +
                        "   } else {" +
                        "   gl_FragColor = texture2D(camTexture, v_CamTexCoordinate);}\n" +
                        "}\n";
                break;
            // Overlays oTexture across the whole frame, and its alpha decides where it covers the
            // camera. Type 7 below does the same using the camera's own coordinates.
            case 8:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinateDual;\n" +
                        "uniform lowp sampler2D oTexture;\n" +
                        "uniform float posx;\n" +
                        "uniform float posy;\n" +
                        "void main() {\n" +
                        "   lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "   lowp vec4 textureColor2 = texture2D(oTexture, v_CamTexCoordinateDual);\n" +
                        "   gl_FragColor = mix(textureColor, textureColor2, textureColor2.a);\n" +
                        "}\n";
                break;
            case 7:
                shader = "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "uniform samplerExternalOES camTexture;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "uniform lowp sampler2D oTexture;\n" +
                        "void main() {\n" +
                        "   lowp vec4 textureColor = texture2D(camTexture, v_CamTexCoordinate);\n" +
                        "   lowp vec4 textureColor2 = texture2D(oTexture, v_CamTexCoordinate);\n" +
                        "   \n" +
                        "   gl_FragColor = mix(textureColor, textureColor2, textureColor2.a);\n" +
                        "}\n";
                break;

        }
        return shader;
    }

    /**
     * Applies the stored filter. With IsReset, it first tears down what the previous type in
     * nSelectedFilterType used: VideoFragment's camera for 11, and the second camera and its
     * thread for 8, 9 and 19. It then reloads the type, pushes it to VideoFragment and the
     * renderer, starts what the new type needs and sets both shaders. It also refreshes the
     * overlay, the flip settings and, a second later, the seekbar. Any exception, such as one
     * caused by a null mVideoFragment, is logged and the rest is skipped.
     */
    public final void SetShaderAndVertexCode(boolean IsReset) {
        try {

            if (IsReset) {
                // nSelectedFilterType still holds the type loaded before onFilterItemClick
                // committed the new one, so this branch acts on the previous filter.
                if (nSelectedFilterType == 11) {
                    mVideoFragment.CloseCamera();
                    mVideoFragment.mSelectedFilter = nSelectedFilterType;
                    mVideoFragment.bmpRearCache = null;
                    if (mVideoFragment.mVideoRenderer != null) {
                        mVideoFragment.mVideoRenderer.selectedFilter = nSelectedFilterType;
                    }


                } else if (nSelectedFilterType == 8 || nSelectedFilterType == 9 || nSelectedFilterType == 19) {
                    // Switching among 8, 9 and 19 also passes through here, so the second camera
                    // is closed and then opened again below.
                    StopRearCameraFilter();
                    if (mBackgroundRearHandlerThread != null) {
                        try {
                            // quit stops the looper and discards queued messages. The fields are
                            // nulled so the next dual type creates a fresh thread.
                            mBackgroundRearHandlerThread.quit();
                            mBackgroundRearHandlerThread = null;
                            mBackgroundRearHandler = null;
                        } catch (Exception e) {
                            Log.e("dualcameraTAG", e.toString());
                        }
                    }
                }

            }

            // From here on the type is the new one. For example, after tapping Dual it is 8, while
            // the teardown above saw the old value.
            nSelectedFilterType = mSharedPreferences.getInt("selectedFilterType", 0);
            int selectedFilterProp = mSharedPreferences.getInt("selectedFilterProp", 0);

            mVideoFragment.mSelectedFilter = nSelectedFilterType;
            mVideoFragment.bmpRearCache = null;
            if (mVideoFragment.mVideoRenderer != null) {
                mVideoFragment.mVideoRenderer.selectedFilter = nSelectedFilterType;
            }

            if (nSelectedFilterType == 8 || nSelectedFilterType == 9 || nSelectedFilterType == 19) {
                // The thread is created once and reused for as long as it is not torn down.
                if (mBackgroundRearHandlerThread == null) {
                    mBackgroundRearHandlerThread = new HandlerThread("FilterRearServiceThread", Process.THREAD_PRIORITY_FOREGROUND);
                    mBackgroundRearHandlerThread.start();
                    mBackgroundRearHandler = new Handler(mBackgroundRearHandlerThread.getLooper());
                }
                // Order matters: the camera id and reader are set up before the open, and both the
                // reader's listener and the open callbacks use mBackgroundRearHandler.
                setupRearCameraFilter();

                connectOpenCamera2NewRearFilter();


            } else if (nSelectedFilterType == 7 || nSelectedFilterType == 27) {
                // Types 7 and 27 only clear the renderer's IsBitmapExternal flag.
                if (mVideoFragment.mVideoRenderer != null) {
                    mVideoFragment.mVideoRenderer.IsBitmapExternal = false;
                }
            } else if (nSelectedFilterType == 11) {
                if (IsReset) {
                    // Runs only on reset, so the non-reset call from InitRecordable does not start
                    // VideoFragment's preview.
                    mVideoFragment.StartPreview();
                }
            }

            // Repeated after the per-type setup so that VideoFragment and the renderer end with
            // the current type.
            mVideoFragment.mSelectedFilter = nSelectedFilterType;
            mVideoFragment.bmpRearCache = null;
            if (mVideoFragment.mVideoRenderer != null) {
                mVideoFragment.mVideoRenderer.selectedFilter = nSelectedFilterType;
            }

            // step 1 build GL filter
            String fragmentShader = GetShaderCodeFromReference();
            if (mVideoFragment.mVideoRenderer != null) {
                try {
                    mVideoFragment.mVideoRenderer.fragmentShaderCode = fragmentShader;
                    // isChangeShaderRequested is raised here, before vertexShaderCode is assigned
                    // further down.
                    mVideoFragment.mVideoRenderer.isChangeShaderRequested = true;
                } catch (Exception e) {
                    Log.e("BVRUltimateTAG", e.toString());
                }
            }

            nSelectedFilterType = mSharedPreferences.getInt("selectedFilterType", 0);
            // Default vertex shader, kept for types 9 and 19. v_CamTexCoordinate maps (x,y) to
            // (1-y, 1-x), so input (0,0) samples (1,1), and v_CamTexCoordinateDual maps (x,y) to
            // (1-y, x).
            String vedioshader1 = "attribute vec4 position;\n" +
                    "uniform mat4 camTextureTransform;\n" +
                    "uniform mat4 uPMatrix;\n" +
                    "attribute vec4 camTexCoordinate;\n" +
                    "varying vec2 v_CamTexCoordinate;\n" +
                    "varying vec2 v_CamTexCoordinateDual;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    v_CamTexCoordinate       =  vec2(1.0- camTexCoordinate.y, 1.0  - camTexCoordinate.x);\n" +
                    "    v_CamTexCoordinateDual       =  vec2(1.0-camTexCoordinate.y, camTexCoordinate.x);\n" +
                    "    gl_Position =   position;\n" +
                    "}";
            // Sharpen also outputs four neighbour coordinates one step apart and the centre and
            // edge multipliers its fragment shader reads.
            if (nSelectedFilterType == 6) {
                vedioshader1 = "attribute vec4 position;" +
                        "attribute vec4 camTexCoordinate;" +
                        "uniform float imageWidthFactor;" +
                        "uniform float imageHeightFactor;" +
                        "uniform float offsetR;" +
                        "uniform mat4 uPMatrix;\n" +
                        "varying highp vec2 v_CamTexCoordinate;" +
                        "varying highp vec2 leftTextureCoordinate;" +
                        "varying highp vec2 rightTextureCoordinate;" +
                        "varying highp vec2 topTextureCoordinate;" +
                        "varying highp vec2 bottomTextureCoordinate;" +
                        "varying float centerMultiplier;" +
                        "varying float edgeMultiplier;" +
                        "void main() {" +
                        "gl_Position =  position;" +
                        "mediump vec2 widthStep = vec2(imageWidthFactor, 0.0);" +
                        "mediump vec2 heightStep = vec2(0.0, imageHeightFactor);" +
                        "v_CamTexCoordinate       =  vec2(1.0-camTexCoordinate.y, 1.0 -camTexCoordinate.x);" +
                        "leftTextureCoordinate   = v_CamTexCoordinate - widthStep;" +
                        "rightTextureCoordinate  = v_CamTexCoordinate + widthStep;" +
                        "topTextureCoordinate    = v_CamTexCoordinate + heightStep;" +
                        "bottomTextureCoordinate = v_CamTexCoordinate - heightStep;" +
                        "centerMultiplier = 1.0 + 4.0 * offsetR;" +
                        "edgeMultiplier = offsetR;" +
                        "}";
            } else if (nSelectedFilterType == 15) {
                // Type 15 rotates the other way: camera coordinates become (y, 1-x) and dual ones
                // (x, 1-y).
                vedioshader1 = "attribute vec4 position;\n" +
                        "uniform mat4 camTextureTransform;\n" +
                        "uniform mat4 uPMatrix;\n" +
                        "attribute vec4 camTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinateDual;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    v_CamTexCoordinate       =  vec2( camTexCoordinate.y, 1.0  - camTexCoordinate.x);\n" +
                        "    v_CamTexCoordinateDual       =  vec2(camTexCoordinate.x, 1.0-camTexCoordinate.y);\n" +
                        "    gl_Position =   position;\n" +
                        "}";
            } else if (nSelectedFilterType == 11) {
                // Type 11 keeps the default mapping for both varyings.
                vedioshader1 = "attribute vec4 position;\n" +
                        "uniform mat4 camTextureTransform;\n" +
                        "uniform mat4 uPMatrix;\n" +
                        "attribute vec4 camTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinateDual;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    v_CamTexCoordinate       =  vec2(1.0- camTexCoordinate.y, 1.0  - camTexCoordinate.x);\n" +
                        "    v_CamTexCoordinateDual       =  vec2(1.0-camTexCoordinate.y, camTexCoordinate.x);\n" +
                        "    gl_Position =  position;\n" +
                        "}";
            } else if (nSelectedFilterType == 8) {
                // Dual keeps the camera mapping but samples oTexture at (y, x) with no flips.
                vedioshader1 = "attribute vec4 position;\n" +
                        "uniform mat4 camTextureTransform;\n" +
                        "uniform mat4 uPMatrix;\n" +
                        "attribute vec4 camTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinateDual;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    v_CamTexCoordinate       =  vec2(1.0- camTexCoordinate.y, 1.0  - camTexCoordinate.x);\n" +
                        "    v_CamTexCoordinateDual       =  vec2(camTexCoordinate.y, camTexCoordinate.x);\n" +
                        "    gl_Position =   position;\n" +
                        "}";
            } else if (nSelectedFilterType != 9 && nSelectedFilterType != 19) {
                // The remaining types get a shader without the dual varying, and here position is
                // multiplied by uPMatrix.
                vedioshader1 = "attribute vec4 position;\n" +
                        "uniform mat4 camTextureTransform;\n" +
                        "uniform mat4 uPMatrix;\n" +
                        "attribute vec4 camTexCoordinate;\n" +
                        "varying vec2 v_CamTexCoordinate;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    v_CamTexCoordinate       =  vec2(1.0-camTexCoordinate.y, 1.0 -camTexCoordinate.x);" +
                        "    gl_Position =  uPMatrix * position;\n" +
                        "}";
            }
            if (mVideoFragment.mVideoRenderer != null) {
                try {
                    mVideoFragment.mVideoRenderer.vertexShaderCode = vedioshader1;
                } catch (Exception e) {
                    Log.e("BVRUltimateTAG", e.toString());
                }
            }


            // Overlay graphics are cleared on every filter change, and only type 19 puts the
            // motion path back.
            if (mGraphicOverlay != null) {
                synchronized (mGraphicOverlay.lock) {
                    mGraphicOverlay.graphics.clear();
                }
                mGraphicOverlay.postInvalidate();

                if (nSelectedFilterType == 19) {
                    RestartPathRecording();
                }
            }

            boolean bFlip180 = mSharedPreferences.getBoolean("chkFilterFlip180", false);
            if (mVideoRenderer != null) {
                // The stored chkFilterFlip180 choice is applied to the renderer on every filter
                // change.
                mVideoRenderer.isFlip180 = bFlip180;
            }
            // Reapplies the stored degree to the renderer.
            CaptureFilterFlip180PlusInt(0);
            Handler handler = new Handler();
            // Runs one second later on the looper of the calling thread and re-reads the stored
            // type.
            handler.postDelayed(this::ShowSeekbarForFilter, 1000);

        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    /**
     * Found in onViewCreated and null before then. Code that draws on it checks for null first.
     */
    public GraphicOverlay mGraphicOverlay = null;

    /**
     * Ends filtered recording if the surface view is recording. It resets the recorder and clears
     * the flag. On API 29 and later it marks the MediaStore entry as no longer pending and closes
     * its file descriptor. The recorder is released in finally. mIsRecordingFilters is cleared in
     * every case, so a second call only clears the flag again.
     */
    public final void stopRecordingFilter() {
        if (mRecordableSurfaceView.mIsRecording.get()) {
            try {
                if (mRecordableSurfaceView.mediaRecorder != null) {
                    mRecordableSurfaceView.mediaRecorder.reset();
                }
                mRecordableSurfaceView.mIsRecording.set(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        // clear the pending flag so the video becomes visible
                        mRecordableSurfaceView.videoContentValues.clear();
                        // IS_PENDING 0 is the MediaStore flag value that makes the finished video
                        // visible to other apps.
                        mRecordableSurfaceView.videoContentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                        mRecordableSurfaceView.resolver.update(mRecordableSurfaceView.videoUri, mRecordableSurfaceView.videoContentValues, null, null);

                        // close the video file
                        if (mRecordableSurfaceView.pfd != null) {
                            mRecordableSurfaceView.pfd.close();
                            mRecordableSurfaceView.pfd = null;
                        }
                    } catch (Exception e) {
                        Log.e("BVRUltimateTAG", e.toString());
                    } finally {
                        // Nulled in finally, whether or not the update above succeeded.
                        mRecordableSurfaceView.videoContentValues = null;
                        mRecordableSurfaceView.resolver = null;
                    }
                }
            } catch (Exception e) {
                Log.e("BVRUltimateTAG", e.toString());
            } finally {
                if (mRecordableSurfaceView.mediaRecorder != null) {
                    // Release also runs when reset or the MediaStore update threw.
                    mRecordableSurfaceView.mediaRecorder.release();
                }
            }
        }

        mIsRecordingFilters = false;
    }
}
