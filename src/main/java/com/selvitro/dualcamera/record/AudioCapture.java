package com.selvitro.dualcamera.record;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

/**
 * Reads the microphone (48 kHz stereo 16-bit PCM) on its own thread and hands every block read to
 * captureListener, the encoder's audio input. The owner stops it with isStopRecord.
 */
public final class AudioCapture implements Runnable {

    public interface CaptureListener {
        void onCaptureListener(int audioLen, byte[] buffer);
    }

    /**
     * Set before start: it sizes both the AudioRecord and every read.
     */
    public int bufferSize;
    public volatile boolean isStartRecord;
    public volatile boolean isStopRecord;
    public AudioRecord audioRecord;
    public Thread threadCapture;
    /**
     * Volatile: the encoder sets it from another thread, and run reads it once per block.
     */
    public volatile CaptureListener captureListener;

    @SuppressLint("MissingPermission")
    public void start() {
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // Cleared before the thread starts, so after a restart the loop runs again.
        isStopRecord = false;
        isStartRecord = true;
        threadCapture = new Thread(this, "AudioCapture");
        threadCapture.start();
    }

    @Override
    public void run() {
        while (!isStopRecord) {
            try {
                // A fresh array per read, so a buffer already handed to the listener is never
                // overwritten by the next read.
                byte[] buffer = new byte[bufferSize];
                // Zero or negative results are dropped without reaching the listener.
                int audioLen = audioRecord.read(buffer, 0, bufferSize);
                if (audioLen > 0) {
                    // Read once into a local, so a concurrent change cannot make it null between
                    // the check and the call.
                    CaptureListener listener = captureListener;
                    if (listener != null) {
                        listener.onCaptureListener(audioLen, buffer);
                    }
                }
                // Pauses 10 ms after each block; the AudioRecord keeps buffering the microphone
                // meanwhile.
                SystemClock.sleep(10L);
            } catch (Exception e) {
                Log.e("dualcameraTAG", e.toString());
                // Any exception, including one thrown by the listener, ends the loop.
                isStopRecord = true;
            }
        }
    }
}
