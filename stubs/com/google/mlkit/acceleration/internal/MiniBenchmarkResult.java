// Stand-in for ML Kit acceleration's mini-benchmark result.
package com.google.mlkit.acceleration.internal;

public final class MiniBenchmarkResult {
}
