package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder shared as zza; the static block runs once, when the class initializes.
 */
public final class zzjq implements ObjectEncoder {
  public static final zzjq zza = new zzjq();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    Class<zzcm> ownerClass = zzcm.class;
    // This is a single level, with m_3 given 2 over the zzch(1) base.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass, new zzch(1)), 2)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // The context cast comes before the throw, so a wrong context type surfaces as a
    // ClassCastException.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
