// Stand-in for ML Kit's shaded character matcher base type.
package com.google.android.gms.internal.mlkit_vision_face;

public abstract class zzdc {
}
