package com.selvitro.dualcamera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoCapture;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivityX extends AppCompatActivity {
    public PreviewView previewView;
    public VideoCapture videoCapture = null;
    public boolean isRecording = false;
    public ExecutorService cameraExecutor;
    public ImageCapture imageCapture;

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
        // The listener runs on the main executor because bindToLifecycle and the preview surface
        // must be touched from the main thread; get() does not block here since the future is
        // already complete.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindCameraUseCases(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                // Camera provider unavailable; preview stays empty
            }
        }, ContextCompat.getMainExecutor(this));

        cameraExecutor = Executors.newSingleThreadExecutor();

        captureButton.setOnClickListener(v -> {
            Toast.makeText(this, "Captured Image", Toast.LENGTH_SHORT).show();
        });

        // Only the flag and label toggle; no recording is started or stopped on the bound
        // videoCapture.
        recordButton.setOnClickListener(v -> {
            if (isRecording) {
                isRecording = false;
                recordButton.setText("Start Recording");
            } else {
                isRecording = true;
                recordButton.setText("Stop Recording");
            }
        });

        openImageGalleryButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("image/*");
            // The type set above is kept when the action is replaced, so the chooser offers only
            // image or video pickers.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivity(Intent.createChooser(intent, "Select Media"));
        });

        openVideoGalleryButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivity(Intent.createChooser(intent, "Select Media"));
        });

        settingsButton.setOnClickListener(v -> {
            Toast.makeText(this, "Open Settings (Modify as needed)", Toast.LENGTH_SHORT).show();
        });
    }

    private void bindCameraUseCases(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        // The preview shows nothing until a surface provider is set, so previewView must already
        // be found.
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        imageCapture = new ImageCapture.Builder().build();

        CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA; // Or other selector

        // Unbind existing use cases before rebinding
        cameraProvider.unbindAll();

        videoCapture = VideoCapture.withOutput(new Recorder.Builder().build());
        // The camera opens and closes with this activity's lifecycle; all three use cases share
        // one binding.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, videoCapture);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Shuts down the single-thread executor created in onCreate; queued tasks still finish,
        // new ones are rejected.
        cameraExecutor.shutdown();
    }
}
