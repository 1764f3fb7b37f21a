/*
 * Draws the camera image from a SurfaceTexture through a GLES 2.0 shader program onto a
 * full-screen quad, blends an overlay bitmap texture on top for some filters, and reads pixels
 * back for some filters and for one-shot captures. initGLComponents builds the buffers, 16 texture
 * names and the program, uploads a default overlay image, and then opens the camera through the
 * host VideoFragment. onFrameAvailable only counts new camera frames. onDrawFrame latches those
 * frames, rebuilds the program when isChangeShaderRequested is set, recomputes the projection and
 * rotation, draws the quad, then runs the filter-specific extras. The host writes the public
 * fields directly, and onDrawFrame reads them on every frame.
 */
package com.selvitro.shadercam.gl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.selvitro.shadercam.RecordableSurface.RecordableSurfaceView.RendererCallbacks;
import com.selvitro.shadercam.fragments.VideoFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SurfaceTexture listener and the draw callbacks share state only through mNeedsRefreshCount
 * and mSurfaceTexture.
 */
@SuppressWarnings("deprecation") public final class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener, RendererCallbacks {
    /**
     * Clip-space quad given as (x, y) pairs in the order top-left, top-right, bottom-left,
     * bottom-right; 8 floats take 32 bytes.
     */
    public static final float[] squareCoords = {
            -1.0f, 1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, -1.0f
    };
    /**
     * Two triangles, (0,1,2) and (1,3,2), cover the quad; 6 shorts take 12 bytes.
     */
    public static final short[] drawOrder = {0, 1, 2, 1, 3, 2};
    private static final String TAG="BVRUltimateTAG";

    static{
      SparseIntArray orientations=new SparseIntArray();
      orientations.append(0,90);
      orientations.append(1,0);
      orientations.append(2,270);
      orientations.append(3,180);
    }

  /**
   * Added to the rotate-derived angle on every frame, via rotationCounter.
   */
  public int Flip180PlusDegree;
  public int rotationCounter;
  /**
   * Set by initGLComponents when selectedFilter is 19; it makes onDrawFrame shift and mirror the
   * projection.
   */
  public boolean isFlip180;
  /**
   * Half-width of the orthographic projection: x spans from -mAspectRatio to mAspectRatio, while y
   * spans from -1 to 1.
   */
  public float mAspectRatio;
  public WeakReference<Context> mContextWeakReference;
  /**
   * When set, the next onDrawFrame deletes the textures and the program and rebuilds them from the
   * current shader sources.
   */
  public boolean isChangeShaderRequested;
  public FloatBuffer vertexBuffer;
  public FloatBuffer textureBuffer;
  public ShortBuffer drawListBuffer;
  /**
   * Must be set before initGLComponents; it holds one (s, t) pair per quad corner.
   */
  public float[] textureCoords;
  /**
   * Needs room for 16 names: slot 0 holds the camera texture and slot 1 the first 2D texture.
   */
  public int[] mTexturesIds;
  /**
   * Indexed by the current size of mTextureArray to choose the unit for a new texture.
   */
  public int[] mTextureConsts;
  public ArrayList<Texture> mTextureArray;
  /**
   * Filters 7, 8, 9, 11 and 19 draw the overlay; 15 and 27 also read pixels back; only 7 redraws
   * the clock text; 19 flips the image.
   */
  public int selectedFilter;
  public int mCameraShaderProgram;
  public String fragmentShaderCode;
  public String vertexShaderCode;
  public int mViewportWidth;
  public int mViewportHeight;
  /**
   * The values 0, 90, 180 and 270 map to fixed angles in onDrawFrame; any other value maps to 0.
   */
  public int rotate;
  public float[] mOrthoMatrix;
  /**
   * Gets a rotation on every frame, which is then replaced by the SurfaceTexture transform
   * whenever a frame is latched.
   */
  public float[] mCameraTransformMatrix;
  public SurfaceTexture mSurfaceTexture;
  public VideoFragment mVideoFragment;
  /** Implemented by the host that owns this renderer (VideoFragment). */
  public interface OnRendererReadyListener {
  }

