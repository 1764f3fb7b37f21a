// Stand-in for ML Kit's internal zzcm instance carrying a field's proto tag.
package com.google.android.gms.internal.mlkit_vision_pose_common;

import java.lang.annotation.Annotation;

public final class zzch implements zzcm {
    private final int tag;

    public zzch(int tag) {
        this.tag = tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return zzcm.class;
    }
}
