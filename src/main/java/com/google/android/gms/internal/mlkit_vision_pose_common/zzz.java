/*
 * A subclass of zzfww that adds only the RandomAccess marker and passes all four constructor
 * arguments straight to the superclass.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.zzfww;

import java.util.List;
import java.util.RandomAccess;

public final class zzz extends zzfww implements RandomAccess {
    public zzz(zzah originalKey, Object generatedKey, List originalValue, zzfww ancestorContainer) {
        super(originalKey, generatedKey, originalValue, ancestorContainer);
    }
}