  /** Receives a read-back preview frame to combine and redraw. */
  public interface OnVideoRendererListener {
    void onPreviewFrame(GLSurfaceView.Renderer renderer, GLSurfaceView view, int previewWidth, int previewHeight,
                        IntBuffer intBuffer, boolean isSquare);
  }

  /**
   * initGLComponents casts this to VideoFragment, so any other implementation fails that cast.
   */
  public OnRendererReadyListener mOnRendererReadyListener;
  /**
   * Frames announced by onFrameAvailable that have not yet been latched with updateTexImage.
   */
  public int mNeedsRefreshCount;
  /**
   * Incremented both by onDrawBitmap (redraw every 40th call) and by the readback branch (every
   * 10th).
   */
  public int counter;
  /**
   * Replaced by the asset image in initGLComponents and by the clock bitmap in onDrawBitmap;
   * uploaded on each overlay draw.
   */
  public Bitmap bmw;
  /**
   * While true, onDrawBitmap keeps the caller's bitmap instead of drawing its own.
   */
  public boolean IsBitmapExternal;
  public boolean mFrameAvailableRegistered;
  /**
   * One-shot request: the next frame reads back 1080x1920 pixels and passes them to SaveBitmap.
   */
  public boolean waitingForFrame;
  public AtomicBoolean bmpChanged;
  public Paint paint;
  public float baseline;
  public int positionHandle;
  public int textureCoordinateHandle;
  public int locationHandle;
  public float offsetR;
  public float offsetG;
  public float offsetB;
  public float imageWidthFactor;
  public float imageHeightFactor;
  public float posX;
  public float posY;
  public OnVideoRendererListener onVideoRendererListener;
  /**
   * Allocated on first readback and reused afterwards; 1080*1920*4 = 8,294,400 bytes in either
   * orientation, so both paths fit.
   */
  public ByteBuffer mPixelBuf;

  /**
   * GL can hold several error flags, and each glGetError call returns and clears one, so the loop
   * runs until GL_NO_ERROR.
   */
  public static void checkGlError(String op){
    int error;
    while((error=GLES20.glGetError())!=GLES20.GL_NO_ERROR){
      Log.e(TAG,"GLError:: "+op+"  "+GLUtils.getEGLErrorString(error));
    }
  }

  /**
   * A null argument only clears the flag and leaves bmw in place, so onDrawBitmap may later
   * overwrite it.
   */
  public final void SetBitmap(Bitmap bitmap){
    if(bitmap!=null){
      this.IsBitmapExternal=true;
      this.bmw=bitmap;
      return;
    }
    this.IsBitmapExternal=false;
  }

