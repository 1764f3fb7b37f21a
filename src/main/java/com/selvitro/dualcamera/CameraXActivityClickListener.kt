/*
 * Maps each button click to one action chosen by the integer `name` given at construction, reading
 * and writing CameraXActivity's fields and views inside `activity.apply`. Recording is a small
 * state machine whose state is the record button's own label text, and its reset branch clears the
 * frame buffer and counters that CameraXAnalyzer reads. Photo capture writes a timestamped JPEG to
 * MediaStore through ImageCapture and uses the activity's shared AtomicBoolean so that only one
 * capture runs at a time. The effect case starts playback only once bmpCollection holds
 * MaxBufferSize frames, and unknown values open the settings screen.
 */
package com.selvitro.dualcamera

import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * `name` picks the action: values 0 to 7 each have a branch, and every other value opens
 * SettingsActivityX.
 */
class CameraXActivityClickListener(private val activity: CameraXActivity, private val name: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.apply {
            when (name) {
                0 -> {
                    // Case 0 toggles the zoom panel. Only VISIBLE counts as shown, so a panel that
                    // is INVISIBLE or GONE becomes VISIBLE.
                    if (activity.ZoomContainer.visibility == View.VISIBLE) {
                        if (ZoomContainer.visibility == View.VISIBLE) ZoomContainer.visibility =
                            View.GONE
                    } else {
                        ZoomContainer.visibility = View.VISIBLE
                    }
                }
                1 -> {
                    try {
                        // The label is the state. "Record\nFront" arms front-frame collection,
                        // "Record" or "Record\nBack" starts recording, and "Stop" ends it.
                        // Matching is exact, including the newline and case, so any other label,
                        // such as "Recording\nfront", makes the click do nothing.
                        if (btnCamera.text.toString() == "Record\nFront") {
                            // Setting isAntiDualStarted lets CameraXAnalyzer start buffering
                            // frames. The guard keeps a repeated click from re-arming it.
                            if (!isAntiDualStarted) {
                                isAntiDualStarted = true
                                btnCamera.text = "Recording\nfront"
                                // The button is disabled and shown as pressed, and this listener
                                // never re-enables it.
                                btnCamera.isEnabled = false
                                btnCamera.isPressed = true
                                ToastMeVeryShort("Recording first video")
                            }
                        } else if (btnCamera.text.toString() == "Record" || btnCamera.text.toString() == "Record\nBack") {
                            btnCamera.text = "Stop"
                            startRecording()
                        } else if (btnCamera.text.toString() == "Stop") {
                            // The label is set back before stopRecording runs. Without dual
                            // support it returns to "Record\nFront", so the next click starts a
                            // new front round.
                            if (!isDualFound) btnCamera.text = "Record\nFront" else btnCamera.text =
                                "Record"
                            stopRecording()
                            // Without dual support, every collection value the analyzer reads
                            // returns to its start: the buffer, index, playingCounter, the
                            // one-time flip flag and the front-camera choice. The camera process
                            // is then restarted, so the next round collects from frame 0.
                            if (!isDualFound) {
                                isAntiDualStarted = false
                                bmpCollection.clear()
                                index = 0
                                oneTimeFlip = false
                                playingCounter = 0
                                isFrontCameraX = true
                                StartCameraXProcess()
                            }
                        }
                    } catch (exception: Exception) {
                        Log.e("SelfieRemoteTAG", exception.toString())
                    }
                }
                2 -> {
                    try {
                        // Case 2 shows or hides three controls together, keyed on buttonRow alone.
                        // INVISIBLE keeps their layout space.
                        if (buttonRow.visibility == View.VISIBLE) {
                            linearButtons.visibility = View.INVISIBLE
                            btnSetting.visibility = View.INVISIBLE
                            buttonRow.visibility = View.INVISIBLE
                        } else {
                            linearButtons.visibility = View.VISIBLE
                            btnSetting.visibility = View.VISIBLE
                            buttonRow.visibility = View.VISIBLE

                        }
                    } catch (exception: Exception) {
                        Log.e("SelfieRemoteTAG", exception.toString())

                    }
                }
                3 -> {
                    mDonateClient.launchPurchaseFlow()
                }
                4 -> {
                    // While isJacksonMode is true, the analyzer plays asset frames instead of
                    // collected ones.
                    isJacksonMode = !isJacksonMode
                }
                5 -> {
                    flipCamera()
                }

                6 -> {
                    val captureLock: AtomicBoolean = activity.captureLock
                    // The capture is skipped with a log line when the activity is destroyed or
                    // imageCapture has not been set.
                    if (!activity.isDestroyed && activity.imageCapture != null) {
                        try {
                            // captureLock lets only one capture start at a time. The saved
                            // callback clears it, and so does a throw while starting.
                            if (captureLock.compareAndSet(false, true)) {
                                val pictureDir = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES
                                )
                                // The name carries a timestamp down to milliseconds, so two
                                // captures a second apart still get different names. Locale.US
                                // keeps the digits in ASCII.
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)

                                val fileName = "${dateFormat.format(Date())}.jpg"

                                val savePicture = ContentValues().apply {
                                    put(
                                        MediaStore.Images.Media.RELATIVE_PATH,
                                        Environment.DIRECTORY_PICTURES + "/DualK"
                                    )
                                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                                }

                                // The callback runs on imageCaptureExecutor rather than the UI
                                // thread, which is why the toast goes through runOnUiThread.
                                activity.imageCapture!!.takePicture(
                                    ImageCapture.OutputFileOptions.Builder(
                                        activity.mContext.contentResolver,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        savePicture
                                    ).build(),
                                    imageCaptureExecutor,
                                    object : ImageCapture.OnImageSavedCallback {
                                        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                                            // The lock is released on both outcomes, success and
                                            // error, so a failed save does not block later
                                            // captures.
                                            captureLock.set(false)
                                            runOnUiThread { ToastMeVeryShort("Saved $fileName") }
                                        }

                                        override fun onError(exception: ImageCaptureException) {
                                            captureLock.set(false)
                                            Log.e("SelfieRemoteTAG", "CapturePhoto:$exception")
                                        }
                                    }
                                )

                            }
                        } catch (E: Exception) {
                            // This releases the lock when starting the capture throws. If
                            // compareAndSet failed because a capture was in progress, the click is
                            // dropped without any message.
                            Log.e("SelfieRemoteTAG", E.toString())
                            captureLock.set(false)
                        }
                    } else {
                        Log.e("SelfieRemoteTAG", "CapturePhoto:null")
                    }
                }

                7 -> {
                    // Case 7 picks the effect from subShader: 30 is bullet time, and 28, 29 and 31
                    // are glitch. Each starts only when it is not already running and the buffer
                    // is full. Any other subShader value does nothing.
                    if (activity.subShader == 30) {
                        if (!isBulletTimeActive && bmpCollection.size >= activity.MaxBufferSize) {
                            isBulletTimeActive = true
                            // Both counters restart at 0 each time the effect is started.
                            bulletPlaybackCounter = 0
                            bulletPlaybackDelayCounter = 0
                            txtDejaVu.text = "Running effect"
                        }
                    } else if (activity.subShader == 28 || activity.subShader == 31 || activity.subShader == 29) {
                        if (!isGlitchActive && bmpCollection.size >= activity.MaxBufferSize) {
                            isGlitchActive = true
                            glitchPlaybackCounter = 0
                            txtDejaVu.text = "Running effect"
                        }
                    }
                }
                else -> {
                    // Any value other than 0 to 7 opens the settings screen.
                    startActivity(Intent(activity.mContext, SettingsActivityX::class.java))
                }
            }
        }
    }
}
