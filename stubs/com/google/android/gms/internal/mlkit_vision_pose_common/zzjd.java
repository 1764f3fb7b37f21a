// Stand-in: an ML Kit encoder that zzxq registers; its message fields are unknown, so it
// writes none.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.firebase.encoders.ObjectEncoder;

public final class zzjd implements ObjectEncoder {
    public static final zzjd zza = new zzjd();

    @Override
    public void encode(Object value, Object context) {
    }
}
