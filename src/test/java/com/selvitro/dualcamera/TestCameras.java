/*
 * Test helper that sets up the Robolectric device for the camera tests and launches camera
 * screens. launchMode registers a back and a front camera together with AVC and AAC encoders,
 * grants camera and microphone permissions, and starts MainActivity with the fragment class named
 * in EXTRA_FRAGMENT. It then returns that fragment from the content container. await polls a
 * condition while running the main looper, for results that camera threads post there.
 */
package com.selvitro.dualcamera;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.function.BooleanSupplier;

/** Test helper: gives the Robolectric device a back and a front camera that CameraX accepts. */
public final class TestCameras {
    /**
     * The class only has static helpers and is never instantiated.
     */
    private TestCameras() {
    }

    /** Starts MainActivity with a camera mode (EXTRA_FRAGMENT) on this device, camera and microphone granted. */
    public static <T extends Fragment> T launchMode(Class<T> mode) {
        // Cameras and codecs are registered before the activity is built, so they exist when the
        // fragment binds.
        addBackAndFront();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // work posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, modeIntent(mode)).setup().get();
        ShadowLooper.idleMainLooper();
        // The cast throws if the container holds a fragment of another class.
        return mode.cast(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    /** The intent the main screen's menu sends to show a fragment in MainActivity. */
    public static Intent modeIntent(Class<? extends Fragment> mode) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.EXTRA_FRAGMENT, mode.getName());
    }

    /** Waits up to 5 s, running the main looper, for what the camera threads post there. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 50 tries of 100 ms gives 5 s at most. The condition is checked before each sleep, so a
        // condition that is already true returns at once. The final assertTrue fails the test on
        // timeout.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            // The real sleep gives other threads time to post before the main looper is run.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void addBackAndFront() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadow = Shadow.extract(manager);
        // Id "0" is the back camera and "1" the front camera. Tests check these ids directly.
        shadow.addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK));
        shadow.addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT));
        addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, true);
        addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, false);
    }

    /** VideoCapture looks for an encoder for its profiles; the device gets an AVC and an AAC one. */
    private static void addEncoder(String mime, boolean video) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        if (video) {
            // Height 1088 is a multiple of the 16 by 16 block size: 120 × 68 = 8160 blocks, the
            // maximum block count. At 60 fps that gives 8160 × 60 = 489600 blocks per second.
            format.setString("size-range", "32x32-1920x1088");
            format.setString("block-size", "16x16");
            format.setString("block-count-range", "1-8160");
            format.setString("blocks-per-second-range", "1-489600");
            format.setString("frame-rate-range", "1-60");
            format.setString("bitrate-range", "1-40000000");
        } else {
            format.setString("bitrate-range", "8000-320000");
            format.setString("sample-rate-ranges", "8000,16000,22050,44100,48000");
            format.setString("max-channel-count", "2");
        }
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        // Video is offered as AVC High profile at level 5.1. Audio is AAC LC, where level stays 0.
        level.profile = video ? MediaCodecInfo.CodecProfileLevel.AVCProfileHigh : MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        level.level = video ? MediaCodecInfo.CodecProfileLevel.AVCLevel51 : 0;
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level});
        if (video) {
            // COLOR_FormatSurface lets the video encoder take its input from a Surface.
            caps.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface});
        }
        // The codec name comes from the MIME type. For example, "video/avc" becomes
        // "test.video.avc.encoder".
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime.replace('/', '.') + ".encoder")
                .setIsEncoder(true).setCapabilities(caps.build()).build());
    }

    private static CameraCharacteristics characteristics(int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        // Both cameras report a sensor orientation of 90 degrees.
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // LEVEL_3: with a Pixel model CameraX binds preview, analysis and video without a GL stream copy.
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3);
        s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[] {CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        // The active array is 1920 by 1080, matching the largest output size listed below.
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new android.graphics.Rect(0, 0, 1920, 1080));
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new android.util.Range<>(-4, 4));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new android.util.Rational(1, 2));
        // VideoCapture reads the timestamp source for its timebase.
        s.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraMetadata.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        // Only the back camera reports a flash.
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraMetadata.LENS_FACING_BACK);
        StreamConfigurationMapBuilder builder = StreamConfigurationMapBuilder.newBuilder();
        // CameraX caps Preview at the display size (Robolectric's is 320x470), so 320x240 is listed too.
        for (Size size : new Size[] {new Size(1920, 1080), new Size(1280, 720), new Size(640, 480), new Size(320, 240)}) {
            builder.addOutputSize(0x22, size); // HAL IMPLEMENTATION_DEFINED (PRIVATE)
            builder.addOutputSize(ImageFormat.YUV_420_888, size);
            builder.addOutputSize(0x21, size); // HAL BLOB (JPEG)
        }
        StreamConfigurationMap map = builder.build();
        // Each of the four sizes is listed for all three formats: private, YUV and JPEG.
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        return c;
    }
}
