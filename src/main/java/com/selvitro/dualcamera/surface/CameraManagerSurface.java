/*
 * Runs two cameras at once. The main camera previews into a SurfaceTexture, and a second camera's
 * YUV frames are read through an ImageReader, optionally cut out with a selfie mask, and passed as
 * bitmaps to a CameraFBORender. startCamera2 and StartCameraRear open the devices, and the device
 * and session callback classes then call back into createPreviewSession, createRearPreviewSession
 * and applyCaptureSettings, storing devices and sessions in the public fields here. Frame state is
 * shared across threads: bytesYUV420 and bmpRearCache belong to whichever frame holds
 * blockRearCache, while colors and colorsMatrix are published from a separate handler thread,
 * gated by mProcessing. Both stop methods close the session before the device.
 */
package com.selvitro.dualcamera.surface;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.ML.GraphicOverlay;
import com.selvitro.dualcamera.dualApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraManagerSurface {
    public final CameraFBORender renderer;
    public final Context context;
    /**
     * Held by the device callbacks while they store a device and build its session.
     */
    public final Object mCameraStateLock;
    /**
     * View whose own onSurfaceCreatedListener is called once the main preview's repeating request
     * has started.
     */
    public CameraSurfaceView onSurfaceCreatedListener;
    /**
     * Fixed at 640 by the constructor and returned by the preview-size getters; the SurfaceTexture
     * buffer uses the screen size instead.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Id of the main camera, set by startCamera2 and read again by createPreviewSession.
     */
    public String strCamID = "0";
    public CameraCharacteristics characteristics;
    public CameraDevice mCameraDevice2 = null;
    public CameraDevice mCameraRearDevice2;
    public SurfaceTexture surfaceTexture;
    public CameraCaptureSession mPreviewSession = null;
    /**
     * Effect for second-camera frames: 0 plain, 1 circle, 2 cut-out, 3 cut-out with falling text;
     * buildMaskColors also colours the mask differently for 3.
     */
    public int subShader = 0;
    /**
     * Time of the last failure toast in elapsedRealtime milliseconds, used to keep toasts 2000 ms
     * apart.
     */
    public long mLastToastMeShort = 0;
    public CaptureRequest.Builder mCaptureRequestBuilder;
    public CameraCaptureSession mPreviewRearSession;
    public CaptureRequest.Builder mCaptureRearRequestBuilder;

    public final Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * One permit: StartCameraRear takes it before opening the second camera, and the rear device
     * callback gives it back on open, error or disconnect.
     */
    public final Semaphore mCameraRearOpenCloseLock = new Semaphore(1);
    /**
     * Size of the second camera's ImageReader; compressYuvToBitmap decodes bytesYUV420 assuming
     * these dimensions.
     */
    public Size yuvMotionSize = null;
    public ImageReader mImageReaderYUV;
    /**
     * Degrees compressYuvToBitmap applies to each decoded frame; the frame listener sets it for
     * every frame, and 0 means no rotation.
     */
    public int Rotate = 90;
    public HandlerThread mBackgroundRearHandlerThread;
    public Handler mBackgroundRearHandler;
    /**
     * NV21 copy of the latest second-camera frame, written by the frame that holds blockRearCache.
     */
    public byte[] bytesYUV420 = null;
    /**
     * Decoded and rotated form of bytesYUV420, replaced on every processed frame.
     */
    public Bitmap bmpRearCache;

    /**
     * Pixel step between text columns and between rows in the falling text effect, fixed at 5.
     */
    public final int fontSize;
    /**
     * Size of the glyph pool that drawText picks from at random.
     */
    public final int textLength;
    public final char[] textChar = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '@', '$', '&', '%',
            '(', ')', '*', '%', '!', '#', 'ア', 'イ', 'ウ', 'エ',  // Katakana
            'オ', 'カ', 'キ', 'ク', 'ケ', 'コ', 'サ', 'シ', 'ス', 'セ',
            'ソ', 'タ', 'チ', 'ツ', 'テ', 'ト', 'ナ', 'ニ', 'ヌ', 'ネ', 'ノ',
            'ハ', 'ヒ', 'フ', 'ヘ', 'ホ'};  // Katakana
    public final Random rand;
    /**
     * Drop position of each text column in fontSize units; initTextCanvas sizes it to columnSize
     * plus one, and the last slot starts at 0.
     */
    public int[] textPosition;
    public final int screenWidth;
    public final int screenHeight;
    /**
     * initTextCanvas replaces these with 1150 by 1438; texthight is the depth past which a column
     * may restart.
     */
    public int textwidth = 640;
    public int texthight = 480;
    public int columnSize = 128;
    public boolean initTextOnce = false;
    public Bitmap canvasBitmap;

    public final CameraManagerSurface$RearFrameListener mOnImageYUVAvailableListener = new CameraManagerSurface$RearFrameListener(this, 0);
    public HandlerThread mBackgroundHandlerThread;
    public Handler mBackgroundHandler;
    /**
     * Handler for the thread that builds mask colours; created on the first mask and reused after
     * that.
     */
    public Handler mSecondBackgroundHandler;
    public OnDualCameraBitmapListener onDualCameraBitmapListener;
    public boolean InitOnceInitialize = false;
    public GraphicOverlay mGraphicOverlay = null;

    public Segmenter segmenter = null;
    public SelfieSegmenterOptions optionsSelfie = null;
    /**
     * Size reported by the last SegmentationMask; the subShader 2 and 3 effects build their mask
     * bitmap at this size.
     */
    public int maskWidth = 0, maskHeight = 0;
    /**
     * When set, createCircleMask rebuilds the circle on every circle frame instead of reusing it.
     */
    public boolean invertedMaskFromPathRefreshNeeded = false;
    /**
     * Alpha for low-value mask pixels outside subShader 3.
     */
    public int transparentLevel = 30;
    /**
     * Alpha for both the high and the low mask pixels in subShader 3.
     */
    public final int transparentLevelMatrix = 70;
    /**
     * Alpha of the filled circle in the circle mask.
     */
    public int transparentLevelCircle = 255;
    /**
     * Last accepted mask colours; buildMaskColors replaces the array as a whole with a fresh copy
     * rather than editing it.
     */
    public int[] colors = null;
    /**
     * Set only for subShader 3 and checked by that effect before it draws.
     */
    public int[] colorsMatrix = null;
    public Bitmap invertedMaskFromPath = null;
    public Paint paintMask = null;
    /**
     * True while one segmentation request is in flight; the frame listener sets it, and it is
     * cleared when the colours are built or the request fails.
     */
    public final AtomicBoolean mProcessing = new AtomicBoolean(false);
    /**
     * True while one frame is being turned into a bitmap; frames that arrive meanwhile are closed
     * unprocessed.
     */
    public final AtomicBoolean blockRearCache = new AtomicBoolean(false);
    /**
     * Display rotation read once in the constructor; the value 1 changes how frames are rotated.
     */
    public int angle = 0;
    public SharedPreferences mSharedPreferences = null;
    /**
     * Numeric id of the second camera, chosen by StartCameraRear to face the other way from the
     * camera in listprefCamera.
     */
    public int camRearFilter = 1;
    public CameraCharacteristics characteristicsRear = null;

    public static void AppendLogError(String text) {
        Log.e("dualcameraTAG", text);
    }

    /**
     * On API 30 and later, reads a camera's zoom ratio range, stores its bounds and saves them to
     * preferences, where applyCaptureSettings reads them back; if the characteristics or the range
     * are missing, the stored bounds stay as they were.
     */
    public final void InitParamsFromCharBeta(CameraCharacteristics characteristics) {
        // Initialization of Zoom parameters
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (characteristics != null) {
                // Android 11 (API level 30) or higher
                Range<Float> zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
                if (zoomRange != null) {
                    Float minimalZoom = zoomRange.getLower();
                    Float maximalZoom = zoomRange.getUpper();
                    ZoomOpticalMaximal = maximalZoom;
                    ZoomOpticalMinimum = minimalZoom;
                    SharedPreferences sharedPreferences = mSharedPreferences;
                    // commit() writes each value out before returning.
                    sharedPreferences.edit().putFloat("ZoomPreviewOpticalMax", ZoomOpticalMaximal).commit();
                    sharedPreferences.edit().putFloat("ZoomPreviewOpticalMin", ZoomOpticalMinimum).commit();
                }
            }
        }
    }

    /**
     * Copies a YUV_420_888 image into one NV21 array: the full luma plane first, then the chroma
     * interleaved with V before U. The copy honours the crop rectangle and each plane's row and
     * pixel stride.
     */
    public static byte[] buildYuvBytes(CameraManagerSurface cameraManagerSurface, Image image) {
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        // getBitsPerPixel gives 12 for YUV_420_888, so a 1080x1080 crop needs 1080*1080*12/8 =
        // 1,749,600 bytes.
        int yuvSize = width * height * ImageFormat.getBitsPerPixel(format) / 8;
        byte[] data = new byte[yuvSize];
        int rowStride = planes[0].getRowStride();
        // Scratch row sized from the luma row stride, reused for every strided row copy.
        byte[] rowData = new byte[rowStride];
        int offset = 0;
        int dstCount = 1;

        for (int i = 0; i < planes.length; i++) {
            switch (i) {
                case 0:
                    offset = 0;
                    dstCount = 1;
                    break;
                case 1:
                    // U goes to the odd positions after the luma, starting one byte past it, while
                    // V fills the even positions, which gives the VU order NV21 expects.
                    offset = width * height + 1;
                    dstCount = 2;
                    break;
                case 2:
                    offset = width * height;
                    dstCount = 2;
                    break;
            }

            ByteBuffer buffer = planes[i].getBuffer();
            int rowStrideI = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Chroma planes are subsampled by two in both directions
            int shift = i == 0 ? 0 : 1;
            int planeWidth = width >> shift;
            int planeHeight = height >> shift;

            // Starts at the crop corner, halving its coordinates for chroma: with crop left 8 and
            // top 4, the chroma copy starts at row 2, sample 4.
            int srcIndex = (crop.top >> shift) * rowStrideI + (crop.left >> shift) * pixelStride;
            buffer.position(srcIndex);

            for (int row = 0; row < planeHeight; row++) {
                int length;
                // Only luma has a destination step of 1, so a packed luma row is copied in one
                // bulk get.
                if (pixelStride == 1 && dstCount == 1) {
                    length = planeWidth;
                    buffer.get(data, offset, length);
                    offset += length;
                } else {
                    // Reads only up to the row's last sample: 540 chroma samples at pixel stride 2
                    // take 1079 bytes, not 1080, because a plane's last row may end before a full
                    // stride.
                    length = (planeWidth - 1) * pixelStride + 1;
                    buffer.get(rowData, 0, length);

                    for (int col = 0; col < planeWidth; col++) {
                        data[offset] = rowData[col * pixelStride];
                        offset += dstCount;
                    }
                }

                // Skips the padding to the next row, but not after the last row, where the buffer
                // may end before any padding.
                if (row < planeHeight - 1) {
                    buffer.position(buffer.position() + rowStrideI - length);
                }
            }
        }

        return data;
    }

    /**
     * Decodes bytesYUV420 as NV21 at yuvMotionSize through a JPEG round trip at quality 95, then
     * rotates it by Rotate into bmpRearCache; a failure is only logged, and a failure before
     * decoding leaves the previous bitmap in place.
     */
    public static void compressYuvToBitmap(CameraManagerSurface cameraManagerSurface) {
        try {
            byte[] data = cameraManagerSurface.bytesYUV420;
            int width = cameraManagerSurface.yuvMotionSize.getWidth();
            int height = cameraManagerSurface.yuvMotionSize.getHeight();

            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 95, stream);
            byte[] bytes = stream.toByteArray();
            cameraManagerSurface.bmpRearCache = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            int rotate = cameraManagerSurface.Rotate;
            if (rotate != 0) {
                cameraManagerSurface.bmpRearCache = RotateBitmap(cameraManagerSurface.bmpRearCache, rotate);
            }
        } catch (Exception e) {
            AppendLogError("Double Crashed:: " + e.toString());
        }
    }

    /**
     * Linear search; a null array, as a missing characteristic gives, counts as not found.
     */
    public static boolean contains(int val, int[] arr) {
        if (arr != null)
            for (int v : arr) {
                if (val == v) return true;
            }
        return false;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering; at 90 or 270 degrees its width
     * and height swap.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Crops the active sensor array to a centred region for a digital zoom factor; a factor of 1
     * or less returns the whole array, and any failure returns null.
     */
    public static Rect getZoomRect(float zoomFactor, CameraCharacteristics characteristics) {
        // crop part
        try {
            Rect crop = null;
            Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (zoomFactor > 1.0f) {
                float ratio = 1.0f / zoomFactor;
                // For a 4000x3000 array at factor 2, ratio 0.5 trims 2000 by 1500, giving
                // Rect(1000, 750, 3000, 2250).
                int cropWidth = rect.width() - Math.round(rect.width() * ratio);
                int cropHeight = rect.height() - Math.round(rect.height() * ratio);
                crop = new Rect(cropWidth / 2, cropHeight / 2, rect.width() - cropWidth / 2, rect.height() - cropHeight / 2);
            } else {
                return rect;
            }
            return crop;
        } catch (Exception e) {
            Log.e("dualcameraTAG", "getZoomRect::Error during camera init");
            return null;
        }
    }

    /**
     * Builds the mask for the circle effect: a transparent bitmap the size of the frame holding
     * one filled circle centred at 250, 280 with radius 300 and alpha transparentLevelCircle, plus
     * the DST_IN paint that applies it.
     */
    public static void createCircleMask(CameraManagerSurface cameraManagerSurface, Bitmap bitmap) {
        cameraManagerSurface.paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
        cameraManagerSurface.paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Bitmap invertedMask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(invertedMask);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        paint.setAlpha(cameraManagerSurface.transparentLevelCircle);
        canvas.drawCircle(250, 280, 300, paint);
        cameraManagerSurface.invertedMaskFromPath = invertedMask;
    }

    /**
     * Creates a stream-mode selfie segmenter on first use and submits one image; on success
     * onSegmentationMask runs on the main thread, and on failure mProcessing is cleared. The
     * caller must already have set mProcessing, and every exit path here or in the callbacks
     * clears it again.
     */
    public static void runSegmentation(CameraManagerSurface cameraManagerSurface, InputImage image) {
        try {
            if (cameraManagerSurface.optionsSelfie == null || cameraManagerSurface.segmenter == null) {
                cameraManagerSurface.optionsSelfie = new SelfieSegmenterOptions.Builder()
                        .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                        .build();
                cameraManagerSurface.segmenter = Segmentation.getClient(cameraManagerSurface.optionsSelfie);
            }
            Task<SegmentationMask> task = cameraManagerSurface.segmenter.process(image);
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, cameraManagerSurface::onSegmentationMask);
            task.addOnFailureListener(e -> {
                Log.e("dualcameraTAG", e.toString());
                cameraManagerSurface.mProcessing.set(false);
            });

        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
            cameraManagerSurface.mProcessing.set(false);
        }
    }

    /**
     * A selfie mask is ready: its colours are built on a second background thread so that this
     * callback returns quickly; the next frame may segment again once they are published.
     */
    public final void onSegmentationMask(SegmentationMask mask) {
        try {
            maskWidth = mask.getWidth();
            maskHeight = mask.getHeight();
            if (mSecondBackgroundHandler == null) {
                HandlerThread mBgThread = new HandlerThread("FilterServiceThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
                mBgThread.start();
                mSecondBackgroundHandler = new Handler(mBgThread.getLooper());
            }
            mSecondBackgroundHandler.post(() -> {
                try {
                    buildMaskColors(this, mask.getBuffer(), mask.getWidth(), mask.getHeight());
                } finally {
                    // Cleared in finally, so a throw while building still lets a later frame start
                    // segmentation.
                    mProcessing.set(false);
                }
            });
        } catch (Exception ex) {
            Log.e("dualcameraTAG", ex.toString());
            // Clearing the flag on error lets the next frame be processed.
            mProcessing.set(false);
        }
    }

    /**
     * Turns mask floats into ARGB colours, using value = 1 minus each float. Outside subShader 3,
     * a value above 0.5 becomes opaque white, a value above 0.2 gets an alpha ramp, and any lower
     * value gets transparentLevel; in subShader 3 both ends use alpha 70.
     */
    public static void buildMaskColors(CameraManagerSurface cameraManagerSurface, ByteBuffer byteBuffer, int width, int height) {
        int levelMatrix = cameraManagerSurface.transparentLevelMatrix;
        // The array is sized from the byte count (a direct buffer has no array), four times the
        // pixel count, so only the first width*height entries are written.
        int[] maskColors = new int[byteBuffer.capacity()];
        int backgroundCount = 0;
        try {
            for (int i = 0; i < width * height; i++) {
                // getFloat advances the buffer, so the pixels are read in row order from its
                // current position.
                float confidence = 1.0f - byteBuffer.getFloat();
                double value = confidence;
                if (cameraManagerSurface.subShader != 3) {
                    if (value > 0.5) {
                        maskColors[i] = Color.argb(255, 255, 255, 255);
                    } else if (value > 0.2) {
                        // The ramp is value*182.9 - 36.6, rounded down after adding 0.5: 0.2 gives
                        // alpha 0, 0.35 gives 27 and 0.5 gives 55.
                        maskColors[i] = Color.argb((int) (value * 182.9 - 36.6 + 0.5), 255, 0, 255);
                    } else {
                        backgroundCount++;
                        maskColors[i] = Color.argb(cameraManagerSurface.transparentLevel, 255, 0, 255);
                    }
                } else {
                    if (value > 0.5) {
                        maskColors[i] = Color.argb(levelMatrix, 255, 0, 255);
                    } else if (value > 0.2) {
                        maskColors[i] = Color.argb((int) (value * 182.9 - 36.6 + 0.5), 255, 0, 255);
                    } else {
                        backgroundCount++;
                        maskColors[i] = Color.argb(levelMatrix, 255, 0, 255);
                    }
                }
            }
            // Only keep masks with enough background pixels
            if (backgroundCount > 10000) {
                // Published as a fresh copy; a mask with 10000 or fewer low-value pixels, such as
                // 9000 in a 256x256 mask, is dropped, and the earlier colors stay in use.
                cameraManagerSurface.colors = maskColors.clone();
                if (cameraManagerSurface.subShader == 3) {
                    // The text effect checks only that colorsMatrix is set and then draws from
                    // colors.
                    cameraManagerSurface.colorsMatrix = maskColors.clone();
                }
            }
        } catch (Exception e) {
            AppendLogError("maskColorsFromByteBuffer:3:" + e.toString());
        }
    }

    /**
     * True when arr holds an exact match; value is the width and size the height.
     */
    public static boolean SearchSize(int value, int size, Size[] arr) {
        for (int k = 0; k < arr.length; k++) {
            if (arr[k].getWidth() == value && arr[k].getHeight() == size) return true;
        }
        return false;
    }

    /**
     * Returns the first camera id facing the wanted way, with LENS_FACING 0 counting as front, and
     * falls back to the last id in the list when none matches. Ids must parse as integers, and an
     * id list that cannot be read leaves cameraIdList null, which makes the loop throw.
     */
    public static String GetCameraID(boolean frontCamera) {
        int i = 0;
        CameraManager manager = null;
        String[] cameraIdList = null;
        boolean isFront;
        manager = (CameraManager) dualApp.context.getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraIdList = manager.getCameraIdList();
        } catch (Exception e) {
            cameraIdList = null;
        }
        int score = 0;
        for (; i < cameraIdList.length; i++) {
            int integer = Integer.parseInt(cameraIdList[i]);
            try {
                manager = (CameraManager) dualApp.context.getSystemService(Context.CAMERA_SERVICE);
                isFront = (manager.
                        getCameraCharacteristics(String.valueOf(integer))
                        .get(CameraCharacteristics.LENS_FACING) == 0);
                // Inverts the test when a back camera is wanted, so isFront ends up meaning
                // "matches the request".
                isFront =
                        frontCamera ? isFront : // looking for front camera
                                (!isFront); // looking for back camera
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
                // A camera whose characteristics cannot be read counts as not matching.
                isFront = false;
            }
            if (isFront) {
                score = i;
                break;
            }
            score = i;
        }
        return cameraIdList[score];
    }

    /**
     * Stores the renderer and effect and reads the display rotation and screen size once, so later
     * rotation changes are not seen; width and height are fixed at 640.
     */
    public CameraManagerSurface(Context context, CameraFBORender renderer, int subShader) {
        this.rand = new Random();
        this.fontSize = 5;
        this.textLength = textChar.length;
        this.mCameraStateLock = new Object();
        this.context = context;
        this.renderer = renderer;
        this.subShader = subShader;

        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        this.angle = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        this.height = 640;
        this.width = 640;

        // The HDR profile comes from a string preference that must parse as a long; its default of
        // 1 equals DynamicRangeProfiles.STANDARD, which createPreviewSession treats as no HDR.
        this.selectedHdrProfile = Long.parseLong(this.mSharedPreferences.getString("listprefHDRProfile", "1"));
    }

    /**
     * Opens the second camera. It creates the rear handler thread if needed, picks the camera
     * facing away from the one in listprefCamera, chooses a YUV size, and creates the ImageReader
     * with its frame listener before opening the device; the device callback builds the session
     * afterwards.
     */
    public final void StartCameraRear() {
        if (mBackgroundRearHandlerThread == null) {
            mBackgroundRearHandlerThread = new HandlerThread("FilterRearServiceThread", android.os.Process.THREAD_PRIORITY_FOREGROUND);
            mBackgroundRearHandlerThread.start();
            mBackgroundRearHandler = new Handler(mBackgroundRearHandlerThread.getLooper());
        }
        try {
            CameraManager cameraManager = (CameraManager) dualApp.context.getSystemService(Context.CAMERA_SERVICE);
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(mSharedPreferences.getString("listprefCamera", "0"));
            boolean isFront = false;
            try {
                // LENS_FACING 0 is front, so isFront is true when the main camera is not front
                // facing, and GetCameraID then looks for a front camera.
                isFront = characteristics.get(CameraCharacteristics.LENS_FACING) != 0;
            } catch (Exception ignored) {
            }
            camRearFilter = Integer.parseInt(GetCameraID(isFront));
            characteristicsRear = cameraManager.getCameraCharacteristics(String.valueOf(camRearFilter));
        } catch (Exception e) {
            AppendLogError("MainService::SetupCameraNew::" + e.toString());
        }

        Size[] outputSizes = characteristicsRear.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.YUV_420_888);
        // Sizes are tried in a fixed order of preference, starting with 1080x1080; if none is
        // offered, the first listed size is used.
        if (outputSizes == null) {
            Log.e("dualcameraTAG", "YUV:Format:NO YUV::Size iSNULL");
            yuvMotionSize = new Size(640, 480);
        } else if (SearchSize(1080, 1080, outputSizes)) {
            yuvMotionSize = new Size(1080, 1080);
        } else if (SearchSize(1088, 1088, outputSizes)) {
            yuvMotionSize = new Size(1088, 1088);
        } else if (SearchSize(1920, 1080, outputSizes)) {
            yuvMotionSize = new Size(1920, 1080);
        } else if (SearchSize(1280, 960, outputSizes)) {
            yuvMotionSize = new Size(1280, 960);
        } else if (SearchSize(640, 480, outputSizes)) {
            yuvMotionSize = new Size(640, 480);
        } else if (SearchSize(720, 480, outputSizes)) {
            yuvMotionSize = new Size(720, 480);
        } else if (SearchSize(640, 360, outputSizes)) {
            yuvMotionSize = new Size(640, 360);
        } else if (SearchSize(800, 600, outputSizes)) {
            yuvMotionSize = new Size(800, 600);
        } else if (SearchSize(1280, 720, outputSizes)) {
            yuvMotionSize = new Size(1280, 720);
        } else if (SearchSize(1920, 1080, outputSizes)) {
            yuvMotionSize = new Size(1920, 1080);
        } else {
            yuvMotionSize = new Size(outputSizes[0].getWidth(), outputSizes[0].getHeight());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Holds at most five images at once; on API 29 and later the buffers are flagged for
            // frequent CPU reads, which buildYuvBytes performs.
            mImageReaderYUV = ImageReader.newInstance(
                    yuvMotionSize.getWidth(),
                    yuvMotionSize.getHeight(),
                    ImageFormat.YUV_420_888, 5, HardwareBuffer.USAGE_CPU_READ_OFTEN);
        } else {
            mImageReaderYUV = ImageReader.newInstance(
                    yuvMotionSize.getWidth(),
                    yuvMotionSize.getHeight(),
                    ImageFormat.YUV_420_888, 5);
        }
        // Frames are delivered on the rear handler thread, not the main thread.
        mImageReaderYUV.setOnImageAvailableListener(
                mOnImageYUVAvailableListener, mBackgroundRearHandler);
        try {
            CameraManager cameraManager = (CameraManager) dualApp.context.getSystemService(Context.CAMERA_SERVICE);
            // Wait for any previously running session to finish.
            if (!mCameraRearOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock rear camera opening.");
            }

            try {
                // Without camera permission nothing is opened, and the permit taken above stays
                // held.
                if (ContextCompat.checkSelfPermission(dualApp.context,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraManager.openCamera(String.valueOf(camRearFilter), mCameraRearFilterStateCallback,
                            mBackgroundRearHandler);
                }
            } catch (Exception e) {
                Log.e("dualcameraTAG", "CameraFragment::StartRecordingCamera2::Filter::" + e.toString());
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    /**
     * Tears down the second camera in order: session, then device, then handler thread; each step
     * has its own catch so one failure does not stop the rest.
     */
    public final void StopCameraRear() {
        String msg = "StopCamera:";
        try {
            if (mPreviewRearSession != null) {
                mPreviewRearSession.abortCaptures();
                mPreviewRearSession.close();
                mPreviewRearSession = null;
            }
        } catch (Exception e) {
            String place = "dualcameraTAG";
            Log.e(place, msg + e.toString());
        }
        try {
            if (mCameraRearDevice2 != null) {
                mCameraRearDevice2.close();
                mCameraRearDevice2 = null;
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", msg + e.toString());
        }
        try {
            if (mBackgroundRearHandlerThread != null) {
                mBackgroundRearHandlerThread.quit();
                mBackgroundRearHandlerThread = null;
                mBackgroundRearHandler = null;
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    /**
     * Builds the main preview session. It refreshes the characteristics for strCamID, creates a
     * preview request aimed at a Surface on surfaceTexture, and submits a session whose callbacks
     * run on mBackgroundHandler's looper; with no surfaceTexture, the session is requested with no
     * outputs.
     */
    public static void createPreviewSession(CameraManagerSurface cameraManagerSurface) {
        try {
            CameraManager cameraManager = (CameraManager) cameraManagerSurface.context.getSystemService(Context.CAMERA_SERVICE);
            cameraManagerSurface.characteristics = cameraManager.getCameraCharacteristics(cameraManagerSurface.strCamID);
        } catch (Exception e) {
            e.toString();
        }
        ArrayList<OutputConfiguration> outputConfigurations = new ArrayList<>();

        try {
            // get builder with default settings
            cameraManagerSurface.mCaptureRequestBuilder = cameraManagerSurface.mCameraDevice2.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            String testCameraAndSize = cameraManagerSurface.mSharedPreferences.getString("listTestPrefCamera", "-1");
            outputConfigurations = new ArrayList<>(2);
            if (cameraManagerSurface.surfaceTexture != null) {
                Size displaySize = new Size(cameraManagerSurface.width, cameraManagerSurface.height);
                // The buffer is sized to the full screen, not to width and height.
                cameraManagerSurface.surfaceTexture.setDefaultBufferSize(cameraManagerSurface.screenWidth, cameraManagerSurface.screenHeight);
                Surface viewfinderSurface = new Surface(cameraManagerSurface.surfaceTexture);
                OutputConfiguration viewfinderConfiguration = new OutputConfiguration(viewfinderSurface);
                // HDR is requested only when the stored profile is above STANDARD and the device
                // runs API 33 or later.
                if (cameraManagerSurface.selectedHdrProfile > DynamicRangeProfiles.STANDARD) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        viewfinderConfiguration.setDynamicRangeProfile(cameraManagerSurface.selectedHdrProfile);
                    }
                }
                outputConfigurations.add(viewfinderConfiguration);

                cameraManagerSurface.mCaptureRequestBuilder.addTarget(viewfinderConfiguration.getSurface());
            }
            SessionConfiguration sessionConfiguration = new SessionConfiguration(
                    SessionConfiguration.SESSION_REGULAR,
                    outputConfigurations,
                    new Handler(cameraManagerSurface.mBackgroundHandler.getLooper())::post,
                    new CameraManagerSurface$SessionStateCallback(cameraManagerSurface, 0));
            cameraManagerSurface.mCameraDevice2.createCaptureSession(sessionConfiguration);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Fills a capture request with 3A, zoom and stabilization settings drawn from the camera's
     * characteristics and from stored preferences. Each group sits in its own try, so a failed
     * lookup in one group leaves the others applied.
     */
    public static void applyCaptureSettings(CameraManagerSurface cameraManagerSurface, CaptureRequest.Builder builder, CameraCharacteristics cameraCharacteristics) {
        try {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            Float minFocusDist = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            // A fixed-focus lens reports a minimum focus distance of 0 or none, and then no AF
            // mode is set.
            boolean noAutoFocus = (minFocusDist == null || minFocusDist == 0);
            if (!noAutoFocus) {
                if (contains(3, cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES))) {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                } else if (contains(1, cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES))) {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                } else {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                }
            }
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            // 1 is CONTROL_AWB_MODE_AUTO; when it is absent, the template's AWB mode stays.
            if (contains(1, cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES))) {
                builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            }
        } catch (Exception e2) {
            AppendLogError("CameraManager::setup3AControlsLocked:" + e2.toString());
        }
        SharedPreferences mSharedPreferences = cameraManagerSurface.mSharedPreferences;
        float ZoomOpticalRange = 1.0f;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Refreshes the stored bounds before reading them back, so the clamp below uses
                // this camera's range.
                cameraManagerSurface.InitParamsFromCharBeta(cameraCharacteristics);
                try {
                    cameraManagerSurface.ZoomOptical = mSharedPreferences.getFloat("ZoomPreviewOptical", 1.0f);
                    cameraManagerSurface.ZoomOpticalMaximal = mSharedPreferences.getFloat("ZoomPreviewOpticalMax", 1.0f);
                    cameraManagerSurface.ZoomOpticalMinimum = mSharedPreferences.getFloat("ZoomPreviewOpticalMin", 1.0f);
                } catch (Exception e3) {
                    AppendLogError(e3.toString());
                }
                // Clamps the stored ratio into range: a saved 10.0 with a range of 0.6 to 8.0
                // becomes 8.0.
                if (cameraManagerSurface.ZoomOptical > cameraManagerSurface.ZoomOpticalMaximal) {
                    cameraManagerSurface.ZoomOptical = cameraManagerSurface.ZoomOpticalMaximal;
                }
                if (cameraManagerSurface.ZoomOptical < cameraManagerSurface.ZoomOpticalMinimum) {
                    cameraManagerSurface.ZoomOptical = cameraManagerSurface.ZoomOpticalMinimum;
                }
                if (cameraManagerSurface.ZoomOptical == 0.6d) {
                    if (cameraManagerSurface.ZoomOptical > cameraManagerSurface.ZoomOpticalMinimum) {
                        cameraManagerSurface.ZoomOptical = cameraManagerSurface.ZoomOpticalMinimum;
                    }
                }
                builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, Float.valueOf(cameraManagerSurface.ZoomOptical));
            }
        } catch (Exception e4) {
            AppendLogError(e4.toString());
        }
        try {
            float ZoomPreviewFloat = mSharedPreferences.getFloat("ZoomPreviewFloat", 1.0f);
            try {
                ZoomOpticalRange = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
            } catch (Exception e5) {
                Log.e("dualcameraTAG", "GetMaxZoom::Error during camera init");
                // With -1 here, z below is always at most 1, so getZoomRect returns the whole
                // array.
                ZoomOpticalRange = -1.0f;
            }
            // Scales the preference by the maximum digital zoom over 800 and caps it at that
            // maximum: 400 with a maximum of 8 gives 4.
            float z = ZoomPreviewFloat * ZoomOpticalRange / 800.0f;
            if (z > ZoomOpticalRange) {
                z = ZoomOpticalRange;
            }
            Rect zoomRect = getZoomRect(z, cameraCharacteristics);
            if (zoomRect != null) {
                try {
                    builder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
                } catch (Exception e6) {
                    AppendLogError("Error updating zoom: " + e6.toString());
                }
            }
        } catch (Exception e7) {
            AppendLogError(e7.toString());
        }
        try {
            boolean stabilizationApplied = false;
            // Preview stabilization, mode 2, on API 33 and later is preferred and pins the frame
            // rate to 30 fps; otherwise optical stabilization is tried, then video stabilization,
            // each turning the other off.
            if (Build.VERSION.SDK_INT >= 33 && contains(2, cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES))) {
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(30, 30));
                builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION);
                stabilizationApplied = true;
            }
            if (!stabilizationApplied) {
                int[] availableOptStabModes = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
                if (availableOptStabModes != null) {

                    for (int mode : availableOptStabModes) {
                        if (mode == CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                            builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
                            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
                            stabilizationApplied = true;
                            break;
                        }

                    }
                }

            }
            if (!stabilizationApplied) {

                // A null list throws into the catch below, so no stabilization mode is set.
                int[] videoStabilizationModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);

                for (int mode : videoStabilizationModes) {
                    if (mode == CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                        builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
                        builder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_OFF);
                        break;
                    }

                }
            }
        } catch (Exception e8) {
            Log.e("dualcameraTAG", e8.toString());
        }
    }

    /**
     * Builds the second camera's session with the ImageReader as its only output and a preview
     * request aimed at it; with a null handler, the session callbacks use the calling thread's
     * looper, which is the rear handler thread when this runs from onOpened.
     */
    public static void createRearPreviewSession(CameraManagerSurface cameraManagerSurface) {
        String msg = "CameraFragment::StartPreviewRearNew:Filter::";
        try {
            CameraManager cameraManager = (CameraManager) dualApp.context.getSystemService(Context.CAMERA_SERVICE);
            cameraManagerSurface.characteristicsRear = cameraManager.getCameraCharacteristics(String.valueOf(cameraManagerSurface.camRearFilter));
            cameraManagerSurface.mCaptureRearRequestBuilder = cameraManagerSurface.mCameraRearDevice2.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            ArrayList<OutputConfiguration> outputConfigurations = new ArrayList<>();
            outputConfigurations = new ArrayList<>(2);
            Surface imageReaderSurface = cameraManagerSurface.mImageReaderYUV.getSurface();
            OutputConfiguration configuration = new OutputConfiguration(imageReaderSurface);
            outputConfigurations.add(configuration);
            cameraManagerSurface.mCaptureRearRequestBuilder.addTarget(cameraManagerSurface.mImageReaderYUV.getSurface());
            cameraManagerSurface.mCameraRearDevice2.createCaptureSessionByOutputConfigurations(
                    outputConfigurations,
                    new CameraManagerSurface$SessionStateCallback(cameraManagerSurface, 1), null);

        } catch (Exception e) {
            Log.e("dualcameraTAG", msg + e.toString());
        }
    }

    /**
     * Draws one random glyph per text column at its current drop position, then moves each drop
     * down 3 rows; column 10 at position 40 is drawn at x 50, y 200.
     */
    public final void drawText(Canvas mCanvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        paint.setTextSize(15);
        for (int i = 0; i < textPosition.length; i++) {
            int textCharIndex = rand.nextInt(textLength);
            String randomChar = "" + textChar[textCharIndex];
            float x = i * fontSize;
            float y = textPosition[i] * fontSize;

            mCanvas.drawText(randomChar, x, y, paint);

            // Randomize drop reset
            if ((textPosition[i] * fontSize > texthight) && (Math.random() > 0.975)) {
                textPosition[i] = 0;
            }
            textPosition[i] = textPosition[i] + 3;
        }
    }

    /**
     * Runs once: fixes the text area at 1150 by 1438, fills canvasBitmap with black, and gives
     * each of the 1150/5 = 230 columns a random start below texthight.
     */
    public static void initTextCanvas(CameraManagerSurface cameraManagerSurface) {
        if (!cameraManagerSurface.initTextOnce) {
            cameraManagerSurface.initTextOnce = true;


            cameraManagerSurface.textwidth = 1150;
            cameraManagerSurface.texthight = 1438;


            cameraManagerSurface.canvasBitmap = Bitmap.createBitmap(cameraManagerSurface.textwidth, cameraManagerSurface.texthight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(cameraManagerSurface.canvasBitmap);

            // Set a background color
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.BLACK);
            backgroundPaint.setAlpha(255);
            backgroundPaint.setStyle(Paint.Style.FILL);
            mCanvas.drawRect(0, 0, cameraManagerSurface.textwidth, cameraManagerSurface.texthight, backgroundPaint);
            cameraManagerSurface.columnSize = cameraManagerSurface.textwidth / cameraManagerSurface.fontSize;
            cameraManagerSurface.textPosition = new int[cameraManagerSurface.columnSize + 1];
            for (int x = 0; x < cameraManagerSurface.columnSize; x++)
                cameraManagerSurface.textPosition[x] = cameraManagerSurface.rand.nextInt(cameraManagerSurface.texthight);
        }
    }

    /**
     * Opens the main camera by numeric id and remembers the id and its characteristics; the device
     * callback with classId 0 then builds the preview session. Errors and a missing permission
     * leave the camera closed and log nothing.
     */
    public final void startCamera2(int i) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            this.characteristics = cameraManager.getCameraCharacteristics(strCamID = String.valueOf(i));
            try {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    cameraManager.openCamera(strCamID, new Handler(mBackgroundHandler.getLooper())::post, mCameraDeviceStateCallback);
            } catch (Exception e) {
                e.toString();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Closes the main session and device, optionally quits the rear handler thread, and always
     * stops the second camera as well.
     */
    public final void StopCameraManagerCamera(boolean settingsHandler) {
        String msg = "StopCameraManagerCamera:";
        try {
            if (this.mPreviewSession != null) {
                this.mPreviewSession.abortCaptures();
                this.mPreviewSession.close();
                this.mPreviewSession = null;
            }
        } catch (Exception e) {
            String place = "dualcameraTAG";
            Log.e(place, msg + e.toString());
        }
        //close camera
        try {
            if (this.mCameraDevice2 != null) {
                this.mCameraDevice2.close();
                this.mCameraDevice2 = null;
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", msg + e.toString());
        }
        // StopCameraRear below also quits this thread if it is still set.
        if (settingsHandler) {
            try {
                if (this.mBackgroundRearHandlerThread != null) {
                    this.mBackgroundRearHandlerThread.quit();
                    this.mBackgroundRearHandlerThread = null;
                    this.mBackgroundRearHandler = null;
                }
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }
        }
        StopCameraRear();

    }

    /** Receives each finished overlay frame of the other camera. */
    public interface OnDualCameraBitmapListener {
        void onDualCameraBitmapListener(Bitmap bitmap);
    }

    public Context getContext() {
        return context;
    }

    public int getCameraPreviewWidth() {
        return width;
    }

    public int getCameraPreviewHeight() {
        return height;
    }

    /**
     * classId 0 routes to the main camera branches of the device callback.
     */
    public final CameraManagerSurface$CameraStateCallback mCameraDeviceStateCallback = new CameraManagerSurface$CameraStateCallback(this, 0);

    /**
     * classId 1 routes to the second camera branches, which release mCameraRearOpenCloseLock.
     */
    public final CameraManagerSurface$CameraStateCallback mCameraRearFilterStateCallback = new CameraManagerSurface$CameraStateCallback(this, 1);

    /**
     * Zoom ratio bounds and current ratio, reloaded from preferences by applyCaptureSettings; they
     * stay 1.0 until then.
     */
    public float ZoomOpticalMaximal = 1.0f;
    public float ZoomOpticalMinimum = 1.0f;
    public float ZoomOptical = 1.0f;
    /**
     * HDR profile read from preferences in the constructor and compared against STANDARD in
     * createPreviewSession.
     */
    public long selectedHdrProfile = 1;

}
