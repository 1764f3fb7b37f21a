package com.google.mlkit.acceleration.internal;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.List;

/** Config for mini-benchmark supervisor. */
public interface MiniBenchmarkConfig<
    OptionsT extends AcceleratableDetectorOptions<OptionsT>, InputT, ResultT> {

  /** Returns default options used as a decoder. */
  @NonNull
  OptionsT getDefaultOptionsAsDecoder();

  /**
   * Returns the repetition time for each input in latency benchmark.
   */
  int getLatencyBenchmarkRepetitionNumber();

  /** Returns the worker class that runs the mini-benchmark. */
  @NonNull
  Class<? extends MiniBenchmarkWorker<OptionsT, InputT, ResultT>> getWorkerClass();

  /**
   * Returns maximum number of retries for a mini-benchmark task being run.
   */
  int getMaxRetryCount();

  /**
   * Returns how long the mini-benchmark waits before a task is considered as failed, in seconds.
   */
  int getTaskTimeoutSeconds();

  /** Input value of correctness benchmark and its expected correct result. */
  @NonNull
  List<Pair<InputT, ResultT>> getInputsWithExpectedResults(
      @NonNull OptionsT options);

  /** Returns a score computed from an actual result and an expected result. */
  float getCorrectnessScore(@NonNull InputT input, @NonNull ResultT expectedResult, @NonNull ResultT actualResult);

  /** Returns the correctness score threshold which decides if test can be considered as passed. */
  float getCorrectnessScoreThreshold();

  /** Returns whether device idle is required for benchmark. */
  boolean requireDeviceIdle();

  /** Returns an async task which initializes the detector for latency benchmark. */
  @NonNull
  Task initDetectorForLatencyBenchmark(@NonNull OptionsT options);

  /** Returns an async task which initializes the detector for correctness benchmark. */
  @NonNull
  Task initDetectorForCorrectnessBenchmark(@NonNull OptionsT options);

  /** Closes the detector. */
  @NonNull
  Task closeDetector();

  /** Runs the detector and returns a detection task. */
  @NonNull
  Task runDetector(@NonNull InputT input);
}
