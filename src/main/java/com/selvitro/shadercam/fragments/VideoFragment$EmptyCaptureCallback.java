/*
 * Capture callback that overrides nothing, so every capture event gets the default handling.
 */
package com.selvitro.shadercam.fragments;

import android.hardware.camera2.CameraCaptureSession;

public final class VideoFragment$EmptyCaptureCallback extends CameraCaptureSession.CaptureCallback {
}
