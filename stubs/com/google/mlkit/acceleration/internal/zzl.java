// Stand-in for ML Kit acceleration's mini-benchmark runner: benchmarks can't run on this host, so
// only configs that need none are kept.
package com.google.mlkit.acceleration.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class zzl<OptionsT extends AcceleratableDetectorOptions<OptionsT>, InputT, ResultT> {
    zzl(Context context, PipelineId pipelineId, MiniBenchmarkConfig<OptionsT, InputT, ResultT> config, AccelerationLogger<OptionsT> logger) {
    }

    List<RunConfig<OptionsT>> zza(List<RunConfig<OptionsT>> configs) {
        List<RunConfig<OptionsT>> runnable = new ArrayList<>();
        for (RunConfig<OptionsT> config : configs) {
            if (!config.isMiniBenchmarkRequired()) {
                runnable.add(config);
            }
        }
        return runnable;
    }
}
