package com.selvitro.BVRTrimmer.interfaces;

/**
 * Told when BVRTrimmer's video is loaded and the range can be chosen.
 */
public interface OnVideoListener {

    void onVideoPrepared();
}
