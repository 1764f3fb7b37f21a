package com.selvitro.dualcamera.testencoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import com.selvitro.dualcamera.hwtest.ChunkedHWRecorder;
import com.selvitro.dualcamera.testglutilsOld.RenderHandler;

import java.io.IOException;

/**
 * H.264 encoder of the GL camera: mRenderHandler draws each preview frame into the codec's input
 * surface, and the output goes to the recorder's muxer as its video track.
 */
public final class MediaVideoEncoder {
    public final ChunkedHWRecorder mRecorder;
    public final MediaCodec mEncoder;
    public final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    public final ChunkedHWRecorder.TrackInfo mTrackInfo = new ChunkedHWRecorder.TrackInfo();
    public final Surface mSurface;
    public final int mWidth;
    public final int mHeight;
    public final RenderHandler mRenderHandler;

    public MediaVideoEncoder(ChunkedHWRecorder recorder, int width, int height) throws IOException {
        mRecorder = recorder;
        mWidth = width;
        mHeight = height;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Input arrives through the surface from createInputSurface, not through codec buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // At 8 Mbit/s and 30 fps with a 1 s I-frame interval, there is a keyframe about every 30
        // frames.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 8_000_000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // MediaCodec requires createInputSurface after configure and before start.
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mEncoder.createInputSurface();
        mEncoder.start();
        // The render thread starts last, once the codec and surface exist.
        mRenderHandler = new RenderHandler(this);
    }

    /** Called on the preview's GL thread: its context and camera texture are shared with the encoder's. */
    public void setEglContext(EGLContext sharedContext, int texId) {
        mRenderHandler.setEglContext(sharedContext, texId, mSurface, mWidth, mHeight);
    }

    /** The preview has a new frame: it is drawn for the encoder with the same transform and shader. */
    public boolean frameAvailableSoon(float[] stMatrix, float[] mvpMatrix, int shader) {
        mRenderHandler.draw(stMatrix, mvpMatrix, shader);
        // Always returns true; the frame is only queued here, not yet drawn.
        return true;
    }

    /** Moves the encoded frames to the muxer; at the end of the stream the input is closed first. */
    public void drain(boolean endOfStream) {
        try {
            if (endOfStream) {
                // Input is closed before the last drain, so that drain can reach end of stream.
                mEncoder.signalEndOfInputStream();
            }
            // The muxer is written only while holding the recorder's mMuxerLock.
            synchronized (mRecorder.mMuxerLock) {
                mRecorder.drainEncoder(mEncoder, mBufferInfo, mTrackInfo, endOfStream);
            }
            // The audio loop starts sending once video has begun.
            mRecorder.firstFrameReady = true;
        } catch (Exception e) {
            Log.e("MediaVideoEncoder", "drain:" + e);
        }
    }

    /** Finishes the video stream and releases the codec. */
    public void stop() throws InterruptedException {
        mRenderHandler.release();
        // Waits up to 3 s for the render thread to finish its final drain before the codec stops.
        // On timeout, the codec is stopped anyway.
        mRenderHandler.getLooper().getThread().join(3000);
        mEncoder.stop();
        mEncoder.release();
        if (mSurface != null) {
            mSurface.release();
        }
    }
}