  /**
   * Must run on the thread that owns the GL context, after textureCoords, both shader sources,
   * mTexturesIds, mTextureConsts and mTextureArray are set.
   */
  public final void initGLComponents(){
    int[] textureIds=this.mTexturesIds;
    if(this.selectedFilter==19){
      this.isFlip180=true;
    }
    // 6 indices * 2 bytes; GL reads client-side arrays from direct, native-order buffers.
    ByteBuffer drawListBytes=ByteBuffer.allocateDirect(12);
    drawListBytes.order(ByteOrder.nativeOrder());
    this.drawListBuffer=drawListBytes.asShortBuffer();
    this.drawListBuffer.put(drawOrder);
    this.drawListBuffer.position(0);
    // 4 vertices * 2 floats * 4 bytes.
    ByteBuffer vertexBytes=ByteBuffer.allocateDirect(32);
    vertexBytes.order(ByteOrder.nativeOrder());
    this.vertexBuffer=vertexBytes.asFloatBuffer();
    this.vertexBuffer.put(squareCoords);
    this.vertexBuffer.position(0);
    ByteBuffer textureBytes=ByteBuffer.allocateDirect(this.textureCoords.length*4);
    textureBytes.order(ByteOrder.nativeOrder());
    this.textureBuffer=textureBytes.asFloatBuffer();
    this.textureBuffer.put(this.textureCoords);
    this.textureBuffer.position(0);
    // Names all 16 slots; the rebuild in onDrawFrame deletes the same 16.
    GLES20.glGenTextures(16,textureIds,0);
    VideoRenderer.checkGlError("Texture generate");
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    // Slot 0 goes on unit 0 for the camera image; setUniformsAndAttribs binds it there again on
    // every frame.
    GLES20.glBindTexture(0x8D65,textureIds[0]);
    VideoRenderer.checkGlError("Texture bind");
    int vertexShader=GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
    GLES20.glShaderSource(vertexShader,vertexShaderCode);
    GLES20.glCompileShader(vertexShader);
    VideoRenderer.checkGlError("Vertex shader compile");
    GLES20.glGetShaderInfoLog(vertexShader);
    int fragmentShader=GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
    GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
    GLES20.glCompileShader(fragmentShader);
    VideoRenderer.checkGlError("Pixel shader compile");
    GLES20.glGetShaderInfoLog(fragmentShader);
    this.mCameraShaderProgram=GLES20.glCreateProgram();
    GLES20.glAttachShader(this.mCameraShaderProgram,vertexShader);
    GLES20.glAttachShader(this.mCameraShaderProgram,fragmentShader);
    GLES20.glLinkProgram(this.mCameraShaderProgram);
    VideoRenderer.checkGlError("Shader program compile");
    // With an empty list this uses mTextureConsts[0] as the unit and slot 1 as the name.
    int textureUnit = this.mTextureConsts[this.mTextureArray.size()];
      // Keeps textureNum below 16, the number of names generated.
      if (this.mTextureArray.size() + 1 >= 16) {
          throw new IllegalStateException("Too many textures! Please don't use so many :(");
      }
    int textureNum=this.mTextureArray.size()+1;
    GLES20.glActiveTexture(textureUnit);
    VideoRenderer.checkGlError("Texture generate");
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textureIds[textureNum]);
    VideoRenderer.checkGlError("Texture bind");
    // No mipmaps are built, so both filters are plain linear.
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
    Context context = this.mContextWeakReference.get();
    AssetManager assets = context.getAssets();
    // If the asset cannot be opened, is stays null, decodeStream returns null, and the upload
    // below is skipped.
    InputStream is = null;
    try{
      is = assets.open("empty.bmp");
    }
    catch(IOException e){
      e.printStackTrace();
    }
    bmw = BitmapFactory.decodeStream(is);
    if(bmw!=null&&!bmw.isRecycled()){
      GLUtils.texImage2D(3553,0,bmw,0);
    }
    Texture texture=new Texture();
    texture.texNum=textureNum;
    texture.texId=textureUnit;
    // Texture does not override equals, so contains compares references and the new object is
    // added.
    if(!this.mTextureArray.contains(texture)){
      this.mTextureArray.add(texture);
      int textureId=textureIds[textureNum];
      texture.toString();
    }
    int[]linkStatus=new int[1];
    // A failed link is only logged; the program id is kept and onDrawFrame still uses it.
    GLES20.glGetProgramiv(mCameraShaderProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
    if(linkStatus[0]!=GLES20.GL_TRUE){
      Log.e(TAG, "Error while linking program:\n"+GLES20.glGetProgramInfoLog(mCameraShaderProgram));
    }
    final OnRendererReadyListener onRendererReadyListener=this.mOnRendererReadyListener;
    if (onRendererReadyListener!=null){
      VideoFragment videoFragment=(VideoFragment)onRendererReadyListener;
      // Opens the camera only when the fragment has no device or reports it closed, so a shader
      // rebuild leaves a running camera alone.
      if (videoFragment.mCameraDevice==null || !videoFragment.mCameraIsOpen){
        final CameraManager cameraManager=(CameraManager)videoFragment.mContext.getSystemService(Context.CAMERA_SERVICE);
        boolean lockHeld=false;
        try{
          // Waits up to 2.5 s for the lock; a timeout throws into the catch below, where it is
          // only logged.
          if (videoFragment.mCameraOpenCloseLock.tryAcquire(2500L,TimeUnit.MILLISECONDS)){
            lockHeld=true;
            if (videoFragment.mSharedPreferences==null){
              videoFragment.mSharedPreferences=PreferenceManager.getDefaultSharedPreferences(videoFragment.mContext);
            }
            final String cameraId;
            cameraId=videoFragment.mSharedPreferences.getString("listprefCamera","0");
            // Fails into the catch below when the stored id is not numeric
            Integer.parseInt(cameraId);
            // When permission is granted, the lock stays held after openCamera returns; when it is
            // missing, the lock is released here.
            if (ContextCompat.checkSelfPermission(videoFragment.mContext,"android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
              cameraManager.openCamera(cameraId,videoFragment.mStateCallback,videoFragment.mBackgroundHandler);
            } else {
              lockHeld=false;
              videoFragment.mCameraOpenCloseLock.release();
            }
          } else throw new RuntimeException("Time out waiting to lock camera opening.");
          return;
        } catch(final Exception e){
          if (lockHeld){
            videoFragment.mCameraOpenCloseLock.release();
          }
          Log.e(TAG,e.toString());
          return;
        }
      }
    }
  }

  /**
   * Runs after the quad is drawn: for filter 7 without an external bitmap, it redraws a 500x500
   * clock bitmap on every 40th call; it then uploads bmw and points oTexture at unit 3.
   */
  public final void onDrawBitmap(){
    if (bmpChanged==null){
      bmpChanged=new AtomicBoolean(false);
    }
    if (!IsBitmapExternal){
      if (counter++%40==0){
        if (selectedFilter==7){
          int color = Color.argb(200, 255, 255, 0);
          Bitmap background=Bitmap.createBitmap(500, 500,
              Bitmap.Config.ARGB_8888);
            String str = new SimpleDateFormat("HH-mm-ss", Locale.US).format(new Date());
            float textSize = 24;
            // The leading spaces push the text to the right; the string has no newline, so split
            // yields one line.
            String[] splitStr = ("              "+str).split("\n");

            // The paint is built once, and baseline is fixed at that moment.
            if(paint==null){
              paint = new Paint(Paint.ANTI_ALIAS_FLAG);
              paint.setTextSize(textSize);
              paint.setFakeBoldText(true);

              paint.setColor(color);
              paint.setTextAlign(Paint.Align.LEFT);

              baseline = -paint.ascent();
              paint.measureText(splitStr[0]);
              paint.descent();
          }

          Canvas canvas=new Canvas(background);
          int cW=canvas.getWidth()/2;
          int cH=canvas.getHeight()/2;
          // 90 and 270 swap (90+180=270, 270+180=450%360=90); other angles pass through unchanged,
          // modulo 360.
          int angleInDegrees=(rotate==90||rotate==270)?(rotate+180)%360:rotate%360;
          canvas.rotate(angleInDegrees,cW,cH);
          for(int i=0;i<splitStr.length;i++){
            // Each line sits 1.3 text heights above the one before; the single line at i=0 has its
            // baseline at 500 minus baseline.
            canvas.drawText(splitStr[i],200,background.getHeight()-(1.3f*textSize*i+baseline),paint);
          }
          bmw=background;
        }
      }

    }
    GLES20.glEnable(GLES20.GL_BLEND);
    // GL_ONE for the source treats its colour as premultiplied by alpha.
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    GLES20.glActiveTexture(33987);
    int[]textureIds=this.mTexturesIds;
    if(textureIds.length>0) {
      // Slot 1, the same slot initGLComponents fills on a fresh list.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
    }
    // A recycled bitmap is skipped because GLUtils cannot upload it.
    if(bmw!=null&&!bmw.isRecycled()){
      if(!IsBitmapExternal) {
        GLUtils.texImage2D(3553, 0, 6408,
            bmw,
            0);
      } else{
        GLUtils.texImage2D(3553, 0, 6408,
            bmw,
            0);
      }
    }
    GLES20.glUniform1i(this.locationHandle,3);
  }

  /**
   * Order per frame: optional rebuild, projection and rotation, latching of camera frames, clear,
   * inputs, quad draw, then the filter extras and any capture.
   */
  @Override
  public final void onDrawFrame(){
    final int rotate=this.rotate;
    float[]orthoMatrix=this.mOrthoMatrix;
    if(isChangeShaderRequested){
      isChangeShaderRequested=false;
      // All 16 names are deleted, slot 0 included, and initGLComponents generates them again.
      GLES20.glDeleteTextures(16,this.mTexturesIds,0);
      GLES20.glDeleteProgram(this.mCameraShaderProgram);
      mTextureArray=new ArrayList<Texture>();
      this.initGLComponents();
    }
    if(isFlip180){
      // The same array as orthoMatrix, so the translate below shifts the projection just built by
      // -1 on x.
      final float[] flippedOrtho= mOrthoMatrix;
      final float mAspectRatio = this.mAspectRatio;
      Matrix.orthoM(flippedOrtho,0,-mAspectRatio,mAspectRatio,-1.0f,1.0f,-1.0f,1.0f);
      Matrix.translateM(orthoMatrix,0,-1.0f,0.0f,0.0f);
    }else{
      final float[] mOrthoMatrix=this.mOrthoMatrix;
      final float mAspectRatio=this.mAspectRatio;
      Matrix.orthoM(mOrthoMatrix,0,-mAspectRatio,mAspectRatio,-1.0f,1.0f,-1.0f,1.0f);}
    int angle;
    // Mapping: 90 -> 0, 0 and 180 -> 270, 270 -> 180, anything else -> 0.
    if(rotate!=90){
      if(rotate!=0&&rotate!=180){
        if(rotate!=270){
          angle = 0;
        } else{
          angle = 180;
        }
      }     else{
        angle=270;
      }
    }
    else{
      angle=0;
    }
    // Example: rotate 270 with Flip180PlusDegree 90 turns the image by 180+90 = 270 degrees about
    // -z.
    rotationCounter = Flip180PlusDegree;
    Matrix.rotateM(mOrthoMatrix,0,(rotationCounter+angle),0.0f,0.0f,-1.0f);
    if(isFlip180){
      // Mirrors x; the z scale of 0 flattens depth, which the flat quad does not use.
      Matrix.scaleM(orthoMatrix, 0, -1, 1, 0);
    }
    Matrix.setRotateM(mCameraTransformMatrix,0,(angle+rotationCounter),0.0f,0.0f,-1.0f);
    if(this.mNeedsRefreshCount>0){
      // The loop also decrements the count; with a count of 3 it runs twice (3->2, 2->1) and
      // leaves 1 for the next frame.
      for(int i=0;i<this.mNeedsRefreshCount;i++){
        this.mSurfaceTexture.updateTexImage();
        this.mSurfaceTexture.getTransformMatrix(this.mCameraTransformMatrix);
        --this.mNeedsRefreshCount;
      }
    }
    GLES20.glViewport(0,0,this.mViewportWidth,this.mViewportHeight);
    GLES20.glClearColor(0.329412f,0.329412f,0.329412f,0.000000f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    // The glUniform calls that follow act on the program in use, so it has to be bound first.
    GLES20.glUseProgram(this.mCameraShaderProgram);
    this.setUniformsAndAttribs();
    this.setUniformsAndAttribs();
    // Locations are looked up by name on every frame; a name missing from the shader gives -1, and
    // glUniform1f ignores that location.
    int offsetRLocation=GLES20.glGetUniformLocation(this.mCameraShaderProgram,"offsetR");
    int offsetGLocation=GLES20.glGetUniformLocation(this.mCameraShaderProgram,"offsetG");
    int offsetBLocation=GLES20.glGetUniformLocation(this.mCameraShaderProgram,"offsetB");
    int widthFactorLocation=GLES20.glGetUniformLocation(this.mCameraShaderProgram, "imageWidthFactor");
    int heightFactorLocation=GLES20.glGetUniformLocation(this.mCameraShaderProgram, "imageHeightFactor");
    GLES20.glGetUniformLocation(this.mCameraShaderProgram, "oTexture");

    GLES20.glUniform1f(offsetRLocation,offsetR);
    GLES20.glUniform1f(offsetGLocation, offsetG);
    GLES20.glUniform1f(offsetBLocation, offsetB);
    GLES20.glUniform1f(widthFactorLocation, imageWidthFactor);
    GLES20.glUniform1f(heightFactorLocation, imageHeightFactor);
    int posXLocation = GLES20.glGetUniformLocation(this.mCameraShaderProgram, "posx");
    int posYLocation = GLES20.glGetUniformLocation(this.mCameraShaderProgram, "posy");
    GLES20.glUniform1f(posXLocation,posX);
    GLES20.glUniform1f(posYLocation, posY);
    // Each entry is bound to its stored unit and slot, and oTexture gets texNum; a single entry
    // binds slot 1 and sets the value 1.
    for(int i=0;i<this.mTextureArray.size();i++){
      Texture texture=this.mTextureArray.get(i);
      int program=this.mCameraShaderProgram;
      texture.getClass();
      int texNum=texture.texNum;
      int uniformLocation=GLES20.glGetUniformLocation(program,"oTexture");
      GLES20.glActiveTexture(texture.texId);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.mTexturesIds[texNum]);
      GLES20.glUniform1i(uniformLocation,texNum);
    }
    int length=drawOrder.length;
    GLES20.glDrawElements(GLES20.GL_TRIANGLES,length,GLES20.GL_UNSIGNED_SHORT,this.drawListBuffer);
    // The overlay is drawn after the quad, so blending places it on top.
    if(selectedFilter==7||selectedFilter==8||selectedFilter==9||selectedFilter==19||selectedFilter==11){onDrawBitmap();}
    else if(selectedFilter==15||selectedFilter==27){
      // Reads back when the counter is a multiple of 10 before the increment; onDrawBitmap
      // advances the same counter.
      if(counter++%10==0){
        SystemClock.elapsedRealtime();
        int wid;
        int hei;
        // Portrait rotations read 1080x1920 and landscape ones 1920x1080, with the same byte
        // count.
        if(rotate!=0&&rotate!=180){
          wid=1080;
          hei=1920;
        }else{
          wid=1920;
          hei=1080;
        }
        if(mPixelBuf==null){
          mPixelBuf=ByteBuffer.allocateDirect(wid*hei*4);
          mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);
        }
        mPixelBuf.rewind();
        // GL returns rows starting from the bottom-left origin; copyPixelsFromBuffer copies the
        // bytes as they are.
        GLES20.glReadPixels(0,0,wid,hei,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,mPixelBuf);
        Bitmap b=Bitmap.createBitmap(wid,hei,Bitmap.Config.ARGB_8888);
        mPixelBuf.rewind();
        b.copyPixelsFromBuffer(mPixelBuf);
        if(onVideoRendererListener!=null){
          VideoFragment videoFragment=mVideoFragment;
          // Only one caller gets past compareAndSet until the posted task clears the flag; while
          // the flag is set, the bitmap is recycled.
          if(videoFragment.blockRearCache.compareAndSet(false,true)){
            Handler mBackgroundRearHandler=videoFragment.mBackgroundRearHandler;
            if(mBackgroundRearHandler!=null){
              mBackgroundRearHandler.post(()->videoFragment.blockRearCache.set(false));
            }
          }else{
            b.recycle();
          }
        }
      }
      onDrawBitmap();
    }
    if(waitingForFrame){
      // The flag is cleared before reading, so only this frame captures.
      waitingForFrame=false;
      SystemClock.elapsedRealtime();
      // Always 1080x1920, whatever the rotation.
      int wid=1080;
      int hei=1920;
      if(mPixelBuf==null){
        mPixelBuf=ByteBuffer.allocateDirect(wid*hei*4);
        mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);
      }
      mPixelBuf.rewind();
      GLES20.glReadPixels(0,0,wid,hei,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,mPixelBuf);
      Bitmap b=Bitmap.createBitmap(wid,hei,Bitmap.Config.ARGB_8888);
      mPixelBuf.rewind();
      b.copyPixelsFromBuffer(mPixelBuf);
      final VideoFragment videoFragment=mVideoFragment;
      if(videoFragment!=null){
        Handler mBackgroundRearHandler=videoFragment.mBackgroundRearHandler;
        if(mBackgroundRearHandler!=null){
          // Saving runs on the rear background handler; if the fragment or the handler is null,
          // the bitmap is dropped.
          mBackgroundRearHandler.post(()->videoFragment.SaveBitmap(b));
        }
      }
    }
    // Both arrays stay disabled between frames until setUniformsAndAttribs enables them again.
    GLES20.glDisableVertexAttribArray(this.positionHandle);
    GLES20.glDisableVertexAttribArray(this.textureCoordinateHandle);
  }

  @Override
  public final void onSurfaceChanged(int width,int height){
    this.mViewportWidth=width;
    this.mViewportHeight=height;
  }

  @Override
  public final void onFrameAvailable(SurfaceTexture surfaceTexture){
    ++this.mNeedsRefreshCount;
    if(this.mSurfaceTexture==null){
      SurfaceTexture mSurfaceTexture=mVideoFragment.mSurfaceTexture;
      if(mSurfaceTexture!=null){
        this.mSurfaceTexture=mSurfaceTexture;
      }
    }
  }

  /**
   * Looks up every location in the current program on each call, so the locations stay valid after
   * a rebuild.
   */
  public final void setUniformsAndAttribs(){
    int glGetUniformLocation=GLES20.glGetUniformLocation(this.mCameraShaderProgram,"camTexture");
    int glGetUniformLocation2=GLES20.glGetUniformLocation(this.mCameraShaderProgram,"camTextureTransform");
    int glGetUniformLocation3=GLES20.glGetUniformLocation(this.mCameraShaderProgram,"uPMatrix");
    this.textureCoordinateHandle=GLES20.glGetAttribLocation(this.mCameraShaderProgram,"camTexCoordinate");
    this.locationHandle=GLES20.glGetUniformLocation(this.mCameraShaderProgram, "oTexture");
    this.positionHandle=GLES20.glGetAttribLocation(this.mCameraShaderProgram,"position");
    GLES20.glEnableVertexAttribArray(this.positionHandle);
    // Two floats per vertex with a stride of 2 * 4 = 8 bytes.
    GLES20.glVertexAttribPointer(this.positionHandle,2,GLES20.GL_FLOAT,false,8,this.vertexBuffer);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    // The camera image is sampled through the external-texture target on unit 0, which is why
    // camTexture is set to 0.
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexturesIds[0]);
    GLES20.glUniform1i(glGetUniformLocation,0);
    GLES20.glEnableVertexAttribArray(this.textureCoordinateHandle);
    GLES20.glVertexAttribPointer(this.textureCoordinateHandle,2,GLES20.GL_FLOAT,false,8,this.textureBuffer);
    // Transpose is false because android.opengl.Matrix builds its matrices in column-major order.
    GLES20.glUniformMatrix4fv(glGetUniformLocation2,1,false,this.mCameraTransformMatrix,0);
    GLES20.glUniformMatrix4fv(glGetUniformLocation3,1,false,this.mOrthoMatrix,0);
  }
}
