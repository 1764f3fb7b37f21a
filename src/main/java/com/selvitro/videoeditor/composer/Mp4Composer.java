package com.selvitro.videoeditor.composer;

import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;
import android.util.Size;

import com.selvitro.videoeditor.filter.GlFilter;
import com.selvitro.videoeditor.source.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes a new MP4 from a source video through a GL filter, with the rotation, output size, speed
 * and sound the caller sets on the public fields. start() runs the job on its own thread and
 * reports to listener.
 * Enum-like ints: rotation 1..4 = 0, 90, 180, 270 degrees; fillMode 1 = fit, 2 = crop, 3 = custom.
 */
public class Mp4Composer {
    private static final String TAG = "Mp4Composer";

    /** Composer callbacks; they run on the composer's thread. */
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);

        void onCurrentWrittenVideoTime();
    }

    public DataSource srcDataSource;
    public String destPath;
    public FileDescriptor destFileDescriptor;
    public Size outputResolution;
    public GlFilter filter;
    public int bitrate = -1;
    public boolean mute;
    public int rotation = 1;
    public int fillMode;
    public float timeScale = 1.0F;
    public Listener listener;
    public EGLContext shareContext;
    public Mp4ComposerEngine engine;
    public ExecutorService executorService;

    public Mp4Composer(FileDescriptor srcFileDescriptor, FileDescriptor destFileDescriptor) {
        this.srcDataSource = () -> srcFileDescriptor;
        this.destFileDescriptor = destFileDescriptor;
    }

    public Mp4Composer(String srcPath, String destPath) {
        this.srcDataSource = new DataSource() {
            private FileInputStream stream;

            @Override
            public FileDescriptor getFileDescriptor() {
                try {
                    if (stream == null) {
                        stream = new FileInputStream(srcPath);
                    }
                    return stream.getFD();
                } catch (IOException e) {
                    throw new IllegalArgumentException("Cannot open " + srcPath, e);
                }
            }

            @Override
            public String toString() {
                return srcPath;
            }
        };
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        outputResolution = new Size(width, height);
        return this;
    }

    public Mp4Composer start() {
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this::compose);
        return this;
    }

    /** Degrees of a rotation value 1..4. */
    public static int getRotation(int rotation) {
        return (rotation - 1) * 90;
    }

    /** Rotation value 1..4 of a multiple of 90 degrees; 0 for any other angle. */
    public static int fromInt(int degrees) {
        return degrees % 90 == 0 ? (degrees % 360 + 360) % 360 / 90 + 1 : 0;
    }

    public static float clampTimeScale(float timeScale) {
        // Clamped to [0.125, 8]: 10 becomes 8.0, 0.1 becomes 0.125, 1.5 is kept.
        return timeScale < 0.125F ? 0.125F : Math.min(timeScale, 8.0F);
    }

    /** Reports a failure to the listener and ends the job's thread. */
    public static void notifyFailed(Mp4Composer composer, Exception e) {
        if (composer.listener != null) {
            composer.listener.onFailed(e);
        }
        if (composer.executorService != null) {
            composer.executorService.shutdown();
        }
    }

    /** The compose job: reads the source's rotation and size, fills the defaults, runs the engine. */
    public void compose() {
        engine = new Mp4ComposerEngine();
        engine.progressCallback = progress -> {
            if (listener != null) {
                listener.onProgress(progress);
            }
        };

        Integer videoRotation = null;
        Size resolution = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcDataSource.getFileDescriptor());
            String orientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoRotation = orientation != null ? Integer.valueOf(orientation) : null;
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null && height != null) {
                resolution = new Size(Integer.parseInt(width), Integer.parseInt(height));
            }
        } catch (Exception e) {
            Log.e("MediaMetadataRetriever", "getVideoRotation/getVideoResolution", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "Failed to release mediaMetadataRetriever.", e);
            }
        }

        // Errors go to the listener and the job returns, so the completion steps do not run.
        if (resolution == null || videoRotation == null) {
            notifyFailed(this, new UnsupportedOperationException("File type unsupported, path: " + srcDataSource));
            return;
        }
        if (filter == null) {
            filter = new GlFilter();
        }
        if (fillMode == 0) {
            fillMode = 1;
        }
        // Mode 3 needs a custom item that this path cannot supply, so it is reported as an error.
        if (fillMode == 3) {
            notifyFailed(this, new IllegalAccessException("FillMode.CUSTOM must need fillModeCustomItem."));
            return;
        }
        int outputRotation = fromInt(videoRotation + getRotation(rotation));
        if (outputRotation == 0) {
            notifyFailed(this, new UnsupportedOperationException("Rotation unsupported: " + videoRotation));
            return;
        }
        if (outputResolution == null) {
            // Rotations 2 and 4 swap width and height.
            outputResolution = outputRotation != 2 && outputRotation != 4
                    ? resolution : new Size(resolution.getHeight(), resolution.getWidth());
        }
        timeScale = clampTimeScale(timeScale);
        // With no shared context, EGL_NO_CONTEXT is passed to the engine.
        if (shareContext == null) {
            shareContext = EGL14.EGL_NO_CONTEXT;
        }

        try {
            if (bitrate < 0) {
                // A negative bitrate means "derive one" at 7.5 bits per pixel: 1280 x 720 gives
                // 1280 * 7.5 * 720 = 6,912,000.
                bitrate = (int) (outputResolution.getWidth() * 7.5 * outputResolution.getHeight());
            }
            engine.compose(srcDataSource, destPath, destFileDescriptor, outputResolution, filter, bitrate, mute,
                    outputRotation, resolution, fillMode, timeScale, shareContext);
        } catch (Exception e) {
            if (e instanceof MediaCodec.CodecException) {
                Log.e(TAG, "This device cannot codec with that setting. Check width, height, bitrate and video format.", e);
            } else {
                Log.e(TAG, "Unable to compose the engine", e);
            }
            notifyFailed(this, e);
            return;
        }

        if (listener != null) {
            listener.onCompleted();
        }
        // Reached only after a successful compose: the executor is shut down and the engine dropped.
        if (executorService != null) {
            executorService.shutdown();
        }
        engine = null;
    }
}
