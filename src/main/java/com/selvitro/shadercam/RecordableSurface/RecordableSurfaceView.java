/*
 * Records what the renderer draws on screen. An ARRenderThread, started from its surfaceCreated
 * callback, owns an EGL context and calls the RendererCallbacks on each pass of its loop.
 * startRecording prepares a MediaRecorder that reads from mSurface and only then sets
 * mIsRecording. From then on, the thread draws each frame a second time into a window surface on
 * mSurface, with a timestamp. The public fields are shared by the UI and render threads, and
 * mSurface has to be assigned before startRecording.
 */
package com.selvitro.shadercam.RecordableSurface;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvitro.dualcamera.surface.EglSurfaceView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SurfaceView drawn by a render thread (ARRenderThread) through RendererCallbacks. While recording,
 * every frame is drawn a second time into mSurface, the persistent input surface of a MediaRecorder
 * writing an MP4 to Movies/DualK (a pending MediaStore entry from Android 10 on, a file below).
 */
public class RecordableSurfaceView extends SurfaceView {

    /** Called on the render thread with the EGL context current. */
    public interface RendererCallbacks {
        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }

    /** Size of the picture the renderer draws: vertical and horizontal resolution. */
    public static final class FilterResArray {
        /**
         * vertres is the view height and horiz the width, in pixels, as set by getFilterRes; both
         * are 0 before layout.
         */
        public int vertres;
        public int horiz;
    }

    public Surface mSurface;
    /**
     * True while the render thread holds its EGL context and screen surface.
     */
    public final AtomicBoolean mHasGLContext = new AtomicBoolean(false);
    public ARRenderThread mARRenderThread;
    /**
     * When true, the loop keeps sleeping without drawing.
     */
    public volatile boolean mPaused;
    /**
     * Set only after the recorder has started, so the render thread never draws into a recorder
     * that is not running.
     */
    public final AtomicBoolean mIsRecording = new AtomicBoolean(false);
    public MediaRecorder mediaRecorder;
    public ContentValues videoContentValues;
    public ContentResolver resolver;
    public Uri videoUri;
    /**
     * Descriptor of the MediaStore entry the recorder writes to on Android 10 and up.
     */
    public ParcelFileDescriptor pfd;
    public volatile RendererCallbacks mRendererCallbacks;

    public RecordableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRendererCallbacks(RendererCallbacks callbacks) {
        mRendererCallbacks = callbacks;
    }

    public FilterResArray getFilterRes() {
        FilterResArray res = new FilterResArray();
        res.vertres = getHeight();
        res.horiz = getWidth();
        return res;
    }

