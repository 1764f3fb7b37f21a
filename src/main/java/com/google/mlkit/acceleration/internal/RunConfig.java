/*
 * Bundles a pipeline id, base detector options, a configuration name and mini-benchmark data into
 * an immutable record built through the nested Builder. Callers read the configured options, which
 * are the base options cloned with this config name, and can derive modified copies with
 * toBuilder.
 */
package com.google.mlkit.acceleration.internal;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.tflite.zzh;

/**
 * RunConfig pairs input AcceleratableDetectorOptions with a configuration name. By assigning the
 * configuration name to baseOptions, configuredOptions is generated.
 */
public class RunConfig<OptionsT extends AcceleratableDetectorOptions<OptionsT>> {

  private final PipelineId pipelineId;

  private final String configName;

  /**
   * Setters store values without checks and return the builder for chaining. Unset fields stay
   * null, or false for miniBenchmarkRequired, and build copies whatever is present.
   */
  public static class Builder<OptionsT extends AcceleratableDetectorOptions<OptionsT>> {
    private PipelineId pipelineId;
    private AcceleratableDetectorOptions baseOptions;
    private String configName;
    private boolean miniBenchmarkRequired;
    private MiniBenchmarkResult miniBenchmarkResult;

    public RunConfig<OptionsT> build() {
      return new RunConfig<OptionsT>(this);
    }

    public Builder<OptionsT> setPipelineId(PipelineId pipelineId) {
      this.pipelineId = pipelineId;
      return this;
    }

    public Builder<OptionsT> setBaseOptions(OptionsT baseOptions) {
      this.baseOptions = baseOptions;
      return this;
    }

    public Builder<OptionsT> setConfigName(String configName) {
      this.configName = configName;
      return this;
    }

    public Builder<OptionsT> setMiniBenchmarkRequired(boolean miniBenchmarkRequired) {
      this.miniBenchmarkRequired = miniBenchmarkRequired;
      return this;
    }

    public Builder<OptionsT> setMiniBenchmarkResult(
        MiniBenchmarkResult miniBenchmarkResult) {
      this.miniBenchmarkResult = miniBenchmarkResult;
      return this;
    }
  }

  private final AcceleratableDetectorOptions baseOptions;
  private final boolean miniBenchmarkRequired;
  private final MiniBenchmarkResult miniBenchmarkResult;

  /**
   * Private, so instances come only from Builder.build. The constructor copies the builder's field
   * references, so later setter calls on that builder don't change this RunConfig.
   */
  private RunConfig(Builder<OptionsT> builder) {
    this.pipelineId = builder.pipelineId;
    this.baseOptions = builder.baseOptions;
    this.configName = builder.configName;
    this.miniBenchmarkRequired = builder.miniBenchmarkRequired;
    this.miniBenchmarkResult = builder.miniBenchmarkResult;
  }

  /**
   * Copies all five fields into a new builder, so toBuilder().setMiniBenchmarkResult(r).build()
   * gives a copy that differs only in that result.
   */
  public final Builder<OptionsT> toBuilder() {
    return new Builder<OptionsT>()
        .setPipelineId(pipelineId)
        .setBaseOptions((OptionsT) baseOptions)
        .setConfigName(configName)
        .setMiniBenchmarkRequired(miniBenchmarkRequired)
        .setMiniBenchmarkResult(miniBenchmarkResult);
  }

  public final AcceleratableDetectorOptions getBaseOptions() {
    return baseOptions;
  }

  public final String getConfigName() {
    return configName;
  }

  /**
   * Calls cloneWithRunConfigAssigned on every invocation with the benchmark flag false, so the
   * options are marked for normal runs rather than mini-benchmarks.
   */
  public final AcceleratableDetectorOptions getConfiguredOptions() {
    return (AcceleratableDetectorOptions) baseOptions.cloneWithRunConfigAssigned(configName, false);
  }

  public final boolean isMiniBenchmarkRequired() {
    return miniBenchmarkRequired;
  }

  public final boolean isDefaultConfig() {
    // Matches the name AccelerationManager assigns when no run config remains. Comparing from the
    // literal side makes a null configName return false.
    return "default_config".equals(configName);
  }

  public final MiniBenchmarkResult getMiniBenchmarkResult() {
    return miniBenchmarkResult;
  }

  @Override
  @NonNull
  public final String toString() {
    // Only configName and miniBenchmarkResult are added to the description; pipelineId,
    // baseOptions and miniBenchmarkRequired are left out.
    zzh helper = new zzh(6);
    com.google.android.gms.internal.mlkit_acceleration.zzr configNameHolder =
        new com.google.android.gms.internal.mlkit_acceleration.zzr();
    ((com.google.android.gms.internal.mlkit_acceleration.zzr) helper.zzb_2).zzc = configNameHolder;
    configNameHolder.zzb = configName;
    configNameHolder.zza = "configName";
    com.google.android.gms.internal.mlkit_acceleration.zzr resultHolder =
        new com.google.android.gms.internal.mlkit_acceleration.zzr();
    configNameHolder.zzc = resultHolder;
    helper.zzb_2 = resultHolder;
    resultHolder.zzb = miniBenchmarkResult;
    resultHolder.zza = "miniBenchmarkResult";
    return helper.toString();
  }
}
