/*
 * Renders the camera preview with OpenGL ES and passes each frame on to the video encoder.
 * onSurfaceCreated wraps a new external OES texture in a SurfaceTexture that the camera writes
 * into. onFrameAvailable only raises a flag, and onDrawFrame acts on it on the GL thread: it
 * latches the frame, draws it with GLDrawer2D in the stored viewport, draws the other camera's
 * bitmap as a Square in the lower half, answers a pending snapshot, and then notifies the encoder
 * under the renderer's lock. updateViewport turns the view size, the preview size and the scale
 * mode into a viewport and an MVP matrix. Other threads steer it only through fields that
 * onDrawFrame reads: newShader, newOffsetR, copyOfRearCache with redrawNeeded, and waitForSnap.
 */
package com.selvitro.dualcamera.testaudiovideosample;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.selvitro.dualcamera.dualApp;
import com.selvitro.dualcamera.surface.Square;
import com.selvitro.dualcamera.testencoder.MediaVideoEncoder;
import com.selvitro.dualcamera.testglutilsOld.GLDrawer2D;
import com.selvitro.dualcamera.testglutilsOld.RenderHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Every GL call in this class must run on the GLSurfaceView's render thread, because only that
 * thread has the context current.
 */
public final class CameraGLView$CameraSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
   /**
    * Holds the owning CameraGLView weakly, so get() returns null once the view has been collected.
    */
   public final WeakReference mWeakParent;
   /**
    * Created in onSurfaceCreated around hTex; updateTexImage moves the newest camera frame into
    * hTex, and CameraGLView.surfaceDestroyed releases it.
    */
   public SurfaceTexture mSTexture;

   public MediaVideoEncoder mVideoEncoder;
   /**
    * GL name of the external OES texture; setVideoEncoder hands the same name to the encoder so it
    * samples the same camera frames.
    */
   public int hTex;
   public GLDrawer2D mDrawer;
   /**
    * Texture transform reported by the SurfaceTexture, refreshed each time a new frame is latched
    * and passed to both the drawer and the encoder.
    */
   public final float[] mStMatrix = new float[16];
   /**
    * Built by updateViewport from the scale mode and display rotation, copied into the drawer's
    * matrix, and sent to the encoder with every frame.
    */
   public final float[] mMvpMatrix = new float[16];
   /**
    * textures[0] is the 2D texture that holds the second-camera bitmap; generateSquare creates it
    * once, guarded by firstGenerated.
    */
   public final int[] textures = new int[2];
   /**
    * Latest bitmap from the other camera, set from outside this class; while it is non-null, every
    * frame draws the Square in the lower half of the surface.
    */
   public Bitmap copyOfRearCache = null;
   public boolean firstGenerated = false;
   public Bitmap exportBitmap;

   /**
    * Receives each snapshot bitmap built by GetFrame; it is called on the GL thread.
    */
   public Consumer<Bitmap> onSurfaceListenerX;
   /**
    * Set to true by CameraGLView$ViewportOrSnapshotTask with id 1; onDrawFrame clears it with
    * compareAndSet, so each request produces exactly one GetFrame call.
    */
   public final AtomicBoolean waitForSnap = new AtomicBoolean(false);
   public Square square;
   /**
    * Bitmap that generateSquare uploads: first the cat.bmp asset, later copies of copyOfRearCache.
    */
   public Bitmap bmp;

   /**
    * The MVP starts as identity, so the drawer has a usable matrix even before updateViewport
    * runs.
    */
   public CameraGLView$CameraSurfaceRenderer(CameraGLView parent) {
      this.exportBitmap = null;
      this.mWeakParent = new WeakReference(parent);
      Matrix.setIdentityM(this.mMvpMatrix, 0);
   }

   /**
    * Runs on the GL thread each time a new EGL context is created, before onSurfaceChanged; it
    * rebuilds the camera texture, the SurfaceTexture and the drawer from scratch.
    */
   @Override
   public final void onSurfaceCreated(GL10 unused, EGLConfig config) {
      // An external OES texture is required to sample the camera SurfaceTexture. A driver that lists no extensions (null) is tried as it is.
      String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
      if (extensions != null && !extensions.contains("OES_EGL_image_external")) {
         throw new RuntimeException("This system does not support OES_EGL_image_external.");
      } else {
         // Camera frames can only be sampled through GL_TEXTURE_EXTERNAL_OES; the texture uses
         // clamp-to-edge wrapping and nearest filtering.
         int[] texture = new int[1];
         GLES20.glGenTextures(1, texture, 0);
         GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
         GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
         GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
         this.hTex = texture[0];
         // The renderer listens for its own frames, so onFrameAvailable fires for each buffer the
         // camera queues into this texture.
         this.mSTexture = new SurfaceTexture(this.hTex);
         this.mSTexture.setOnFrameAvailableListener(this);
         // The clear colour is yellow only until onSurfaceChanged sets it to black.
         GLES20.glClearColor(1.0F, 1.0F, 0.0F, 1.0F);
         CameraGLView parent = (CameraGLView)this.mWeakParent.get();
         if (parent != null) {
            // CameraGLView.onResume checks mHasSurface, so the camera restarts only once a surface
            // exists.
            parent.mHasSurface = true;
         }

         this.mDrawer = new GLDrawer2D();
         float[] drawerMatrix = this.mDrawer.mMvpMatrix;
         // mMvpMatrix always has 16 elements, so the drawer receives the renderer's current
         // matrix.
         if (this.mMvpMatrix.length >= 16) {
            System.arraycopy(this.mMvpMatrix, 0, drawerMatrix, 0, 16);
         } else {
            Matrix.setIdentityM(drawerMatrix, 0);
         }
         InputStream ims = null;

         // Loads the asset cat.bmp as the first overlay image; if opening fails, the stack trace
         // is printed and decoding goes ahead with a null stream.
         AssetManager assetManager = dualApp.context.getAssets();
         try {
            ims = assetManager.open("cat.bmp");
         } catch(IOException ex) {
            ex.printStackTrace();
         }
         bmp = BitmapFactory.decodeStream(ims);
      }
   }

   /**
    * Uploads bmp into textures[0] and creates the Square on first use. It is called from
    * onSurfaceChanged and, on the GL thread, from onDrawFrame whenever a new rear bitmap arrives.
    * The texture name is created only once; later calls upload into the same name and replace its
    * image and size. Blending stays enabled for every later draw.
    */
   public final void generateSquare() {
      if (!firstGenerated) {
         firstGenerated = true;
         GLES20.glGenTextures(1, textures, 0);
      }
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
      // Blending with ONE and ONE_MINUS_SRC_ALPHA suits premultiplied alpha.
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      //Assign some texture filters
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      // texImage2D must follow the bind above, because it fills whichever 2D texture is bound; its
      // size and format come from bmp.
      GLUtils.texImage2D(3553, 0, bmp, 0);

      // The Square is created once; later uploads change only the texture it samples.
      if (square == null) {
         square = new Square();
         // The other camera fills the lower-half viewport set before drawing.
         square.isGloom = true;
      }


   }

   /**
    * Reads the current render surface into a bitmap and hands it to the listener.
    */
   public ByteBuffer mPixelBuf;   // used to save bitmap from glSurfaceView

   /**
    * Reads back width×height RGBA pixels from the current framebuffer into a new ARGB_8888 bitmap
    * and hands it to onSurfaceListenerX. It must run on the GL thread after drawing; onDrawFrame
    * calls it once both cameras have been drawn.
    */
   public final void GetFrame(final int width, final int height) {

      System.nanoTime();
      // The direct buffer is reused and only reallocated when it is too small; a 1080×1920
      // surface, for example, needs 1080·1920·4 = 8,294,400 bytes.
      if (mPixelBuf == null || mPixelBuf.capacity() < width * height * 4) {
         mPixelBuf = ByteBuffer.allocateDirect(width * height * 4);
         mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);
      }
      // The rewind makes glReadPixels write from position 0, and the second rewind is needed
      // because copyPixelsFromBuffer reads from the current position.
      mPixelBuf.rewind();
      GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuf);
      try {
         // A fresh bitmap is created on every call, and the listener receives that instance.
         exportBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         mPixelBuf.rewind();
         exportBitmap.copyPixelsFromBuffer(mPixelBuf);
         if (onSurfaceListenerX != null) {
            onSurfaceListenerX.accept(exportBitmap);
         }
      } finally {
         System.nanoTime();
      }
   }

   /**
    * Set to true by whoever replaces copyOfRearCache; onDrawFrame clears it and re-uploads the
    * bitmap at most once per change.
    */
   public final AtomicBoolean redrawNeeded = new AtomicBoolean(false);

   // Viewport worked out by updateViewport, applied again at the start of every frame.
   private final int[] mViewport = new int[4];

   /**
    * Applies the viewport and records it, so onDrawFrame can restore it after switching to the
    * lower-half viewport for the second camera.
    */
   private void setViewport(int x, int y, int w, int h) {
      GLES20.glViewport(x, y, w, h);
      mViewport[0] = x;
      mViewport[1] = y;
      mViewport[2] = w;
      mViewport[3] = h;
   }

   /**
    * The order below matters: clear, latch the frame, switch the shader, draw the main camera,
    * draw the second camera, take the snapshot, then notify the encoder, so that snapshots and
    * encoder frames see the finished frame. Any exception is logged and the rest of that frame is
    * skipped.
    */
   @Override
   public final void onDrawFrame(GL10 unused) {
      try {
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
         boolean drawSquare = false;
         float offset;

         // The flag is cleared before updateTexImage, so a frame that arrives during the call
         // raises it again and is latched on the next draw.
         if (this.requesrUpdateTex) {
            this.requesrUpdateTex = false;
            this.mSTexture.updateTexImage();
            this.mSTexture.getTransformMatrix(this.mStMatrix);
         }

         // The shader switch requested by ShaderChangeTask is applied here because the drawer's
         // program can only change on the GL thread.
         if (currentShader != newShader) {
            currentShader = newShader;
            mDrawer.flip(currentShader);
         }
         offset = newOffsetR;

         CameraGLView view = (CameraGLView) this.mWeakParent.get();
         int width = view.getWidth();
         int height = view.getHeight();

         // The viewport is restored every frame because the previous frame may have left the
         // lower-half viewport active.
         GLES20.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
         this.mDrawer.draw(this.hTex, this.mStMatrix, offset);
         if (copyOfRearCache != null) {
            // the second camera image is drawn into the lower half of the surface
            GLES20.glViewport(0, 0, width, height / 2);
            // Only a true-to-false flip copies and re-uploads the bitmap; otherwise the texture
            // uploaded earlier is drawn again. drawSquare records that a new bitmap went up in
            // this frame, so the encoder's handler is told as well.
            if (redrawNeeded.compareAndSet(true, false)) {
               bmp = copyOfRearCache.copy(copyOfRearCache.getConfig(), copyOfRearCache.isMutable());
               generateSquare();
               drawSquare = true;
            }
            square.draw(textures[0]);
         }
         // The snapshot is taken after both draws, so it includes the second-camera overlay.
         if (waitForSnap.compareAndSet(true, false)) {
            GetFrame(width, height);
         }
         // Locks on the renderer, as setVideoEncoder does, so the encoder can't be swapped or
         // cleared in the middle of this block.
         synchronized(this) {
            if (this.mVideoEncoder != null) {
               if (drawSquare) {
                  Bitmap bmp = copyOfRearCache;
                  RenderHandler mHandler = mVideoEncoder.mRenderHandler;
                  if (mHandler != null) {
                     if (bmp.isRecycled()) {
                        Log.e("RenderHandler", "RendlerHandler::bitmap is recycled");
                     }
                     // The encoder's handler receives the current copyOfRearCache reference, not
                     // the copy uploaded above, together with its own redraw flag.
                     mHandler.copyOfRearCache = bmp;
                     mHandler.redrawNeeded.set(true);
                  }
               }
               // The encoder draws its frame with the same texture matrix, MVP and shader id that
               // this frame used.
               this.mVideoEncoder.frameAvailableSoon(this.mStMatrix, this.mMvpMatrix, this.currentShader);
            }
         }
         return;
      } catch (final Exception e) {
         Log.e("CameraGLView", e.toString());
      }
   }

   /**
    * Written by onFrameAvailable and read on the GL thread; volatile makes the write visible
    * there.
    */
   public volatile boolean requesrUpdateTex = false;

   /**
    * This only raises the flag, because updateTexImage has to run on the thread that owns the GL
    * context.
    */
   @Override
   public final void onFrameAvailable(SurfaceTexture st) {
      this.requesrUpdateTex = true;
   }

   /**
    * Zero sizes are ignored. Otherwise the viewport is computed, the camera thread is started or
    * asked to restart with the new size, and the overlay texture is uploaded again.
    */
   @Override
   public final void onSurfaceChanged(GL10 unused, int width, int height) {
      if (width != 0 && height != 0) {
         this.updateViewport();
         CameraGLView view = (CameraGLView) this.mWeakParent.get();
         if (view != null) {
            view.startPreview(width, height);
         }

         // This full-surface viewport is not recorded in mViewport, so from the next frame
         // onDrawFrame uses the one that updateViewport stored.
         GLES20.glViewport(0, 0, width, height);
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
         generateSquare();
      }

   }

   /**
    * Computes the viewport and MVP matrix for the current view and preview size and copies the
    * matrix into the drawer. It runs on the GL thread from onSurfaceChanged and from
    * ViewportOrSnapshotTask, for example after startPreviewNew sets mVideoWidth and mVideoHeight.
    * Mode 1 shrinks the viewport, modes 2 and 3 scale the matrix instead, and any other mode keeps
    * the full view with an identity matrix.
    */
   public final void updateViewport() {
      CameraGLView view = (CameraGLView) this.mWeakParent.get();
      if (view != null) {
         int viewWidth = view.getWidth();
         int viewHeight = view.getHeight();
         setViewport(0, 0, viewWidth, viewHeight);
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
         double videoWidth = (double)view.mVideoWidth;
         double videoHeight = (double)view.mVideoHeight;
         // While the preview size is still 0, only the full viewport and the clear are applied;
         // the matrix and the drawer are left untouched.
         if (videoWidth != 0.0D && videoHeight != 0.0D) {
            Matrix.setIdentityM(this.mMvpMatrix, 0);
            double viewAspect = (double)viewWidth / (double)viewHeight;
            Log.i("CameraGLView", String.format("view(%d,%d)%f,video(%1.0f,%1.0f)", viewWidth, viewHeight, viewAspect, videoWidth, videoHeight));
            int scaleMode = view.mScaleMode;
            switch(scaleMode) {
               case 1: {
                  // keep the video aspect ratio by shrinking the viewport
                  double videoAspect = videoWidth / videoHeight;
                  int x;
                  int y;
                  int w;
                  // Example: a 1080×1920 view (aspect 0.5625) showing 1920×1080 video (aspect
                  // 1.778) takes the else branch, giving h = (int)(1080/1.778) = 607 and y =
                  // (1920−607)/2 = 656, so the viewport is (0, 656, 1080, 607).
                  if (viewAspect > videoAspect) {
                     w = (int)(videoAspect * (double)viewHeight);
                     x = (viewWidth - w) / 2;
                     y = 0;
                  } else {
                     int h = (int)((double)viewWidth / videoAspect);
                     y = (viewHeight - h) / 2;
                     viewHeight = h;
                     w = viewWidth;
                     x = 0;
                  }
                  setViewport(x, y, w, viewHeight);
                  break;
               }
               case 2:
               case 3: {
                  // Example: a 1080×1920 view with 1920×1080 video gives scaleX 0.5625 and scaleY
                  // 1.778. Mode 2 uses the smaller scale, giving 1080×607.5 and matrix scales
                  // (1.0, 0.316); mode 3 uses the larger, giving 3413×1920 and scales (3.16, 1.0),
                  // which overflow the view on x.
                  double scaleX = (double)viewWidth / videoWidth;
                  double scaleY = (double)viewHeight / videoHeight;
                  double scale = scaleMode == 3 ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
                  double scaledWidth = scale * videoWidth;
                  double scaledHeight = scale * videoHeight;
                  String.format("size(%1.0f,%1.0f),scale(%f,%f),mat(%f,%f)", scaledWidth, scaledHeight, scaleX, scaleY, scaledWidth / (double)viewWidth, scaledHeight / (double)viewHeight);
                  Matrix.scaleM(this.mMvpMatrix, 0, (float)(scaledWidth / (double)viewWidth), (float)(scaledHeight / (double)viewHeight), 1.0F);
                  break;
               }
               default:
                  break;
            }

            if (this.mDrawer != null) {

               Object windowManager = dualApp.context.getSystemService(Context.WINDOW_SERVICE);
               Display rotatedValue;

               rotatedValue = ((WindowManager) windowManager).getDefaultDisplay();
               // A display rotated by 90° turns the matrix 90° about z; any other rotation leaves
               // it unchanged.
               if (rotatedValue.getRotation() == Surface.ROTATION_90) {
                  Matrix.rotateM(mMvpMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
               } else {
                  Matrix.rotateM(mMvpMatrix, 0, 0.0f, 0.0f, 0.0f, 1.0f);
               }
               // The drawer keeps its own copy, so this copy is how a new matrix reaches the
               // screen.
               float[] drawerMatrix = this.mDrawer.mMvpMatrix;
               if (this.mMvpMatrix.length >= 16) {
                  System.arraycopy(this.mMvpMatrix, 0, drawerMatrix, 0, 16);
                  return;
               }
               Matrix.setIdentityM(drawerMatrix, 0);
            }
         }
      }
   }

   /**
    * currentShader is the mode the drawer uses now; newShader is the one requested, and
    * onDrawFrame passes it to mDrawer.flip when they differ.
    */
   public int currentShader = 0;
   public int newShader = 0;
   public float newOffsetR = 0.25f;
}
