/*
 * An empty final subclass of zzl that declares no members.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

public final class zzk extends zzl {
}
