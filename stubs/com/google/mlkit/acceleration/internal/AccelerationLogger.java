// Stand-in for ML Kit acceleration's event logger.
package com.google.mlkit.acceleration.internal;

public interface AccelerationLogger<OptionsT extends AcceleratableDetectorOptions<OptionsT>> {
    void logAccelerationInfraError(AccelerationInfraException e);

    void logBenchmarkPipelineError(OptionsT options, Throwable throwable);

    void logBenchmarkResult(OptionsT options, MiniBenchmarkResult result);
}
