package com.selvitro.dualcamera.hwtest;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Trace;
import android.util.Log;

import com.selvitro.dualcamera.testaudiovideosample.CameraGLView;
import com.selvitro.dualcamera.testencoder.MediaVideoEncoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records CameraGLView to an MP4: the view's frames through MediaVideoEncoder, the microphone
 * through an AAC encoder fed by the audio loop; the muxer starts once both tracks are known.
 */
public final class ChunkedHWRecorder {
    /** A muxer track of one encoder; -1 until the encoder reports its format. */
    public static final class TrackInfo {
        public int index = -1;
    }

    public final Object mMuxerLock = new Object();
    public MediaMuxer mMuxer;
    /**
     * Counts the tracks added to the muxer; at 2 (audio and video) the muxer starts.
     */
    public int mTracksAdded;
    public boolean mMuxerStarted;
    public long writtenSamples;
    public AudioRecord audioRecord;
    public int audioBufferSize;
    public MediaCodec mAudioEncoder;
    public final MediaCodec.BufferInfo mAudioBufferInfo = new MediaCodec.BufferInfo();
    public final TrackInfo mAudioTrackInfo = new TrackInfo();
    public MediaVideoEncoder mVideoEncoder;
    public Thread audioThread;
    public long startNanos;
    /**
     * Volatile: set from other threads and polled by audioLoop.
     */
    public volatile boolean firstFrameReady;
    public volatile boolean audioEosRequested;
    public volatile boolean fullStopReceived;

    /** Starts recording the view, at its video size, into the file. */
    @SuppressLint("MissingPermission")
    public void startRecording(CameraGLView view, File output) throws IOException {
        mMuxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Audio presentation times count from here.
        startNanos = System.nanoTime();
        // At least 4096 bytes per read even when the platform minimum is smaller; the AudioRecord
        // gets twice that, room for two reads.
        audioBufferSize = Math.max(AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, audioBufferSize * 2);
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        mAudioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // Started here so it has input buffers ready when audioLoop begins.
        mAudioEncoder.start();
        // Falls back to 1280x720 while the view reports no video size.
        int width = view.getVideoWidth() > 0 ? view.getVideoWidth() : 1280;
        int height = view.getVideoHeight() > 0 ? view.getVideoHeight() : 720;
        mVideoEncoder = new MediaVideoEncoder(this, width, height);
        view.setVideoEncoder(mVideoEncoder);
        audioThread = new Thread(this::audioLoop, "ChunkedHWRecorder audio");
        audioThread.start();
    }

    /** Ends both streams and finishes the file. */
    public void stopRecording(CameraGLView view) throws InterruptedException {
        // Detached first, so the view sends no frames to an encoder that is being stopped.
        view.setVideoEncoder(null);
        mVideoEncoder.stop();
        // Lets audioLoop leave its wait, send its last block flagged end of stream, drain and
        // return; the join gives it up to 3 seconds.
        fullStopReceived = true;
        audioThread.join(3000);
        mAudioEncoder.stop();
        mAudioEncoder.release();
        audioRecord.release();
        // Under mMuxerLock, so the muxer is not stopped in the middle of a drain. Stop is skipped
        // if the muxer never started, since MediaMuxer.stop throws then.
        synchronized (mMuxerLock) {
            if (mMuxerStarted) {
                mMuxer.stop();
            }
            mMuxer.release();
        }
    }

    public void audioLoop() {
        // Recording starts before the loop, but no audio is sent until the first video
        // frame is ready.
        audioRecord.startRecording();
        while (true) {
            // Spin until the first video frame is ready.
            while (!firstFrameReady && !fullStopReceived) {
            }
            // Read once per pass so the encoder call, the drain flag and the reset below
            // all act on the same value, even if the flag is set again during the pass.
            boolean isEosRequested = audioEosRequested;
            if (isEosRequested || fullStopReceived) {
                Log.i("CameraToMpegTest", "Audio loop caught audioEosRequested / fullStopReceived "
                        + isEosRequested + " " + fullStopReceived);
                Trace.beginSection("sendAudio");
                // On an end-of-stream request or full stop the pending audio goes in with
                // true before the drain.
                sendAudioToEncoder(true);
                Trace.endSection();
            }
            if (fullStopReceived) {
                Log.i("CameraToMpegTest", "Stopping AudioRecord");
                audioRecord.stop();
            }
            // The drain holds the muxer lock, so it never overlaps the video drain.
            synchronized (mMuxerLock) {
                Trace.beginSection("drainAudio");
                drainEncoder(mAudioEncoder, mAudioBufferInfo, mAudioTrackInfo, isEosRequested || fullStopReceived);
                Trace.endSection();
            }
            // Cleared only after the drain has handled this request; the flag can be
            // raised again for a later chunk.
            if (isEosRequested) {
                // After end of stream the encoder takes no input until it is flushed.
                mAudioEncoder.flush();
                audioEosRequested = false;
            }
            // A full stop returns only after the AudioRecord is stopped and the last drain
            // is done.
            if (fullStopReceived) {
                return;
            }
            // Normal pass: feed more audio and go round again.
            Trace.beginSection("sendAudio");
            sendAudioToEncoder(false);
            Trace.endSection();
        }
    }

    /** One block from the microphone into the AAC encoder, the last one flagged end of stream. */
    public void sendAudioToEncoder(boolean endOfStream) {
        try {
            int index = mAudioEncoder.dequeueInputBuffer(10_000);
            // No free input buffer within 10 ms: nothing is read this pass, and an end-of-stream
            // request is not sent this pass either.
            if (index < 0) {
                return;
            }
            ByteBuffer input = mAudioEncoder.getInputBuffer(index);
            input.clear();
            // The read is capped at the encoder's buffer size, so every byte read fits.
            byte[] block = new byte[Math.min(audioBufferSize, input.remaining())];
            // A negative read result counts as 0 bytes, so an empty buffer is queued.
            int read = Math.max(audioRecord.read(block, 0, block.length), 0);
            input.put(block, 0, read);
            // Microseconds since startRecording, e.g. 1.2 s gives 1 200 000.
            mAudioEncoder.queueInputBuffer(index, 0, read, (System.nanoTime() - startNanos) / 1000,
                    endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        } catch (Exception e) {
            Log.e("CameraToMpegTest", "sendAudioToEncoder:" + e);
        }
    }

    /**
     * Moves an encoder's output to the muxer, adding its track when the format is known; at the
     * end of the stream it waits for the last buffer. Callers hold mMuxerLock.
     */
    public void drainEncoder(MediaCodec encoder, MediaCodec.BufferInfo info, TrackInfo track, boolean endOfStream) {
        int idle = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, 10_000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Empty poll: returns at once while recording; at end of stream it retries up to
                // 50 times of up to 10 ms each, about half a second.
                if (!endOfStream || ++idle > 50) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its format once; the second track to arrive starts the
                // muxer.
                track.index = mMuxer.addTrack(encoder.getOutputFormat());
                if (++mTracksAdded == 2) {
                    mMuxer.start();
                    mMuxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Config data is carried in the track format, and samples from before the muxer
                // starts are dropped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && mMuxerStarted) {
                    data.position(info.offset).limit(info.offset + info.size);
                    mMuxer.writeSampleData(track.index, data, info);
                    writtenSamples++;
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }
}
