package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder shared as zza; this chain has no m_3 wrap.
 */
public final class zzka implements ObjectEncoder {
  public static final zzka zza = new zzka();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class, new zzch(1)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // The cast precedes the throw, so a bad context type fails with a ClassCastException.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
