package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder shared as zza; its static block builds a chain one level deep.
 */
public final class zzju implements ObjectEncoder {
  public static final zzju zza = new zzju();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    Class<zzcm> ownerClass = zzcm.class;
    // The one m_3 wrap passes 2 around the zzch(1) call.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass, new zzch(1)), 2)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // The context cast precedes the throw, so a mismatch there fails first.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
