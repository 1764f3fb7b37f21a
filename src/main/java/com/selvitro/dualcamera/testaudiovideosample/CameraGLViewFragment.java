package com.selvitro.dualcamera.testaudiovideosample;

import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.selvitro.dualcamera.R;
import com.selvitro.dualcamera.hwtest.ChunkedHWRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows CameraGLView full screen in MainActivity; the view's GL thread pauses with the fragment.
 * The Record button starts and stops the view's recorder into Movies/DualK; Dual switches the
 * second camera on and off, Selfie its selfie detection.
 */
public class CameraGLViewFragment extends Fragment {
    public CameraGLView cameraGLView;
    public MaterialButton recordButton, dualButton, selfieButton;
    public ChunkedHWRecorder recorder;
    public File recordedFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        // Attributes are null because the view is built in code, not inflated.
        cameraGLView = new CameraGLView(requireContext(), null);
        root.addView(cameraGLView);
        recordButton = new MaterialButton(requireContext());
        recordButton.setText(R.string.gl_record);
        recordButton.setOnClickListener(v -> toggleRecording());
        root.addView(recordButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dualButton = new MaterialButton(requireContext());
        dualButton.setText(R.string.gl_dual);
        // shader mode 4 opens the second camera beside the main one, 0 closes it
        dualButton.setOnClickListener(v -> cameraGLView.setShader(0.5f, cameraGLView.getShader() == 4 ? 0 : 4));
        root.addView(dualButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        selfieButton = new MaterialButton(requireContext());
        selfieButton.setText(R.string.gl_selfie);
        // the camera thread runs selfie detection on the second camera's frames while this is set
        selfieButton.setOnClickListener(v -> {
            // The handler is null while the camera thread is not running; a tap then does nothing.
            CameraGLView$CameraHandler handler = cameraGLView.mCameraHandler;
            if (handler != null) handler.thread.isSelfieTensor = !handler.thread.isSelfieTensor;
        });
        root.addView(selfieButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    public void toggleRecording() {
        try {
            if (recorder == null) {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "DualK");
                dir.mkdirs();
                // Locale.US keeps the digits ASCII whatever the device locale. Two recordings
                // started in the same second get the same name.
                recordedFile = new File(dir, "DualK-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".mp4");
                ChunkedHWRecorder started = new ChunkedHWRecorder();
                started.startRecording(cameraGLView, recordedFile);
                // The field is set only after a successful start. A failed start leaves recorder
                // null, so the next tap retries.
                recorder = started;
                recordButton.setText("Stop");
            } else {
                ChunkedHWRecorder stopping = recorder;
                // Cleared before stopping, so even if stopRecording throws, the fragment counts as
                // stopped and the button shows Record.
                recorder = null;
                recordButton.setText(R.string.gl_record);
                stopping.stopRecording(cameraGLView);
                Toast.makeText(requireContext(), recordedFile.getName() + " Recorded", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(requireContext(), "Recording failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view resumes after the fragment's own resume.
        cameraGLView.onResume();
    }

    @Override
    public void onPause() {
        // Recording ends before the view pauses, so it is never left running while paused.
        if (recorder != null) {
            toggleRecording();
        }
        cameraGLView.onPause();
        super.onPause();
    }
}
