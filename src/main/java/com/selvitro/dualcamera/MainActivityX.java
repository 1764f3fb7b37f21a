/*
 * Shows a back-camera preview and saves JPEG photos and MP4 videos through MediaStore; it also
 * opens image and video pickers and a settings screen. onCreate requests the camera provider
 * asynchronously. When that completes on the main thread, bindCameraUseCases creates the preview,
 * imageCapture and videoCapture and binds them to this activity's lifecycle. Until then both
 * capture fields are null, so taps on the capture and record buttons do nothing. Save callbacks
 * and recording events run on cameraExecutor, which onDestroy shuts down.
 */
package com.selvitro.dualcamera;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivityX extends AppCompatActivity {
    public PreviewView previewView;
    public VideoCapture videoCapture = null;
    /**
     * True only between a start tap and the following stop tap, and recording is non-null for
     * exactly that span.
     */
    public boolean isRecording = false;
    public ExecutorService cameraExecutor;
    public ImageCapture imageCapture;
    public Recording recording;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        previewView = findViewById(R.id.view_finder);
        MaterialButton captureButton = findViewById(R.id.capture_button);
        MaterialButton recordButton = findViewById(R.id.record_button);
        MaterialButton openImageGalleryButton = findViewById(R.id.btn_open_image_gallery);
        MaterialButton openVideoGalleryButton = findViewById(R.id.btn_open_video_gallery);
        MaterialButton settingsButton = findViewById(R.id.btn_settings);

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindCameraUseCases(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                // Camera provider unavailable; preview stays empty
            }
        }, ContextCompat.getMainExecutor(this));

        // A single thread runs the photo and recording callbacks one at a time, in submission
        // order.
        cameraExecutor = Executors.newSingleThreadExecutor();

        captureButton.setOnClickListener(v -> {
            if (imageCapture == null) return;
            // Timestamps go down to milliseconds, so a tap at 09:05:03.007 produces a name ending
            // -09-05-03-007.jpg, and two photos in the same second still get different names.
            String fileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".jpg";
            ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues(fileName, "image/jpeg", Environment.DIRECTORY_PICTURES)).build();
            // The callbacks run on cameraExecutor; the toasts are shown on the main thread.
            imageCapture.takePicture(options, cameraExecutor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(ImageCapture.OutputFileResults results) {
                    runOnUiThread(() -> Toast.makeText(MainActivityX.this, "Captured Image", Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onError(ImageCaptureException e) {
                    runOnUiThread(() -> Toast.makeText(MainActivityX.this, "Capture failed: " + e.getMessage(), Toast.LENGTH_SHORT).show());
                }
            });
        });

        // The first tap starts a recording on the bound videoCapture, the second stops it.
        recordButton.setOnClickListener(v -> {
            if (isRecording) {
                isRecording = false;
                // Stopping only requests the end of the recording; the Finalize event later
                // reports whether saving succeeded.
                recording.stop();
                recording = null;
                recordButton.setText("Start Recording");
            } else if (videoCapture != null) {
                isRecording = true;
                String fileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date()) + ".mp4";
                MediaStoreOutputOptions options = new MediaStoreOutputOptions.Builder(getContentResolver(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setContentValues(mediaValues(fileName, "video/mp4", Environment.DIRECTORY_MOVIES)).build();
                // The cast holds because bindCameraUseCases builds videoCapture with a Recorder
                // output. The returned Recording is kept so the next tap can stop it.
                recording = ((Recorder) videoCapture.getOutput()).prepareRecording(this, options).start(cameraExecutor, event -> {
                    if (event instanceof VideoRecordEvent.Finalize) {
                        VideoRecordEvent.Finalize end = (VideoRecordEvent.Finalize) event;
                        // fileName is the name chosen for this particular recording, so each toast
                        // names its own file.
                        String text = end.hasError() ? "Recording failed: " + end.getError() : "Video saved: " + fileName;
                        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
                    }
                });
                recordButton.setText("Stop Recording");
            }
        });

        openImageGalleryButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivity(Intent.createChooser(intent, "Select Media"));
        });

        openVideoGalleryButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivity(Intent.createChooser(intent, "Select Media"));
        });

        settingsButton.setOnClickListener(v -> startActivity(new Intent(this, SettingsActivityX.class)));
    }

    /** MediaStore row for a capture: saved under the given public directory's DualK folder. */
    private static ContentValues mediaValues(String fileName, String mimeType, String directory) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // With DIRECTORY_PICTURES this is "Pictures/DualK", and with DIRECTORY_MOVIES it is
        // "Movies/DualK".
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/DualK");
        return values;
    }

    private void bindCameraUseCases(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // Every bind replaces any earlier instance, and the capture button always uses the latest
        // one.
        imageCapture = new ImageCapture.Builder().build();

        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA; // Or other selector

        // Unbind existing use cases before rebinding
        cameraProvider.unbindAll();

        // All three use cases are bound in one call, so they share the back camera and start and
        // stop with this activity.
        videoCapture = VideoCapture.withOutput(new Recorder.Builder().build());
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, videoCapture);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Callbacks already queued still run, but no new work is accepted.
        cameraExecutor.shutdown();
    }
}