    /** Starts a MediaRecorder on mSurface at the view's size; the render thread feeds it. */
    public void startRecording() throws IOException {
        // MediaRecorder needs this order: sources, then output format, then output file and
        // encoders, then prepare and start; a wrong order throws IllegalStateException.
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The millisecond timestamp keeps the names of two recordings made in the same second
        // apart.
        String name = "vid_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".mp4";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resolver = getContext().getContentResolver();
            videoContentValues = new ContentValues();
            videoContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            videoContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            videoContentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + "DualK");
            // IS_PENDING keeps the entry hidden from other apps while it is being written.
            videoContentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
            videoUri = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), videoContentValues);
            pfd = resolver.openFileDescriptor(videoUri, "rw");
            recorder.setOutputFile(pfd.getFileDescriptor());
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "DualK");
            dir.mkdirs();
            recorder.setOutputFile(new File(dir, name).getAbsolutePath());
        }
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Width and height are rounded down to even numbers, so 1081x2341 becomes 1080x2340;
        // before layout the size is 1080x1920.
        recorder.setVideoSize(getWidth() > 0 ? getWidth() & ~1 : 1080, getHeight() > 0 ? getHeight() & ~1 : 1920);
        recorder.setVideoFrameRate(30);
        recorder.setVideoEncodingBitRate(10_000_000);
        // setInputSurface takes a persistent input surface, so mSurface must be set before this
        // call.
        recorder.setInputSurface(mSurface);
        recorder.prepare();
        recorder.start();
        mediaRecorder = recorder;
        mIsRecording.set(true);
    }

    /**
     * Makes an EGL context on the view's surface and calls the renderer about every 16 ms until
     * mLoop is cleared; the holder's callbacks start it and report the size.
     */
    public class ARRenderThread extends Thread implements SurfaceHolder.Callback {
        /**
         * Cleared by surfaceDestroyed; the loop checks it once per pass, so a frame already in
         * progress still completes.
         */
        public final AtomicBoolean mLoop = new AtomicBoolean(true);
        public volatile int width;
        public volatile int height;
        /**
         * surfaceChanged only records the size; the render thread clears the flag and calls
         * onSurfaceChanged with the context current.
         */
        public volatile boolean sizeChanged;

        public ARRenderThread() {
            super("ARRenderThread");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A Thread can be started only once, so a second surfaceCreated on the same object
            // does nothing.
            if (getState() == State.NEW) {
                start();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mLoop.set(false);
        }

        @Override
        public void run() {
            EGLDisplay display = EglSurfaceView.EglRunnable.openDisplay();
            EGLSurface screen = EGL14.EGL_NO_SURFACE;
            EGLSurface encoder = EGL14.EGL_NO_SURFACE;
            EGLContext context = EGL14.EGL_NO_CONTEXT;
            try {
                EGLConfig config = EglSurfaceView.EglRunnable.chooseConfig(display);
                context = EglSurfaceView.EglRunnable.createContext(display, config, EGL14.EGL_NO_CONTEXT);
                // The screen surface is made once here, while the encoder surface is made later
                // inside the loop.
                screen = EGL14.eglCreateWindowSurface(display, config, getHolder().getSurface(), new int[]{EGL14.EGL_NONE}, 0);
                mHasGLContext.set(true);
                while (mLoop.get()) {
                    RendererCallbacks callbacks = mRendererCallbacks;
                    if (!mPaused && callbacks != null) {
                        // The screen surface is made current on every pass because a recorded
                        // frame leaves the encoder surface current.
                        EGL14.eglMakeCurrent(display, screen, screen, context);
                        if (sizeChanged) {
                            sizeChanged = false;
                            callbacks.onSurfaceChanged(width, height);
                        }
                        callbacks.onDrawFrame();
                        EGL14.eglSwapBuffers(display, screen);
                        // The frame is drawn again, not copied: onDrawFrame runs a second time on
                        // the encoder surface, stamped with System.nanoTime so the recorder sees
                        // real-time spacing.
                        if (mIsRecording.get() && mSurface != null) {
                            // The encoder surface is created on the first recorded frame and
                            // destroyed on the first pass after recording stops.
                            if (encoder == EGL14.EGL_NO_SURFACE) {
                                encoder = EGL14.eglCreateWindowSurface(display, config, mSurface, new int[]{EGL14.EGL_NONE}, 0);
                            }
                            EGL14.eglMakeCurrent(display, encoder, encoder, context);
                            callbacks.onDrawFrame();
                            EGLExt.eglPresentationTimeANDROID(display, encoder, System.nanoTime());
                            EGL14.eglSwapBuffers(display, encoder);
                        } else if (encoder != EGL14.EGL_NO_SURFACE) {
                            EGL14.eglDestroySurface(display, encoder);
                            encoder = EGL14.EGL_NO_SURFACE;
                        }
                    }
                    // The sleep is a fixed 16 ms after drawing, so the frame rate stays below 60
                    // fps by the time the draw takes.
                    Thread.sleep(16);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the finally block still releases EGL.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                Log.e("BVRUltimateTAG", "ARRenderThread:" + e);
            } finally {
                // The context is unbound before the surfaces and context are destroyed, and
                // mHasGLContext is cleared last.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, encoder);
                EGL14.eglDestroySurface(display, screen);
                EGL14.eglDestroyContext(display, context);
                mHasGLContext.set(false);
            }
        }
    }
}
