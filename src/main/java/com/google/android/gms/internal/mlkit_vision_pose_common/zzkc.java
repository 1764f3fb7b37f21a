package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder shared as zza; its static block builds a chain two levels deep.
 */
public final class zzkc implements ObjectEncoder {
  public static final zzkc zza = new zzkc();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    Class<zzcm> ownerClass = zzcm.class;
    Class<zzcm> ownerClass2 = zzcm.class;
    // The wraps pass 2 and then 3, moving outward from zzch(1).
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass2,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass, new zzch(1)), 2)), 3)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // The context cast runs first, so a mismatched type fails before the throw.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
