/*
 * Implements a Firebase ObjectEncoder as one shared instance in zza, whose encode never returns
 * normally. Loading the class builds an eleven-level descriptor chain over zzcm once, and any
 * exception from MapHelper during that step fails class initialization.
 */
package com.google.android.gms.internal.mlkit_vision_pose_common;

import com.google.android.gms.internal.ads.MapHelper;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class zzjv implements ObjectEncoder {
  /**
   * Assigned before the static block runs, because static initializers execute in textual order.
   */
  public static final zzjv zza = new zzjv();

  static {
    // The descriptor chain is built only for its side effects; the result is discarded.
    Class<zzcm> ownerClass = zzcm.class;
    Class<zzcm> ownerClass2 = zzcm.class;
    Class<zzcm> ownerClass3 = zzcm.class;
    Class<zzcm> ownerClass4 = zzcm.class;
    Class<zzcm> ownerClass5 = zzcm.class;
    Class<zzcm> ownerClass6 = zzcm.class;
    Class<zzcm> ownerClass7 = zzcm.class;
    Class<zzcm> ownerClass8 = zzcm.class;
    Class<zzcm> ownerClass9 = zzcm.class;
    Class<zzcm> ownerClass10 = zzcm.class;
    // The innermost map starts from zzch(1) and each enclosing nextProperty call passes the next
    // index, 2 through 11; all ten locals hold the same zzcm.class as the outermost call.
    MapHelper.closePropertyMap(MapHelper.newPropertyMap(zzcm.class,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass10,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass9,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass8,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass7,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass6,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass5,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass4,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass3,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass2,
        MapHelper.nextProperty(MapHelper.newPropertyMap(ownerClass, new zzch(1)), 2)), 3)), 4)),
        5)), 6)), 7)), 8)), 9)), 10)), 11)));
  }

  // Always fails: a null value with a NullPointerException, any other with a ClassCastException.
  @Override
  public final void encode(Object value, Object encoderContext) {
    if (value == null) {
      // The cast runs before the throw, so a null value with a context that is not an
      // ObjectEncoderContext raises ClassCastException instead, while a null context passes the
      // cast.
      ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
      throw null;
    }
    throw new ClassCastException();
  }
}
