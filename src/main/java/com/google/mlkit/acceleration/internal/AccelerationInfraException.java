/*
 * Carries a failure category for the acceleration infrastructure, plus a numeric code. The code is
 * filled in only for GPU-info failures whose cause is a zze instance; every other failure gets -1.
 */
package com.google.mlkit.acceleration.internal;

import androidx.annotation.Nullable;

/** Exception for AccelerationInfra side error. */
public class AccelerationInfraException extends Exception {

  /** Reading internal storage failed. */
  public static final int STORAGE_ACCESS_ERROR = 1;

  /**
   * Getting GPU information failed.
   */
  public static final int GET_GPU_INFO_ERROR = 2;

  /** Error type of this exception. */
  private final int errorType;

  /** The errorCode for GET_GPU_INFO_ERROR. */
  private final int errorCode;

  public AccelerationInfraException(
      int errorType, @Nullable Throwable throwable) {
    // The message embeds the numeric type, so GET_GPU_INFO_ERROR yields a message ending in "error
    // 2", and the cause is kept as the exception's cause.
    super("Acceleration infra failed with error " + errorType, throwable);
    this.errorType = errorType;
    // -1 means no code: storage errors get it, and so do GPU errors whose cause is null or of
    // another type.
    this.errorCode =
        (errorType == AccelerationInfraException.GET_GPU_INFO_ERROR
                && throwable instanceof com.google.android.gms.internal.mlkit_acceleration.zze)
            ? ((com.google.android.gms.internal.mlkit_acceleration.zze) throwable).zza
            : -1;
  }

  public static AccelerationInfraException ofGetGpuInfoError(
      @Nullable Throwable throwable) {
    return new AccelerationInfraException(GET_GPU_INFO_ERROR, throwable);
  }

  public int getErrorType() {
    return errorType;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
