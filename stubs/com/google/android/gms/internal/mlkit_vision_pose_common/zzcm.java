// Stand-in for ML Kit's internal proto-field annotation (key of the encoders' FieldDescriptor properties).
package com.google.android.gms.internal.mlkit_vision_pose_common;

public @interface zzcm {
}
