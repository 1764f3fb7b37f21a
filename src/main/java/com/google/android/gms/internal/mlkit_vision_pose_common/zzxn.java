/*
 * One-method check that returns a boolean and may throw the checked zzxg.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

public interface zzxn {

  boolean zza() throws zzxg;
}
