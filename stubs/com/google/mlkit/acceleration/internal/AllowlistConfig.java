// Stand-in for ML Kit acceleration's allowlist config.
package com.google.mlkit.acceleration.internal;

public interface AllowlistConfig<OptionsT extends AcceleratableDetectorOptions<OptionsT>> {
}
