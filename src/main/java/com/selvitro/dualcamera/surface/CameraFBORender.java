/*
 * Draws each camera frame through a selectable shader into an offscreen 1080x1920 framebuffer,
 * then lets the CameraRender screen pass draw that framebuffer's texture. onSurfaceCreated runs
 * first on the GL thread: it builds the program, a vertex buffer, the framebuffer and an external
 * camera texture, wraps that texture in a SurfaceTexture and starts the camera. Each new frame
 * calls onFrameAvailable, which wakes the view's render loop. onDrawFrame then latches the frame,
 * swaps programs if asked, draws, and can read pixels back into a bitmap. Other threads reach it
 * through two AtomicBoolean flags and a bitmap copy.
 */
package com.selvitro.dualcamera.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.utils.ShaderUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraFBORender implements EglSurfaceView.Render, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Set true to ask for one readback. onDrawFrame clears it with compareAndSet, so each request
     * yields one bitmap.
     */
    public AtomicBoolean bitmapRenderFromMainServiceRequested;
    public CameraRender cameraRender;
    public int cameraTextureId;
    /**
     * Private copy made by SetBitmapOnCameraFBO, handed to the screen pass in shader modes 4 and
     * 6.
     */
    public Bitmap copyOfRearCache;
    public Bitmap exportBitmap;
    public int fboId;
    public int fboTextureId;
    /**
     * Created on the first readback and then reused: 1080 * 1920 * 4 = 8,294,400 bytes.
     */
    public ByteBuffer mPixelBuf;
    public float[] mResolution;
    /**
     * Base time for the iTime uniform, set when the GL objects are created.
     */
    public long mStartTime;
    public float[] matrix;
    /**
     * Requested shader mode. onDrawFrame rebuilds the program whenever it differs from shaderMode.
     */
    public int newShaderMode;
    public int offestTime;
    /**
     * Value for the offsetR uniform, read from preferences once at construction.
     */
    public float offset;
    public CameraSurfaceView onSurfaceListener;
    public int program;
    /**
     * Set by SetBitmapOnCameraFBO and cleared once the copy has been passed to the screen pass.
     */
    public AtomicBoolean redrawNeeded;
    public int screenHeight;
    public int screenWidth;
    public int shaderMode;
    public int subshader;
    public SurfaceTexture surfaceTexture;
    public int tPosition;
    public FloatBuffer textureBuffer;
    public float[] texturePoint;
    public int uMatrix;
    public int vPosition;
    /**
     * A single buffer that holds the 12 vertex floats followed by the 12 texture floats.
     */
    public int vboId;
    public FloatBuffer vertexBuffer;
    public float[] vertexPoint;

    /**
     * Builds the screen pass with the same flags and hands it this renderer, through which its
     * snapshot reaches the view's listener. The framebuffer is 1080x1920, the size the passes use.
     */
    public CameraFBORender(Context context, boolean isSelfie, boolean isLocationAddedToVideo, boolean isWatermark) {
        this.cameraRender = new CameraRender(context, isSelfie, isLocationAddedToVideo, isWatermark);
        this.cameraRender.onVideoRendererListener = this;
        this.bitmapRenderFromMainServiceRequested = new AtomicBoolean(false);
        this.redrawNeeded = new AtomicBoolean(false);
        this.matrix = new float[16];
        // Corners run bottom-left, bottom-right, top-left, top-right, three floats each.
        // texturePoint lists the matching texture corners with a zero third component.
        this.vertexPoint = new float[]{-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
        this.texturePoint = new float[]{0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 1f, 1f, 0f};
        this.vertexBuffer = Square.asBuffer(this.vertexPoint);
        this.textureBuffer = Square.asBuffer(this.texturePoint);
        this.screenWidth = 1080;
        this.screenHeight = 1920;
        this.mResolution = new float[]{1080f, 1920f, 1.0f};
        this.offset = PreferenceManager.getDefaultSharedPreferences(context).getFloat("opengl_progress", 0.35f);
    }

    /** The screen pass turns the frame by the new camera's facing at its next frame. */
    public final void setIsSelfieCamera(boolean isSelfie) {
        cameraRender.isSelfie = isSelfie;
        cameraRender.matrixRestartNeeded.set(true);
    }

    /**
     * Color and type are stored only on the screen pass; these four methods forward to it.
     */
    public final void setColor(float[] color) {
        cameraRender.color = color;
    }

    public final float[] getColor() {
        return cameraRender.color;
    }

    public final void setType(int type) {
        cameraRender.type = type;
    }

    public final int getType() {
        return cameraRender.type;
    }

    /**
     * Must run with this renderer's GL context current. It deletes both passes' programs, the
     * screen pass's Square shaders and the framebuffer. The inner try lets the framebuffer delete
     * still run if the screen pass cleanup throws.
     */
    public final void Release() {
        try {
            GLES20.glDeleteProgram(this.program);
            CameraRender cameraRender = this.cameraRender;
            // Throws if cameraRender is null; the outer catch logs that, and everything after this
            // line is skipped.
            cameraRender.getClass();
            try {
                GLES20.glDeleteProgram(cameraRender.program);
                Square square = cameraRender.square;
                if (square != null) {
                    GLES20.glDeleteProgram(square.program);
                    GLES20.glDeleteShader(square.vertexShader);
                    square.vertexShader = 0;
                    GLES20.glDeleteShader(square.fragmentShader);
                    square.fragmentShader = 0;
                }
                Square squareWaterMark = cameraRender.squareWaterMark;
                if (squareWaterMark != null) {
                    GLES20.glDeleteProgram(squareWaterMark.program);
                    GLES20.glDeleteShader(squareWaterMark.vertexShader);
                    squareWaterMark.vertexShader = 0;
                    GLES20.glDeleteShader(squareWaterMark.fragmentShader);
                    squareWaterMark.fragmentShader = 0;
                }
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
            }
            GLES20.glDeleteFramebuffers(1, new int[]{this.fboId}, 0);
        } catch (Exception e) {
            Log.e("dualcameraTAG", "FBO:Release" + e);
        }
    }

    public final void SetBitmapOnCameraFBO(Bitmap bitmap, int subshader) {
        try {
            // Copies with the same config and mutability, so the caller may reuse or recycle its
            // own bitmap. A null bitmap throws and is logged, and redrawNeeded is left unchanged.
            this.copyOfRearCache = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
            this.subshader = subshader;
            // Set last, so a thread that sees the flag also sees the copy and subshader already in
            // place.
            this.redrawNeeded.set(true);
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
    }

    @Override
    public final void onDrawFrame() {
        CameraRender cameraRender = this.cameraRender;
        try {
            SurfaceTexture texture = this.surfaceTexture;
            if (texture != null) {
                // Latches the newest camera image into cameraTextureId. On failure the error is
                // logged and the previous image is drawn again.
                texture.updateTexImage();
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
        // Discards any pending GL errors so they do not show up against later calls.
        while (GLES20.glGetError() != 0) {
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        int currentMode = this.shaderMode;
        int requestedMode = this.newShaderMode;
        // The old program is deleted and every location is queried again, because locations belong
        // to a single program.
        if (currentMode != requestedMode) {
            this.shaderMode = requestedMode;
            GLES20.glDeleteProgram(this.program);
            this.program = ShaderUtils.createProgramFromShaderIndex(this.shaderMode);
            this.vPosition = GLES20.glGetAttribLocation(this.program, "aPosition");
            this.tPosition = GLES20.glGetAttribLocation(this.program, "af_Position");
            this.uMatrix = GLES20.glGetUniformLocation(this.program, "u_Matrix");
            GLES20.glGetUniformLocation(this.program, "offsetR");
            this.offestTime = GLES20.glGetUniformLocation(this.program, "iTime");
        }
        while (GLES20.glGetError() != 0) {
        }
        GLES20.glUseProgram(this.program);
        // Everything up to the unbind near the end of this method draws into the offscreen
        // framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
        while (GLES20.glGetError() != 0) {
        }
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.cameraTextureId);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnableVertexAttribArray(this.vPosition);
        GLES20.glEnableVertexAttribArray(this.tPosition);
        // offsetR and iResolution are looked up each frame and set only when the current shader
        // declares them, because shader modes differ in their uniforms.
        int glGetUniformLocation = GLES20.glGetUniformLocation(this.program, "offsetR");
        if (glGetUniformLocation >= 0) {
            GLES20.glUniform1f(glGetUniformLocation, this.offset);
        }
        this.offestTime = GLES20.glGetUniformLocation(this.program, "iTime");
        // elapsedRealtime is in milliseconds: seconds, as in the screen pass.
        float elapsedRealtime = ((float) (SystemClock.elapsedRealtime() - this.mStartTime)) / 1000.0f;
        int timeLocation = this.offestTime;
        // A missing uniform gives -1.
        if (timeLocation >= 0) {
            GLES20.glUniform1f(timeLocation, elapsedRealtime);
        }
        int glGetUniformLocation2 = GLES20.glGetUniformLocation(this.program, "iResolution");
        if (glGetUniformLocation2 >= 0) {
            GLES20.glUniform3fv(glGetUniformLocation2, 1, this.mResolution, 0);
        }
        GLES20.glUniformMatrix4fv(this.uMatrix, 1, false, this.matrix, 0);
        while (GLES20.glGetError() != 0) {
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboId);
        // The 12-byte stride is three floats. Texture coordinates start 12 * 4 = 48 bytes in,
        // where onSurfaceCreated uploaded them. Each pointer records the bound buffer, so
        // unbinding it next does not affect the draw.
        GLES20.glVertexAttribPointer(this.vPosition, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glVertexAttribPointer(this.tPosition, 3, GLES20.GL_FLOAT, false, 12, this.vertexPoint.length * 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDrawArrays(5, 0, 4);
        int activeMode = this.shaderMode;
        // The checks short-circuit, so the flag is consumed only in mode 4 or 6 with a copy
        // present. In other modes a pending bitmap waits until one of those modes is active.
        if ((activeMode == 4 || activeMode == 6) && this.copyOfRearCache != null && this.redrawNeeded.compareAndSet(true, false)) {
            cameraRender.bitmap = this.copyOfRearCache;
            cameraRender.redrawneeded.set(true);
        }
        GLES20.glDisableVertexAttribArray(this.vPosition);
        GLES20.glDisableVertexAttribArray(this.tPosition);
        // The readback happens while the offscreen framebuffer is still bound, so it captures this
        // pass's output, not the screen.
        if (this.bitmapRenderFromMainServiceRequested.compareAndSet(true, false)) {
            int width = this.screenWidth;
            int height = this.screenHeight;
            System.nanoTime();
            if (this.mPixelBuf == null) {
                this.mPixelBuf = ByteBuffer.allocateDirect(width * height * 4);
                this.mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);
            }
            // Rewound before glReadPixels writes and again before copyPixelsFromBuffer reads,
            // since both start at the buffer's current position.
            this.mPixelBuf.rewind();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.mPixelBuf);
            try {
                // A new bitmap is made for each request and handed to the listener on this GL
                // thread. The raw RGBA bytes are copied into it unchanged.
                this.exportBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                this.mPixelBuf.rewind();
                this.exportBitmap.copyPixelsFromBuffer(this.mPixelBuf);
                CameraSurfaceView cameraSurfaceView = this.onSurfaceListener;
                if (!(cameraSurfaceView == null || cameraSurfaceView.onSurfaceCreatedListener == null)) {
                    cameraSurfaceView.onSurfaceCreatedListener.onBitmapListener(this.exportBitmap);
                }
            } finally {
                System.nanoTime();
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The screen pass samples the framebuffer texture after the default framebuffer is bound
        // again.
        cameraRender.fboTextureId = this.fboTextureId;
        cameraRender.onDrawFrame();
    }

    /**
     * Runs on the thread SurfaceTexture calls back on. Under the runnable's lock it marks a render
     * request and wakes any thread waiting on that lock. If the runnable or its lock is missing it
     * does nothing, but onSurfaceListener itself must already be set.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        EglSurfaceView.EglRunnable runnable = this.onSurfaceListener.runnable;
        if (!(runnable == null || runnable.object == null)) {
            synchronized (runnable.object) {
                runnable.renderRequested = true;
                runnable.object.notifyAll();
            }
        }
    }

    /**
     * Width and height are ignored; the viewport and iResolution stay at the fixed 1080x1920
     * framebuffer size.
     */
    @Override
    public final void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, 1080, 1920);
        CameraRender cameraRender = this.cameraRender;
        if (cameraRender != null) {
            cameraRender.getClass();
            GLES20.glViewport(0, 0, 1080, 1920);
        }
        this.mResolution = new float[]{(float) 1080, (float) 1920, 1.0f};
    }

    @Override
    public final void onSurfaceCreated() {
        this.program = ShaderUtils.createProgramFromShaderIndex(this.shaderMode);
        int createdProgram = this.program;
        // If program creation fails (id 0 or less), no buffer, framebuffer, camera texture or
        // camera start is made. The identity matrix and the screen pass setup at the end still
        // run.
        if (createdProgram > 0) {
            this.vPosition = GLES20.glGetAttribLocation(createdProgram, "aPosition");
            this.tPosition = GLES20.glGetAttribLocation(this.program, "af_Position");
            this.uMatrix = GLES20.glGetUniformLocation(this.program, "u_Matrix");
            int glGetUniformLocation = GLES20.glGetUniformLocation(this.program, "offsetR");
            if (glGetUniformLocation >= 0) {
                GLES20.glUniform1f(glGetUniformLocation, this.offset);
            }
            this.offestTime = GLES20.glGetUniformLocation(this.program, "iTime");
            int[] buffers = new int[1];
            GLES20.glGenBuffers(1, buffers, 0);
            this.vboId = buffers[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboId);
            float[] vertices = this.vertexPoint;
            // (12 + 12) floats * 4 bytes = 96 bytes, allocated empty, then filled with vertices at
            // offset 0 and texture coordinates at offset 48.
            int length = (vertices.length * 4) + (this.texturePoint.length * 4);
            float[] textureCoords = this.texturePoint;
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, length, (Buffer) null, GLES20.GL_STREAM_DRAW);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, vertices.length * 4, this.vertexBuffer);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, this.vertexPoint.length * 4, textureCoords.length * 4, this.textureBuffer);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            int width = this.screenWidth;
            int height = this.screenHeight;
            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            this.fboId = framebuffers[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.fboId);
            int[] fboTextures = new int[1];
            GLES20.glGenTextures(1, fboTextures, 0);
            this.fboTextureId = fboTextures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.fboTextureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // The texture is attached first, then given 1080x1920 RGBA storage. The framebuffer is
            // unbound afterwards so later draws go to the screen by default.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.fboTextureId, 0);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer) null);
            GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            int[] cameraTextures = new int[1];
            GLES20.glGenTextures(1, cameraTextures, 0);
            this.cameraTextureId = cameraTextures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.cameraTextureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Camera frames arrive in this external texture, and this renderer listens so that
            // each new frame triggers a redraw.
            this.surfaceTexture = new SurfaceTexture(this.cameraTextureId);
            this.surfaceTexture.setOnFrameAvailableListener(this);
            CameraSurfaceView cameraSurfaceView = this.onSurfaceListener;
            if (cameraSurfaceView != null) {
                SurfaceTexture cameraSurfaceTexture = this.surfaceTexture;
                int textureId = this.fboTextureId;
                try {
                    // If the stored camera id does not parse, the error is logged and the view
                    // keeps its previous cameraId.
                    cameraSurfaceView.cameraId = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(cameraSurfaceView.context)
                            .getString("listprefCamera", "0"));
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
                CameraManagerSurface cameraManager = cameraSurfaceView.cameraManager;
                cameraManager.onSurfaceCreatedListener = cameraSurfaceView;
                int cameraId = cameraSurfaceView.cameraId;
                // Camera callbacks run on their own background thread
                cameraManager.mBackgroundHandlerThread = new HandlerThread("BVRMainServiceThread", -2);
                cameraManager.mBackgroundHandlerThread.start();
                cameraManager.mBackgroundHandler = new Handler(cameraManager.mBackgroundHandlerThread.getLooper());
                cameraManager.mSharedPreferences.getBoolean("pref_zoom_test", false);
                // The handler thread and the texture are set on the manager before startCamera2,
                // which is passed only the camera id.
                cameraManager.surfaceTexture = cameraSurfaceTexture;
                cameraManager.startCamera2(cameraId);
                // The view records the framebuffer texture, not the camera texture.
                cameraSurfaceView.textureId = textureId;
            }
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            // Set after setup so that iTime counts from about zero at the first frame.
            this.mStartTime = SystemClock.elapsedRealtime();
        }
        Matrix.setIdentityM(this.matrix, 0);
        this.cameraRender.onSurfaceCreated();
    }
}
