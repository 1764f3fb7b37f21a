package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder shared as zza; this chain has no m_3 wrap, only zzch(1) passed to m.
 */
public final class zzke implements ObjectEncoder {
  public static final zzke zza = new zzke();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // The cast is evaluated before the throw, so a bad context type fails first.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
