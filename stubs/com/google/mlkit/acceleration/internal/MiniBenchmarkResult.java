// Stand-in for ML Kit acceleration's mini-benchmark result.
package com.google.mlkit.acceleration.internal;

public abstract class MiniBenchmarkResult {
    public abstract int getStabilityStatus();

    public abstract float getCorrectnessScore();

    public abstract int getRunLatencyMs();
}
