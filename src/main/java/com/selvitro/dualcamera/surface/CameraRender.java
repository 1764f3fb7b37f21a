/*
 * Draws a camera frame, taken from a texture made by an earlier framebuffer pass, onto the screen
 * as a full-screen quad turned by a rotation matrix. On top of it, it can blend a bitmap overlay
 * and a text watermark showing the time and optionally a location. When asked, it reads the result
 * back into a Bitmap. onSurfaceCreated builds the 2D program and one VBO that holds positions
 * followed by texture coordinates, and onDrawFrame reuses them. Other threads signal through the
 * AtomicBoolean flags: matrixRestartNeeded recomputes the rotation, redrawneeded re-uploads the
 * overlay and waitingForFrame triggers a pixel read.
 */
package com.selvitro.dualcamera.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.selvitro.dualcamera.utils.BVRLocationManager;
import com.selvitro.dualcamera.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

public final class CameraRender implements EglSurfaceView.Render {
    public Context context;
    /**
     * Starts true so the first frame computes the rotation matrix; a frame consumes it with
     * compareAndSet, so one request means one recompute.
     */
    public AtomicBoolean matrixRestartNeeded;
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    public int program;
    public int avPosition;
    public int afPosition;
    public int offestLoc;
    public int offestTime;
    public int uMatrix;
    public int newShaderMode;
    public int type;
    public int vboId;
    public float offset;
    /**
     * mResolution holds width, height and 1 for the iResolution uniform; mMouse feeds iMouse and
     * stays all zeros here.
     */
    public float[] mResolution,mMouse;
    public Square square,squareWaterMark;
    /**
     * vertexData and textureData hold four vertices of three floats each, drawn as one triangle
     * strip.
     */
    public float[] textureData,vertexData,matrix,color;
    public int[] textures,texturesWatermark;
    public int fboTextureId;
    /**
     * These are set outside this class and cleared with compareAndSet in onDrawFrame, so each
     * request is handled on exactly one frame.
     */
    public AtomicBoolean redrawneeded,waitingForFrame;
    public int shaderMode;
    public int width, height; // Texture size to render
    /**
     * Pixel size of the display, used as the viewport for the main quad.
     */
    public int heightDisplay,widthDisplay;
    /**
     * Last display rotation read from WindowManager; it also decides the width and height of the
     * pixel read-back.
     */
    public int angle;
    public boolean show_view;
    public boolean isSelfie,isLocationAddedToVideo;
    /**
     * Counts frames between watermark refreshes; see the reset in onDrawFrame.
     */
    public int watermarkIndex;
    /**
     * Allocated on the first read-back and reused; both orientations need 1080*1920*4 = 8,294,400
     * bytes, so one size fits either.
     */
    public ByteBuffer mPixelBuf;
    public Bitmap bmp, bitmap, bitmapWatermark;
    /**
     * Used only to reach the surface view listener that receives read-back bitmaps.
     */
    public CameraFBORender onVideoRendererListener;
    public int miGlobalTimeHandle;
    public long mStartTime;
    public int miMouseHandle;
    public boolean isWatermark;

