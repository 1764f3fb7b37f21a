package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder shared as zza; this chain is four levels deep, one more than zzjr.
 */
public final class zzjs implements ObjectEncoder {
  public static final zzjs zza = new zzjs();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    Class<zzcm> ownerClass = zzcm.class;
    Class<zzcm> ownerClass2 = zzcm.class;
    Class<zzcm> ownerClass3 = zzcm.class;
    Class<zzcm> ownerClass4 = zzcm.class;
    // The m_3 arguments climb 2, 3, 4, 5 from the innermost zzch(1) outward, so each number is one
    // more than the level below it.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass4,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass3,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass2,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass, new zzch(1)), 2)), 3)), 4)),
        5)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // The cast runs before the throw, so a bad context type fails with a ClassCastException.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
