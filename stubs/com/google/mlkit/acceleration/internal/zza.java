// Stand-in for ML Kit acceleration's allowlist checker: no acceleration allowlist reaches this
// host, so no run config is allowlisted.
package com.google.mlkit.acceleration.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class zza<OptionsT extends AcceleratableDetectorOptions<OptionsT>> {
    zza(Context context, PipelineId pipelineId, AllowlistConfig<OptionsT> config, AccelerationLogger<OptionsT> logger) {
    }

    List<RunConfig<OptionsT>> zza(OptionsT defaultOptions) {
        return new ArrayList<>();
    }
}
