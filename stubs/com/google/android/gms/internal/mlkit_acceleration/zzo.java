// Stand-in for ML Kit acceleration's shaded matcher that matches no character (trims nothing).
package com.google.android.gms.internal.mlkit_acceleration;

import com.google.android.gms.internal.mlkit_vision_face.zzdc;

public final class zzo extends zzdc {
    public static final zzo zzb = new zzo();
}
