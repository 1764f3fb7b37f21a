// Stand-in for ML Kit acceleration's mini-benchmark worker.
package com.google.mlkit.acceleration.internal;

public abstract class MiniBenchmarkWorker<OptionsT extends AcceleratableDetectorOptions<OptionsT>, InputT, ResultT> {
}
