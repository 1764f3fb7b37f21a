// Stand-in for ML Kit's pose detection artifact (com.google.mlkit:pose-detection), which Maven
// Central does not serve. Only the members the app calls.
package com.google.mlkit.vision.pose;

import android.graphics.PointF;

public class PoseLandmark {
    public static final int NOSE = 0;
    /**
     * These values differ from ML Kit, where LEFT_SHOULDER is 11 among 33 landmark types; only
     * these 13 types exist here.
     */
    public static final int LEFT_SHOULDER = 1;
    public static final int RIGHT_SHOULDER = 2;
    public static final int LEFT_ELBOW = 3;
    public static final int RIGHT_ELBOW = 4;
    public static final int LEFT_WRIST = 5;
    public static final int RIGHT_WRIST = 6;
    public static final int LEFT_HIP = 7;
    public static final int RIGHT_HIP = 8;
    public static final int LEFT_KNEE = 9;
    public static final int RIGHT_KNEE = 10;
    public static final int LEFT_ANKLE = 11;
    public static final int RIGHT_ANKLE = 12;

    private final int type;
    private final PointF position;
    private final float inFrameLikelihood;

    PoseLandmark(int type, PointF position, float inFrameLikelihood) {
        this.type = type;
        this.position = position;
        this.inFrameLikelihood = inFrameLikelihood;
    }

    public int getLandmarkType() {
        return type;
    }

    public PointF getPosition() {
        return position;
    }

    public float getInFrameLikelihood() {
        return inFrameLikelihood;
    }
}
