/*
 * Runs a foreground service that records the screen, plus audio, into a new MP4 entry in the
 * shared video collection. onStartCommand always posts an ongoing notification first. It then
 * stops on a "STOP" message, ignores any other message, or, given projection result data, creates
 * a MediaStore row, prepares a MediaRecorder writing into it and mirrors the screen into the
 * recorder's surface through a virtual display. StopRecording finalizes the file and toasts its
 * name, and onDestroy tears everything down. mediaRecorder, virtualDisplay and mediaProjection are
 * the state shared across these calls.
 */
package com.selvitro.dualcamera;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class ScreenRecordingService extends Service {

    private final static SimpleDateFormat initialized;

    static {
        initialized = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
    }

    /**
     * Created from the RESULT_CODE and DATA extras; stopping it, including from onDestroy, fires
     * ProjectionStopCallback, which calls stopSelf.
     */
    public MediaProjection mediaProjection;
    /**
     * Reset to null when setup throws and after StopRecording, so both StopRecording and virtual
     * display creation test it before use.
     */
    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;
    /**
     * The MediaStore row the recorder writes into; filename is the display name also shown in the
     * stop toast.
     */
    public Uri videoUri = null;
    public ContentValues values = null;
    public String filename = "";
    /**
     * Defaults only; setup overwrites both with the default display's size, and the same pair
     * sizes the video and the virtual display so frames map one to one.
     */
    public int displayWidth = 1080;
    public int displayHeight = 1920;

    /**
     * stop() finalizes the MP4 and reset/release free the recorder; nulling the field makes a
     * second call, such as a STOP message followed by onDestroy, do nothing. Exceptions from stop
     * are logged by the outer catch.
     */
    public final void StopRecording() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                final String msg = filename + " Recorded";
                SystemClock.elapsedRealtime();
                try {
                    // Posting to the main looper lets the toast show whichever thread calls this
                    // method; the text is the filename followed by " Recorded".
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast t = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                        t.show();
                    });
                } catch (Exception e) {
                    e.toString();
                }
            }
        } catch (Exception e) {
            Log.e("ScreenRecordingService", e.toString());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        int rotation = windowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The virtual display is released first, so it detaches from the recorder's input surface
        // before StopRecording releases that surface.
        if (virtualDisplay != null) virtualDisplay.release();
        StopRecording();
        if (mediaProjection != null) {
            // Triggers the registered ProjectionStopCallback, which calls stopSelf on the service
            // already being destroyed.
            mediaProjection.stop();
        }
        stopForeground(true); // Explicitly stop foreground when the service is destroyed
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Create a notification for the foreground service
        NotificationChannel channel = new NotificationChannel("ScreenRecordingChannel", "Screen Recording", NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ScreenRecordingChannel")
                .setContentTitle("Screen Recording")
                .setContentText("Recording your screen...")
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setOngoing(true);

        Notification notification = builder.build();

        // startForeground runs before any extra is read, so even a STOP or other message puts the
        // service in the foreground under notification id 101.
        startForeground(101, notification); // Start the service in the foreground with the notification

        // RESULT_CODE and DATA are passed straight to getMediaProjection; EXTRA_MESSAGE selects a
        // command instead of a new recording.
        int resultCode = intent.getIntExtra("RESULT_CODE", 0);
        Intent data = intent.getParcelableExtra("DATA");
        String extra = intent.getStringExtra("EXTRA_MESSAGE");

        // Check if the "STOP" extra is present
        if (extra != null && extra.equals("STOP")) {
            StopRecording(); // Stop the recording
            stopSelf(); // Stop the service
            return START_NOT_STICKY;
        }

        // Any other message leaves the service as it is
        if (extra != null) {
            // A non-STOP message returns without touching a recording already in progress.
            return START_NOT_STICKY;
        }

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        // Without DATA, the service stays in the foreground with its notification but records
        // nothing.
        if (mediaProjectionManager != null && data != null) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);

            values = new ContentValues();
            // The file goes under Movies/DualK, named as prefix, dash, timestamp and ".mp4".
            String relativePath = Environment.DIRECTORY_MOVIES + File.separator + "DualK";
            String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
            String prefix = "FVRP";
            String filenameWithoutExt = prefix + "-" + timestamp;
            filename = filenameWithoutExt + ".mp4";

            values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
            values.put(MediaStore.Video.Media.TITLE, filename);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

            // insert returns null when the row can't be created, which skips recorder setup below.
            videoUri = dualApp.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            if (videoUri == null) {
                Log.e("ScreenRecordingService", "Failed to create MediaStore entry.");

            } else {
                // Initialize MediaRecorder and set the output file to MediaStore Uri
                try {
                    mediaRecorder = new MediaRecorder();
                    // MediaRecorder requires sources before the output format and encoders after
                    // it; reordering these calls makes them throw.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

                    OutputStream out = dualApp.context.getContentResolver().openOutputStream(videoUri);
                    // A stream that is not a FileOutputStream throws ClassCastException here,
                    // which the catch below handles.
                    mediaRecorder.setOutputFile(((FileOutputStream) out).getFD());

                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    // Reads the current size in the current orientation, replacing the portrait
                    // defaults.
                    displayWidth = display.getWidth();
                    displayHeight = display.getHeight();

                    mediaRecorder.setVideoSize(displayWidth, displayHeight);
                    // Video at 40,000,000 bits per second (40 Mbit/s) and 30 fps; audio is AAC at
                    // 128 kbit/s, 44.1 kHz.
                    mediaRecorder.setVideoEncodingBitRate(40000000);
                    mediaRecorder.setVideoFrameRate(30);
                    mediaRecorder.setAudioEncodingBitRate(128000);
                    mediaRecorder.setAudioSamplingRate(44100);
                    // If any setup step throws, the MediaStore entry stays in place.
                    mediaRecorder.prepare();
                    mediaRecorder.start();

                } catch (Exception e) {
                    // An exception here leaves mediaRecorder null, so the virtual display is then
                    // skipped.
                    Log.e("ScreenRecordingService", "Error setting up MediaRecorder with MediaStore", e);
                    // An unprepared recorder has no surface and can't be stopped: drop it.
                    if (mediaRecorder != null) mediaRecorder.release();
                    mediaRecorder = null;
                }
            }

            // Callback to handle MediaProjection stop
            mediaProjection.registerCallback(new ScreenRecordingService$ProjectionStopCallback(this), null);

            // Create virtual display
            DisplayMetrics metrics = new DisplayMetrics();
            // A fixed density is passed to createVirtualDisplay; width and height still come from
            // the display.
            metrics.densityDpi = 340;


            // The virtual display mirrors the screen into the recorder's input surface at the same
            // size as the video; without a recorder there is nothing to mirror into.
            if (mediaRecorder != null) virtualDisplay = mediaProjection.createVirtualDisplay(
                    "ScreenRecording",
                    displayWidth,
                    displayHeight,
                    metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(),
                    null,
                    null);
        }

        // START_NOT_STICKY keeps the system from recreating the service without the projection
        // data a recording needs.
        return START_NOT_STICKY;
    }
}
