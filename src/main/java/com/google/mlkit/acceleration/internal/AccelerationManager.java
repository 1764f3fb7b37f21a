/*
 * Chooses detector options by running two stages in sequence. The allowlist checker turns the
 * default options into candidate run configs, and the mini-benchmark runner turns those into the
 * configs usable at runtime. Both stages are created once per manager from the same context,
 * pipeline id and logger.
 */
package com.google.mlkit.acceleration.internal;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Pipeline independent class for acceleration manager. This class includes modules for allowlist
 * checking and mini-benchmark running.
 */
public abstract class AccelerationManager<
    OptionsT extends AcceleratableDetectorOptions<OptionsT>, InputT, ResultT> {

  private final zza allowlistChecker;

  private final zzl miniBenchmarkRunner;

  public AccelerationManager(
      @NonNull Context context,
      @NonNull PipelineId pipelineId,
      @NonNull AllowlistConfig<OptionsT> allowlistConfig,
      @NonNull MiniBenchmarkConfig<OptionsT, InputT, ResultT> miniBenchmarkConfig,
      @NonNull AccelerationLogger<OptionsT> logger) {
    this.allowlistChecker =
        new zza(
            context,
            pipelineId,
            allowlistConfig,
            logger);
    this.miniBenchmarkRunner =
        new zzl(
            context,
            pipelineId,
            miniBenchmarkConfig,
            logger);
  }

  public OptionsT getBestConfiguredOptions(@NonNull OptionsT defaultOptions) {
    // Candidates come from the caller's default options, so the allowlist stage has to run before
    // benchmarking can receive anything.
    List<RunConfig<OptionsT>> possibleRunConfigs = allowlistChecker.zza(defaultOptions);

    List<RunConfig<OptionsT>> runtimeRunConfigs;
    runtimeRunConfigs = miniBenchmarkRunner.zza(possibleRunConfigs);
    // With no usable config, the defaults are returned tagged "default_config" with the benchmark
    // flag false, the same name RunConfig.isDefaultConfig tests for.
    if (runtimeRunConfigs.isEmpty()) {
      Log.isLoggable("AccelerationManager", Log.DEBUG);
      return defaultOptions.cloneWithRunConfigAssigned("default_config", false);
    }
    if (Log.isLoggable("AccelerationManager", Log.DEBUG)) {
      "getBestConfiguredOptions: ".concat(String.valueOf(runtimeRunConfigs.get(0).getConfigName()));
    }
    // The first returned config wins, and its options come back cloned with its config name
    // assigned.
    return (OptionsT) runtimeRunConfigs.get(0).getConfiguredOptions();
  }
}
