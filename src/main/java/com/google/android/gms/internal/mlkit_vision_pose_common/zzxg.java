/*
 * Checked zzxh subtype whose constructors pass the message and cause straight up.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzxg extends zzxh {
  public zzxg(String message) {
    super(message);
  }

  public zzxg(String message, Throwable cause) {
    super(message, cause);
  }
}
