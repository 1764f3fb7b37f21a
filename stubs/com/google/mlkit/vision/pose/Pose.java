// Stand-in for ML Kit's pose detection artifact (com.google.mlkit:pose-detection), which Maven
// Central does not serve. Only the members the app calls.
package com.google.mlkit.vision.pose;

import java.util.List;

public class Pose {
    private final List<PoseLandmark> landmarks;

    Pose(List<PoseLandmark> landmarks) {
        this.landmarks = landmarks;
    }

    /** Empty when no person was found. */
    public List<PoseLandmark> getAllPoseLandmarks() {
        return landmarks;
    }

    public PoseLandmark getPoseLandmark(int type) {
        for (PoseLandmark landmark : landmarks) {
            if (landmark.getLandmarkType() == type) {
                return landmark;
            }
        }
        return null;
    }
}
