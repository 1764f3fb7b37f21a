// Stand-in for ML Kit's pose detection artifact (com.google.mlkit:pose-detection), which Maven
// Central does not serve, and whose model cannot be rebuilt here. The stand-in finds the person as
// the foreground of the stand-in selfie segmenter (pixels whose colour stands out from the border)
// and lays a standing-figure template over its bounding box; with too little foreground (e.g. a
// uniform image) it reports a pose without landmarks.
package com.google.mlkit.vision.pose;

import android.graphics.PointF;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class PoseDetection {
    /** Template positions by landmark type, as fractions of the person's bounding box. */
    private static final float[] X = {0.5f, 0.7f, 0.3f, 0.78f, 0.22f, 0.8f, 0.2f, 0.62f, 0.38f, 0.62f, 0.38f, 0.62f, 0.38f};
    private static final float[] Y = {0.08f, 0.22f, 0.22f, 0.37f, 0.37f, 0.5f, 0.5f, 0.55f, 0.55f, 0.75f, 0.75f, 0.95f, 0.95f};
    /** Share of the image that must be foreground for a person to be found. */
    private static final float MIN_SHARE = 0.01f;

    private PoseDetection() {
    }

    public static PoseDetector getClient(PoseDetectorOptionsBase options) {
        return image -> {
            TaskCompletionSource<Pose> result = new TaskCompletionSource<>();
            Task<SegmentationMask> segmented = Segmentation.getClient(new SelfieSegmenterOptions.Builder().build()).process(image);
            if (!segmented.isSuccessful()) {
                result.setException(segmented.getException());
                return result.getTask();
            }
            SegmentationMask mask = segmented.getResult();
            FloatBuffer confidence = mask.getBuffer().asFloatBuffer();
            int w = mask.getWidth(), h = mask.getHeight(), count = 0;
            int left = w, top = h, right = -1, bottom = -1;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (confidence.get(y * w + x) >= 0.5f) {
                        count++;
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            List<PoseLandmark> landmarks = new ArrayList<>();
            if (count > 0 && count >= MIN_SHARE * w * h) {
                for (int type = 0; type < X.length; type++) {
                    float x = left + X[type] * (right - left), y = top + Y[type] * (bottom - top);
                    landmarks.add(new PoseLandmark(type, new PointF(x, y), confidence.get((int) y * w + (int) x)));
                }
            }
            result.setResult(new Pose(landmarks));
            return result.getTask();
        };
    }
}
