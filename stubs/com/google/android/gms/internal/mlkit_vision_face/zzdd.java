// Stand-in for ML Kit's shaded argument check.
package com.google.android.gms.internal.mlkit_vision_face;

public final class zzdd {
    public static void zzb(String template, Object arg, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(template, arg));
        }
    }
}
