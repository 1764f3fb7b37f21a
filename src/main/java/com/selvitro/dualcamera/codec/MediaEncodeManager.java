/*
 * Encodes the GL camera preview and the microphone into one MP4 file. Either initMediaCodec
 * overload configures both encoders and the muxer, and initThread supplies the preview's EGL
 * context and registers for microphone blocks. eglSurfaceRender must then be set before
 * startEncode starts both codecs and the video thread, and stopEncode ends both streams and
 * releases everything. Video frames are drawn by eglSurfaceRender onto the video encoder's input
 * surface in videoLoop, while audio blocks arrive through onCaptureListener. Both paths hand
 * encoded output to drain, and addTrack starts the muxer only once both tracks are registered;
 * samples produced before that are released without being written.
 */
package com.selvitro.dualcamera.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import com.selvitro.dualcamera.TestCameraOpenGLFragment;
import com.selvitro.dualcamera.record.AudioCapture;
import com.selvitro.dualcamera.surface.EglSurfaceView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the GL camera to MP4: an H.264 (HEVC Main10 for an HDR profile) encoder fed through its
 * input surface by eglSurfaceRender on a thread sharing the preview's EGL context, and an AAC
 * encoder fed with the microphone blocks of AudioCapture. The muxer starts once both tracks are
 * known.
 */
public final class MediaEncodeManager implements AudioCapture.CaptureListener {
    public static final String TAG = "dualcameraTAG";

    public int selectedHdrProfile;
    public int selectedFPS = 30;
    public VideoEncodeRender eglSurfaceRender;
    public int width = 1080;
    public int height = 1920;

    public MediaMuxer mediaMuxer;
    public MediaCodec videoCodec;
    public MediaCodec audioCodec;
    public Surface inputSurface;
    /**
     * Stays EGL_NO_CONTEXT unless initThread gets a non-null context, in which case the video
     * thread's context shares no objects with the preview.
     */
    public EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;
    public Thread videoThread;
    /**
     * Volatile because startEncode and stopEncode write it on the caller's thread, while the video
     * loop and the audio callback read it on their own threads.
     */
    public volatile boolean encoding;
    /**
     * Taken in startEncode and used as the zero point for both audio presentationUs and the video
     * presentation time, so the two tracks share one clock.
     */
    public long startNanos;
    /**
     * Guards the track indices, muxerStarted and the writes, because the video thread and the
     * audio callback thread both drain into the same muxer.
     */
    public final Object muxerLock = new Object();
    /**
     * Serialises audio encoder input between the capture callback and the end-of-stream buffer
     * that stopEncode queues.
     */
    public final Object audioLock = new Object();
    public int videoTrack = -1;
    public int audioTrack = -1;
    public boolean muxerStarted;
    public long writtenSamples;