    public CameraRender(Context context, boolean isSelfie, boolean isLocationAddedToVideo, boolean isWatermark) {
        this.context = context;
        this.isSelfie = isSelfie;
        this.isLocationAddedToVideo = isLocationAddedToVideo;
        this.isWatermark = isWatermark;
        this.show_view = true;
        this.matrixRestartNeeded = new AtomicBoolean(true);
        this.redrawneeded = new AtomicBoolean(false);
        this.waitingForFrame = new AtomicBoolean(false);
        // The corners (-1,-1), (1,-1), (-1,1), (1,1) in strip order cover all of clip space;
        // textureData maps them to 0..1 with z left at zero.
        this.vertexData = new float[]{-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
        this.textureData = new float[]{0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 1f, 1f, 0f};
        this.vertexBuffer = Square.asBuffer(vertexData);
        this.textureBuffer = Square.asBuffer(textureData);
        this.matrix = new float[16];
        // Identity until the first frame replaces it with the rotation.
        Matrix.setIdentityM(matrix, 0);
        this.color = new float[]{1f, 1f, 1f, 1f};
        this.textures = new int[1];
        this.texturesWatermark = new int[1];
        this.mResolution = new float[]{1080f, 1920f, 1.0f};
        this.mMouse = new float[4];
        // Stored offset from the "opengl_progress" preference, default 0.35, sent every frame to
        // the shader's offsetR.
        this.offset = PreferenceManager.getDefaultSharedPreferences(context).getFloat("opengl_progress", 0.35f);
    }
    /**
     * Formats the current time as HH:mm:ss in the default locale; returns an empty string if
     * formatting throws.
     */
    public static String GetTime(){
        String CandidateStartTime = "";
        try {
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date currentTime = new Date();
            String dateString = formatter.format(currentTime);
            CandidateStartTime = dateString;
        }catch (Exception e){
            e.printStackTrace();
            Log.e("dualcameraTAG",e.toString());
        }
        return CandidateStartTime;
    }
    /**
     * Builds the watermark bitmap only when none is held, then uploads it as RGBA into
     * texturesWatermark[0] and recycles it.
     */
    public void CopyBitmapToSquareWaterMark(){
        String address="";
        if(isLocationAddedToVideo){
            try {
                address = BVRLocationManager.getInstance().getFullLocation();
            }catch (Exception e){
                Log.e("dualcameraTAG","Camewrarenderer::::Location is null");
            }
        }
        if(bitmapWatermark==null) {
            // With no location, it draws one line of time at size 25 in the given colour;
            // otherwise the address and the time go on two lines.
            if(!isLocationAddedToVideo||address.equals("")) {
                bitmapWatermark = ShaderUtils.createTextImage(25,GetTime(),"#ffee33");
            }
            else{
                StringBuilder str = new StringBuilder(address);
                str.append("\n").append(GetTime());
                bitmapWatermark = ShaderUtils.createTextImage2Lines(str.toString());
            }
        }
        if (bitmapWatermark != null && !bitmapWatermark.isRecycled()) {
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, texturesWatermark[0]);
            // Assumes 4 bytes per pixel, e.g. a 200x50 bitmap needs 40,000 bytes.
            final ByteBuffer buffer = ByteBuffer.allocate(bitmapWatermark.getHeight() * bitmapWatermark.getWidth() * 4);
            bitmapWatermark.copyPixelsToBuffer(buffer);
            // Resets the position to 0 so glTexImage2D reads the pixels from the start.
            buffer.flip();
            glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmapWatermark.getWidth(), bitmapWatermark.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            // After recycling, the field stays non-null, so later calls skip both creation and
            // upload until onDrawFrame nulls it; the texture keeps the last image.
            bitmapWatermark.recycle();
            glBindTexture(GL_TEXTURE_2D, 0);
        }
    }
    /**
     * Same upload as the watermark, into textures[0]; after the recycle, later calls do nothing
     * until another class assigns a new bitmap.
     */
    public void CopyBitmapToSquare(){
        if (bitmap != null && !bitmap.isRecycled()) {
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, textures[0]);
            final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getWidth() * 4);
            bitmap.copyPixelsToBuffer(buffer);
            buffer.flip();
            glTexImage2D(GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            bitmap.recycle();
            glBindTexture(GL_TEXTURE_2D, 0);
        }
    }
    @Override
    public void onSurfaceCreated() {

        // The render texture size is fixed at 1080x1920; only the display size comes from
        // DisplayMetrics.
        height = 1920;
        width = 1080;
        heightDisplay = 1920;
        widthDisplay = 1080;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dw = metrics.widthPixels;
        int dh = metrics.heightPixels;
        heightDisplay = dh;
        widthDisplay = dw;
        // The filter is applied in the framebuffer pass; this pass copies its 2D texture.
        program = ShaderUtils.createProgram2D();
        // Clearing the squares and texture ids makes onDrawFrame create them again on the new GL
        // context.
        square = null;
        squareWaterMark = null;
        textures[0] = 0;
        texturesWatermark[0] = 0;
        if(program > 0){
            avPosition = glGetAttribLocation(program,"aPosition");//Position
            afPosition = glGetAttribLocation(program,"af_Position");//Position

            glGetUniformLocation(program, "sTexture");
            uMatrix = glGetUniformLocation(program, "u_Matrix");// Matrix
            // offsetR is looked up as an attribute first and, if missing, as a uniform.
            offestLoc = glGetAttribLocation(program, "offsetR");
            if(offestLoc<0)
                offestLoc = glGetUniformLocation(program, "offsetR");

            //NEW VBO
            int[] vbos = new int[1];
            glGenBuffers(1, vbos, 0);
            vboId = vbos[0];
            glBindBuffer(GL_ARRAY_BUFFER, vboId);
            {
                // 12 floats * 4 + 12 floats * 4 = 96 bytes; positions go in bytes 0–47 and texture
                // coordinates in 48–95.
                int size = (vertexData.length * 4) + (textureData.length * 4);
                glBufferData(GL_ARRAY_BUFFER, size, null, GL_STATIC_DRAW);
                int dataOffset = 0;
                glBufferSubData(GL_ARRAY_BUFFER, dataOffset, vertexData.length * 4, vertexBuffer);
                dataOffset += vertexData.length * 4;
                glBufferSubData(GL_ARRAY_BUFFER, dataOffset, textureData.length * 4, textureBuffer);
            }
            glBindBuffer(GL_ARRAY_BUFFER, 0);
        }

        // Reference point for the iGlobalTime and iTime uniforms.
        mStartTime = SystemClock.elapsedRealtime();

        mResolution = new float[] { (float)width, (float)height, 1.0f};
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // onDrawFrame sets the viewport again every frame, so this value holds only until the next
        // draw.
        glViewport(0, 0, width, height);

    }

    @Override
    public void onDrawFrame() {
        // Fields are read into locals once, so the whole frame uses the same arrays and flags.
        final boolean iswatermark;
        final float[] lmatrix;
        final Context lcontext;
        final int[] ltextures, ltexturesWatermark;
        {
            ltexturesWatermark = texturesWatermark;
            iswatermark = isWatermark;
            lmatrix = matrix;
            lcontext = context;
            ltextures = textures;
        }
        //MATRIX
        if (matrixRestartNeeded.compareAndSet(true, false)) {
            WindowManager wm = (WindowManager) lcontext.getSystemService(Context.WINDOW_SERVICE);
            angle = wm.getDefaultDisplay().getRotation();
            Matrix.setIdentityM(lmatrix, 0);//load identity matrix into the ModelViewProjection matrix
            if(!isSelfie) {
                if (angle == Surface.ROTATION_0) {//Side ON
                    Matrix.setRotateM(matrix, 0, 270, 0.0f, 0.0f, -1.0f);
                }
            }else {//FRONT
                if (angle == Surface.ROTATION_0) {//Side ON
                    Matrix.setRotateM(matrix, 0, 90, 0.0f, 0.0f, -1.0f);
                }
                else {//Side OFF
                    Matrix.setRotateM(matrix, 0, 180, 0.0f, 0.0f, -1.0f);
                }
            }
        }
        // The program is rebuilt only when the mode changes, and the old program is deleted first.
        // The overlay square is made again too: Gloom draws it full screen, Dual small.
        if(shaderMode != newShaderMode){
            shaderMode = newShaderMode;
            glDeleteProgram(program);
            program = ShaderUtils.createProgram2D();
            square = null;
        }
        glClear(GLES20.GL_COLOR_BUFFER_BIT);
        glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        // The program must be current before glUniform calls, because they apply to the current
        // program.
        glUseProgram(program);
        /////////////////////////BEGIN 3D project BEGIN/////////////////////////

        offestLoc = glGetAttribLocation(program, "offsetR");
        if(offestLoc<0)
            offestLoc = glGetUniformLocation(program, "offsetR");
        if(offestLoc>=0) {
            glUniform1f(offestLoc, offset);
        }

        // Locations are looked up every frame because the program may have been rebuilt, and each
        // uniform is set only if the shader declares it.
        int uResH = GLES20.glGetUniformLocation(program, "iResolution");
        if(uResH >=0){
            GLES20.glUniform3fv(uResH, 1, mResolution, 0);
        }
        miMouseHandle = GLES20.glGetUniformLocation(program, "iMouse");
        if(miMouseHandle >=0){
            GLES20.glUniform4fv(miMouseHandle, 1, mMouse, 0);
        }
        miGlobalTimeHandle = GLES20.glGetUniformLocation(program, "iGlobalTime");

        if(miGlobalTimeHandle >=0){
            // calculate how many seconds elapsed since we started
            long elapsedMilliSec = SystemClock.elapsedRealtime() - mStartTime;
            // For example, 2500 ms gives 2.5 seconds.
            final float elapsedSec = elapsedMilliSec / 1000.0f;

            GLES20.glUniform1f(miGlobalTimeHandle, elapsedSec);
        }
        offestTime = GLES20.glGetUniformLocation(program, "iTime");
        final long elapsedMilliSec = SystemClock.elapsedRealtime() - mStartTime;
        final float elapsedSec = elapsedMilliSec / 1000.0f;
        if(offestTime >=0){
            GLES20.glUniform1f(offestTime, elapsedSec);
        }
        /////////////////////////NEW VBO BEGIN/////////////////////////
        if(show_view)
        {
            glViewport(0, 0, widthDisplay, heightDisplay);

            // Source is the texture from the framebuffer pass, stored in fboTextureId by another
            // class.
            glBindTexture(GL_TEXTURE_2D, fboTextureId);

            glEnableVertexAttribArray(avPosition);
            glEnableVertexAttribArray(afPosition);
            glUniformMatrix4fv(uMatrix, 1, false, lmatrix, 0);
            // drain pending GL errors
            while(glGetError() != GL_NO_ERROR){
            }
            glBindBuffer(GL_ARRAY_BUFFER, vboId);
            int numPositionComponents = 3;
            // Positions are tightly packed at a 12-byte stride from offset 0; texture coordinates
            // start at offset 48, the byte size of vertexData.
            glVertexAttribPointer(avPosition, numPositionComponents, GLES20.GL_FLOAT, false, numPositionComponents * 4, 0);
            final int positionDataSize = vertexData.length * 4;
            int numTextureComponents = 3;
            glVertexAttribPointer(afPosition, numTextureComponents, GLES20.GL_FLOAT, false, numTextureComponents * 4, positionDataSize);
            glBindBuffer(GL_ARRAY_BUFFER, 0);
            // Four strip vertices make two triangles covering the quad.
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

            glDisableVertexAttribArray(avPosition);
            glDisableVertexAttribArray(afPosition);
            /////////////////////////DRAW TEXTURE COLLAR/////////////////////////
            // shader modes 4 and 6 draw the bitmap overlay
            if ((
                    (shaderMode == 4) ||
                            (shaderMode == 6)
            ) && (bitmap != null)) {
                // Runs on the first frame, or after a mode change nulls square. It creates the
                // texture only if none exists, sets linear filtering and edge clamping, uploads
                // the bitmap, and builds the square with the current rotation; mode 6 marks it
                // isGloom.
                if (square == null) {
                    if(ltextures[0] == 0) {
                        glGenTextures(1, ltextures, 0);
                    }
                    glBindTexture(GL_TEXTURE_2D, ltextures[0]);
                    glEnable(GL_BLEND);
                    // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends source colours that are already
                    // multiplied by their alpha.
                    glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                    glTexParameteri(GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                    glTexParameteri(GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                    CopyBitmapToSquare();
                    if (square == null) {
                        square = new Square();
                        if(shaderMode == 6){
                            square.isGloom = true;
                        }
                        WindowManager wm = (WindowManager) lcontext.getSystemService(Context.WINDOW_SERVICE);
                        angle = wm.getDefaultDisplay().getRotation();
                        square.SetAngle(angle);
                    }
                }

                glEnable(GL_BLEND);
                glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                int blah = ltextures[0];
                while (glGetError() != GL_NO_ERROR) {
                }


                // A redraw request re-uploads the bitmap; it has an effect only if a new,
                // unrecycled bitmap has been assigned since the last upload.
                if (redrawneeded.compareAndSet(true, false)) {
                    while (glGetError() != GL_NO_ERROR) {
                    }
                    CopyBitmapToSquare();
                }

                final int na = ltextures[0];
                while (glGetError() != GL_NO_ERROR) {
                }
                Square lSquare = square;
                if (lSquare != null)
                    lSquare.draw(ltextures[0]);
            }else{
                // Blending is turned off only when no watermark is drawn after this.
                if(!iswatermark)
                    glDisable(GL_BLEND);
            }
            /////////////////////////DRAW TEXTURE Watermark/////////////////////////
            if (iswatermark) {
                // Same lazy setup as the overlay, but the texture comes from the time and location
                // text.
                if (squareWaterMark == null) {
                    if(ltexturesWatermark[0] == 0) {
                        glGenTextures(1, ltexturesWatermark, 0);
                    }

                    glBindTexture(GL_TEXTURE_2D, ltexturesWatermark[0]);
                    {
                        glEnable(GL_BLEND);
                        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                        glTexParameteri(GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                        glTexParameteri(GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                        CopyBitmapToSquareWaterMark();
                    }
                    if (squareWaterMark == null) {
                        squareWaterMark = new Square();
                        WindowManager wm = (WindowManager) lcontext.getSystemService(Context.WINDOW_SERVICE);
                        angle = wm.getDefaultDisplay().getRotation();
                        squareWaterMark.SetAngle(angle);
                    }
                }
                glEnable(GL_BLEND);
                glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                final float waterMarkWidth = 0.25f;
                final float waterMarkHeight = 0.24f;
                // Confines the watermark to the lower-left corner of the fixed texture size:
                // 1080*0.25 = 270 by 1920*0.24 = 460.8, truncated to 460.
                glViewport(0, 0, (int)(width*waterMarkWidth), (int)(height*waterMarkHeight));
                watermarkIndex++;
                // On every 27th frame the index wraps to 0. The old bitmap is recycled and nulled,
                // so CopyBitmapToSquareWaterMark renders a fresh time string.
                if(watermarkIndex>26){
                    watermarkIndex=0;
                    {
                        if(bitmapWatermark!=null){
                            bitmapWatermark.recycle();
                            bitmapWatermark = null;
                        }
                        CopyBitmapToSquareWaterMark();
                    }
                }
                Square lSquareWatermark = squareWaterMark;
                if(lSquareWatermark!=null) {
                    // The flag is set before each draw, so the square is always drawn as a
                    // watermark.
                    lSquareWatermark.iswatermark = true;
                    lSquareWatermark.draw(ltexturesWatermark[0]);
                }
            }


        }
        glBindTexture(GL_TEXTURE_2D, 0);

        /////////////////////////Get Result /////////////////////////
        if(waitingForFrame.compareAndSet(true,false)) {
            final long t1 = SystemClock.elapsedRealtime();
            final int videoHeight, videoWidth;
            // ROTATION_90 reads a 1920x1080 landscape frame; every other rotation reads 1080x1920,
            // starting from the bottom-left corner of the current framebuffer.
            if(angle == Surface.ROTATION_90){
                videoHeight = 1080;
                videoWidth = 1920;
            }else{
                videoHeight = 1920;
                videoWidth = 1080;
            }
            if (mPixelBuf == null) {
                // A direct buffer is allocated for glReadPixels, and rewind lets each read and
                // copy start at byte 0.
                mPixelBuf = ByteBuffer.allocateDirect(videoWidth * videoHeight * 4);
                mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);
            }
            mPixelBuf.rewind();
            glReadPixels(0, 0,
                    videoWidth,videoHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    mPixelBuf);
            // A new Bitmap is made for each read, and the RGBA bytes are copied into it byte for
            // byte.
            bmp = Bitmap.createBitmap(videoWidth,videoHeight, Bitmap.Config.ARGB_8888);
            mPixelBuf.rewind();
            bmp.copyPixelsFromBuffer(mPixelBuf);
            // The bitmap goes to the surface view's listener when the whole chain is present; any
            // exception from the listener is logged and the frame still ends.
            if (onVideoRendererListener != null) {
                Bitmap lbmp = bmp;
                try {
                    CameraSurfaceView surfaceView = onVideoRendererListener.onSurfaceListener;
                    if (surfaceView != null) {
                        CameraSurfaceView.OnSurfaceCreatedListener listener = surfaceView.onSurfaceCreatedListener;
                        if (listener != null) {
                            listener.onBitmapListener(lbmp);
                            return;
                        }
                    }
                } catch (Exception err) {
                    Log.e("dualcameraTAG",err.toString());
                }
            }

        }

    }
}
