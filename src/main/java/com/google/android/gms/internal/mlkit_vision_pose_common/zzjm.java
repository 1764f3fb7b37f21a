package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless encoder exposed as the single shared instance zza; the static block runs once, when
 * the class is first initialized.
 */
public final class zzjm implements ObjectEncoder {
  public static final zzjm zza = new zzjm();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    Class<zzcm> ownerClass = zzcm.class;
    // Every ownerClass local holds the same class literal, so the nesting order of the chain
    // cannot depend on which one is used.
    Class<zzcm> ownerClass2 = zzcm.class;
    Class<zzcm> ownerClass3 = zzcm.class;
    // Nesting is three levels deep, with the m_3 arguments rising 2, 3, 4 toward the outermost
    // wrap.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass3,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass2,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass, new zzch(1)), 2)), 3)), 4)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    // Reaching the throw depends only on value being null; the encoderContext cast fails first if
    // that argument is not an ObjectEncoderContext.
    if (value == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
