package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder shared as zza; its static block builds a chain five levels deep.
 */
public final class zzkb implements ObjectEncoder {
  public static final zzkb zza = new zzkb();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    Class<zzcm> ownerClass = zzcm.class;
    Class<zzcm> ownerClass2 = zzcm.class;
    Class<zzcm> ownerClass3 = zzcm.class;
    Class<zzcm> ownerClass4 = zzcm.class;
    Class<zzcm> ownerClass5 = zzcm.class;
    // The m_3 arguments run 2 through 6 outward, one per level. With five levels starting at 2,
    // the outermost value is 6, so each number tracks its depth.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass5,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass4,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass3,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass2,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass, new zzch(1)), 2)), 3)), 4)),
        5)), 6)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // A null value reaches throw null only when encoderContext casts cleanly to
    // ObjectEncoderContext.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