    public void initMediaCodec(FileDescriptor fd, int fps, int rotation, int hdrProfile) throws IOException {
        initCodecs(new MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4), fps, rotation, hdrProfile);
    }

    public void initMediaCodec(File file, int fps, int rotation, int hdrProfile) throws IOException {
        initCodecs(new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4), fps, rotation, hdrProfile);
    }

    /**
     * Uses the width and height fields as they stand (1080 by 1920 unless changed first), with 12
     * Mbit/s and one key frame per second. Because the colour format is COLOR_FormatSurface,
     * frames enter only through createInputSurface, which has to follow configure and precede
     * start.
     */
    public void initCodecs(MediaMuxer muxer, int fps, int rotation, int hdrProfile) throws IOException {
        mediaMuxer = muxer;
        // Only stored as an orientation hint in the MP4, so the frames themselves are not rotated;
        // the muxer requires it before start.
        mediaMuxer.setOrientationHint(rotation);
        selectedFPS = fps;
        // Profiles above STANDARD (1) are 10-bit HDR.
        boolean hdr = hdrProfile > 1;
        String mime = hdr ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        MediaFormat videoFormat = MediaFormat.createVideoFormat(mime, width, height);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, 12_000_000);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        if (hdr) {
            videoFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_HLG);
        }
        videoCodec = MediaCodec.createEncoderByType(mime);
        videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = videoCodec.createInputSurface();

        // 48 kHz stereo AAC-LC at 128 kbit/s; the 64 KiB maximum input size bounds the PCM block
        // that onCaptureListener can queue at once.
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024);
        audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /** Shares the preview's EGL context for the video thread and takes the fragment's microphone blocks. */
    public void initThread(TestCameraOpenGLFragment fragment, EGLContext eglContext) {
        if (eglContext != null) {
            sharedContext = eglContext;
        }
        fragment.audioCapture.captureListener = this;
    }

    public void startEncode() {
        startNanos = System.nanoTime();
        videoCodec.start();
        audioCodec.start();
        encoding = true;
        videoThread = new Thread(this::videoLoop, "VideoEncode");
        videoThread.start();
    }

    public void stopEncode() {
        if (!encoding) {
            return;
        }
        encoding = false;
        try {
            // Waits at most 3 s for videoLoop to send the video end of stream and drain it before
            // audio is ended.
            videoThread.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Holding audioLock means no capture callback can queue a block between the end-of-stream
        // buffer and the final drain; encoding is already false, so later callbacks return at
        // once.
        synchronized (audioLock) {
            try {
                int index = audioCodec.dequeueInputBuffer(10_000);
                if (index >= 0) {
                    audioCodec.queueInputBuffer(index, 0, 0, presentationUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(audioCodec, true);
            } catch (Exception e) {
                Log.e(TAG, "stopEncode:audio:" + e);
            }
            // Runs even when the audio end failed, because that exception is caught above.
            release();
        }
    }

    public void release() {
        // Each codec is stopped and released in its own try, so a failure in one still lets the
        // other codec and the muxer be released.
        for (MediaCodec codec : new MediaCodec[]{videoCodec, audioCodec}) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                Log.e(TAG, "release codec:" + e);
            }
        }
        try {
            // MediaMuxer.stop throws on a muxer that never started, so it is called only after
            // addTrack has started it, as when a recording ends before both formats arrived.
            if (muxerStarted) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
        } catch (Exception e) {
            Log.e(TAG, "release muxer:" + e);
        }
        if (inputSurface != null) {
            inputSurface.release();
        }
    }

    public long presentationUs() {
        // Microseconds since startEncode; for example, 2.5 s after start gives 2,500,000.
        return (System.nanoTime() - startNanos) / 1000;
    }

    /** One PCM block from the microphone into the AAC encoder. */
    @Override
    public void onCaptureListener(int audioLen, byte[] buffer) {
        synchronized (audioLock) {
            // Checked under the lock so that no block is queued after stopEncode has sent the
            // audio end of stream.
            if (!encoding) {
                return;
            }
            try {
                // Waits up to 10 ms for a free input buffer; if none comes, the block is dropped.
                int index = audioCodec.dequeueInputBuffer(10_000);
                if (index >= 0) {
                    ByteBuffer input = audioCodec.getInputBuffer(index);
                    input.clear();
                    // A block longer than the buffer is cut: a 70,000-byte block into 65,536 free
                    // bytes queues only the first 65,536.
                    int length = Math.min(audioLen, input.remaining());
                    input.put(buffer, 0, length);
                    audioCodec.queueInputBuffer(index, 0, length, presentationUs(), 0);
                }
                drain(audioCodec, false);
            } catch (Exception e) {
                Log.e(TAG, "audio encode:" + e);
            }
        }
    }

    public void videoLoop() {
        // The context is created on this thread because EGL contexts are current per thread; the
        // window surface wraps the encoder's input surface, so each eglSwapBuffers submits one
        // frame.
        EGLDisplay display = EglSurfaceView.EglRunnable.openDisplay();
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            EGLConfig config = EglSurfaceView.EglRunnable.chooseConfig(display);
            context = EglSurfaceView.EglRunnable.createContext(display, config, sharedContext);
            surface = EGL14.eglCreateWindowSurface(display, config, inputSurface, new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            // Renderer setup runs here, with the context current, at the encoder's size.
            eglSurfaceRender.onSurfaceCreated();
            eglSurfaceRender.onSurfaceChanged(width, height);
            while (encoding) {
                eglSurfaceRender.onDrawFrame();
                // Nanoseconds since startNanos, on the same base as the audio timestamps.
                EGLExt.eglPresentationTimeANDROID(display, surface, System.nanoTime() - startNanos);
                EGL14.eglSwapBuffers(display, surface);
                drain(videoCodec, false);
                // Paces frames by integer milliseconds: 30 fps sleeps 33 ms and 60 fps sleeps 16
                // ms, on top of the draw and drain time.
                Thread.sleep(1000 / selectedFPS);
            }
            // Reached after encoding turns false; the draining call then waits for the
            // end-of-stream buffer.
            videoCodec.signalEndOfInputStream();
            drain(videoCodec, true);
        } catch (Exception e) {
            Log.e(TAG, "videoLoop:" + e);
        } finally {
            // Runs on success and on exception: the context is unbound first, then the surface and
            // context are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
        }
    }

    /** Moves the encoder's finished output to the muxer; at the end of the stream it waits for the last buffer. */
    public void drain(MediaCodec codec, boolean endOfStream) {
        // When not ending, the first INFO_TRY_AGAIN_LATER returns; at end of stream it tolerates
        // 50 idle 10 ms waits (about half a second) before giving up on the last buffer.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 10_000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idle > 50) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack(codec, codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec-config buffers are skipped because the muxer takes that data from the
                // track format; output that arrives before the muxer starts is released unwritten.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    synchronized (muxerLock) {
                        if (muxerStarted) {
                            // Narrows the buffer to the valid bytes that info describes.
                            data.position(info.offset).limit(info.offset + info.size);
                            mediaMuxer.writeSampleData(codec == videoCodec ? videoTrack : audioTrack, data, info);
                            writtenSamples++;
                        }
                    }
                }
                // Every output buffer goes back to the codec, written or not, so the encoder can
                // reuse it.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Called from drain when an encoder reports its output format; whichever encoder reports
     * second starts the muxer.
     */
    public void addTrack(MediaCodec codec, MediaFormat format) {
        synchronized (muxerLock) {
            if (codec == videoCodec) {
                videoTrack = mediaMuxer.addTrack(format);
            } else {
                audioTrack = mediaMuxer.addTrack(format);
            }
            if (videoTrack >= 0 && audioTrack >= 0) {
                mediaMuxer.start();
                muxerStarted = true;
            }
        }
    }
}
