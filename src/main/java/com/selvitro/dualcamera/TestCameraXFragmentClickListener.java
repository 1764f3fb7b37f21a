/*
 * Handles taps on the camera screen's controls, with classId choosing the control: 0 the record
 * button, 1 the live filter start, 2 a still photo, 3 the camera swap, any other value the
 * sub-menu toggle. All state lives on the shared TestCameraXFragment. For the record button, the
 * button's own text is the state: each tap matches the current label and moves on to the next one.
 * TestCameraXFragmentUpdateRunnable relabels it "Record\nSecond" once the first clip is ready.
 */
package com.selvitro.dualcamera;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TestCameraXFragmentClickListener implements View.OnClickListener {
    private final int classId;
    private final TestCameraXFragment fragment;

    public TestCameraXFragmentClickListener(TestCameraXFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0 -> {
                try {
                    // Labels are compared exactly, so these strings must stay identical to the
                    // ones set in TestCameraXFragmentUpdateRunnable. "Recording" matches no
                    // branch, and the button is disabled, so it stays inert until it is
                    // relabelled.
                    if (fragment.btnCamera.getText().toString().equals("Record\nFirst")) {
                        // Case 1 sets this same flag, so the first recording is started only once
                        // from either control.
                        if (!fragment.isAntiDualStarted) {
                            fragment.isAntiDualStarted = true;
                            //change Btn Text
                            fragment.btnCamera.setText("Recording");
                            fragment.btnCamera.setEnabled(false);
                            fragment.btnCamera.setPressed(true);
                            TestCameraXFragment.showMessage(fragment,"Recording first video");
                        }
                    } else if (fragment.btnCamera.getText().toString().equals("Record") || fragment.btnCamera.getText().toString().equals("Record\nSecond")) {
                        fragment.btnCamera.setText("Stop");
                        TestCameraXFragment.beginRecording(fragment);
                    } else if (fragment.btnCamera.getText().toString().equals("Stop")) {
                        // The next label depends on isDualFound at tap time: false returns to
                        // "Record\nFirst", true to "Record".
                        if (!fragment.isDualFound) {
                            fragment.btnCamera.setText("Record\nFirst");
                        } else {
                            fragment.btnCamera.setText("Record");
                        }
                        fragment.stopRecording();

                        // Without a dual, the first-recording state (bitmaps, index, flip flag,
                        // playback counter) is reset and the pipeline restarted, so the next tap
                        // starts over.
                        if (!fragment.isDualFound) {
                            fragment.isAntiDualStarted = false;
                            fragment.bmpCollection.clear();
                            fragment.index = 0;
                            fragment.oneTimeFlip = false;
                            fragment.playingCounter = 0;
                            fragment.startCameraXProcess();
                        }
                    }
                } catch (Exception e) {
                    // A failure is only logged, and the button keeps whatever label was already
                    // set.
                    Log.e("dualcameraTAG", e.toString());
                }
            }
            // Start Live Filter Recording
            case 1 -> {
                try {
                    // Only the first tap has an effect; later taps find isAntiDualStarted already
                    // set.
                    if (!fragment.isAntiDualStarted) {
                        fragment.btnPlaybackCamera.setVisibility(View.INVISIBLE);
                        fragment.isAntiDualStarted = true;
                        TestCameraXFragment.showMessage(fragment,"Recording first video");
                    }
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
            }
            // Take Picture
            case 2 -> {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The millisecond timestamp gives each shot its own display name, even for two
                // shots within one second.
                String mDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
                String fileName = mDate + ".jpg";

                ContentValues myContentValues = new ContentValues();
                // The image is inserted through MediaStore under Pictures/DualK rather than
                // written to a file path.
                myContentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "DualK");
                myContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                myContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(fragment.mContext.getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, myContentValues).build();
                // Both callbacks run on imageCaptureExecutor. A failure only appends to the error
                // log.
                fragment.imageCapture.takePicture(options, fragment.imageCaptureExecutor, new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults results) {
                        TestCameraXFragment.showMessage(fragment, "Saved " + fileName);
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException e) {
                        TestCameraXFragment.AppendLogError("takePicture:" + e);
                    }
                });
            }
            // Swap the main camera and restart
            case 3 -> {
                // isMain is flipped first, and recording and the rear camera are stopped before
                // startCameraXProcess runs with the new value.
                fragment.isMain = !fragment.isMain;
                fragment.stopRecording();
                fragment.stopRearCamera();
                fragment.startCameraXProcess();
            }
            // Show hide the sub menu
            default -> {
                try {
                    // recyclerView's visibility decides recyclerView2's: visible hides it,
                    // anything else shows it. recyclerView2 is looked up from rootView again on
                    // every tap.
                    if (fragment.recyclerView.getVisibility() == View.VISIBLE) {
                        fragment.recyclerView2 = fragment.rootView.findViewById(R.id.recycle_item_list2);
                        fragment.recyclerView2.setVisibility(View.INVISIBLE);
                    } else {
                        fragment.recyclerView2 = fragment.rootView.findViewById(R.id.recycle_item_list2);
                        fragment.recyclerView2.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
            }
        }
    }
}
