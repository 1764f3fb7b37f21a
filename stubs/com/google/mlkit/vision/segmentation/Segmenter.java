// Stand-in for ML Kit's selfie segmentation artifact (com.google.mlkit:segmentation-selfie), which
// Maven Central does not serve. Only the members the app calls.
package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface Segmenter {
    Task<SegmentationMask> process(InputImage image);
}
