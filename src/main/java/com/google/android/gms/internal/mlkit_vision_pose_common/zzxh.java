/*
 * Checked exception that zzwz.zzb() throws when opening the connection fails.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

public class zzxh extends Exception {
  public zzxh(String message) {
    super(message);
  }

  public zzxh(String message, Throwable cause) {
    super(message, cause);
  }
}
